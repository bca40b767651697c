/*
 * Dagger members injector that copies a Context and a CMBTLogger from two providers into
 * CMBTAccessImp's package-visible fields, setting the context first and then the logger.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTAccessImp_MembersInjector implements MembersInjector<CMBTAccessImp> {
  private final Provider<Context> contextProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTAccessImp_MembersInjector(
      Provider<Context> contextProvider, Provider<CMBTLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTAccessImp> create(
      Provider<Context> contextProvider, Provider<CMBTLogger> loggerProvider) {
    return new CMBTAccessImp_MembersInjector(contextProvider, loggerProvider);
  }

  /**
   * Calls each provider's get once per injection, so the instance receives whatever those
   * providers supply at that moment.
   */
  @Override
  public void injectMembers(CMBTAccessImp instance) {
    injectContext(instance, contextProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectContext(CMBTAccessImp instance, Context context) {
    instance.context = context;
  }

  public static void injectLogger(CMBTAccessImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
