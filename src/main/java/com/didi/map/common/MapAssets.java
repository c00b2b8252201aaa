package com.didi.map.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** The map's pictures in the app's assets. */
public final class MapAssets {

    private MapAssets() {
    }

    /** The asset at this path decoded, or null when it is missing or not a picture. */
    public static Bitmap bitmap(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        // The stream is closed even when decoding fails; decodeStream returns null for data it
        // cannot decode.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
