package com.valberex.architecture.component.insurance.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * A package that can be bought through its "buy" link.
 */
public class VehicleInsurancePackage extends BaseDomain {

    private int costInEuroCents;

    private int durationInMonths;

    public int getCostInEuroCents() {
        return costInEuroCents;
    }

    public int getDurationInMonths() {
        return durationInMonths;
    }
}
