package com.didi.map.base;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A traffic event (accident, jam, closure) on a route: where it is on the line (shape-point
 * index and offset), what it is, and what its bubble shows.
 */
public class TrafficEventRoutePoint {

    public long eventId;
    public int mType;
    public int mSubId;
    public long mRouteId;
    public LatLng pos;
    public int coorIdx;
    public double shapeOffset;
    public int minShowLevel;
    public int maxShowLevel = 100;
    public int status;
    /** 1: the event lies on the route itself (passed events are dropped). */
    public int accessType;
    /** 2: the event is handed out for display off the route as well. */
    public int distributeType;
    public String thumbnail_url;
    public String vThumbnailUrl;
    public List<String> bubbleText = new ArrayList<>();

    /** Orders points along the route: by shape-point index, then by offset past it. */
    public static int compare(TrafficEventRoutePoint a, TrafficEventRoutePoint b) {
        // Explicit comparison rather than subtraction, so far-apart indexes cannot overflow.
        if (a.coorIdx != b.coorIdx) {
            return a.coorIdx < b.coorIdx ? -1 : 1;
        }
        // Example ordering: (5, 0.3) comes before (5, 0.7), which comes before (6, 0.0).
        // Double.compare puts NaN last.
        return Double.compare(a.shapeOffset, b.shapeOffset);
    }

    /**
     * The icons of the events on this route that lie ahead of the given place (shape-point index,
     * then offset past it); never null.
     */
    public static List<com.didi.map.core.element.MapTrafficIcon> filterTrafficEventPoints(List<TrafficEventRoutePoint> points,
            long routeId, int index, double shapeOffset) {
        List<com.didi.map.core.element.MapTrafficIcon> icons = new ArrayList<>();
        if (points == null) {
            return icons;
        }
        for (TrafficEventRoutePoint point : points) {
            // Null entries and events from other routes are skipped.
            if (point == null || point.mRouteId != routeId) {
                continue;
            }
            // Strictly ahead, so an event exactly at the place is left out. At (10, 5.0), events
            // at (10, 5.0) and (9, 8.0) are dropped, while (10, 5.1) and (11, 0.0) are kept.
            if (point.coorIdx > index || (point.coorIdx == index && point.shapeOffset > shapeOffset)) {
                // Icons keep the input list's order; nothing here sorts them.
                icons.add(com.didi.map.core.element.MapTrafficIcon.newMapTrafficIcon(point));
            }
        }
        return icons;
    }

    public static String navBubbleToString(TrafficEventRoutePoint point) {
        if (point == null) {
            return "null";
        }
        return "{eventId=" + point.eventId + ", type=" + point.mType + ", subId=" + point.mSubId
                + ", routeId=" + point.mRouteId + ", coorIdx=" + point.coorIdx + ", shapeOffset=" + point.shapeOffset
                + ", pos=" + point.pos + "}";
    }

    @Override
    public String toString() {
        return navBubbleToString(this);
    }
}
