/*
 * Sets the logger field of a ConfigApiAccess from a provider, assigning it directly because both
 * classes share a package and the field is package-private. injectMembers asks the provider for a
 * logger on each call.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigApiAccess_MembersInjector implements MembersInjector<ConfigApiAccess> {
  private final Provider<CMBTLogger> loggerProvider;

  public ConfigApiAccess_MembersInjector(Provider<CMBTLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConfigApiAccess> create(Provider<CMBTLogger> loggerProvider) {
    return new ConfigApiAccess_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ConfigApiAccess instance) {
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectLogger(ConfigApiAccess instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
