/*
 * Receives the Map from MapView.getMapAsync, on the main thread.
 */
package com.didi.common.map;

public interface OnMapReadyCallBack {

    void onMapReady(Map map);
}
