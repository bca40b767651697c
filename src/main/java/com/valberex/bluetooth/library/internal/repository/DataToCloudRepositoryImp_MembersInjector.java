/*
 * Assigns the five injected fields of DataToCloudRepositoryImp from providers kept since
 * construction. injectMembers calls get on each provider when it runs and passes the result to a
 * static setter, in the order cmbtAccess, configApiAccess, logger, dataStoreAccess,
 * propertyRepository. The setters write package-private fields directly, so this class has to stay
 * in that package, and each can also set a single field on its own.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataToCloudRepositoryImp_MembersInjector implements MembersInjector<DataToCloudRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<ConfigApiAccess> configApiAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<DataStoreAccess> dataStoreAccessProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  /**
   * Stores the providers without calling them; no dependency is resolved until injectMembers runs.
   */
  public DataToCloudRepositoryImp_MembersInjector(
      Provider<CMBTAccess> cmbtAccessProvider,
      Provider<ConfigApiAccess> configApiAccessProvider,
      Provider<CMBTLogger> loggerProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider,
      Provider<PropertyRepository> propertyRepositoryProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.configApiAccessProvider = configApiAccessProvider;
    this.loggerProvider = loggerProvider;
    this.dataStoreAccessProvider = dataStoreAccessProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
  }

  /**
   * Static factory taking the providers in the same order as the constructor.
   */
  public static MembersInjector<DataToCloudRepositoryImp> create(
      Provider<CMBTAccess> cmbtAccessProvider,
      Provider<ConfigApiAccess> configApiAccessProvider,
      Provider<CMBTLogger> loggerProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider,
      Provider<PropertyRepository> propertyRepositoryProvider) {
    return new DataToCloudRepositoryImp_MembersInjector(
        cmbtAccessProvider, configApiAccessProvider, loggerProvider, dataStoreAccessProvider, propertyRepositoryProvider);
  }

  /**
   * Sets only these five fields; cmbtAccessImp is assigned by DataToCloudRepositoryImp.inject
   * after its component call, so that has to follow.
   */
  @Override
  public void injectMembers(DataToCloudRepositoryImp instance) {
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectConfigApiAccess(instance, configApiAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectDataStoreAccess(instance, dataStoreAccessProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
  }

  /**
   * Each setter assigns without a null check, so a null from a provider is stored as it is.
   */
  public static void injectCmbtAccess(DataToCloudRepositoryImp instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectConfigApiAccess(DataToCloudRepositoryImp instance, ConfigApiAccess configApiAccess) {
    instance.configApiAccess = configApiAccess;
  }

  public static void injectLogger(DataToCloudRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectDataStoreAccess(DataToCloudRepositoryImp instance, DataStoreAccess dataStoreAccess) {
    instance.dataStoreAccess = dataStoreAccess;
  }

  public static void injectPropertyRepository(DataToCloudRepositoryImp instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }
}
