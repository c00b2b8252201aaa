package com.didi.dimina.container.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    /**
     * A CSS colour "#RRGGBBAA" (or "#RRGGBB") → an Android colour int; {@code def} when empty or
     * unreadable.
     */
    public static int rgbaToArgb(String rgba, String def) {
        String color = TextUtils.isEmpty(rgba) ? def : rgba.trim();
        try {
            if (color.length() == 9 && color.startsWith("#")) {
                // Android wants alpha first, so "#11223380" becomes "#80112233".
                color = "#" + color.substring(7, 9) + color.substring(1, 7);
            }
            return Color.parseColor(color);
        } catch (Exception e) {
            // def must itself be a colour parseColor accepts, or its exception escapes.
            return Color.parseColor(def);
        }
    }
}
