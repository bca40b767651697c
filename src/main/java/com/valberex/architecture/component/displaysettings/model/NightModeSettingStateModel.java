/*
 * A saved night-mode setting that chooses dark, bright or automatic. Each value is stored as the
 * enum constant's name under a fixed key and read back with valueOf. The model starts with no
 * data. After injection, a default taken from the app theme fills in only when no value is
 * present.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.model.PersistentModel;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NightModeSettingStateModel extends PersistentModel<NightModeSettingStateModel.State> {

    /**
     * The key is built from the class's simple name, so renaming the class changes where the value
     * is stored.
     */
    private static final String STORAGE_KEY = "com.valberex.night.model."+NightModeSettingStateModel.class.getSimpleName()+".STORAGE_KEY";

    @RootContext
    Context context;

    public enum State{
        DARK,
        BRIGHT,
        AUTOMATIC
    }

    @AfterInject
    void afterInject(){
        // Only when nothing is stored, the default follows the app theme: DARK for
        // Theme_Valberex_Dark, BRIGHT otherwise, and never AUTOMATIC.
        if(getData() == null){
            setData(context.getApplicationInfo().theme == R.style.Theme_Valberex_Dark ? State.DARK : State.BRIGHT);
        }
    }

    @Override
    protected State parseFromString(String str) {
        if(str == null){
            return null;
        }
        // valueOf needs an exact, case-sensitive constant name, and any other stored text throws
        // IllegalArgumentException.
        return State.valueOf(str);
    }

    @Override
    protected String parseToString(State data) {
        if(data == null){
            return null;
        }
        return data.name();
    }

    @Override
    protected State clone(State data) {
        // Enum constants cannot be changed, so returning the same instance is enough for a copy.
        return data;
    }

    @Override
    protected State getInitialData() {
        // A null start is what lets the null check in afterInject tell that no choice has been
        // stored.
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
