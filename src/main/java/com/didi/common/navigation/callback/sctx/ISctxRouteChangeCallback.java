/*
 * Declares the empty route change callback type, which has no methods.
 */
package com.didi.common.navigation.callback.sctx;

public interface ISctxRouteChangeCallback {
}
