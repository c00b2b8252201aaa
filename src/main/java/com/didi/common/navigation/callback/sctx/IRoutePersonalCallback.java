/*
 * Declares the empty personal route callback type, with no methods.
 */
package com.didi.common.navigation.callback.sctx;

public interface IRoutePersonalCallback {
}
