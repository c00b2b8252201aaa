/*
 * Implements every OnNavigationListener callback with an empty body, and onVoiceBroadcast with a
 * plain return of 0. A listener can therefore subclass it and override only the events it handles.
 * Nothing is stored and no method has side effects. Parameter names here often differ from the
 * interface's. Java binds arguments by position and type, so the interface's declaration order
 * decides which value each parameter receives.
 */
package com.didi.navi.outer.navigation;

import android.graphics.drawable.Drawable;

import com.didi.hawiinav.navevent.NoParkEvent;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.NavTrafficSection;
import com.didi.navi.core.model.NavTrafficSectionSegments;
import com.didi.navi.core.model.NavVoiceText;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.core.model.VdrToast;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.model.MissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Not abstract, so it can be instantiated directly as a listener that ignores every event.
 */
public class OnNavigationListenerAdapter implements OnNavigationListener {

    @Override
    public int onVoiceBroadcast(NavVoiceText wav) {
        // Default result when a subclass does not override voice handling; callers always receive
        // 0.
        return 0;
    }

    @Override
    public void updateMultiRouteBubble() {

    }

    @Override
    public void onOffRoute(int deviate) {

    }

    /**
     * Receives the same String that the interface names text.
     */
    @Override
    public void postTtsStrToAiServer(String TtsCompileStr) {

    }

    @Override
    public void onChangeVehicleGray(boolean grayUp) {

    }

    @Override
    public void onNearRoad(boolean isNearRoad) {

    }

    /**
     * The boolean is the interface's isFront argument under another name; both names refer to the
     * one positional value.
     */
    @Override
    public void onOperationStatus(boolean isBackOperation) {

    }

    /**
     * nexDir receives the interface's text argument; onHighWayEntry below does the same.
     */
    @Override
    public void onHighWayExit(String nexDir) {

    }

    @Override
    public void onHighWayEntry(String nexDir) {

    }

    @Override
    public void onTurnStart() {

    }

    @Override
    public void onTurnCompleted() {

    }

    @Override
    public void onDisplayTrafficAccidentDialog(MapTrafficIcon item, boolean isShow) {

    }

    @Override
    public void onDisplayTrafficDialog(ClickBlockBubbleParam clickBlockBubbleParam) {

    }

    @Override
    public void onTrafficGuideIcon(boolean isShow, MapTrafficIcon info) {

    }

    @Override
    public void onHideCamera() {

    }

    /**
     * Overrides the descriptor overload separately from the no-argument onHideCamera above.
     */
    @Override
    public void onHideCamera(NavigationCameraDescriptor descriptor) {

    }

    /**
     * First argument is the interface's routeID even though it is named roadName here;
     * onShowLanePicture below does the same.
     */
    @Override
    public void onShowCamera(String roadName, ArrayList<NavigationCameraDescriptor> cameraList) {

    }

    /**
     * fromStart receives the interface's isFirst flag and interal its distance int.
     */
    @Override
    public void onNaviCamera(boolean fromStart, int interal, List<NavigationCameraDescriptor> descriptors) {

    }

    @Override
    public void onHideLanePicture(NavigationLaneDescriptor descriptor) {

    }

    @Override
    public void onShowLanePicture(String roadName, NavigationLaneDescriptor
            descriptor) {

    }

    @Override
    public void onLaneLinePicture(int turnDistance, NavigationLaneDescriptor descriptor) {

    }

    @Override
    public void onHideHighwayFacility() {

    }

    @Override
    public void onShowHighwayFacility(ArrayList<NavHighwayFacility> facilityList) {

    }

    @Override
    public void onUpdateHighwayFacility(ArrayList<NavHighwayFacility> facilityList) {

    }

    /**
     * The three arguments map, in order, to the interface's routeID, result and eventDescriptor.
     */
    @Override
    public void onUpdateMapView(String mOldBedottedLineId, NavigationAttachResult attachPoint,
                                NavigationEventDescriptor currentNavigationPoint) {

    }

    @Override
    public void onExploreCameraEvent(ArrayList<NavigationCameraDescriptor> eventlist) {

    }

    @Override
    public void animateEnlargeMap(boolean isCamera) {

    }

    @Override
    public void onShowCameraEnlargement(String originCameraUrl, Drawable drawable) {

    }

    @Override
    public void onHideCameraEnlargement() {

    }

