/*
 * Converts data and callbacks between the app's navigation and map types and the SDK's navigation
 * types, using only static methods and no state. Data converters either copy fields into a new
 * object or wrap the SDK object. Callback converters return anonymous SDK listeners that hold the
 * app callback and forward each event to it, converting arguments such as route lists, lane info,
 * markers and locations on the way. Most converters return null when given null.
 */
package com.didi.common.navigation.adapter.didiadapter.converter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.navigation.adapter.didiadapter.NaviRouteDelegate;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.data.DidiConfig;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.Order;
import com.didi.common.navigation.data.TtsText;
import com.didi.map.hawaii.DidiRoutePersonalCallback;
import com.didi.map.hawaii.DidiSCTXRouteDriver;
import com.didi.map.hawaii.DidiSCTXRoutePassenger;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchOffRouteCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;
import com.didi.navi.outer.navigation.NavigationLogger;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.navigation.OnLastLocationGetter;

import java.util.ArrayList;
import java.util.List;

public class DiDiAdapter {

    public static NavigationWrapper.NavigationPlanConfig convertToTencentDidiConfig(DidiConfig config) {
        if (config == null) {
            return null;
        }
        return null;
    }

    /**
     * The descriptor is wrapped, not copied, so the NaviRoute shares it with the SDK.
     * convertToDidiNaviRoute reverses this.
     */
    public static NaviRoute convertFromDidiNaviRoute(NavigationPlanDescriptor route) {
        if (route == null) {
            return null;
        }
        NaviRouteDelegate naviRouteDelegate = new NaviRouteDelegate(route);
        return new NaviRoute(naviRouteDelegate);
    }

    /**
     * Only routes whose delegate was created by convertFromDidiNaviRoute can be unwrapped; a
     * NaviRoute with any other or a null delegate gives null.
     */
    public static NavigationPlanDescriptor convertToDidiNaviRoute(NaviRoute route) {
        if (route != null && route.getDelegate() instanceof NaviRouteDelegate) {
            NavigationPlanDescriptor navigationPlanDescriptor = ((NaviRouteDelegate) route.getDelegate()).getRoute();
            return navigationPlanDescriptor;
        }
        return null;
    }

    /**
     * Builds a new descriptor on each call and copies the nine location fields one to one, with no
     * unit or range conversion.
     */
    public static NavigationGpsDescriptor convertToDidiGpsLocation(GpsLocation gpsLocation) {
        if (gpsLocation == null) {
            return null;
        }
        NavigationGpsDescriptor nNavigationGpsDescriptor = new NavigationGpsDescriptor();
        nNavigationGpsDescriptor.altitude = gpsLocation.altitude;
        nNavigationGpsDescriptor.latitude = gpsLocation.latitude;
        nNavigationGpsDescriptor.longitude = gpsLocation.longitude;
        nNavigationGpsDescriptor.localTime = gpsLocation.localTime;
        nNavigationGpsDescriptor.time = gpsLocation.time;
        nNavigationGpsDescriptor.provider = gpsLocation.provider;
        nNavigationGpsDescriptor.accuracy = gpsLocation.accuracy;
        nNavigationGpsDescriptor.direction = gpsLocation.direction;
        nNavigationGpsDescriptor.velocity = gpsLocation.velocity;
        return nNavigationGpsDescriptor;
    }

    public static NavigationLogger convertToDidiNavLogger(NavLogger logger) {
        return new NavigationLogger() {
            @Override
            public void onLog(int i, String s) {

            }
        };
    }

    public static DidiRoutePersonalCallback convertToDidiRoutePersonalCallback(final IRoutePersonalCallback personalCallback) {
        return new DidiRoutePersonalCallback() {

            @Override
            public void onRoutePersonalResult(int i, String s) {

            }
        };
    }

    public static DidiSCTXRoutePassenger.DidiSctxRouteChangeCallback convertToDidiSctxRouteChangeCallback(final ISctxRouteChangeCallback sctxRouteChangeCallback) {
        DidiSCTXRoutePassenger.DidiSctxRouteChangeCallback changeCallback = new DidiSCTXRoutePassenger.DidiSctxRouteChangeCallback() {

            @Override
            public void onRouteComing(LatLng latLng, LatLng latLng1, LatLng latLng2) {

            }
        };
        return changeCallback;
    }

