/*
 * Sets the four @Inject fields of connectInteractor (the connection, config and property
 * repositories plus the logger) from Dagger providers. Each injectMembers call asks every provider
 * for a value and writes it through a static setter straight into the package-private field. That
 * direct field access requires this class to share the interactor's package.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class connectInteractor_MembersInjector
    implements MembersInjector<connectInteractor> {
  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  /**
   * Holds the providers unresolved, so values are fetched at injection time, not at construction.
   */
  public connectInteractor_MembersInjector(
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Static factory matching the constructor's parameter order.
   */
  public static MembersInjector<connectInteractor> create(
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new connectInteractor_MembersInjector(
        connectRepositoryProvider, configRepositoryProvider, propertyRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(connectInteractor instance) {
    // All four fields are filled here. connectAndAuthenticate uses the logger and every
    // repository, so it needs this to have run first.
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Usable on its own to set one field with a given instance, bypassing the providers.
   */
  public static void injectConnectRepository(
      connectInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectConfigRepository(
      connectInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPropertyRepository(
      connectInteractor instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectLogger(
      connectInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
