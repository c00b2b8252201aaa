/*
 * Marker interface that declares no methods.
 */
package com.didichuxing.apollo.sdk.observer;

public interface OnToggleStateChangeListener {
}
