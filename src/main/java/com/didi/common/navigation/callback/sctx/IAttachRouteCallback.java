/*
 * Declares the empty attach-route callback type, which has no methods.
 */
package com.didi.common.navigation.callback.sctx;

public interface IAttachRouteCallback {
}
