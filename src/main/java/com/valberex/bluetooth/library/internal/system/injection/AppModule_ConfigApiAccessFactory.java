/*
 * Exposes AppModule.configApiAccess() to the component as a Factory; get(), provideInstance and
 * proxyConfigApiAccess form one chain, so every path ends at the module's cached instance, which
 * CreateAndInjectHelper builds on first use.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConfigApiAccessFactory implements Factory<ConfigApiAccess> {
  private final AppModule module;

  public AppModule_ConfigApiAccessFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConfigApiAccess get() {
    return provideInstance(module);
  }

  public static ConfigApiAccess provideInstance(AppModule module) {
    return proxyConfigApiAccess(module);
  }

  public static AppModule_ConfigApiAccessFactory create(AppModule module) {
    return new AppModule_ConfigApiAccessFactory(module);
  }

  public static ConfigApiAccess proxyConfigApiAccess(AppModule instance) {
    // A null return from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.configApiAccess(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