    @Override
    public void onShowCrossingEnlargement(String uid, Drawable drawable, int distance) {

    }

    @Override
    public void onHideCrossingEnlargement() {

    }

    @Override
    public void onUpdateDrivingRoadName(String roadName) {

    }

    @Override
    public void onArrivingFreeWay() {

    }

    @Override
    public void onArriveDestination(NavArrivedEventBackInfo eventResult) {

    }

    @Override
    public void onArriveBasicRouteDest() {

    }

    @Override
    public void onUpdateSegmentLeftDistance(String routeID, int leftDistance) {

    }

    @Override
    public void onUpdateRouteLeftDistance(String routeID, int leftDistance) {

    }

    @Override
    public void onUpdateRouteLeftLightCnt(String routeID, int leftLightCnt) {

    }

    @Override
    public void onMissionShow(MissionInfo info) {

    }

    @Override
    public void onMissionClose() {

    }

    @Override
    public void onHidePassPointVerify() {

    }

    @Override
    public void onShowPassPointVerify() {

    }

    @Override
    public void onPassPassed(String remindText, NavArrivedEventBackInfo eventResult) {

    }

    /**
     * duration and description receive the interface's wavIndex and text.
     */
    @Override
    public void onShowToastText(int duration, String description) {

    }

    /**
     * alpha and colors receive the interface's turnID and label array.
     */
    @Override
    public void onUpdateTurnIcon(String url, int alpha, long[] colors) {

    }

    @Override
    @Deprecated
    public void onUpdateTraffc(ArrayList<Integer> ids, ArrayList<LatLng> colors) {

    }

    /**
     * status receives the interface's segmentIds list; the option-route variant below maps the
     * same way.
     */
    @Override
    public void onUpdateNewTraffc(ArrayList<Integer> colors, ArrayList<Integer> status) {

    }

    @Override
    public void onUpdateOptionRouteNewTraffc(String optionRouteID, ArrayList<Integer> colors, ArrayList<Integer> status) {

    }

    @Override
    public void onUpdateTraffic(String routeID, List<RouteGuidanceTrafficStatus> trafficStatuses) {

    }

    /**
     * By position, totalData is the interface's uuid and highwayName is its JSON bitmap string.
     */
    @Override
    public void onUpdateRoadSigns(String totalData, String highwayName) {

    }

    @Override
    public void onParallelRoad(ParallelRoadInfo parallelRoadInfo) {

    }

    @Override
    public void onVdrTipsShow(VdrToast vdrToast) {

    }

    @Override
    public void onNotifyStreetViewOfDestShow(StreetViewOfDest dest) {

    }

    @Override
    public void onNotifyStreetViewOfDestHide() {

    }

    /**
     * roadName receives the interface's highwayName.
     */
    @Override
    public void onNotifyNewEnlargeMapShow(String roadName) {

    }

    @Override
    public void onNotifyNewEnlargeMapHide() {

    }

    @Override
    public void onTrafficBtnIconShow(boolean isShow) {

    }

    @Override
    public void onSetTrafficEvent(List<Long> ids) {

    }

    @Override
    public void onSetTrafficEventV2(List<MapTrafficIcon> infoWindows) {

    }

    @Override
    public void onHideQRPayIcon() {

    }

    @Override
    public void onShowQRPayIcon(String url) {

    }

    @Override
    public void onGetTrafficEventData(NavigationData data) {

    }

    @Override
    public void onTrafficGetFinish(NavigationTrafficResult result) {

    }

    @Override
    public void onRoute(boolean isRoute) {

    }

    @Override
    public void onShowSpeedIcon(NavSpeedInfo info) {

    }

    @Override
    public void onHideSpeedIcon() {

    }

    /**
     * The long and the String map to the interface's distance and turnIconUrl.
     */
    @Override
    public void onContinuousTurn(long leftDistanceToStartContinuous, String imageUrl) {

    }

    @Override
    public void onUnloadVecEnlarge(String enlargeUrlStr) {

    }

    @Override
    public void onNoParkEvent(NoParkEvent event) {

    }

    @Override
    public void onNavTrafficSectionSegments(NavTrafficSectionSegments data) {

    }

    /**
     * Last callback; like every other override here, it leaves the event unhandled.
     */
    @Override
    public void onNavTrafficSection(int trafficStatus, NavTrafficSection data) {

    }
}
