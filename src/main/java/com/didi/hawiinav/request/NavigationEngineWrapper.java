/*
 * Implements NavigationController by delegating to one NaviEngine. The constructor initialises
 * that engine with an anonymous NavigationContext exposing this wrapper's engine config, a lazily
 * built RealGpsProvider and a ready flag. The wrapper tracks the current route itself: setRoute
 * stops and restarts navigation, changeNavRoute swaps the route in place, and stopNavi or
 * removeRoute clear it. NaviEngine forwards the off-route listener only once a CarEngine exists,
 * so the listener is cached here and reapplied after every start. Before the first setRoute, most
 * calls do nothing or return null, false, -1 or NG_RET_FAIL.
 */
package com.didi.hawiinav.request;

import android.content.Context;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.outer.navigation.OnNavigationLostListener;
import com.didi.hawiinav.route.data.Route;
import com.didi.hawiinav.swig.swig_hawiinav_didiConstants;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.util.CrashTryCatcher;

public class NavigationEngineWrapper implements NavigationController {
    /**
     * Returned by engineCallbacks.getCarEngine; null until setCarEngine is called.
     */
    private com.didi.hawiinav.core.engine.car.CarEngineConfig naviEngineConfig = null;
    private OnNavigationLostListener offRouteListener = null;
    private Route route = null;
    /**
     * Only stored here; it reaches the provider on the next getEnvironment call.
     */
    private OnLastLocationGetter lastLocationGetter = null;
    /**
     * Created by the first getEnvironment call; fixes arriving before that are dropped in
     * onLocationChanged.
     */
    private RealGpsProvider realGpsProvider = null;
    /**
     * Set by setCrossingEnlargePictureEnable and read through engineCallbacks.isReady.
     */
    private boolean isReady = false;

    private final NavigationContext engineCallbacks = new NavigationContext() {

        @Override
        public com.didi.hawiinav.core.engine.car.CarEngineConfig getCarEngine() {
            return naviEngineConfig;
        }

        @Override
        public LocationProvider getEnvironment() {
            // Later calls reuse the same provider, so its stored last fix survives repeated
            // lookups.
            if (null == realGpsProvider)
                realGpsProvider = new RealGpsProvider();

            if (null != lastLocationGetter) {
                realGpsProvider.setLastLocationGetter(lastLocationGetter);
            }
            return realGpsProvider;
        }

        @Override
        public boolean isReady() {
            return isReady;
        }

    };

    private final NaviEngine naviEngines = new NaviEngine();

    @Override
    public void stopNavi() {
        if (null == naviEngines)
            return;

        naviEngines.stopNav();
        // The route is cleared even if no navigation was running.
        route = null;

    }

    @Override
    public Route getCurrentRoute() {
        return route;
    }

    @Override
    public void changeNavRoute(Route route) {
        // A null route is ignored and the previous route stays current.
        if (null == route)
            return;

        if (null == naviEngines)
            return;

        this.route = route;
        naviEngines.changeNavRoute(route);
    }

    public NavigationEngineWrapper(Context context) {
        // Must run before any start, since NaviEngine builds its CarEngine from the helper created
        // here.
        naviEngines.init(engineCallbacks, context);
        naviEngines.setOffRouteListener(offRouteListener);
    }

    @Override
    public void setMode(int mode) {
        // Writes the process-wide pass-point mode, so it affects every engine, not only this one.
        if (naviEngines != null)
            naviEngines.setPassPointNavMode(mode);
    }

    @Override
    public void setRoute(Route rt) {
        if (null == rt) {
            AppLogUtil.log("NavigationEngineWrapper:rt == null");
            return;
        }
        if (null == naviEngines) {
            AppLogUtil.log("NavigationEngineWrapper:this.naviEnginer == null");
            return;
        }
        // Stopping first makes each setRoute a full restart on the reused CarEngine.
        naviEngines.stopNav();
        this.route = rt;
        naviEngines.startNav(rt, false);
        // Reapplied after startNav because the CarEngine, created on the first start, never saw a
        // listener set before it existed.
        naviEngines.setOffRouteListener(offRouteListener);
    }

