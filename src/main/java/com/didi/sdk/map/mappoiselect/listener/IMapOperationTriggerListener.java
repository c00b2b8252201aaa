/*
 * Marker interface for map operation trigger listeners; it declares no methods.
 */
package com.didi.sdk.map.mappoiselect.listener;

public interface IMapOperationTriggerListener {
}
