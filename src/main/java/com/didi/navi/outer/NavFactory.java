package com.didi.navi.outer;

import android.content.Context;

import com.didi.map.travel.DriverController;
import com.didi.map.travel.PassengerController;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationWrapper;

/**
 * Built per navigation version and registered through NavCreater.registerFactory.
 */
public interface NavFactory {

    /**
     * 拿到订单中的控制器
     * @return 产品自己针对自己的订单场景写的控制器
     */
    PassengerController getPassengerController(Context context);

    /**
     * 拿到订单中的控制器
     * @return 产品自己针对自己的订单场景写的控制器
     */
    DriverController getDriverController(Context context);

    /**
     * 拿到导航类
     * @param context  上下文
     * @return 具体使用到的导航类
     */
    NavigationWrapper getNavigationWrapper(Context context);

    /**
     * 拿到导航类INaviWrapper
     * @param context  上下文
     * @return 具体使用到的导航类INaviWrapper
     */
    INaviWrapper getNaviWrapper(Context context);

}
