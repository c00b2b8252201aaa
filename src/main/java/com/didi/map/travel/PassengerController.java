/*
 * Declares the passenger-side calls that show a driver's route. The routeData bytes of a
 * PassengerRoute go through parseRouteData to a NavigationPlanDescriptor, which setRoute takes.
 * Traffic arrives as raw bytes or as NavigationData, and positions as NavigationGpsDescriptor
 * through onLocationChanged. The other calls cover start and stop, the overlay and car marker on a
 * DidiMap, the line's width and color, and camera moves.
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
import com.didi.navi.outer.NavContext;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.navigation.AttachRouteCallback;

/**
 * A passenger's view of the driver's route on a map: the route parsed from the order, its traffic, the car moving along it, and the route and car overlay. PassengerControllerV3 implements it; NavCreater.getPassengerController hands one out.
 */
public interface PassengerController {
    /**
     * Traffic has two inputs: this one takes raw bytes, and setTrafficData takes NavigationData.
     */
    void setTrafficEventData(byte[] data);

    void setMapView(MapView mapViewNew);

    void setRouteAttachCallback(AttachRouteCallback mAttachRouteCallback);

    void startNavi();

    void stopNavi();

    /**
     * Returns the plan that setRoute accepts, so a route from an order reply is parsed here before
     * setRoute can show it.
     */
    NavigationPlanDescriptor parseRouteData(PassengerRoute passengerRoute);

    void setTrafficData(NavigationData json);

    void setDriverPhoneNumber(String phone);

    /**
     * Takes the same plan type as DriverController.setRoute, but its flag here is shouldKeepZoom.
     */
    void setRoute(NavigationPlanDescriptor plan, boolean shouldKeepZoom);

    long getCurrentRouteId();

    void onLocationChanged(NavigationGpsDescriptor location, int state, String option);

    void clearRoute();

    boolean hasOverlay();

    void createOverlay();

    void onResume();

    void removeLineFromMap();

    void setCompassMode(boolean enable);

    void setCarAnimateDuration(int time);

    boolean isNavigationLineNull();

    void setUseDefaultRes(boolean flag);

    void setCarAnimateEnable(boolean enable);

    void setShowNaviBar(boolean show);

    void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap);

    void restoreCarMarkerBitmap();

    void addToMap(DidiMap tencentMap, boolean recreateDefaultCar);

    void showMapLight(DidiMap tencentMap, boolean isLight);

    void setIsEraseLine(boolean eraseLine);

    void setMarkerOvelayVisible(boolean isVisible);

    void set3D(boolean enable);

    void setNavigationLineMargin(int left2, int right2, int top2, int bom2);

    /**
     * Takes no points, unlike zoomToLeftRoute, which takes points and map elements.
     */
    void zoomToNaviRoute();

    void zoomToLeftRoute(List<LatLng> leftRoutes, List<IMapElement> listElement);

    void moveToCarPosition(List<LatLng> leftLatLngList);

    void removeFromMap();

    void setNavigationLineWidth(int width);

    void setNavigationLineColor(int color);

    LatLng getCarPosition();

    Marker getCarMarker();

    void showDefaultPosition(DidiMap tencentMap, LatLng defaultPosition, float lineWidth);

    void updateDefaultPosition(LatLng defaultPosition, float lineWidth);

    boolean isOutScreen(LatLng currentPosition);

    boolean isBubbleOutScreen();

    float getDeltaZoomLevelCurTarget(List<LatLng> list, List<IMapElement> listChoiceOtherView);

    /**
     * The only query here that reports a state as a boolean besides the overlay, line and screen
     * checks.
     */
    boolean isNavigation();

    void setNavContext(NavContext navContext);
}
