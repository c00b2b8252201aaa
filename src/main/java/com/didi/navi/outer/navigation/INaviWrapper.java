/*
 * Defines the contract a route-planning and guidance engine offers its host. The host configures
 * it through an Option, supplies start, destination and way points, and starts guidance from a
 * NavigationPlanDescriptor. It can later stop guidance, remove it from the map and destroy it.
 * Results flow back through nested listeners: request-state events, planning results, off-route
 * recalculation results and a large stream of guidance events for the map UI.
 * OnNavigationListenerEmptyImpl, together with the default bodies in OnNavigationListener, lets a
 * host override only the events it draws, while TrafficInfo and Option are plain holders whose
 * defaults apply until changed.
 */
package com.didi.navi.outer.navigation;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 具备路线规划、导航引导功能的SDK都可以从该类继承
 */
public interface INaviWrapper {

    /**
     * 开始规划和开始刷新的事件通知
     */
    interface OnNavigationRequestStateListener {
        /**
         * 开始
         */
        void onBegin(@NonNull NavigationStateWrapper wrapper);

        /**
         * 结束
         */
        void onFinish(@NonNull NavigationStateWrapper wrapper);

        /**
         * 取消的事件通知
         *
         * @param wrapper NavigationStateWrapper
         */
        void onCancel(@NonNull NavigationStateWrapper wrapper);

        /**
         * 超时仍未返回规划数据
         *
         * @param wrapper NavigationStateWrapper
         */
        void onTimeout(@NonNull NavigationStateWrapper wrapper);
    }

    /**
     * 路线规划, 刷新是动态更新路线是，所对应的规划结果
     */
    interface OnNavigationPlanListener {
        void onFinishToSearch(@NonNull SearchRouteResultWrapper wrapper);

        /**
         * Signals a failed retry without passing a cause or any partial result.
         */
        void onRetryFail();

        /**
         * Takes no argument, unlike the off-route listener's onBeginToSearch, which carries a
         * searchType.
         */
        void onBeginToSearch();
    }

    /**
     * 偏航重新算路回调
     */
    interface OnNavigationLostListener {

        /**
         * Marks the start of an off-route recalculation, tagged with an integer search type.
         */
        void onBeginToSearch(int searchType);

        /**
         * Carries the recalculated candidate routes, a bestRoute string and an isReqNext flag. The
         * passenger-sync and parallel-road callbacks below share the list and string but not the
         * flag.
         */
        void onFinishToSearch(ArrayList<NavigationPlanDescriptor> routeList, String bestRoute, boolean isReqNext);

        /**
         * Separate from onOffRouteRetryFail, so a host that reacts to failed recalculation has two
         * distinct signals to handle.
         */
        void onOffRouteRequestTimeOut();

        void onFinishPassengerSyncRoud(ArrayList<NavigationPlanDescriptor> routeList, String bestRoute);

        void onFinishParallelRoad(ArrayList<NavigationPlanDescriptor> routeList, String bestRoute);

        void onOffRouteRetryFail();

        /**
         * Failure counterpart of onFinishParallelRoad, passing no detail.
         */
        void onParallelRoadFail();

        void onNavigationFence();
    }

    /**
     * 导航信息
     */
    @SuppressLint("NewApi")
    interface OnNavigationListener {
        /**
         * 到达目的地
         *
         * @param eventBackInfo
         */
        public void onArriveDestination(NavArrivedEventBackInfo eventBackInfo);

        /**
         * Unlike onArriveDestination it receives no NavArrivedEventBackInfo, so arrival details
         * are only available through the other callback.
         */
        public void onArriveBasicRouteDest();

        /**
         * 途经点
         *
         * @param name
         * @param eventBackInfo
         */
        public void onPassPassed(String name, NavArrivedEventBackInfo eventBackInfo);

        /**
         * syncReq请求后道路是否在规划路线上
         */
        public void onRoute(boolean onRoute);

        /**
         * 近道提示
         *
         * @param isNear
         */
        public void onNearRoad(boolean isNear);

        public void onArrivingFreeWay();

        public void onOperationStatus(boolean status);

