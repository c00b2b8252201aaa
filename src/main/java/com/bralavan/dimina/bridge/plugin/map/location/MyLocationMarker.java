/*
 * Holds the user's position marker. Position, visibility, rotation and click listener are kept in
 * fields, so they can be set before any vendor marker exists. The first updatePosition with a
 * position and a map creates the marker from those fields, and later setters apply to both the
 * fields and the marker. removeSelf drops only the marker, so the next updatePosition recreates it
 * with the stored state.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;

/**
 * The user's own position on the map: a dot with an arrow turned to the device heading.
 */
public class MyLocationMarker {
    private final Map mMap;
    private Marker mMarker;
    private LatLng mPosition;
    /**
     * Stored so that a marker created later starts with the visibility asked for earlier.
     */
    private boolean mVisible = true;
    private float mRotation;
    private Map.OnMarkerClickListener mClickListener;

    public MyLocationMarker(Context context, Map map) {
        mMap = map;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (mMarker != null) {
            mMarker.setVisible(visible);
        }
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        mClickListener = listener;
        if (mMarker != null) {
            mMarker.setOnMarkerClickListener(listener);
        }
    }

    public void updatePosition(LatLng position) {
        // The position is stored before the checks, so getPosition returns the last requested
        // value even when it is null or no marker was made; a null position leaves an existing
        // marker where it is.
        mPosition = position;
        if (position == null || mMap == null) {
            return;
        }
        if (mMarker == null) {
            // The icon's centre (anchor 0.5, 0.5) sits on the position, and the rotation already
            // set is applied from the start.
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(position)
                    .anchor(0.5f, 0.5f)
                    .rotation(mRotation)
                    .icon(BitmapDescriptorFactory.fromBitmap(dot())));
            // addMarker returns null when the map has no vendor or is gone; the marker then stays
            // null and the next update tries again.
            if (mMarker == null) {
                return;
            }
            mMarker.setVisible(mVisible);
            if (mClickListener != null) {
                mMarker.setOnMarkerClickListener(mClickListener);
            }
        } else {
            mMarker.setPosition(position);
        }
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /**
     * A rotation set before the marker exists is kept in mRotation and used when the marker is
     * created.
     */
    public void updateArrowRotateAngle(float angle) {
        mRotation = angle;
        if (mMarker != null) {
            mMarker.setRotation(angle);
        }
    }

    public void removeSelf() {
        if (mMarker != null && mMap != null) {
            // The map is told to remove the marker, which also drops it from the map's own
            // tracking.
            mMap.remove(mMarker);
        }
        // Only the marker is dropped; position, rotation, visibility and listener stay for the
        // next updatePosition.
        mMarker = null;
    }

    private static Bitmap dot() {
        // A 24 by 24 bitmap holding an anti-aliased filled circle of radius 10 at its centre, in
        // the colour set below; a new one is drawn for each new marker.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3377FF);
        new Canvas(bitmap).drawCircle(12, 12, 10, paint);
        return bitmap;
    }
}
