/*
 * Wraps AppModule.updateRepository() as a Dagger Factory for UpdateRepository. The path is get()
 * to provideInstance to proxyUpdateRepository. Nothing is stored besides the module, so each
 * request calls the module method anew.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.UpdateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UpdateRepositoryFactory implements Factory<UpdateRepository> {
  private final AppModule module;

  public AppModule_UpdateRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateRepository get() {
    return provideInstance(module);
  }

  public static UpdateRepository provideInstance(AppModule module) {
    return proxyUpdateRepository(module);
  }

  public static AppModule_UpdateRepositoryFactory create(AppModule module) {
    return new AppModule_UpdateRepositoryFactory(module);
  }

  /**
   * Turns a null result into a NullPointerException with the stated message.
   */
  public static UpdateRepository proxyUpdateRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.updateRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
