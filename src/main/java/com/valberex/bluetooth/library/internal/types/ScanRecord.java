package com.valberex.bluetooth.library.internal.types;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The manufacturer specific data of a BLE advertisement, parsed from the raw bytes handed to
 * BluetoothAdapter.LeScanCallback. The advertisement is a run of AD structures: a length byte,
 * then a type byte and length-1 data bytes. A length of 0 ends the significant part.
 */
public class ScanRecord {

    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * Keyed by company id; the value is the data after the 2-byte company id.
     */
    private final Map<Integer, byte[]> manufacturerSpecificData;

    private ScanRecord(Map<Integer, byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Returns null for null input. A structure that runs past the end stops the parsing; what was
     * read before it is kept.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        Map<Integer, byte[]> manufacturerData = new HashMap<>();

        int currentPos = 0;
        while (currentPos < scanRecord.length) {
            int length = scanRecord[currentPos++] & 0xFF;
            if (length == 0 || currentPos + length > scanRecord.length) {
                break;
            }
            int dataLength = length - 1;
            int fieldType = scanRecord[currentPos++] & 0xFF;
            if (fieldType == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                // The company id is little-endian: bytes 0F 02 are id 0x020F.
                int manufacturerId = ((scanRecord[currentPos + 1] & 0xFF) << 8) + (scanRecord[currentPos] & 0xFF);
                manufacturerData.put(manufacturerId, Arrays.copyOfRange(scanRecord, currentPos + 2, currentPos + dataLength));
            }
            currentPos += dataLength;
        }
        return new ScanRecord(manufacturerData);
    }

    /**
     * The data advertised under the company id, or null when there is none.
     */
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }
}
