/*
 * Reports failed network calls as an analytics event. A successful call with errno 0 is dropped. A
 * successful call with a nonzero errno is recorded with that errno as the type. A failed call is
 * recorded as type 1 for a network exception and as type 2 otherwise, including when the exception
 * is null.
 */
package com.sdk.poibase.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class PoiBaseLibTrack {

    /**
     * 埋点：网络请求
     * @param funcName 方法，用于区分事件
     * @param isSuccess 这次调用是否成功
     * @param returnErrno 返回值，当调用成功，且errno为0时，不记录
     * @param exception 异常对象
     */
    public static void trackNetWorkEvent(String funcName, boolean isSuccess, int returnErrno, Exception exception) {

        if (isSuccess && returnErrno == 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("name", funcName);
        if (isSuccess) {
            params.put("type", returnErrno);
        } else {
            // NetUtils inspects only the exception's cause, so a network exception with no cause
            // is counted as 2.
            params.put("type", NetUtils.isNetException(exception) ? 1 : 2);
        }
        Omega.trackEvent("tech_map_http_res_fail", params);
    }
}
