package com.didi.sdk.map.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Helpers for the parking/door element icons: which resolution of icon URL to take, and scaling a
 * loaded bitmap.
 */
public class MapElementUtil {
    /** True on screens of 3x density and above (xxhdpi). */
    public static boolean isUseResolution3xUrl(Context context) {
        return context != null && context.getResources().getDisplayMetrics().density >= 3f;
    }

    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        // Null, or a target size of zero or less, returns the bitmap as it is.
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: 100x50 to 60x60
        // scales by 0.6 and 1.2.
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
