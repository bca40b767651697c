/*
 * Supplies UpdateFileAccess to Dagger by calling AppModule.downloader(). get() goes through
 * provideInstance to proxyDownloader, so every request invokes the module method anew and hands
 * back its result unchanged.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DownloaderFactory implements Factory<UpdateFileAccess> {
  private final AppModule module;

  public AppModule_DownloaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateFileAccess get() {
    return provideInstance(module);
  }

  public static UpdateFileAccess provideInstance(AppModule module) {
    return proxyDownloader(module);
  }

  /**
   * Static alternative to the constructor; it just wraps the given module.
   */
  public static AppModule_DownloaderFactory create(AppModule module) {
    return new AppModule_DownloaderFactory(module);
  }

  /**
   * Rejects a null result with NullPointerException carrying the message shown.
   */
  public static UpdateFileAccess proxyDownloader(AppModule instance) {
    return Preconditions.checkNotNull(instance.downloader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
