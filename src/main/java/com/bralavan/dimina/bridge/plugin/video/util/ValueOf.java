/*
 * Converts any object's string form into a long or int, returning a default when the input is null
 * or cannot be parsed. Text containing a dot is cut at its last dot before parsing, so "12.9"
 * gives 12, with no rounding.
 */
package com.bralavan.dimina.bridge.plugin.video.util;

public class ValueOf {
    public static long toLong(Object number, long defaultValue) {
        if (null == number) {
            return defaultValue;
        }
        long longValue = defaultValue;
        try {
            String numberText = number.toString().trim();
            // With more than one dot, only the text after the last dot is dropped: "3.5.7" becomes
            // "3.5", which fails to parse, so the default is returned.
            if (numberText.contains(".")) {
                longValue = Long.valueOf(numberText.substring(0, numberText.lastIndexOf(".")));
            } else {
                longValue = Long.valueOf(numberText);
            }
        } catch (Exception e) {
        }
        // Any parse failure, overflow included, leaves the default in place.
        return longValue;
    }

    /**
     * Uses 0 as the default, so "abc" and null both give 0.
     */
    public static long toLong(Object number) {
        return toLong(number, 0);
    }

    public static int toInt(Object number, int defaultValue) {
        if (null == number) {
            return defaultValue;
        }
        int intValue = defaultValue;
        try {
            String numberText = number.toString().trim();
            if (numberText.contains(".")) {
                intValue = Integer.valueOf(numberText.substring(0, numberText.lastIndexOf(".")));
            } else {
                intValue = Integer.valueOf(numberText);
            }
        } catch (Exception e) {
        }
        return intValue;
    }

    public static int toInt(Object number) {
        return toInt(number, 0);
    }
}
