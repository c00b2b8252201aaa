/*
 * Connects a navigation engine (NaviManager plus NaviModel) to the DriverController interface.
 * Engine events go through innerCallback to the host's NavigationCallback, and the route, car
 * marker and camera are drawn through one NavigationOverlay on the attached MapView. Route
 * searches run as SearchRouteTask instances. An initial search comes from calculateRoute. An
 * off-route search comes from offRouteListener through OffRouteSearchRunnable. deliverResult
 * applies the first route or schedules a retry on the main-thread handler, with a growing delay.
 * At most one search runs at a time: searchOffRouteTask is guarded by lockSearching, and
 * currentRetryCount and boCancelTask are shared between the runnables and the tasks. Overlay
 * settings given before createOverlay, such as margins and the car bitmap, are cached and applied
 * when the overlay is created.
 */
package com.didi.hawiinav.travel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.log.LoggerInit;
import com.didi.hawaii.task.MapTask;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.core.engine.car.CarEngineListener;
import com.didi.hawiinav.core.engine.car.NaviLostDetector;
import com.didi.hawiinav.core.model.NavVoiceTextImpl;
import com.didi.hawiinav.outer.navigation.NavDriverInfo;
import com.didi.hawiinav.outer.navigation.NavRoute;
import com.didi.hawiinav.outer.navigation.NavigationResult;
import com.didi.hawiinav.outer.navigation.NavigationWrapper_V2;
import com.didi.hawiinav.outer.navigation.OnNavigationLostListener;
import com.didi.hawiinav.outer.navigation.NaviManager;
import com.didi.hawiinav.outer.navigation.NavigationOverlay;
import com.didi.hawiinav.outer.navigation.NaviModel;
import com.didi.hawiinav.outer.navigation.NaviModelImpl;
import com.didi.hawiinav.outer.navigation.TrafficManager;
import com.didi.hawiinav.outer.navigation.TrafficPushHelper;
import com.didi.hawiinav.request.HawaiiMapUtils;
import com.didi.map.constant.MapParamConstant;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.DriverController;
import com.didi.map.travel.callback.DynamicChangedCallback;
import com.didi.map.travel.callback.NavigationCallback;
import com.didi.map.travel.callback.SearchOffRouteCallback;
import com.didi.map.travel.callback.SearchRouteCallback;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavVoiceText;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationExtendInfo;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationTrafficResult;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.navi.outer.navigation.OnNavigationListener;
import com.didi.navi.outer.navigation.OnNavigationListenerAdapter;
import com.didi.navi.outer.navigation.OnTrafficForPushListener;

import java.util.ArrayList;
import java.util.List;

import order_route_api_proto.OrderRouteApi;

/**
 * Acts as the engine's CarEngineListener, so location fixes reach onLocationChanged here before
 * they are forwarded back to naviManager on the main thread.
 */
public class DriverController_V2 implements CarEngineListener, DriverController {
    DynamicChangedCallback mDynamicCallback;
    /**
     * Created once in the constructor and never reassigned, so the many null checks against it
     * always pass once construction has finished.
     */
    private final NaviManager naviManager;
    private NaviModel naviModel;
    private Context mContex = null;

    private NavigationOverlay naviOverlay = null;
    private NavigationCallback naviCallback = null;
    private SearchRouteTask searchOffRouteTask = null;

    private MapView mapView = null;

    /**
     * The route currently applied to the engine. setRoute and onSelectRoute set it, clearRoute
     * empties it, and remaining time, remaining waypoints and traffic result filtering all read
     * it.
     */
    private NavRoute routeCurrrent = null;
    private String lastRouteId = "";

    /**
     * Counts MOVE events since the last DOWN on the map surface. mapToucher uses it to tell a drag
     * from a tap.
     */
    private int iActionMoveCount = 0;
    /**
     * Compass mode captured when a drag starts, so runSetNaviMode can restore it after the touch
     * timeout.
     */
    private boolean boCurrentCompassMode = false;


    private int defaultTouchMapTime = 5 * 1000;//回退到罗盘模式5s
    private Handler handlerUi = new Handler(Looper.getMainLooper());

    /**
     * Private copy of the start fix filled by setStartPosition. The normal route search takes its
     * origin, bearing, speed and accuracy from it.
     */
    private NavigationGpsDescriptor startGpsPt = null;
    private NavigationGpsDescriptor currentGpsPt = null;
    private LatLng destinationPt = null;
    private List<LatLng> listPassWayPoints = null;
    /**
     * Index of the route point last passed, taken from valid attach results. It stays -1 until the
     * first valid attach, and while it is -1 getRemainPassPoint returns null.
     */
    private int iCurrentNaviPtIndex = -1;
    private String mVehicle = "";
    /**
     * Retry ceiling: once currentRetryCount exceeds this value (that is, from the 28th attempt
     * on), a failed search stops scheduling further retries.
     */
    private int defaultRetryConut = 27;
    private boolean boAutoChooseRoute = true;
    private boolean boOffRouteEnable = true;
    /**
     * Number of search attempts in the current cycle. OffRouteSearchRunnable increments it, and a
     * new off-route event or any non-null search result resets it to 0.
     */
    private int currentRetryCount = 0;
    /**
     * Empty array used only as a monitor. It guards searchOffRouteTask, so a runnable and
     * deliverResult cannot both start or clear a task at the same time.
     */
    private byte[] lockSearching = new byte[0];
    private OffRouteSearchRunnable runOffRouteSearchRoute;
    /**
     * Global cancel flag seen by every SearchRouteTask through isCancel. stopCalcuteRouteTask sets
     * it and only resetCancelTaskFlag, reached from calculateRoute, clears it.
     */
    private boolean boCancelTask = false;


    private boolean boAvoidHighway = false;
    private boolean mandatory = false;
    private boolean boAvoidToll = false;
    private boolean boShortTimeOrShortDist = true;

    /**
     * True from onPreExecute of an off-route search until its deliverResult runs, including when
     * the result is dropped as cancelled.
     */
    private boolean isOffRouting = false;
    private SearchOffRouteCallback searchOffRouteCallback = null;

    private SearchRouteCallback searchRouteCallbck = null;
    private AutoChooseRouteCallback autoChooseRouteCallback = null;

    private TrafficRequestTask trafficReqTask;
    /**
     * Server timestamp of the last ETA list that was applied. updateTrafficEtas rejects any list
     * whose timestamp is not strictly newer.
     */
    private long serverTimestamp;
    /**
     * Time of the last traffic update. trafficErrorRunnable compares it with the current time to
     * detect stale traffic.
     */
    private long mUpdateTrafficTime = 0;
    private int mErrorTimes = 0;
    /**
     * Set when the traffic watchdog gives up. The next setTrafficData call then restarts the
     * watchdog.
     */
    private boolean isFirstSetTrafficData = false;
    private boolean isWayoutNetTimeOut = false;
    private boolean isPushTimeOut;


    private TrafficManager trafficer = null;
    private OnTrafficForPushListener onTrafficForPushListener = null;

    private int mServiceErrorCode;

    /**
     * Car marker bitmap kept while no overlay exists. createOverlay and addToMap apply it later.
     */
    private BitmapDescriptor mBitmapCache;

