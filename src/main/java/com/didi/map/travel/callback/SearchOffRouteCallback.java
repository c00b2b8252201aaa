/*
 * Declares the stages of an off-route re-search: a start tagged with a request id, results with
 * plans and map status, a fence event, a timeout and a retry failure.
 */
package com.didi.map.travel.callback;

import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.ArrayList;

public interface SearchOffRouteCallback {

    void onBeginToSearch(int requestId);

    void onFinishToSearch(ArrayList<NavigationPlanDescriptor> planDesriptors, String mapStatus, boolean isSamePlanId);

    void onNavigationFence();

    // 偏航请求超时
    void onOffRouteRequestTimeOut();

    // 偏航重试请求不成功
    void onOffRouteRetryFail();

}
