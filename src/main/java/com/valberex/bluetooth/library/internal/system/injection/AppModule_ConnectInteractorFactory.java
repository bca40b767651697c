/*
 * Makes AppModule.connectInteractor() available as a Factory<connectInteractor>: get() passes
 * through provideInstance and proxyConnectInteractor to the module, which returns the same cached
 * object until its reset() runs.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.connectInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectInteractorFactory implements Factory<connectInteractor> {
  private final AppModule module;

  public AppModule_ConnectInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public connectInteractor get() {
    return provideInstance(module);
  }

  public static connectInteractor provideInstance(AppModule module) {
    return proxyConnectInteractor(module);
  }

  public static AppModule_ConnectInteractorFactory create(AppModule module) {
    return new AppModule_ConnectInteractorFactory(module);
  }

  public static connectInteractor proxyConnectInteractor(AppModule instance) {
    // checkNotNull rejects a null from the module with NullPointerException and this message.
    return Preconditions.checkNotNull(instance.connectInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
