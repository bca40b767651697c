/*
 * Wraps AppModule.cmLogger() as a Factory<CMBTLogger>: get() calls provideInstance, which calls
 * proxyCmLogger, which asks the module and returns its cached CMBTLoggerImp.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmLoggerFactory implements Factory<CMBTLogger> {
  private final AppModule module;

  public AppModule_CmLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CMBTLogger get() {
    return provideInstance(module);
  }

  public static CMBTLogger provideInstance(AppModule module) {
    return proxyCmLogger(module);
  }

  public static AppModule_CmLoggerFactory create(AppModule module) {
    return new AppModule_CmLoggerFactory(module);
  }

  public static CMBTLogger proxyCmLogger(AppModule instance) {
    // checkNotNull throws NullPointerException with the given message if the module returns null.
    return Preconditions.checkNotNull(instance.cmLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
