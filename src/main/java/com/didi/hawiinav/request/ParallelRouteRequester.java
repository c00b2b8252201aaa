/*
 * Runs a parallel-route request with a 5-second watchdog and reports the outcome to a state
 * listener and to a lost listener. onStart posts the watchdog on the inherited handler and signals
 * that the search began. onStop clears the watchdog and turns the error code into a cancel,
 * timeout or finish callback, but only for its first report. It then forwards routes to the lost
 * listener unless a timeout already happened. The watchdog itself reaches the listeners by calling
 * onStop.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.StringUtil;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationStateWrapper;

public class ParallelRouteRequester extends RouteRequester {
    /**
     * timedOut is set only after onStop returns, so that call still passes the !timedOut checks
     * and delivers the timeout to both listeners. Afterwards the flag blocks any later real
     * result.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            final RouteRequestResult result =
                    new RouteRequestResult(null, String.valueOf(90004), "");
            ParallelRouteRequester.this.onStop(result);
            timedOut = true;
        }
    };
    private INaviWrapper.OnNavigationLostListener lostListener;
    /**
     * Counts state-listener reports, not network retries; the check in onStop lets only the first
     * report through.
     */
    private int retryCount = 0;
    private boolean timedOut = false;

    public ParallelRouteRequester(DriverParams driverParams, RequestConfig params,
                                  INaviWrapper.OnNavigationLostListener listener) {
        super(driverParams, params);
        // Every request this instance sends carries event type 6 in the inherited request config.
        naviParams.setEventType(6);
        lostListener = listener;
    }

    @Override
    void onStart() {
        HWLog.i("req", "ParallelRouteRequester onStart");
        // Without a state listener no watchdog is posted at all; the lost listener is notified in
        // either case.
        if (super.hasListener()) {
            handler.postDelayed(timeoutRunnable, getTimeoutMillis());
            requestStateListener.onBegin(createNavigationState());
        }
        lostListener.onBeginToSearch(0);
    }

    @Override
    void onRetry(int retryCount) {
        HWLog.i("req", "ParallelRouteRequester onRetry");
    }

    @Override
    void onStop(RouteRequestResult result) {
        HWLog.i("req", "ParallelRouteRequester onStop, errorCode = " + result.errorCode);
        if (super.hasListener()) {
            // Removing the watchdog first keeps a timeout from firing after a real result has
            // arrived.
            handler.removeCallbacks(timeoutRunnable);
            if (!timedOut && retryCount <= 0) {
                retryCount++;
                // The code string is parsed with a default of 0. 90000 is reported as a cancel,
                // 90004 as a timeout, and every other value, with its routes, as a finish.
                int errorCode = StringUtil.StringToInt(result.errorCode, 0);
                NavigationStateWrapper wrapper = createNavigationState();
                wrapper.setErrorCode(errorCode);
                if (90000 == errorCode) {
                    requestStateListener.onCancel(wrapper);
                } else if (90004 == errorCode) {
                    requestStateListener.onTimeout(createNavigationState());
                } else {
                    wrapper.setRoutes(result.routes);
                    requestStateListener.onFinish(wrapper);
                }
            }
        }

        // once timed out, the lost listener is not called again
        if (!timedOut) {
            lostListener.onFinishParallelRoad(result.routes, result.errorCode);
        }
    }

    private NavigationStateWrapper createNavigationState() {
        final NavigationStateWrapper state = new NavigationStateWrapper();
        state.setType(requestType);
        return state;
    }

    private int getTimeoutMillis() {
        return 5000;
    }

    /**
     * Rules apply in order, so earlier ones win. 30008 is retryable through the first switch,
     * although codes from 30000 up otherwise are not. 10000, 10001 and 10003 are retryable, while
     * the rest of 10000–29999 outside the first switch are not. The listed 30xxx codes, 31005 and
     * 40000 are not retryable, but 40001 is. Anything below 10000, including negatives, is
     * retryable.
     */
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
            case 30000:
            case 30008:
                return true;

        }

        switch (errorCode) {
            case 10000:
            case 10001:
            case 10003:
                return true;
        }

        if (errorCode >= 10000 && errorCode <= 29999) {
            return false;
        }

        switch (errorCode) {

            case 30007:
            case 30009:
            case 30011:
            case 30012:
            case 30014:
            case 30030:
            case 30040:
            case 31005:
                return false;
            case 40000:
                return false;
            case 40001:
                return true;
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
}
