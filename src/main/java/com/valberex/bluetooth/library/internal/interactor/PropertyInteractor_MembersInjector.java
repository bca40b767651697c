/*
 * Populates the four injected fields of a PropertyInteractor from providers, one provider per
 * field: the config, property and connect repositories and the logger. Each static setter assigns
 * one field and can be called without building the injector, for example to place a test double.
 * The fields are package-private, which keeps this class in the same package.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyInteractor_MembersInjector implements MembersInjector<PropertyInteractor> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  /**
   * Keeps the providers as given; nothing is resolved until injectMembers runs.
   */
  public PropertyInteractor_MembersInjector(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Does the same as the constructor, but returns the result typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<PropertyInteractor> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new PropertyInteractor_MembersInjector(
        configRepositoryProvider,
        propertyRepositoryProvider,
        connectRepositoryProvider,
        loggerProvider);
  }

  @Override
  public void injectMembers(PropertyInteractor instance) {
    // Asks each provider for a value on every call, so whether repeated injection gives the same
    // instances depends on the providers. The fields are set in declaration order.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectConfigRepository(
      PropertyInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPropertyRepository(
      PropertyInteractor instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectConnectRepository(
      PropertyInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectLogger(
      PropertyInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
