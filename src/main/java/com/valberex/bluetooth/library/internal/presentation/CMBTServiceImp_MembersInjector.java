/*
 * Fills the injected fields of CMBTServiceImp, ten in all, from providers. The constructor and
 * create only store the providers; nothing is fetched until injectMembers runs, which calls get()
 * once on each provider and assigns the result. The static setters write the fields directly, so
 * those fields in CMBTServiceImp must be at least package-visible, and renaming or removing one
 * there means changing its setter and provider here as well.
 */
package com.valberex.bluetooth.library.internal.presentation;

import android.content.Context;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.connectInteractor;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTServiceImp_MembersInjector implements MembersInjector<CMBTServiceImp> {
  /**
   * One provider per injected field; get() is not called until injectMembers, so building the
   * injector does not ask any provider for a value.
   */
  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<connectInteractor> connectInteractorProvider;

  private final Provider<UpdateInteractor> updateInteractorProvider;

  private final Provider<PropertyInteractor> propertyInteractorProvider;

  private final Provider<DataToCloudInteractor> dataToCloudInteractorProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  /**
   * ModuleCache is in the same package as CMBTServiceImp, which is why it needs no import here.
   */
  private final Provider<ModuleCache> moduleCacheProvider;

  private final Provider<BTScannerAccess> btScannerProvider;

  /**
   * Unlike CMBTScannerImp, which takes its Context through its constructor, CMBTServiceImp
   * receives its Context through injection.
   */
  private final Provider<Context> contextProvider;

  /**
   * Each parameter has a different Provider element type, so passing two of them in the wrong
   * order fails to compile.
   */
  public CMBTServiceImp_MembersInjector(
      Provider<CMBTLogger> loggerProvider,
      Provider<connectInteractor> connectInteractorProvider,
      Provider<UpdateInteractor> updateInteractorProvider,
      Provider<PropertyInteractor> propertyInteractorProvider,
      Provider<DataToCloudInteractor> dataToCloudInteractorProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<ModuleCache> moduleCacheProvider,
      Provider<BTScannerAccess> btScannerProvider,
      Provider<Context> contextProvider) {
    this.loggerProvider = loggerProvider;
    this.connectInteractorProvider = connectInteractorProvider;
    this.updateInteractorProvider = updateInteractorProvider;
    this.propertyInteractorProvider = propertyInteractorProvider;
    this.dataToCloudInteractorProvider = dataToCloudInteractorProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.moduleCacheProvider = moduleCacheProvider;
    this.btScannerProvider = btScannerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Static factory that builds the injector and returns it typed as
   * MembersInjector<CMBTServiceImp>.
   */
  public static MembersInjector<CMBTServiceImp> create(
      Provider<CMBTLogger> loggerProvider,
      Provider<connectInteractor> connectInteractorProvider,
      Provider<UpdateInteractor> updateInteractorProvider,
      Provider<PropertyInteractor> propertyInteractorProvider,
      Provider<DataToCloudInteractor> dataToCloudInteractorProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<ModuleCache> moduleCacheProvider,
      Provider<BTScannerAccess> btScannerProvider,
      Provider<Context> contextProvider) {
    return new CMBTServiceImp_MembersInjector(
        loggerProvider,
        connectInteractorProvider,
        updateInteractorProvider,
        propertyInteractorProvider,
        dataToCloudInteractorProvider,
        configRepositoryProvider,
        connectRepositoryProvider,
        moduleCacheProvider,
        btScannerProvider,
        contextProvider);
  }

  /**
   * Assigns all ten fields in declaration order, one get() per provider per call; the writes do
   * not depend on each other, so the order only decides the order in which providers are asked.
   * Calling it again on the same instance overwrites every field with the providers' current
   * results.
   */
  @Override
  public void injectMembers(CMBTServiceImp instance) {
    injectLogger(instance, loggerProvider.get());
    injectConnectInteractor(instance, connectInteractorProvider.get());
    injectUpdateInteractor(instance, updateInteractorProvider.get());
    injectPropertyInteractor(instance, propertyInteractorProvider.get());
    injectDataToCloudInteractor(instance, dataToCloudInteractorProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectModuleCache(instance, moduleCacheProvider.get());
    injectBtScanner(instance, btScannerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Each static setter writes one field and nothing else, so a single dependency can be set on an
   * instance without building the injector or touching the other fields.
   */
  public static void injectLogger(CMBTServiceImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  /**
   * connectInteractor is a type name starting in lower case and is used exactly as declared in the
   * interactor package.
   */
  public static void injectConnectInteractor(
      CMBTServiceImp instance, connectInteractor connectInteractor) {
    instance.connectInteractor = connectInteractor;
  }

  public static void injectUpdateInteractor(
      CMBTServiceImp instance, UpdateInteractor updateInteractor) {
    instance.updateInteractor = updateInteractor;
  }

  public static void injectPropertyInteractor(
      CMBTServiceImp instance, PropertyInteractor propertyInteractor) {
    instance.propertyInteractor = propertyInteractor;
  }

  public static void injectDataToCloudInteractor(
      CMBTServiceImp instance, DataToCloudInteractor dataToCloudInteractor) {
    instance.dataToCloudInteractor = dataToCloudInteractor;
  }

  public static void injectConfigRepository(
      CMBTServiceImp instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectConnectRepository(
      CMBTServiceImp instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectModuleCache(
      CMBTServiceImp instance, ModuleCache moduleCache) {
    instance.moduleCache = moduleCache;
  }

  public static void injectBtScanner(
      CMBTServiceImp instance, BTScannerAccess btScanner) {
    instance.btScanner = btScanner;
  }

  /**
   * The Context comes from a provider like every other dependency, so whichever Context that
   * provider returns is the one CMBTServiceImp keeps.
   */
  public static void injectContext(CMBTServiceImp instance, Context context) {
    instance.context = context;
  }
}
