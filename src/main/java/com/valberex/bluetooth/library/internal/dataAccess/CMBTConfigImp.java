/*
 * Converts a BluetoothConfig returned by the config service into four lists of local wrappers:
 * characteristics, metadata, vehicle settings and diagnostics. Each wrapper is built from its
 * model entry together with the device serial. The package-private constructor does all the
 * conversion; afterwards the object is a plain holder whose getters and setters pass the lists by
 * reference. equals and hashCode take all four lists and the serial, so two configs match only
 * when every list holds equal items in the same order.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;

import io.swagger.client.model.BluetoothConfig;
import io.swagger.client.model.Characteristic;
import io.swagger.client.model.Diagnostics;
import io.swagger.client.model.Metadata;
import io.swagger.client.model.RegistryDataParseInfo;
import io.swagger.client.model.VehicleSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class CMBTConfigImp {

    /**
     * Serial of the device this config belongs to; the constructor passes the same value into
     * every wrapper it creates, so each property carries its module.
     */
    private String deviceSerial;

    /**
     * Collection of characteristics configurations
     */
    private ArrayList<CMBTCharacteristicImp> characteristics;

    /**
     * Collection of metadata configurations
     */
    private ArrayList<CMBTMetadataImp> metadata;

    /**
     * Collection of vehicle setting configurations
     */
    private ArrayList<CMBTSettingImp> settings;

    /**
     * Collection of DTC configuration
     */
    private ArrayList<CMBTDiagnosticsImp> diagnostics;

    /**
     * Leaves all four lists and the serial null; they stay null until the setters fill them.
     */
    public CMBTConfigImp() {

    }

    /**
     * Each section of the response is optional, and a null section yields an empty list rather
     * than null. For example, a response with three characteristics and nothing else gives a
     * characteristics list of size 3 and empty metadata, settings and diagnostics lists.
     */
    CMBTConfigImp(BluetoothConfig config, String deviceSerial) {
        this.deviceSerial = deviceSerial;
        characteristics = new ArrayList<>();

        if (config.getCharacteristics() != null) {
            for (Characteristic characteristic : config.getCharacteristics()) {
                characteristics.add(new CMBTCharacteristicImp(characteristic, deviceSerial));
            }
        }

        metadata = new ArrayList<>();
        if (config.getMetadata() != null) {
            // The loop variable shadows the metadata field, so the field must be reached through
            // this.metadata.
            for (Metadata metadata : config.getMetadata()) {
                this.metadata.add(new CMBTMetadataImp(metadata, deviceSerial));
            }
        }

        settings = new ArrayList<>();
        if (config.getVehicleSettings() != null) {
            for (VehicleSetting setting : config.getVehicleSettings()) {
                settings.add(new CMBTSettingImp(setting, deviceSerial));
            }
        }

        diagnostics = new ArrayList<>();
        if (config.getDiagnostics() != null) {
            // Same shadowing as above: the loop variable hides the diagnostics field, hence
            // this.diagnostics.
            for (Diagnostics diagnostics : config.getDiagnostics()) {
                this.diagnostics.add(new CMBTDiagnosticsImp(diagnostics, deviceSerial));
            }
        }

    }

    /**
     * Builds the write-only torque reset request characteristic.
     *
     * @return list holding the torque reset characteristic
     */
    private Collection<CMBTCharacteristicImp> tempPatchWriteChars() {
        ArrayList<CMBTCharacteristicImp> result = new ArrayList<>();

        CMBTCharacteristicImp torqueClearFlag = new CMBTCharacteristicImp();
        torqueClearFlag.name = "torque_reset_request";
        torqueClearFlag.setUnit("integer");
        torqueClearFlag.setMultiplier(1.0);
        // The parse info is filled through its fluent setters, whose returned instance is ignored;
        // the same object is then attached as the write info.
        RegistryDataParseInfo info = new RegistryDataParseInfo();
        info.calculation("[2] & 0xFF");
        info.type(RegistryDataParseInfo.TypeEnum.UNSIGNED);
        info.registryId("00B2");
        torqueClearFlag.setWriteInfo(info);
        torqueClearFlag.setWriteOnlyValue((long) 1);
        result.add(torqueClearFlag);

        return result;
    }

    /**
     * Method for accessing list of characteristics.
     *
     * @return Return list of characteristics.
     */
    public ArrayList<CMBTCharacteristicImp> getCharacteristics() {
        // Returns the internal list itself, so changes made through it alter this config.
        return characteristics;
    }

    /**
     * Method for setting characteristics
     *
     * @param characteristics - New list of characteristics.
     */
    public void setCharacteristics(ArrayList<CMBTCharacteristicImp> characteristics) {
        // Stores the list as given, without copying; a null argument is kept as null.
        this.characteristics = characteristics;
    }

    /**
     * Method for accessing the metadata list
     *
     * @return Return list of metadata's.
     */
    public ArrayList<CMBTMetadataImp> getMetadata() {
        return metadata;
    }

    /**
     * Method for setting metadata.
     *
     * @param metadata - New list of metadata.
     */
    public void setMetadata(ArrayList<CMBTMetadataImp> metadata) {
        this.metadata = metadata;
    }

    /**
     * Method for acessing the vehicle settings list
     *
     * @return list of vehicle settings
     */
    public ArrayList<CMBTSettingImp> getSettings() {
        return settings;
    }

    /**
     * Method for setting the vehicle settings
     *
     * @param settings - New list of vehicle settings
     */
    public void setSettings(ArrayList<CMBTSettingImp> settings) {
        this.settings = settings;
    }

    public ArrayList<CMBTDiagnosticsImp> getDiagnostics() {
        return diagnostics;
    }

    public void setDiagnostics(ArrayList<CMBTDiagnosticsImp> diagnostics) {
        this.diagnostics = diagnostics;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CMBTConfigImp that = (CMBTConfigImp) o;
        // Lists are compared with ArrayList.equals, which checks size and element equality in
        // order, so the same items in another order make the configs unequal.
        return diagnostics.equals(that.diagnostics) &&
                characteristics.equals(that.characteristics) &&
                metadata.equals(that.metadata) &&
                settings.equals(that.settings) &&
                deviceSerial.equals(that.deviceSerial);
    }

    @Override
    public int hashCode() {

        // Hashes the same five fields that equals compares, so equal configs get equal hash codes.
        return Objects.hash(diagnostics, characteristics, metadata, settings, deviceSerial);
    }
}