        /**
         * Speed arrives as an int, heading as a double and accuracy as a float; this interface
         * does not fix their units.
         */
        public void onCarPositionChange(int speed, double direction, float accuracy);

        /**
         * 展示本车限速信息
         */
        public void onShowSpeedIcon(NavSpeedInfo laneInfo);

        /**
         * The hide half of the onShowSpeedIcon pair. Like the other hide callbacks here it takes
         * no argument, so the host must remember what it drew in order to remove it.
         */
        public void onHideSpeedIcon();

        /**
         * 平行道
         */
        public void onParallelRoad(ParallelRoadInfo parallelRoadInfo);

        /**
         * Has an empty default body, and OnNavigationListenerEmptyImpl does not override it. Only
         * hosts that handle parallel-road yaw need to implement it.
         */
        public default void onParallelRoadYaw(ParallelRoadInfo parallelRoadInfo){

        }

        /**
         * 偏航
         *
         * @param offRouteTime 偏航时间
         */
        public void onOffRoute(int offRouteTime);

        /**
         * Passes a selection string together with a LatLng point list; the parameter RoadPointList
         * is an ordinary argument despite its capitalised name.
         */
        public void onSelectRoute(String selectInfo, List<LatLng> RoadPointList);

        public void onSetNextRoadName(String nextRoadName);

        /**
         * 通用路口放大
         *
         * @param crossImage
         * @param distance
         * @param roadName
         */
        public void onShowCrossingEnlargement(String roadName, Drawable crossImage, int distance);

        /**
         * Clears what onShowCrossingEnlargement showed; the road name, image and distance given
         * there are not repeated here.
         */
        public void onHideCrossingEnlargement();

        /**
         * 距下一事件的距离
         *
         * @param distance
         */
        public void onSetDistanceToNextEvent(int distance);

        public void onSetDistanceTotalLeft(int distance);

        public void onSetLightLeftCnt(int lightLeftCnt);

        public void onHighWayEntry(String taget);

        public void onHighWayExit(String taget);

        /**
         * 展示车道线图片
         */
        public void onShowLanePicture(String imageBase64, NavigationLaneDescriptor laneDescriptor);

        /**
         * 车道线从有到无
         */
        public void onHideLanePicture(int oldLaneId, int newLaneId, long nDisToEvent);

        /**
         * 稍后进行左转或者右转提示
         */
        public default void onContinueTurnDirection(long eventDis, String type) {
        }

        /**
         * @param direction 0:左转; 1:右转
         */
        public void onTurnDirection(int direction, long[] dis);

        /**
         * 露出方向图之后显示转弯
         */
        public void onTurnStart();

        /**
         * 转弯结束消失方向图
         */
        public void onTurnCompleted();

        /**
         * 更新道路名
         *
         * @param drivingRoadName
         */
        public void onUpdateDrivingRoadName(String drivingRoadName);

        /**
         * 电子眼
         *
         * @param cameras
         */
        public void onExploreCameraEvent(ArrayList<NavigationCameraDescriptor> cameras);

        /**
         * 显示通用抓拍
         *
         * @param imageBase64
         * @param cameras
         */
        public void onShowCamera(String imageBase64, ArrayList<NavigationCameraDescriptor> cameras);


        public void onHideCamera();

        /**
         * 显示电子眼放大图
         */
        public void onShowCameraEnlargement(String imageBase64, Drawable cameraType);

        public void onHideCameraEnlargement();

        /**
         * Deprecated but still abstract, so every implementation, OnNavigationListenerEmptyImpl
         * included, must still define it.
         */
        @Deprecated
        public void onHideServiceInfo();

        /**
         * 隐藏红绿灯预警
         */
        @Deprecated
        public void onHideWarningSchool();

        /**
         * GPS信号弱
         */
        public void onGpsSignalLow(boolean isLowPower);

        /**
         * 车标置灰
         */
        public void onChangeVehicleGray(boolean isSigned);

        /**
         * 实时路线交通事件
         *
         * @param offsetList 交通事件距离
         * @param eventList  交通事件位置
         */
        public void onUpdateTraffc(ArrayList<Integer> offsetList, ArrayList<LatLng> eventList);

