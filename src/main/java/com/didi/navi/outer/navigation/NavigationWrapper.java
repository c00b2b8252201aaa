/*
 * Declares the navigation controller contract. A caller configures the map view, route downloader,
 * destination, start point, route and listeners, drives guidance with startNavi or simulateNavi,
 * and ends it with stopNavi, stopSimulateNavi or onDestroy. As an OnLocationCallback it also
 * receives location input. Results flow back through the nested listener interfaces, chiefly
 * OnNavigationListener, while NavigationPlanConfig carries retry and map-recover timing. The
 * interface itself enforces no call order.
 */
package com.didi.navi.outer.navigation;

import android.graphics.drawable.Drawable;

import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.LatLng;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.SameRouteAdapter;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.OnLocationCallback;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;

import java.util.ArrayList;
import java.util.List;

public interface NavigationWrapper extends OnLocationCallback {

    void setVehicle(String vehicle);

	void setNavigationOverlayEnable(boolean enable);

    void setMapView(MapView mapView);

    void setRouteDownloader(OnNavigationDataDownloaderJson dataDownloader);

    /**
     * Takes the same downloader type as setRouteDownloader, and only one getter,
     * getRouteDownloader, serves both.
     */
    void setDefaultRouteDownloader(OnNavigationDataDownloaderJson dataDownloader);

	void setDestinationPosition(LatLng point);

	void set3D(boolean is3D);

	void setConfig(NavigationPlanConfig navigationPlanConfig);

    /**
     * The start is a full NavigationGpsDescriptor rather than a LatLng, so bearing, speed and
     * provider travel with it.
     */
    void setStartPosition(NavigationGpsDescriptor point);

    void setNaviRoute(NavigationPlanDescriptor plan);
    
    void setOverSpeedListener(OnNavigationOverSpeedListener onNavigationOverSpeedListener);

    void setNaviCallback(OnNavigationListener onNavigationListener);

    void setGetLatestLocationListener(OnLastLocationGetter onGetLatestLocationListener);

    void setTrafficForPushListener(OnTrafficForPushListener trafficForPushListener);
    
    void setTrafficDataForPush(byte[] data);

    void setAutoChooseNaviRoute(boolean auto);

    /**
     * chooseOldRoute and chooseNewRoute take no arguments, so they act on a route choice the
     * implementation already holds. setAutoChooseNaviRoute is the setting offered for automatic
     * choice.
     */
    void chooseOldRoute();

    void chooseNewRoute();

    void dynamicRouteChoose();

    void setDynamicRouteListener(DynamicRouteListener routeListener);

    void setDynamicRouteState(boolean state);

    void setOffRouteEnable(boolean enable);

    /**
     * startNavi and simulateNavi report their outcome as a boolean, while their stop counterparts
     * return nothing.
     */
    boolean startNavi();

    void stopNavi();

    boolean simulateNavi();

    void stopSimulateNavi();

    NavigationPlanDescriptor getCurrentRoute();

    void forcePassNext();

    void onDestroy();

    void setWayPoints(List<LatLng> wayPoints);

    void setBusUserPoints(List<LatLng> userPoints);

    void removeNavigationOverlay();

    boolean playMannalVoice();

    void setDidiOrder(NavigationExtendInfo order);

    void setLostListener(OnNavigationLostListener lostListener);

    LatLng getCarPosition();

    void setCarMarkerBitmap(BitmapDescriptor icon);

    void setNavigationLineMargin(int left, int top, int right, int bottom);

    /**
     * The parameter order differs from setNavigationLineMargin: left, bottom, right, then a UI
     * height in place of top.
     */
    void setNavigationLineMargin3DOffset(int left, int bottom, int right, int UIHeight);

    void setElectriEyesPictureEnable(boolean enable);

    void setNaviFixingProportion(float x, float y);

    void setNaviFixingProportion2D(float x, float y);

    void animateToCarPosition();

    void setZoomToRouteAnimEnable(boolean enable);

    void setNavigationLineWidth(int width);

    void setNaviBarHighAndBom(int highPx,int bomPx);

    void setUseDefaultRes(boolean enable);

    void setTraverId(boolean enable, DriverProperty driverProperty, SameRouteAdapter sameRouteAdapter);

    /**
     * Returns a boolean result, unlike the other setters in this interface.
     */
    boolean setPassPointNavMode(int mode);

    void hideCarMarkerInfoWindow();

    void showCarMarkerInfoWindow(DidiMap.MultiPositionInfoWindowAdapter adapter);

    void showNaviOverlay(boolean visible);


    void SwitchToRoadType(int iRoadType1,int iRoadType2);
    
    void FullScreen2D(int iJamCount);

    void setCrossingEnlargePictureEnable(boolean enable);

    void setTtsListener(OnNavigationTtsListener ttsListener);

