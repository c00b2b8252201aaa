/*
 * True for null or zero-length text.
 */
package com.didi.dimina.container.util;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