        /**
         * 右侧服务区信息
         * @param highwayFacilityList
         */
        public void onUpdateHighwayFacility(ArrayList<NavHighwayFacility> highwayFacilityList);

        /**
         * 高速服务区信息：广播
         * @param highwayFacilityList
         */
        public void onShowHighwayFacility(ArrayList<NavHighwayFacility> highwayFacilityList);

        /**
         * 服务区隐藏
         */
        public void onHideHighwayFacility();
        /*****
         * 途经点预览
         */
        public void onShowPassPointVerify();

        /**
         * Closes the way-point preview opened by onShowPassPointVerify.
         */
        public void onHidePassPointVerify();


        /**
         * 显示全览全屏按钮
         */
        public void onFullScreen();

        /**
         * 实时路线交通事件
         *
         * @param dataList 实时交通事件数据
         */
        default void onTrafficEventListChanged(List<MapTrafficIcon> dataList) {

        }

        /**
         * 规控事件通知
         *
         * @param idList 事件Id集合
         */

        public void onSetTrafficEvent(List<Long> idList);

        /**
         * 事故气泡更新通知
         *
         * @param param ClickBlockBubbleParam
         */
        default void onNotifyTrafficDialogEvent(ClickBlockBubbleParam param) {

        }

        /**
         * 事故气泡显示通知
         *
         * @param id 事件id
         * @param y 显示y坐标(值未定义)
         * @param x 显示坐标(值未定义)
         */
        void onAccidentBubbleShow(long id, int y, int x);

        /**
         * @param show 左上角交通按钮图标是否可见
         */
        void onTrafficBtnIconShow(boolean show);

        /**
         * 展示扫码支付框
         *
         * @param url
         */
        void onShowQRPayIcon(String url);

        /**
         * 隐藏扫码支付框
         */
        void onHideQRPayIcon();

        /**
         * onTrafficGetFinish
         *
         * @param event
         */
        void onTrafficGetFinish(NavigationTrafficResult event);

        /**
         * Unlike the surrounding callbacks, this one returns a value to its caller rather than
         * only receiving data. OnNavigationListenerEmptyImpl answers false.
         */
        public boolean isMJOReady();

        public void onShowMJO();

        public void onHideMJO();

        /**
         * 悬浮气泡显示
         */

        public void onShowToastText(int nSegPro ,String floatingBubble);

        public void onResetState();

        /**
         * Carries the full NavigationPlanDescriptor of the route switched to, the same type
         * startNavi accepts.
         */
        public void onRouteChangeNaviInner(NavigationPlanDescriptor descriptor);

        /**
         * Bundles a content string, an attach result and an event descriptor into a single
         * map-view update call.
         */
        public void onUpdateMapView(String content, NavigationAttachResult attachResult, NavigationEventDescriptor eventDescriptor);

        /**
         * Receives text to speak; OnNavigationTtsListener, set through setTtsListener, is a
         * different interface registered separately.
         */
        public void onVoiceBroadcast(String text);

        /**
         * gps信息改变回调
         */
        public default void onGpsSignalChange(int gpsSignal) {
        }

        /**
         * 获取当前导航中的弹窗状态
         * @return int 默认0
         */
        public default int getDialogState() {
            // Returning 0 matches the documented default, and OnNavigationListenerEmptyImpl
            // returns the same value.
            return 0;
        }

        /**
         * Carries MapTrafficIcon objects where onSetTrafficEvent carries Long ids. Its empty
         * default means hosts need not implement it.
         */
        public default void onSetTrafficEventV2(List<MapTrafficIcon> mapTrafficIcons) {
        }

        /**
         * Overloads onAccidentBubbleShow(long, int, int) with a MapTrafficIcon argument. Each
         * overload is dispatched separately, so overriding one leaves the other empty.
         */
        public default void onAccidentBubbleShow(MapTrafficIcon mapTrafficIcon) {

        }

