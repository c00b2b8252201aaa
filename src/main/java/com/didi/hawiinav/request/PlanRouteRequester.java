/*
 * Requests a route plan with alternatives enabled and event type 9, and hands the outcome to the
 * plan listener. onStart only signals that the search began. onStop wraps the routes and error
 * code into a SearchRouteResultWrapper. The retry hooks decide which error codes may be retried
 * and set a delay that grows in steps with the retry count.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

public class PlanRouteRequester extends RouteRequester {
    private INaviWrapper.OnNavigationPlanListener planListener;

    public PlanRouteRequester(DriverParams driverParams, RequestConfig params,
                              INaviWrapper.OnNavigationPlanListener planListener) {
        super(driverParams, params);
        naviParams.setSearchAlt(true);
        naviParams.setEventType(9);
        this.planListener = planListener;
    }

    @Override
    void onStart() {
        planListener.onBeginToSearch();

    }

    @Override
    void onStop(RouteRequestResult result) {
        // The error code string is passed unchanged as the error message.
        planListener.onFinishToSearch(
                new SearchRouteResultWrapper.Builder()
                        .setRoutes(result.routes)
                        .setErrMessage(result.errorCode)
                        .build()
        );
    }

    @Override
    boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case 30007:
            case 30009:
            case 30014:
            case 30030:
            case 30040:
            case 31005:
            case 30011:
            case 30012:
                return false;
        }

        if (errorCode >= 20000 && errorCode < 30000) {
            return false;
        }

        switch (errorCode) {

            case 40000:
                return false;
            case 40001:
                return true;
        }

        return true;
    }

    @Override
    void onRetry(int retryCount) {

    }

    @Override
    protected long getRetryDelay(int retryCount) {
        if (retryCount < 2) {
            return 5 * 1000L;
        }
        if (retryCount < 7) {
            return 10 * 1000L;
        }
        if (retryCount < 12) {
            return 15 * 1000L;
        }
        if (retryCount < 17) {
            return 30 * 1000L;
        }
        if (retryCount < 22) {
            return 60 * 1000L;
        }
        if (retryCount < 27) {
            return 120 * 1000L;
        }
        return 300 * 1000L;
    }

}
