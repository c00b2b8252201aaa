package com.telvevan.common.tracesdk;

import android.content.Context;

/**
 * Identity of the traced user: the uid the host set, or "" when none.
 */
public class TraceUtils {
    private static volatile String sUid = "";

    public static void setUid(String uid) {
        // Null is stored as "", so getUid never returns null.
        sUid = uid == null ? "" : uid;
    }

    public static String getUid(Context context) {
        return sUid;
    }
}
