/* Stand-in for the native map SDK's host adapter: holds the device fingerprint the host would set, or one made per install run. */
package com.didi.map.alpha.adapt;

import java.util.UUID;

public final class MapUtil {
    private static volatile String ddfp;

    private MapUtil() {
    }

    public static void setDDFP(String value) {
        ddfp = value;
    }

    public static String getDDFP() {
        if (ddfp == null) {
            ddfp = UUID.randomUUID().toString().replace("-", "");
        }
        return ddfp;
    }
}
