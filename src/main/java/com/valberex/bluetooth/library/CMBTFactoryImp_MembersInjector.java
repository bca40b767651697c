/*
 * Dagger members injector that fills CMBTFactoryImp's moduleCache and logger fields. injectMembers
 * pulls one instance from each provider and passes it to the static helpers. Those helpers assign
 * the package-visible fields directly and can also be called on their own.
 */
package com.valberex.bluetooth.library;

import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTFactoryImp_MembersInjector implements MembersInjector<CMBTFactoryImp> {
  private final Provider<ModuleCache> moduleCacheProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTFactoryImp_MembersInjector(
      Provider<ModuleCache> moduleCacheProvider, Provider<CMBTLogger> loggerProvider) {
    this.moduleCacheProvider = moduleCacheProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTFactoryImp> create(
      Provider<ModuleCache> moduleCacheProvider, Provider<CMBTLogger> loggerProvider) {
    return new CMBTFactoryImp_MembersInjector(moduleCacheProvider, loggerProvider);
  }

  /**
   * Each provider is queried on every call, so the provider's own scoping decides whether repeated
   * injection reuses instances; moduleCache is assigned before logger.
   */
  @Override
  public void injectMembers(CMBTFactoryImp instance) {
    injectModuleCache(instance, moduleCacheProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectModuleCache(CMBTFactoryImp instance, ModuleCache moduleCache) {
    instance.moduleCache = moduleCache;
  }

  public static void injectLogger(CMBTFactoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
