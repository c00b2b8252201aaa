package com.didi.common.navigation.data;

import android.graphics.Bitmap;

import com.didi.common.map.model.LatLng;

/**
 * A lane picture of the navigation: its flag, lanes, picture, first point index and position.
 */
public class LaneInfo {
    public int flag;
    public String lane;
    /**
     * All fields are public and unset until filled; laneBitmap, lane and mapPoint start null.
     */
    public Bitmap laneBitmap;
    public int startIndex;
    public LatLng mapPoint;
}
