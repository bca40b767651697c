/*
 * Callback contract a scanner uses to report discovered modules, list clearing and errors.
 */
package com.valberex.bluetooth.library;

public interface CMBTDiscoveryListener {
    void onModuleDiscovered(CMBTModule module);

    void onModulesCleared();

    void onError(CMBTError error);
}
