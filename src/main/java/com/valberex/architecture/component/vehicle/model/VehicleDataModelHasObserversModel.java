/*
 * Holds a Boolean that is true when at least one VehicleDataModel in the metric map has listeners.
 * afterInject subscribes to the map, hooks a listener-count callback into each model, and computes
 * the flag once. Each later change in a model's listener count recomputes the flag through
 * updateListenerCountModel. That method reads the map again and stops at the first model with a
 * positive count.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.shared.observable.ObservableListenerCountListener;
import com.valberex.architecture.standinModels.VehicleDataModel;

@Deprecated
public class VehicleDataModelHasObserversModel
    extends Model<Boolean> {

    CMBTWrapper cmbtWrapper;

    /**
     * Ignores the old and new counts and rescans all models, because one model's count alone
     * cannot decide the flag.
     */
    private final ObservableListenerCountListener listenerCountListener = (oldCount, newCount) -> updateListenerCountModel();

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    void afterInject() {
        cmbtWrapper.getAllMetricMap().subscribe(map -> {
            for (VehicleDataModel model : map.values()) {
                Utils.logd("VehicleDataModelHasObserversModel afterInject : " + model);
                model.addListenerCountListener(listenerCountListener);
            }
            updateListenerCountModel();
        });

    }

    private void updateListenerCountModel() {
        cmbtWrapper.getAllMetricMap().subscribe(map -> {
            boolean hasObservers = false;
            for (VehicleDataModel model : map.values()) {
                // Example: counts of 0, 2 and 0 set the flag to true at the second model, while
                // all zeros leave it false.
                if (model.getListenerCount() > 0) {
                    hasObservers = true;
                    break;
                }
            }
            setData(hasObservers);
        });

    }

    @Override
    protected Boolean clone(Boolean model) {
        return model;
    }
}
