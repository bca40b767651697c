/*
 * Reads modules from the data store by serial and writes them back in the background. addModule
 * hops to the io scheduler and starts the insert there, keeping both subscriptions in one
 * CompositeDisposable and removing each one through doFinally when its stream ends, errors or is
 * disposed, so finished inserts do not pile up in the set.
 */
package com.valberex.bluetooth.library.internal.presentation;

import android.util.Log;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

public class ModuleCache {

    private final DataStoreAccess database;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ModuleCache(DataStoreAccess datastore) { this.database = datastore; }

    public CMBTModuleImp getModuleFromStore(CMBTModule module) {
        return database.getModule(module.getSerial());
    }

    public void addModule(CMBTModule module) {

        SerialDisposable outer = new SerialDisposable();
        disposables.add(outer);
        outer.set(Observable.just(1)
                .observeOn(Schedulers.io())
                .doFinally(() -> disposables.delete(outer))
                .subscribe(unused -> {
                    SerialDisposable insert = new SerialDisposable();
                    disposables.add(insert);
                    // The cast throws ClassCastException on the io thread if the module is not a
                    // CMBTModuleImp; insert results are ignored and insert errors are only logged.
                    insert.set(database.insertModule((CMBTModuleImp) module)
                            .doFinally(() -> disposables.delete(insert))
                            .subscribe(
                            (data) -> {
                            },
                            (error) -> {
                                Log.e("CMBT", "addModule error : " + error);
                            }
                    ));
                }));
    }
}
