package com.valberex.bluetooth.library.internal.types;

import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.internal.system.Util;

import io.swagger.client.model.RegistryDataParseInfo;

import java.util.Objects;

/**
 * A value of the module described by the server config. readInfo says in which register and at
 * which bits the value is read, writeInfo where it is written; either may be null. The value is
 * the raw register field times the multiplier. Fields are public or have getters and setters
 * because Room (PropertiesDao_Impl) and Gson (the cached config) fill them.
 */
public abstract class PropertyImp implements CMBTProperty {

    public String moduleSerial;
    public String name;
    private RegistryDataParseInfo readInfo;
    private RegistryDataParseInfo writeInfo;
    private String unit;
    private double multiplier = 1.0;
    private double value;
    /**
     * The value written by CMBTService.updateCharacteristic(characteristic, listener), for write-only
     * properties such as a reset request.
     */
    private long writeOnlyValue;

    /**
     * Sets the value from a register read or notified for this property's read register.
     *
     * @return this property, with its new value
     */
    public PropertyImp update(RegistryEntry registryEntry) {
        long raw = Util.calculateLongValueFromByteBuffer(registryEntry.getValue(),
                readInfo.getCalculation(),
                readInfo.getType() == RegistryDataParseInfo.TypeEnum.SIGNED);
        setValue(toValue(raw));
        return this;
    }

    /**
     * Converts a raw register field to the property's value.
     */
    protected double toValue(long raw) {
        return raw * multiplier;
    }

    /**
     * The register whose frames carry this property: the read register, or the write register for
     * a write-only property. Registry cache entries and notifications are keyed by it.
     */
    public String getByteId() {
        if (hasRegistry(readInfo)) {
            return readInfo.getRegistryId();
        }
        if (hasRegistry(writeInfo)) {
            return writeInfo.getRegistryId();
        }
        return "";
    }

    public boolean readable() {
        return Util.readable(getAccessType());
    }

    @Override
    public CMAccessType getAccessType() {
        boolean read = hasRegistry(readInfo);
        boolean write = hasRegistry(writeInfo);
        if (read && write) {
            return CMAccessType.CMAccessTypeReadWrite;
        } else if (read) {
            return CMAccessType.CMAccessTypeReadOnly;
        } else if (write) {
            return CMAccessType.CMAccessTypeWriteOnly;
        }
        return CMAccessType.CMAccessTypeUnknown;
    }

    private static boolean hasRegistry(RegistryDataParseInfo info) {
        return info != null && info.getRegistryId() != null;
    }

    /**
     * Identifies the property for equals and hashCode: module serial and name.
     */
    protected String getUniqueId() {
        return moduleSerial + ":" + name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getModuleSerial() {
        return moduleSerial;
    }

    public RegistryDataParseInfo getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(RegistryDataParseInfo readInfo) {
        this.readInfo = readInfo;
    }

    public RegistryDataParseInfo getWriteInfo() {
        return writeInfo;
    }

    public void setWriteInfo(RegistryDataParseInfo writeInfo) {
        this.writeInfo = writeInfo;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public long getWriteOnlyValue() {
        return writeOnlyValue;
    }

    public void setWriteOnlyValue(long writeOnlyValue) {
        this.writeOnlyValue = writeOnlyValue;
    }

    /**
     * The value is left out, so a property stays the same key in listener maps while its value
     * changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(getUniqueId(), ((PropertyImp) o).getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getUniqueId());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "moduleSerial='" + moduleSerial + '\'' +
                ", name='" + name + '\'' +
                ", unit='" + unit + '\'' +
                ", value=" + value +
                ", access=" + getAccessType() +
                '}';
    }
}