    /**
     * Relays engine and model navigation events to naviCallback. Each handler checks for null
     * because setNaviCallback may not have been called, or may have set null.
     */
    private OnNavigationListener innerCallback = new OnNavigationListenerAdapter() {
        @Override
        public void onArriveDestination(NavArrivedEventBackInfo info) {
            if (naviCallback != null) {
                naviCallback.onArriveDestination(info);
            }
        }

        @Override
        public void onArrivingFreeWay() {
            if (naviCallback != null) {
                naviCallback.onArrivingFreeWay();
            }
        }

        @Override
        public void onNearRoad(boolean nearRoad) {
            if (naviCallback != null) {
                naviCallback.onNearRoad(nearRoad);
            }
        }

        @Override
        public void onHighWayEntry(String entry) {
            if (naviCallback != null) {
                naviCallback.onHighWayEntry(entry);
            }
        }

        @Override
        public void onHighWayExit(String exit) {
            if (naviCallback != null) {
                naviCallback.onHighWayExit(exit);
            }
        }

        @Override
        public void onParallelRoad(ParallelRoadInfo info) {
            NavigationCallback callback = naviCallback;
        }

        // Parses the raw payload as a DriverOrderRouteRes. Only a non-empty event field is passed
        // to the map; a parse failure is printed and the data dropped.
        @Override
        public void onGetTrafficEventData(NavigationData data) {
            if (data != null) {
                byte[] trafficEvent = data.data;
                if (trafficEvent != null) {
                    try {
                        OrderRouteApi.DriverOrderRouteRes res = OrderRouteApi.DriverOrderRouteRes.parseFrom(trafficEvent);
                        if (res != null && res.getEvent() != null && res.getEvent().size() > 0) {
                            setTrafficEventData(res.getEvent().toByteArray());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onTurnCompleted() {
            if (naviCallback != null) {
                naviCallback.onTurnCompleted();
            }
        }

        @Override
        public void onTurnStart() {
            if (naviCallback != null) {
                naviCallback.onTurnStart();
            }
        }

        @Override
        public void onUpdateMapView(String cityId, NavigationAttachResult attach, NavigationEventDescriptor event) {
            if (naviCallback != null) {
                naviCallback.onUpdateMapView(cityId, attach, event);
            }

            // Only valid attachments update the passed-point index, so a bad GPS match cannot move
            // it.
            if (attach != null && attach.isValidAttach) {
                DriverController_V2.this.iCurrentNaviPtIndex = attach.prePointIndex;
            }
        }

        @Override
        public void onUpdateRoadSigns(String s, String nextRoadName) {
            if (naviCallback != null) {
                // Only the next road name is forwarded; the first string is not used, and a null
                // name is not sent.
                if (nextRoadName != null) {
                    naviCallback.onSetNextRoadName(nextRoadName);
                }
            }

        }

        @Override
        public void onUpdateRouteLeftDistance(String id, int leftDist) {
            if (naviCallback != null) {
                naviCallback.onSetDistanceTotalLeft(leftDist);
            }
        }

        @Override
        public void onUpdateSegmentLeftDistance(String id, int leftDist) {
            if (naviCallback != null) {
                naviCallback.onSetDistanceToNextEvent(leftDist);
            }
        }

        @Override
        public void onUpdateTurnIcon(String id, int turn, long[] leftDist) {
            if (naviCallback != null) {
                naviCallback.onTurnDirection(turn, leftDist);
            }
        }

        @Override
        public int onVoiceBroadcast(NavVoiceText voice) {
            // Passes only the text of the voice item. The return value is 0 whether or not
            // anything was forwarded.
            if (naviCallback != null && voice != null) {
                naviCallback.onVoiceBroadcast(voice.text);
            }

            return 0;
        }

        @Override
        public void onOffRoute(int errorId) {
            if (naviCallback != null) {
                naviCallback.onOffRoute(errorId);
            }
        }

        @Override
        public void onUpdateTraffc(ArrayList<Integer> trafficStatus, ArrayList<LatLng> points) {
            if (naviCallback != null) {
                naviCallback.onUpdateTraffc(trafficStatus, points);
            }
        }

        @Override
        public void onShowCamera(String id, ArrayList<NavigationCameraDescriptor> cameras) {
            if (naviCallback != null) {
                naviCallback.onShowCamera(id, cameras);
            }
        }

        @Override
        public void onHideCamera() {
            if (naviCallback != null) {
                naviCallback.onHideCamera();
            }
        }

        @Override
        public void onHideCamera(NavigationCameraDescriptor camera) {
            // This overload ignores the given camera and hides all cameras, the same as the
            // no-argument version.
            if (naviCallback != null) {
                naviCallback.onHideCamera();
            }
        }

        @Override
        public void onUpdateDrivingRoadName(String roadName) {
            if (naviCallback != null) {
                naviCallback.onUpdateDrivingRoadName(roadName);
            }
        }

        @Override
        public void onShowCameraEnlargement(String id, Drawable drawable) {
            if (naviCallback != null) {
                naviCallback.onShowCameraEnlargement(id, drawable);
            }
        }

        @Override
        public void onHideCameraEnlargement() {
            if (naviCallback != null) {
                naviCallback.onHideCameraEnlargement();
            }
        }

        @Override
        public void onShowCrossingEnlargement(String carDirection, Drawable resource, int leftDistance) {
            if (naviCallback != null) {
                naviCallback.onShowCrossingEnlargement(carDirection, resource, leftDistance);
            }
        }

        @Override
        public void onHideCrossingEnlargement() {
            if (naviCallback != null) {
                naviCallback.onHideCrossingEnlargement();
            }
        }

        @Override
        public void onShowLanePicture(String linkId, NavigationLaneDescriptor laneDescriptor) {
            if (naviCallback != null) {
                naviCallback.onShowLanePicture(linkId, laneDescriptor);
            }
        }

        @Override
        public void onHideLanePicture(NavigationLaneDescriptor hideLaneDescriptor) {
            if (naviCallback != null) {
                // Unpacks the descriptor into lane count, empty count and link id, the form the
                // host callback takes.
                naviCallback.onHideLanePicture(hideLaneDescriptor.laneCount, hideLaneDescriptor.emptyCount, hideLaneDescriptor.linkId);
            }
        }

        @Override
        public void postTtsStrToAiServer(String text) {

        }

        @Override
        public void onRoute(boolean success) {
            if (naviCallback != null) {
                naviCallback.onRoute(success);
            }

        }

        @Override
        public void onChangeVehicleGray(boolean isGray) {

        }

        @Override
        public void onPassPassed(String cityId, NavArrivedEventBackInfo info) {
            NavigationCallback callback = naviCallback;
        }

        @Override
        public void onTrafficGetFinish(NavigationTrafficResult result) {

        }

    };

    /**
     * Suspends assist compass mode while the user drags the map. DOWN resets the counter; on the
     * third MOVE (count 3 > 2) the current compass mode is saved, assist mode is turned off, and
     * the restore runnable is moved defaultTouchMapTime ahead. Each later move pushes the restore
     * back again, so it fires 5 s after the last move. Returning false lets the map still handle
     * the touch.
     */
    private View.OnTouchListener mapToucher = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                iActionMoveCount = 0;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                iActionMoveCount++;
            }
            if (iActionMoveCount > 2 && hasOverlay()) {
                boCurrentCompassMode = getCompassMode();
                setAsistCompassMode(false);
                handlerUi.removeCallbacks(runSetNaviMode);
                handlerUi.postDelayed(runSetNaviMode, defaultTouchMapTime);
            }
            return false;
        }
    };
    private int lastScale = 0;

    /**
     * Arms the 65 s traffic watchdog and clears the give-up flag, so setTrafficData does not
     * restart it while it is running.
     */
    public void startTrafficErrorRunnable() {
        if (handlerUi != null) {
            handlerUi.postDelayed(trafficErrorRunnable, 65 * 1000);
            isFirstSetTrafficData = false;
        }
    }

    public void stopTrafficErrorRunnable() {
        if (handlerUi != null) {
            handlerUi.removeCallbacks(trafficErrorRunnable);
        }
    }

    /**
     * Fires if an off-route request is still pending after the configured timeout. It marks the
     * network timeout and tells the host. searchRoute posts it and deliverResult removes it.
     */
    Runnable offRouteTime = new Runnable() {
        @Override
        public void run() {
            if (searchOffRouteCallback != null) {
                isWayoutNetTimeOut = true;
                searchOffRouteCallback.onOffRouteRequestTimeOut();
                AppLogUtil.logOffRouteTimeoutStart();
                HWLog.i("nv", "driver wayout network timeout start");
            }
        }
    };

    /**
     * Restores assist compass mode after a drag, but only if an overlay still exists and compass
     * mode was on when the drag began.
     */
    private Runnable runSetNaviMode = new Runnable() {
        @Override
        public void run() {
            if (!hasOverlay()) {
                return;
            }
            if (!boCurrentCompassMode) {
                return;
            }
            setAsistCompassMode(true);
        }
    };
    private DidiMap.OnCompassClickedListener onCompassClickedListener = new DidiMap.OnCompassClickedListener() {
    };

    /**
     * Keeps the application context and also stores it in NavigationGlobal. It then wires this
     * object as engine and off-route listener and builds the model and traffic manager on the same
     * NaviManager, so all parts share one engine.
     */
    public DriverController_V2(Context context) {
        this.mContex = context.getApplicationContext();
        NavigationGlobal.context = context.getApplicationContext();
        naviManager = new NaviManager(context, null);
        naviManager.setEngineListener(this);
        naviManager.setOffRouteListener(offRouteListener);
        naviModel = new NaviModelImpl(null, naviManager);
        NavDriverInfo.searchMode = 0;
        trafficer = new TrafficManager(naviManager, naviModel);
        trafficer.setCallback(onTrafficDataCallback);
    }

    /**
     * Registers the same innerCallback with both manager and model, so events from either reach
     * the host through one relay.
     */
    @Override
    public void setNaviCallback(NavigationCallback callback) {
        this.naviCallback = callback;
        if (naviManager != null) {
            naviManager.setNavigationListener(innerCallback);
        }
        naviModel.setNavigationListener(innerCallback);

    }

    private void removeNavigationOverlay() {
        if (naviOverlay == null) {
            return;
        }
        naviOverlay.removeFromMap();
    }

    /**
     * Stops any running pull task first, so there is never more than one pull task from this path.
     */
    private void startPullTraffic(boolean force) {
        trafficer.stopPullTask();
        trafficer.startPullTraffic(force);
    }

    private void startPushTraffic(boolean setReportInterval, long reportInterval, long timeStamp) {
        trafficer.stopPushTask();
        trafficer.startPushTraffic(setReportInterval, reportInterval, timeStamp);
    }

    private void stopAllTrafficTask() {
        trafficer.stopAllTasks();
    }

    /**
     * Fallback after a push timeout: a forced pull together with push reporting at a 2-minute
     * (120000 ms) interval.
     */
    private void startSafeTraffic() {
        startPullTraffic(true);
        startPushTraffic(true, 2 * 60 * 1000, 0);
    }

    /**
     * Moves touch and compass listeners from the old map view to the new one. The touch listener
     * goes on the first SurfaceView child found. getDidiMap here still reads the old view, because
     * the field is reassigned below.
     */
    @Override
    public void setMapView(MapView mapView) {
        try {
            removeNavigationOverlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.mapView != null) {
            int childCount = this.mapView.getChildCount();
            View child = null;
            for (int i = 0; i < childCount; i++) {
                child = this.mapView.getChildAt(i);
                if (child != null && child instanceof SurfaceView) {
                    break;
                } else {
                    child = null;
                }
            }
            if (child != null) {
                child.setOnTouchListener(null);
            }
        }
        DidiMap didiMap = getDidiMap();
        if (didiMap != null) {
            didiMap.setOnCompassClickedListener(null);
        }
        // The overlay is moved to the new view when both an old view and an overlay exist.
        if (!(this.mapView == null || !hasOverlay())) {
            updateOverlayView(mapView);
            this.mapView = null;
        }
        this.mapView = mapView;
        if (mapView == null) {
            return;
        }
        // Finds the first SurfaceView child of the new view. The listeners are installed only if
        // such a child exists.
        int childCount2 = this.mapView.getChildCount();
        View child2 = null;
        int i = 0;
        while (true) {
            if (i >= childCount2) {
                break;
            }
            child2 = this.mapView.getChildAt(i);
            if (child2 != null && child2 instanceof SurfaceView) {
                break;
            } else {
                child2 = null;
                i++;
            }
        }
        if (child2 != null) {
            child2.setOnTouchListener(mapToucher);
            DidiMap didiMap2 = getDidiMap();
            if (didiMap2 != null) {
                didiMap2.setOnCompassClickedListener(onCompassClickedListener);
            }
        }
    }

    @Override
    public void setVehicle(String vehicle) {
        this.mVehicle = vehicle;
    }


    @Override
    public void arriveDestination() {
        naviManager.arriveDestination();
    }

    /**
     * Starts a route search when a destination is set, or at once for the "bus" vehicle, which
     * needs no destination. The looper queue is cleared, a new session id is set and the cancel
     * flag reset, so a call after stopCalcuteRouteTask works again. Returns true only when a task
     * was started.
     */
    @Override
    public synchronized boolean calculateRoute() {
        if (mVehicle.equals("bus") || destinationPt != null) {
            NavigationGlobal.clearLooperQueue();
            NavigationGlobal.setSessionId();
            resetCancelTaskFlag();
            SearchRouteTask task = new SearchRouteTask();
            task.setOffRouteSearch(false);
            task.setPassPoints(listPassWayPoints);
            task.execute();
            return true;
        }
        return false;
    }

    /**
     * Sets navigation status 0 and cancels any pending search or retry before starting. It then
     * arms the traffic watchdog. With push enabled it starts push (-1 for interval and timestamp)
     * plus a non-forced pull; otherwise it starts a forced pull only.
     */
    @Override
    public void startNavi() {
        HWLog.i("hw", "drivercontroller: startNavi");
        NavigationGlobal.setNavigationStatus(0);
        stopOffRouteTask();
        startTrafficErrorRunnable();
        if (naviManager != null) {
            naviManager.startNavi();
            if (naviOverlay != null) {
                naviOverlay.setStarted(true);
            } else {
                AppLogUtil.logError("DriverController:naviOverlay == null");
            }
        } else {
            AppLogUtil.logError("DriverController:naviManager == null");
        }
        DidiMap didiMap = getDidiMap();
        if (didiMap != null) {
            MapParamConstant.setLightNavTrafficColor(didiMap);

        }
        if (ApolloHawaii.getTrafficPushState()) {
            startPushTraffic(true, -1, -1);
            startPullTraffic(false);
        } else {
            startPullTraffic(true);
        }

    }


    /**
     * Switches only when the selected id differs from the current route's id. The route must
     * already be known to naviManager; it is applied as a normal route and the overlay is redrawn
     * with it.
     */
    @Override
    public void onSelectRoute(long selectRouteId, List<Long> notSelectedRouteId, int selectIndex) {
        if (naviManager != null && routeCurrrent != null) {
            if (selectRouteId != Long.valueOf(routeCurrrent.getRouteId())) {
                NavRoute naviRoute = naviManager.findRoute(selectRouteId);
                if (naviRoute != null) {
                    DriverController_V2.this.routeCurrrent = naviRoute;
                    naviManager.setRoute(naviRoute, false);
                    if (naviOverlay != null) {
                        naviOverlay.clearNaviRoute();
                        naviOverlay.showRoute(naviRoute, true, false);
                    }
                }
            }
        }
    }


    /**
     * Stops traffic tasks, searches and the watchdog before stopping the engine, so no retry or
     * traffic callback starts again after stopNavi.
     */
    @Override
    public void stopNavi() {
        stopAllTrafficTask();
        stopOffRouteTask();
        stopTrafficErrorRunnable();
        if (naviManager != null) {
            naviManager.stopNavi();
            if (naviOverlay != null) {
                naviOverlay.stopNavi();
            }
        }
    }

    /**
     * Applies one traffic update: traffic bytes with their log timestamp, then ETAs, then, when
     * refreshTrafficEvent is set, the event data. A null event array is still passed on. The
     * receive time is recorded for the watchdog.
     */
    public void setTrafficData(NavigationData data) {
        if (isFirstSetTrafficData) {
            startTrafficErrorRunnable();
        }
        if (data != null) {
            mUpdateTrafficTime = HWSystem.currentTime();
            setTrafficData(data.data, data.pblogTimeStamp);
            updateTrafficEtas(data.etas, data.serverTimestamp);
            if (data.refreshTrafficEvent) {
                if (data.trafficEvent == null) {
                    HWLog.i("hw", "Drivercontroller TrafficEvent setTrafficData 调用 size = 0");
                } else {
                    HWLog.i("hw", "Drivercontroller TrafficEvent setTrafficData 调用 size = " + data.trafficEvent.length);
                }

                setTrafficEventData(data.trafficEvent);
            }
        }

    }

    /**
     * Applies ETAs only if they are newer than the last accepted set. For example, with
     * serverTimestamp 1000 a list stamped 1000 gives overTime 0 and is dropped, while 1500 is
     * applied and becomes the new mark. Null entries stay 0 in the array.
     */
    private void updateTrafficEtas(List<Integer> etas, long timeStamp) {
        if (etas == null || naviManager == null || etas.size() <= 0) {
            HWLog.i("BJW", "Etas=null");
            return;
        }
        long overTime = timeStamp - serverTimestamp;
        if (overTime <= 0) {
            HWLog.i("BJW", "overtime_eta");
            return;
        }
        serverTimestamp = timeStamp;
        int etasArray[] = new int[etas.size()];
        Integer eta = null;
        for (int i = 0; i < etas.size(); i++) {
            eta = etas.get(i);
            if (eta != null) {
                etasArray[i] = eta.intValue();
            } else {
                HWLog.i("BJW", "bad_etadata");
            }
        }
        naviManager.updateEtas(etasArray);
    }

    public void setTrafficData(byte[] data, long pblogTimeStamp) {
        if (naviManager != null) {
            if (data != null) {
                naviManager.setTrafficData(data, pblogTimeStamp);
            }
        }
    }

    /**
     * Event data reaches the map only when the traffic-event switch is on and a map is attached.
     */
    public void setTrafficEventData(byte[] trafficEventData) {
        if (ApolloHawaii.isTrafficEventOpen()) {
            DidiMap didiMap = getDidiMap();
            if (didiMap != null) {
                didiMap.setTrafficEventData(trafficEventData);
            }
        }
    }

    @Override
    public void setRouteDownloader(OnNavigationDataDownloaderJson downloader) {
        if (naviManager != null) {
            naviManager.setRouteDownloader(downloader);
        }
        naviModel.setRouteDownloader(downloader);
    }

    @Override
    public void setDriverPhoneNumber(String phoneNumber) {
        if (naviManager != null) {
            naviManager.setDidiDriverPhoneNumber(phoneNumber);
            LoggerInit.setPhoneNumber(phoneNumber);
        }
    }


    @Override
    public void setOrder(NavigationExtendInfo orderInfo) {
        naviManager.setDidiOrder(orderInfo);
    }

    /**
     * Prefers the manager's own instance of the route, when it has routeInfo, over the plan passed
     * in. Otherwise the plan itself is cast to NavRoute, so it must be one.
     */
    @Override
    public void setRoute(NavigationPlanDescriptor routePlan, boolean isOffRoute) {
        HWLog.i("hw", "driverController: setRoute " + routePlan + ", isOffRoute=" + isOffRoute);
        NavigationGlobal.setNavigationStatus(0);
        NavRoute route = null;
        if (naviManager != null && routePlan != null) {
            route = naviManager.findRoute(Long.valueOf(routePlan.getRouteId()));
            if (route != null && route.routeInfo != null) {
                routeCurrrent = route;
            } else {
                routeCurrrent = (NavRoute) routePlan;
            }
            naviManager.setRoute(routeCurrrent, isOffRoute);
        }
    }

    @Override
    public long getCurrentRouteId() {
        return naviManager.getCurrentRouteId();
    }

    @Override
    public NavigationPlanDescriptor getCurrentRoute() {
        return routeCurrrent;
    }


    /**
     * Requests an off-route replan from the last fix in latlong and the most recently passed
     * index. The current route id, route session and order id tie the request to the current trip.
     */
    public NavigationResult searchOffRoute() {
        return naviModel.requestOffRoute(1,
                1,
                0,
                naviManager.getCurrentRouteId(),
                naviManager.getRouteSessionId(),
                naviManager.getOrderId(),
                HawaiiMapUtils.fromLatLng(latlong),
                getRecentlyPassedIndex());
    }

    /**
     * Latest location, updated in place on the main thread by onLocationChanged and read by
     * searchOffRoute. Its initial coordinate is used only until the first fix arrives.
     */
    LatLng latlong = new LatLng(39.00, 116.00);

    /**
     * Forwards a normal route request to the model, adding 0 and the current route id.
     */
    public NavigationResult searchDriveRoute(Context context,
                                             LatLng from,
                                             LatLng to,
                                             float direction,
                                             boolean avoidHighway,
                                             boolean avoidToll,
                                             boolean shortTimeOrShortDist,
                                             boolean extraFlag,
                                             List<LatLng> passPoints,
                                             int accuracy,
                                             float speed,
                                             String vehicle,
                                             int mode) throws Exception {
        return naviModel.requestDriveRoute(context,
                from,
                to,
                direction,
                avoidHighway,
                avoidToll,
                shortTimeOrShortDist,
                extraFlag,
                passPoints,
                accuracy,
                speed,
                vehicle,
                mode,
                0,
                naviManager.getCurrentRouteId());
    }


    public void textToSpeech(NavVoiceText ttsSegment) {
        naviManager.textToSpeech(ttsSegment);
    }


    /**
     * Prefers the current route's time to target. It falls back to the engine only when no route
     * is set, and returns 0 without either.
     */
    @Override
    public long getRemainTime() {
        if (routeCurrrent != null) {
            return routeCurrrent.getDestinationState().getTimeToTarget();
        } else if (naviManager != null)

            return naviManager.getRemainTime();

        return 0;
    }

    @Override
    public void setOnLocationChangedListener(OnLastLocationGetter listener) {
        naviManager.setOnLocationChangedListener(listener);
    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean enable) {
        naviManager.setCrossingEnlargePictureEnable(enable);
    }

    @Override
    public void setElectriEyesPictureEnable(boolean enable) {
        naviManager.setElectriEyesPictureEnable(enable);
    }

    /**
     * Logs the fix on the calling thread, then posts the real work to the main looper. The shared
     * latlong, the day/night state and the engine's location update therefore all happen on one
     * thread. Exceptions in either step are printed, not thrown.
     */
    @Override
    public void onLocationChanged(final NavigationGpsDescriptor location, final int sateCount, final String reason) {
        try {
            if (location != null) {
                HWLog.i("hawsdk", "driveController " + location.getLongitude() + ":" + location.getLatitude() + ":" + location.getSpeed() + ":" + location.time + ":" + location.getProvider());
            } else {
                HWLog.i("hawsdk", "driveController location=null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handlerUi.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (location != null) {
                        HWLog.i("hawsdk", "driveController " + location.getLongitude() + ":" + location.getLatitude() + ":" + location.getSpeed() + ":" + location.time + ":" + location.getProvider());
                        latlong.latitude = location.getLatitude();
                        latlong.longitude = location.getLongitude();
                        updateDayNight(latlong, bDark);
                        naviManager.onLocationChanged(location, sateCount, reason);
                    } else {
                        HWLog.i("hawsdk", "driveController location=null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns early when there is no map or when dark is false, so this path only ever applies
     * dark mode. The switch and the overlay refresh are posted to the main handler.
     */
    private void updateDayNight(LatLng latlong, final boolean dark) {
        final DidiMap didiMap = getDidiMap();
        if (didiMap == null) {
            return;
        }

        if (!dark) {
            return;
        }
        handlerUi.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (didiMap != null) {
                        didiMap.setModDark(dark);
                        if (naviOverlay != null) {
                            naviOverlay.refreshDayNight();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void clearRoute() {
        this.routeCurrrent = null;
        naviManager.clearRoute();
    }

    @Override
    public boolean hasOverlay() {
        return this.naviOverlay != null;
    }

    /**
     * Builds a new overlay on the shared NaviManager. Margins stored earlier are applied once and
     * then forgotten. Mode 1, the car marker z-index and any cached bitmap are then applied.
     */
    @Override
    public void createOverlay() {
        this.naviOverlay = new NavigationOverlay(this.naviManager);
        HWLog.i("DirectionMarkerBug", "createOverlay overlay=" + naviOverlay);
        if (bSetMargin) {
            naviOverlay.setNavigationLineMargin(left, right, top, bom);
            bSetMargin = false;
        }

        naviOverlay.setOverlayMode(1);
        naviOverlay.setCarMarkerZIndex(carMarkerZIndex);
        if (mBitmapCache != null) {
            naviOverlay.setCarMarkerBitmap(mBitmapCache);
        }
    }

    @Override
    public void removeLineFromMap() {
        if (naviOverlay != null) {
            naviOverlay.removeLineFromMap();
        }
    }

    public boolean getCompassMode() {
        if (this.naviOverlay != null) {
            return this.naviOverlay.getCompassMode();
        }
        return false;
    }

    @Override
    public void setCompassMode(boolean compassMode) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setCompassMode(compassMode);
        }
    }

    public void setAsistCompassMode(boolean compassMode) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setAssistCompassMode(compassMode);
        }

    }

    public void updateOverlayView(MapView view) {
        if (this.naviOverlay != null) {
            this.naviOverlay.updateOverlayView(view);
        }
    }

    @Override
    public void setCarAnimateDuration(int duration) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setCarAnimateDuration(duration);
        }

    }

    @Override
    public boolean IsMandatoryLocalNav() {
        HWLog.i("nv", "drivercontroller nav  parse navi data mandatory ++++ " + mandatory);
        return mandatory;
    }

    @Override
    public boolean isNavigationLineNull() {
        if (this.naviOverlay != null) {
            return this.naviOverlay.isNavigationLineNull();
        }

        return true;
    }

    @Override
    public void setCarAnimateEnable(boolean enable) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setCarAnimateEnable(enable);
        }

    }

    @Override
    public void setShowNaviBar(boolean show) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setShowNaviBar(show);
        }
    }


