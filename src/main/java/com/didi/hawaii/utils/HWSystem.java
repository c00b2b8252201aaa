package com.didi.hawaii.utils;

import android.content.Context;

/** Clock and host facts the map SDK reads. */
public final class HWSystem {

    private static volatile Context sContext;

    private HWSystem() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String getPackageName() {
        Context context = sContext;
        return context == null ? "" : context.getPackageName();
    }

    /** The analytics id of this install. */
    public static String getOmegaId() {
        return com.didichuxing.omega.sdk.Omega.getOmegaId();
    }
}
