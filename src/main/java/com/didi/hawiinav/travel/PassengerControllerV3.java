/*
 * Wraps one PassengerController_V2 and exposes it through the PassengerController interface,
 * adding a log line for each call. Every method builds a message of the form
 * "PassengerControllerV3: name (arg1,arg2)" and writes it with HWLog.i under the tag "hw". It then
 * passes its arguments unchanged to the wrapped controller and returns whatever that controller
 * returns. No state is held here besides the delegate, so route, overlay and navigation state all
 * live in PassengerController_V2, and any call order rules are the delegate's.
 */
package com.didi.hawiinav.travel;

import android.content.Context;

import com.didi.hawaii.log.HWLog;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.PassengerController;
import com.didi.map.travel.PassengerRoute;
import com.didi.navi.outer.NavContext;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.navigation.AttachRouteCallback;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.List;

/**
 * Being final, this class cannot be subclassed, so an override cannot skip the logging. The
 * delegate is fixed at construction and shared by all calls.
 */
public final class PassengerControllerV3 implements PassengerController{
    /**
     * Created once in the constructor and never reassigned, so every call made through this object
     * reaches the same underlying controller and its state.
     */
    private final PassengerController_V2 mPassengerController;
    public final int NotHide = -1;
    /**
     * The context goes straight to the new delegate. The log line comes after construction, so if
     * the delegate constructor throws, nothing is logged.
     */
    public PassengerControllerV3(Context context) {
        mPassengerController = new PassengerController_V2(context);
        HWLog.i("hw", "PassengerControllerV3: PassengerControllerV3" + " (" + context + ")");
    }

    public void setMapView(MapView mapView) {
        HWLog.i("hw", "PassengerControllerV3: setMapView" + " (" + mapView + ")");
        mPassengerController.setMapView(mapView);
    }

    /**
     * Start and stop only forward, so calling either twice or out of order behaves exactly as the
     * delegate does.
     */
    public void startNavi() {
        HWLog.i("hw", "PassengerControllerV3: startNavi" + " (" + ")");
        mPassengerController.startNavi();
    }

    public void stopNavi() {
        HWLog.i("hw", "PassengerControllerV3: stopNavi" + " (" + ")");
        mPassengerController.stopNavi();
    }

    /**
     * Returns the delegate's descriptor as is. The final modifier only stops reassignment inside
     * this method and has no effect on callers.
     */
    public NavigationPlanDescriptor parseRouteData(final PassengerRoute passengerRoute) {
        HWLog.i("hw", "PassengerControllerV3: parseRouteData" + " (" + passengerRoute + ")");
        return mPassengerController.parseRouteData(passengerRoute);
    }

    public void setTrafficData(final NavigationData data) {
        HWLog.i("hw", "PassengerControllerV3: setTrafficData" + " (" + data + ")");
        mPassengerController.setTrafficData(data);
    }

    public void setDriverPhoneNumber(String phone) {
        HWLog.i("hw", "PassengerControllerV3: setDriverPhoneNumber" + " (" + phone + ")");
        mPassengerController.setDriverPhoneNumber(phone);
    }

    /**
     * The two values are logged comma-separated in parameter order, for example "setRoute
     * (descriptor,true)", where descriptor is the result's toString.
     */
    public void setRoute(final NavigationPlanDescriptor result, final boolean isInitUI) {
        HWLog.i("hw", "PassengerControllerV3: setRoute" + " (" + result + "," + isInitUI + ")");
        mPassengerController.setRoute(result, isInitUI);
    }

    /**
     * Only the call is logged, not the returned id, so the log shows when the id was read but not
     * its value.
     */
    @Override
    public long getCurrentRouteId() {
        HWLog.i("hw", "PassengerControllerV3: getCurrentRouteId" + " (" + ")");
        return mPassengerController.getCurrentRouteId();
    }

    /**
     * All three arguments are logged in order. A null location or did prints as "null", because
     * string concatenation converts null references that way, and the call still goes through.
     */
    public void onLocationChanged(NavigationGpsDescriptor location, int coordType, String did) {
        HWLog.i("hw", "PassengerControllerV3: onLocationChanged" + " (" + location + "," + coordType + "," + did + ")");
        mPassengerController.onLocationChanged(location, coordType, did);
    }

    @Override
    public void clearRoute() {
        HWLog.i("hw", "PassengerControllerV3: clearRoute" + " (" + ")");
        mPassengerController.clearRoute();
    }

    @Override
    public boolean hasOverlay() {
        HWLog.i("hw", "PassengerControllerV3: hasOverlay" + " (" + ")");
        return mPassengerController.hasOverlay();
    }

