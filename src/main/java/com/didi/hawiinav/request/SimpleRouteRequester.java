/*
 * Plain route request tagged with event type 4, whose start, retry and stop hooks do nothing and
 * which allows zero retries.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;

public class SimpleRouteRequester extends RouteRequester{

    public SimpleRouteRequester(DriverParams driverParams, RequestConfig requestConfig) {
        super(driverParams, requestConfig);
        this.naviParams.setEventType(4);
    }

    @Override
    void onStart() {

    }

    @Override
    void onRetry(int retryCount) {

    }

    @Override
    void onStop(RouteRequestResult result) {

    }

    @Override
    boolean isRetryableError(int errorCode) {
        // Every error code is treated as final.
        return false;
    }

    @Override
    public int getMaxRetryCount() {
        return 0;
    }
}
