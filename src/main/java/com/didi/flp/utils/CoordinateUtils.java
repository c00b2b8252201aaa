package com.didi.flp.utils;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Point2Link;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.data_structure.WifiMinDistWrapper;
import com.didichuxing.coordinate.transformation.GCJ02Transform;

import java.util.List;

/**
 * Plane geometry on longitude/latitude for the fusion: distances (m), bearings (degrees
 * clockwise from north, 0-360), projections on links, and the Mercator shape points of the road
 * data. Short distances are computed on a local plane (metres east/north of a point).
 */
public class CoordinateUtils {
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * About 111319.49 m per degree of longitude at the equator (π·6378137/180).
     */
    private static final double METERS_PER_DEGREE = Math.PI * EARTH_RADIUS / 180.0;

    /** Metres between two points. */
    public static double calcdistance(double fromLon, double fromLat, double toLon, double toLat) {
        return GCJ02Transform.calcdistance(fromLon, fromLat, toLon, toLat);
    }

    /** Bearing from the first point to the second; -1 when they coincide. */
    public static double computeLocAngle(double fromLon, double fromLat, double toLon, double toLat) {
        // East offset is scaled by the cosine of the mean latitude. At 60° a degree of longitude
        // is half as long.
        double dx = (toLon - fromLon) * METERS_PER_DEGREE * Math.cos(Math.toRadians((fromLat + toLat) / 2));
        double dy = (toLat - fromLat) * METERS_PER_DEGREE;
        // Coincident points return -1 instead of atan2's 0, so "no direction" stays apart from
        // north. VirtualRoadNetMaker drops such links.
        if (dx == 0 && dy == 0) {
            return -1;
        }
        // Passing (dx, dy) rather than (dy, dx) makes 0 north and 90 east, turning clockwise.
        double angle = Math.toDegrees(Math.atan2(dx, dy));
        // For example, -90 (west) becomes 270.
        return angle < 0 ? angle + 360 : angle;
    }

    /** Absolute difference of two bearings, 0-180. */
    public static double getAbsDiffAngle(double a, double b) {
        // Values are absolute before %, so diff is 0..360. Bearings 350 and 10 give 340, folded to
        // 20.
        double diff = Math.abs(a - b) % 360;
        return diff > 180 ? 360 - diff : diff;
    }

    /** A bearing turned by delta degrees, 0-360. */
    public static double addAngle(double angle, double delta) {
        // Java % keeps the sign, so addAngle(10, -30) gives -20, shifted to 340.
        double ret = (angle + delta) % 360;
        return ret < 0 ? ret + 360 : ret;
    }

    /** Signed turn from a to b, -180..180. */
    public static float subAngle(float a, float b) {
        // subAngle(350, 10) gives -340, folded to 20. subAngle(10, 350) gives -20.
        float diff = (b - a) % 360;
        if (diff > 180) diff -= 360;
        if (diff < -180) diff += 360;
        return diff;
    }

    /** The point dx metres east and dy metres north of (lon, lat): {lon, lat}. */
    public static double[] xy2Lonlat(double lon, double lat, double dx, double dy) {
        // Flat-earth offset scaled at the start latitude, so it only fits short distances.
        double dLat = dy / METERS_PER_DEGREE;
        double dLon = dx / (METERS_PER_DEGREE * Math.cos(Math.toRadians(lat)));
        return new double[]{lon + dLon, lat + dLat};
    }

    /** Web Mercator metres to {lon, lat}. */
    public static double[] transMercator2LonLat(double x, double y) {
        double lon = x / METERS_PER_DEGREE;
        // Inverse of lonLat2Mercator on the sphere: y = 0 gives latitude 0.
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        return new double[]{lon, lat};
    }

    private static double[] lonLat2Mercator(double lon, double lat) {
        double x = lon * METERS_PER_DEGREE;
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        return new double[]{x, y};
    }

    /**
     * The Mercator box {minX, minY, maxX, maxY} of radius metres around a point ("gcj" input).
     */
    public static int[] genRecBoundary(double lon, double lat, double radius, String coordType) {
        double[] c = lonLat2Mercator(lon, lat);
        // The radius is in Mercator metres, which cover less ground away from the equator. (int)
        // truncates toward zero.
        return new int[]{(int) (c[0] - radius), (int) (c[1] - radius), (int) (c[0] + radius), (int) (c[1] + radius)};
    }

    /**
     * Projection of p on the segment s-e: {lon, lat, fraction along the segment (0..1 inside)}.
     */
    public static double[] calaProjCoord(double sLon, double sLat, double eLon, double eLat, double pLon, double pLat) {
        // Longitude is scaled by cos of the start latitude, so both axes are close to the same
        // unit. t itself has no unit.
        double cos = Math.cos(Math.toRadians(sLat));
        double ex = (eLon - sLon) * cos;
        double ey = eLat - sLat;
        double px = (pLon - sLon) * cos;
        double py = pLat - sLat;
        double len2 = ex * ex + ey * ey;
        // A zero-length segment gives t = 0, the start point. The midpoint gives 0.5, and points
        // past the ends give t < 0 or t > 1.
        double t = len2 == 0 ? 0 : (px * ex + py * ey) / len2;
        // Uses the unclamped t, so the returned point can lie beyond the segment.
        return new double[]{sLon + t * (eLon - sLon), sLat + t * (eLat - sLat), t};
    }