    void setMarkerOvelayVisible(boolean isVisible);

    boolean isNight();

    int getNaviTime();

    void setDidiDriverPhoneNumber(String didiDriverPhoneNumber);

    void setKeDaXunFei(boolean isKeDaXunFei);

    int getNaviBarHight();

    void setDayNight(boolean isNight);

    void setNavOverlayVisible(boolean isVisible);

    int getRemainTime();

    /**
     * Takes an index, so remaining distance and time can be asked for per index; getRemainTime
     * takes none.
     */
    int getRemainingDistance(int index);

    int getRemainingTime(int index);

    long getNaviDestinationId();

    OnNavigationDataDownloaderJson getRouteDownloader();

    void stopCalcuteRouteTask();

	/**
	 * Plain defaults holder. Both delay fields are in milliseconds, 5 * 1000 = 5000, and
	 * retryCount is 10. Callers change the fields directly and pass the object to setConfig.
	 */
	class NavigationPlanConfig {
		/** 偏航重算请求超时时间，默认5S */
		public int reTryDelayTime = 5 * 1000;
		/** 端上收到手动操作地图后，经过多久没有操作地图的状态后把地图移回车头中心点，默认5S */
		public int mapRecoverAfterTouch = 5 * 1000;
		/** 偏航重算次数 */
		public int retryCount = 10;
	}

	void setGuidelineDest(LatLng routeDest);

	/**
	 * Paired with setTrafficDataForPush: the listener receives the navigation id and raw bytes and
	 * returns a boolean.
	 */
	interface OnTrafficForPushListener{
		boolean onRequestTraffic(long navigationId, byte[] data);
	}

	/**
	 * Gives distance and time to the target, both as ints.
	 */
	interface DestinationState {
		int getDistanceToTarget();

		int getTimeToTarget();
	}

    /**
     * Handles off-route callbacks. onFinishToSearch carries the candidate plans, the plan id and
     * an isMatch flag; timeout and retry failure are reported by separate methods.
     */
    interface OnNavigationLostListener{
        void onBeginToSearch(int type);

        void onFinishToSearch(ArrayList<NavigationPlanDescriptor> offRouteList, String planId, boolean isMatch);

        void onOffRouteRequestTimeOut();

        void onOffRouteRetryFail();

        void onNavigationFence();

        void onParallelRoadFail();

        void onFinishPassengerSyncRoud(ArrayList<NavigationPlanDescriptor> offRouteList, String planId);

        void onFinishParallelRoad(ArrayList<NavigationPlanDescriptor> parallelRouteList, String planId);
    }

	/**
	 * A simpler plan-search listener than OnNavigationLostListener, with no search type and no
	 * match flag.
	 */
	interface OnNavigationPlanListener{

        void onBeginToSearch();

        void onFinishToSearch(ArrayList<NavigationPlanDescriptor> offRouteList, String planId);

        void onRetryFail();
    }

    /**
     * Each request state change hands over a NavigationStateWrapper for begin, finish, cancel or
     * timeout.
     */
    interface OnNavigationRequestStateListener{

        void onBegin(NavigationStateWrapper state);

        void onFinish(NavigationStateWrapper state);

        void onCancel(NavigationStateWrapper state);

        void onTimeout(NavigationStateWrapper state);
    }

	/**
	 * Main guidance callback set. Every member except onLaneLinePicture is abstract, so an
	 * implementer must supply all the others. getDialogState and isMJOReady return values to the
	 * navigation side instead of only receiving notice.
	 */
	interface OnNavigationListener{
        /**
         * 地图中心点
         *
         * @param positionInRoute 当前位置在路线上的index
         * @param remainDistance  离目的地剩余的距离
         * @param angle           移动的角度
         */
        void onCarPositionChange(final int positionInRoute,
                                 double remainDistance, float angle);

        /**
         * 路况信息准备完毕
         */
        void onTrafficGetFinish(NavigationTrafficResult result);

        /**
         * 路线
         *
         * @param routeId 路线ID
         * @param points  路线坐标点
         */
        void onSelectRoute(String routeId, List<LatLng> points);

        /**
         * 当前行驶道路名称
         */
        void onUpdateDrivingRoadName(String streetName);

        void onUpdateTraffc(ArrayList<Integer> seglist, ArrayList<LatLng> linelist);

        /**
         * 当前转弯的信息
         *
         * @param turnIndex    当前转弯的索引
         */
        void onTurnDirection(int turnIndex, long[] segList);

        /**
         * 转弯开始
         */
        void onTurnStart();

        /**
         * 转弯完成
         */
        void onTurnCompleted();

        /**
         * 对路线优化
         */
        void onRouteChangeNaviInner(NavigationPlanDescriptor route);

        /**
         * GPS信号状态变化
         */
        void onGpsSignalChange(int state);