    @Override
    public int indexOfRoute(Route route) {
        // NG_RET_FAIL for a null route; NaviEngine also returns it when no engine has started.
        if (null == route)
            return swig_hawiinav_didiConstants.NG_RET_FAIL;
        if (null == naviEngines)
            return swig_hawiinav_didiConstants.NG_RET_FAIL;
        return naviEngines.checkRoute(route);
    }

    @Override
    public synchronized void onRouteSwitched(Route route, boolean simulategps, int speed) {
        if (null != naviEngines)
            naviEngines.setRoute(route, simulategps, speed);
    }

    @Override
    public RouteAttachInfo getLocationAt(long gpsTime) {
        if (naviEngines != null) {
            return naviEngines.getPassedPoint(gpsTime);
        }

        return null;
    }

    @Override
    public void onEvent(int event, Object param) {
        if (naviEngines != null)
            naviEngines.setEngineParam(event, param);
    }

    @Override
    public void logBinary(String dataType, byte[] data, long timestamp) {
        if (null == naviEngines)
            return;

        naviEngines.feedData(dataType, data, timestamp);
    }

    @Override
    public void setCarEngine(com.didi.hawiinav.core.engine.car.CarEngineConfig engineConfig) {
        this.naviEngineConfig = engineConfig;

    }

    @Override
    public void setOffRouteListener(OnNavigationLostListener offRouteListener) {
        this.offRouteListener = offRouteListener;
        if (null != naviEngines)
            naviEngines.setOffRouteListener(this.offRouteListener);
    }

    @Override
    public void setOnLocationChangedListener(OnLastLocationGetter lastLocationGetter) {
        this.lastLocationGetter = lastLocationGetter;
    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean isable) {
        isReady = isable;
    }

    @Override
    public void onLocationChanged(NavigationGpsDescriptor des, int errno, String errmsg) {
        // Fixes are dropped with a log until the engine has asked for its environment.
        if (null != realGpsProvider) {
            realGpsProvider.onLocationChanged(des, errno, errmsg);
        } else {
            HWLog.i("hw", "realGpsProvider == null");
        }

    }

    @Override
    public boolean isNavigating() {
        if (null != naviEngines) {
            return naviEngines.isNaviRunning();
        }
        return false;
    }

    @Override
    public int getRecentlyPassedIndex() {
        if (null != naviEngines) {
            return naviEngines.getRecentlyPassedIndex();
        }
        return -1;
    }

    @Override
    public void setCarListener(com.didi.hawiinav.core.engine.car.CarEngineListener listener) {
        if (null != naviEngines) {
            // NaviEngine keeps the listener and applies it when its CarEngine is created.
            naviEngines.setCarEngineListener(listener);
        }

    }

    @Override
    public void SwitchToRoadType(int navRoadType, int mixRoadType) {
        if (null != naviEngines) {
            naviEngines.SwitchToRoadType(navRoadType, mixRoadType);
        }
    }

    @Override
    public void pauseNavi() {
        try {
            if (null != naviEngines) {
                // Pausing is carried out as an engine refresh; resumeNavi likewise maps to
                // resetNav.
                naviEngines.refresh();
            }
        } catch (Exception e) {
            // NaviEngine.refresh already swallows its own exceptions; anything else escaping is
            // logged here instead of thrown.
            CrashTryCatcher.logCrash(e);
        }
    }

    @Override
    public void resumeNavi() {
        if (null != naviEngines) {
            naviEngines.resetNav();
        }
    }

    @Override
    public com.didi.hawiinav.outer.navigation.NavigationInfo getNavigationState() {
        if (null != naviEngines) {
            return naviEngines.getNavigationInfo();
        }
        return null;
    }

    @Override
    public void setNavigationFlag(NaviSession session) {
        if (null != naviEngines) {
            naviEngines.setNavigationFlag(session);
        }
    }

    /**
     * Clears the current route when it is the given route.
     */
    @Override
    public void removeRoute(Route route) {
        // Compares references, so an equal but distinct Route object leaves the current route set.
        if (this.route == route)
            this.route = null;
    }
}
