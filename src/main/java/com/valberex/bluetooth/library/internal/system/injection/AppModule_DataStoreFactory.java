/*
 * Supplies DataStoreAccess by reading the Context from its provider on every get() and passing it
 * to AppModule.dataStore, reached through provideInstance and proxyDataStore.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_DataStoreFactory implements Factory<DataStoreAccess> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;

    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreAccess get() {
    return provideInstance(module, contextProvider);
  }

  public static DataStoreAccess provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched on every call, even when the module already holds a data store and
    // ignores the argument.
    return proxyDataStore(module, contextProvider.get());
  }

  public static AppModule_DataStoreFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_DataStoreFactory(module, contextProvider);
  }

  public static DataStoreAccess proxyDataStore(AppModule instance, Context context) {
    // A null data store throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.dataStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
