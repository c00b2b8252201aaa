/*
 * Turns a route's traffic status list into flat lists for drawing. matchRoute validates the route
 * and the list, then fillMatch collects each segment's start point, its begin offset ratio and an
 * (event type, start index, end index) triple, and the results come back in a MatchResult. The
 * matcher remembers the last route and its results, resetting them when the id check at the top of
 * matchRoute finds a different route. matchRoute is synchronized, so calls from different threads
 * do not interleave these updates.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.route.data.Route;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;

import java.util.ArrayList;
import java.util.List;

public class TrafficLineMatcher {
    /**
     * Last route seen, plus the shape indexes and matched points from its last successful match.
     */
    private Route route;
    private int[] shapeIndexes;
    private ArrayList<LatLng> matchedPoints;

    /**
     * Returns null when the route has fewer than 2 points, the list is null or empty, fillMatch
     * fails or yields nothing, or any exception is thrown. The cached route is updated before the
     * list check, so even a call with an empty list switches routes.
     */
    public synchronized MatchResult matchRoute(final Route route,
                                               final List<RouteGuidanceTrafficStatus> list) {

        if (route == null || route.points == null || route.points.size() < 2) {
            return null;
        }

        if (this.route == null || this.route.getRouteId() != route.getRouteId()) {
            this.route = route;
            this.shapeIndexes = null;
            this.matchedPoints = null;
        }

        if (list == null || list.size() == 0) {
            return null;
        }

        try {
            // shapeIndexes has one slot per route point, and fillMatch sets only slot 0.
            final int[] shapeIndexes = new int[this.route.points.size()];
            final ArrayList<LatLng> matchedPoints = new ArrayList<LatLng>();
            final ArrayList<Integer> eventInfos = new ArrayList<>();
            final ArrayList<Integer> shapeOffRatios = new ArrayList<Integer>();
            final boolean ok = fillMatch(this.route.points, list, matchedPoints, shapeOffRatios, eventInfos, shapeIndexes);
            if (!ok || matchedPoints.size() <= 0 || eventInfos.size() <= 0) {
                return null;
            }
            // Cached results are replaced only after a successful match.
            this.shapeIndexes = shapeIndexes;
            this.matchedPoints = matchedPoints;

            final MatchResult matchResult = new MatchResult();
            matchResult.routeId = this.route.getRouteId();
            matchResult.points = matchedPoints;
            matchResult.eventInfos = eventInfos;
            matchResult.shapeOffRatios = shapeOffRatios;


            return matchResult;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * points and shapeOffRatios hold one entry per traffic status and eventInfos holds three; for
     * example, 2 statuses give 2 points, 2 ratios and 6 integers.
     */
    public class MatchResult {
        public String routeId;
        public ArrayList<LatLng> points;
        public ArrayList<Integer> eventInfos;
        public ArrayList<Integer> shapeOffRatios;
    }

    /**
     * Returns false when the route has fewer than 2 points, a required list is null, or the status
     * list is empty; otherwise it appends to the output lists and returns true.
     */
    private boolean fillMatch(final ArrayList<LatLng> routePoints,
                              final List<RouteGuidanceTrafficStatus> trafficStatusList,
                              final ArrayList<LatLng> matchedPoints,
                              final ArrayList<Integer> shapeOffRatios,
                              final ArrayList<Integer> eventInfos,
                              final int[] shapeIndexes) {

        if (routePoints == null || routePoints.size() < 2
                || matchedPoints == null || eventInfos == null || trafficStatusList == null
                || trafficStatusList.size() == 0) {
            return false;
        }

        for (int x = 0; x < trafficStatusList.size(); x += 1) {
            // Start points are added in list order, so matchedPoints entry i pairs with the i-th
            // triple in eventInfos.
            matchedPoints.add(trafficStatusList.get(x).startPoint);
            shapeOffRatios.add(trafficStatusList.get(x).beginShapeOffRatio);
        }


        shapeIndexes[0] = 0;

        // Each traffic segment contributes a triple: event type, start index, end index.
        for (int x = 0; x < trafficStatusList.size(); x += 1) {
            final RouteGuidanceTrafficStatus trafficStatus = trafficStatusList.get(x);
            eventInfos.add(trafficStatus.eventType);
            eventInfos.add(trafficStatus.coorStart);
            eventInfos.add(trafficStatus.coorEnd);
        }

        if (matchedPoints.size() == 0 || eventInfos.size() == 0) {
            return false;
        }
        return true;
    }

    public int passThrough(final int arg) {
        return arg;
    }
}
