/*
 * Read-only view of a named module property, giving its unit, numeric value and access type.
 */
package com.valberex.bluetooth.library;

public interface CMBTProperty {
    String getName();

    String getUnit();

    double getValue();

    CMAccessType getAccessType();

    /**
     * Access kinds a property can report, including an unknown kind.
     */
    enum CMAccessType {
        CMAccessTypeUnknown,
        CMAccessTypeReadOnly,
        CMAccessTypeReadWrite,
        CMAccessTypeWriteOnly
    }
}
