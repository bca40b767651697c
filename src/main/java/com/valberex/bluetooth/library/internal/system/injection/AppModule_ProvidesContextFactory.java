package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that delegates every get() to AppModule.providesContext(). The component wraps it in a
 * DoubleCheck, so the Context is fetched once.
 */
public final class AppModule_ProvidesContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvidesContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(AppModule module) {
    return proxyProvidesContext(module);
  }

  public static AppModule_ProvidesContextFactory create(AppModule module) {
    return new AppModule_ProvidesContextFactory(module);
  }

  public static Context proxyProvidesContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
