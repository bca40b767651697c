/*
 * Starts and stops discovery of nearby modules and attaches or removes the listener that receives
 * the results; removeDiscoveryListener takes no argument.
 */
package com.valberex.bluetooth.library;

public interface CMBTScanner {
    /**
     * Starts scanning for nearby modules.
     */
    void scanModules();

    void addDiscoveryListener(CMBTDiscoveryListener discoveryListener);

    void removeDiscoveryListener();

    void stopScanningModules();
}
