/*
 * Declares the operations a navigation session is driven through: setting the session flag, engine
 * config and engine listener, feeding location fixes and engine events, and pausing, resuming or
 * stopping guidance. Routes are handled as a set that can be chosen, looked up by index, removed
 * or switched to, and the current route and recently passed index can be read back. Listeners for
 * location reads and off-route loss are attached through setters, and state can be read as
 * navigation info or by timestamp. Binary payloads can be logged with a type and a timestamp.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.core.engine.car.CarEngineConfig;
import com.didi.hawiinav.core.engine.car.CarEngineListener;
import com.didi.hawiinav.outer.navigation.NavigationInfo;
import com.didi.hawiinav.outer.navigation.OnNavigationLostListener;
import com.didi.hawiinav.route.data.Route;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnLastLocationGetter;

public interface NavigationController {

    void setNavigationFlag(NaviSession navigationFlag);

    void setCarEngine(CarEngineConfig carEngine);

    void onRouteSwitched(Route nextRoute, boolean naviStart, int naviStatus);

    void setCarListener(CarEngineListener carListener);

    void logBinary(String type, byte[] body, long timestamp);

    /**
     * Navigation State
     */
    NavigationInfo getNavigationState();

    void pauseNavi();

    void resumeNavi();

    boolean isNavigating();

    Route getCurrentRoute();

    /**
     * 设置选择路
     */
    void setRoute(Route route);

    /**
     * 获取路线索引
     */
    int indexOfRoute(Route route);

    /**
     * 删除路线
     */
    void removeRoute(Route route);

    /**
     * 切换导航路线
     */
    void changeNavRoute(Route route);

    int getRecentlyPassedIndex();

    RouteAttachInfo getLocationAt(long timeStamp);

    void setMode(int modeNavigation);

    void onLocationChanged(NavigationGpsDescriptor location, int matchStatus, String taskno);

    /**
     *是否显示立体路口
     */
    void setCrossingEnlargePictureEnable(boolean enabled);

    void setOnLocationChangedListener(OnLastLocationGetter locationGetter);

    void stopNavi();

    void onEvent(int engineStatusIgnored, Object aList);

    void setOffRouteListener(OnNavigationLostListener navigationLostListener);

    void SwitchToRoadType(int roadType, int engineType);
}
