/*
 * Provides the ConnectRepository interface by routing get() through provideInstance and
 * proxyConnectRepository to AppModule.connectRepository(), whose cached ConnectRepositoryImp is
 * returned.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectRepositoryFactory implements Factory<ConnectRepository> {
  private final AppModule module;

  public AppModule_ConnectRepositoryFactory(AppModule module) {
    // Only the module is held; the repository lives in the module's field, so this factory keeps
    // no instance of its own.
    this.module = module;
  }

  @Override
  public ConnectRepository get() {
    return provideInstance(module);
  }

  public static ConnectRepository provideInstance(AppModule module) {
    return proxyConnectRepository(module);
  }

  public static AppModule_ConnectRepositoryFactory create(AppModule module) {
    return new AppModule_ConnectRepositoryFactory(module);
  }

  public static ConnectRepository proxyConnectRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.connectRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
