/*
 * Converts a register frame from its read layout to its write layout, using the device
 * configuration to find the fields that belong to it. The public translate collects every
 * read-write property from the config. For each property whose read register id equals the frame's
 * id, it extracts the field with the read calculation and places it into a fresh output array with
 * the write calculation. The private helpers split that work into a read step and a map step.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.types.PropertyImp;
import com.valberex.bluetooth.library.internal.types.RegistryEntry;

import java.util.ArrayList;

class ReadWriteTranslator {

    public static byte[] translate(RegistryEntry inputRegistry, CMBTConfigImp config, CMBTLogger logger) {
        logger.debugInternal("SORT FOR WRITE INPUT " + Util.bytesToHex(inputRegistry.getValue()));
        ArrayList<PropertyImp> allWritableProperties = new ArrayList<>();
        // The output starts as zeros of the input's length, and every matching property writes
        // into this same array. Bytes that no matched property writes stay zero.
        byte[] outputBytes = new byte[inputRegistry.getValue().length];

        for (PropertyImp c : config.getCharacteristics()) {
            if (c.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeReadWrite)
                allWritableProperties.add(c);
        }
        // Settings may be absent from the config and are skipped when null. Characteristics,
        // metadata and diagnostics are read without that check.
        if (config.getSettings() != null)
        for (PropertyImp c : config.getSettings()) {
            if (c.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeReadWrite)
                allWritableProperties.add(c);
        }

        for (PropertyImp c : config.getMetadata()) {
            if (c.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeReadWrite)
                allWritableProperties.add(c);
        }

        for (PropertyImp c : config.getDiagnostics()) {
            if (c.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeReadWrite)
                allWritableProperties.add(c);
        }
        logger.debugInternal("SORT FOR WRITE allWritableProperties " + allWritableProperties.size());
        for (PropertyImp cc : allWritableProperties) {
            String readRegistryId = cc.getReadInfo().getRegistryId();
            String inputId = inputRegistry.getRegId();
            // Matching uses the read register id because the input is a frame in read layout, such
            // as the cached frame passed from updateProperty.
            if (readRegistryId.equals(inputId)) {
                logger.debugInternal("MATCH property = " + readRegistryId + " inputId = " + inputId + " " + cc.name);
                logger.debugInternal("read [ " + cc.getReadInfo().getRegistryId() + "] " + cc.getReadInfo().getCalculation() + " write [" + cc.getWriteInfo().getRegistryId() + "] " + cc.getWriteInfo().getCalculation());
                translate(inputRegistry.getValue(), outputBytes,
                        cc.getReadInfo().getCalculation(),
                        cc.getWriteInfo().getCalculation());
                logger.debugInternal("INPUT : " + Util.bytesToHex(inputRegistry.getValue()));
                logger.debugInternal("OTPUT : " + Util.bytesToHex(outputBytes));
            } else
                logger.debugInternal("SORT FOR WRITE NO MATCH " + readRegistryId + " != " + Util.bytesToHex(inputRegistry.getValue()));
        }

        logger.debugInternal("SORT FOR WRITE RETURNS : " + Util.bytesToHex(outputBytes));
        return outputBytes;
    }

    private static void translate(byte[] inputBytes, byte[] outputBytes, String inputFilter, String outputFilter) {
        long longInput = readValue(inputBytes, inputFilter);
        mapOntoBytes(outputBytes, longInput, outputFilter);
    }

    private static void mapOntoBytes(byte[] existingRegistry, long newValue, String calculation) {
        // The return value is dropped, so the translated value reaches outputBytes only through
        // changes this call makes to the array it is given.
        Util.mapNewValueOntoRegistry(newValue, existingRegistry, calculation);
    }

    private static long readValue(byte[] inputBytes, String inputFilter) {
        return Util.bytesToLong(inputBytes, inputFilter);
    }

}
