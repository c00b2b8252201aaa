/*
 * Builds the list of traffic event icons for the current route and passes it to the navigation
 * wrapper through onTrafficEventListChanged. updateTrafficIcons uses the route's current attach
 * point, and onRouteProgressChanged uses a progress position supplied by the caller. Both run only
 * when check passes, and both send null when the map has no traffic event points. The full update
 * also drops the nearest icon when the map reports it as a hint icon.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.outer.navigation.NavigationWrapper_V2;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.common.ApolloHawaii;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.List;

public class TrafficIconManager2 {

    private final NavigationWrapper_V2 wrapperV2;

    public TrafficIconManager2(NavigationWrapper_V2 navigationWrapper) {
        wrapperV2 = navigationWrapper;
    }

    public void updateTrafficIcons() {
        if (!check())
            return;

        NavigationPlanDescriptor planDescriptor = wrapperV2.getCurrentRoute();
        if (planDescriptor == null)
            return;

        // The route id string must be numeric; otherwise Long.parseLong throws
        // NumberFormatException.
        long currentRouteId = Long.parseLong(planDescriptor.getRouteId());
        DidiMap didiMap = wrapperV2.getDidiMap();
        RouteAttachInfo routeAttachInfo = wrapperV2.getNaviManager().getRouteAttachInfo(currentRouteId);

        // Assumes the map is a DidiMapExt; any other DidiMap fails this cast with
        // ClassCastException.
        DidiMapExt didiMapExt = (DidiMapExt) didiMap;
        List<TrafficEventRoutePoint> points = didiMapExt.getTrafficEventRoutePointInfo();
        // Without points or a valid attach index, the list is cleared by passing null.
        if (points == null || points.size() <= 0 || routeAttachInfo == null || routeAttachInfo.prePointIndex < 0) {
            HWLog.i("appendTrafficIconList", "null");
            wrapperV2.onTrafficEventListChanged(null);
        } else {
            HWLog.i("appendTrafficIconList", "index = " + routeAttachInfo.prePointIndex + ", shapeOffset = " + routeAttachInfo.shapeOffset);
            List<MapTrafficIcon> list = TrafficEventRoutePoint.filterTrafficEventPoints(points, currentRouteId, routeAttachInfo.prePointIndex, routeAttachInfo.shapeOffset);
            MapTrafficIcon finalTrafficIcon = null;
            if (list.size() > 0) {
                // Finds the nearest icon by coordinate index, then by shape offset: (12, 5.0),
                // (12, 3.0) and (15, 0.0) give (12, 3.0). On a full tie the earlier item is kept.
                for (MapTrafficIcon item : list) {
                    if (finalTrafficIcon == null) {
                        finalTrafficIcon = item;
                    } else {
                        if (item.getCoorIndex() < finalTrafficIcon.getCoorIndex() ||
                                (item.getCoorIndex() == finalTrafficIcon.getCoorIndex() &&
                                item.getShapeOffset() < finalTrafficIcon.getShapeOffset())) {
                            finalTrafficIcon = item;
                        }
                    }
                }
            }
            if (finalTrafficIcon != null) {
                boolean hintIcon = didiMapExt.isTrafficHintIcon(finalTrafficIcon.getId());
                if (hintIcon) {
                    HWLog.i("appendTrafficIconList", "remove event by hint icon");
                }
                if (hintIcon) {
                    // list.remove uses equals, so it removes the first matching element.
                    list.remove(finalTrafficIcon);
                }
            }
            HWLog.i("appendTrafficIconList", "size = " + list.size());
            wrapperV2.onTrafficEventListChanged(list);
        }
    }

    public void onRouteProgressChanged(long currentPointRoutId, int lastIndex, double riderPointToLastIndexPointOffset) {
        if (!check())
            return;

        HWLog.i("notifyTrafficEventListChanged", "currentRouteId = " + currentPointRoutId + ", index = " + lastIndex + ", offset = "+riderPointToLastIndexPointOffset);

        List<TrafficEventRoutePoint> points = ((DidiMapExt) wrapperV2.getDidiMap()).getTrafficEventRoutePointInfo();
        if (points == null || points.size() <= 0) {
            HWLog.i("notifyTrafficEventListChanged", "null");
            wrapperV2.onTrafficEventListChanged(null);
        } else {
            // Unlike updateTrafficIcons, this path does no attach-index check and no hint-icon
            // removal.
            List<MapTrafficIcon> list = TrafficEventRoutePoint.filterTrafficEventPoints(points, currentPointRoutId, lastIndex, riderPointToLastIndexPointOffset);
            HWLog.i("notifyTrafficEventListChanged", "size = " + list.size());
            wrapperV2.onTrafficEventListChanged(list);
        }
    }

    /**
     * Requires the ApolloHawaii.isAvoidLightOpen flag, car mode and a non-null map, checked in
     * that order.
     */
    private boolean check() {
        if (!ApolloHawaii.isAvoidLightOpen)
            return false;
        if (!wrapperV2.getNavigationFlag().isCarMode())
            return false;
        if (wrapperV2.getDidiMap() == null) {
            HWLog.i("AvoidTrafficManager", "check: didiMap == null");
            return false;
        }
        return true;
    }
}
