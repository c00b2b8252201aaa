/*
 * Declares the listener methods a navigation consumer implements, grouped by the existing headers
 * into voice broadcast, progress data, traffic, speed cameras and enlargement images, and map
 * binding and route state. Most methods come in show and hide pairs or report a single value, and
 * the interface itself fixes no order of calls between them.
 */
package com.didi.map.travel.callback;

import android.graphics.drawable.Drawable;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;

import java.util.ArrayList;
import java.util.List;

public interface NavigationCallback {

    // =========================1、播报相关=======================================
    void onVoiceBroadcast(String voiceStr);

    /**
     * Receives traffic event identifiers as Long values, with no type or order for them defined in
     * this interface.
     */
    void onSetTrafficEvent(List<Long> trafficEvents);

    // =========================2、导航过程数据=================================================
    // 进入高速时调用此接口
    void onHighWayEntry(String distance);

    // 出高速时调用此接口
    void onHighWayExit(String distance);

    // 距离下个路径点还有多少距离
    void onSetDistanceToNextEvent(int distance);

    // 距离目的地还剩下多少距离
    void onSetDistanceTotalLeft(int distance);

    // 下个路点的路口名称
    void onSetNextRoadName(String name);

    /**
     * @param turnType 待转弯类型
     * @param lanes    待转弯道。
     */
    void onTurnDirection(int turnType, long[] lanes);

    /**
     * 到达目的时调用
     *
     * @param info 到达目的点回调参数
     */
    void onArriveDestination(NavArrivedEventBackInfo info);

    // =================================交通状况细节（路况）===================================

    /**
     * 导航途中更新路况，在地图上画出来
     */
    void onUpdateTraffc(ArrayList<Integer> segmentStage, ArrayList<LatLng> segmentPoints);

    // =================================移动过程测速拍照===================================

    /**
     * 导航过程中展示电子眼
     */
    void onShowCamera(String distance, ArrayList<NavigationCameraDescriptor> cameras);

    /**
     * Counterpart of onShowCamera, taking no arguments, so implementations must remember what they
     * showed in order to hide it.
     */
    void onHideCamera();

    /**
     * 导航过程中，进入测速拍照区间
     */
    void onShowCameraEnlargement(String distance, Drawable bitmap);

    /**
     * Closes the view opened by onShowCameraEnlargement and passes no drawable back.
     */
    void onHideCameraEnlargement();

    /**
     * 导航过程中，路口放大图
     *
     * @param turnType 路口方向
     */
    void onShowCrossingEnlargement(String distance, Drawable bitmap, int turnType);

    /**
     * Closes the view opened by onShowCrossingEnlargement, again without arguments.
     */
    void onHideCrossingEnlargement();

    void onArrivingFreeWay();

    /**
     * Here mapId is a String, but onHideLanePicture passes it as a long, so code matching a show
     * with its hide must convert one form to the other.
     */
    void onShowLanePicture(String mapId, NavigationLaneDescriptor laneDescriptor);

    /**
     * Unlike the show call, this passes crossing stage and status codes along with the numeric map
     * id.
     */
    void onHideLanePicture(int crossingStage, int crossingStatus, long mapId);

    /********************************************* 地图相关 *****************************************************/
    /**
     * @param attachResult 地图应怎样绑定
     * @param nextEvent    下一个导航事件
     */
    void onUpdateMapView(String mapId, NavigationAttachResult attachResult, NavigationEventDescriptor nextEvent);

    // 偏航回调
    void onOffRoute(int offRouten);

    /**
     * Shares the isOnRoad parameter name with onRoute, yet it is a separate callback.
     */
    void onNearRoad(boolean isOnRoad);

    // 回归导航回调
    void onRoute(boolean isOnRoad);

    // 转弯完成
    void onTurnCompleted();

    // 开始转弯
    void onTurnStart();

    // 当前行驶道路名称
    void onUpdateDrivingRoadName(String roadName);
}
