package com.valberex.architecture.component.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes and decodes paths in the Google encoded polyline format (five decimal places). Each
 * point is stored as the difference to the previous one, so the first point is relative to 0,0.
 */
public final class PolyUtil {

    private static final double PRECISION = 1e5;

    private PolyUtil() {
    }

    /**
     * An empty string gives an empty list.
     */
    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<>();
        int[] position = {0};
        long lat = 0;
        long lng = 0;
        while (position[0] < encodedPath.length()) {
            lat += decodeValue(encodedPath, position);
            lng += decodeValue(encodedPath, position);
            path.add(new LatLng(lat / PRECISION, lng / PRECISION));
        }
        return path;
    }

    public static String encode(List<LatLng> path) {
        StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (LatLng point : path) {
            long lat = Math.round(point.latitude * PRECISION);
            long lng = Math.round(point.longitude * PRECISION);
            encodeValue(lat - lastLat, result);
            encodeValue(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    /**
     * Reads one value from position[0] on and moves position[0] past it.
     */
    private static long decodeValue(String encodedPath, int[] position) {
        long result = 0;
        int shift = 0;
        int chunk;
        // Five bits per character, least significant first; 0x20 marks that more chunks follow.
        do {
            chunk = encodedPath.charAt(position[0]++) - 63;
            result |= (long) (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        // The lowest bit is the sign: when set, the remaining bits are inverted.
        return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
    }

    private static void encodeValue(long value, StringBuilder result) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            result.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        result.append((char) (shifted + 63));
    }
}
