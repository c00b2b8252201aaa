package com.didi.navi.outer.navigation;

import android.graphics.Bitmap;

import com.didi.map.outer.model.LatLng;

/**
 * A lane picture of the navigation: its link, how many lanes it has and how many are empty, and
 * its flag, lanes, picture, first point index and position.
 */
public class NavigationLaneDescriptor {
    public long linkId;
    public int laneCount;
    public int emptyCount;
    public int flag;
    public String lane;
    public Bitmap laneBitmap;
    /**
     * Defaults to 0, which is also a valid index, so an unset start cannot be told from the first
     * point.
     */
    public int startIndex;
    public LatLng mapPoint;
}
