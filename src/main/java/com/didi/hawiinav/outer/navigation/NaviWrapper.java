/*
 * Adapts the INaviWrapper interface onto a DriverController_V2 created in the constructor. Setters
 * and commands mostly forward straight to the controller, while a few values, such as the
 * off-route, dynamic-route and TTS listeners, the guideline destination, the day/night flag and
 * the push traffic bytes, are only kept in fields here. Navigation events travel the other way,
 * from the controller into the inner CallbackBridge, which hands each one to the current
 * navigation listener. Loading the class also registers the version 2 navigation factory with
 * NavCreater.
 */
package com.didi.hawiinav.outer.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.didi.hawiinav.request.NaviConfig;
import com.didi.hawiinav.travel.DriverController_V2;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.LatLng;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.outer.NavCreater;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.DynamicRouteListener;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.OnNavigationTtsListener;
import com.didi.navi.outer.navigation.OnTrafficForPushListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The INaviWrapper of NavCreater.getNaviWrapper (factory version 2): a driver navigation on a
 * DriverController_V2. Its navigation events reach the INaviWrapper.OnNavigationListener set with
 * setNaviCallback.
 */
public class NaviWrapper implements INaviWrapper {
    static {
        // Runs once, when the class is initialized, so NavCreater knows factory 2 only after
        // NaviWrapper has been loaded.
        NavCreater.registerFactory(2, new NavigationWrapper_V2.Factory());
    }

    private final DriverController_V2 controller;
    /**
     * Starts as a fresh Option, so getOption gives a non-null value before any setOption.
     */
    private Option option = new Option();
    private OnNavigationListener naviListener;
    private OnNavigationLostListener offRouteListener;
    private DynamicRouteListener dynamicRouteListener;
    private OnNavigationTtsListener ttsListener;
    private LatLng guidelineDest;
    private boolean night;
    private byte[] trafficDataForPush;
    /**
     * Counts setDestinationPosition calls from 0; after two destinations it reads 2. It is kept
     * here and not read from the controller.
     */
    private long naviDestinationId;
    private OnNavigationDataDownloaderJson routeDownloader;

    public NaviWrapper(Context context) {
        controller = new DriverController_V2(context);
        // The bridge is installed before any listener exists; events it receives before
        // setNaviCallback are dropped.
        controller.setNaviCallback(new CallbackBridge());
    }

    @Override
    public Option getOption() {
        return option;
    }

    @Override
    public void setOption(Option option) {
        // The Option is stored first, then each value is pushed to the controller at this moment;
        // editing the stored Option afterwards does not reach the controller until setOption is
        // called again.
        this.option = option;
        controller.setAutoChooseNaviRoute(option.isAutoChooseNaviRoute());
        controller.setIsEraseLine(option.isEraseLine());
        controller.setNavigationLineWidth(option.getNavigationLineWidth());
        controller.setCrossingEnlargePictureEnable(option.isCrossingEnlargeEnable());
        controller.setElectriEyesPictureEnable(option.isElectriEyesEnable());
        controller.setVehicle(option.getVehicle());
    }

    @Override
    public void setGuidelineDest(LatLng des) {
        guidelineDest = des;
    }

    /**
     * Navigates descriptor: it becomes the current route and navigation starts.
     */
    @Override
    public void startNavi(NavigationPlanDescriptor descriptor) {
        // The route is set, with isOffRoute false, before navigation starts, so the controller
        // already holds the descriptor when startNavi runs.
        controller.setRoute(descriptor, false);
        controller.startNavi();
    }

    @Override
    public NavigationPlanDescriptor getCurrentRoute() {
        // Returns whatever the controller holds, which may be any NavigationPlanDescriptor, not
        // necessarily a NavRoute.
        return controller.getCurrentRoute();
    }

    @Override
    public void setStartPosition(NavigationGpsDescriptor mapInfoDescriptor) {
        controller.setStartPosition(mapInfoDescriptor);
    }

    @Override
    public void setDestinationPosition(LatLng point) {
        // Bumped before the controller sees the new point, and on every call even if the point is
        // unchanged.
        naviDestinationId++;
        controller.setDestinationPosition(point);
    }

    @Override
    public void setWayPoints(List<LatLng> wayPoints) {
        controller.setWayPoints(wayPoints);
    }

    @Override
    public LatLng getCarPosition() {
        return controller.getCarPosition();
    }

    @Override
    public void setSearchOffRouteCallback(OnNavigationLostListener listener) {
        offRouteListener = listener;
    }

