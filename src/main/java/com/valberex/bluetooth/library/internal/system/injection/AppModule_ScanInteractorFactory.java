/*
 * Supplies ScanInteractor to Dagger from AppModule.scanInteractor(). A call to get() runs
 * provideInstance, which runs proxyScanInteractor, and each call invokes the module method again
 * without caching anything here.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ScanInteractorFactory implements Factory<ScanInteractor> {
  private final AppModule module;

  public AppModule_ScanInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ScanInteractor get() {
    return provideInstance(module);
  }

  public static ScanInteractor provideInstance(AppModule module) {
    return proxyScanInteractor(module);
  }

  public static AppModule_ScanInteractorFactory create(AppModule module) {
    return new AppModule_ScanInteractorFactory(module);
  }

  /**
   * Uses checkNotNull so a null from scanInteractor() fails at once with this NullPointerException
   * message.
   */
  public static ScanInteractor proxyScanInteractor(AppModule instance) {
    return Preconditions.checkNotNull(instance.scanInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
