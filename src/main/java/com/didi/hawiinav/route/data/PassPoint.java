/*
 * A Poi for a pass point; Route keys its progress targets by pointIndex.
 */
package com.didi.hawiinav.route.data;

import com.didi.map.outer.model.LatLng;

public class PassPoint extends Poi {
    public LatLng coordinate;
    public int coorIndex = -1;
    public int pointIndex;
}
