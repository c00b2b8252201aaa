/*
 * Wraps a TrafficUpdateEngine that runs the given task repeatedly on a background thread; the
 * engine is set up at construction and only loops between startLoop and stopLoop.
 */
package com.didi.map.hawaii.trffic;

/**
 * Describe: 控制实时更新路况的线程累
 *
 */
public class TrafficUpdateController {
    TrafficUpdateEngine trafficUpdateEngine;

    public TrafficUpdateController(Runnable r) {
        trafficUpdateEngine = new TrafficUpdateEngine(r);
        // Sets the wait between runs to 60 s.
        trafficUpdateEngine.setLooperTime(60 * 1000);
        trafficUpdateEngine.init();
    }

    /**
     * 开始loop
     */
    public void startLoop() {
        if (trafficUpdateEngine != null) {
            trafficUpdateEngine.start();
        }
    }

    /**
     * 停用loop
     */
    public void stopLoop() {
        if (trafficUpdateEngine != null) {
            trafficUpdateEngine.stop();
        }
    }
}