        /**
         * The show flag selects display or dismissal for the given icon, so one method covers both
         * directions.
         */
        public default void onDisplayTrafficAccidentDialog(MapTrafficIcon mapTrafficIcon, boolean show) {

        }

        public default void onNotifyNewEnlargeMapShow() {

        }

        public default void onNotifyStreetViewOfDestHide() {

        }

        /**
         * The show half of the street-view pair. onNotifyStreetViewOfDestHide takes no argument,
         * so the host must keep the StreetViewOfDest it receives here if it needs it when hiding.
         */
        public default void onNotifyStreetViewOfDestShow(StreetViewOfDest streetViewOfDest) {

        }

        /**
         * Pairs an integer picture source code with a NavigationLaneDescriptor; its default body
         * is empty.
         */
        public default void onLaneLinePicture(int pictureSource, NavigationLaneDescriptor stretchLaneBmp){

        }

        public default void onNotifyNewEnlargeMapHide(){

        }
    }

    /**
     * 路况信息
     */
    class TrafficInfo {

        /**
         * Prints every field, quoting roadName, for logging.
         */
        @Override
        public String toString() {
            return "TrafficInfo{" +
                    "inJamSection=" + inJamSection +
                    ", type=" + type +
                    ", roadName='" + roadName + '\'' +
                    ", distance=" + distance +
                    ", time=" + time +
                    '}';
        }

        /**
         * These public fields start at Java defaults (false, 0 and null) until something assigns
         * them.
         */
        public boolean inJamSection;

        public int type;
        public String roadName;
        public int distance;
        public int time;
    }

    class RefreshOption {

    }


    /**
     * Implements every abstract OnNavigationListener method with an empty body, returning false
     * from isMJOReady and 0 from getDialogState. A host can therefore subclass it and override
     * only the events it handles. Default methods it does not override keep their own empty
     * defaults.
     */
    class OnNavigationListenerEmptyImpl implements OnNavigationListener {

        @Override
        public void onArriveDestination(NavArrivedEventBackInfo eventBackInfo) {

        }

        @Override
        public void onArriveBasicRouteDest() {

        }

        @Override
        public void onPassPassed(String name, NavArrivedEventBackInfo eventBackInfo) {

        }

        @Override
        public void onRoute(boolean onRoute) {

        }

        @Override
        public void onNearRoad(boolean isNear) {

        }

        @Override
        public void onArrivingFreeWay() {

        }

        @Override
        public void onOperationStatus(boolean status) {

        }

        @Override
        public void onCarPositionChange(int speed, double direction, float accuracy) {

        }

        @Override
        public void onShowSpeedIcon(NavSpeedInfo laneInfo) {

        }

        @Override
        public void onHideSpeedIcon() {

        }

        @Override
        public void onParallelRoad(ParallelRoadInfo parallelRoadInfo) {

        }

        @Override
        public void onOffRoute(int offRouteTime) {

        }

        @Override
        public void onSelectRoute(String selectInfo, List<LatLng> RoadPointList) {

        }

        @Override
        public void onSetNextRoadName(String nextRoadName) {

        }

        @Override
        public void onShowCrossingEnlargement(String roadName, Drawable crossImage, int distance) {

        }

        @Override
        public void onHideCrossingEnlargement() {

        }

        @Override
        public void onSetDistanceToNextEvent(int distance) {

        }

        @Override
        public void onSetDistanceTotalLeft(int distance) {

        }

        @Override
        public void onSetLightLeftCnt(int lightLeftCnt) {

        }

        @Override
        public void onHighWayEntry(String taget) {

        }

        @Override
        public void onHighWayExit(String taget) {

        }

        @Override
        public void onShowLanePicture(String imageBase64, NavigationLaneDescriptor laneDescriptor) {

        }

        @Override
        public void onHideLanePicture(int oldLaneId, int newLaneId, long nDisToEvent) {

        }

        @Override
        public void onContinueTurnDirection(long eventDis, String type) {

        }

        @Override
        public void onTurnDirection(int direction, long[] dis) {

        }

        @Override
        public void onTurnStart() {

        }

        @Override
        public void onTurnCompleted() {

        }

