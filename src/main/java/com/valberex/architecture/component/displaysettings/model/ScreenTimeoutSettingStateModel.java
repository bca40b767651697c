/*
 * Saves the screen-timeout choice (never, while navigating, always) as the enum constant's name
 * under a fixed key. Data starts as null. After injection, if no value is present, the default
 * comes from a string resource naming a constant.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.model.PersistentModel;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ScreenTimeoutSettingStateModel extends PersistentModel<ScreenTimeoutSettingStateModel.State> {

    private static final String STORAGE_KEY = "com.valberex.displaysettings.model."+ScreenTimeoutSettingStateModel.class.getSimpleName()+".STORAGE_KEY";

    public enum State {
        NEVER,
        WHEN_NAVIGATING,
        ALWAYS
    }

    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
        if(getData() == null){
            setData(getDefaultState());
        }
    }

    private State getDefaultState() {
        try{
            // The match is exact and case-sensitive, so a resource value such as "always" is not
            // ALWAYS and falls back to WHEN_NAVIGATING.
            return State.valueOf(context.getString(R.string.default_screen_timeout_setting));
        }catch (IllegalArgumentException ex){
            return State.WHEN_NAVIGATING;
        }
    }

    @Override
    protected State parseFromString(String str) {
        if (str == null) {
            return null;
        }
        // Unlike getDefaultState, this does not catch an unknown stored name, so valueOf throws
        // IllegalArgumentException here.
        return State.valueOf(str);
    }

    @Override
    protected String parseToString(State data) {
        if (data == null) {
            return null;
        }
        return data.name();
    }

    @Override
    protected State clone(State data) {
        // Enum constants cannot be changed, so the same instance serves as the copy.
        return data;
    }

    @Override
    protected State getInitialData() {
        // A null start lets the null check in afterInject apply the resource default.
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