    public void createOverlay() {
        HWLog.i("hw", "PassengerControllerV3: createOverlay" + " (" + ")");
        mPassengerController.createOverlay();
    }

    public void onResume() {
        HWLog.i("hw", "PassengerControllerV3: onResume" + " (" + ")");
        mPassengerController.onResume();
    }

    public void removeLineFromMap() {
        HWLog.i("hw", "PassengerControllerV3: removeLineFromMap" + " (" + ")");
        mPassengerController.removeLineFromMap();
    }

    public void setCompassMode(boolean isCompassMode) {
        HWLog.i("hw", "PassengerControllerV3: setCompassMode" + " (" + isCompassMode + ")");
        mPassengerController.setCompassMode(isCompassMode);
    }

    /**
     * No range check is done here, so zero or negative durations reach the delegate unchanged and
     * show in the log as plain ints.
     */
    public void setCarAnimateDuration(int duration) {
        HWLog.i("hw", "PassengerControllerV3: setCarAnimateDuration" + " (" + duration + ")");
        mPassengerController.setCarAnimateDuration(duration);
    }

    @Override
    public boolean isNavigationLineNull() {
        HWLog.i("hw", "PassengerControllerV3: isNavigationLineNull" + " (" + ")");
        return mPassengerController.isNavigationLineNull();
    }

    public void setUseDefaultRes(boolean useDefaultRes) {
        HWLog.i("hw", "PassengerControllerV3: setUseDefaultRes" + " (" + useDefaultRes + ")");
        mPassengerController.setUseDefaultRes(useDefaultRes);
    }

    public void setCarAnimateEnable(boolean isCarAnimateEnable) {
        HWLog.i("hw", "PassengerControllerV3: setCarAnimateEnable" + " (" + isCarAnimateEnable + ")");
        mPassengerController.setCarAnimateEnable(isCarAnimateEnable);
    }

    public void setShowNaviBar(boolean isShow) {
        HWLog.i("hw", "PassengerControllerV3: setShowNaviBar" + " (" + isShow + ")");
        mPassengerController.setShowNaviBar(isShow);
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor) {
        HWLog.i("hw", "PassengerControllerV3: setCarMarkerBitmap" + " (" + bitmapDescriptor + ")");
        mPassengerController.setCarMarkerBitmap(bitmapDescriptor);
    }

    @Override
    public void restoreCarMarkerBitmap() {
        HWLog.i("hw", "PassengerControllerV3: restoreCarMarkerBitmap" + " (" + ")");
        mPassengerController.restoreCarMarkerBitmap();
    }

    /**
     * The map is logged through its toString and forwarded, not stored, so this wrapper holds no
     * reference to it after the call.
     */
    public void addToMap(DidiMap map, boolean isInitUI) {
        HWLog.i("hw", "PassengerControllerV3: addToMap" + " (" + map + "," + isInitUI + ")");
        mPassengerController.addToMap(map, isInitUI);
    }

    public void showMapLight(DidiMap mDidiMap, boolean isShow) {
        HWLog.i("hw", "PassengerControllerV3: showMapLight" + " (" + mDidiMap + "," + isShow + ")");
        mPassengerController.showMapLight(mDidiMap, isShow);
    }

    @Override
    public void setIsEraseLine(boolean isEraseLine) {
        HWLog.i("hw", "PassengerControllerV3: setIsEraseLine" + " (" + isEraseLine + ")");
        mPassengerController.setIsEraseLine(isEraseLine);
    }

    @Override
    public void setMarkerOvelayVisible(boolean isOverLayVisible) {
        HWLog.i("hw", "PassengerControllerV3: setMarkerOvelayVisible" + " (" + isOverLayVisible + ")");
        mPassengerController.setMarkerOvelayVisible(isOverLayVisible);
    }

    @Override
    public void set3D(boolean isShow3D) {
        HWLog.i("hw", "PassengerControllerV3: set3D" + " (" + isShow3D + ")");
        mPassengerController.set3D(isShow3D);
    }

