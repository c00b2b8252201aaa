package com.didi.common.map.model;

import android.graphics.Bitmap;

/**
 * An icon for a marker: the bitmap itself, or a resource id read through a context.
 */
public final class BitmapDescriptor {

    /**
     * May be null: defaultMarker, fromResource without a context, or a resource that fails to
     * decode.
     */
    private Bitmap mBitmap;
    /**
     * The anchor is 0.5 on both axes unless given. Converter does not pass it to the vendor.
     */
    private float mAnchorU = 0.5f;
    private float mAnchorV = 0.5f;

    /**
     * Package-private: outside this package, descriptors come from BitmapDescriptorFactory.
     */
    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    BitmapDescriptor(Bitmap bitmap, float anchorU, float anchorV) {
        mBitmap = bitmap;
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }
}
