/*
 * Keeps traffic fresh with two timers on a main-looper Handler, so its callbacks arrive on the
 * main thread. The network pull runs on HWThreadPool, and its reply is posted back to that
 * handler. The route id comes from NaviManager each time; an id of zero or less skips the pull and
 * sends no push request. The stop methods clear their flag and remove the posted task. A pull
 * reply is checked against the flag again when it lands, so one arriving after stopPullTask is
 * dropped.
 */
package com.didi.hawiinav.outer.navigation;

import android.os.Handler;
import android.os.Looper;

import com.didi.hawaii.log.HWThreadPool;
import com.didi.navi.outer.json.NavigationData;

/**
 * Keeps the traffic of the navigated route fresh. Pull: the current route's traffic is requested
 * now (when forced) and then every PULL_INTERVAL_MS, each reply going to onPullTraffic. Push: the
 * host is handed the traffic request to send, and onPushTimeOut follows when the push is not
 * restarted within the report interval.
 */
public class TrafficManager {
    /**
     * 60 000 ms between pulls.
     */
    static final long PULL_INTERVAL_MS = 60 * 1000;
    /**
     * 120 000 ms, used when the caller gives no usable report interval.
     */
    static final long DEFAULT_REPORT_INTERVAL_MS = 2 * 60 * 1000;

    private final NaviManager naviManager;
    private final NaviModel naviModel;
    /**
     * Because this handler is bound to the main looper, the tasks and callbacks run on the main
     * thread whichever thread starts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TrafficPushHelper.TrafficPushCallback callback;
    private boolean pulling;
    private boolean pushing;

    private final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            pullOnce();
            // The task reposts itself after each run, so pulling goes on until the task is
            // removed, even while pullOnce skips because there is no route.
            handler.postDelayed(this, PULL_INTERVAL_MS);
        }
    };

    private final Runnable pushTimeout = new Runnable() {
        @Override
        public void run() {
            // A one-shot timeout that reports only while a push is still active and a callback is
            // set.
            if (pushing && callback != null) {
                callback.onPushTimeOut();
            }
        }
    };

    public TrafficManager(NaviManager naviManager, NaviModel naviModel) {
        this.naviManager = naviManager;
        this.naviModel = naviModel;
    }

    public void setCallback(TrafficPushHelper.TrafficPushCallback callback) {
        this.callback = callback;
    }

    public void startPullTraffic(boolean force) {
        pulling = true;
        // Removing first keeps repeated starts from stacking two self-rescheduling chains.
        handler.removeCallbacks(pullTask);
        // Forced: the first pull runs as soon as the handler gets to it. Otherwise the first pull
        // waits a full interval.
        if (force) {
            handler.post(pullTask);
        } else {
            handler.postDelayed(pullTask, PULL_INTERVAL_MS);
        }
    }

    /**
     * With setReportInterval and a positive reportInterval that interval is used, else the default.
     */
    public void startPushTraffic(boolean setReportInterval, long reportInterval, long timeStamp) {
        pushing = true;
        // For example, (true, 30000) gives 30000, while (true, 0) or (false, 30000) gives 120000.
        long interval = setReportInterval && reportInterval > 0 ? reportInterval : DEFAULT_REPORT_INTERVAL_MS;
        long routeId = naviManager.getCurrentRouteId();
        // Without a route id no request is built, yet the timeout below is still armed.
        byte[] request = routeId > 0 ? naviModel.getTrafficRequest(String.valueOf(routeId)) : null;
        if (callback != null && request != null) {
            callback.onRequestTraffic(driverId(), request);
        }
        // Each restart re-arms the timeout, so it fires only after a full interval passes with no
        // further start.
        handler.removeCallbacks(pushTimeout);
        handler.postDelayed(pushTimeout, interval);
    }

    public void stopPullTask() {
        pulling = false;
        handler.removeCallbacks(pullTask);
    }

    public void stopPushTask() {
        pushing = false;
        handler.removeCallbacks(pushTimeout);
    }

    public void stopAllTasks() {
        stopPullTask();
        stopPushTask();
    }

    private static long driverId() {
        try {
            // A non-numeric or null driver id throws NumberFormatException and is treated as 0.
            return Long.parseLong(NavDriverInfo.getDriverId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void pullOnce() {
        // The id is read on the main thread before the pool runs, so the request uses this id even
        // if the route changes meanwhile.
        final long routeId = naviManager.getCurrentRouteId();
        if (routeId <= 0) {
            return;
        }
        HWThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking request made on a pool thread.
                final NavigationData data = naviModel.requestTraffic(String.valueOf(routeId), true,
                        naviManager.getTrafficCityId(), naviManager.getTrafficOrderId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply is skipped, and so is one arriving after stopPullTask,
                        // because the pulling flag is read at delivery.
                        if (pulling && data != null && callback != null) {
                            callback.onPullTraffic(data);
                        }
                    }
                });
            }
        });
    }
}
