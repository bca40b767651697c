/*
 * Wraps AppModule.updateInteractor() as a Dagger Factory for UpdateInteractor. get() runs
 * provideInstance on the stored module, which calls proxyUpdateInteractor. The static methods also
 * let code obtain the interactor straight from a module.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UpdateInteractorFactory implements Factory<UpdateInteractor> {
  private final AppModule module;

  public AppModule_UpdateInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateInteractor get() {
    return provideInstance(module);
  }

  public static UpdateInteractor provideInstance(AppModule module) {
    return proxyUpdateInteractor(module);
  }

  public static AppModule_UpdateInteractorFactory create(AppModule module) {
    return new AppModule_UpdateInteractorFactory(module);
  }

  /**
   * Gives a NullPointerException with this message when updateInteractor() returns null.
   */
  public static UpdateInteractor proxyUpdateInteractor(AppModule instance) {
    return Preconditions.checkNotNull(instance.updateInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
