package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

public class UiUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 rather than 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Colour strings from the server may come without the leading '#'; adds it so that
     * parseColor can read them. Null or empty stays as it is.
     */
    public static String safeParseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        // Surrounding spaces are dropped: " FF8800 " becomes "#FF8800".
        String trimmed = color.trim();
        return trimmed.startsWith("#") ? trimmed : "#" + trimmed;
    }
}
