package com.didi.hawaii.utils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The int the string spells, or def when it is null or not a number. */
    public static int StringToInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Whether both are null or equal. */
    public static boolean areTwoStringEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
