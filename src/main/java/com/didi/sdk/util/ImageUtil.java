package com.didi.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Bitmap scaling.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Scales the bitmap into a width x height bitmap. CENTER_CROP fills the target and crops the
     * overflow; any other type stretches it. With recycle the source is recycled when a new bitmap
     * was made.
     */
    public static Bitmap scale(Bitmap source, float width, float height, ImageView.ScaleType scaleType, boolean recycle) {
        // Sizes are rounded and kept at least 1 because createBitmap rejects a zero size. A width
        // of 0.4 becomes 1.
        int w = Math.max(1, Math.round(width));
        int h = Math.max(1, Math.round(height));
        // When no scaling is needed, the same object is returned, not a copy, and recycle is
        // ignored.
        if (source == null || (source.getWidth() == w && source.getHeight() == h)) {
            return source;
        }
        Matrix matrix = new Matrix();
        float sx = (float) w / source.getWidth();
        float sy = (float) h / source.getHeight();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // The larger factor makes the image cover both sides. For 200x100 into 100x100, sx=0.5
            // and sy=1, so s=1, and the shift is (100-200)/2 = -50 in x.
            float s = Math.max(sx, sy);
            matrix.setScale(s, s);
            matrix.postTranslate((w - source.getWidth() * s) / 2f, (h - source.getHeight() * s) / 2f);
        } else {
            matrix.setScale(sx, sy);
        }
        // A source with no config falls back to ARGB_8888.
        Bitmap result = Bitmap.createBitmap(w, h, source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig());
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source is recycled only after it has been drawn into the result.
        if (recycle) {
            source.recycle();
        }
        return result;
    }
}
