/*
 * Empty delegate contract that HeatOverlay stores as its backing implementation.
 */
package com.didi.common.map.internal;

public interface IHeatOverlayDelegate {
}
