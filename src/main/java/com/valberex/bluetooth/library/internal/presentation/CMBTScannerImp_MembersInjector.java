/*
 * Fills the two injected fields of CMBTScannerImp from providers; injectMembers asks each provider
 * once per call and writes the results straight into the fields, so those fields must not be
 * private, and each static setter sets one field without an injector instance.
 */
package com.valberex.bluetooth.library.internal.presentation;

import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTScannerImp_MembersInjector implements MembersInjector<CMBTScannerImp> {
  private final Provider<ScanInteractor> scanInteractorProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTScannerImp_MembersInjector(
      Provider<ScanInteractor> scanInteractorProvider, Provider<CMBTLogger> loggerProvider) {
    this.scanInteractorProvider = scanInteractorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTScannerImp> create(
      Provider<ScanInteractor> scanInteractorProvider, Provider<CMBTLogger> loggerProvider) {
    return new CMBTScannerImp_MembersInjector(scanInteractorProvider, loggerProvider);
  }

  /**
   * Each call fetches values from the providers again, so injecting twice overwrites both fields
   * with whatever the providers return then.
   */
  @Override
  public void injectMembers(CMBTScannerImp instance) {
    injectScanInteractor(instance, scanInteractorProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectScanInteractor(
      CMBTScannerImp instance, ScanInteractor scanInteractor) {
    instance.scanInteractor = scanInteractor;
  }

  public static void injectLogger(CMBTScannerImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
