/*
 * Fills the repository field of a DataToCloudInteractor from a provider, so an existing instance
 * can be populated. The field is package-private, so this class has to sit in the same package.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataToCloudInteractor_MembersInjector  implements MembersInjector<DataToCloudInteractor> {
  private final Provider<DataToCloudRepository> dataToCloudRepositoryProvider;

  public DataToCloudInteractor_MembersInjector(Provider<DataToCloudRepository> dataToCloudRepositoryProvider) {
    this.dataToCloudRepositoryProvider = dataToCloudRepositoryProvider;
  }

  public static MembersInjector<DataToCloudInteractor> create(Provider<DataToCloudRepository> dataToCloudRepositoryProvider) {
      return new DataToCloudInteractor_MembersInjector(dataToCloudRepositoryProvider);
  }

  @Override
  public void injectMembers(DataToCloudInteractor instance) {
    // Asks the provider for a repository on every call, then assigns it through the static setter.
    injectDataToCloudRepository(instance, dataToCloudRepositoryProvider.get());
  }

  /**
   * Lets a caller set the field directly, without a provider.
   */
  public static void injectDataToCloudRepository(DataToCloudInteractor instance, DataToCloudRepository dataToCloudRepository) {
    instance.dataToCloudRepository = dataToCloudRepository;
  }
}
