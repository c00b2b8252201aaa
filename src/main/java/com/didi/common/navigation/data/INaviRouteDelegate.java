/*
 * Declares the empty route delegate type that NaviRoute wraps.
 */
package com.didi.common.navigation.data;

public interface INaviRouteDelegate {
}
