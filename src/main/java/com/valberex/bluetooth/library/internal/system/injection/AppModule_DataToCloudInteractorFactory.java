/*
 * Turns AppModule.dataToCloudInteractor() into a Factory for the component: get(), provideInstance
 * and proxyDataToCloudInteractor each pass straight to the next, ending at the module's lazily
 * created, cached interactor.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DataToCloudInteractorFactory implements Factory<DataToCloudInteractor> {
  private final AppModule module;

  public AppModule_DataToCloudInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataToCloudInteractor get() {
    return provideInstance(module);
  }

  public static DataToCloudInteractor provideInstance(AppModule module) {
    return proxyDataToCloudInteractor(module);
  }

  public static AppModule_DataToCloudInteractorFactory create(AppModule module) {
    return new AppModule_DataToCloudInteractorFactory(module);
  }

  public static DataToCloudInteractor proxyDataToCloudInteractor(AppModule instance) {
    // Throws NullPointerException with this message on a null from the module, so injected code
    // never receives null here.
    return Preconditions.checkNotNull(instance.dataToCloudInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
