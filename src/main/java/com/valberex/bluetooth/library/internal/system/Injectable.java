/*
 * Marks a type that takes its dependencies from the AppComponent.
 */
package com.valberex.bluetooth.library.internal.system;

import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

public interface Injectable<C> {

    void inject(AppComponent component);
}
