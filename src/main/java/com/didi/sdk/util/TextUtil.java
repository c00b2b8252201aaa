package com.didi.sdk.util;

/**
 * Text checks shared by the modules.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Null and length zero both count as empty; whitespace-only text does not.
        return text == null || text.length() == 0;
    }
}
