/*
 * Encrypts and decrypts strings with a DES cipher keyed from a string, carrying ciphertext as
 * Base64 text. encode takes the UTF-8 bytes, runs them through DES, then encodes the result as
 * Base64, and decode reverses those steps. Failures are printed as stack traces rather than
 * thrown.
 */
package com.didi.unifylogin.utils;

import com.didi.sdk.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptUtils {

    private static Key getKey(String strKey) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key string in the platform default charset and
        // throws if there are fewer than 8.
        DESKeySpec dks = new DESKeySpec(strKey.getBytes());
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = skf.generateSecret(dks);
        return securekey;
    }

    public static String encode(String key, String data) {
        // A null input gives an empty string, whereas an exception inside the try below leaves the
        // result null.
        if (data == null) {
            return "";
        }
        String encode = null;
        try {
            encode = Base64.encode(getEncCode(key, data.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    private static byte[] getEncCode(String key, byte[] datasource) {
        try {
            // A new Cipher is built for each call, so nothing is shared between calls.
            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.ENCRYPT_MODE, getKey(key));
            return c.doFinal(datasource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decode(String key, String encodeStr) {
        String decode = null;
        try {
            // If getDesCode fails and returns null, new String throws, and the catch leaves decode
            // as null.
            decode = new String(getDesCode(key, Base64.decode(encodeStr)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;
    }

    private static byte[] getDesCode(String key, byte[] decodeBase64) {
        try {
            Cipher c1 = Cipher.getInstance("DES");
            c1.init(Cipher.DECRYPT_MODE, getKey(key));
            return c1.doFinal(decodeBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
