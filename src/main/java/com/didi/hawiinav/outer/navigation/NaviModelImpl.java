/*
 * Implements NaviModel on top of one NavigationPlannerJson built at construction, sharing a
 * NaviManager to look routes up by id. Both route requests clear the planner's cancel flag first,
 * so a cancelRequest made before them does not carry over; the traffic methods leave the flag as
 * it is.
 */
package com.didi.hawiinav.outer.navigation;

import android.content.Context;

import com.didi.hawiinav.outer.json.NavigationPlannerJson;
import com.didi.hawiinav.route.data.Route;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnNavigationListener;

import java.util.List;

/**
 * Requests routes and traffic through a NavigationPlannerJson; the off-route search re-plans from
 * the manager's current route to its destination.
 */
public class NaviModelImpl implements NaviModel {
    private final NaviManager naviManager;
    private final NavigationPlannerJson planner;
    private OnNavigationListener navigationListener;

    public NaviModelImpl(NavigationWrapper_V2 wrapper, NaviManager naviManager) {
        this.naviManager = naviManager;
        this.planner = new NavigationPlannerJson(wrapper, true);
    }

    @Override
    public NavigationResult requestDriveRoute(Context context, LatLng from, LatLng to, float direction,
                                              boolean avoidHighway, boolean avoidToll, boolean shortTimeOrShortDist,
                                              boolean extraFlag, List<LatLng> passPoints, int accuracy, float speed,
                                              String vehicle, int mode, int passfork, long currentRouteId) throws Exception {
        // Without this reset, a search started after cancelRequest would find the cancel flag
        // still set.
        planner.setCancel(false);
        return planner.searchNavigationRoute(context, from, to, direction, avoidHighway, avoidToll,
                shortTimeOrShortDist, extraFlag, passPoints, accuracy, speed, vehicle, mode, passfork,
                null, currentRouteId, false, 0);
    }

    @Override
    public NavigationResult requestOffRoute(int type, int netSearchType, int retCode, long currentRouteId,
                                            long routeSessionId, String orderId, NavigationGpsDescriptor location,
                                            int passedIndex) {
        // The route must already be known to the manager through setRoute; an unknown id,
        // including 0 from a manager with no current route, gives null without contacting the
        // planner.
        NavRoute current = naviManager.findRoute(currentRouteId);
        if (current == null) {
            return null;
        }
        planner.setCancel(false);
        Route route = current.routeInfo;
        // The same Route is passed as both the original and the current route of the way-out
        // search.
        return planner.doWayOutSearch(type, route, route, netSearchType, currentRouteId, retCode, location, passedIndex);
    }

    @Override
    public NavigationData requestTraffic(String routeId, boolean requestAndRender, String cityId, String orderId) {
        // Only routeId and requestAndRender reach the planner; cityId and orderId are not passed
        // on.
        return planner.doSearchTrafficData(routeId, requestAndRender, false, null);
    }

    @Override
    public byte[] getTrafficRequest(String routeId) {
        return planner.getTrafficRequest(routeId, true, false, null);
    }

    @Override
    public void cancelRequest() {
        // Sets the planner's flag only; it stays set until the next route request clears it.
        planner.setCancel(true);
    }

    @Override
    public void setNavigationListener(OnNavigationListener listener) {
        // Kept on this model only; it is not passed to the planner.
        this.navigationListener = listener;
    }

    @Override
    public void setRouteDownloader(OnNavigationDataDownloaderJson downloader) {
        planner.setDownloader(downloader);
    }
}
