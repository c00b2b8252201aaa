/*
 * Keeps a static registry of navigation factories keyed by an integer version and hands out
 * passenger and driver controllers and navigation wrappers from it. Each lookup first loads two
 * implementation classes by name, which runs their static initialization before the map is read; a
 * load failure is only printed. Controllers and NavigationWrapper come from the factory for
 * NavigationWrapperUtil.navVersion, while INaviWrapper prefers version 2. Both fall back to the
 * first map entry, and every accessor returns null when no factory is registered.
 */
package com.didi.navi.outer;

import android.content.Context;

import com.didi.map.travel.DriverController;
import com.didi.map.travel.PassengerController;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.wrapper.NavigationWrapperUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NavCreater {

    /**
     * Registering the same version again replaces the earlier factory for that key.
     */
    private static final Map<Integer, NavFactory> sAllFac = new HashMap<>(2);

    public static void registerFactory(int version, NavFactory navFactory) {
        sAllFac.put(version, navFactory);
    }

    /**
     * 按当前导航版本取工厂，没有时取第一个已注册的工厂并更新导航版本
     */
    public static NavFactory getFactory() {
        init();
        NavFactory navFactory = sAllFac.get(NavigationWrapperUtil.navVersion);
        if (navFactory == null) {
            Set<Map.Entry<Integer, NavFactory>> entrySet = sAllFac.entrySet();
            Iterator<Map.Entry<Integer, NavFactory>> _It = entrySet.iterator();
            if (entrySet.size() == 0 || _It == null) {
                return null;
            }

            // HashMap iteration order, not registration order, picks this entry; navVersion is
            // then set to its key, so later calls find this factory directly instead of falling
            // back again.
            Map.Entry<Integer, NavFactory> _Entry = _It.next();
            NavigationWrapperUtil.navVersion = _Entry.getKey();
            navFactory = _Entry.getValue();
        }
        return navFactory;
    }

    /**
     * 取用于INaviWrapper的NavFactory，优先版本2，没有时取第一个已注册的工厂
     */
    private static NavFactory getNewFactory() {
        init();
        // Unlike getFactory, this lookup neither reads nor changes
        // NavigationWrapperUtil.navVersion, so fetching an INaviWrapper leaves the version used by
        // the other accessors as it was.
        NavFactory navFactory = sAllFac.get(2);
        if (navFactory == null) {
            Set<Map.Entry<Integer, NavFactory>> entrySet = sAllFac.entrySet();
            Iterator<Map.Entry<Integer, NavFactory>> _It = entrySet.iterator();
            if (entrySet.size() == 0 || _It == null) {
                return null;
            }

            Map.Entry<Integer, NavFactory> _Entry = _It.next();
            navFactory = _Entry.getValue();
        }
        return navFactory;
    }



    private static void init() {
        loadClassNoException("com.didi.hawiinav.outer.navigation.NavigationWrapper_V2");
        loadClassNoException("com.didi.hawiinav.outer.navigation.NaviWrapper");
    }

    private static void loadClassNoException(final String name) {
        try {
            // Class.forName initializes the class on its first successful load, running its static
            // blocks; later calls for an already initialized class run nothing again.
            Class.forName(name);
        } catch (Exception nev) {
            nev.printStackTrace();
        }
    }

    public static PassengerController getPassengerController(Context context) {
        NavFactory navFactory = getFactory();
        if (null != navFactory) {
            return navFactory.getPassengerController(context);
        }
        return null;
    }

    public static DriverController getDriverController(Context context) {
        NavFactory navFactory = getFactory();
        if (null != navFactory) {
            return navFactory.getDriverController(context);
        }
        return null;
    }

    public static NavigationWrapper getNavigationWrapper(Context context) {
        NavFactory navFactory = getFactory();
        if (null != navFactory) {
            return navFactory.getNavigationWrapper(context);
        }
        return null;
    }

    public static INaviWrapper getNaviWrapper(Context context) {
        NavFactory navFactory = getNewFactory();
        if (null != navFactory) {
            return navFactory.getNaviWrapper(context);
        }
        return null;
    }


}
