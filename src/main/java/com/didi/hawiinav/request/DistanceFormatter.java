/*
 * Turns a meter count into Chinese display text: meters below 1000, otherwise kilometers with one
 * decimal and a trailing ".0" dropped.
 */
package com.didi.hawiinav.request;

import android.annotation.SuppressLint;

public class DistanceFormatter {

    @SuppressLint({"DefaultLocale"})
    public static String formatDistance(int meters) {
        // 25 m or less, negatives included, yields an empty string.
        if (meters <= 25) {
            return "";
        } else if (meters < 1000) {
            return meters + "米";
        } else {
            // 1500 gives "1.5公里"; 1999 rounds to "2.0", which is trimmed to "2公里".
            String kilometers = String.format("%.1f", (double)meters / 1000.0D);
            if (kilometers.endsWith(".0")) {
                kilometers = kilometers.substring(0, kilometers.length() - 2);
            }

            return kilometers + "公里";
        }
    }

    @SuppressLint({"DefaultLocale"})
    public static String formatAbsDistance(int meters) {
        String text;
        // The threshold uses the magnitude but the text keeps the sign, so -1500 gives "-1.5公里".
        if (Math.abs(meters) < 1000) {
            text = meters + "米";
        } else {
            String kilometers = String.format("%.1f", (double)meters / 1000.0D);
            if (kilometers.endsWith(".0")) {
                kilometers = kilometers.substring(0, kilometers.length() - 2);
            }

            text = kilometers + "公里";
        }

        return text;
    }
}
