/*
 * Holds the destination address text, null at first. Strings are immutable, so clone returns the
 * same reference.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class RouteCalculationAddressModel extends Model<String> {

    @Override
    protected String clone(String original) {
        return original;
    }

    @Override
    protected String getInitialData() {
        return null;
    }
}
