/*
 * Gathers static helpers used across the library. They cover hex conversion, a salted SHA-1 hash,
 * decoding fields of a version byte array, reading and writing register values through short text
 * formulas, scan record checks, and network, Bluetooth and thread checks. bytesToLong and
 * mapNewValueOntoRegistry share one formula format: terms like "[i]&0xMM", optionally followed by
 * "<<n" or ">>n", joined by "+". Both read the byte index at character 1, the mask at characters 6
 * to 7 and the shift from character 10, so every term must keep that layout.
 */
package com.valberex.bluetooth.library.internal.system;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.internal.types.ScanRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Util {
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Reads two hex digits per byte, high digit first. For example, "0A1F" gives {0x0A, 0x1F}, so
     * the string is expected to have an even length.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static String bytesToHex(byte[] bytes) {
        // Null in gives null out. The output is upper case, two characters per byte.
        if(bytes == null){
            return null;
        }
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The & 0xFF drops sign extension, so byte 0xAB gives index 10 and 11 ("AB") rather
            // than a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] calculateSecurityHash(byte[] publicKey){
        MessageDigest mDigester = null;
        try {
            mDigester = MessageDigest.getInstance("SHA1");
            // The hash input is the key followed by 20 bytes of 0xFF. The result is the 20-byte
            // SHA-1 digest, or null when the SHA1 algorithm is not available.
            byte[] salt = new byte[20];
            Arrays.fill(salt, (byte) 0xFF);
            return mDigester.digest( concat(publicKey,salt) );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies a and then b into a new array sized for both.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        int aLen = a != null ? a.length : 0;
        int bLen = b != null ? b.length : 0;
        byte[] result = new byte[aLen + bLen];

        if (a == null)
            return result;

        System.arraycopy(a, 0, result, 0, aLen);

        if (b == null)
            return result;

        System.arraycopy(b, 0, result, aLen, bLen);

        return result;
    }

    /**
     * Packs the first three bytes big-endian as unsigned values. For example, {1, 2, 3} gives
     * 0x010203 = 66051.
     */
    public static int STMVersion(byte[] versionNumber) {
        int returnme = (versionNumber[0] & 0xFF) << 16;
        returnme +=((versionNumber[1] & 0xFF) << 8);
        returnme += (versionNumber[2] & 0xFF);
        return returnme;
    }

    public static int FMType(byte[] versionNumber) {
        return versionNumber[3] & 0xFF;
    }

    public static int NrfBlVersion(byte[] versionNumber) {
        // Unlike the readers around it, this one does not mask with 0xFF, so a byte above 0x7F
        // comes back negative.
        return versionNumber[5];
    }

    public static boolean isBleModule(byte[] versionNumber){
        // Byte 7 equal to 1 marks a BLE module, so the array needs at least 8 bytes.
        return (versionNumber[7] & 0xFF) == 1;
    }

    /**
     * Signed mode treats any raw value above half of the all-ones value as negative. For a
     * one-byte register with "[0]&0xFF", the limit is 255, and a raw 200 exceeds 127, giving (255
     * - 200) * -1 = -55.
     */
    public static long calculateLongValueFromByteBuffer(byte[] mRegister, String calculation, boolean useSigned) {
        long ret = bytesToLong(mRegister, calculation);

        if(!useSigned) {
            return ret;
        }

        byte[] limit = new byte[mRegister.length];
        Arrays.fill(limit, (byte) 0xFF);
        long limitL = bytesToLong(limit,calculation);

        if (ret > limitL / 2) {
            return (limitL - ret) * -1;
        }

        return ret;
    }

    /**
     * Each term masks one byte, shifts it and adds it to the sum. For example, "[1]&0xFF<<8 +
     * [0]&0xFF" on {0x34, 0x12} gives 0x12 << 8 plus 0x34, which is 0x1234.
     */
    public static long bytesToLong(byte[] mRegister, String calculation) {

        long ret = 0;
        // Spaces are removed first so the fixed character offsets line up.
        String[] calculations = calculation.replace(" ","").split("\\+");
        for(String thisCalc: calculations)
        {
            int index = getByteIndexFromCalculation(thisCalc);
            byte thisRes = mRegister[index];

            int mask = Integer.parseInt(thisCalc.substring(6,8), 16);
            int shifter;

            if(!thisCalc.contains("<<") && !thisCalc.contains(">>")) {
                shifter = 0;
            } else {
                shifter = Integer.parseInt(thisCalc.substring(10,thisCalc.length()));
            }


            // The byte is sign-extended to int before masking, so the mask also clears the upper
            // bits. With 0xFF, a byte of 0x80 to 0xFF therefore stays positive.
            long thisResL = thisRes & mask;
            if(thisCalc.contains("<<")){
                thisResL = thisResL << shifter;
            } else if (thisCalc.contains(">>")) {
                thisResL = thisResL >> shifter;
            }

            ret +=  thisResL;

        }
        return ret;
    }

    /**
     * Only the single character after "[" is read, so a term can address bytes 0 to 9 only.
     */
    private static int getByteIndexFromCalculation(String calculation) {
        char c = calculation.charAt(1);
        return Integer.parseInt(String.valueOf(c));
    }

    /**
     * Changes registry in place and returns it. Bits outside the mask are kept. A ">>n" term
     * writes newValue << n, a "<<n" term writes newValue >> n, and any other term writes newValue
     * unshifted; the byte cast keeps only
     * the low 8 bits. For example, "[0]&0x0F" with register 0xA5 and value 3 gives 0xA0 + 3 =
     * 0xA3.
     */
    public static byte[] mapNewValueOntoRegistry(long newValue, byte[] registry, String calculation) {
        String[] calculations = calculation.replace(" ","").split("\\+");
        for(String thisCalc: calculations)
        {
            int index = getByteIndexFromCalculation(thisCalc);
            long shifted = thisCalc.contains("<<")
                    ? newValue >> Integer.parseInt(thisCalc.substring(10, thisCalc.length()))
                    : newValue << getShifterFromCalculation(thisCalc);
            registry[index] = (byte) (shifted
                    + (getMaskFromCalculation(thisCalc) & registry[index]));
        }
        return registry;
    }

    /**
     * Returns the complement of the term's mask, so ANDing with it keeps the register bits outside
     * the mask. Only the low 8 bits survive the caller's byte cast.
     */
    private static int getMaskFromCalculation(String calculation) {
        int mask = Integer.parseInt(calculation.substring(6, 8), 16);
        return ~mask;
    }

    /**
     * Only a ">>" term yields a shift here. A "<<" term is handled by the caller as a right shift
     * instead.
     */
    private static int getShifterFromCalculation(String calculation) {
        int shifter;
        if(calculation.contains(">>")) {
            shifter = Integer.parseInt(calculation.substring(10,calculation.length()));
        } else {
            shifter = 0;
        }
        return shifter;
    }

    /**
     * Returns milliseconds since the epoch.
     */
    public static long getNow() {
        return new Date().getTime();
    }

    /**
     * The generic ID is consulted only when no data exists under the Valberex ID. The method
     * returns null when neither ID is present.
     */
    public static byte[] getValberexManufacturerSpecificDataFromScanRecord(ScanRecord scanRecord) {
        byte[] moduleData = scanRecord.getManufacturerSpecificData(CMInternalConstants.VALBEREX_MANUFACTURER_ID);
        if (moduleData != null) {
            return moduleData;
        } else {
            return scanRecord.getManufacturerSpecificData(CMInternalConstants.GENERIC_MANUFACTURER_ID);
        }
    }

    /**
     * Returns lowercase hex, so {0xAB, 0x01} gives "ab01". Null stays null.
     */
    public static String getChipIdFromBytes(byte[] value) {
        if(value == null) {
            return null;
        }
        return Util.bytesToHex(value).toLowerCase();
    }

    /**
     * A record counts as supported when it carries manufacturer data under either ID.
     */
    public static boolean isSupportedDevice(ScanRecord scanRecord) {
        return scanRecord != null && getValberexManufacturerSpecificDataFromScanRecord(scanRecord) != null ;
    }



    /**
     * For example, data "1234" gives "F0CC011234000000".
     */
    public static String getFullChecksum(String data) {
        return CMInternalConstants.CHECKSUM_PREFIX + data + CMInternalConstants.CHECKSUM_SUFFIX;
    }

    /**
     * Performs a blocking DNS lookup, so it must not run on the main thread. Resolves the host of
     * the app's com.valberex.baseurl meta-data (the application is found through ActivityThread,
     * as no context is passed in). Returns false when that host or the setting cannot be had.
     */
    public static boolean haveInternet() {
        try{
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return false;
            }
            String baseUrl = metaData.getString("com.valberex.baseurl");
            if (baseUrl == null) {
                return false;
            }
            // An InetAddress never equals a String, so this returns true once the lookup resolves.
            // A failed lookup throws UnknownHostException instead, which the catch below turns
            // into false.
            return !InetAddress.getByName(Uri.parse(baseUrl).getHost()).equals("");
        }catch (UnknownHostException | ReflectiveOperationException | PackageManager.NameNotFoundException e){
            return false;
        }
    }

    public static boolean bluetoothEnabled() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false both when the device has no adapter and when the adapter is off.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public static void checkRunningOnMainThread() {
        // Throws when called on the main looper's thread, so a caller can guard blocking network
        // work with it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("Network on main thread");
        }
    }

    public static boolean readable(CMBTProperty.CMAccessType accessType) {
        // Any other access type, including null, counts as not readable.
        return accessType == CMBTProperty.CMAccessType.CMAccessTypeReadOnly || accessType == CMBTProperty.CMAccessType.CMAccessTypeReadWrite;
    }

    /**
     * Fails the stream with a TimeoutException when no first item arrives within 10 seconds of
     * subscribing. The delayed empty source signals that timeout when it completes.
     */
    public static <T> ObservableTransformer<T, T> timeoutOnce() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                final Observable<Object> timeout = Observable.empty().delay(10, TimeUnit.SECONDS);

                return upstream
                        .timeout(timeout, o -> {
                            // Returning a source that never signals means that after the first
                            // item, no later item can time out.
                            return Observable.never();
                        });

            }
        };
    }
}
