/*
 * Supplies DfuUpdaterAccess to Dagger by calling AppModule.dfuUpdater(). get() goes through
 * provideInstance to proxyDfuUpdater, so each request calls the module method again and returns
 * whatever it yields.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DfuUpdaterFactory implements Factory<DfuUpdaterAccess> {
  /**
   * The module whose provider method is called on every get(); it is fixed at construction.
   */
  private final AppModule module;

  public AppModule_DfuUpdaterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DfuUpdaterAccess get() {
    return provideInstance(module);
  }

  public static DfuUpdaterAccess provideInstance(AppModule module) {
    return proxyDfuUpdater(module);
  }

  public static AppModule_DfuUpdaterFactory create(AppModule module) {
    return new AppModule_DfuUpdaterFactory(module);
  }

  /**
   * A null from dfuUpdater() throws NullPointerException with this message, so the failure
   * surfaces here rather than at the consumer.
   */
  public static DfuUpdaterAccess proxyDfuUpdater(AppModule instance) {
    return Preconditions.checkNotNull(instance.dfuUpdater(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
