package com.valberex.bluetooth.library.internal.presentation;

import android.util.Log;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Thin wrapper over DataStoreAccess in which modules are keyed by serial.
 */
public class ModuleCache {

    private final DataStoreAccess database;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ModuleCache(DataStoreAccess datastore) { this.database = datastore; }

    /**
     * Lookup is by serial only. A module that shares a serial but differs in other fields still
     * yields the stored copy.
     */
    public CMBTModuleImp getModuleFromStore(CMBTModule module) {
        return database.getModule(module.getSerial());
    }

    /**
     * Returns before the write happens, because the insert starts on an io thread. The module must
     * be a CMBTModuleImp or the cast throws on that thread. Insert errors are only logged.
     */
    public void addModule(CMBTModule module) {

        disposables.add(Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(unused -> {
                    disposables.add(database.insertModule((CMBTModuleImp) module).subscribe(
                            (data) -> {
                            },
                            (error) -> {
                                Log.e("CMBT", "addModule error : " + error);
                            }
                    ));
                }));
    }
}
