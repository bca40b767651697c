/*
 * Supplies ScanRepository's scanner access from a Provider, asking for a value each time
 * injectMembers runs and writing it straight into the package-private field.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanRepository_MembersInjector implements MembersInjector<ScanRepository> {
  private final Provider<BTScannerAccess> scannerAccessProvider;

  public ScanRepository_MembersInjector(Provider<BTScannerAccess> scannerAccessProvider) {
    this.scannerAccessProvider = scannerAccessProvider;
  }

  /**
   * Equivalent to calling the constructor.
   */
  public static MembersInjector<ScanRepository> create(
      Provider<BTScannerAccess> scannerAccessProvider) {
    return new ScanRepository_MembersInjector(scannerAccessProvider);
  }

  @Override
  public void injectMembers(ScanRepository instance) {
    injectScannerAccess(instance, scannerAccessProvider.get());
  }

  public static void injectScannerAccess(ScanRepository instance,
      BTScannerAccess scannerAccess) {
    instance.scannerAccess = scannerAccess;
  }
}
