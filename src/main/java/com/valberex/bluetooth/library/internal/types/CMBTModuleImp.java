package com.valberex.bluetooth.library.internal.types;

import com.valberex.bluetooth.library.CMBTModule;

import java.util.Objects;

/**
 * A module seen in a scan or stored in the module table. The serial identifies it; the address is
 * the Bluetooth address it was last seen at and may be null until a scan finds it.
 */
public class CMBTModuleImp implements CMBTModule {

    public String serial;
    public String name;
    public String address;

    public CMBTModuleImp(String name, String serial, String address) {
        this.name = name;
        this.serial = serial;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    /**
     * Modules are the same when their serials are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(serial, ((CMBTModuleImp) o).serial);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(serial);
    }

    @Override
    public String toString() {
        return "CMBTModuleImp{" +
                "serial='" + serial + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
