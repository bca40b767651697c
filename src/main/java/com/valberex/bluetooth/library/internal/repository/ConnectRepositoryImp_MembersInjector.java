/*
 * Fills the two @Inject fields of ConnectRepositoryImp from providers. injectMembers calls get on
 * each provider at every injection, so whether instances are shared depends on how the providers
 * are scoped. The static methods each set a single field directly, for callers that already hold
 * the value.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectRepositoryImp_MembersInjector implements MembersInjector<ConnectRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public ConnectRepositoryImp_MembersInjector(Provider<CMBTAccess> cmbtAccessProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConnectRepositoryImp> create(
      Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider) {
    return new ConnectRepositoryImp_MembersInjector(cmbtAccessProvider, loggerProvider);
  }

  @Override
  public void injectMembers(ConnectRepositoryImp instance) {
    // Both fields must be set before the repository makes any Bluetooth call or logs.
    instance.cmbtAccess = cmbtAccessProvider.get();
    instance.logger = loggerProvider.get();
  }

  public static void injectCmbtAccess(ConnectRepositoryImp instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectLogger(ConnectRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
