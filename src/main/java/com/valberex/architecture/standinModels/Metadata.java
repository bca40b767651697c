package com.valberex.architecture.standinModels;

/**
 * A metadata entry of the vehicle, named after the module's metadata. The name is both the
 * identifier its value is stored under and the string resource name shown for it.
 */
public class Metadata {

    private final String uniqueIdentifier;
    private final String nameRes;

    public Metadata(String name) {
        this.uniqueIdentifier = name;
        this.nameRes = name;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getNameRes() {
        return nameRes;
    }

    @Override
    public String toString() {
        return "Metadata{" + uniqueIdentifier + "}";
    }
}
