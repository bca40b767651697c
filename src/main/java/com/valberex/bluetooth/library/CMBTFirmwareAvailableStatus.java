/*
 * States reported when asking whether a firmware update exists for a module.
 */
package com.valberex.bluetooth.library;

public enum CMBTFirmwareAvailableStatus {
    MODULE_FIRMWARE_UPDATE_INFO_REQUESTED,
    UPDATE_AVAILABLE,
    NO_UPDATE_AVAILABLE
}
