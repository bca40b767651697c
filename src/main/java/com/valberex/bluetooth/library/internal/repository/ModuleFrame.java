/*
 * Collects the bytes of one downloaded frame for a device serial, along with the announced byte
 * count and a flag marking the final frame. Chunks are appended with add, setByteCount and setLast
 * are set when the end marker arrives, checksumCorrect weighs the count against the bytes held,
 * and getData returns exactly byteCount bytes.
 */
package com.valberex.bluetooth.library.internal.repository;

import android.util.Log;

import java.util.ArrayList;

public class ModuleFrame {

    public ModuleFrame(String deviceSerialNumber) {
        this.deviceSerial = deviceSerialNumber;
    }

    public long id;
    /**
     * -1 means no end marker has been seen yet; getData throws until it is set.
     */
    public int byteCount = -1;
    public final String deviceSerial;
    public ArrayList<Byte> data = new ArrayList<>();
    private boolean last;

    private void add(byte byt) {
        data.add(byt);
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void add(byte[] bytes) {
        for (byte b : bytes) {
            add(b);
        }
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean getLast() {
        return last;
    }

    /**
     * Copies every held byte regardless of byteCount, so it includes any bytes past the count.
     */
    byte[] getDataHack() {

        byte[] data2 = new byte[data.size()];

        for (int i = 0 ; i < data.size() ; i++) {
            data2[i] = data.get(i);
        }

        return  data2;
    }

    byte[] getData() {

        if (byteCount == -1) throw new RuntimeException("DTC set byteCount before getData");

        if (byteCount == 0) throw new RuntimeException("No data");

        Byte[] data2 = new Byte[byteCount];

        try {
            // Math.min keeps subList in range when fewer bytes arrived than announced; missing
            // positions stay null, unboxing them below throws, and the catch logs it and leaves a
            // zero byte.
            data2 = data.subList(0, Math.min(byteCount, data.size())).toArray(data2);
        } catch (Exception e) {
            Log.e("CMBT", "DTC getData ex data size " + data.size() + " byteCount = " + byteCount + "\n > " + e);
        }

        byte[] data3 = new byte[byteCount];

        for (int i = 0 ; i < byteCount ; i++) {
            try {
                data3[i] = data2[i];
            } catch (Exception e) {
                Log.d("CMBT", "DTC getData: " + e);
            }
        }

        return  data3;
    }

    public boolean checksumCorrect() {
        // only compares the announced byte count with the amount of received data
        boolean ok = byteCount <= data.size();

        if (!ok) {
            Log.e("CMBT", "DTC checksumCorrect FAIL: byteCount = "+ byteCount + " data.size = " + data.size());
        }

        return ok;
    }
}
