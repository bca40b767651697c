/*
 * Builds a ModuleCache from AppModule.provideModuleCache, which needs a DataStoreAccess. The
 * factory keeps the module and a Provider for that dependency. Each get() asks the Provider for a
 * DataStoreAccess inside provideInstance and passes it to the module method, so the dependency is
 * resolved per request, not when the factory is built.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideModuleCacheFactory implements Factory<ModuleCache> {
  private final AppModule module;

  /**
   * Kept as a Provider and not read in the constructor; it is read only when get() or
   * provideInstance runs.
   */
  private final Provider<DataStoreAccess> daoProvider;

  public AppModule_ProvideModuleCacheFactory(AppModule module,
      Provider<DataStoreAccess> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public ModuleCache get() {
    return provideInstance(module, daoProvider);
  }

  public static ModuleCache provideInstance(AppModule module,
      Provider<DataStoreAccess> daoProvider) {
    return proxyProvideModuleCache(module, daoProvider.get());
  }

  public static AppModule_ProvideModuleCacheFactory create(AppModule module,
      Provider<DataStoreAccess> daoProvider) {
    return new AppModule_ProvideModuleCacheFactory(module, daoProvider);
  }

  /**
   * Takes an already resolved DataStoreAccess; a null ModuleCache from the module throws
   * NullPointerException with this message.
   */
  public static ModuleCache proxyProvideModuleCache(AppModule instance, DataStoreAccess dao) {
    return Preconditions.checkNotNull(instance.provideModuleCache(dao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
