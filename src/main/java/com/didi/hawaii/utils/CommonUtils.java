/*
 * Offers one null-or-empty test for byte arrays; the private constructor blocks instances.
 */
package com.didi.hawaii.utils;

import androidx.annotation.Keep;

@Keep
public class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isArrayEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
