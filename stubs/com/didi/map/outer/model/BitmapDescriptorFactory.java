/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /** A picture with its anchor (fractions of its size). */
    public static AnchorBitmapDescriptor fromBitmapWithAnchor(Bitmap bitmap, float anchorX, float anchorY) {
        return new AnchorBitmapDescriptor(new BitmapDescriptor(bitmap), anchorX, anchorY,
                bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    /** A picture of this size with its anchor and the padding the collision keeps free (with usePadding). */
    public static AnchorBitmapDescriptor fromBitmap(Bitmap bitmap, int width, int height, float anchorX, float anchorY,
                                                    android.graphics.Rect padding, boolean usePadding) {
        return new AnchorBitmapDescriptor(new BitmapDescriptor(bitmap), anchorX, anchorY, width, height, usePadding ? padding : null);
    }

    public static BitmapDescriptor fromResource(Context context, int resId) {
        return new BitmapDescriptor(context == null ? null : BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
