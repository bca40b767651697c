/*
 * Creates an Injectable by reflection and injects the AppComponent into it before returning it, so
 * callers receive an object with its dependencies already set.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.Injectable;

import java.util.Objects;

final class CreateAndInjectHelper {

    /**
     * The class needs an accessible no-argument constructor; a reflection failure is printed, then
     * rethrown wrapped in RuntimeException, so null is never returned.
     */
    static <T extends Injectable<C>, C> T createAndInject(Class<T> clazz, AppComponent component) {
        T instance = null;
        try {
            instance = clazz.newInstance();
            // raw type: the component is handed over whatever C is
            Objects.requireNonNull((Injectable) instance).inject(component);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return instance;
    }
}
