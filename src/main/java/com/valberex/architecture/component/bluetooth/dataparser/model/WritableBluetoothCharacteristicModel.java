/*
 * Model holding a list of strings; it starts out empty rather than null.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import com.valberex.architecture.component.shared.model.Model;

import java.util.ArrayList;
import java.util.List;

public class WritableBluetoothCharacteristicModel extends Model<List<String>> {

    @Override
    protected List<String> clone(List<String> data) {
        // Makes a shallow copy: the list is new, but the strings are shared. data must not be
        // null.
        return new ArrayList<>(data);
    }

    @Override
    protected List<String> getInitialData() {
        return new ArrayList<>();
    }

}
