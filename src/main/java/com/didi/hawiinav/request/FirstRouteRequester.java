/*
 * Requests the initial route with event type 0, reporting start, finish and final failure to a
 * plan listener. It also sends first-request tracking events on start, on every retry and on
 * completion. The constructor may switch the pack optimize mode to 1, and execute stamps a start
 * time used for the cost logged in onStop. The retry policy allows up to 10 retries with delays
 * growing from 5 s to 300 s; codes 20000–29999 and a listed set are final.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

public class FirstRouteRequester extends RouteRequester {
    private INaviWrapper.OnNavigationPlanListener planListener;
    private long startTime = -1;

    public FirstRouteRequester(DriverParams driverParams, RequestConfig requestConfig, INaviWrapper.OnNavigationPlanListener listener) {
        super(driverParams, requestConfig);
        this.naviParams.setEventType(0);
        this.planListener = listener;
        // Mode 1 is set only when the mode is still 0, ApolloHawaii.packOptimizeEnable() returns
        // true and the driver source is 10000.
        boolean isDeclaration = driverParams.getSource() == 10000 ? true : false;
        if (this.naviParams.getPackOptimizeMode() == 0 && ApolloHawaii.packOptimizeEnable() && isDeclaration) {
            this.naviParams.setPackOptimizeMode(1);
        }
    }

    @Override
    public void onStart() {
        HWLog.i("req",  "FirstRouteRequester onStart " + this.hashCode());
        planListener.onBeginToSearch();
        NavigationGlobal.GlobalOmega.trackFirstRouteRequest("selfdriving");
    }

    @Override
    public void onRetry(int retryCount) {
        HWLog.i("req",  "FirstRouteRequester onRetry = " + retryCount);
        NavigationGlobal.GlobalOmega.trackFirstRouteRequest("selfdriving");
    }

    @Override
    public void execute() {
        super.execute();
        // Recorded after super.execute() returns, so any onStop reached before then logs its cost
        // against -1.
        startTime = HWSystem.currentTime();
    }

    @Override
    public void onStop(RouteRequestResult result) {
        HWLog.i("req",  "FirstRouteRequester onStop," + result.toString() + "  costTime =" + (HWSystem
                .currentTime() - startTime) + " ,hash = " + this.hashCode());
        SearchRouteResultWrapper wrapper = new SearchRouteResultWrapper.Builder().setRoutes(result.routes).setErrMessage(result.errorCode).setRecommendInfo(result.recommendInfo).build();
        planListener.onFinishToSearch(wrapper);
        // Only exhausted retries with a null or empty route list trigger onRetryFail; the error
        // code is not consulted here.
        if (this.retryCount >= this.getMaxRetryCount() && (result.routes == null || result.routes.size() == 0)) {
            planListener.onRetryFail();
        }
        // Any non-empty route list counts as success whatever errorCode says. An empty result is
        // tracked as a failure unless the code is "90000".
        if (null != result.routes && result.routes.size() > 0) {
            NavigationGlobal.GlobalOmega.trackFirstRouteRequestSuccess(result.errorCode, "selfdriving");
        } else {
            if (!String.valueOf(90000).equals(result.errorCode)) {// 非导航取消
                NavigationGlobal.GlobalOmega.trackFirstRouteRequestFailed("selfdriving", result.errorCode);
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

        // Unlisted codes in 20000–29999 are final; all others, such as 10000 or 50000, are
        // retryable.
        if (errorCode >= 20000 && errorCode < 30000) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected long getRetryDelay(int retryCount) {
        // Backoff by retryCount: 0–1 → 5 s, 2–6 → 10 s, 7–11 → 15 s, 12–16 → 30 s, 17–21 → 60 s,
        // 22–26 → 120 s, then 300 s. For example, retry 20 returns 60000.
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
