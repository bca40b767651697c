/*
 * Adapts AppModule.bluetoothManager() to a Factory the component can call: get() runs through
 * provideInstance and proxyBluetoothManager to the module method and returns its cached result.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_BluetoothManagerFactory implements Factory<BluetoothManager> {
  private final AppModule module;

  public AppModule_BluetoothManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BluetoothManager get() {
    return provideInstance(module);
  }

  public static BluetoothManager provideInstance(AppModule module) {
    return proxyBluetoothManager(module);
  }

  public static AppModule_BluetoothManagerFactory create(AppModule module) {
    return new AppModule_BluetoothManagerFactory(module);
  }

  public static BluetoothManager proxyBluetoothManager(AppModule instance) {
    // A null from the module, such as a failed system service lookup, throws NullPointerException
    // with this message instead of reaching injected code.
    return Preconditions.checkNotNull(instance.bluetoothManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
