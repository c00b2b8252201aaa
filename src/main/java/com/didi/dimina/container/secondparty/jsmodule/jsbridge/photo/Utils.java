/*
 * Converts dp to pixels with the context's density, rounding to the nearest pixel: 10dp at density
 * 2.625 is 26.25, plus 0.5 gives 26.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

import android.content.Context;

class Utils {
    static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
