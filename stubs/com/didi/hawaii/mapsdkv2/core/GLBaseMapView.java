/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The engine's base map: the dynamic-layer data it was given, by request. */
public class GLBaseMapView extends GLOverlayView {
    private final Map<String, byte[]> dynamicLayerData = new LinkedHashMap<>();
    private BaseMapData baseMapData = new BaseMapData();
    private long serverTime;

    public GLBaseMapView(GLViewManager viewManager) {
        super(viewManager);
    }

    /** Keeps the layer data of this request; returns the server time (seconds) the host set. */
    public synchronized long setDynamicLayerDataWithRes(String urlParams, byte[] data) {
        dynamicLayerData.put(urlParams, data);
        return serverTime;
    }

    public synchronized void cancelDynamicDownloadData(String urlParams) {
        dynamicLayerData.remove(urlParams);
    }

    public synchronized byte[] getDynamicLayerData(String urlParams) { return dynamicLayerData.get(urlParams); }
    public synchronized boolean hasDynamicLayerRequest(String urlParams) { return dynamicLayerData.containsKey(urlParams); }
    public void setServerTime(long seconds) { serverTime = seconds; }
    public BaseMapData getBaseMapData() { return baseMapData; }
    public void setBaseMapData(BaseMapData data) { baseMapData = data; }
}
