/*
 * Declares a public interface with no methods, so implementing it requires nothing.
 */
package com.sdk.poibase.model.waypoint;

public interface WaypointsVerifyCallback {
}