    /**
     * Without an overlay the bitmap is cached, and createOverlay or addToMap applies it later.
     */
    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setCarMarkerBitmap(bitmap);
        } else {
            mBitmapCache = bitmap;
        }
    }

    /**
     * Like setCarMarkerBitmap, a bitmap given with no overlay is only cached and is applied as a
     * normal car bitmap later.
     */
    @Override
    public void replaceCarMarkerBitmap(BitmapDescriptor bitmap) {
        if (this.naviOverlay != null) {
            this.naviOverlay.replaceCarMarkerBitmap(bitmap);
        } else {
            mBitmapCache = bitmap;
        }
    }

    @Override
    public void restoreCarMarkerBitmap() {
        if (this.naviOverlay != null) {
            this.naviOverlay.restoreCarMarkerBitmap();
        }
    }

    /**
     * Removes the overlay from its old map when the target map differs, then adds it to the new
     * map and re-applies any cached car bitmap.
     */
    @Override
    public void addToMap(DidiMap map, boolean isOffRoute) {
        try {
            if (naviOverlay.didiMap != map) {
                removeNavigationOverlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.naviOverlay != null) {
            this.naviOverlay.addToMap(map, isOffRoute);
            if (mBitmapCache != null) {
                this.naviOverlay.setCarMarkerBitmap(mBitmapCache);
            }
        }
    }

    @Override
    public void setIsEraseLine(boolean eraseLine) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setIsEraseLine(eraseLine);
        }
    }

    @Override
    public void setMarkerOvelayVisible(boolean visible) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setMarkerVisible(visible);
        }
    }

    @Override
    public void setNaviBarHigh(int top, int bottom) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setNaviBarHigh(top, bottom);
        }

    }

    @Override
    public void set3D(boolean enable) {
        if (this.naviOverlay != null) {
            this.naviOverlay.set3D(enable);
        }
    }

    /**
     * Margins given before an overlay exists. bSetMargin marks that they are waiting to be
     * applied.
     */
    private boolean bSetMargin = false;
    private int left = 0, right = 0;
    private int top = 0, bom = 0;

    /**
     * Without an overlay the margins are stored, and createOverlay applies them once.
     */
    @Override
    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        if (this.naviOverlay != null) {
            this.naviOverlay.setNavigationLineMargin(left, right, top, bottom);
        } else {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bom = bottom;
            bSetMargin = true;
        }

    }

    /**
     * Sets skew and rotation to 0 and clears queued map actions before asking the overlay to fit
     * the remaining route and elements.
     */
    @Override
    public void zoomToLeftRoute(List<LatLng> points, List<IMapElement> elements) {
        if (this.naviOverlay != null) {
            DidiMap didiMap = getDidiMap();
            if (getDidiMap() != null) {
                didiMap.setSkewAngle(0);
                didiMap.setRotateAngle(0);
                didiMap.clearActions();
            }
            this.naviOverlay.zoomToLeftRoute(points, elements);
        }

    }

    @Override
    public void moveToCarPosition(List<LatLng> points) {
        if (this.naviOverlay != null) {
            this.naviOverlay.moveToCarPosition(points);
        }

    }

    @Override
    public void removeFromMap() {
        if (this.naviOverlay != null) {
            this.naviOverlay.removeFromMap();
        }

    }

    @Override
    public void setNavigationLineWidth(int width) {
        // Widths of zero or less are ignored.
        if (this.naviOverlay != null && width > 0) {
            this.naviOverlay.setNavigationLineWidth(width);
        }
    }

    @Override
    public LatLng getCarPosition() {
        return this.naviOverlay != null ? this.naviOverlay.getCarPosition() : null;
    }

    @Override
    public Marker getCarMarker() {
        return this.naviOverlay != null ? this.naviOverlay.getCarMarker() : null;
    }

    @Override
    public void showDefaultPosition(DidiMap map, LatLng position, float direction) {
        if (this.naviOverlay != null) {
            this.naviOverlay.showDefaultPosition(map, position, direction);
        }

    }

    @Override
    public void updateDefaultPosition(LatLng position, float direction) {
        if (this.naviOverlay != null) {
            this.naviOverlay.updateDefaultPosition(position, direction);
        }

    }

    @Override
    public boolean isOutScreen(LatLng point) {
        return this.naviOverlay != null ? this.naviOverlay.isOutScreen(point) : false;
    }

    @Override
    public boolean isBubbleOutScreen() {
        return this.naviOverlay != null ? this.naviOverlay.isBubbleOutScreen() : false;
    }

    @Override
    public float getDeltaZoomLevelCurTarget(List<LatLng> points, List<IMapElement> elements) {
        return this.naviOverlay != null ? this.naviOverlay.getDeltaZoomLevelCurTarget(points, elements) : 0.0F;
    }


    @Override
    public void onSearchReplaceRoute(int type, String message, boolean success) {

    }

    @Override
    public void setUseDefaultRes(boolean useDefaultRes) {

    }

    @Override
    public void simulateNavi() {

    }


    @Override
    public void startNavDynamicUpdate(DynamicChangedCallback callback) {
        this.mDynamicCallback = callback;
    }

    @Override
    public void onStatusUpdate(String route, int pointIndex, String info) {

    }

    @Override
    public void stopNavDynamicUpdate() {

    }

    @Override
    public void stopSimulateNavi() {

    }


    /**
     * Starts a fresh off-route search cycle each time the engine reports the car off route, unless
     * off-route handling is disabled. The retry count restarts at 0 and any pending retry is
     * replaced by an immediate off-route runnable.
     */
    private OnNavigationLostListener offRouteListener = new OnNavigationLostListener() {
        @Override
        public void onOffRoute(NaviLostDetector.LostInfo lostInfo) {
            if (!boOffRouteEnable) {
                return;
            }

            currentRetryCount = 0;
            if (runOffRouteSearchRoute != null) {
                handlerUi.removeCallbacks(runOffRouteSearchRoute);
            }
            runOffRouteSearchRoute = new OffRouteSearchRunnable(true);
            handlerUi.post(runOffRouteSearchRoute);

        }
    };

        /**
         * Delay before the next retry, in milliseconds. A pending service error takes priority: it
         * is cleared and gives a random 45000 to 120000 ms. Otherwise: counts 0–1 give 5 s, 2–6
         * give 10 s, 7–11 give 15 s, 12–16 give 30 s, 17–21 give 60 s, 22–26 give 120 s, and 27 or
         * more give 300 s. For example, after the third attempt (count 3) the wait is 10 s.
         */
        private int getRetryGapTime (int retryCount){
            if (mServiceErrorCode != 0) {
                mServiceErrorCode = 0;
                double vTime = Math.random() * 75000.0 + 45000.0;
                return (int) vTime;
            }
            if (retryCount < 2) {
                return 5 * 1000;
            } else if (retryCount < 7) {
                return 10 * 1000;
            } else if (retryCount < 12) {
                return 15 * 1000;
            } else if (retryCount < 17) {
                return 30 * 1000;
            } else if (retryCount < 22) {
                return 60 * 1000;
            } else if (retryCount < 27) {
                return 120 * 1000;
            } else {
                return 300 * 1000;
            }
        }

        /**
         * Returns -1 when there is no engine.
         */
        public int getRecentlyPassedIndex () {
            if (naviManager != null) {
                return naviManager.getRecentlyPassedIndex();
            }
            return -1;
        }

    /**
     * One task type for both the initial route search and the off-route replan; offRouteSearch
     * selects the branch. doInBackground runs searchRoute, and onPostExecute passes the list to
     * deliverResult, which applies a route or schedules the next retry.
     */
    class SearchRouteTask extends MapTask {
        /**
         * Defaults to an off-route search. calculateRoute and retries of the normal search set it
         * to false.
         */
        private boolean offRouteSearch = true;
        private String routeMessage = "";
        private String resultCode = "";
        private List<LatLng> passPoints = null;
        private boolean cancelled = false;

        @Override
        protected Object doInBackground(Object[] objects) {
            return searchRoute((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((ArrayList<NavRoute>) o);
        }

        /**
         * A task counts as cancelled when either the global flag or its own flag is set.
         */
        private boolean isCancel() {
            return boCancelTask || cancelled;
        }

        /**
         * Marks only this task cancelled and aborts the model's pending request. Whatever result
         * still arrives is dropped in deliverResult.
         */
        public void stopOffRouteTask() {
            cancelled = true;
            naviModel.cancelRequest();
        }


        public void setPassPoints(List<LatLng> pts) {
            this.passPoints = pts;
        }


        public synchronized void setOffRouteSearch(boolean isOffRouteSearch) {
            this.offRouteSearch = isOffRouteSearch;
        }

        /**
         * An off-route search needs an engine. A normal search needs a start fix, except for
         * "bus", which may search with a null origin and zero bearing, speed and accuracy. Any
         * exception becomes resultCode "-1" with its message, and a null list goes to
         * deliverResult.
         */
        protected ArrayList<NavRoute> searchRoute(Void... params) {
            if (isCancel()) {
                return null;
            }
            ArrayList<NavRoute> array = null;

            if (offRouteSearch) {
                if (naviManager == null) {
                    return array;
                }
                try {
                    // The timeout is armed before the blocking request, so offRouteTime fires if
                    // the request outlasts the configured number of seconds.
                    if (ApolloHawaii.isUseOffRouteTimeOut()) {
                        handlerUi.postDelayed(offRouteTime, ApolloHawaii.getOffRouteTime() * 1000);
                    }
                    NavigationResult result = searchOffRoute();
                    array = result.routes;
                    routeMessage = result.msg;
                    resultCode = String.valueOf(result.resultCode);
                } catch (Exception e) {
                    routeMessage = e.getMessage();
                    resultCode = String.valueOf(-1);
                    e.printStackTrace();
                }
            } else {
                if (params != null && (mVehicle.equals("bus") || startGpsPt != null)) {
                    float bearing = 0f;
                    float speed = 0f;
                    LatLng from = null;
                    int accuracy = 0;
                    if (startGpsPt != null) {
                        bearing = startGpsPt.direction;
                        from = new LatLng(startGpsPt.latitude, startGpsPt.longitude);
                        accuracy = (int) startGpsPt.accuracy;
                        speed = startGpsPt.velocity;
                    }
                    try {
                        NavigationResult result = searchDriveRoute(mContex, from, destinationPt, bearing, boAvoidHighway, boAvoidToll, boShortTimeOrShortDist, false, passPoints, accuracy, speed, mVehicle, 0);
                        if (result != null) {
                            array = result.routes;
                            routeMessage = result.msg;
                            if (result.driverInfo != null) {
                                HWLog.i("nv", "driver parse navi data mandatory ++++ " + result.driverInfo.mandatory);
                                // Stores the server's mandatory flag for IsMandatoryLocalNav.
                                mandatory = result.driverInfo.mandatory;
                            }
                            resultCode = String.valueOf(result.resultCode);
                        }
                    } catch (Exception e) {
                        routeMessage = e.getMessage();
                        resultCode = String.valueOf(-1);
                        e.printStackTrace();
                    }
                }
            }
            return array;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        /**
         * Decides what happens after a search: apply the first route, report the outcome, or
         * schedule another attempt. The timeout runnable is removed first, whatever the outcome.
         */
        protected void deliverResult(ArrayList<NavRoute> result) {
            super.onPostExecute(result);
            handlerUi.removeCallbacks(offRouteTime);
            int error = 1;
            // A cancelled task releases the slot and drops its result, so later runnables can
            // start a new search.
            if (isCancel()) {
                isOffRouting = false;
                synchronized (lockSearching) {
                    searchOffRouteTask = null;
                }
                return;
            }


            // Applies the first route at once when auto-choose is on or the search was off-route,
            // and reports it to the auto-choose callback. Callback exceptions are swallowed.
            if ((boAutoChooseRoute || offRouteSearch) && result != null && result.size() != 0) {
                DriverController_V2.this.setRoute(result.get(0), offRouteSearch);
                if (autoChooseRouteCallback != null) {
                    try {
                        autoChooseRouteCallback.onGetNaviRoute(offRouteSearch, result.get(0));
                    } catch (Exception e) {

                    }
                }
            }


            // Frees the single search slot before any retry is posted, so the next
            // OffRouteSearchRunnable can start.
            synchronized (lockSearching) {
                searchOffRouteTask = null;
            }
            if (!offRouteSearch) {
                if (searchRouteCallbck != null) {
                    searchRouteCallbck.onFinishToSearch(NavigationWrapper_V2.getArrayList(result), resultCode);
                }
                // Any non-null list, even an empty one, ends the retry cycle. The first route is
                // applied, and the overlay is re-added on the main handler.
                if (result != null) {
                    currentRetryCount = 0;
                    if (result.size() > 0) {

                        DriverController_V2.this.setRoute(result.get(0), false);
                        handlerUi.post(new Runnable() {
                            @Override
                            public void run() {
                                if (naviOverlay != null) {
                                    DidiMap map = getDidiMap();
                                    naviOverlay.addToMap(map, false);
                                }
                            }
                        });


                    }
                } else {

                    // Gives up once more than 27 attempts have run (currentRetryCount 28 > 27), or
                    // when a service error in 20000–29999 is pending. The host then receives a
                    // null list.
                    if (currentRetryCount > defaultRetryConut) {
                        error = 0;
                    }
                    if (mServiceErrorCode >= 20000 && mServiceErrorCode < 30000) {
                        mServiceErrorCode = 0;
                        error = 0;
                    }
                    if (error == 0) {
                        if (searchRouteCallbck != null) {
                            searchRouteCallbck.onFinishToSearch(null, resultCode);
                        }
                    } else {
                        if (isCancel()) {
                            notifyResearchRouteFail();
                            return;
                        }
                        if (runOffRouteSearchRoute != null) {
                            handlerUi.removeCallbacks(runOffRouteSearchRoute);
                        }
                        // Otherwise a normal search is retried after the delay for the current
                        // count; for example, after attempt 4 the wait is 10 s.
                        runOffRouteSearchRoute = new OffRouteSearchRunnable(false);
                        handlerUi.postDelayed(runOffRouteSearchRoute, getRetryGapTime(currentRetryCount));
                    }
                }
            } else {
                isOffRouting = false;
                if (searchOffRouteCallback != null) {
                    // The last argument is true only for the first attempt of the cycle.
                    searchOffRouteCallback.onFinishToSearch(NavigationWrapper_V2.getArrayList(result), resultCode, currentRetryCount == 1);
                    if (ApolloHawaii.isUseOffRouteTimeOut() && isWayoutNetTimeOut) {
                        isWayoutNetTimeOut = false;
                        AppLogUtil.logOffRouteTimeoutEnd();
                        HWLog.i("nv", "driver wayout network timeout end");
                    }

                    if (result != null) {
                        if (result.size() == 0) {
                            // An empty but successful result is reported to the host as a fence.
                            searchOffRouteCallback.onNavigationFence();
                        }
                    }
                }
                // Result codes 31005 and 20014 end handling here, with no voice prompt, route
                // change or retry.
                if (!resultCode.equals("31005") && !resultCode.equals("20014")) {
                    if (result != null && result.size() == 0) {
                        // An empty route list triggers a fixed voice prompt through the engine's
                        // speech.
                        NavVoiceText voice = new NavVoiceTextImpl();
                        voice.text = "请驶入规划路线";
                        DriverController_V2.this.textToSpeech(voice);
                    }

                    if (result != null) {
                        currentRetryCount = 0;
                        if (result.size() > 0) {

                            DriverController_V2.this.setRoute(result.get(0), true);
                            handlerUi.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (naviOverlay != null) {
                                        DidiMap map = getDidiMap();
                                        naviOverlay.addToMap(map, true);
                                    }

                                }
                            });
                        }
                    } else {
                        // Stop conditions for the off-route retry: too many attempts, a pending
                        // 20000–29999 service error, any of the listed codes, or any code from
                        // 20000 to 29999. A "-1" from an exception matches none of these, so it
                        // keeps retrying.
                        if (currentRetryCount > defaultRetryConut) {
                            error = 0;
                        }
                        if (mServiceErrorCode >= 20000 && mServiceErrorCode < 30000) {
                            mServiceErrorCode = 0;
                            error = 0;
                        }
                        int code = Integer.valueOf(resultCode);
                        if (code == 30009 || code == 30011 || code == 40000 || code == 30012 || code == 30014 || code == 31005) {
                            error = 0;
                        } else if (code >= 20000 && code < 30000) {
                            error = 0;
                        }
                        if (error == 0) {
                            if (searchOffRouteCallback != null) {
                                searchOffRouteCallback.onOffRouteRetryFail();
                            }
                            notifyResearchRouteFail();
                        } else {
                            if (isCancel()) {
                                notifyResearchRouteFail();
                                return;
                            }
                            if (runOffRouteSearchRoute != null) {
                                handlerUi.removeCallbacks(runOffRouteSearchRoute);
                            }
                            // From the configured retry count on, every further retry reports a
                            // network timeout to the host before it is scheduled.
                            if (ApolloHawaii.isUseOffRouteTimeOut() && currentRetryCount >= ApolloHawaii.getOffRouteRetry()) {
                                isWayoutNetTimeOut = true;
                                if (searchOffRouteCallback != null) {
                                    searchOffRouteCallback.onOffRouteRequestTimeOut();
                                }
                                AppLogUtil.logOffRouteTimeoutStart();
                                HWLog.i("nv", "driver wayout network retry over 3 start");
                            }
                            runOffRouteSearchRoute = new OffRouteSearchRunnable(true);
                            handlerUi.postDelayed(runOffRouteSearchRoute, getRetryGapTime(currentRetryCount));
                        }
                    }
                }
            }
        }

        /**
         * Sets isOffRouting and clears the timeout flag for an off-route search. The pending
         * search type is passed to the host and reset to 0, so each type is reported once.
         */
        @Override
        protected void onPreExecute() {
            if (offRouteSearch) {
                isOffRouting = true;
                isWayoutNetTimeOut = false;
                if (searchOffRouteCallback != null) {
                    int searchType = NavDriverInfo.beginSearchType;
                    searchOffRouteCallback.onBeginToSearch(searchType);
                    NavDriverInfo.beginSearchType = 0;
                }
            } else {
                if (searchRouteCallbck != null) {
                    searchRouteCallbck.onBeginToSearch();
                }
            }
            super.onPreExecute();
        }


    }

    /**
     * Starts the next search attempt under lockSearching. It does nothing while a task is still
     * running. Each start raises currentRetryCount by one.
     */
    private class OffRouteSearchRunnable implements Runnable {
        private boolean offRoute;

        public OffRouteSearchRunnable(boolean offRoute) {
            this.offRoute = offRoute;
        }

        @Override
        public void run() {
            synchronized (lockSearching) {
                if (searchOffRouteTask != null) {
                    return;
                }
                currentRetryCount++;
                searchOffRouteTask = new SearchRouteTask();
                if (offRoute) {
                    // Off-route attempts send only the waypoints still ahead, and only when there
                    // is at least one; otherwise the task keeps no pass points.
                    if (listPassWayPoints != null) {
                        List<LatLng> pts = getRemainPassPoint();
                        if (pts != null && pts.size() > 0) {
                            searchOffRouteTask.setPassPoints(pts);
                        }
                    }
                    searchOffRouteTask.setOffRouteSearch(true);
                } else {
                    if (listPassWayPoints != null) {
                        // Normal attempts send a copy of the full waypoint list.
                        searchOffRouteTask.setPassPoints(new ArrayList<LatLng>(listPassWayPoints));
                    }
                    searchOffRouteTask.setOffRouteSearch(false);
                }
                searchOffRouteTask.execute();
            }
        }
    }

    @Override
    public void setSearchOffRouteCallback(SearchOffRouteCallback callback) {
        this.searchOffRouteCallback = callback;
    }

    @Override
    public void setSearchRouteCallbck(SearchRouteCallback searchRouteCallbck) {
        this.searchRouteCallbck = searchRouteCallbck;
    }

    @Override
    public void setAutoChooseRouteCallback(AutoChooseRouteCallback callback) {
        this.autoChooseRouteCallback = callback;
    }

    @Override
    public void setOffRouteEnable(boolean offRouteEnable) {
        this.boOffRouteEnable = offRouteEnable;
    }


    public void resetCancelTaskFlag() {
        boCancelTask = false;
    }

    /**
     * Sets the global cancel flag after stopping the current task. Until calculateRoute clears it,
     * every new task, including one started by an off-route event, returns no route and is
     * dropped.
     */
    @Override
    public void stopCalcuteRouteTask() {
        stopOffRouteTask();
        boCancelTask = true;
    }

    /**
     * Cancels the running task and any pending retry under the same lock the runnables use, so no
     * attempt can start between the two steps.
     */
    private void stopOffRouteTask() {
        synchronized (lockSearching) {
            if (searchOffRouteTask != null) {
                searchOffRouteTask.stopOffRouteTask();
                searchOffRouteTask = null;
            }
            if (handlerUi != null && runOffRouteSearchRoute != null) {
                handlerUi.removeCallbacks(runOffRouteSearchRoute);
            }
        }
    }


    /**
     * Takes the current route's waypoint nodes and keeps those whose coorIndex is at or past the
     * passed-point index. For example, with index 40 and nodes at 10, 55 and 90, the last two are
     * returned. The result is null when there is no waypoint list, no valid attach, no route or no
     * nodes, and null nodes are skipped.
     */
    private List<LatLng> getRemainPassPoint() {
        if (listPassWayPoints == null) {
            return null;
        }
        int indexCur = iCurrentNaviPtIndex;
        if (indexCur < 0) {
            return null;
        }
        if (routeCurrrent == null) {
            return null;
        }
        List<NavigationNodeDescriptor> nodes = routeCurrrent.getWayPoints();
        if (nodes == null) {
            return null;
        }
        int ptSize = nodes.size();
        if (ptSize <= 0) {
            return null;
        }

        List<LatLng> remainPassPoint = new ArrayList<LatLng>();
        int pointIndex = 0;

        for (int iPt = 0; iPt < ptSize; iPt++) {
            NavigationNodeDescriptor nodeDescriptor = nodes.get(iPt);
            if (nodeDescriptor == null) {
                continue;
            }

            pointIndex = nodeDescriptor.coorIndex;
            if (pointIndex >= indexCur) {
                remainPassPoint.add(new LatLng(nodeDescriptor.targetPoint.latitude, nodeDescriptor.targetPoint.longitude));
            }


        }

        return remainPassPoint;
    }

    /**
     * Copies six fields into a descriptor kept by this object, so later changes to the caller's
     * object do not affect searches. Null is ignored.
     */
    @Override
    public void setStartPosition(NavigationGpsDescriptor position) {

        if (position == null) {
            return;
        }
        if (startGpsPt == null) {
            startGpsPt = new NavigationGpsDescriptor();
        }
        startGpsPt.latitude = position.latitude;
        startGpsPt.longitude = position.longitude;
        startGpsPt.accuracy = position.accuracy;
        startGpsPt.direction = position.direction;
        startGpsPt.time = position.time;
        startGpsPt.velocity = position.velocity;
    }

    /**
     * Copies the destination and tells the engine it has changed. Null is ignored.
     */
    @Override
    public void setDestinationPosition(LatLng destination) {
        if (destination == null) {
            return;
        }
        this.destinationPt = new LatLng(destination.latitude, destination.longitude);
        if (naviManager != null) {
            naviManager.changeNaviDestinationId();
        }
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        // Keeps the caller's list as given. Normal retries copy it, and off-route attempts use the
        // route's own waypoint nodes instead.
        this.listPassWayPoints = wayPoints;
    }

    public void setTrafficForPushListener(OnTrafficForPushListener listener) {
        this.onTrafficForPushListener = listener;
    }

    @Override
    public void setAutoChooseNaviRoute(boolean autoChoose) {
        boAutoChooseRoute = autoChoose;

    }


    /**
     * Returns null when no view is attached or the view has no map yet.
     */
    private DidiMap getDidiMap() {
        DidiMap Map = null;
        if (mapView != null && mapView.getMap() != null) {
            Map = mapView.getMap();
        }
        return Map;
    }

    public boolean notifyResearchRouteFail() {
        return true;
    }


    /**
     * Fetches traffic for one route id in the background. The data is applied only if that id
     * still matches the current route when the result arrives.
     */
    class TrafficRequestTask extends MapTask {

        String routeId;

        public TrafficRequestTask(String id) {
            this.routeId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestTraffic((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onTrafficResult((NavigationData) o);
        }

        protected NavigationData requestTraffic(Void... objects) {
            HWLog.i("hw", "DriverController TrafficReqTask get trafficdata");
            // A null or empty id returns no data.
            if (this.routeId == null || this.routeId.equals("")) {
                return null;
            }
            NavigationData data = null;
            if (naviManager != null) {
                data = naviModel.requestTraffic(routeId, true, naviManager.getTrafficCityId(), naviManager.getTrafficOrderId());
            }
            return data;
        }

        protected void onTrafficResult(NavigationData data) {
            super.onPostExecute(data);
            if (routeId != null && routeCurrrent != null && routeCurrrent.getRouteId() != null) {
                if (routeId.equals(routeCurrrent.getRouteId())) {
                    setTrafficData(data);
                }
            }
        }
    }

    /**
     * Checks every 65 s whether traffic arrived in the last 60 s. Fresh data resets the strike
     * count. On the third stale check in a row it logs an error, stops rescheduling and sets
     * isFirstSetTrafficData, so the next setTrafficData restarts it. With no data at all, that
     * happens about 195 s after start.
     */
    Runnable trafficErrorRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = HWSystem.currentTime();
            if (currentTime - mUpdateTrafficTime > 60 * 1000) {
                mErrorTimes += 1;
                if (mErrorTimes >= 3) {
                    AppLogUtil.logTrafficUpdateError();
                    mErrorTimes = 0;
                    isFirstSetTrafficData = true;
                    return;
                }
            } else {
                mErrorTimes = 0;
            }
            handlerUi.postDelayed(trafficErrorRunnable, 65 * 1000);
        }
    };

    /**
     * Cancels the previous request, starts a new one for the current route on the serial executor,
     * and reposts itself every minute.
     */
    private Runnable getTrafficDataTask = new Runnable() {
        @Override
        public void run() {
            if (trafficReqTask != null) {
                trafficReqTask.cancel(true);
            }
            NavRoute route = routeCurrrent;
            if (route != null && route.getRouteId() != null) {
                trafficReqTask = new TrafficRequestTask(route.getRouteId());
                trafficReqTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            handlerUi.postDelayed(getTrafficDataTask, 1 * 60 * 1000);
        }
    };

    /**
     * Bridges TrafficManager to this controller. A push request clears the timeout flag and goes
     * to the host listener, returning false when none is set. A push timeout switches to
     * startSafeTraffic, and pulled data goes through setTrafficData.
     */
    private TrafficPushHelper.TrafficPushCallback onTrafficDataCallback = new TrafficPushHelper.TrafficPushCallback() {

        @Override
        public boolean onRequestTraffic(long driverId, byte[] dataPush) {
            DriverController_V2.this.isPushTimeOut = false;
            if (onTrafficForPushListener != null) {
                return onTrafficForPushListener.onRequestTraffic(driverId, dataPush);
            }
            return false;
        }

        @Override
        public void onPushTimeOut() {
            DriverController_V2.this.isPushTimeOut = true;
            startSafeTraffic();
        }

        @Override
        public void onPullTraffic(NavigationData data) {
            HWLog.i("BJW", "driverPullTraffic");
            setTrafficData(data);
        }
    };
    /**
     * Dark-mode flag read by onLocationChanged and passed to updateDayNight.
     */
    private boolean bDark;
    /**
     * Z-index applied to the car marker in createOverlay.
     */
    private float carMarkerZIndex;

}
