/*
 * Holds the mutable state of one driver navigation for the controller and the request model.
 * Routes enter through setRoute, which files them under their route id parsed as a number and
 * bumps a session counter; startNavi and stopNavi only flip a flag that gates location reporting.
 * Fixes from onLocationChanged are kept as the last location, which getRouteAttachInfo and
 * getLastLocation later read. ETAs handed in through updateEtas take precedence over the route's
 * own time in getRemainTime. No method is synchronized.
 */
package com.didi.hawiinav.outer.navigation;

import android.content.Context;

import com.didi.hawiinav.core.engine.car.CarEngineListener;
import com.didi.hawiinav.request.RouteAttachInfo;
import com.didi.hawiinav.route.data.Route;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavVoiceText;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.navi.outer.navigation.OnNavigationListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The driver navigation state behind DriverController_V2: the routes it was given and the one
 * navigated, the order, the fixes fed in and the traffic handed over. While navigating, each fix
 * is reported back to the navigation listener as the car's attach on the current route (the
 * engine that matches fixes to the route is not rebuilt, so the fix is handed back as given).
 */
public class NaviManager {
    private final Context context;
    private final NavigationWrapper_V2 wrapper;
    /**
     * Routes are keyed by toId of their route id; routes whose ids are not numeric all share key
     * 0, so the latest such route replaces the earlier one.
     */
    private final Map<Long, NavRoute> routes = new HashMap<>();
    private NavRoute currentRoute;
    /**
     * Starts at 0 and rises by one on each accepted setRoute; clearRoute leaves it as is.
     */
    private long routeSessionId;
    private boolean started;
    private long destinationId;

    private CarEngineListener engineListener;
    private OnNavigationLostListener offRouteListener;
    private OnNavigationListener navigationListener;
    private OnLastLocationGetter lastLocationGetter;
    private OnNavigationDataDownloaderJson routeDownloader;

    private NavigationExtendInfo order;
    private String driverPhoneNumber;
    private boolean crossingEnlargePictureEnable = true;
    private boolean electriEyesPictureEnable = true;
    private NavigationGpsDescriptor lastLocation;
    /**
     * Taken from the route's passed index when the route is set and not updated by fixes, so each
     * reported attach repeats that index until the next setRoute.
     */
    private int recentlyPassedIndex;
    private byte[] trafficData;
    private long trafficTimestamp;
    private int[] etas;

    public NaviManager(Context context, NavigationWrapper_V2 wrapper) {
        this.context = context;
        this.wrapper = wrapper;
    }

    public void setEngineListener(CarEngineListener listener) {
        this.engineListener = listener;
    }

    public void setOffRouteListener(OnNavigationLostListener listener) {
        this.offRouteListener = listener;
    }

    public OnNavigationLostListener getOffRouteListener() {
        return offRouteListener;
    }

    public void setNavigationListener(OnNavigationListener listener) {
        this.navigationListener = listener;
    }

    public void setOnLocationChangedListener(OnLastLocationGetter getter) {
        this.lastLocationGetter = getter;
    }

    public void setRouteDownloader(OnNavigationDataDownloaderJson downloader) {
        this.routeDownloader = downloader;
    }

    public OnNavigationDataDownloaderJson getRouteDownloader() {
        return routeDownloader;
    }

    /**
     * Makes route the navigated one; each route set starts a new route session.
     */
    public void setRoute(NavRoute route, boolean isOffRoute) {
        // A null route is ignored: the current route, the map and the session counter stay
        // unchanged.
        if (route == null) {
            return;
        }
        long id = toId(route.getRouteId());
        routes.put(id, route);
        currentRoute = route;
        // Incremented even when the same route is set again, so a repeat call still opens a new
        // session.
        routeSessionId++;
        recentlyPassedIndex = route.routeInfo.getPassedIndex();
    }

    public NavRoute findRoute(long routeId) {
        return routes.get(routeId);
    }

    public NavRoute getCurrentRoute() {
        return currentRoute;
    }

    public long getCurrentRouteId() {
        return currentRoute == null ? 0 : toId(currentRoute.getRouteId());
    }

    public long getRouteSessionId() {
        return routeSessionId;
    }

    /**
     * Drops every route and the current one, but keeps the session counter, the destination
     * counter, the navigating flag and the last fix.
     */
    public void clearRoute() {
        routes.clear();
        currentRoute = null;
    }

    public void startNavi() {
        started = true;
    }

    public void stopNavi() {
        started = false;
    }

    public boolean isNavigating() {
        return started;
    }

