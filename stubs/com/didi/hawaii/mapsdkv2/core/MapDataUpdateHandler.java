/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

/** Fetches fresh traffic for the base map; returns the seconds until the next refresh. */
public interface MapDataUpdateHandler {
    int onUpdateTrafficData(GLBaseMapView baseMapView, BaseMapData mapData);
}
