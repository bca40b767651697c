/*
 * Describes a module by name, address and serial; of these, only the address has a setter.
 */
package com.valberex.bluetooth.library;

public interface CMBTModule {
    String getName();

    String getAddress();

    void setAddress(String address);

    String getSerial();
}
