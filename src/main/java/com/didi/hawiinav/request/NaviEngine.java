/*
 * Wraps a single CarEngine, created on the first startNav from the NavigationHelper built in init,
 * so init must run before startNav. The listener and session given earlier are kept in fields and
 * handed to the engine when it is created or restarted. Until then most calls do nothing or return
 * a default: null, false, -1 or NG_RET_FAIL. Later startNav calls reuse the same CarEngine and
 * reapply the session, engine config and navigation info before starting the route.
 */
package com.didi.hawiinav.request;

import android.content.Context;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.outer.navigation.OnNavigationLostListener;
import com.didi.hawiinav.route.data.Route;
import com.didi.hawiinav.swig.swig_hawiinav_didiConstants;

public class NaviEngine {

	/**
	 * Null until the first startNav; each delegating method checks it.
	 */
	private com.didi.hawiinav.core.engine.car.CarEngine carEngine;
	/**
	 * Kept so that a listener set before the engine exists is applied when the engine is created.
	 */
	private com.didi.hawiinav.core.engine.car.CarEngineListener carEngineListener = null;
	private NavigationHelper engineConfig;
	/**
	 * Stored here and in engineConfig; it reaches carEngine only at the next startNav.
	 */
	private NaviSession navigationFlag;

	public com.didi.hawiinav.outer.navigation.NavigationInfo getNavigationInfo() {
		if (null != carEngine) {
			return carEngine.getNavigationInfo();
		}
		return null;
	}

	public synchronized void init(NavigationContext host, Context context) {
		engineConfig = new NavigationHelper();
		engineConfig.init(host, context);
	}

	public synchronized void startNav(Route rt, boolean isNeedGps) {
		HWLog.i("navsdk", "startNav ,this:" + toString());
		if (carEngine == null) {
			// Created once; engineConfig must already be non-null here, so init has to come first.
			carEngine = new com.didi.hawiinav.core.engine.car.CarEngine(engineConfig);
			carEngine.setEngineListener(carEngineListener);
		}
		carEngine.setNavigationFlag(navigationFlag);
		carEngine.setEngineConfig(engineConfig.getCarEngine());
		carEngine.setNavigationInfo(engineConfig.getNavigationInfo());
		carEngine.startNavi(rt);
	}

	boolean isNaviRunning() {
		if (null != carEngine) {
			return carEngine.isNaviRunning();
		}
		return false;
	}

	int getRecentlyPassedIndex() {
		if (null != carEngine) {
			return carEngine.getRecentlyPassedIndex();
		}
		return -1;
	}

	public synchronized void setEngineParam(int type, Object param) {
		if (null != carEngine) {
			carEngine.setEngineParam(type, param);
		}
	}

	public synchronized void stopNav() {
		if (null != carEngine) {
			HWLog.i("navsdk", "stop nav ,this:" + toString());
			carEngine.stopNavi();
		}
	}

	public synchronized void changeNavRoute(Route rt) {
		if (carEngine != null) {
			carEngine.changeNavRoute(rt);
		}
	}

	public synchronized int checkRoute(Route route) {
		if (carEngine != null)
			return carEngine.checkRoute(route);
		else
			return swig_hawiinav_didiConstants.NG_RET_FAIL;
	}

	public synchronized void setRoute(Route route, boolean simulategps, int speed) {
		if (carEngine != null)
			carEngine.setRoute(route, simulategps, speed);
	}

	public RouteAttachInfo getPassedPoint(long gpsTime) {
		if (carEngine != null) {
			return carEngine.getPassedPoint(gpsTime);
		}
		return null;
	}

	public void refresh() {
		// Exceptions thrown by the engine refresh are printed and swallowed, so callers never see
		// them.
		try {
            if (carEngine != null) {
                carEngine.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void feedData(String type, byte[] data, long timestamp) {
        if (carEngine != null)
            carEngine.feedData(type, data, timestamp);
    }

    public void SwitchToRoadType(int navRoadType, int mixRoadType) {
        if (carEngine != null)
            carEngine.SwitchToRoadType(navRoadType, mixRoadType);
    }

    /**
     * Writes the static NaviConfig field, so the mode applies across all instances, whether or not
     * an engine exists.
     */
    public void setPassPointNavMode(int passPointNavMode) {
        HWLog.i("hw", "setPassPointNavMode to " + passPointNavMode);
        NaviConfig.passPointNavMode = passPointNavMode;
    }

    void setCarEngineListener(com.didi.hawiinav.core.engine.car.CarEngineListener listener) {
        this.carEngineListener = listener;
        if (carEngine != null)
            carEngine.setEngineListener(carEngineListener);
    }

    public void resetNav() {
        if (carEngine != null) {
            carEngine.resetNav();
        }
    }

    public void setNavigationFlag(NaviSession flag) {
        this.navigationFlag = flag;
        if (null != engineConfig) {
            engineConfig.setNavigationFlag(navigationFlag);
        }
    }

    /**
     * Ignored when no engine exists yet, so callers must set it again after startNav.
     */
    public void setOffRouteListener(OnNavigationLostListener offRouteListener) {
        if (null != carEngine) {
            carEngine.setOffRouteListener(offRouteListener);
        }
    }
}
