package com.valberex.architecture.component.user.repository.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * The user's vehicle: the module's chip id (its Bluetooth serial), the name the user gave it, the
 * latest cloud data, and links such as self, image, update-image, location, data, faq and
 * insurance.
 */
public class UserVehicle extends BaseDomain {

    private String chipId;

    private String name;

    private VehicleCloudData data;

    public UserVehicle(String chipId) {
        this.chipId = chipId;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VehicleCloudData getData() {
        return data;
    }
}
