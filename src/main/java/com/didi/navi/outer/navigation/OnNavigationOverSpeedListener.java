package com.didi.navi.outer.navigation;

/**
 * 导航超速事件回调
 */

public interface OnNavigationOverSpeedListener {

    /**
     * Plain mutable holder for the values passed to OverSpeed.
     */
    class NavigationOverSpeedInfo {
        /**
         * 当前的路网信息
         * 枚举定义: {@link com.didi.navi.outer.navigation.NavigationOverSpeedType}
         */
        public int type = -1;

        /**
         * 当前道路限速，单位 km/h
         */
        public int limitSpeed = 0;

        /**
         * 当前速度，单位 m/s
         */
        public float currentSpeed = 0;
    }

    /**
     * 超速事件回调
     *
     * @param info 超速信息
     */
    void OverSpeed(NavigationOverSpeedInfo info);
}
