package com.didi.map.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte forms of the engine's data: ints as 4 little-endian bytes, and the engine's texts, which
 * come as arrays of UTF-16 code units ended by a 0, as UTF-16LE bytes.
 */
public final class MapSerializeUtil {

    private MapSerializeUtil() {
    }

    public static byte[] intToBytes(int value) {
        // Low byte first; e.g. 0x01020304 gives the bytes 04 03 02 01.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The code units up to the first 0 (or all of them), two bytes each. */
    public static byte[] intsToBytesEndNull(int[] codes) {
        if (codes == null) {
            return new byte[0];
        }
        int n = 0;
        // Stops at the first 0, so a 0 in the middle drops the rest; an array with no 0 is taken
        // whole.
        while (n < codes.length && codes[n] != 0) {
            n++;
        }
        byte[] bytes = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // Only the low 16 bits of each int are kept.
            bytes[2 * i] = (byte) codes[i];
            bytes[2 * i + 1] = (byte) (codes[i] >> 8);
        }
        return bytes;
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_16LE);
    }
}
