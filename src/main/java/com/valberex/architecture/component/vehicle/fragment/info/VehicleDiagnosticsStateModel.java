/*
 * Keeps the list of module diagnostics whose last read value is nonzero. createBindings requests a
 * value for every diagnostic the wrapper reports, using the latest Bluetooth service. Each answer
 * is stored by name, and the list is rebuilt and published through setData, so observers see a
 * fresh list after every reading.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.util.Pair;

import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTAccess;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.standinModels.Diagnostics;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTListenerWithError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VehicleDiagnosticsStateModel extends SmartModel<List<Diagnostics>> {

    CMBTWrapper cmbtWrapper;
    CMBTAccess cmbtAccess;

    /**
     * The latest value read from the module for each diagnostic, by name.
     */
    private final Map<String, CMBTDiagnostic> readDiagnostics = new LinkedHashMap<>();

    @Override
    public void onDataChanged() {
        // Rebuilds from all stored readings, not just the newest, so one answer never drops
        // diagnostics read earlier.
        setData(getActiveDiagnostics());
    }

    @Override
    protected List<Diagnostics> clone(List<Diagnostics> model) {
        // Copies the list but not the Diagnostics items in it.
        return model == null ? null : new ArrayList<>(model);
    }

    @Override
    protected List<Diagnostics> getInitialData() {
        // No data until the first reading, which observers can tell apart from an empty list of
        // active diagnostics.
        return null;
    }

    /**
     * A diagnostic emitted before getService has produced any service is dropped by withLatestFrom
     * and never requested.
     */
    @Override
    protected void createBindings() {
        // Reads every diagnostic of the module, as CMBTWrapper does for metadata; each answer
        // recomputes the list.
        cmbtWrapper.getAllDiagnostics()
                .flatMapIterable(it -> it)
                .withLatestFrom(cmbtAccess.getService(), (it, service) -> new Pair<>(it, service))
                .subscribe(pair -> pair.second.requestValueForDiagnostic(pair.first, new CMBTListenerWithError<CMBTDiagnostic>() {
                    @Override
                    public void onNext(CMBTDiagnostic diagnostic) {
                        // A new reading under an existing name replaces the old one and keeps its
                        // place in the iteration order.
                        readDiagnostics.put(diagnostic.getName(), diagnostic);
                        onDataChanged();
                    }

                    @Override
                    public void onError(CMBTError cmbtError) {
                        // Errors are only logged; any earlier reading for that diagnostic stays in
                        // the map.
                        Utils.loge("VehicleDiagnosticsStateModel " + cmbtError);
                    }
                }));
    }

    /**
     * A diagnostic is active while its value is not 0. Null until a diagnostic has been read.
     */
    private List<Diagnostics> getActiveDiagnostics() {
        if (readDiagnostics.isEmpty()) {
            return null;
        }
        List<Diagnostics> active = new ArrayList<>();
        for (CMBTDiagnostic diagnostic : readDiagnostics.values()) {
            // Example: readings A=0 and B=3 give a list holding only B; if every reading is 0 the
            // result is an empty list, not null.
            if (diagnostic.getValue() != 0) {
                active.add(new Diagnostics(diagnostic.getName(), null));
            }
        }
        return active;
    }

}
