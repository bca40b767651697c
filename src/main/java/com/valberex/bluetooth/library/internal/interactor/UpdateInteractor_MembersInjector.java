/*
 * Fills the four @Inject fields of UpdateInteractor from Dagger providers. injectMembers pulls one
 * instance from each provider and hands it to a static setter. Those setters write the
 * package-private fields directly, which requires this class to share the interactor's package.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateInteractor_MembersInjector implements MembersInjector<UpdateInteractor> {
  private final Provider<UpdateRepository> updateRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  /**
   * The providers are kept unresolved, so every injectMembers call asks them again for instances.
   */
  public UpdateInteractor_MembersInjector(
      Provider<UpdateRepository> updateRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<UpdateInteractor> create(
      Provider<UpdateRepository> updateRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new UpdateInteractor_MembersInjector(
        updateRepositoryProvider, connectRepositoryProvider,
        configRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(UpdateInteractor instance) {
    // The interactor's methods use the logger and the repositories straight away
    // (startDeviceUpdate logs first), so they must not be called before this has run.
    injectUpdateRepository(instance, updateRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Static, so a single field can be set with an instance obtained elsewhere, bypassing the
   * providers.
   */
  public static void injectUpdateRepository(
      UpdateInteractor instance, UpdateRepository updateRepository) {
    instance.updateRepository = updateRepository;
  }

  public static void injectConnectRepository(
      UpdateInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectConfigRepository(
      UpdateInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectLogger(
      UpdateInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
