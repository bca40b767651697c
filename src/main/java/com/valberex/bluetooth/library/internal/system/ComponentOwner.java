package com.valberex.bluetooth.library.internal.system;

import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

/**
 * Holds the dependency graph. AppModule asks it for the component when it creates an object that
 * needs injecting, because the component does not exist yet when the module is built.
 */
public interface ComponentOwner {
    AppComponent getAppComponent();
}
