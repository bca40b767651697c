/*
 * Fills the five injected fields of PropertyRepositoryImp, taking each from its own Provider.
 * create and the constructor only store the providers. injectMembers asks each provider for a
 * value at injection time, in field declaration order, and assigns it through the static setters.
 * Those setters write the fields directly, which works because the fields are public or
 * package-private and this class is in the same package.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyRepositoryImp_MembersInjector implements MembersInjector<PropertyRepositoryImp> {
  private final Provider<CMBTAccess> bTAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<RegistryCache> registryCacheProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<DataStoreAccess> dataStoreAccessProvider;

  public PropertyRepositoryImp_MembersInjector(
      Provider<CMBTAccess> bTAccessProvider,
      Provider<CMBTLogger> loggerProvider,
      Provider<RegistryCache> registryCacheProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider) {
    this.bTAccessProvider = bTAccessProvider;
    this.loggerProvider = loggerProvider;
    this.registryCacheProvider = registryCacheProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.dataStoreAccessProvider = dataStoreAccessProvider;
  }

  /**
   * Equivalent to calling the constructor; it adds no behaviour.
   */
  public static MembersInjector<PropertyRepositoryImp> create(
      Provider<CMBTAccess> bTAccessProvider,
      Provider<CMBTLogger> loggerProvider,
      Provider<RegistryCache> registryCacheProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider) {
    return new PropertyRepositoryImp_MembersInjector(bTAccessProvider, loggerProvider, registryCacheProvider, configRepositoryProvider, dataStoreAccessProvider);
  }

  @Override
  public void injectMembers(PropertyRepositoryImp instance) {
    // A Provider may return a new object or a shared one on each get. Whether repositories share
    // one RegistryCache therefore depends on how the component binds it.
    injectBTAccess(instance, bTAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectRegistryCache(instance, registryCacheProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectDataStoreAccess(instance, dataStoreAccessProvider.get());
  }

  public static void injectBTAccess(PropertyRepositoryImp instance, CMBTAccess bTAccess) {
    instance.bTAccess = bTAccess;
  }

  public static void injectLogger(PropertyRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectRegistryCache(PropertyRepositoryImp instance,
      RegistryCache registryCache) {
    instance.registryCache = registryCache;
  }

  public static void injectConfigRepository(PropertyRepositoryImp instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectDataStoreAccess(PropertyRepositoryImp instance,
      DataStoreAccess dataStoreAccess) {
    instance.dataStoreAccess = dataStoreAccess;
  }
}
