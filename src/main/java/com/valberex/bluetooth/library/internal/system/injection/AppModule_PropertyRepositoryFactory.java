/*
 * Exposes AppModule.propertyRepository() as a Dagger Factory for PropertyRepository. get() passes
 * its stored module through provideInstance to proxyPropertyRepository. No result is kept here, so
 * any reuse of one repository depends on what the module method itself returns.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.PropertyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_PropertyRepositoryFactory implements Factory<PropertyRepository> {
  private final AppModule module;

  public AppModule_PropertyRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PropertyRepository get() {
    return provideInstance(module);
  }

  public static PropertyRepository provideInstance(AppModule module) {
    return proxyPropertyRepository(module);
  }

  public static AppModule_PropertyRepositoryFactory create(AppModule module) {
    return new AppModule_PropertyRepositoryFactory(module);
  }

  /**
   * A null from the module method becomes a NullPointerException with the message shown.
   */
  public static PropertyRepository proxyPropertyRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.propertyRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
