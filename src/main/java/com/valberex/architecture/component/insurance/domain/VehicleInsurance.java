package com.valberex.architecture.component.insurance.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

import java.util.List;

/**
 * Insurance of the user's vehicle: the insured period and the packages that can be bought.
 */
public class VehicleInsurance extends BaseDomain {

    /**
     * Epoch milliseconds.
     */
    private long startDate;

    /**
     * Epoch milliseconds.
     */
    private long expiryDate;

    private List<VehicleInsurancePackage> availablePackages;

    public long getStartDate() {
        return startDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public List<VehicleInsurancePackage> getAvailablePackages() {
        return availablePackages;
    }
}
