package com.didi.navi.core.auto;

import com.didi.map.outer.model.LatLng;

/**
 * One camera frame along a route: where it looks (center), the heading, the route point index it
 * stands for and the one it heads to, and when the frame should be reached.
 */
public class MapAutoCameraDescriptor implements Cloneable {
    public LatLng center;
    public float rotateAngle;
    /**
     * -1 means no route point index yet. equals compares it, so two unset frames match on index.
     */
    public int index = -1;
    public int targetIndex = -1;
    public long endTime;

    @Override
    public MapAutoCameraDescriptor clone() {
        try {
            // Object.clone copies field by field, so the copy shares the same center object with
            // the original.
            return (MapAutoCameraDescriptor) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Frames are equal when they look at the same place with the same heading for the same index.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapAutoCameraDescriptor)) {
            return false;
        }
        MapAutoCameraDescriptor d = (MapAutoCameraDescriptor) o;
        // targetIndex and endTime are left out, so frames that differ only in them are equal.
        return index == d.index && Float.compare(rotateAngle, d.rotateAngle) == 0
                && (center == null ? d.center == null : center.equals(d.center));
    }

    @Override
    public int hashCode() {
        // Float.compare and floatToIntBits agree on equality (0.0f and -0.0f differ in both), so
        // equal frames hash alike. center is left out, which equals allows.
        return index * 31 + Float.floatToIntBits(rotateAngle);
    }
}
