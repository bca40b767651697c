/*
 * Builds the Dagger object graph from an AppModule and hands out injected scanners and services.
 * The constructor creates the component, injects this object's module cache and logger, and
 * installs a process-wide RxJava error handler. Each getCMBTService or getCMBTScanner call creates
 * a new instance, calls appModule.reset(), and then injects that instance from the one shared
 * component.
 */
package com.valberex.bluetooth.library;

import android.content.Context;

import com.valberex.bluetooth.BuildConfig;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ComponentOwner;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.system.injection.AppModule;
import com.valberex.bluetooth.library.internal.system.injection.DaggerAppComponent;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.plugins.RxJavaPlugins;

import javax.inject.Inject;

public class CMBTFactoryImp implements ComponentOwner {
    @Inject ModuleCache  moduleCache;
    @Inject CMBTLogger   logger;

    private final AppModule   appModule;
    private final AppComponent appComponent;
    private final Context      context;

    public CMBTFactoryImp(Context context) {
        this.context = context;
        appModule = new AppModule(context, this);
        appComponent = DaggerAppComponent.builder().appModule(appModule).build();
        appComponent.inject(this);
        // Replaces any global RxJava error handler; it runs after inject, so the logger field it
        // reads is already set when an Rx error arrives.
        RxJavaPlugins.setErrorHandler(e -> {
            logger.errorExternal("Rx Error: ", e);
            if (BuildConfig.DEBUG) {
                e.printStackTrace();
            }
        });
    }

    @Override public AppComponent getAppComponent() {
        return appComponent;
    }

    public CMBTService getCMBTService(CMBTModule module) {
        // A module without a serial is rejected with an unchecked exception before any service is
        // built.
        if (module.getSerial() == null)
            throw new RuntimeException("CMBTModule must have a serial");

        CMBTServiceImp service = new CMBTServiceImp(module);
        resetInject();
        service.inject(appComponent);
        return service;
    }

    public CMBTScanner getCMBTScanner() {
        CMBTScannerImp scanner = new CMBTScannerImp(context);
        resetInject();
        scanner.inject(appComponent);
        return scanner;
    }

    private void resetInject() {
        appModule.reset();
    }

    public CMBTModule retrieveModuleWithSerial(String serial) {
        // Builds a probe module carrying only the serial, with null name and address, and lets the
        // cache return the stored module that matches it.
        return moduleCache.getModuleFromStore(new CMBTModuleImp(null, serial, null));
    }
}
