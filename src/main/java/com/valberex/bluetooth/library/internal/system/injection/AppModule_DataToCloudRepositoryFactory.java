/*
 * Binds DataToCloudRepository for the component: get() passes through provideInstance and
 * proxyDataToCloudRepository to AppModule.dataToCloudRepository(). That method returns its cached
 * DataToCloudRepositoryImp, building it through CreateAndInjectHelper on the first call or after
 * reset().
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DataToCloudRepositoryFactory implements Factory<DataToCloudRepository> {
  private final AppModule module;

  public AppModule_DataToCloudRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataToCloudRepository get() {
    return provideInstance(module);
  }

  public static DataToCloudRepository provideInstance(AppModule module) {
    return proxyDataToCloudRepository(module);
  }

  public static AppModule_DataToCloudRepositoryFactory create(AppModule module) {
    return new AppModule_DataToCloudRepositoryFactory(module);
  }

  public static DataToCloudRepository proxyDataToCloudRepository(AppModule instance) {
    // A null result throws NullPointerException with this message rather than being injected.
    return Preconditions.checkNotNull(instance.dataToCloudRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
