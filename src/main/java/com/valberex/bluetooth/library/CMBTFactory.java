package com.valberex.bluetooth.library;

import android.content.Context;

/**
 * Static entry point. One CMBTFactoryImp is shared by every call, built from the context of
 * whichever call comes first.
 */
public abstract class CMBTFactory {
    private static CMBTFactoryImp factoryImp;

    private static CMBTScanner scanner;

    /**
     * Gets a CMBTService for communicating with a module
     *
     * @param context The application context
     * @param module  The CMBTModule object for the module you wish to talk to
     * @return service
     */
    public static CMBTService getService(Context context, CMBTModule module) {
        // Only the application context is kept, so passing an Activity does not tie the factory to
        // that Activity's lifetime.
        if (factoryImp == null) factoryImp = new CMBTFactoryImp(context.getApplicationContext());
        // A new service is built on every call; the factory does not cache services per module.
        return factoryImp.getCMBTService(module);
    }

    /**
     * Gets a CMBTScanner for scanning for modules
     *
     * @param context The application context
     * @return scanner
     */
    public static CMBTScanner getScanner(Context context) {
        // The scanner is created once and then reused, so the context passed to later calls is
        // ignored.
        if (scanner == null) {
            if (factoryImp == null) factoryImp = new CMBTFactoryImp(context.getApplicationContext());
            scanner = factoryImp.getCMBTScanner();
        }
        return scanner;
    }

    /**
     * Retrieves a previously scanned module in order to connect using a CMBTService
     *
     * @param serial serial number in String format
     * @param context    The application context
     * @return The CMBTModule found in the module cache
     */
    public static CMBTModule retrieveModuleWithSerial(String serial, Context context) {
        if (factoryImp == null) factoryImp = new CMBTFactoryImp(context.getApplicationContext());
        // Looks up by serial only; the factory is created here if scanning has not created it yet.
        return factoryImp.retrieveModuleWithSerial(serial);
    }
}