        @Override
        public void onUpdateDrivingRoadName(String drivingRoadName) {

        }

        @Override
        public void onExploreCameraEvent(ArrayList<NavigationCameraDescriptor> cameras) {

        }

        @Override
        public void onShowCamera(String imageBase64, ArrayList<NavigationCameraDescriptor> cameras) {

        }

        @Override
        public void onHideCamera() {

        }

        @Override
        public void onShowCameraEnlargement(String imageBase64, Drawable cameraType) {

        }

        @Override
        public void onHideCameraEnlargement() {

        }

        @Override
        public void onHideServiceInfo() {

        }

        @Override
        public void onHideWarningSchool() {

        }

        @Override
        public void onGpsSignalLow(boolean isLowPower) {

        }

        @Override
        public void onGpsSignalChange(int gpsSignal) {

        }

        @Override
        public void onChangeVehicleGray(boolean isSigned) {

        }

        @Override
        public void onUpdateTraffc(ArrayList<Integer> offsetList, ArrayList<LatLng> eventList) {

        }

        @Override
        public void onUpdateHighwayFacility(ArrayList<NavHighwayFacility> highwayFacilityList) {

        }

        @Override
        public void onShowHighwayFacility(ArrayList<NavHighwayFacility> highwayFacilityList) {

        }

        @Override
        public void onHideHighwayFacility() {

        }

        @Override
        public void onShowPassPointVerify() {

        }

        @Override
        public void onHidePassPointVerify() {

        }

        @Override
        public void onFullScreen() {

        }

        @Override
        public void onSetTrafficEvent(List<Long> idList) {

        }

        @Override
        public void onSetTrafficEventV2(List<MapTrafficIcon> mapTrafficIcons) {

        }

        @Override
        public void onAccidentBubbleShow(long id, int y, int x) {

        }

        @Override
        public void onAccidentBubbleShow(MapTrafficIcon mapTrafficIcon) {

        }

        @Override
        public void onDisplayTrafficAccidentDialog(MapTrafficIcon mapTrafficIcon, boolean show) {

        }

        @Override
        public void onTrafficBtnIconShow(boolean show) {

        }

        @Override
        public void onShowQRPayIcon(String url) {

        }

        @Override
        public void onHideQRPayIcon() {

        }

        @Override
        public void onTrafficGetFinish(NavigationTrafficResult event) {

        }

        @Override
        public boolean isMJOReady() {
            // Returns false, the same neutral answer a host gets without overriding.
            return false;
        }

        @Override
        public void onShowMJO() {

        }

        @Override
        public void onHideMJO() {

        }

        @Override
        public void onShowToastText(int nSegPro, String floatingBubble) {

        }

        @Override
        public void onResetState() {

        }

        @Override
        public void onRouteChangeNaviInner(NavigationPlanDescriptor descriptor) {

        }

        @Override
        public void onUpdateMapView(String content, NavigationAttachResult attachResult, NavigationEventDescriptor eventDescriptor) {

        }

        @Override
        public void onVoiceBroadcast(String text) {

        }

        @Override
        public int getDialogState() {
            return 0;
        }
    }

    /**
     * 获取Option
     */
    Option getOption();

    /**
     * 设置导航相关的Option
     *
     * @param option 需要重新设置的控制选项
     */
    void setOption(@NonNull Option option);


    /**
     * 设置目标点坐标
     *
     * @param des 目标点坐标
     */
    void setGuidelineDest(LatLng des);

    /**
     * 根据规划数据开始导航
     *
     * @param descriptor 路线规划相关信息
     */
    void startNavi(@NonNull NavigationPlanDescriptor descriptor);

    /**
     * 获取当前路线
     */
    NavigationPlanDescriptor getCurrentRoute();

    /**
     * 设置起点位置
     *
     * @param mapInfoDescriptor 地图位置信息
     */
    void setStartPosition(@NonNull NavigationGpsDescriptor mapInfoDescriptor);

    /**
     * 设置终点位置
     *
     * @param point 终点位置
     */
    void setDestinationPosition(@NonNull LatLng point);

