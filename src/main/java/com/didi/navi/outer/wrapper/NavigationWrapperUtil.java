package com.didi.navi.outer.wrapper;

/**
 * Holds the navigation version that NavCreater looks its factory up by; NaviAssets builds on it.
 */
public class NavigationWrapperUtil {
    /**
     * Public and non-final, so any code can change it. Set it before the factory lookup reads it.
     */
    public static int navVersion = 2;
}
