/*
 * Supplies the library's objects to the AppComponent graph and keeps one instance of each in its
 * own fields, so repeated lookups return the same object until reset() clears them. Most objects
 * are created through CreateAndInjectHelper with the component fetched from componentOwner at call
 * time. A few are built directly with new, and the BluetoothManager comes from the Android system
 * service of the held Context. A provider builds a fresh instance only after reset() has cleared
 * its field. ModuleCache is never kept and is constructed anew on every request.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccess;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.connectInteractor;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.RegistryCache;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.CMBTLoggerImp;
import com.valberex.bluetooth.library.internal.system.ComponentOwner;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    /**
     * Context supplied at construction; it is exposed as the scoped Context binding and also used
     * directly for the Bluetooth system service lookup.
     */
    private final Context context;

    /**
     * The component is fetched from this owner each time an object is created rather than passed
     * to the constructor, so the module can exist before the component that is built from it.
     */
    private final ComponentOwner componentOwner;

    /**
     * Drops all cached instances so that the next provide call creates new ones.
     */
    public void reset() {
        // Only the cache fields are cleared; context and componentOwner stay, and objects already
        // handed out live on wherever they are held. The next call to each provider builds a new
        // object, so objects obtained before and after a reset may hold different collaborators.
        configApiAccess = null;
        cmbtAccess = null;
        dfuUpdater = null;
        downloader = null;
        registryCache = null;
        cmLogger = null;
        dataStore = null;
        connectRepository = null;
        propertyRepository = null;
        configRepository = null;
        scanRepository = null;
        updateRepository = null;
        connectInteractor = null;
        propertyInteractor = null;
        scanInteractor = null;
        updateInteractor = null;
        bluetoothManager = null;
        btScannerAccessImp = null;
        dataToCloudRepository = null;
        dataToCloudInteractor = null;
    }

    /**
     * Both arguments are stored as given and no provider runs here, so nothing is created until
     * the graph first asks for it.
     */
    public AppModule(final Context context, final ComponentOwner componentOwner) {
        this.context = context;
        this.componentOwner = componentOwner;
    }

    /**
     * The only scoped provider: every request gets the constructor's Context, and dataStore
     * receives it through its parameter.
     */
    @Provides @Singleton
    Context providesContext() {
        return context;
    }

    private ConfigApiAccess configApiAccess;
    @Provides
    ConfigApiAccess configApiAccess() {
        // Lazy pattern shared by the cached providers below: the first call builds and stores the
        // object, later calls return the stored one, and reset() puts the field back to null so
        // the next call builds again.
        if (configApiAccess == null) {
            configApiAccess = CreateAndInjectHelper.createAndInject(ConfigApiAccess.class, componentOwner.getAppComponent());
        }
        return configApiAccess;
    }

    /**
     * The field holds the concrete CMBTAccessImp while the provider returns the CMBTAccess
     * interface, which binds the interface to this implementation.
     */
    private CMBTAccessImp cmbtAccess;
    @Provides
    CMBTAccess cmbtAccess() {
        if (cmbtAccess == null) {
            cmbtAccess = CreateAndInjectHelper.createAndInject(CMBTAccessImp.class, componentOwner.getAppComponent());
        }
        return cmbtAccess;
    }

    private DfuUpdaterAccess dfuUpdater;
    @Provides
    DfuUpdaterAccess dfuUpdater() {
        if (dfuUpdater == null) {
            dfuUpdater = CreateAndInjectHelper.createAndInject(DfuUpdaterAccess.class, componentOwner.getAppComponent());
        }
        return dfuUpdater;
    }

    private UpdateFileAccess downloader;
    @Provides
    UpdateFileAccess downloader() {
        if (downloader == null) {
            // Constructed directly with new and not through the component, so the graph does not
            // inject members of this object.
            downloader = new UpdateFileAccess();
        }
        return downloader;
    }

    private RegistryCache registryCache;
    @Provides
    RegistryCache registryCache() {
        if (registryCache == null) {
            registryCache = new RegistryCache();
        }
        return registryCache;
    }

    private CMBTLoggerImp cmLogger;
    @Provides
    CMBTLogger cmLogger() {
        if (cmLogger == null) {
            cmLogger = new CMBTLoggerImp();
        }
        return cmLogger;
    }

    private DataStoreAccess dataStore;
    @Provides
    DataStoreAccess dataStore(Context context) {
        // The Context argument is used only on the first call; once dataStore is cached, later
        // calls return it whatever context they pass.
        if (dataStore == null) {
            dataStore = new DataStoreAccess(context);
        }
        return dataStore;
    }

    private ConnectRepositoryImp connectRepository;
    @Provides
    ConnectRepository connectRepository() {
        if (connectRepository == null) {
            connectRepository = CreateAndInjectHelper.createAndInject(ConnectRepositoryImp.class, componentOwner.getAppComponent());
        }
        return connectRepository;
    }

    private PropertyRepositoryImp propertyRepository;
    @Provides
    PropertyRepository propertyRepository() {
        if (propertyRepository == null) {
            propertyRepository = CreateAndInjectHelper.createAndInject(PropertyRepositoryImp.class, componentOwner.getAppComponent());
        }
        return propertyRepository;
    }

    private ConfigRepositoryImp configRepository;
    @Provides
    ConfigRepository configRepository() {
        if (configRepository == null) {
            configRepository = CreateAndInjectHelper.createAndInject(ConfigRepositoryImp.class, componentOwner.getAppComponent());
        }
        return configRepository;
    }

    private ScanRepository scanRepository;
    @Provides
    ScanRepository scanRepository() {
        if (scanRepository == null) {
            scanRepository = CreateAndInjectHelper.createAndInject(ScanRepository.class, componentOwner.getAppComponent());
        }
        return scanRepository;
    }

    private UpdateRepository updateRepository;
    @Provides
    UpdateRepository updateRepository() {
        if (updateRepository == null) {
            updateRepository = CreateAndInjectHelper.createAndInject(UpdateRepository.class, componentOwner.getAppComponent());
        }
        return updateRepository;
    }



    /**
     * The field shares its name with the connectInteractor type; in connectInteractor.class below
     * Java reads the name as the type, while the bare name refers to this field.
     */
    private connectInteractor connectInteractor;
    @Provides
    connectInteractor connectInteractor() {
        if (connectInteractor == null) {
            connectInteractor = CreateAndInjectHelper.createAndInject(connectInteractor.class, componentOwner.getAppComponent());
        }
        return connectInteractor;
    }

    private PropertyInteractor propertyInteractor;
    @Provides
    PropertyInteractor propertyInteractor() {
        if (propertyInteractor == null) {
            propertyInteractor = CreateAndInjectHelper.createAndInject(PropertyInteractor.class, componentOwner.getAppComponent());
        }
        return propertyInteractor;
    }

    private ScanInteractor scanInteractor;
    @Provides
    ScanInteractor scanInteractor() {
        if (scanInteractor == null) {
            scanInteractor = CreateAndInjectHelper.createAndInject(ScanInteractor.class, componentOwner.getAppComponent());
        }
        return scanInteractor;
    }

    private UpdateInteractor updateInteractor;
    @Provides
    UpdateInteractor updateInteractor() {
        if (updateInteractor == null) {
            updateInteractor = CreateAndInjectHelper.createAndInject(UpdateInteractor.class, componentOwner.getAppComponent());
        }
        return updateInteractor;
    }

    private BluetoothManager bluetoothManager;
    @Provides
    BluetoothManager bluetoothManager() {
        if (bluetoothManager == null) {
            // getSystemService can return null; the field then stays null, the next call looks the
            // service up again, and AppModule_BluetoothManagerFactory throws NullPointerException
            // on the null result.
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        return bluetoothManager;
    }

    private BTScannerAccessImp btScannerAccessImp;
    @Provides
    BTScannerAccess btScannerAccessImp(BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        // Both arguments are used only on the first call; afterwards the cached scanner is
        // returned and the BluetoothManager and ModuleCache passed in are discarded.
        if (btScannerAccessImp == null) {
            btScannerAccessImp = new BTScannerAccessImp(bluetoothManager, moduleCache);
        }
        return btScannerAccessImp;
    }

    private DataToCloudRepositoryImp dataToCloudRepository;
    @Provides
    DataToCloudRepository dataToCloudRepository() {
        if (dataToCloudRepository == null) {
            dataToCloudRepository = CreateAndInjectHelper.createAndInject(DataToCloudRepositoryImp.class, componentOwner.getAppComponent());
        }
        return dataToCloudRepository;
    }

    private DataToCloudInteractor dataToCloudInteractor;
    @Provides
    DataToCloudInteractor dataToCloudInteractor() {
        if (dataToCloudInteractor == null) {
            dataToCloudInteractor = CreateAndInjectHelper.createAndInject(DataToCloudInteractor.class, componentOwner.getAppComponent());
        }
        return dataToCloudInteractor;
    }

    /**
     * Neither cached nor touched by reset(): each request constructs a new ModuleCache over the
     * DataStoreAccess instance, which is cached, so separate ModuleCache objects share one data
     * store until reset.
     */
    @Provides
    ModuleCache provideModuleCache(DataStoreAccess dataStore) {
        return new ModuleCache(dataStore);
    }
}
