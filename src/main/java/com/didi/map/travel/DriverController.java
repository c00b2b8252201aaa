/*
 * Declares the calls that drive a driver's navigation. Setters supply the map view, the callbacks,
 * the route downloader, order data and positions. Route work runs from calculateRoute and setRoute
 * to clearRoute, and start and stop pairs cover navigation, simulation and dynamic updates.
 * Overlay, car marker and camera calls act on a DidiMap. Route plans go into setRoute and come out
 * of getCurrentRoute as NavigationPlanDescriptor, and positions arrive as NavigationGpsDescriptor
 * through onLocationChanged and setStartPosition.
 */
package com.didi.map.travel;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import java.util.List;
import com.didi.hawiinav.travel.AutoChooseRouteCallback;
import com.didi.map.travel.callback.DynamicChangedCallback;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchOffRouteCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.OnLastLocationGetter;

/**
 * A driver's order navigation on a map: the destination and start, route search and off-route re-search, navigation, and the route and car overlay. DriverController_V2 implements it; NavCreater.getDriverController hands one out.
 */
public interface DriverController {
    void setNaviCallback(NavigationCallback callback);

    void setMapView(MapView mapView);

    void setVehicle(String vehicle);

    void arriveDestination();

    boolean calculateRoute();

    void startNavi();

    void stopNavi();

    void setRouteDownloader(OnNavigationDataDownloaderJson downloader);

    void setDriverPhoneNumber(String phoneNumber);

    void setOrder(NavigationExtendInfo orderInfo);

    /**
     * Takes a plan of the type getCurrentRoute returns, together with an isOffRoute flag, a flag
     * addToMap also takes.
     */
    void setRoute(NavigationPlanDescriptor routePlan, boolean isOffRoute);

    /**
     * The route id is a long here, while TravelSearchParam keeps curRouteid as a String, so a
     * conversion is needed between the two.
     */
    long getCurrentRouteId();

    NavigationPlanDescriptor getCurrentRoute();

    long getRemainTime();

    void setOnLocationChangedListener(OnLastLocationGetter listener);

    void setCrossingEnlargePictureEnable(boolean enable);

    void setElectriEyesPictureEnable(boolean enable);

    void onLocationChanged(NavigationGpsDescriptor location, int sateCount, String reason);

    void clearRoute();

    boolean hasOverlay();

    void createOverlay();

    void removeLineFromMap();

    void setCompassMode(boolean compassMode);

    void setCarAnimateDuration(int duration);

    boolean IsMandatoryLocalNav();

    boolean isNavigationLineNull();

    void setCarAnimateEnable(boolean enable);

    void setShowNaviBar(boolean show);

    void setCarMarkerBitmap(BitmapDescriptor bitmap);

    /**
     * replaceCarMarkerBitmap and restoreCarMarkerBitmap form a pair. restore takes no bitmap, so
     * the one it goes back to has to be kept by the implementing class.
     */
    void replaceCarMarkerBitmap(BitmapDescriptor bitmap);

    void restoreCarMarkerBitmap();

    void addToMap(DidiMap map, boolean isOffRoute);

    void setIsEraseLine(boolean eraseLine);

    void setMarkerOvelayVisible(boolean visible);

    void setNaviBarHigh(int top, int bottom);

    void set3D(boolean enable);

    void setNavigationLineMargin(int left, int right, int top, int bottom);

    /**
     * zoomToLeftRoute and getDeltaZoomLevelCurTarget take the same pair of lists, points and map
     * elements. The second returns a float instead of acting.
     */
    void zoomToLeftRoute(List<LatLng> points, List<IMapElement> elements);

    void moveToCarPosition(List<LatLng> points);

    void removeFromMap();

    void setNavigationLineWidth(int width);

    LatLng getCarPosition();

    Marker getCarMarker();

    /**
     * Takes the map as well as position and direction, while updateDefaultPosition takes only
     * those last two.
     */
    void showDefaultPosition(DidiMap map, LatLng position, float direction);

    void updateDefaultPosition(LatLng position, float direction);

    boolean isOutScreen(LatLng point);

    boolean isBubbleOutScreen();

    float getDeltaZoomLevelCurTarget(List<LatLng> points, List<IMapElement> elements);

    void setUseDefaultRes(boolean useDefaultRes);

    void simulateNavi();

    /**
     * Unlike the other callbacks, which have their own setters, the DynamicChangedCallback is
     * passed with the start call. stopNavDynamicUpdate takes nothing.
     */
    void startNavDynamicUpdate(DynamicChangedCallback callback);

    void stopNavDynamicUpdate();

    void stopSimulateNavi();

    void setSearchOffRouteCallback(SearchOffRouteCallback callback);

    /**
     * The callback set here gets onBeginToSearch and then onFinishToSearch, whose route list can
     * be null.
     */
    void setSearchRouteCallbck(SearchRouteCallback searchRouteCallbck);

    void setAutoChooseRouteCallback(AutoChooseRouteCallback callback);

    void setOffRouteEnable(boolean offRouteEnable);

    void stopCalcuteRouteTask();

    /**
     * The start is a NavigationGpsDescriptor, the type onLocationChanged takes, while the
     * destination is a plain LatLng.
     */
    void setStartPosition(NavigationGpsDescriptor position);

    void setDestinationPosition(LatLng destination);

    void setAutoChooseNaviRoute(boolean autoChoose);
}