    @Override
    public void setDynamicRouteListener(DynamicRouteListener listener) {
        dynamicRouteListener = listener;
    }

    @Override
    public void fullScreen2D(int bMode) {
        // Switches 3D off for every value of bMode.
        controller.set3D(false);
    }

    @Override
    public void set3D(boolean enable3D) {
        controller.set3D(enable3D);
    }

    @Override
    public void setMapView(MapView view) {
        controller.setMapView(view);
    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        controller.setNavigationLineMargin(left, right, top, bottom);
    }

    @Override
    public void setNavigationLineMargin3DOffset(int left, int top, int right, int bottom) {
        controller.setNavigationLineMargin(left, right, top, bottom);
    }

    @Override
    public void chooseNewRoute() {
    }

    @Override
    public void chooseOldRoute() {
    }

    @Override
    public void setNaviCallback(OnNavigationListener wrapper) {
        naviListener = wrapper;
    }

    @Override
    public void setTtsListener(OnNavigationTtsListener wrapper) {
        ttsListener = wrapper;
    }

    @Override
    public void setTrafficDataForPush(byte[] data) {
        trafficDataForPush = data;
    }

    @Override
    public void setTrafficForPushListener(OnTrafficForPushListener listener) {
        // The push listener goes to the controller, while the push bytes stay in this wrapper.
        controller.setTrafficForPushListener(listener);
    }

    @Override
    public void stopNavi() {
        controller.stopNavi();
    }

    @Override
    public boolean playMannalVoice() {
        return false;
    }

    @Override
    public boolean setPassPointNavMode(int mode) {
        // Writes a static NaviConfig field, so the mode applies process-wide rather than to this
        // instance, and the call always reports success.
        NaviConfig.passPointNavMode = mode;
        return true;
    }

    @Override
    public long getNaviDestinationId() {
        return naviDestinationId;
    }

    @Override
    public void setDayNight(boolean bIsDay) {
        // Stored as its inverse so isNight can return it directly; nothing is forwarded to the
        // controller.
        night = !bIsDay;
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor, BitmapDescriptor bitmapDescriptor2) {
        controller.setCarMarkerBitmap(bitmapDescriptor);
    }

    @Override
    public void onDestroy() {
        // Navigation is stopped first, then the controller's drawing is removed from the map.
        controller.stopNavi();
        controller.removeFromMap();
    }

    @Override
    public int getRemainingDistance(int type) {
        NavigationPlanDescriptor route = controller.getCurrentRoute();
        // Only a NavRoute carries destination state; any other descriptor, or no route at all,
        // gives 0.
        if (route instanceof NavRoute) {
            return ((NavRoute) route).getDestinationState().getDistanceToTarget();
        }
        return 0;
    }

    @Override
    public int getRemainingTime(int type) {
        // The controller's long remaining time is narrowed to int by a plain cast.
        return (int) controller.getRemainTime();
    }

    @Override
    public void removeFromMap() {
        // The same removal as in onDestroy, but without stopping navigation first.
        controller.removeFromMap();
    }

    @Override
    public void setRouteDownloader(OnNavigationDataDownloaderJson routeDownloader) {
        // Kept here so getRouteDownloader returns what was set, and forwarded so the controller
        // uses it too.
        this.routeDownloader = routeDownloader;
        controller.setRouteDownloader(routeDownloader);
    }

    @Override
    public OnNavigationDataDownloaderJson getRouteDownloader() {
        return routeDownloader;
    }

    @Override
    public void switchToRoadType(int type) {
    }

    @Override
    public boolean forcePassNext() {
        return false;
    }

    @Override
    public boolean isNight() {
        return night;
    }

    /**
     * Passes the driver navigation's events on to the INaviWrapper listener.
     */
    private class CallbackBridge implements NavigationCallback {
        /**
         * Every callback reads naviListener when it fires, so a listener set later receives later
         * events, and with no listener set the event is dropped without error.
         */
        @Override
        public void onVoiceBroadcast(String text) {
            if (naviListener != null) {
                // The text is passed on as received; ttsListener is not involved.
                naviListener.onVoiceBroadcast(text);
            }
        }

        @Override
        public void onSetTrafficEvent(List<Long> trafficEvents) {
            if (naviListener != null) {
                // Traffic event ids pass on as the same list object.
                naviListener.onSetTrafficEvent(trafficEvents);
            }
        }

        @Override
        public void onHighWayEntry(String distance) {
            if (naviListener != null) {
                naviListener.onHighWayEntry(distance);
            }
        }

