package com.valberex.architecture.component.navigation.domain;

import com.valberex.architecture.component.shared.LatLng;

/**
 * A destination suggestion: the address text and its position.
 */
public class MyAddress {

    private String address;
    private LatLng position;

    public MyAddress(String address, LatLng position) {
        this.address = address;
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The suggestion list shows this text.
     */
    @Override
    public String toString() {
        return address;
    }
}
