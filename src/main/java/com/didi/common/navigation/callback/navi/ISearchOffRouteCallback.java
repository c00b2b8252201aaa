package com.didi.common.navigation.callback.navi;

/**
 * Declares no methods; implementing it costs nothing.
 */
public interface ISearchOffRouteCallback {
}
