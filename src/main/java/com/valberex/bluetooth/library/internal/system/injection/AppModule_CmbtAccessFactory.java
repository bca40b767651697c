/*
 * Exposes AppModule.cmbtAccess() as a Factory<CMBTAccess>; each get() runs through provideInstance
 * and proxyCmbtAccess to the module, which returns its cached CMBTAccessImp or builds one.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmbtAccessFactory implements Factory<CMBTAccess> {
  private final AppModule module;

  public AppModule_CmbtAccessFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CMBTAccess get() {
    return provideInstance(module);
  }

  public static CMBTAccess provideInstance(AppModule module) {
    return proxyCmbtAccess(module);
  }

  public static AppModule_CmbtAccessFactory create(AppModule module) {
    return new AppModule_CmbtAccessFactory(module);
  }

  public static CMBTAccess proxyCmbtAccess(AppModule instance) {
    // The result is checked for null, throwing NullPointerException with this message.
    return Preconditions.checkNotNull(instance.cmbtAccess(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
