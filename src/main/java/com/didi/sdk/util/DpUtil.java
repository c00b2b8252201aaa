/*
 * Converts dp to whole screen pixels using the context's display density.
 */
package com.didi.sdk.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DpUtil {

    private DpUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up: 3dp at density 1.5 gives 4.5 + 0.5, so 5
        // pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