        /**
         * 到达目的地
         */
        void onArriveDestination(NavArrivedEventBackInfo info);


        /**
         * Carries the state string together with the attach result and the event descriptor in one
         * call.
         */
        void onUpdateMapView(String navi_state, NavigationAttachResult data, NavigationEventDescriptor eventDescriptor);


        void onUpdateHighwayFacility(ArrayList<NavHighwayFacility> highway_list);

        void onShowHighwayFacility(ArrayList<NavHighwayFacility> highway_list);

        void onHideHighwayFacility();

        /**
         * 设置播报的内容
         */
        void onVoiceBroadcast(String text);

        void onAccidentBubbleShow(MapTrafficIcon icon);

        /**
         * 连续转弯
         */
        void onContinuousTurn(long distance, String turnName);

        /**
         * 通过弹窗预测堵车，事故事件
         */
        void onDisplayTrafficDialog(ClickBlockBubbleParam clickBlockBubbleParam);

        /**
         * 当前车辆是否偏航
         */
        void onOffRoute(int offRouteResult);

        void onNearRoad(boolean isNearRoad);

        void onDisplayTrafficAccidentDialog(MapTrafficIcon icon, boolean show);

        int getDialogState();

        /**
         * 领航员状态显示
         */
        void onOperationStatus(boolean b);

        /**
         * Overload of onAccidentBubbleShow that passes event id, source and type instead of a
         * MapTrafficIcon; an implementer must handle both.
         */
        void onAccidentBubbleShow(long eventId, int src, int type);

        /**
         * 前方红绿灯数量
         */
        void onSetLightLeftCnt(int lightLeftCnt);

        boolean isMJOReady();

        void onParallelRoad(ParallelRoadInfo parallelRoadInfo);

        void onPassPassed(String routeId, NavArrivedEventBackInfo info);

        void onFullScreen();

        void onMultiRoute4Dolphin(String eventMessage, boolean isActive);

        void onExploreCameraEvent(ArrayList<NavigationCameraDescriptor> list);

        void onSetDistanceToNextEvent(int distanceMeter);

        void onSetDistanceTotalLeft(int distance);

        void onShowCamera(String type, ArrayList<NavigationCameraDescriptor> list);

        void onHideCamera();

        void onRoute(boolean isValid);

        void onChangeVehicleGray(boolean showGray);

        void onShowSpeedIcon(NavSpeedInfo navSpeedInfo);

        void onHideSpeedIcon();

        void onResetState();

        void onGpsSignalLow(boolean gpsSignalLow);

        void onTrafficBtnIconShow(boolean show);

        void onShowCrossingEnlargement(String bgUrl, Drawable statics, int countDown);

        void onHideCrossingEnlargement();

        void onShowCameraEnlargement(String bgUrl, Drawable statics);

        void onHideCameraEnlargement();

        void onShowToastText(int eReason, String strMsg);

        void onSetTrafficEvent(List<Long> eventIds);

        void onShowLanePicture(String imUrl, NavigationLaneDescriptor navi_laneitem_info);

        void onHideLanePicture(int eHideReason, int nDistanceMeter, long lItemId);

	    void onShowQRPayIcon(String iconUrl);

	    void onHideQRPayIcon();

	    /**
	     * Deprecated yet still abstract, so implementers must keep a body for it.
	     */
	    @Deprecated
	    void onHideServiceInfo();

	    void onHideWarningSchool();

	    /**
	     * Default no-op; override it only when lane line pictures are wanted.
	     */
	    default void onLaneLinePicture(int nDistanceMeter, NavigationLaneDescriptor navDesc) {}

	    void onSetNextRoadName(String nextRoadName);

	    void onHideMJO();

	    void onShowMJO();

	    void onShowPassPointVerify();

		void onHidePassPointVerify();

	    /**
	     * Passes MapTrafficIcon objects, where onSetTrafficEvent passes only event ids.
	     */
	    void onSetTrafficEventV2(List<MapTrafficIcon> iconEvents);

        void onTrafficEventListChanged(List<MapTrafficIcon> events);

        void onNotifyNewEnlargeMapHide();

        /**
         * Show passes the picture url; hide takes nothing.
         */
        void onNotifyNewEnlargeMapShow(String url);

	    void onNotifyStreetViewOfDestHide();

	    /**
	     * Show passes a StreetViewOfDest; hide takes nothing.
	     */
	    void onNotifyStreetViewOfDestShow(StreetViewOfDest sv);

		/**
		 * Entry and exit pass a name, while onArrivingFreeWay and onArriveBasicRouteDest carry no
		 * data.
		 */
		void onHighWayEntry(String toName);

		void onHighWayExit(String exitName);

		void onArrivingFreeWay();

		void onArriveBasicRouteDest();
	}
}
