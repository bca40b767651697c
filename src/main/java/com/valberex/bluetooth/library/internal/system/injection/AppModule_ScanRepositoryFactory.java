/*
 * Supplies ScanRepository to Dagger from AppModule.scanRepository(). get() passes the stored
 * module through provideInstance to proxyScanRepository, so every request goes back to the module,
 * and any sharing depends on that method.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.ScanRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ScanRepositoryFactory implements Factory<ScanRepository> {
  private final AppModule module;

  public AppModule_ScanRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ScanRepository get() {
    return provideInstance(module);
  }

  public static ScanRepository provideInstance(AppModule module) {
    return proxyScanRepository(module);
  }

  public static AppModule_ScanRepositoryFactory create(AppModule module) {
    return new AppModule_ScanRepositoryFactory(module);
  }

  /**
   * A null repository from the module throws NullPointerException carrying the text below.
   */
  public static ScanRepository proxyScanRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.scanRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
