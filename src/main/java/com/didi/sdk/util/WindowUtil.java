/*
 * Reads the display width in pixels from the context's resources; the context must not be null.
 */
package com.didi.sdk.util;

import android.content.Context;

/**
 * Window metrics.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