        @Override
        public void onHighWayExit(String distance) {
            if (naviListener != null) {
                naviListener.onHighWayExit(distance);
            }
        }

        @Override
        public void onSetDistanceToNextEvent(int distance) {
            if (naviListener != null) {
                naviListener.onSetDistanceToNextEvent(distance);
            }
        }

        @Override
        public void onSetDistanceTotalLeft(int distance) {
            if (naviListener != null) {
                naviListener.onSetDistanceTotalLeft(distance);
            }
        }

        @Override
        public void onSetNextRoadName(String name) {
            if (naviListener != null) {
                naviListener.onSetNextRoadName(name);
            }
        }

        @Override
        public void onTurnDirection(int turnType, long[] lanes) {
            if (naviListener != null) {
                naviListener.onTurnDirection(turnType, lanes);
            }
        }

        @Override
        public void onArriveDestination(NavArrivedEventBackInfo info) {
            if (naviListener != null) {
                // Arrival info is handed on as the same object the controller produced.
                naviListener.onArriveDestination(info);
            }
        }

        @Override
        public void onUpdateTraffc(ArrayList<Integer> segmentStage, ArrayList<LatLng> segmentPoints) {
            if (naviListener != null) {
                naviListener.onUpdateTraffc(segmentStage, segmentPoints);
            }
        }

        @Override
        public void onShowCamera(String distance, ArrayList<NavigationCameraDescriptor> cameras) {
            if (naviListener != null) {
                naviListener.onShowCamera(distance, cameras);
            }
        }

        @Override
        public void onHideCamera() {
            if (naviListener != null) {
                naviListener.onHideCamera();
            }
        }

        @Override
        public void onShowCameraEnlargement(String distance, Drawable bitmap) {
            if (naviListener != null) {
                naviListener.onShowCameraEnlargement(distance, bitmap);
            }
        }

        @Override
        public void onHideCameraEnlargement() {
            if (naviListener != null) {
                naviListener.onHideCameraEnlargement();
            }
        }

        @Override
        public void onShowCrossingEnlargement(String distance, Drawable bitmap, int turnType) {
            if (naviListener != null) {
                // The crossing picture is passed on as the controller sends it; the
                // enlarge-picture switch set through setOption lives in the controller, and this
                // bridge does not check it.
                naviListener.onShowCrossingEnlargement(distance, bitmap, turnType);
            }
        }

        @Override
        public void onHideCrossingEnlargement() {
            if (naviListener != null) {
                naviListener.onHideCrossingEnlargement();
            }
        }

        @Override
        public void onArrivingFreeWay() {
            if (naviListener != null) {
                naviListener.onArrivingFreeWay();
            }
        }

        @Override
        public void onShowLanePicture(String mapId, NavigationLaneDescriptor laneDescriptor) {
            if (naviListener != null) {
                naviListener.onShowLanePicture(mapId, laneDescriptor);
            }
        }

        @Override
        public void onHideLanePicture(int crossingStage, int crossingStatus, long mapId) {
            if (naviListener != null) {
                naviListener.onHideLanePicture(crossingStage, crossingStatus, mapId);
            }
        }

        @Override
        public void onUpdateMapView(String mapId, NavigationAttachResult attachResult, NavigationEventDescriptor nextEvent) {
            if (naviListener != null) {
                // The attach result and the next event pass through untouched, including any nulls
                // the controller supplies.
                naviListener.onUpdateMapView(mapId, attachResult, nextEvent);
            }
        }

        @Override
        public void onOffRoute(int offRoute) {
            if (naviListener != null) {
                // The off-route code reaches only the navigation listener; the listener set
                // through setSearchOffRouteCallback is not called here.
                naviListener.onOffRoute(offRoute);
            }
        }

        @Override
        public void onNearRoad(boolean isOnRoad) {
            if (naviListener != null) {
                naviListener.onNearRoad(isOnRoad);
            }
        }

        @Override
        public void onRoute(boolean isOnRoad) {
            if (naviListener != null) {
                naviListener.onRoute(isOnRoad);
            }
        }

        @Override
        public void onTurnCompleted() {
            if (naviListener != null) {
                naviListener.onTurnCompleted();
            }
        }

        @Override
        public void onTurnStart() {
            if (naviListener != null) {
                naviListener.onTurnStart();
            }
        }

        @Override
        public void onUpdateDrivingRoadName(String roadName) {
            if (naviListener != null) {
                naviListener.onUpdateDrivingRoadName(roadName);
            }
        }
    }
}
