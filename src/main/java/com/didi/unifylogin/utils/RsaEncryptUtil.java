package com.didi.unifylogin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts sensitive request values with the passport's RSA public key, used while
 * LoginPreferredConfig.isSensitiveInfoEncrypt() is on. The key is the app's (Base64 X.509 in
 * the string resource login_unify_rsa_public_key); without a key nothing is encrypted and null is
 * returned.
 */
public class RsaEncryptUtil {

    public static String getRSAData(Context context, String data) {
        if (data == null || context == null) {
            return null;
        }
        // The key is looked up by name among the app's resources. An id of 0 means the app defines
        // no such string.
        int keyId = context.getResources().getIdentifier("login_unify_rsa_public_key", "string", context.getPackageName());
        String key = keyId == 0 ? null : context.getString(keyId);
        if (TextUtils.isEmpty(key)) {
            LoginLog.write("RsaEncryptUtil", "no public key");
            return null;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding caps the data at the key size minus 11 bytes. For a 2048-bit key
            // that is 256 - 11 = 245 bytes of UTF-8.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a bad key or data too long, returns null, the same as a missing
            // key.
            LoginLog.write("RsaEncryptUtil", "encrypt failed: " + e.getMessage());
            return null;
        }
    }
}
