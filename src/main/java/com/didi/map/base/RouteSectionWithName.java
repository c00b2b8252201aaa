package com.didi.map.base;

/** A stretch of a route (shape-point indexes) with the road name shown on it (the engine's name bytes). */
public class RouteSectionWithName {

    public int startNum;
    public int endNum;
    public int color;
    public byte[] roadName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RouteSectionWithName)) {
            return false;
        }
        RouteSectionWithName s = (RouteSectionWithName) o;
        // roadName is compared by content, so sections holding separate but equal arrays still
        // match.
        return startNum == s.startNum && endNum == s.endNum && color == s.color
                && java.util.Arrays.equals(roadName, s.roadName);
    }

    @Override
    public int hashCode() {
        // Agrees with equals. Arrays.hashCode hashes by content and gives 0 for a null roadName.
        return ((startNum * 31 + endNum) * 31 + color) * 31 + java.util.Arrays.hashCode(roadName);
    }
}
