package com.didi.flp.data_structure;

/**
 * A road link near a fix, as the road query returns it: id, kind (1024 / 65536 main or side
 * road), length, whether it is on the planned route, and its shape points.
 */
public class LinkBrief implements Cloneable {
    public long linkId;
    public int kind;
    public float length;
    public boolean isRoutePlan;
    public ShapePoint[] geoPreLink = new ShapePoint[0];
    /**
     * This count can differ from geoPreLink.length. The geometry loops stop at whichever is
     * smaller.
     */
    public int geoPreLinkCnt;

    /** A shape point (GCJ-02). */
    public static class ShapePoint {
        public double lon;
        public double lat;

        public ShapePoint() {
        }

        public ShapePoint(double lon, double lat) {
            this.lon = lon;
            this.lat = lat;
        }
    }

    @Override
    public LinkBrief clone() {
        try {
            LinkBrief copy = (LinkBrief) super.clone();
            // The array is copied, but the ShapePoint objects inside it are shared with the
            // original.
            copy.geoPreLink = geoPreLink.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // LinkBrief implements Cloneable, so this catch can only be reached if that is
            // removed.
            throw new AssertionError(e);
        }
    }
}
