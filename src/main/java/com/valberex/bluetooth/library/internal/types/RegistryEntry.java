package com.valberex.bluetooth.library.internal.types;

import com.valberex.bluetooth.library.internal.system.Util;

import java.util.Arrays;

/**
 * One module register as it travels over the register characteristics: a frame of 10 bytes, the
 * 2-byte register id followed by 8 value bytes. The id is kept as upper-case hex ("00B2"), the
 * form Util.bytesToHex gives, and the value bytes are what the "[i]&0xMM" calculations index.
 */
public class RegistryEntry {

    public static final int REG_ID_LENGTH = 2;
    public static final int VALUE_LENGTH = 8;
    public static final int FRAME_LENGTH = REG_ID_LENGTH + VALUE_LENGTH;

    private final String regId;
    private final byte[] value;

    /**
     * Splits a frame read from or notified by the module. A short frame is padded with zeros and
     * bytes past the tenth are dropped, so the value always has 8 bytes.
     */
    public RegistryEntry(byte[] frame) {
        byte[] full = Arrays.copyOf(frame, FRAME_LENGTH);
        this.regId = Util.bytesToHex(Arrays.copyOfRange(full, 0, REG_ID_LENGTH));
        this.value = Arrays.copyOfRange(full, REG_ID_LENGTH, FRAME_LENGTH);
    }

    /**
     * regId is hex text, e.g. "F0DC"; value holds the value bytes and is kept as given.
     */
    public RegistryEntry(String regId, byte[] value) {
        this.regId = regId;
        this.value = value;
    }

    public String getRegId() {
        return regId;
    }

    /**
     * The value bytes themselves, not a copy: Util.mapNewValueOntoRegistry changes them in place.
     */
    public byte[] getValue() {
        return value;
    }

    /**
     * Builds the 10-byte frame to write to the register characteristic: id bytes, then the value
     * padded with zeros (or cut) to 8 bytes. "F0DC" with {01 00 ...} gives F0 DC 01 00 00 00 00 00
     * 00 00.
     */
    public byte[] generateRegistry() {
        byte[] frame = new byte[FRAME_LENGTH];
        byte[] id = Util.hexStringToByteArray(regId);
        System.arraycopy(id, 0, frame, 0, Math.min(id.length, REG_ID_LENGTH));
        System.arraycopy(value, 0, frame, REG_ID_LENGTH, Math.min(value.length, VALUE_LENGTH));
        return frame;
    }

    @Override
    public String toString() {
        return "RegistryEntry{" + regId + "|" + Util.bytesToHex(value) + "}";
    }
}
