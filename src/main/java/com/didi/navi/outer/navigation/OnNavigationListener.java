/*
 * Declares the callbacks through which navigation events reach an implementer. These events
 * include voice text, off-route and near-road changes, cameras, lanes, enlarged junction and
 * camera images, highway facilities and traffic colouring. Remaining distance, light counts,
 * arrival and pass-point events are reported too. Many come as show and hide pairs, such as
 * onShowCamera and onHideCamera, or as show followed by update calls, as for highway facilities.
 * Only onVoiceBroadcast returns a value; every other method is void. OnNavigationListenerAdapter
 * supplies empty bodies for all of them, so a class can extend it and override only what it uses.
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
 * 导航监听，包含TTS、位置更新、道路名变化等
 */
public interface OnNavigationListener {

    /**
     * The only callback with a result: its int goes back to the caller, and the adapter's default
     * is 0.
     */
    public int onVoiceBroadcast(NavVoiceText wav);

    /**
     * Carries no arguments, so an implementer must read any bubble data it needs from its own
     * state.
     */
    void updateMultiRouteBubble();

    /**
     * 已偏航
     */
    void onOffRoute(int deviate);

    void postTtsStrToAiServer(String text);

    /**
     * 即将偏航
     */
    void onNearRoad(boolean isNearRoad);

    /**
     * 返回切屏
     */
    void onOperationStatus(boolean isFront);

    /**
     * 到达路线上的离开高速点
     */
    public void onHighWayExit(String text);

    /**
     * 到达路线上的进入高速点
     */
    public void onHighWayEntry(String text);

    /**
     * 左转事件开始
     */
    public void onTurnStart();

    /**
     * 左转事件完成
     */
    public void onTurnCompleted();

    public void onDisplayTrafficAccidentDialog(MapTrafficIcon info, boolean isOn);

    public void onDisplayTrafficDialog(ClickBlockBubbleParam param);

    public void onTrafficGuideIcon(boolean isOn, MapTrafficIcon infoWindow);

    public void onHideCamera();

    /**
     * Overload of the no-argument onHideCamera above. The two are separate methods, so an
     * implementer covering both cases must override each.
     */
    public void onHideCamera(NavigationCameraDescriptor cameraDescriptor);

    /**
     * Takes an ArrayList, whereas onNaviCamera below accepts any List implementation.
     */
    public void onShowCamera(String routeID, ArrayList<NavigationCameraDescriptor> list);

    public void onNaviCamera(boolean isFirst, int distance, List<NavigationCameraDescriptor> list);

    public void onHideLanePicture(NavigationLaneDescriptor laneDescriptor);

    public void onShowLanePicture(String routeID, NavigationLaneDescriptor laneDescriptor);

    public void onLaneLinePicture(int turnDistance, NavigationLaneDescriptor laneDescriptor);

    public void onHideHighwayFacility();

    public void onShowHighwayFacility(ArrayList<NavHighwayFacility> list);

    public void onUpdateHighwayFacility(ArrayList<NavHighwayFacility> list);

    /**
     * Delivers the route ID together with the attach result and the event descriptor in a single
     * call.
     */
    public void onUpdateMapView(String routeID, NavigationAttachResult result,
                                NavigationEventDescriptor eventDescriptor);

    /**
     * 偏航后寻找到路线上的摄像头
     */
    public void onExploreCameraEvent(ArrayList<NavigationCameraDescriptor> list);

    public void animateEnlargeMap(boolean b);

    public void onShowCameraEnlargement(String url, Drawable drawable);

    public void onHideCameraEnlargement();

    public void onShowCrossingEnlargement(String intersectionId, Drawable drawable, int remainDistance);

    public void onHideCrossingEnlargement();

    public void onUpdateDrivingRoadName(String roadName);

    public void onArrivingFreeWay();

    public void onArriveDestination(NavArrivedEventBackInfo arrivedEventResult);

    public void onArriveBasicRouteDest();

    public void onUpdateSegmentLeftDistance(String routeID, int leftDistance);

    public void onUpdateRouteLeftDistance(String routeID, int leftDistance);

    public void onUpdateRouteLeftLightCnt(String routeID, int lightCnt);

    public void onMissionShow(MissionInfo info);

    public void onMissionClose();

    public void onHidePassPointVerify();

    public void onShowPassPointVerify();

    public void onPassPassed(String remindText, NavArrivedEventBackInfo eventResult);

    public void onShowToastText(int wavIndex, String text);

    public void onUpdateTurnIcon(String url, int turnID, long[] label);

    /**
     * Its non-deprecated sibling onUpdateNewTraffc passes a second Integer list in place of these
     * LatLng dot points.
     */
    @Deprecated
    public void onUpdateTraffc(ArrayList<Integer> lineColors, ArrayList<LatLng> dotPoints);

    public void onUpdateNewTraffc(ArrayList<Integer> lineColors, ArrayList<Integer> segmentIds);

    /**
     * Same two Integer lists as onUpdateNewTraffc, plus the ID of the route they belong to.
     */
    public void onUpdateOptionRouteNewTraffc(String routeID, ArrayList<Integer> lineColors, ArrayList<Integer> segmentIds);

    /**
     * Traffic for one route as a list of status objects rather than parallel Integer lists.
     */
    public void onUpdateTraffic(String routeID, List<RouteGuidanceTrafficStatus> trafficStatuses);

    /**
     * The bitmap data arrives as a JSON string keyed by a uuid, not as a decoded image.
     */
    public void onUpdateRoadSigns(String uuid, String bitmapJsonStringValue);

    public void onParallelRoad(ParallelRoadInfo info);

    public void onVdrTipsShow(VdrToast vdrToast);

    public void onNotifyStreetViewOfDestShow(StreetViewOfDest streetViewOfDest);

    public void onNotifyStreetViewOfDestHide();

    public void onNotifyNewEnlargeMapShow(String highwayName);

    public void onNotifyNewEnlargeMapHide();

    public void onTrafficBtnIconShow(boolean isShow);

    public void onSetTrafficEvent(List<Long> eventList);

    /**
     * Second form of onSetTrafficEvent, passing whole MapTrafficIcon objects instead of Long ids.
     */
    public void onSetTrafficEventV2(List<MapTrafficIcon> infoWindows);

    public void onHideQRPayIcon();

    public void onShowQRPayIcon(String url);

    void onChangeVehicleGray(boolean gray);

    void onGetTrafficEventData(NavigationData data);

    void onTrafficGetFinish(NavigationTrafficResult result);

    void onRoute(boolean isRoute);

    void onShowSpeedIcon(NavSpeedInfo info);

    void onHideSpeedIcon();

    void onContinuousTurn(long distance, String turnIconUrl);

    void onUnloadVecEnlarge(String enlargeUrlStr);

    void onNoParkEvent(NoParkEvent event);

    void onNavTrafficSectionSegments(NavTrafficSectionSegments data);

    /**
     * Takes the status as a separate int alongside the section object.
     */
    void onNavTrafficSection(int trafficStatus, NavTrafficSection data);

}