    /**
     * Maps by comparing toString names, so the app constant must have exactly the same
     * case-sensitive name as an SDK constant. Example: a type whose name is "SOSO_THIRD" maps to
     * SOSO_THIRD. Any name outside the six checked here returns null.
     */
    public static DidiSCTXRouteDriver.DriverNavType convertToSctxNavType(DriverNavType type) {
        if (type == null) {
            return null;
        }
        DidiSCTXRouteDriver.DriverNavType sctxdriverNavType = null;
        if (type.toString().equals(DidiSCTXRouteDriver.DriverNavType.AMAP_NATIVE.toString())) {
            sctxdriverNavType = DidiSCTXRouteDriver.DriverNavType.AMAP_NATIVE;
        } else if (type.toString().equals(DidiSCTXRouteDriver.DriverNavType.AMAP_THIRD.toString())) {
            sctxdriverNavType = DidiSCTXRouteDriver.DriverNavType.AMAP_THIRD;
        } else if (type.toString().equals(DidiSCTXRouteDriver.DriverNavType.BAIDU_THIRD.toString())) {
            sctxdriverNavType = DidiSCTXRouteDriver.DriverNavType.BAIDU_THIRD;

        } else if (type.toString().equals(DidiSCTXRouteDriver.DriverNavType.SOSO_NATIVE.toString())) {
            sctxdriverNavType = DidiSCTXRouteDriver.DriverNavType.SOSO_NATIVE;

        } else if (type.toString().equals(DidiSCTXRouteDriver.DriverNavType.SOSO_THIRD.toString())) {
            sctxdriverNavType = DidiSCTXRouteDriver.DriverNavType.SOSO_THIRD;

        } else if (type.toString().equals(DidiSCTXRouteDriver.DriverNavType.DIDI_NATIVE.toString())) {
            sctxdriverNavType = DidiSCTXRouteDriver.DriverNavType.DIDI_NATIVE;

        }
        return sctxdriverNavType;
    }

    /**
     * A null list gives null and an empty list gives an empty list. Null entries are dropped, so
     * the result can be shorter than the input and its indices may not line up with it.
     */
    public static ArrayList<NaviRoute> convertFromDidiNaviRouteList(ArrayList<NavigationPlanDescriptor> routes) {
        if (routes == null)
            return null;

        ArrayList<NaviRoute> list = new ArrayList<NaviRoute>();

        int length = routes.size();
        for (int i = 0; i < length; i++) {
            NaviRoute convRet = DiDiAdapter.convertFromDidiNaviRoute(routes.get(i));
            if (convRet != null) {
                list.add(convRet);
            }
        }

        return list;
    }

    /**
     * Entries for which Converter returns null are dropped, so the output can be shorter than the
     * input.
     */
    public static ArrayList<LatLng> convertToDidiLatLngList(List<com.didi.common.map.model.LatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }
        ArrayList<LatLng> list = new ArrayList<LatLng>();

        int length = latLngs.size();
        for (int i = 0; i < length; i++) {
            LatLng convRet = Converter.convertToDidiLatLng(latLngs.get(i));
            if (convRet != null) {
                list.add(convRet);
            }
        }

