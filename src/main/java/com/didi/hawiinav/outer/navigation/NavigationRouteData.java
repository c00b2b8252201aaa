package com.didi.hawiinav.outer.navigation;

import com.didi.hawiinav.request.NaviSession;
import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * What the navigation's helpers read of the navigation: its session, the current route's id and
 * points, and the GPS signal tip they show and hide.
 */
public interface NavigationRouteData {
    NaviSession getNavigationFlag();

    long getCurrentRouteId();

    List<LatLng> getRoutePoints();

    /**
     * The tip shows with its type and text for duration; hideGpsSignalTip takes it down with a
     * reason.
     */
    void showGpsSignalTip(int type, String text, int duration);

    void hideGpsSignalTip(int reason);
}
