/*
 * Declares the empty dynamic route listener type, which has no methods to implement.
 */
package com.didi.common.navigation.callback.navi;

public interface IDynamicRouteListener {
}
