package com.valberex.architecture.standinModels;

/**
 * One named value of a characteristic, e.g. a light or assist level setting. nameRes and imageRes
 * are resource names from the vehicle config.
 */
public class State {

    private final long value;
    private final String nameRes;
    private final String imageRes;

    public State(long value, String nameRes, String imageRes) {
        this.value = value;
        this.nameRes = nameRes;
        this.imageRes = imageRes;
    }

    public long getValue() {
        return value;
    }

    public String getNameRes() {
        return nameRes;
    }

    public String getImageRes() {
        return imageRes;
    }

    @Override
    public String toString() {
        return "State{" + value + " " + nameRes + " " + imageRes + "}";
    }
}
