/*
 * Global mutable static flags: camera display starts off, lane display starts on, and the map mode
 * starts at 1.
 */
package com.didi.navi.outer.navigation;

public class NavigationConfiguration {

    /**
     * 是否展示摄像头信息
     */
    public static boolean isShowCamera = false;
    /**
     * 是否展示车道线信息
     */
    public static boolean isShowNaviLane = true;

    public static int curNaviMapMODE = 1;
}
