/*
 * Requests a route after a destination change, tagging the request with event type 12 and
 * reporting to a plan listener. onStart announces the search, execute records a start time once
 * the base request has started, and onStop logs the elapsed time and hands routes, error code and
 * recommendation info to the listener. onStop then decides whether to report a final retry
 * failure. isRetryableError and getRetryDelay supply the retry policy, which getMaxRetryCount caps
 * at 10 retries.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

public class ChangeDestRouteRequester extends RouteRequester {

    private INaviWrapper.OnNavigationPlanListener planListener;
    private long startTime = -1;

    public ChangeDestRouteRequester(DriverParams driverParams, RequestConfig requestConfig, INaviWrapper.OnNavigationPlanListener listener) {
        super(driverParams, requestConfig);
        this.naviParams.setEventType(12);
        this.planListener = listener;
    }

    @Override
    public void onStart() {
        HWLog.i("req",  "ChangeDestRouteRequester onStart");
        planListener.onBeginToSearch();
    }

    @Override
    public void onRetry(int retryCount) {
        HWLog.i("req",  "ChangeDestRouteRequester onRetry = " + retryCount);
    }

    @Override
    public void execute() {
        super.execute();
        // Set only after super.execute() returns, so until then startTime stays -1 and the
        // costTime logged in onStop would be the current time plus one.
        startTime = HWSystem.currentTime();
    }

    @Override
    public void onStop(RouteRequestResult result) {
        HWLog.i("req",  "ChangeDestRouteRequester onStop," + result.toString() + "  costTime =" + (HWSystem
                .currentTime() - startTime));
        SearchRouteResultWrapper wrapper = new SearchRouteResultWrapper.Builder().setRoutes(result.routes).setErrMessage(result.errorCode).setRecommendInfo(result.recommendInfo).build();
        planListener.onFinishToSearch(wrapper);
        // Retries used up with a null or empty route list report final failure.
        if (this.retryCount >= this.getMaxRetryCount() && (result.routes == null || result.routes.size() == 0)) {
            planListener.onRetryFail();
        } else {
            // Otherwise a non-retryable code also ends the attempt: "20003" is not in the switch,
            // falls in 20000–29999 and triggers onRetryFail. parseInt throws NumberFormatException
            // if errorCode is not a decimal integer.
            if (!this.isRetryableError(Integer.parseInt(result.errorCode))) {
                planListener.onRetryFail();
            }
        }
    }

    @Override
    public boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case 40000:
            case 30009:
            case 30030:
            case 30007:
            case 30014:
            case 30040:
            case 31005:
            case 30011:
            case 30012:
                return false;
            case 40001:
                return true;
            default:
                break;
        }

        // For unlisted codes, 20000–29999 are final and everything else is retryable, including 0
        // and negative codes.
        if (errorCode >= 20000 && errorCode < 30000) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected long getRetryDelay(int retryCount) {
        // The delay steps up with retryCount: 0–1 → 5 s, 2–6 → 10 s, 7–11 → 15 s, 12–16 → 30 s,
        // 17–21 → 60 s, 22–26 → 120 s, 27 and up → 300 s. For example, retry 8 returns 15000.
        if (retryCount < 2) {
            return 5000L;
        } else if (retryCount < 7) {
            return 10000L;
        } else if (retryCount < 12) {
            return 15000L;
        } else if (retryCount < 17) {
            return 30000L;
        } else if (retryCount < 22) {
            return 60000L;
        } else {
            return retryCount < 27 ? 120000L : 300000L;
        }
    }

    @Override
    public int getMaxRetryCount() {
        return 10;
    }
}
