package com.didi.map.base;

/** A stretch of a route (shape-point indexes) with the road name shown on it. */
public class RouteSectionWithName {

    public int startNum;
    public int endNum;
    public int color;
    public String roadName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RouteSectionWithName)) {
            return false;
        }
        RouteSectionWithName s = (RouteSectionWithName) o;
        return startNum == s.startNum && endNum == s.endNum && color == s.color
                && (roadName == null ? s.roadName == null : roadName.equals(s.roadName));
    }

    @Override
    public int hashCode() {
        return ((startNum * 31 + endNum) * 31 + color) * 31 + (roadName == null ? 0 : roadName.hashCode());
    }
}
