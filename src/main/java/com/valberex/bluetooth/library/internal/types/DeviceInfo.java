/*
 * Immutable record of module identity and firmware numbers: every field is final and set once by
 * the constructor, and toString lists all six.
 */
package com.valberex.bluetooth.library.internal.types;

/**
 * What the module reports about itself after authentication. address holds the module serial,
 * which the backend calls the module id.
 */
public class DeviceInfo {

    public final String address;
    /**
     * The type, the three version numbers and the BLE flag are kept exactly as passed; nothing
     * here checks or converts them.
     */
    public final int fmType;
    public final int stmVersion;
    public final int btleVersion;
    public final int nrfBlVersion;
    public final boolean isBleModule;

    public DeviceInfo(String address, int fmType, int stmVersion, int btleVersion, int nrfBlVersion, boolean isBleModule) {
        this.address = address;
        this.fmType = fmType;
        this.stmVersion = stmVersion;
        this.btleVersion = btleVersion;
        this.nrfBlVersion = nrfBlVersion;
        this.isBleModule = isBleModule;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "address='" + address + '\'' +
                ", fmType=" + fmType +
                ", stmVersion=" + stmVersion +
                ", btleVersion=" + btleVersion +
                ", nrfBlVersion=" + nrfBlVersion +
                ", isBleModule=" + isBleModule +
                '}';
    }
}
