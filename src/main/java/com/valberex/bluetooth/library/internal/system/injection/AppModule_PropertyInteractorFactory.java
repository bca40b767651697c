/*
 * Exposes AppModule.propertyInteractor() as a Dagger Factory for PropertyInteractor. The path is
 * get() to provideInstance to proxyPropertyInteractor. The static methods let callers get an
 * instance from a module without building the factory, and each call reaches the module method
 * again.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_PropertyInteractorFactory implements Factory<PropertyInteractor> {
  private final AppModule module;

  public AppModule_PropertyInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PropertyInteractor get() {
    return provideInstance(module);
  }

  public static PropertyInteractor provideInstance(AppModule module) {
    return proxyPropertyInteractor(module);
  }

  public static AppModule_PropertyInteractorFactory create(AppModule module) {
    return new AppModule_PropertyInteractorFactory(module);
  }

  /**
   * If propertyInteractor() returns null, Preconditions.checkNotNull throws NullPointerException
   * with this text instead of passing null on.
   */
  public static PropertyInteractor proxyPropertyInteractor(AppModule instance) {
    return Preconditions.checkNotNull(instance.propertyInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
