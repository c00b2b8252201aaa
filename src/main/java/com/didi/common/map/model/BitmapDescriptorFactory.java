/*
 * Builds marker icons through static methods, as the descriptor constructors are package-private;
 * every method but the anchored one leaves the anchor at its 0.5, 0.5 default.
 */
package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The icon of a marker added without one: no bitmap, the vendor draws its own pin. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmapWithAnchor(Bitmap bitmap, float anchorU, float anchorV) {
        return new BitmapDescriptor(bitmap, anchorU, anchorV);
    }

    public static BitmapDescriptor fromResource(Context context, int resId) {
        // A null context skips decoding and yields a descriptor with a null bitmap, as does a
        // resource that BitmapFactory cannot decode.
        Bitmap bitmap = context == null ? null : BitmapFactory.decodeResource(context.getResources(), resId);
        return new BitmapDescriptor(bitmap);
    }
}
