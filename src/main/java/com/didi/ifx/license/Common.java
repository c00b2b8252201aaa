/*
 * Static helpers for the license package: little-endian int packing, Base64 decoding, MD5 hex
 * digests, random strings, and a stream read that masks an int with a fixed value. The methods
 * share no state beyond a few static fields.
 */
package com.didi.ifx.license;

import android.util.Base64;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

class Common {

    /**
     * Reads a little-endian int from four bytes starting at offset.
     */
    static int readIntLE(byte[] in, int offset) {
        // Each byte is masked with 0xFF so sign extension does not spill into higher bits. Bytes
        // 01 02 03 04 give 0x04030201; offset+3 must be inside the array.
        return in[offset] & 0XFF | (in[offset + 1] & 0XFF) << 8 |
                (in[offset + 2] & 0XFF) << 16 | (in[offset + 3] & 0XFF) << 24;
    }

    static byte[] decodeBase64(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Reads four bytes, joins them little-endian and XORs the result with a fixed mask. Any
     * exception, including IOException, is rethrown unchanged through sneakyThrow.
     */
    static int readXoredInt(InputStream is) {
        try {
            byte[] data = new byte[4];
            is.read(data);
            return Common.readIntLE(data, 0) ^ 0x2201990;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    static long seedLong = 777855877777L;
    static long seedLongB = 65637656371231L;

    static int version = 2;

    static int mixShiftA = 67;

    static int retryLimit = 100;

    static int sizeLimit = 96;

    static int randomInt() {
        return new Random().nextInt();
    }

    static String bytesToString(byte[] bytes) {
        // Null passes through; other input is decoded with the platform default charset.
        if (bytes == null) return null;
        return new String(bytes);
    }

    static String md5Middle16(String string) {
        // Keeps hex characters 8 through 23 of the 32-character digest, giving 16 characters.
        return md5Hex(string).substring(8, 24);
    }

    static String randomAlphanumeric(int len) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // 62 equals the alphabet length, so the index stays within 0 to 61.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of the string.
     */
    static String md5Hex(String string) {

        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and the digest is always
            // 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Inverse of readIntLE: the lowest byte goes to index 0, so readIntLE(intToBytesLE(x), 0)
     * gives back x.
     */
    static byte[] intToBytesLE(int in) {
        byte[] result = new byte[4];
        result[3] = (byte) ((in >> 24) & 0xFF);
        result[2] = (byte) ((in >> 16) & 0xFF);
        result[1] = (byte) ((in >> 8) & 0xFF);
        result[0] = (byte) (in & 0xFF);
        return result;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception leaves without being declared
        // or wrapped. The return type lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