    /**
     * 设置途径点
     *
     * @param wayPoints 途径点
     */
    void setWayPoints(@Nullable List<LatLng> wayPoints);

    /**
     * 获取导航当前车的位置
     *
     * @return LatLng
     */
    LatLng getCarPosition();

    /**
     * 设置偏航重新算路回调
     *
     * @param listener 搜索相关的事件通知
     */
    void setSearchOffRouteCallback(@Nullable OnNavigationLostListener listener);

    /**
     * 动态更新路线
     */
    void setDynamicRouteListener(@Nullable DynamicRouteListener listener);

    /**
     * 全览
     *
     * @param bMode
     */
    void fullScreen2D(int bMode);

    /***
     * 跟随
     * @param enable3D
     */
    void set3D(boolean enable3D);

    /**
     * 设置MapView
     */
    @Deprecated
    void setMapView(@NonNull MapView view);

    /**
     * 设置导航路线围绕车标的显示偏移
     */
    void setNavigationLineMargin(int left, int top, int right, int bottom);

    /**
     * 根据3D位置设置导航线显示偏移
     */
    void setNavigationLineMargin3DOffset(int left, int top, int right, int bottom);

    /**
     * SDK内部有对路线规划、导航守护处理的拓展结构体
     */
    public static class Option {
        /**
         * Route erasing starts enabled and has a getter but no setter, so it stays true for the
         * life of an Option.
         */
        private boolean isEraseLine = true;
        private final boolean useDefaultRes = false;
        /**
         * Starts at 10 and is the only numeric option here with a setter.
         */
        private int navigationLineWidth = 10;
        /**
         * Multiple routes and dynamic rerouting both start disabled and are switched on through
         * their setters.
         */
        private boolean multiRouteEnable = false;
        private boolean dynamicRouteEnable = false;
        /**
         * Automatic route choice starts enabled and can be turned off through
         * setAutoChooseNaviRoute.
         */
        private boolean autoChooseNaviRoute = true;
        /**
         * Crossing enlargement and the electronic-eye display both start disabled and have
         * setters.
         */
        private boolean crossingEnlargeEnable = false;
        private boolean electriEyesEnable = false;
        /**
         * Fixed at 5 * 1000 = 5000 with only a getter, so every Option reports the same retry
         * delay.
         */
        private int reTryDelayTime = 5 * 1000;
        /**
         * Fixed at 8 * 1000 = 8000, likewise readable only.
         */
        private int mapRecoverAfterTouch = 8 * 1000;
        /**
         * Ten retries, also exposed through a getter only.
         */
        private int retryCount = 10;
        /**
         * Null until setConfig is called, and getConfig returns it as is, so callers must allow
         * for null.
         */
        private NavigationWrapper.NavigationPlanConfig config;
        /**
         * Compass mode starts on and has only a getter.
         */
        private boolean compassMode = true;
        /**
         * Starts as an empty string rather than null, so getVehicle returns non-null unless
         * setVehicle is given null.
         */
        private String vehicle = "";
        private boolean isBTSScene = false;

        /**
         * Reads a field declared just below. Field initialisers run during construction, so the
         * getter sees the empty-string value regardless of declaration order.
         */
        public String getSfcParam() {
            return sfcParam;
        }

        private String sfcParam = "";

        /**
         * Reads newAccidentBubbleEnable, declared at the end of the class, false by default and
         * without a setter.
         */
        public boolean isNewAccidentBubbleEnable() {
            return newAccidentBubbleEnable;
        }

        public boolean isCompassMode() {
            return compassMode;
        }

        public String getVehicle() {
            return vehicle;
        }

        public void setVehicle(String vehicle) {
            this.vehicle = vehicle;
        }

        public boolean isEraseLine() {
            return isEraseLine;
        }

        @Deprecated
        public void setUseDefaultRes(boolean supportDayNight) {
        }

        public int getNavigationLineWidth() {
            return navigationLineWidth;
        }

        public void setNavigationLineWidth(int navigationLineWidth) {
            this.navigationLineWidth = navigationLineWidth;
        }

        public boolean isMultiRouteEnable() {
            return multiRouteEnable;
        }

