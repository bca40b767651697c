/*
 * Copies one server config metadata entry for a given module into a stored property; the
 * no-argument constructor serves Room and Gson.
 */
package com.valberex.bluetooth.library.internal.types;

import com.valberex.bluetooth.library.CMBTMetadata;

import io.swagger.client.model.Metadata;

/**
 * A metadata entry of the module config, for example a firmware version part.
 */
public class CMBTMetadataImp extends PropertyImp implements CMBTMetadata {

    public CMBTMetadataImp() {
    }

    public CMBTMetadataImp(Metadata metadata, String moduleSerial) {
        this.moduleSerial = moduleSerial;
        this.name = metadata.getName();
        setUnit(metadata.getUnit());
        // Without a multiplier the default 1.0 stays, so the value equals the raw register field.
        if (metadata.getMultiplier() != null) {
            setMultiplier(metadata.getMultiplier());
        }
        setReadInfo(metadata.getReadInfo());
        setWriteInfo(metadata.getWriteInfo());
    }
}
