/*
 * Requests a replacement route after the vehicle leaves its route, as event type 1, and reports
 * search start and finish to an off-route listener. Two main-thread timers run alongside the
 * request: one logs an off-route event if no result has come after 6 s, and the other, behind a
 * remote flag, declares a timeout after a configured number of seconds or once retries reach a
 * configured count. onStop clears both timers, forwards the result and closes the draw-route
 * tracking that onStart opened.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;

public class RerouteRequester extends RouteRequester {


    private INaviWrapper.OnNavigationLostListener lostListener;
    private DrawRouteTracker offRouteTracker;

    /**
     * Marks timedOut so that onStop can log the finish of a timed-out request, then tells the
     * listener; the request itself keeps running.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            lostListener.onOffRouteRequestTimeOut();
            AppLogUtil.trackOffRouteTimeout();
        }
    };
    private boolean timedOut = false;
    private Runnable trackRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogUtil.trackEvent("hawaii_off_route");
        }
    };

    public RerouteRequester(DriverParams driverParams, RequestConfig naviParams, INaviWrapper.OnNavigationLostListener lostListener) {
        super(driverParams, naviParams);
        offRouteTracker = new DrawRouteTracker();
        naviParams.setEventType(1);
        this.lostListener = lostListener;
    }

    @Override
    void onStart() {
        HWLog.i("req", "RerouteRequester onStart");
        if (ApolloHawaii.isUseOffRouteTimeOut()) {
            // getOffRouteTime is in seconds, so a value of 8 schedules the timeout 8000 ms later.
            handler.postDelayed(timeoutRunnable, ApolloHawaii.getOffRouteTime() * 1000);
        }
        lostListener.onBeginToSearch(-1);
        handler.postDelayed(trackRunnable, 6000);
        // Tracking starts with the request's update count and is closed in onStop only when a
        // first route is present.
        offRouteTracker.startDrawRoute(naviParams.getUpdateCount());
    }

    @Override
    void onRetry(int retryCount) {
        HWLog.i("req", "RerouteRequester onRetry");
        if (ApolloHawaii.isUseOffRouteTimeOut()) {
            // Every retry at or past the configured count posts the timeout again right away, so
            // the listener can receive it more than once.
            if (retryCount >= ApolloHawaii.getOffRouteRetry())
                handler.post(timeoutRunnable);
        }
    }

    @Override
    void onStop(RouteRequestResult result) {
        HWLog.i("req", "RerouteRequester onStop, errorCode = " + result.errorCode);
        handler.removeCallbacks(trackRunnable);
        handler.removeCallbacks(timeoutRunnable);
        lostListener.onFinishToSearch(result.routes, result.errorCode, isRetry());
        if (result.routes != null && result.routes.size() > 0 && 31005 == Integer.valueOf(result.errorCode)) {
            AppLogUtil.trackRerouteResult();
        }

        if (ApolloHawaii.isUseOffRouteTimeOut() && timedOut) {
            timedOut = false;
            AppLogUtil.trackOffRouteTimeoutFinish();
        }

        if (result.routes != null && result.routes.size() > 0 && result.routes.get(0) != null) {
            offRouteTracker.finishDrawRoute(result.routes.get(0).getRouteId(), isCancel(), result.errorCode);
        }
    }

    @Override
    public boolean isRetryableError(int errorCode) {
        // Listed retryable codes return true and listed final codes return false; an unlisted code
        // of 10000 or above is final and anything lower is retried, so 10002 gives false and 500
        // gives true.
        switch (errorCode) {
            case 10000:
            case 10001:
            case 10003:
            case 20001:
            case 20002:
            case 20004:
            case 20005:
            case 20009:
            case 20010:
            case 20022:
            case 30000:
            case 30008:
            case 40001:
                return true;
            case 30007:
            case 30009:
            case 30011:
            case 30012:
            case 30014:
            case 30030:
            case 30040:
            case 31005:
            case 31012:
            case 31013:
            case 40000:
                return false;
            default: {
                if (errorCode >= 10000) {
                    return false;
                } //不重试
            }
        }
        return true;
    }
}
