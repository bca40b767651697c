/*
 * Fills the fields of the library's service, scanner, factory, interactor, repository and access
 * objects, taking every dependency from one AppModule supplied through the nested Builder. A
 * caller builds the component once, then passes an already-constructed object to the matching
 * inject overload, which hands it to a private injector that sets each field through its
 * MembersInjector helper. Only the Context is memoized here; every other dependency is requested
 * from the module each time a field is set. A few objects come from short chains of private
 * getters: DataStoreAccess feeds ModuleCache, which feeds BTScannerAccess.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.library.CMBTFactoryImp;
import com.valberex.bluetooth.library.CMBTFactoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.connectInteractor;
import com.valberex.bluetooth.library.internal.interactor.connectInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.ScanRepository_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * AppComponent that keeps just two pieces of state, the module and a memoizing Context provider,
 * and builds everything else on demand.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck, so the first get() asks the module for the Context and every later
   * get() returns that same instance; it is null until initialize runs.
   */
  private Provider<Context> providesContextProvider;

  /**
   * Same module the Builder checked for null; every factory call in this class passes it so the
   * module's provider methods supply the values.
   */
  private AppModule appModule;

  /**
   * The module must be stored before initialize, which reads it from the builder, and both must
   * finish before any getter or injector touches providesContextProvider.
   */
  private DaggerAppComponent(Builder builder) {  
    this.appModule = builder.appModule;
    initialize(builder);
  }

  /**
   * Start point for creating the component; an appModule must be set on the returned Builder
   * before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Asks the module for a new DataStoreAccess on each call, passing the memoized Context; this
   * class keeps no copy, so any sharing between callers must come from the module.
   */
  private DataStoreAccess getDataStoreAccess() {
    return AppModule_DataStoreFactory.proxyDataStore(appModule, providesContextProvider.get());
  }

  /**
   * Builds the DataStoreAccess first and hands it to the module's ModuleCache method, so every
   * call repeats both steps.
   */
  private ModuleCache getModuleCache() {
    return AppModule_ProvideModuleCacheFactory.proxyProvideModuleCache(
        appModule, getDataStoreAccess());
  }

  /**
   * Combines the module's BluetoothManager with a ModuleCache from getModuleCache, so one call
   * here asks the module for a BluetoothManager, a ModuleCache and a DataStoreAccess before the
   * scanner access itself.
   */
  private BTScannerAccess getBTScannerAccess() {
    return AppModule_BtScannerAccessImpFactory.proxyBtScannerAccessImp(
        appModule, AppModule_BluetoothManagerFactory.proxyBluetoothManager(appModule), getModuleCache());
  }

  /**
   * Runs once from the constructor; the unchecked warning covers the generic provider wrapping.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Reads the module from the builder rather than the field, which holds the same reference
    // because the constructor copied it just before.
    this.providesContextProvider =
        DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
  }

  /**
   * Each public inject overload only forwards to its private injector and drops the returned
   * instance; callers keep their own reference to the object they passed in.
   */
  @Override
  public void inject(CMBTServiceImp CMBTServiceImp) {
    injectCMBTServiceImp(CMBTServiceImp);
  }

  @Override
  public void inject(DfuUpdaterAccess dfuUpdaterAccess) {
    injectDfuUpdaterAccess(dfuUpdaterAccess);
  }

  @Override
  public void inject(CMBTScannerImp cmbtScannerImp) {
    injectCMBTScannerImp(cmbtScannerImp);
  }

  @Override
  public void inject(ConfigApiAccess configApiAccess) {
    injectConfigApiAccess(configApiAccess);
  }

  @Override
  public void inject(ScanRepository scanRepository) {
    injectScanRepository(scanRepository);
  }

  @Override
  public void inject(UpdateRepository updateRepository) {
    injectUpdateRepository(updateRepository);
  }

  @Override
  public void inject(ConnectRepositoryImp connectRepositoryImp) {
    injectConnectRepositoryImp(connectRepositoryImp);
  }

  @Override
  public void inject(ConfigRepositoryImp configRepositoryImp) {
    injectConfigRepositoryImp(configRepositoryImp);
  }

  @Override
  public void inject(PropertyRepositoryImp propertyRepositoryImp) {
    injectPropertyRepositoryImp(propertyRepositoryImp);
  }

  @Override
  public void inject(ScanInteractor scanInteractor) {
    injectScanInteractor(scanInteractor);
  }

  @Override
  public void inject(UpdateInteractor updateInteractor) {
    injectUpdateInteractor(updateInteractor);
  }

  @Override
  public void inject(PropertyInteractor propertyInteractor) {
    injectPropertyInteractor(propertyInteractor);
  }

  @Override
  public void inject(connectInteractor connectInteractor) {
    injectconnectInteractor(connectInteractor);
  }

  @Override
  public void inject(CMBTAccessImp cMBTAccessImp) {
    injectCMBTAccessImp(cMBTAccessImp);
  }

  @Override
  public void inject(DataToCloudRepositoryImp dataToCloudRepositoryImp) {
    injectDataToCloudRepositoryImp(dataToCloudRepositoryImp);
  }

  @Override
  public void inject(DataToCloudInteractor dataToCloudInteractor) {
    injectDataToCloudInteractor(dataToCloudInteractor);
  }

  @Override
  public void inject(CMBTFactoryImp cmbtFactoryImp) {
    injectCMBTFactoryImp(cmbtFactoryImp);
  }

  /**
   * Sets all ten service fields in this order, on the object the caller constructed. Tracing the
   * module calls: injectModuleCache triggers one ModuleCache and one DataStoreAccess request, then
   * injectBtScanner triggers another ModuleCache and DataStoreAccess plus a BluetoothManager, so
   * the module is asked twice for each of the first two.
   */
  private CMBTServiceImp injectCMBTServiceImp(CMBTServiceImp instance) {
    CMBTServiceImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    CMBTServiceImp_MembersInjector.injectConnectInteractor(
        instance, AppModule_ConnectInteractorFactory.proxyConnectInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectUpdateInteractor(
        instance, AppModule_UpdateInteractorFactory.proxyUpdateInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectPropertyInteractor(
        instance, AppModule_PropertyInteractorFactory.proxyPropertyInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectDataToCloudInteractor(
        instance, AppModule_DataToCloudInteractorFactory.proxyDataToCloudInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectConfigRepository(
        instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    CMBTServiceImp_MembersInjector.injectConnectRepository(
        instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    // This ModuleCache is requested separately from the one built inside getBTScannerAccess on the
    // next line; whether they are the same object depends on the module.
    CMBTServiceImp_MembersInjector.injectModuleCache(instance, getModuleCache());
    CMBTServiceImp_MembersInjector.injectBtScanner(instance, getBTScannerAccess());
    // The memoized Context, so this is the same object given to every other class that takes a
    // Context from this component.
    CMBTServiceImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    return instance;
  }

  /**
   * Gives the updater access the shared Context and a logger from the module.
   */
  private DfuUpdaterAccess injectDfuUpdaterAccess(DfuUpdaterAccess instance) {
    DfuUpdaterAccess_MembersInjector.injectContext(instance, providesContextProvider.get());
    DfuUpdaterAccess_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Sets the scan interactor and logger; both come straight from module methods with no chained
   * getters.
   */
  private CMBTScannerImp injectCMBTScannerImp(CMBTScannerImp instance) {
    CMBTScannerImp_MembersInjector.injectScanInteractor(instance, AppModule_ScanInteractorFactory.proxyScanInteractor(appModule));
    CMBTScannerImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Only the logger is set here.
   */
  private ConfigApiAccess injectConfigApiAccess(ConfigApiAccess instance) {
    ConfigApiAccess_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * The scanner access built here runs the full getBTScannerAccess chain, so it holds its own
   * ModuleCache request, made apart from the ones for the service and factory.
   */
  private ScanRepository injectScanRepository(ScanRepository instance) {
    ScanRepository_MembersInjector.injectScannerAccess(instance, getBTScannerAccess());
    return instance;
  }

  /**
   * Six fields: downloader, updater, config API access, shared Context, CMBT access and logger,
   * each but the Context asked of the module on this call.
   */
  private UpdateRepository injectUpdateRepository(UpdateRepository instance) {
    UpdateRepository_MembersInjector.injectDownloader(
        instance, AppModule_DownloaderFactory.proxyDownloader(appModule));
    UpdateRepository_MembersInjector.injectUpdater(instance, AppModule_DfuUpdaterFactory.proxyDfuUpdater(appModule));
    UpdateRepository_MembersInjector.injectConfigApiAccess(
        instance, AppModule_ConfigApiAccessFactory.proxyConfigApiAccess(appModule));
    UpdateRepository_MembersInjector.injectContext(instance, providesContextProvider.get());
    UpdateRepository_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    UpdateRepository_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Sets the CMBT access and logger from the module.
   */
  private ConnectRepositoryImp injectConnectRepositoryImp(ConnectRepositoryImp instance) {
    ConnectRepositoryImp_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    ConnectRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * The DataStoreAccess comes from getDataStoreAccess, so it is built with the memoized Context
   * like the one inside ModuleCache.
   */
  private ConfigRepositoryImp injectConfigRepositoryImp(ConfigRepositoryImp instance) {
    ConfigRepositoryImp_MembersInjector.injectConfigApiAccess(
        instance, AppModule_ConfigApiAccessFactory.proxyConfigApiAccess(appModule));
    ConfigRepositoryImp_MembersInjector.injectDataStoreAccess(instance, getDataStoreAccess());
    ConfigRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Mixes module-supplied objects with one getDataStoreAccess call; the config repository is
   * requested from the module here, apart from the one the interactors receive.
   */
  private PropertyRepositoryImp injectPropertyRepositoryImp(PropertyRepositoryImp instance) {
    PropertyRepositoryImp_MembersInjector.injectBTAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    PropertyRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    PropertyRepositoryImp_MembersInjector.injectRegistryCache(
        instance, AppModule_RegistryCacheFactory.proxyRegistryCache(appModule));
    PropertyRepositoryImp_MembersInjector.injectConfigRepository(
        instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    PropertyRepositoryImp_MembersInjector.injectDataStoreAccess(instance, getDataStoreAccess());
    return instance;
  }

  /**
   * Single field; the ScanRepository is requested from the module, not through the injector for
   * ScanRepository above.
   */
  private ScanInteractor injectScanInteractor(ScanInteractor instance) {
    ScanInteractor_MembersInjector.injectScanRepository(
        instance, AppModule_ScanRepositoryFactory.proxyScanRepository(appModule));
    return instance;
  }

  /**
   * Sets three repositories and a logger, each requested from the module on this call.
   */
  private UpdateInteractor injectUpdateInteractor(UpdateInteractor instance) {
    UpdateInteractor_MembersInjector.injectUpdateRepository(
        instance, AppModule_UpdateRepositoryFactory.proxyUpdateRepository(appModule));
    UpdateInteractor_MembersInjector.injectConnectRepository(
        instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    UpdateInteractor_MembersInjector.injectConfigRepository(
        instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    UpdateInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Sets the config, property and connect repositories plus a logger, all from module methods.
   */
  private PropertyInteractor injectPropertyInteractor(PropertyInteractor instance) {
    PropertyInteractor_MembersInjector.injectConfigRepository(
        instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    PropertyInteractor_MembersInjector.injectPropertyRepository(
        instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    PropertyInteractor_MembersInjector.injectConnectRepository(
        instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    PropertyInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Same four dependency kinds as the property interactor, set in a different order; the order has
   * no effect because each setter takes an independent module call.
   */
  private connectInteractor injectconnectInteractor(connectInteractor instance) {
    connectInteractor_MembersInjector.injectConnectRepository(
        instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    connectInteractor_MembersInjector.injectConfigRepository(
        instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    connectInteractor_MembersInjector.injectPropertyRepository(
        instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    connectInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Sets the shared Context and a logger from the module.
   */
  private CMBTAccessImp injectCMBTAccessImp(CMBTAccessImp instance) {
    CMBTAccessImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    CMBTAccessImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Five fields; the DataStoreAccess is the only one built through this class's getter chain, the
   * rest come from single module calls.
   */
  private DataToCloudRepositoryImp injectDataToCloudRepositoryImp(DataToCloudRepositoryImp instance) {
    DataToCloudRepositoryImp_MembersInjector.injectCmbtAccess(
        instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    DataToCloudRepositoryImp_MembersInjector.injectConfigApiAccess(
        instance, AppModule_ConfigApiAccessFactory.proxyConfigApiAccess(appModule));
    DataToCloudRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    DataToCloudRepositoryImp_MembersInjector.injectDataStoreAccess(instance, getDataStoreAccess());
    DataToCloudRepositoryImp_MembersInjector.injectPropertyRepository(
        instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    return instance;
  }

  /**
   * Sets just the repository, requested from the module.
   */
  private DataToCloudInteractor injectDataToCloudInteractor(DataToCloudInteractor instance) {
    DataToCloudInteractor_MembersInjector.injectDataToCloudRepository(
        instance, AppModule_DataToCloudRepositoryFactory.proxyDataToCloudRepository(appModule));
    return instance;
  }

  /**
   * The ModuleCache set here runs getModuleCache again, so it triggers a fresh DataStoreAccess
   * request too.
   */
  private CMBTFactoryImp injectCMBTFactoryImp(CMBTFactoryImp instance) {
    CMBTFactoryImp_MembersInjector.injectModuleCache(instance, getModuleCache());
    CMBTFactoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Collects the one required module before the component can exist; builder() is the only way to
   * obtain one because the constructor is private.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Each call creates a new component with its own Context provider, so two builds never share
     * the memoized Context.
     */
    public AppComponent build() {
      // Throws IllegalStateException if appModule was never called, so a component always has a
      // module before initialize runs.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(this);
    }

    /**
     * Setting the module again replaces the earlier one; only the last value reaches build().
     */
    public Builder appModule(AppModule appModule) {
      // Rejects a null module right away with NullPointerException instead of waiting for build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
