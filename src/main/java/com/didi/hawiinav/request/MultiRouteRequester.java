/*
 * Requests alternative routes with event type 5 and no retries. It tells a plan listener when the
 * search begins and passes the routes and error code to it when the search finishes.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

/****
 导航多路线请求回调
 ****/
public class MultiRouteRequester extends RouteRequester {
    private INaviWrapper.OnNavigationPlanListener planListener;

    public MultiRouteRequester(DriverParams driverParams, RequestConfig requestConfig, INaviWrapper.OnNavigationPlanListener listener) {
        super(driverParams, requestConfig);
        this.naviParams.setEventType(5);
        this.planListener = listener;
    }

    @Override
    void onStart() {
        HWLog.i("req", "MultiRouteRequester onStart");
        planListener.onBeginToSearch();
    }

    @Override
    void onRetry(int retryCount) {
        HWLog.i("req", "MultiRouteRequester onRetry");
    }

    @Override
    void onStop(RouteRequestResult result) {
        HWLog.i("req", "MultiRouteRequester onStop, errorCode = "
                + result.errorCode);
        // Only the routes and error code are passed on; recommendation info is not set and
        // onRetryFail is never called.
        planListener.onFinishToSearch(new SearchRouteResultWrapper.Builder().setRoutes(result.routes).setErrMessage(result.errorCode).build());
    }

    @Override
    public boolean isRetryableError(int errorCode) {
        // Listed codes decide the result directly. For example, 20001 and 30000 are retryable even
        // though they lie in ranges that are otherwise final.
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

        // Remaining codes are retryable only below 10000, so 25000 and 35000 return false while
        // 500 returns true.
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
}