    /** Projection of p on the line s-e, clamped to the segment: {lon, lat}. */
    public static double[] calcProjLine(double sLon, double sLat, double eLon, double eLat, double pLon, double pLat) {
        double[] proj = calaProjCoord(sLon, sLat, eLon, eLat, pLon, pLat);
        // For example, t = 1.3 is clamped to 1, the end point.
        double t = Math.max(0, Math.min(1, proj[2]));
        return new double[]{sLon + t * (eLon - sLon), sLat + t * (eLat - sLat)};
    }

    /** Whether a fix projects inside the link (not beyond its ends). */
    public static boolean isVerticalProjection(GPSInternalWrapper wrapper, VirtualLink link) {
        double[] proj = calaProjCoord(link.sNode.getLon(), link.sNode.getLat(), link.eNode.getLon(), link.eNode.getLat(),
                wrapper.lon, wrapper.lat);
        // Both ends are inclusive, so a fix right over a node counts as inside.
        return proj[2] >= 0 && proj[2] <= 1;
    }

    /** Projection of a fix on a virtual link, clamped to it: {lon, lat}. */
    public static double[] getGpsProjPoint2Link(GPSInternalWrapper wrapper, VirtualLink link) {
        // Without a usable link the fix itself comes back, leaving its position unchanged.
        if (link == null || link.sNode == null || link.eNode == null) {
            return new double[]{wrapper.lon, wrapper.lat};
        }
        return calcProjLine(link.sNode.getLon(), link.sNode.getLat(), link.eNode.getLon(), link.eNode.getLat(),
                wrapper.lon, wrapper.lat);
    }

    /**
     * A fix against a road link: the nearest projection on its shape.
     */
    public static Point2Link calcPoint2LinkInfo2(LinkBrief link, GPSInternalWrapper gps) {
        Point2Link p2l = new Point2Link();
        // A shape with fewer than two points keeps these values: distance MAX_VALUE, direction -1,
        // closeIndex 0.
        p2l.minDistGps = Float.MAX_VALUE;
        p2l.lineDirection = -1;
        double travelled = 0;
        double total = 0;
        // Bounded by both count and array length, so an oversized count cannot index past the
        // array.
        for (int i = 1; i < link.geoPreLinkCnt && i < link.geoPreLink.length; i++) {
            // Shape points hold Mercator metres in their lon/lat fields and are converted per
            // segment.
            double[] s = transMercator2LonLat(link.geoPreLink[i - 1].lon, link.geoPreLink[i - 1].lat);
            double[] e = transMercator2LonLat(link.geoPreLink[i].lon, link.geoPreLink[i].lat);
            double segLen = calcdistance(s[0], s[1], e[0], e[1]);
            double[] proj = calaProjCoord(s[0], s[1], e[0], e[1], gps.lon, gps.lat);
            double t = Math.max(0, Math.min(1, proj[2]));
            double pLon = s[0] + t * (e[0] - s[0]);
            double pLat = s[1] + t * (e[1] - s[1]);
            double dist = calcdistance(gps.lon, gps.lat, pLon, pLat);
            // Strict <, so on equal distances the earlier segment wins.
            if (dist < p2l.minDistGps) {
                p2l.minDistGps = (float) dist;
                // This is the index of the segment's end point, so it is at least 1.
                p2l.closeIndex = i;
                p2l.closeProjLon = pLon;
                p2l.closeProjLat = pLat;
                // Distance from the first shape point to the projection. With segments of 100 m
                // and 50 m and t = 0.4 on the second, this is 100 + 20 = 120.
                p2l.distOfClosedIndex = travelled + t * segLen;
                p2l.lineDirection = (float) computeLocAngle(s[0], s[1], e[0], e[1]);
                p2l.notVertical = proj[2] < 0 || proj[2] > 1;
            }
            travelled += segLen;
            total += segLen;
        }
        // In that example 120 / 150 = 0.8.
        p2l.distFraction = total > 0 ? p2l.distOfClosedIndex / total : 0;
        return p2l;
    }

    /** Nearest projection of a point on a road link's shape. */
    public static WifiMinDistWrapper calcPoint2LinkDist(double lon, double lat, LinkBrief link) {
        WifiMinDistWrapper ret = new WifiMinDistWrapper();
        for (int i = 1; i < link.geoPreLinkCnt && i < link.geoPreLink.length; i++) {
            double[] s = transMercator2LonLat(link.geoPreLink[i - 1].lon, link.geoPreLink[i - 1].lat);
            double[] e = transMercator2LonLat(link.geoPreLink[i].lon, link.geoPreLink[i].lat);
            double[] proj = calaProjCoord(s[0], s[1], e[0], e[1], lon, lat);
            double t = Math.max(0, Math.min(1, proj[2]));
            double pLon = s[0] + t * (e[0] - s[0]);
            double pLat = s[1] + t * (e[1] - s[1]);
            double dist = calcdistance(lon, lat, pLon, pLat);
            if (dist < ret.dist) {
                ret.dist = dist;
                ret.projLon = pLon;
                ret.projLat = pLat;
                // Set only when the nearest projection falls before the first point, or past the
                // last one.
                ret.startPorj = i == 1 && proj[2] < 0;
                ret.endProj = i == link.geoPreLinkCnt - 1 && proj[2] > 1;
            }
        }
        return ret;
    }

    /** The position with the highest confidence, or null for an empty list. */
    public static NetLocation getMaxConfidencePoint(List<NetLocation> locations) {
        NetLocation best = null;
        if (locations != null) {
            for (NetLocation loc : locations) {
                // Null entries are skipped. Strict > keeps the first of equal confidences. A null,
                // empty or all-null list gives null.
                if (loc != null && (best == null || loc.getConfidence() > best.getConfidence())) {
                    best = loc;
                }
            }
        }
        return best;
    }
}
