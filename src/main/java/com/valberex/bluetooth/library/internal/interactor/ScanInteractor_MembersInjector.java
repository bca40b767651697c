/*
 * Sets the repository field of a ScanInteractor from a provider. This class sits in the same
 * package because that field is package-private.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ScanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanInteractor_MembersInjector implements MembersInjector<ScanInteractor> {
  private final Provider<ScanRepository> scanRepositoryProvider;

  public ScanInteractor_MembersInjector(Provider<ScanRepository> scanRepositoryProvider) {
    this.scanRepositoryProvider = scanRepositoryProvider;
  }

  public static MembersInjector<ScanInteractor> create(
          Provider<ScanRepository> scanRepositoryProvider) {
      return new ScanInteractor_MembersInjector(scanRepositoryProvider);
  }

  @Override
  public void injectMembers(ScanInteractor instance) {
    // Asks the provider for a value on every call and assigns it through the static setter, which
    // a caller can also use directly.
    injectScanRepository(instance, scanRepositoryProvider.get());
  }

  public static void injectScanRepository(ScanInteractor instance, ScanRepository scanRepository) {
    instance.scanRepository = scanRepository;
  }
}
