package com.valberex.architecture.component.location.model;

import android.location.Location;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * SilentLocationModel mirrors the data of the LocationModel through a listener instead of
 * a binding.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SilentLocationModel extends SmartModel<Location> {
    @Bean
    LocationModel locationModel;

    @Override
    protected void createBindings() {
        // Every change of the location model is copied here, null included.
        locationModel.addListener(() -> setData(locationModel.getData()));
    }

    @Override
    protected Location clone(Location data) {
        // Shares the same Location object as the location model.
        return data;
    }

    @Override
    protected Location getInitialData() {
        return null;
    }

    @Override
    public void onDataChanged() {
        // Data is updated by the location model listener
    }
}