        public void setMultiRouteEnable(boolean multiRouteEnable) {
            this.multiRouteEnable = multiRouteEnable;
        }

        public boolean isDynamicRouteEnable() {
            return dynamicRouteEnable;
        }

        public void setDynamicRouteEnable(boolean dynamicRouteEnable) {
            this.dynamicRouteEnable = dynamicRouteEnable;
        }

        public boolean isAutoChooseNaviRoute() {
            return autoChooseNaviRoute;
        }

        public void setAutoChooseNaviRoute(boolean autoChooseNaviRoute) {
            this.autoChooseNaviRoute = autoChooseNaviRoute;
        }

        public boolean isCrossingEnlargeEnable() {
            return crossingEnlargeEnable;
        }

        public void setCrossingEnlargeEnable(boolean crossingEnlargeEnable) {
            this.crossingEnlargeEnable = crossingEnlargeEnable;
        }

        public boolean isElectriEyesEnable() {
            return electriEyesEnable;
        }

        public void setElectriEyesEnable(boolean electriEyesEnable) {
            this.electriEyesEnable = electriEyesEnable;
        }

        public int getReTryDelayTime() {
            return reTryDelayTime;
        }

        public int getMapRecoverAfterTouch() {
            return mapRecoverAfterTouch;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public NavigationWrapper.NavigationPlanConfig getConfig() {
            return config;
        }

        public void setConfig(NavigationWrapper.NavigationPlanConfig config) {
            this.config = config;
        }

        /**
         * 平行道路偏航开关
         */
        private boolean parallelOffRouteEnable = true;

        /**
         * 住宅区域偏航开关
         */
        private boolean yawResidentialEnable = true;

        /**
         * Both yaw switches default to true and have getters but no setters.
         */
        public boolean isParallelOffRouteEnable() {
            return parallelOffRouteEnable;
        }

        public boolean isYawResidentialEnable() {
            return yawResidentialEnable;
        }

        /**
         * Starts at 1 and has only a getter.
         */
        private int autoOperationModel = 1;

        public int getAutoOperationModel() {
            return autoOperationModel;
        }

        /**
         * 是否使用新事故气泡
         */
        private boolean newAccidentBubbleEnable = false;


    }

    /**
     * 选择新的路线
     */
    void chooseNewRoute();

    /**
     * 选择原始路线
     */
    void chooseOldRoute();

    /**
     * 设置导航回调
     */
    void setNaviCallback(OnNavigationListener wrapper);

    /**
     * 设置tts播报回调
     */
    void setTtsListener(OnNavigationTtsListener wrapper);

    /**
     * 设置推送的路况数据
     * @param data 二进制数据
     */
    void setTrafficDataForPush(byte[] data);

    /**
     * 下载TrafficDataForPush的listener
     */
    void setTrafficForPushListener(OnTrafficForPushListener listener);

    /**
     * 结束导航
     */
    void stopNavi();


    /**
     * 手动播报语音
     */
    boolean playMannalVoice();

    /**
     * Takes an integer way-point mode and answers with a boolean.
     */
    boolean setPassPointNavMode(int mode);

    public long getNaviDestinationId();


    /**
     * The flag is true for day, as its name states; isNight below is the query side.
     */
    void setDayNight(boolean bIsDay);


    void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor, BitmapDescriptor bitmapDescriptor2);

    void onDestroy();

    /**
     * Remaining distance and remaining time each take an integer type selector and return an int.
     */
    public int getRemainingDistance(int type);

    public int getRemainingTime(int type);

    void removeFromMap();

    /**
     * Setter and getter for the downloader whose onRouteGet receives route bytes and whose
     * doParamGet supplies the request parameters.
     */
    void setRouteDownloader(OnNavigationDataDownloaderJson routeDownloader);

    OnNavigationDataDownloaderJson getRouteDownloader();

    public void switchToRoadType(int type);

    boolean forcePassNext();

    boolean isNight();

    /**
     * Declares no methods, so implementing it adds no obligations.
     */
    public interface OnCalculateRouteListener {
    }
}
