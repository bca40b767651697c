/*
 * Supplies RegistryCache to Dagger through AppModule.registryCache(). get() runs provideInstance
 * and then proxyRegistryCache on the stored module, so each call asks the module again and returns
 * its answer unchanged.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.RegistryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_RegistryCacheFactory implements Factory<RegistryCache> {
  private final AppModule module;

  public AppModule_RegistryCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RegistryCache get() {
    return provideInstance(module);
  }

  public static RegistryCache provideInstance(AppModule module) {
    return proxyRegistryCache(module);
  }

  public static AppModule_RegistryCacheFactory create(AppModule module) {
    return new AppModule_RegistryCacheFactory(module);
  }

  /**
   * A null return throws NullPointerException instead of reaching the code that asked for the
   * cache.
   */
  public static RegistryCache proxyRegistryCache(AppModule instance) {
    return Preconditions.checkNotNull(instance.registryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
