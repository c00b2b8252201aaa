/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

/** A jam stretch handed to the engine: its id, kind and the two ends on the route. */
public class OutBlockInfo {

    public static class Point {
        public LatLng point;
        public int coorIndex;
        public float offsetRate;
        public double shapeOffset;
    }

    public long blockId;
    public int blockType;
    public Point startPoint;
    public Point endPoint;

    @Override
    public String toString() {
        return "OutBlockInfo{id=" + blockId + ", type=" + blockType + "}";
    }
}
