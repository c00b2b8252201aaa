/*
 * Plans routes before navigation by marking the shared request as event type 10 with raw route
 * data, and reports search start and finish to a plan listener. Retries follow the base class loop
 * but use their own error filter and a slower delay schedule, and onRetry does nothing.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

public class PlanRequester extends RouteRequester {
    private INaviWrapper.OnNavigationPlanListener planListener;

    /**
     * The event type and raw route flag are set after the base constructor, so they are in the
     * config before execute builds and sends the request.
     */
    public PlanRequester(DriverParams driverParams, RequestConfig naviParams, INaviWrapper.OnNavigationPlanListener planListener) {
        super(driverParams, naviParams);
        naviParams.setNeedRawRoute(true);
        naviParams.setEventType(10);
        this.planListener = planListener;
    }

    @Override
    void onStart() {
        planListener.onBeginToSearch();
    }

    @Override
    void onRetry(int retryCount) {

    }

    @Override
    void onStop(RouteRequestResult result) {
        planListener.onFinishToSearch(new SearchRouteResultWrapper.Builder()
                .setRoutes(result.routes)
                .setErrMessage(result.errorCode)
                .build());
    }

    @Override
    boolean isRetryableError(int errorCode) {
        // Codes listed here and any code from 20000 to 29999 stop retrying, while 40001 and every
        // other code allow it; for example 20001 gives false and 30008 gives true.
        switch (errorCode) {
            case 30007:
            case 30009:
            case 30014:
            case 30030:
            case 30040:
            case 31005:
            case 30011:
            case 30012:
            case 40000:
                return false;
            case 40001:
                return true;
            default: {
                if (errorCode >= 20000 &&
                        errorCode < 30000) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected long getRetryDelay(int retryCount) {
        // Receives the already raised count: retry 1 waits 5 s, retries 2 to 6 wait 10 s and
        // retries 7 to 10 wait 15 s, which adds up to 115 s under the default limit of ten.
        if (retryCount < 2) {
            return 5000;
        } else if (retryCount >= 2 && retryCount < 7) {
            return 10000;
        } else if (retryCount >= 7 && retryCount < 12) {
            return 15000;
        } else if (retryCount >= 12 && retryCount < 17) {
            return 30000;
        } else if (retryCount >= 17 && retryCount < 22) {
            return 60000;
        } else if (retryCount >= 22 && retryCount < 27) {
            return 120000;
        } else {
            return 300000;
        }
    }
}
