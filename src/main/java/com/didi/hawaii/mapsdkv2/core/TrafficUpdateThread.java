/*
 * Runs a background thread that asks the update handler to refresh traffic data for a map view,
 * then returns how long to wait before the next run. Callers can wake it early through
 * refreshImmediately, which can be throttled.
 */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.hawaii.mapsdkv2.common.PauseableThread;
import com.didi.hawaii.utils.HWSystem;
import com.didi.map.common.ApolloHawaii;

import java.lang.ref.WeakReference;

class TrafficUpdateThread extends PauseableThread {

    /**
     * Weak references keep this thread from holding the handler and view in memory; once either is
     * cleared, onRun throws Exit.
     */
    private final WeakReference<MapDataUpdateHandler> mapDataUpdateStrategyRef;
    private final WeakReference<GLBaseMapView> baseMapRefs;

    /**
     * Time of the last accepted wake-up request, which is not necessarily the time of the last
     * traffic update.
     */
    private long lastUpdateTime = -1;

    private static final long TRAFFIC_UPDATE_INTERVAL = ApolloHawaii.getTrafficUpdateInterval();

    TrafficUpdateThread(GLBaseMapView baseMapView, MapDataUpdateHandler mapDataUpdateStrategy) {
        super("traffic");
        this.mapDataUpdateStrategyRef = new WeakReference<>(mapDataUpdateStrategy);
        this.baseMapRefs = new WeakReference<>(baseMapView);
    }

    void refreshImmediately(boolean throttle) {
        // When throttled, only wake the thread if the update interval has elapsed.
        long current = HWSystem.currentTime();
        // With interval 30, last 100 and current 120, a throttled call does nothing, while an
        // unthrottled call wakes the thread and sets lastUpdateTime to 120.
        if (current - lastUpdateTime >= TRAFFIC_UPDATE_INTERVAL || !throttle) {
            synchronized (this) {
                notify(); // Wake the waiting thread.
            }
            lastUpdateTime = current;
        }
    }

    @Override
    protected int onRun() throws InterruptedException {
        MapDataUpdateHandler mapDataUpdateStrategy = mapDataUpdateStrategyRef.get();
        GLBaseMapView baseMapView = baseMapRefs.get();
        if (mapDataUpdateStrategy == null || baseMapView == null) {
            throw new Exit();
        }
        BaseMapData mapData = baseMapView.getBaseMapData();
        // Fallback wait used when the view has no map data yet, so the handler is not called.
        int trafficRefreshTime = 10 * 60;
        if (mapData != null) {
            trafficRefreshTime = mapDataUpdateStrategy.onUpdateTrafficData(baseMapView, mapData);
            if (trafficRefreshTime <= 0) {
                trafficRefreshTime = Integer.MAX_VALUE; // Just wait for another notify();
            }
        }
        return trafficRefreshTime;
    }
}
