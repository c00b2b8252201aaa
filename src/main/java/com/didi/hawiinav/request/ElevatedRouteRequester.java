/*
 * Requests an elevated-road route with event type 8 and no retries. It reports to a
 * navigation-lost listener, and also to the base class's request state listener when one exists.
 * onStart posts a 5-second timeout task on the handler. The result is delivered by whichever comes
 * first: the real onStop, or the timeout calling onStop with code 90004. After that, timedOut and
 * callbackCount suppress any further deliveries.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.StringUtil;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationStateWrapper;

public class ElevatedRouteRequester extends RouteRequester {
    private INaviWrapper.OnNavigationLostListener lostListener;
    /**
     * Counts state-listener deliveries so that onFinish, onCancel or onTimeout fires at most once.
     */
    private int callbackCount = 0;

    /**
     * timeoutTask sets this only after its own onStop call, so that call still reaches both
     * listeners and any later real result is dropped.
     */
    private boolean timedOut = false;

    public ElevatedRouteRequester(DriverParams driverParams, RequestConfig requestConfig, INaviWrapper.OnNavigationLostListener listener) {
        super(driverParams, requestConfig);
        this.naviParams.setEventType(8);
        this.lostListener = listener;
    }

    /*
     * 发起请求前回调
     */
    @Override
    void onStart() {
        HWLog.i("req", "ElevatedRouteRequester onStart");
        if (super.hasListener()) {
            handler.postDelayed(timeoutTask, getTimeoutMillis());
            requestStateListener.onBegin(createStateWrapper());
        }
        // Called whether or not a state listener exists.
        lostListener.onBeginToSearch(0);
    }

    /*
    * 重试前回调
    */
    @Override
    void onRetry(int retryCount) {
        HWLog.i("req", "ElevatedRouteRequester onRetry");
    }

    /*
     * 请求结束后回调
     */
    @Override
    void onStop(RouteRequestResult requestResult) {
        HWLog.i("req", "ElevatedRouteRequester onStop, errorCode = "
                + requestResult.errorCode);
        if (hasListener()) {
            // Cancels the pending timeout, so a real result arriving within 5 seconds prevents the
            // synthetic 90004 stop.
            handler.removeCallbacks(timeoutTask);
            if (!timedOut && callbackCount <= 0) {
                callbackCount++;
                int errorCode = StringUtil.StringToInt(requestResult.errorCode, 0);
                NavigationStateWrapper stateWrapper = createStateWrapper();
                stateWrapper.setErrorCode(errorCode);
                // 90000 maps to onCancel and 90004 to onTimeout, which gets a fresh wrapper with
                // no error code set. Any other code goes to onFinish with the routes.
                if (90000 == errorCode) {
                    requestStateListener.onCancel(stateWrapper);
                } else if (90004 == errorCode) {
                    requestStateListener.onTimeout(createStateWrapper());
                } else {
                    stateWrapper.setRoutes(requestResult.routes);
                    requestStateListener.onFinish(stateWrapper);
                }
            }
        }
        if (!timedOut) {
            lostListener.onFinishParallelRoad(requestResult.routes, requestResult.errorCode);
        }
    }

    private NavigationStateWrapper createStateWrapper() {
        NavigationStateWrapper stateWrapper = new NavigationStateWrapper();
        stateWrapper.setType(requestType);
        return stateWrapper;
    }

    @Override
    public boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case 20001:
            case 20002:
            case 20004:
            case 20005:
            case 20009:
            case 20010:
            case 20022:
            case 40001:
            case 10001:
            case 10003:
            case 10000:
            case 30008:
            case 30000:
                return true;
            case 40000:
            case 30007:
            case 30009:
            case 30011:
            case 30012:
            case 30014:
            case 30030:
            case 30040:
            case 31005:
                return false;
            default:
                break;
        }

        // Unlisted codes from 10000 upward are not retryable; only codes below 10000, including 0
        // and negative codes, are.
        if ((errorCode >= 10000) && (errorCode <= 29999)) {
            return false;
        }

        if (errorCode >= 30000) {
            return false;
        }
        return true;
    }

    @Override
    public int getMaxRetryCount() {
        return 0;
    }

    private int getTimeoutMillis() {
        int timeout = 5000;
        return timeout;
    }

    // 超时处理
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // No routes are passed, so lostListener.onFinishParallelRoad receives null routes with
            // code "90004".
            onStop(new RouteRequestResult(null, String.valueOf(90004), ""));
            timedOut = true;
        }
    };
}
