/*
 * Connects a passenger-side navigation engine to a map view. The constructor creates a
 * NavigationManager that handles routes, locations, traffic and arrival; an optional
 * NavigationOverlay, created separately, draws the result. Most public methods first assert the
 * main thread, then forward to the overlay if one exists and do nothing otherwise. setMapView
 * hooks a touch listener onto the view's first SurfaceView, plus compass and scale listeners on
 * its map. Touches pause car following, and a delayed runnable restores it. Traffic data goes to
 * the manager as statuses and to the map as event bytes, whose route points then reach the
 * overlay.
 */
package com.didi.hawiinav.travel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.outer.navigation.NavigationOverlay;
import com.didi.hawiinav.outer.navigation.NavRoute;
import com.didi.hawiinav.outer.navigation.NavigationManager;
import com.didi.hawiinav.travel.delegate.AccidentDelegate;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.base.ScaleChangedType;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MainThreadChecker;
import com.didi.map.outer.model.Marker;
import com.didi.map.travel.PassengerController;
import com.didi.map.travel.PassengerRoute;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.outer.NavContext;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.navigation.AttachRouteCallback;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationConfiguration;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.OnNavigationListener;
import com.didi.navi.outer.navigation.OnNavigationListenerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PassengerController_V2 implements PassengerController {
    private NavigationManager naviManager = null;
    private AttachRouteCallback mAttachRouteCallback;
    private NavigationOverlay naviOverlay = null;
    private MapView mapView = null;
    private INaviWrapper.OnNavigationListenerEmptyImpl outOnNavigationListener;
    private int iActionMoveCount = 0;
    private boolean boCurrentCompassMode = false;
    private final Handler handlerUi = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds (5 s) before runSetNaviMode tries to restore following after the last
     * qualifying touch event.
     */
    private int defaultTouchMapTime = 5 * 1000;
    final float fDefaultRate = 0.5f;
    /**
     * Set by startNavi and cleared by stopNavi or on arrival; isNavigation reports it.
     */
    private boolean boIsNavigation = false;
    /**
     * Last nonzero scale level seen, used to detect crossings of level 15. It is seeded by
     * addToMap and starts at 0, so the first change to 15 or above counts as an upward crossing.
     */
    private int lastScale = 0;
    @DidiMapExt.BubbleType
    private int bubbleClickStatus = -1;

    /**
     * Event data is discarded while bubbleClickStatus holds anything other than -1; otherwise it
     * is applied immediately.
     */
    @Override
    public void setTrafficEventData(final byte[] data) {
        if (bubbleClickStatus != -1) {
            HWLog.i("setTrafficEventData", "current bubble is clicked, drop data.");
            return;
        }
        setTrafficEventDataInternal(data);
    }
    /**
     * Pushes event bytes to the map, filtered by the overlay's current route ids, then reads back
     * the map's route-point info and hands it to the listener as icons and to the overlay as-is.
     * Nothing happens without a map.
     */
    private void setTrafficEventDataInternal(final byte[] data){
        HWLog.i("PassengerController", "setTrafficEventData size = " + (data != null ? data.length : 0));

        DidiMapExt didiMap = (DidiMapExt) getDidiMap();
        if (didiMap != null) {
            // Stays null, not an empty set, when there is no overlay or it has no routes.
            Set<Long> currentRouteIds = null;
            if (naviOverlay != null) {
                List<NavRoute> currentRouteIdsList = naviOverlay.getNavRoutes();
                if (!currentRouteIdsList.isEmpty()) {
                    currentRouteIds = new HashSet<Long>();
                    for (NavRoute route : currentRouteIdsList) {
                        if (route != null) {
                            // Route ids are strings on NavRoute but the map expects longs, so each
                            // is converted; null routes are skipped.
                            currentRouteIds.add(TransformUtil.routeIdString2Long(route.getRouteId()));
                        }
                    }
                }
            }
            didiMap.setTrafficEventData(data, currentRouteIds);
            // The route-point info is read after setting the data, so it reflects the bytes just
            // applied.
            List<TrafficEventRoutePoint> trafficEventRoutePointInfo = didiMap.getTrafficEventRoutePointInfo();
            if (outOnNavigationListener != null && trafficEventRoutePointInfo != null) {
                // Null points are skipped, so the icon list can be shorter than the point list.
                List<MapTrafficIcon> icons = new ArrayList<>(trafficEventRoutePointInfo.size());
                for (TrafficEventRoutePoint point : trafficEventRoutePointInfo) {
                    if (point != null) {
                        icons.add(MapTrafficIcon.newMapTrafficIcon(point));
                    }
                }
                outOnNavigationListener.onSetTrafficEventV2(icons);
            }
            if (naviOverlay != null) {
                // The overlay receives the raw list, which may be null.
                naviOverlay.setTrafficEventData(trafficEventRoutePointInfo);
            }
        }
    }

    private void removeNavigationOverlay() {
        if (naviOverlay == null) {
            return;
        }
        naviOverlay.removeFromMap();
    }

    /**
     * Tells the overlay when the zoom crosses level 15, but only for SCALE_CHANGED events while
     * the overlay has auto-scale on. Level 0 and repeats of the last level are ignored.
     */
    final private OnMapScaleChangedListener mapScaleChangeListener = new OnMapScaleChangedListener() {
        @Override
        public void onScaleChanged(ScaleChangedType type) {
            DidiMap map = getDidiMap();
            if (map != null) {
                int curScaleLevel = map.getCurScaleLevel();
                if (type == ScaleChangedType.SCALE_CHANGED && naviOverlay != null && naviOverlay.isAutoScaleEnabled()) {
                    // Example: from 16 to 14 onLowScaleLevel fires; from 14 to 13 nothing fires
                    // but lastScale still becomes 13; from 13 to 15 onHighScaleLevel fires.
                    if (curScaleLevel != 0 && lastScale != curScaleLevel) {
                        // 跨越 15 级时通知覆盖物
                        if (curScaleLevel < 15) {
                            if (lastScale >= 15) {
                                naviOverlay.onLowScaleLevel();
                            }
                        } else {
                            if (lastScale < 15) {
                                naviOverlay.onHighScaleLevel();
                            }
                        }
                        lastScale = curScaleLevel;
                    }
                }
            }
        }
    };

    @Override
    public void setMapView(final MapView mapViewNew) {
        MainThreadChecker.checkMainThread("nav_sdk");
        removeNavigationOverlay();
        if (mapView != null) {
            // Ends as the first SurfaceView child or null, because each non-SurfaceView child
            // resets it.
            View v = null;
            // 循环查找第一层中的SurfaceView
            for (int index = 0, size = mapView.getChildCount(); index < size; index++) {
                v = mapView.getChildAt(index);
                if (v != null) {
                    if (v instanceof SurfaceView) {
                        break;
                    }
                    // 如果第一层中没有SurfaceView, 值设为null
                    v = null;
                }
            }

            if (v != null) {
                v.setOnTouchListener(null);
            }
        }

        DidiMap map = getDidiMap();
        if (map != null) {
            map.setOnCompassClickedListener(null);
        }

        // The overlay is moved to the new view. After this, mapView is reassigned right away.
        if (mapView != null && hasOverlay()) {
            updateOverlayView(mapViewNew);
            mapView = null;
        }

        mapView = mapViewNew;
        if (mapView == null) {
            return;
        }

        map = getDidiMap();
        if (map != null) {
            // Only when this switch is on does the map get the new traffic drawing and icon size
            // 1.
            if (AccidentDelegate.canSCTXTrafficShow) { //仅当事故sctx渲染开关开启的情况下，才渲染事故灰色
                ((DidiMapExt) map).useNewTrafficDrawV2(true);
                map.setTrafficEventIconCustomSize(1);
            }
        }

        View v = null;
        for (int index = 0; index < mapView.getChildCount(); index++) {
            v = mapView.getChildAt(index);
            if (v != null) {
                if (v instanceof SurfaceView) {
                    break;
                } else {
                    v = null;
                }
            }
        }

        // The compass and scale listeners are registered only when a SurfaceView is found; with no
        // such child, none of the three listeners is attached.
        if (v != null) {
            v.setOnTouchListener(mapToucher);
            map = getDidiMap();
            if (map != null) {
                map.setOnCompassClickedListener(onCompassClickedListener);
                ((DidiMapExt) map).addScaleChangeListener(mapScaleChangeListener);
            }
        }

    }


    // 移动地图超过2次，则暂停自动跟随模式
    final private View.OnTouchListener mapToucher = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int nAction = event.getAction();
            if (nAction == MotionEvent.ACTION_DOWN) {
                iActionMoveCount = 0;

            } else if (nAction == MotionEvent.ACTION_MOVE) {
                ++iActionMoveCount;
            }

            if (iActionMoveCount > 2) {
                if (!hasOverlay()) {
                    // Returning false leaves the event unconsumed, so the map still pans normally.
                    return false;
                }

                boCurrentCompassMode = getCompassMode();
                // 不需要自动跟随车标了
                setAsistCompassMode(false);
                handlerUi.removeCallbacks(runSetNaviMode);
                handlerUi.postDelayed(runSetNaviMode, defaultTouchMapTime);
            }
            return false;
        }
    };
    // 地图移动回弹回来重新设置自动跟随
    final private Runnable runSetNaviMode = new Runnable() {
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


    /**
     * The manager and its listener exist from construction on, so manager-only calls work before
     * any overlay or map view is set.
     */
    public PassengerController_V2(Context ctx) {
        naviManager = new NavigationManager(ctx);
        naviManager.setNavigationListener(innerCallback);
    }

    /**
     * Reacts to engine callbacks: on arrival it resets the screen center, marks navigation
     * stopped, notifies the manager and removes the route line; attach updates go to the
     * registered callback.
     */
    private final OnNavigationListener innerCallback = new OnNavigationListenerAdapter() {
        @Override
        public void onArriveDestination(NavArrivedEventBackInfo navArrivedEventBackInfo) {

            DidiMap map = getDidiMap();
            if (map != null) {
                // The center reset is skipped when the configured map mode equals 2.
                if (NavigationConfiguration.curNaviMapMODE != 2) {
                    // 清除偏移，恢复屏幕中心
                    map.setMapScreenCenterProportion(0.5f, 0.5f);
                }
            }
            // 到达目的地
            boIsNavigation = false;
            arriveDestination();

            removeLineFromMap();
        }

        @Override
        public void onUpdateMapView(String routeId, NavigationAttachResult navigationBackInfo, NavigationEventDescriptor event) {
            // Attach results are dropped when no callback has been registered.
            if (mAttachRouteCallback != null) {
                mAttachRouteCallback.onRouteAttach(navigationBackInfo);
            }
        }
    };

    @Override
    public void setRouteAttachCallback(AttachRouteCallback mAttachRouteCallback) {
        MainThreadChecker.checkMainThread("nav_sdk");
        this.mAttachRouteCallback = mAttachRouteCallback;
    }

    public void arriveDestination() {
        MainThreadChecker.checkMainThread("nav_sdk");
        naviManager.arriveDestination();
    }


    @Override
    public void startNavi() {
        // The overlay only follows if the manager exists; boIsNavigation becomes true even when
        // either is missing and only an error is logged.
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviManager != null) {
            naviManager.startNavi();

            if (naviOverlay != null) {
                naviOverlay.startNavi();
            } else {
                AppLogUtil.logError("PassengerController:naviOverlay == null");
            }
        } else {
            AppLogUtil.logError("PassengerController:naviManager == null");
        }

        boIsNavigation = true;
    }

    @Override
    public void stopNavi() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviManager != null) {
            naviManager.stopNavi();

            if (naviOverlay != null) {
                naviOverlay.stopNavi();
            }
        }
        boIsNavigation = false;
    }

    @Override
    public NavigationPlanDescriptor parseRouteData(PassengerRoute passengerRoute) {
        MainThreadChecker.checkMainThread("nav_sdk");
        return NavigationManager.parseRouteData(passengerRoute);
    }

    @Override
    public void setTrafficData(NavigationData json) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (json == null) {
            return;
        }
        setTrafficDataInner(json);
        if (json.refreshTrafficEvent) {
            if (json.trafficEvent == null) {
                HWLog.i("keepnv", "PassengerController_V2 TrafficEvent setTrafficData 调用 size = 0");
            } else {
                HWLog.i("keepnv", "PassengerController_V2 TrafficEvent setTrafficData 调用 size = " + json.trafficEvent.length);
            }
            setTrafficEventData(json.trafficEvent);
        }
    }
    private void setTrafficDataInner(NavigationData json) {
        if (naviManager != null && json != null) {
            naviManager.updateTrafficStatus(json.trafficStatuses);
        }
    }

    @Override
    public void setDriverPhoneNumber(String phone) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviManager != null) {
            naviManager.setDidiDriverPhoneNumber(phone);
        }
    }

    @Override
    public void setRoute(NavigationPlanDescriptor plan, boolean shouldKeepZoom) {
        MainThreadChecker.checkMainThread("nav_sdk");
        NavRoute pas = (NavRoute) plan;
        naviManager.setRoute(pas, shouldKeepZoom);
    }

    @Override
    public long getCurrentRouteId() {
        MainThreadChecker.checkMainThread("nav_sdk");
        return naviManager.getCurrentRouteId();
    }

    @Override
    public void onLocationChanged(final NavigationGpsDescriptor location, final int state, final String option) {

        if (naviManager != null) {
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                // 主线程
                HWLog.i("passengerController", "onLocationChanged : " + location);
                naviManager.onLocationChanged(location, state, option);
            } else {
                // 非主线程
                handlerUi.post(new Runnable() {
                    @Override
                    public void run() {
                        HWLog.i("passengerController", "onLocationChanged : " + location);
                        naviManager.onLocationChanged(location, state, option);

                    }
                });
            }
        }
    }

    @Override
    public void clearRoute() {
        MainThreadChecker.checkMainThread("nav_sdk");
        naviManager.clearRoute();
    }

    @Override
    public boolean hasOverlay() {
        MainThreadChecker.checkMainThread("nav_sdk");
        return naviOverlay != null;
    }

    @Override
    public void createOverlay() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.removeFromMap();
        }

        naviOverlay = new NavigationOverlay();
        naviOverlay.setNavigationManager(naviManager);

        // bSetMargin is never cleared, so buffered margins are applied again each time an overlay
        // is created.
        if (bSetMargin) {
            naviOverlay.setNavigationLineMargin(left, right, top, bom);
        }

    }

    @Override
    public void onResume() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.onResume();
        }
    }

    @Override
    public void removeLineFromMap() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.removeLineFromMap();
        }
    }


    private final DidiMap.OnCompassClickedListener onCompassClickedListener = new DidiMap.OnCompassClickedListener() {
    };

    /**
     * Reports false when no overlay exists.
     */
    public boolean getCompassMode() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            return naviOverlay.getCompassMode();
        }
        return false;
    }

    @Override
    public void setCompassMode(boolean enable) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setCompassMode(enable);
        }
    }

    /**
     * Unlike its neighbours, this has no main-thread check; the touch listener and runnable call
     * it from the UI thread.
     */
    public void setAsistCompassMode(boolean enable) {
        if (naviOverlay != null) {
            naviOverlay.setAsistCompassMode(enable);
        }
    }

    public void updateOverlayView(MapView mapViewNew) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.updateOverlayView(mapViewNew);
        }
    }

    @Override
    public void setCarAnimateDuration(int time) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setCarAnimateDuration(time);
        }
    }

    @Override
    public boolean isNavigationLineNull() {
        // With no overlay, the line is reported as null (true).
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            return naviOverlay.isNavigationLineNull();
        }
        return true;
    }

    @Override
    public void setUseDefaultRes(boolean flag) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setUseDefaultRes(flag);
        }
    }

    @Override
    public void setCarAnimateEnable(final boolean enable) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setCarAnimateEnable(enable);
        }
    }

    @Override
    public void setShowNaviBar(boolean show) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setShowNaviBar(show);
        }
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setCarMarkerBitmap(carMarkerBitmap);
        }
    }

    @Override
    public void restoreCarMarkerBitmap() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.restoreCarMarkerBitmap();
        }
    }

    @Override
    public void addToMap(DidiMap tencentMap, boolean recreateDefaultCar) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.addToMap(tencentMap, recreateDefaultCar);
            lastScale = tencentMap.getCurScaleLevel();
        }
    }

    @Override
    public void showMapLight(final DidiMap tencentMap, final boolean isLight) {
        MainThreadChecker.checkMainThread("nav_sdk");
        // Always posted, even from the main thread, so the flag is applied after the current work
        // finishes; a null map is ignored when it runs.
        handlerUi.post(new Runnable() {

            @Override
            public void run() {

                if (tencentMap != null) {
                    tencentMap.setAnnotationShowLight(isLight);
                }
            }
        });
    }

    @Override
    public void setIsEraseLine(boolean eraseLine) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setIsEraseLine(eraseLine);
        }
    }

    @Override
    public void setMarkerOvelayVisible(boolean isVisible) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setMarkerOvelayVisible(isVisible);
        }
    }

    @Override
    public void set3D(boolean enable) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.set3D(enable);
        }
    }

    /**
     * Margins buffered by setNavigationLineMargin while no overlay exists, to be applied by
     * createOverlay.
     */
    private int left, right, top, bom;
    private boolean bSetMargin = false;

    @Override
    public void setNavigationLineMargin(int left2, int right2, int top2, int bom2) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setNavigationLineMargin(left2, right2, top2, bom2);
        } else {
            this.left = left2;
            this.right = right2;
            this.top = top2;
            this.bom = bom2;

            bSetMargin = true;
        }
    }

    @Override
    public void zoomToNaviRoute() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.zoomToNaviRoute();
        }
    }

    @Override
    public void zoomToLeftRoute(List<LatLng> leftRoutes, List<IMapElement> listElement) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            // Zooms to the remaining route points with the extra elements, passing false and null
            // as the overlay's extra options.
            naviOverlay.zoomToRoute(leftRoutes, false, listElement, null);
        }
    }

    @Override
    public void moveToCarPosition(List<LatLng> leftLatLngList) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.moveToCarPosition(leftLatLngList, null);
        }
    }

    @Override
    public void removeFromMap() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.removeFromMap();
        }
    }

    @Override
    public void setNavigationLineWidth(int width) {
        MainThreadChecker.checkMainThread("nav_sdk");
        // Widths of zero or less are ignored.
        if (naviOverlay != null && width > 0) {
            naviOverlay.setNavigationLineWidth(width);
        }
    }

    @Override
    public void setNavigationLineColor(int color) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setNavigationLineColor(color);
        }
    }

    @Override
    public LatLng getCarPosition() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            return naviOverlay.getCarPosition();
        }
        return null;
    }

    @Override
    public Marker getCarMarker() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            return naviOverlay.getCarMarker();
        }
        return null;
    }

    @Override
    public void showDefaultPosition(DidiMap tencentMap, LatLng defaultPosition, float lineWidth) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.showDefaultPosition(tencentMap, defaultPosition, lineWidth);
        }
    }

    @Override
    public void updateDefaultPosition(LatLng defaultPosition, float lineWidth) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            // The fixed 10000 is passed through as the overlay's third argument.
            naviOverlay.updateDefaultPosition(defaultPosition, lineWidth, 10000);
        }
    }

    @Override
    public boolean isOutScreen(LatLng currentPosition) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            return naviOverlay.isOutScreen(currentPosition);
        }
        return false;
    }

    @Override
    public boolean isBubbleOutScreen() {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            return naviOverlay.isBubbleOutScreen();
        }
        return false;
    }

    @Override
    public float getDeltaZoomLevelCurTarget(List<LatLng> list, List<IMapElement> listChoiceOtherView) {
        MainThreadChecker.checkMainThread("nav_sdk");

        if (naviOverlay != null) {
            return naviOverlay.getDeltaZoomLevelCurTarget(list, listChoiceOtherView);
        }
        return 0;
    }

    @Override
    public boolean isNavigation() {
        MainThreadChecker.checkMainThread("nav_sdk");
        return boIsNavigation;
    }

    /**
     * Returns null if no view is set or the view has no map, so callers must check before use.
     */
    private DidiMap getDidiMap() {
        if (mapView != null && mapView.getMap() != null) {
            return mapView.getMap();
        }
        return null;
    }

    @Override
    public void setNavContext(NavContext navContext) {
        MainThreadChecker.checkMainThread("nav_sdk");
        if (naviOverlay != null) {
            naviOverlay.setNavContext(navContext);
        }
    }
}
