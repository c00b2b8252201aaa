/*
 * Groups traffic-event points by route and sorts each group. On each navigation position update it
 * picks the next event ahead of the vehicle to show as an accident bubble on the map. Callers load
 * data with setTrafficEventData, call needShowBubble with the latest attach result, then pass the
 * chosen point to showBubble; clearTrafficEventData and clearBubble reset the state. The point map
 * is shared with the click listener, which removes a clicked point so it is not offered again. A
 * map scale listener keeps the bubble manager's zoom level current.
 */
package com.didi.hawiinav.travel.delegate;

import android.content.Context;
import android.util.Pair;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.accident.AccidentBubbleManager;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.base.ScaleChangedType;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.navi.outer.navigation.NavigationAttachResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccidentDelegate {

    /**
     * Both flags are read from remote config once, when the class loads, so later config changes
     * do not affect them in a running process.
     */
    public static final boolean canSCTXTrafficShow = ApolloHawaii.enableSCTXTrafficShow();
    public static final boolean canSCTXBubbleShow = ApolloHawaii.enableSCTXBubbleShow();

    private final AccidentBubbleManager accidentBubbleManager;
    /**
     * Maps each route id to that route's event points, sorted by TrafficEventRoutePoint.compare.
     * setTrafficEventData replaces it wholesale and bubble clicks remove entries from it.
     */
    private final Map<Long, List<TrafficEventRoutePoint>> curAllPoints = new HashMap<>();
    private final AccidentBubbleManager.AccidentBubbleListener listener = new AccidentBubbleManager.AccidentBubbleListener() {
        @Override
        public void onClick(TrafficEventRoutePoint trafficEventRoutePoint) {
            if (trafficEventRoutePoint == null) {
                return;
            }
            HWLog.i("AccidentDelegate", "click point = " + trafficEventRoutePoint);
            // The list stored in curAllPoints is changed in place, so later needShowBubble calls
            // on that route no longer consider the clicked point.
            List<TrafficEventRoutePoint> points = curAllPoints.get(trafficEventRoutePoint.mRouteId);
            if (points != null) {
                points.remove(trafficEventRoutePoint);
            }
        }
    };

    public AccidentDelegate(final DidiMap didiMap, Context mContext) {
        accidentBubbleManager = new AccidentBubbleManager(mContext, didiMap, listener);
        accidentBubbleManager.setBubbleShowTime(ApolloHawaii.sctxAccidentBubbleShowTime());

        ((DidiMapExt)didiMap).addScaleChangeListener(new OnMapScaleChangedListener() {
            @Override
            public void onScaleChanged(ScaleChangedType type) {
                // On every zoom change the manager gets the new level and redraws, so bubble
                // display can follow the zoom.
                int currentScaleLevel = didiMap.getCurScaleLevel();
                accidentBubbleManager.setCurrentScaleLevel(currentScaleLevel);
                accidentBubbleManager.refreshBubble();
            }
        });
    }

    public void setTrafficEventData(List<TrafficEventRoutePoint> points) {
        // Old data is dropped first, so a null list leaves the delegate empty instead of keeping
        // stale points.
        curAllPoints.clear();
        if (points == null) return;

        // Only non-null points are grouped by route id; duplicate points are kept as separate
        // entries.
        Map<Long, ArrayList<TrafficEventRoutePoint>> tmpAllPoints = new HashMap<>();
        for (TrafficEventRoutePoint point : points) {
            if (point == null) {
                continue;
            }

            if (tmpAllPoints.containsKey(point.mRouteId)) {
                tmpAllPoints.get(point.mRouteId).add(point);
            } else {
                ArrayList<TrafficEventRoutePoint> temp = new ArrayList<>();
                temp.add(point);
                tmpAllPoints.put(point.mRouteId, temp);
            }
        }
        for (Map.Entry<Long, ArrayList<TrafficEventRoutePoint>> entry : tmpAllPoints.entrySet()) {
            // Sorting lets needShowBubble stop at the first point in this order that lies ahead of
            // the vehicle.
            Collections.sort(entry.getValue(), new Comparator<TrafficEventRoutePoint>() {
                @Override
                public int compare(TrafficEventRoutePoint trafficEventRoutePoint, TrafficEventRoutePoint trafficEventRoutePoint1) {
                    return TrafficEventRoutePoint.compare(trafficEventRoutePoint, trafficEventRoutePoint1);
                }
            });
        }
        curAllPoints.putAll(tmpAllPoints);
    }

    public void clearTrafficEventData() {
        HWLog.i("AccidentDelegate", "clearTrafficEventData");
        curAllPoints.clear();
    }

    /**
     * Returns null when nothing should change: no data, a bad route id, or the current bubble is
     * still ahead and isForce is false. Otherwise it returns a pair of (point to show, bubble now
     * shown). When the next point ahead is the event already shown, both halves are null.
     */
    public Pair<TrafficEventRoutePoint, TrafficEventRoutePoint> needShowBubble(NavigationAttachResult navigationAttachResult, boolean isForce) {
        if (curAllPoints.isEmpty()) {
            clearBubble();
            return null;
        }
        // A negative result is treated as an invalid route id, and any bubble is cleared.
        long routeId = TransformUtil.routeIdString2Long(navigationAttachResult.routeId);
        if (routeId < 0) {
            HWLog.i("AccidentDelegate", "showBubble invalid routeId = " + routeId);
            clearBubble();
            return null;
        }
        TrafficEventRoutePoint curBubblePoint = accidentBubbleManager.getCurrentTrafficEventRoutePoint();
        // Example: a current bubble at coorIdx 12 with the vehicle at prePointIndex 10 is still
        // ahead, so without isForce nothing is recalculated. At equal index 12, shapeOffset
        // decides instead.
        if (!isForce && curBubblePoint != null && curBubblePoint.mRouteId == routeId) {
            if (curBubblePoint.coorIdx > navigationAttachResult.prePointIndex ||
                    (curBubblePoint.coorIdx == navigationAttachResult.prePointIndex && curBubblePoint.shapeOffset > navigationAttachResult.shapeOffset)) {
                // 当前点还未达到气泡，但是不需要弹气泡
                return null;
            }
        }

        List<TrafficEventRoutePoint> points = curAllPoints.get(routeId);
        TrafficEventRoutePoint canShowBubblePoint = null;
        // The do-while(false) only lets the null check break out to the shared result code below.
        do {
            if (points == null) {
                break;
            }

            for (TrafficEventRoutePoint trafficEventRoutePoint : points) {
                // A point counts as ahead when its coordinate index is greater, or equal with a
                // larger shape offset; points already passed are skipped.
                if (trafficEventRoutePoint.coorIdx > navigationAttachResult.prePointIndex ||
                        (trafficEventRoutePoint.coorIdx == navigationAttachResult.prePointIndex && trafficEventRoutePoint.shapeOffset > navigationAttachResult.shapeOffset)) {
                    canShowBubblePoint = trafficEventRoutePoint;
                    break;
                }
            }
        } while (false);
        if (canShowBubblePoint != null) {
            // The same event id on the same route means the bubble on screen is already the right
            // one.
            if (curBubblePoint != null
                    && curBubblePoint.eventId == canShowBubblePoint.eventId
                    && curBubblePoint.mRouteId == canShowBubblePoint.mRouteId) {
                canShowBubblePoint = null;
                curBubblePoint = null;
            }
        }
        return new Pair<>(canShowBubblePoint, curBubblePoint);
    }

    public void showBubble(TrafficEventRoutePoint point) {
        accidentBubbleManager.addBubble(point);
    }

    public void clearBubble() {
        accidentBubbleManager.clearBubble();
    }

    public boolean isBubbleExist() {
        return accidentBubbleManager.isBubbleExist();
    }

}
