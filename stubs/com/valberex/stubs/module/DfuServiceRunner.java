package com.valberex.stubs.module;

// Stand-in for the vehicle's Bluetooth LE module: the part of Android that runs the Nordic DFU
// service the app starts to update the module. Robolectric only records startService; this hands
// each recorded start of a DfuBaseService subclass to an instance of it (onStartCommand), a new one
// once the last has stopped itself, so the IntentService runs the update on its worker thread
// against the module stand-in.

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.robolectric.Shadows.shadowOf;

public final class DfuServiceRunner {

    private static Application application;
    private static final Set<Intent> handled = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** The start id each service was last started with. */
    private static final Map<Class<?>, Integer> lastStartIds = new HashMap<>();
    private static int startId;

    private DfuServiceRunner() {}

    /**
     * Starts the DFU services the app has started since the last call. Call on the main thread;
     * an installed {@link VehicleModule} calls it by itself while the main looper runs.
     */
    static synchronized void startPending() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != application) {
            application = current;
            handled.clear();
            services.clear();
            lastStartIds.clear();
        }
        for (Intent intent : shadowOf(current).getAllStartedServices()) {
            if (handled.contains(intent) || intent.getComponent() == null) {
                continue;
            }
            Class<?> type;
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                handled.add(intent);
                continue;
            }
            handled.add(intent);
            if (!DfuBaseService.class.isAssignableFrom(type)) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(type);
            // As Android does, a service that stopped itself with its last start id is destroyed,
            // and the next start gets a new instance (DfuBaseService keeps the firmware it read).
            if (service != null && shadowOf(service.get()).getStopSelfId() == lastStartIds.get(type)) {
                service.destroy();
                service = null;
            }
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceType = (Class<? extends Service>) type;
                service = Robolectric.buildService(serviceType, intent).create();
                services.put(type, service);
            }
            lastStartIds.put(type, ++startId);
            service.get().onStartCommand(intent, 0, startId);
        }
    }
}
