package com.didi.hawiinav.outer.navigation;

import android.content.Context;

import com.didi.hawiinav.request.NaviSession;
import com.didi.hawiinav.travel.DriverController_V2;
import com.didi.hawiinav.travel.PassengerControllerV3;
import com.didi.map.travel.DriverController;
import com.didi.map.travel.PassengerController;
import com.didi.navi.outer.NavCreater;
import com.didi.navi.outer.NavFactory;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver navigation of one session: its NaviSession (car position, binding, order), the map,
 * the routes it holds with the current one, and the traffic and extend event data last handed to
 * it.
 */
public class NavigationWrapper_V2 {
    static {
        // Registration runs in the static initializer, so NavCreater finds factory 1 only after
        // this class has been loaded.
        NavCreater.registerFactory(1, new Factory());
    }

    /**
     * The factory NavCreater finds once this class is loaded: the driver and passenger
     * controllers and the INaviWrapper of this navigation. There is no NavigationWrapper
     * implementation, so getNavigationWrapper gives null.
     */
    static class Factory implements NavFactory {
        @Override
        public PassengerController getPassengerController(Context context) {
            return new PassengerControllerV3(context);
        }

        @Override
        public DriverController getDriverController(Context context) {
            return new DriverController_V2(context);
        }

        @Override
        public NavigationWrapper getNavigationWrapper(Context context) {
            // Callers of getNavigationWrapper must handle null.
            return null;
        }

        @Override
        public INaviWrapper getNaviWrapper(Context context) {
            return new NaviWrapper(context);
        }
    }

    private final Context context;
    private final NaviSession navigationFlag;
    private final List<NavigationPlanDescriptor> routes = new ArrayList<>();
    private NavigationPlanDescriptor currentRoute;
    private byte[] extendEventData;
    private byte[] trafficEventData;
    private String trafficEventRouteId;
    private final List<MapTrafficIcon> shownAccidentBubbles = new ArrayList<>();
    private List<MapTrafficIcon> trafficEvents;
    private MapView mapView;
    private NaviManager naviManager;

    public NavigationWrapper_V2(Context context) {
        this.context = context;
        this.navigationFlag = new NaviSession(true);
    }

    /**
     * The routes as the plan descriptors the search callbacks take; null stays null.
     */
    public static ArrayList<NavigationPlanDescriptor> getArrayList(List<? extends NavigationPlanDescriptor> routes) {
        // A new list is returned, so later changes to the caller's list do not reach it. It is
        // also widened to the descriptor type the callbacks take.
        if (routes == null) {
            return null;
        }
        return new ArrayList<NavigationPlanDescriptor>(routes);
    }

    public Context getContext() {
        return context;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public DidiMap getDidiMap() {
        // Null while no map view is set.
        return mapView == null ? null : mapView.getMap();
    }

    /**
     * Synchronized so two threads cannot each create a NaviManager. It is built lazily and bound
     * to this wrapper.
     */
    public synchronized NaviManager getNaviManager() {
        if (naviManager == null) {
            naviManager = new NaviManager(context, this);
        }
        return naviManager;
    }

    /**
     * The traffic event icons now on the route (null when there are none).
     */
    public void onTrafficEventListChanged(List<MapTrafficIcon> events) {
        trafficEvents = events;
    }

    public List<MapTrafficIcon> getTrafficEvents() {
        return trafficEvents;
    }

    public NaviSession getNavigationFlag() {
        return navigationFlag;
    }

    public NavigationPlanDescriptor getCurrentRoute() {
        return currentRoute;
    }

    /**
     * Makes plan the current route, adding it to the routes held when it is new.
     */
    public void setNaviRoute(NavigationPlanDescriptor plan) {
        currentRoute = plan;
        // contains uses equals, so a route equal to one already held is not added twice. Routes
        // are never removed: getAllRouteCount counts every distinct route set, and
        // setNaviRoute(null) clears only the current route.
        if (plan != null && !routes.contains(plan)) {
            routes.add(plan);
        }
    }

    public int getAllRouteCount() {
        return routes.size();
    }

    public boolean isNight() {
        return navigationFlag.isNight();
    }

    public void setExtendEventData(byte[] data) {
        extendEventData = data;
    }

    public byte[] getExtendEventData() {
        return extendEventData;
    }

    public void setTrafficEventData(byte[] data, String routeId) {
        // The data and its route id are stored together, so readers can tell which route the data
        // belongs to.
        trafficEventData = data;
        trafficEventRouteId = routeId;
    }

    public byte[] getTrafficEventData() {
        return trafficEventData;
    }

    public String getTrafficEventRouteId() {
        return trafficEventRouteId;
    }

    public void onShowAccidentBubble(MapTrafficIcon icon) {
        // Icons are appended on every call and never cleared here, so the same icon can be listed
        // more than once.
        shownAccidentBubbles.add(icon);
    }
}
