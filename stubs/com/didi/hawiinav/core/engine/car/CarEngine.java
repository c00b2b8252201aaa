// Stand-in for the native car navigation engine (libhawiinav's CarEngine, not rebuilt). It keeps
// what it is given (route, configuration, listeners, session, parameters, fed data) and hands it
// back; it matches no positions and plans nothing. Owner: navigation.
package com.didi.hawiinav.core.engine.car;

import com.didi.hawiinav.outer.navigation.NavigationInfo;
import com.didi.hawiinav.outer.navigation.OnNavigationLostListener;
import com.didi.hawiinav.request.LocationProducer;
import com.didi.hawiinav.request.NaviSession;
import com.didi.hawiinav.request.NavigationHelper;
import com.didi.hawiinav.request.RouteAttachInfo;
import com.didi.hawiinav.route.data.Route;

import java.util.HashMap;
import java.util.Map;

public class CarEngine {
    private final NavigationHelper helper;
    private CarEngineListener engineListener;
    private OnNavigationLostListener offRouteListener;
    private NaviSession navigationFlag;
    private CarEngineConfig engineConfig;
    private LocationProducer locationProducer;
    private final NavigationInfo navigationInfo = new NavigationInfo();
    private final Map<Integer, Object> params = new HashMap<>();
    private final Map<String, byte[]> fedData = new HashMap<>();
    private Route route;
    private boolean running;
    private int roadType;
    private int mixRoadType;

    public CarEngine(NavigationHelper helper) {
        this.helper = helper;
    }

    public void setEngineListener(CarEngineListener listener) {
        this.engineListener = listener;
    }

    public CarEngineListener getEngineListener() {
        return engineListener;
    }

    public void setOffRouteListener(OnNavigationLostListener listener) {
        this.offRouteListener = listener;
    }

    public OnNavigationLostListener getOffRouteListener() {
        return offRouteListener;
    }

    public void setNavigationFlag(NaviSession navigationFlag) {
        this.navigationFlag = navigationFlag;
    }

    public void setEngineConfig(CarEngineConfig engineConfig) {
        this.engineConfig = engineConfig;
    }

    public void setNavigationInfo(LocationProducer locationProducer) {
        this.locationProducer = locationProducer;
    }

    public NavigationInfo getNavigationInfo() {
        return navigationInfo;
    }

    public void startNavi(Route route) {
        this.route = route;
        running = true;
    }

    public void stopNavi() {
        running = false;
    }

    public void resetNav() {
        running = route != null;
    }

    public boolean isNaviRunning() {
        return running;
    }

    public void changeNavRoute(Route route) {
        this.route = route;
    }

    public void setRoute(Route route, boolean simulateGps, int speed) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }

    /**
     * 0 when route is the one held, else NG_RET_FAIL.
     */
    public int checkRoute(Route route) {
        return route != null && route == this.route ? 0 : -1;
    }

    public int getRecentlyPassedIndex() {
        return route == null ? -1 : route.getPassedIndex();
    }

    /**
     * No positions are matched, so no attach is known.
     */
    public RouteAttachInfo getPassedPoint(long gpsTime) {
        return null;
    }

    public void setEngineParam(int type, Object param) {
        params.put(type, param);
    }

    public Object getEngineParam(int type) {
        return params.get(type);
    }

    public void feedData(String type, byte[] data, long timestamp) {
        fedData.put(type, data);
    }

    public byte[] getFedData(String type) {
        return fedData.get(type);
    }

    public void refresh() {
    }

    public void SwitchToRoadType(int navRoadType, int mixRoadType) {
        this.roadType = navRoadType;
        this.mixRoadType = mixRoadType;
    }
}
