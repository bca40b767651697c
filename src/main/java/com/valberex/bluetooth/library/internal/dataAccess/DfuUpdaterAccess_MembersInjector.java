/*
 * Fills the context and logger fields of a DfuUpdaterAccess from two providers, assigning them
 * directly because both classes share a package and the fields are package-private. injectMembers
 * sets the context before the logger and asks each provider on every call. The static inject
 * methods let either field be set on its own.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DfuUpdaterAccess_MembersInjector implements MembersInjector<DfuUpdaterAccess> {
  private final Provider<Context> contextProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public DfuUpdaterAccess_MembersInjector(Provider<Context> contextProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<DfuUpdaterAccess> create(Provider<Context> contextProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new DfuUpdaterAccess_MembersInjector(contextProvider, loggerProvider);
  }

  @Override
  public void injectMembers(DfuUpdaterAccess instance) {
    injectContext(instance, contextProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectContext(DfuUpdaterAccess instance, Context context) {
    instance.context = context;
  }

  public static void injectLogger(DfuUpdaterAccess instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
