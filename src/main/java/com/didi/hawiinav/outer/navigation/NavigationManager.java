/*
 * Holds the passenger's current route, a started flag and one listener, and turns the driver's
 * fixes into attach results on that route. A fix is not matched to the route: the attached point
 * is the fix itself, and the point index is the route's recently passed index. Call
 * setNavigationListener and setRoute before fixes arrive, because onLocationChanged drops a fix
 * while either is missing. After clearRoute, getCurrentRouteId gives 0 and fixes and traffic are
 * dropped.
 */
package com.didi.hawiinav.outer.navigation;

import android.content.Context;

import com.didi.hawiinav.request.PbParser;
import com.didi.hawiinav.request.RouteResponse;
import com.didi.map.outer.model.LatLng;
import com.didi.map.travel.PassengerRoute;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.OnNavigationListener;

import java.util.List;

/**
 * The passenger side navigation behind PassengerController_V2: the driver's route parsed from the
 * order, the route shown, and the driver's fixes handed back to the listener as attaches on it
 * (the engine that matches fixes to the route is not rebuilt).
 */
public class NavigationManager {
    private final Context context;
    private OnNavigationListener navigationListener;
    private NavRoute currentRoute;
    private boolean started;
    private String driverPhoneNumber;

    public NavigationManager(Context context) {
        this.context = context;
    }

    /**
     * The first route of the passenger route's data, or null when there is none.
     */
    public static NavigationPlanDescriptor parseRouteData(PassengerRoute passengerRoute) {
        // Null or empty route data gives null at once, without parsing.
        if (passengerRoute == null || passengerRoute.routeData == null || passengerRoute.routeData.length == 0) {
            return null;
        }
        // The whole byte array is parsed, but only the first route parsed is kept.
        RouteResponse response = new PbParser(passengerRoute.routeData).parseRoutes(0, null, null);
        // A parse that yields no routes also gives null, so callers have one case to handle for no
        // route.
        if (response.routes == null || response.routes.isEmpty()) {
            return null;
        }
        return new NavRoute(response.routes.get(0));
    }

    public void setNavigationListener(OnNavigationListener listener) {
        this.navigationListener = listener;
    }

    public void setRoute(NavRoute route, boolean keepZoom) {
        currentRoute = route;
    }

    public NavRoute getCurrentRoute() {
        return currentRoute;
    }

    /**
     * Route ids are strings, so a non-numeric id gives 0, the same as having no route; for example
     * "12345" gives 12345 and "abc" gives 0.
     */
    public long getCurrentRouteId() {
        if (currentRoute == null) {
            return 0;
        }
        try {
            return Long.parseLong(currentRoute.getRouteId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void clearRoute() {
        currentRoute = null;
    }

    public void startNavi() {
        started = true;
    }

    public void stopNavi() {
        started = false;
    }

    public void arriveDestination() {
        // The flag is cleared before the listener is told, and the listener gets a new, empty
        // arrival info.
        started = false;
        if (navigationListener != null) {
            navigationListener.onArriveDestination(new NavArrivedEventBackInfo());
        }
    }

    public void setDidiDriverPhoneNumber(String phoneNumber) {
        this.driverPhoneNumber = phoneNumber;
    }

    public void onLocationChanged(NavigationGpsDescriptor location, int state, String option) {
        // A fix is dropped with no effect while there is no fix, no route or no listener.
        if (location == null || currentRoute == null || navigationListener == null) {
            return;
        }
        NavigationAttachResult attach = new NavigationAttachResult();
        attach.isValidAttach = true;
        // The attach is always marked valid and placed at the fix's own coordinates and heading;
        // no map matching happens here.
        attach.routeId = currentRoute.getRouteId();
        attach.attached = new LatLng(location.latitude, location.longitude);
        attach.direction = location.direction;
        attach.prePointIndex = currentRoute.getRecentlyPassPointIndex();
        // The map view update goes out under the current route's id, with null as its last
        // argument.
        navigationListener.onUpdateMapView(attach.routeId, attach, null);
    }

    public void updateTrafficStatus(List<RouteGuidanceTrafficStatus> statuses) {
        // Traffic is forwarded under the current route's id, and only when a listener, a route and
        // a status list are all present.
        if (navigationListener != null && currentRoute != null && statuses != null) {
            navigationListener.onUpdateTraffic(currentRoute.getRouteId(), statuses);
        }
    }
}
