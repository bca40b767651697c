/*
 * Holds the selected Bluetooth module as a (isSet, module) pair in a BehaviorSubject that starts
 * as (false, null), and builds the library service from it. setModule and clearModule push new
 * pairs; isModuleSet, getModule and readyToConnect read the flag or module. getService waits for a
 * pair whose flag is true, then builds one service from the context and that module on first use
 * and caches it until clearService. setContext must be called before getScanner or the first
 * service build, otherwise context() throws.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;
import android.util.Pair;

import com.valberex.architecture.Utils;
import com.valberex.bluetooth.library.CMBTFactory;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTScanner;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class CMBTAccess {

    /**
     * Being a BehaviorSubject, each new subscriber immediately receives the latest pair, so
     * getValue below never returns null.
     */
    private final BehaviorSubject<Pair<Boolean, CMBTModule>> moduleSetModuleObject;
    private CMBTService cmbtService = null;
    private CMBTScanner cmbtScanner;
    private Context con;

    public CMBTAccess() {
        this.moduleSetModuleObject = BehaviorSubject.createDefault(new Pair<>(false, null));
    }

    private Context context() {
        if (con == null) {
            throw new RuntimeException("Context not set");
        }
        return con;
    }

    public void setContext(Context con) {
        this.con = con;
    }

    /**
     * Get CMBT scanner
     *
     * @return Scanner
     */
    public CMBTScanner getScanner() {
        // Created once on first call and reused; nothing in this class resets it.
        if (cmbtScanner == null) {
            cmbtScanner = CMBTFactory.getScanner(context());
        }

        return cmbtScanner;
    }

    /**
     * Get service
     *
     * @return Service
     */
    public Observable<CMBTService> getService() {
        // Pairs with a false flag are dropped, so subscribers wait until setModule runs; every
        // later true pair emits the same cached service unless clearService ran in between, even
        // if the module changed. A true pair carrying a null module throws inside map, which
        // reaches the subscriber as onError.
        return moduleSetModuleObject.filter(pair -> pair.first)
                .map(pair -> {
                    if (cmbtService == null) {
                        CMBTModule module = pair.second;
                        if (module == null) {
                            throw new RuntimeException("Module is null");
                        }
                        cmbtService = CMBTFactory.getService(context(), module);
                        cmbtService.setLoggingEnabled(true);
                    }

                    return cmbtService;
                });
    }

    public boolean isModuleSet() {
        return moduleSetModuleObject.getValue().first;
    }

    public CMBTModule getModule() {
        return moduleSetModuleObject.getValue().second;
    }

    /**
     * Only drops the cached reference; the next true pair seen by a getService subscriber builds a
     * fresh service.
     */
    public void clearService() {
        cmbtService = null;
    }

    public void clearModule() {
        // readyToConnect subscribers see false, while getService subscribers get nothing until the
        // next setModule.
        moduleSetModuleObject.onNext(new Pair<>(false, null));
    }

    public void setModule(CMBTModuleImp module) {
        moduleSetModuleObject.onNext(new Pair<>(true, module));
    }

    /**
     * Emits the current flag at once, then on every push, including repeated equal values.
     */
    public Observable<Boolean> readyToConnect() {
        return moduleSetModuleObject
                .doOnNext(pair -> Utils.logd("moduleSetModuleObject : " + pair.first))
                .map(pair -> pair.first);
    }
}
