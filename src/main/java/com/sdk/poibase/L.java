package com.sdk.poibase;

/**
 * Short log entry of the place, address and map code; the message is a format with its args,
 * and the lines go to PoiBaseBamaiLog.
 */
public class L {
    public static void d(String tag, String format, Object... args) {
        PoiBaseBamaiLog.d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        PoiBaseBamaiLog.i(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        PoiBaseBamaiLog.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        // Without args the format passes through unchanged, so a literal '%' in a plain message
        // never throws.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
