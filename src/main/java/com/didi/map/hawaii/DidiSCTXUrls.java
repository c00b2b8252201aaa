/*
 * Builds the request URLs for the navigation route and traffic services. Most URLs are static
 * constants fixed when the class loads. The traffic URL getter instead goes through assembleUrl,
 * so it is rebuilt on every call and follows the debug toggle.
 */
package com.didi.map.hawaii;

import android.text.TextUtils;

import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didichuxing.apollo.sdk.IToggle;

public class DidiSCTXUrls {
    private static String DidiUrl = "https://api.map.example";

    /**
     * When the debug toggle allows it, the test host is used, with the configured IP inserted as a
     * path segment if one is set; otherwise DidiUrl is used. The query path is then appended.
     */
    private static String assembleUrl(String queryPath) {
        IToggle debugUrlToggle = HawaiiApolloTools.getDebugUrlCfgToggle();
        if (null != debugUrlToggle && debugUrlToggle.allow()) {
            String ip = HawaiiApolloTools.getSctxDebugUrlIp(debugUrlToggle);
            if (TextUtils.isEmpty(ip)) {
                return "https://testapi.map.example" + queryPath;
            }
            return "https://testapi.map.example/"+ ip + queryPath;
        } else {
            return DidiUrl + queryPath;
        }
    }

    private static final String SCTX_QUERY_PATH_PREFIX = "/navi/v1/";

    /**
     * Read once, when the class is initialised.
     */
    public static final String DidiSctxVersion = NavigationGlobal.getSDKVersion();

    //driver
    //司机接驾单
    public static final String DidiDriverRouteRequestUrl = DidiUrl + SCTX_QUERY_PATH_PREFIX + "driver/orderroute/";
    //与HD算的是同一条路
    public static final String DidiSameRouteRequestUrl = DidiUrl + SCTX_QUERY_PATH_PREFIX + "driver/orderroute/consistency/";
    //乘客单
    public static final String DidiPassengerRouteRequestUrl = DidiUrl + SCTX_QUERY_PATH_PREFIX + "passenger/orderroute/";
    //交通事件Url
    public static String getDidiPassengerTrafficUrl() { return assembleUrl(SCTX_QUERY_PATH_PREFIX +"traffic/"); }
    /**
     * Fixed at class load, so unlike getDidiPassengerTrafficUrl it ignores the debug toggle.
     */
    public static final String DidiPassengerTrafficUrl = DidiUrl + SCTX_QUERY_PATH_PREFIX +"traffic/";
    //route
    public static final String DidiRouteUrl = DidiUrl + SCTX_QUERY_PATH_PREFIX +"driver/didiroute/";
}