        return list;
    }

    /**
     * The returned SDK callback keeps a reference to the app callback. Route lists are converted
     * when the search finishes, not when this method is called.
     */
    public static SearchRouteCallback convertToDidiSearchRouteCallback(final ISearchRouteCallback callback) {
        if (callback == null) {
            return null;
        }
        SearchRouteCallback result = new SearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
                callback.onBeginToSearch();
            }

            @Override
            public void onFinishToSearch(ArrayList<NavigationPlanDescriptor> routes, String fromWhere) {
                // A null route list from the SDK reaches the app callback as null; an empty one
                // arrives as an empty list.
                callback.onFinishToSearch(convertFromDidiNaviRouteList(routes), fromWhere);
            }
        };
        return result;
    }

    /**
     * The begin and finish events are forwarded the same way as in the plain route search callback
     * above, with the off-route type and highway flag passed through unchanged.
     */
    public static SearchOffRouteCallback convertToDidiSearchOffRouteCallback(final ISearchOffRouteCallback callback) {
        if (callback == null) {
            return null;
        }
        SearchOffRouteCallback result = new SearchOffRouteCallback() {
            @Override
            public void onBeginToSearch(int type) {
                callback.onBeginToSearch(type);
            }

            @Override
            public void onFinishToSearch(ArrayList<NavigationPlanDescriptor> routes,
                                         String fromWhere, boolean isOffRouteToHighWay) {
                callback.onFinishToSearch(convertFromDidiNaviRouteList(routes), fromWhere, isOffRouteToHighWay);
            }

            @Override
            public void onOffRouteRequestTimeOut() {

            }

            @Override
            public void onNavigationFence() {
                callback.onNavigationFence();
            }

            @Override
            public void onOffRouteRetryFail() {
                callback.onOffRouteRetryFail();
            }
        };
        return result;
    }

    /**
     * Each SDK call to getLastKnownLocation asks the app listener again and converts the result
     * into a new descriptor. A null location from the listener becomes null.
     */
    public static OnLastLocationGetter convertToDidiGetLatestLocationListener(final ILocationChangedListener gpsChangedListener) {
        if (gpsChangedListener == null) {
            return null;
        }
        OnLastLocationGetter listener = new OnLastLocationGetter() {

            @Override
            public NavigationGpsDescriptor getLastKnownLocation() {
                return convertToDidiGpsLocation(gpsChangedListener.getLastKnownLocation());
            }
        };
        return listener;
    }

    /**
     * Copies the flag, lane, bitmap and start index as they are, and converts only the map point
     * through Converter.
     */
    public static LaneInfo convertFromDidiLaneInfo(NavigationLaneDescriptor lane) {
        if (lane == null) {
            return null;
        }

        LaneInfo result = new LaneInfo();
        result.flag = lane.flag;
        result.lane = lane.lane;
        result.laneBitmap = lane.laneBitmap;
        result.startIndex = lane.startIndex;
        result.mapPoint = Converter.convertFromDidiLatLng(lane.mapPoint);

        return result;
    }

    public static NavigationExtendInfo convertToDidiOrder(Order order) {

        if (order == null) {
            return null;
        }

        return null;
    }

    public static DriverProperty convertToDidiDriverProperty(com.didi.common.navigation.data.DriverProperty driver) {

        if (driver == null) {
            return null;
        }
        return null;
    }

    /**
     * Each marker is converted through Converter before it reaches the app adapter. The views the
     * adapter returns go back to the SDK unchanged.
     */
    public static DidiMap.MultiPositionInfoWindowAdapter convertToDidiMultiPositionInfoWindowAdapter(final Map.MultiPositionInfoWindowAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        return new DidiMap.MultiPositionInfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker) {
                return adapter.getInfoContents(Converter.convertFromDidiMarker(marker));
            }

            @Override
            public View[] getInfoWindow(Marker marker) {
                return adapter.getInfoWindow(Converter.convertFromDidiMarker(marker));
            }

            @Override
            public View[] getOverturnInfoWindow(Marker marker) {
                return adapter.getOverturnInfoWindow(Converter.convertFromDidiMarker(marker));
            }

        };
    }

    /**
     * The returned listener forwards most navigation events to the app callback. Only arrival
     * info, lane info and voice text need type conversion; the remaining arguments pass through as
     * they are.
     */
    public static NavigationCallback convertToDidiNaviCallback(final INavigationCallback naviCallback) {
        if (naviCallback == null) {
            return null;
        }
        NavigationCallback callback = new NavigationCallback() {
            @Override
            public void onArriveDestination(NavArrivedEventBackInfo retValues) {
                // Arrival details are translated by Converter before the app sees them.
                naviCallback.onArriveDestination(Converter.convertFromNavArrivedEventBackInfo(retValues));
            }

            @Override
            public void onHideCamera() {

            }

            @Override
            public void onHideLanePicture(int turnType, int extendedCode,
                                          long segIndex) {
                // The turn type, extended code and segment index are forwarded as raw numbers,
                // without interpreting them.
                naviCallback.onHideLanePicture(turnType, extendedCode, segIndex);
            }

            @Override
            public void onOffRoute(int offRouteFlag) {
                naviCallback.onOffRoute(offRouteFlag);
            }

            @Override
            public void onRoute(boolean OnTarget) {

            }

            @Override
            public void onSetDistanceToNextEvent(int distance) {
                // Distances are passed through in whatever unit the SDK reports; nothing is scaled
                // here.
                naviCallback.onSetDistanceToNextEvent(distance);
            }

            @Override
            public void onSetDistanceTotalLeft(int distance) {
                naviCallback.onSetDistanceTotalLeft(distance);
            }

            @Override
            public void onSetNextRoadName(String nextRoadName) {
                naviCallback.onSetNextRoadName(nextRoadName);
            }

            @Override
            public void onSetTrafficEvent(List<Long> trafficEvent) {

            }

            @Override
            public void onShowCamera(String name,
                                     ArrayList<NavigationCameraDescriptor> cameras) {

            }

            @Override
            public void onShowLanePicture(String name,
                                          NavigationLaneDescriptor segmentLaneInfo) {
                // A null lane descriptor turns into a null LaneInfo through
                // convertFromDidiLaneInfo.
                naviCallback.onShowLanePicture(name, convertFromDidiLaneInfo(segmentLaneInfo));
            }

            @Override
            public void onShowCameraEnlargement(String s, Drawable drawable) {
                // The drawable is handed over as the same object, without copying.
                naviCallback.onShowCameraEnlargement(s, drawable);
            }

            @Override
            public void onHideCameraEnlargement() {
                naviCallback.onHideCameraEnlargement();
            }

            @Override
            public void onShowCrossingEnlargement(String s, Drawable drawable, int time) {
                naviCallback.onShowCrossingEnlargement(s, drawable, time);
            }

            @Override
            public void onHideCrossingEnlargement() {
                naviCallback.onHideCrossingEnlargement();
            }

            @Override
            public void onTurnCompleted() {
                naviCallback.onTurnCompleted();
            }

            @Override
            public void onTurnDirection(int turnId, long[] arrivalIndexs) {
                // The array of arrival indexes is passed by reference, so the app callback sees
                // the same array the SDK passed in.
                naviCallback.onTurnDirection(turnId, arrivalIndexs);
            }

            @Override
            public void onTurnStart() {
                naviCallback.onTurnStart();
            }

            @Override
            public void onUpdateDrivingRoadName(String currentRoadName) {
                naviCallback.onUpdateDrivingRoadName(currentRoadName);

            }

            @Override
            public void onUpdateMapView(String linkName, NavigationAttachResult result, NavigationEventDescriptor eventDesc) {

            }

            @Override
            public void onUpdateTraffc(ArrayList<Integer> models, ArrayList<LatLng> latLngs) {

            }

            @Override
            public void onVoiceBroadcast(String tts) {
                // The SDK delivers only a string, so it is wrapped in a TtsText with no path and
                // type 0.
                TtsText ret = new TtsText();
                ret.path = null;
                ret.type = 0;
                ret.text = tts;
                naviCallback.onVoiceBroadcast(ret);
            }

            @Override
            public void onNearRoad(boolean onHighway) {
                // Passes along the flag the SDK gives for whether the nearby road is a highway.
                naviCallback.onNearRoad(onHighway);
            }

            @Override
            public void onHighWayEntry(String entryName) {
                // Passes the entry name through unchanged; the exit event below does the same with
                // the exit name.
                naviCallback.onHighWayEntry(entryName);
            }

            @Override
            public void onHighWayExit(String exitName) {
                naviCallback.onHighWayExit(exitName);
            }

            @Override
            public void onArrivingFreeWay() {

            }

        };
        return callback;
    }

}
