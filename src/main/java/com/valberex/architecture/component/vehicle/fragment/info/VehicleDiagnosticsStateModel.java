package com.valberex.architecture.component.vehicle.fragment.info;

import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.standinModels.Diagnostics;

import java.util.ArrayList;
import java.util.List;

public class VehicleDiagnosticsStateModel extends SmartModel<List<Diagnostics>> {

    /**
     * Every change recomputes the list from getActiveDiagnostics and stores it through setData.
     */
    @Override
    public void onDataChanged() {
        setData(getActiveDiagnostics());
    }

    @Override
    protected List<Diagnostics> clone(List<Diagnostics> model) {
        // Shallow copy: the list is new, but the Diagnostics elements are shared. Null stays null.
        return model == null ? null : new ArrayList<>(model);
    }

    @Override
    protected List<Diagnostics> getInitialData() {
        return null;
    }

    @Override
    protected void createBindings() {

    }

    private List<Diagnostics> getActiveDiagnostics() {
        return null;
    }

}
