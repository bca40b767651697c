/*
 * Supplies BTScannerAccess to the component by asking two providers for a BluetoothManager and a
 * ModuleCache on every get() and passing both to AppModule.btScannerAccessImp. The static create,
 * provideInstance and proxy methods let the component build this factory or reach the module
 * without holding a factory instance.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_BtScannerAccessImpFactory implements Factory<BTScannerAccess> {
  private final AppModule module;

  private final Provider<BluetoothManager> bluetoothManagerProvider;

  private final Provider<ModuleCache> moduleCacheProvider;

  public AppModule_BtScannerAccessImpFactory(AppModule module,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<ModuleCache> moduleCacheProvider) {
    this.module = module;

    this.bluetoothManagerProvider = bluetoothManagerProvider;

    this.moduleCacheProvider = moduleCacheProvider;
  }

  @Override
  public BTScannerAccess get() {
    return provideInstance(module, bluetoothManagerProvider, moduleCacheProvider);
  }

  public static BTScannerAccess provideInstance(AppModule module,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<ModuleCache> moduleCacheProvider) {
    // Both providers are resolved before the module runs, so each get() requests a ModuleCache,
    // which AppModule constructs anew each time, even when the module then returns its cached
    // scanner and ignores it.
    return proxyBtScannerAccessImp(module, bluetoothManagerProvider.get(), moduleCacheProvider.get());
  }

  public static AppModule_BtScannerAccessImpFactory create(AppModule module,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<ModuleCache> moduleCacheProvider) {
    return new AppModule_BtScannerAccessImpFactory(module, bluetoothManagerProvider, moduleCacheProvider);
  }

  public static BTScannerAccess proxyBtScannerAccessImp(AppModule instance,
      BluetoothManager bluetoothManager, ModuleCache moduleCache) {
    // A null scanner result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.btScannerAccessImp(bluetoothManager, moduleCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
