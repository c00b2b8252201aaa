package com.didi.map.base.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Draws the pictures of the old bubble layer: a loader builds the picture of a bubble in one
 * display mode, and keeps the icons and backgrounds it read by their path.
 */
public abstract class BaseBubbleBitmapLoader {

    /** Scales the pictures made for xxhdpi screens (480 dpi) to this screen's density. */
    protected static final class DensityAdapter {
        private static final int XXHDPI = DisplayMetrics.DENSITY_XXHIGH;

        private DensityAdapter() {
        }

        public static Bitmap adaptFromXXhResource(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            // System resources give the device's display density rather than any density override
            // on the context.
            int density = android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
            // At 480 dpi the same bitmap object is returned, not a copy. A non-positive density
            // also returns it unscaled rather than making an empty image.
            if (density == XXHDPI || density <= 0) {
                return bitmap;
            }
            // Example: 100x40 px at 320 dpi becomes 67x27. The floor of 1 keeps a tiny image from
            // reaching 0, which createScaledBitmap rejects.
            int width = Math.max(1, Math.round(bitmap.getWidth() * (float) density / XXHDPI));
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) density / XXHDPI));
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }

    protected final Context context;
    /**
     * Concurrent maps, so loaders on several threads may share them. Nothing here ever removes an
     * entry.
     */
    private final Map<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    private final Map<String, Drawable> drawableCache = new ConcurrentHashMap<>();

    public BaseBubbleBitmapLoader(Context context) {
        this.context = context;
    }

    /** The picture of this bubble in this display mode, or null. */
    public abstract Bitmap loadBitmap(Bubble bubble, int bubbleMode);

    protected Bitmap getCacheBitmap(String key) {
        // ConcurrentHashMap rejects null keys and values, hence the null guards in these cache
        // methods.
        return key == null ? null : bitmapCache.get(key);
    }

    protected void putCacheBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    protected Drawable getCacheDrawable(String key) {
        return key == null ? null : drawableCache.get(key);
    }

    protected void putCacheDrawable(String key, Drawable drawable) {
        if (key != null && drawable != null) {
            drawableCache.put(key, drawable);
        }
    }

    /** Width and height (px) of the text at this size (dip). */
    protected float[] calculateTextWidthAndHeightNew(String text, float sizeDip) {
        // A new Paint on each call, so concurrent measuring shares no state.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDip,
                context.getResources().getDisplayMetrics()));
        // Null text is measured as empty and gives width 0 and height 0.
        String s = text == null ? "" : text;
        Rect bounds = new Rect();
        paint.getTextBounds(s, 0, s.length(), bounds);
        // Width is the advance from measureText, while height is the tight glyph bounds, so height
        // depends on which characters the text contains.
        return new float[]{paint.measureText(s), bounds.height()};
    }
}