    /**
     * Ends the navigation at the destination and tells the listener.
     */
    public void arriveDestination() {
        // The flag is cleared before the listener runs, so isNavigating already reports false
        // inside onArriveDestination.
        started = false;
        if (navigationListener != null) {
            navigationListener.onArriveDestination(new NavArrivedEventBackInfo());
        }
    }

    /**
     * The destination changed: later reports belong to a new destination.
     */
    public void changeNaviDestinationId() {
        destinationId++;
    }

    public long getNaviDestinationId() {
        return destinationId;
    }

    public void onLocationChanged(NavigationGpsDescriptor location, int satelliteCount, String reason) {
        if (location == null) {
            return;
        }
        // Stored before the navigation checks, so fixes that arrive before startNavi or without a
        // route still feed getLastLocation and getRouteAttachInfo.
        lastLocation = location;
        if (!started || currentRoute == null || navigationListener == null) {
            return;
        }
        NavigationAttachResult attach = new NavigationAttachResult();
        attach.isValidAttach = true;
        attach.routeId = currentRoute.getRouteId();
        // The raw fix is used as the attached point and direction, so the reported attach is
        // exactly the given location: a fix at 39.9, 116.4 heading 90 is reported at 39.9, 116.4
        // with direction 90.
        attach.attached = new LatLng(location.latitude, location.longitude);
        attach.direction = location.direction;
        attach.prePointIndex = recentlyPassedIndex;
        navigationListener.onUpdateMapView(attach.routeId, attach, null);
    }

    public NavigationGpsDescriptor getLastLocation() {
        // A non-null value from the getter wins; the last fix passed to onLocationChanged is only
        // the fallback, and both may be null.
        if (lastLocationGetter != null) {
            NavigationGpsDescriptor latest = lastLocationGetter.getLastKnownLocation();
            if (latest != null) {
                return latest;
            }
        }
        return lastLocation;
    }

    /**
     * How the car is attached to the route routeId: known only for the navigated route once a fix
     * has come in.
     */
    public RouteAttachInfo getRouteAttachInfo(long routeId) {
        // Null for any other route id, before any fix, or with no current route; route id 0
        // matches a current route whose id is not numeric.
        if (currentRoute == null || lastLocation == null || getCurrentRouteId() != routeId) {
            return null;
        }
        RouteAttachInfo info = new RouteAttachInfo();
        info.attached = new LatLng(lastLocation.latitude, lastLocation.longitude);
        info.prePointIndex = recentlyPassedIndex;
        info.locationAccuracy = lastLocation.accuracy;
        info.angle = lastLocation.direction;
        info.velocity = lastLocation.velocity;
        return info;
    }

    public int getRecentlyPassedIndex() {
        return recentlyPassedIndex;
    }

    /**
     * Seconds left: the first ETA handed over, else the current route's time.
     */
    public long getRemainTime() {
        if (etas != null && etas.length > 0) {
            return etas[0];
        }
        if (currentRoute != null) {
            Route route = currentRoute.routeInfo;
            // A route time of 25 gives 1500 here; a null or empty ETA array falls through to this
            // branch, and with no route either the result is 0.
            return route.time * 60L;
        }
        return 0;
    }

    public void updateEtas(int[] etas) {
        this.etas = etas;
    }

    public void setTrafficData(byte[] data, long timestamp) {
        this.trafficData = data;
        this.trafficTimestamp = timestamp;
    }

    public byte[] getTrafficData() {
        return trafficData;
    }

    public void setDidiOrder(NavigationExtendInfo order) {
        this.order = order;
    }

    public String getOrderId() {
        return order == null ? "" : order.orderId;
    }

    public String getTrafficOrderId() {
        return getOrderId();
    }

    public String getTrafficCityId() {
        return "";
    }

    public void setDidiDriverPhoneNumber(String phoneNumber) {
        this.driverPhoneNumber = phoneNumber;
    }

    public void setCrossingEnlargePictureEnable(boolean enable) {
        this.crossingEnlargePictureEnable = enable;
    }

    public void setElectriEyesPictureEnable(boolean enable) {
        this.electriEyesPictureEnable = enable;
    }

    /**
     * Hands the text to the listener to speak.
     */
    public void textToSpeech(NavVoiceText text) {
        if (navigationListener != null && text != null) {
            navigationListener.onVoiceBroadcast(text);
        }
    }

    /**
     * Any id that Long.parseLong rejects, including null or a value too large for a long, maps to
     * 0.
     */
    private static long toId(String routeId) {
        try {
            return Long.parseLong(routeId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
