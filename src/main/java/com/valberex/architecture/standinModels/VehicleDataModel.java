/*
 * A Model holding one Double that starts as null; clone returns a separate boxed Double with the
 * same value, or null for null.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.Model;

// TODO: Refactor where needed.
@Deprecated
public class VehicleDataModel extends Model<Double> {

    @Override
    protected Double clone(Double data) {
        if (data == null) {
            return null;
        } else {
            return data.doubleValue();
        }
    }

    @Override
    protected Double getInitialData() {
        return null;
    }

}
