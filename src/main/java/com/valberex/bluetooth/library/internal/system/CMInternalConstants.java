/*
 * Holds constants shared by the Bluetooth library: the log tag, GATT service and characteristic
 * UUIDs, string markers, manufacturer IDs for scan records, and keys and limits for stored
 * configuration.
 */
package com.valberex.bluetooth.library.internal.system;

import java.util.UUID;

public final class CMInternalConstants {
    public static final String TAG = "CMBT";

    /**
     * The custom UUIDs here and in the security group share one base and differ only in their
     * first group.
     */
    public final static UUID UUID_CHARACTERISTIC_REGISTER_NOTIFIER = UUID.fromString("0000155e-1212-efde-1523-785feabcd123");
    public final static UUID UUID_CHARACTERISTIC_REGISTER_ID = UUID.fromString("00001564-1212-efde-1523-785feabcd123");
    public final static UUID UUID_CHARACTERISTIC_REGISTER = UUID.fromString("0000155f-1212-efde-1523-785feabcd123");
    public static final UUID UUID_METRICS_SERVICE = UUID.fromString("00001554-1212-efde-1523-785feabcd123");
    /**
     * This UUID and the next use the Bluetooth SIG base UUID. 0x2A26 is the standard Firmware
     * Revision String characteristic and 0x180A the Device Information service.
     */
    public static final UUID UUID_NRF_VERSION_CHARACTERISTIC_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_AUTH = UUID.fromString("00002558-1212-efde-1523-785feabcd123");
    public static final UUID UUID_PUBLIC_KEY = UUID.fromString("00002556-1212-efde-1523-785feabcd123");
    public static final UUID UUID_PRIVATE_KEY = UUID.fromString("00002555-1212-efde-1523-785feabcd123");
    public static final UUID UUID_SECURITY_HASH = UUID.fromString("00002557-1212-efde-1523-785feabcd123");
    public static final UUID UUID_SECURITY_SERVICE = UUID.fromString("00002554-1212-efde-1523-785feabcd123");

    /**
     * Holds the same value as UUID_CHARACTERISTIC_REGISTER, but as a String rather than a UUID.
     */
    public static final String UUID_CHECKSUM_CHARACTERISTIC = "0000155f-1212-efde-1523-785feabcd123";
    public static final String STM = "STM";
    public static final String NRF_BOOTLOADER = "NRFBL";
    /**
     * Util.getFullChecksum wraps data between this prefix and CHECKSUM_SUFFIX.
     */
    public static final String CHECKSUM_PREFIX = "F0CC01";
    public static final String CHECKSUM_SUFFIX = "000000";
    public static final String REG_ID_VERSION = "FCFC";
    public static final String BLE = "BLE";
    /**
     * This is the standard Client Characteristic Configuration descriptor (0x2902).
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Util.getValberexManufacturerSpecificDataFromScanRecord looks up this ID first and falls back
     * to GENERIC_MANUFACTURER_ID.
     */
    public static final int VALBEREX_MANUFACTURER_ID = 0x020F;
    public static final int GENERIC_MANUFACTURER_ID = 0xFFFF;

    public static final String CONFIG_JSON_STORE_DATE = "CONFIG_JSON_STORE_DATE";
    public static final String CONFIG_PREFERENCES = "CONFIG_PREFRENCES";
    /**
     * Evaluates to 5,184,000, which is 60 days when read as seconds.
     */
    public static final long MAX_CONFIG_REFRESH = 60 * 60 * 24 * 60;

}
