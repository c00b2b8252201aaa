/*
 * Declares the empty pass point info callback type, with no methods.
 */
package com.didi.common.navigation.callback.sctx;

public interface ISctxRoutePassPointInfoCallback {
}
