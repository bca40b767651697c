/*
 * Binds the ConfigRepository interface for the component by passing get() through provideInstance
 * and proxyConfigRepository to AppModule.configRepository(), which hands back its cached
 * ConfigRepositoryImp.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final AppModule module;

  public AppModule_ConfigRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConfigRepository get() {
    return provideInstance(module);
  }

  public static ConfigRepository provideInstance(AppModule module) {
    return proxyConfigRepository(module);
  }

  /**
   * create only wraps the module; no repository is built until get() is called.
   */
  public static AppModule_ConfigRepositoryFactory create(AppModule module) {
    return new AppModule_ConfigRepositoryFactory(module);
  }

  public static ConfigRepository proxyConfigRepository(AppModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.configRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
