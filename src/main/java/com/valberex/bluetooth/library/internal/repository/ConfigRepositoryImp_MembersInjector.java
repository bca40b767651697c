/*
 * Fills the three injected fields of ConfigRepositoryImp from providers; the constructor and
 * create only keep the providers, and injectMembers calls get() once on each and writes the result
 * straight into the fields through the static setters.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigRepositoryImp_MembersInjector implements MembersInjector<ConfigRepositoryImp> {
  private final Provider<ConfigApiAccess> configApiAccessProvider;

  private final Provider<DataStoreAccess> dataStoreAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public ConfigRepositoryImp_MembersInjector(
      Provider<ConfigApiAccess> configApiAccessProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.configApiAccessProvider = configApiAccessProvider;
    this.dataStoreAccessProvider = dataStoreAccessProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConfigRepositoryImp> create(
      Provider<ConfigApiAccess> configApiAccessProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new ConfigRepositoryImp_MembersInjector(
        configApiAccessProvider, dataStoreAccessProvider, loggerProvider);
  }

  /**
   * All ConfigRepositoryImp methods except inject and disconnect touch at least one of these
   * fields, so they need this injection to have run first or they meet a null field.
   */
  @Override
  public void injectMembers(ConfigRepositoryImp instance) {
    injectConfigApiAccess(instance, configApiAccessProvider.get());
    injectDataStoreAccess(instance, dataStoreAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Each setter replaces one field and leaves the others as they are.
   */
  public static void injectConfigApiAccess(
      ConfigRepositoryImp instance, ConfigApiAccess configApiAccess) {
    instance.configApiAccess = configApiAccess;
  }

  public static void injectDataStoreAccess(
      ConfigRepositoryImp instance, DataStoreAccess dataStoreAccess) {
    instance.dataStoreAccess = dataStoreAccess;
  }

  public static void injectLogger(ConfigRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