    @Override
    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        HWLog.i("hw", "PassengerControllerV3: setNavigationLineMargin" + " (" + left + "," + right + "," + top + "," + bottom + ")");
        mPassengerController.setNavigationLineMargin(left, right, top, bottom);
    }

    @Override
    public void zoomToNaviRoute() {
        HWLog.i("hw", "PassengerControllerV3: zoomToNaviRoute" + " (" + ")");
        mPassengerController.zoomToNaviRoute();
    }

    @Override
    public void zoomToLeftRoute(List<LatLng> latLngs, List<IMapElement> mapElements) {
        HWLog.i("hw", "PassengerControllerV3: zoomToLeftRoute" + " (" + latLngs + "," + mapElements + ")");
        mPassengerController.zoomToLeftRoute(latLngs, mapElements);
    }

    @Override
    public void moveToCarPosition(List<LatLng> points) {
        HWLog.i("hw", "PassengerControllerV3: moveToCarPosition" + " (" + points + ")");
        mPassengerController.moveToCarPosition(points);
    }

    @Override
    public void removeFromMap() {
        HWLog.i("hw", "PassengerControllerV3: removeFromMap" + " (" + ")");
        mPassengerController.removeFromMap();
    }

    @Override
    public void setNavigationLineWidth(int lineWidth) {
        HWLog.i("hw", "PassengerControllerV3: setNavigationLineWidth" + " (" + lineWidth + ")");
        mPassengerController.setNavigationLineWidth(lineWidth);
    }

    @Override
    public void setNavigationLineColor(int color) {
        HWLog.i("hw", "PassengerControllerV3: setNavigationLineColor" + " (" + color + ")");
        mPassengerController.setNavigationLineColor(color);
    }

    /**
     * Returns the delegate's position directly, with no copy or null check here.
     */
    public LatLng getCarPosition() {
        HWLog.i("hw", "PassengerControllerV3: getCarPosition" + " (" + ")");
        return mPassengerController.getCarPosition();
    }

    public Marker getCarMarker() {
        HWLog.i("hw", "PassengerControllerV3: getCarMarker" + " (" + ")");
        return mPassengerController.getCarMarker();
    }

    /**
     * The float zoom is logged in Java's default float form, so a zoom of 16 appears as "16.0".
     */
    public void showDefaultPosition(DidiMap map, LatLng defaultPosition, float defaultZoom) {
        HWLog.i("hw", "PassengerControllerV3: showDefaultPosition" + " (" + map + "," + defaultPosition + "," + defaultZoom + ")");
        mPassengerController.showDefaultPosition(map, defaultPosition, defaultZoom);
    }

    /**
     * Same logging pattern as showDefaultPosition but without a map argument, so it relies on
     * whatever map the delegate already has.
     */
    public void updateDefaultPosition(LatLng defaultPosition, float defaultZoom) {
        HWLog.i("hw", "PassengerControllerV3: updateDefaultPosition" + " (" + defaultPosition + "," + defaultZoom + ")");
        mPassengerController.updateDefaultPosition(defaultPosition, defaultZoom);
    }

    public boolean isOutScreen(LatLng latLng) {
        HWLog.i("hw", "PassengerControllerV3: isOutScreen" + " (" + latLng + ")");
        return mPassengerController.isOutScreen(latLng);
    }

    public boolean isBubbleOutScreen() {
        HWLog.i("hw", "PassengerControllerV3: isBubbleOutScreen" + " (" + ")");
        return mPassengerController.isBubbleOutScreen();
    }

    /**
     * The float result is returned untouched. Only the two input lists are recorded, each in its
     * full toString form.
     */
    public float getDeltaZoomLevelCurTarget(List<LatLng> pointList, List<IMapElement> elementList) {
        HWLog.i("hw", "PassengerControllerV3: getDeltaZoomLevelCurTarget" + " (" + pointList + "," + elementList + ")");
        return mPassengerController.getDeltaZoomLevelCurTarget(pointList, elementList);
    }

    /**
     * Reports the delegate's navigation state. This wrapper tracks nothing between startNavi and
     * stopNavi itself.
     */
    public boolean isNavigation() {
        HWLog.i("hw", "PassengerControllerV3: isNavigation" + " (" + ")");
        return mPassengerController.isNavigation();
    }

    /**
     * @param cb AttachRouteCallback
     */
    @Override
    public void setRouteAttachCallback(AttachRouteCallback cb) {
        // The callback is forwarded and not kept here, so replacing or clearing it is handled only
        // by the delegate.
        HWLog.i("hw", "PassengerControllerV3: setRouteAttachCallback" + " (" + cb + ")");
        mPassengerController.setRouteAttachCallback(cb);
    }

    @Override
    public void setNavContext(NavContext navContext) {
        // The nav context is passed through by reference after being logged by its toString.
        HWLog.i("hw", "PassengerControllerV3: setNavContext" + " (" + navContext + ")");
        mPassengerController.setNavContext(navContext);
    }

    @Override
    public void setTrafficEventData(byte[] trafficevent) {
        // Concatenating a byte array prints its type and identity hash, such as "[B@" followed by
        // hex digits, not its contents. The log therefore shows only that event data arrived,
        // while the same array object goes to the delegate.
        HWLog.i("hw", "PassengerControllerV3: setTrafficEventData" + " (" + trafficevent + ")");
        mPassengerController.setTrafficEventData(trafficevent);
    }
}
