/*
 * Static accessors for remote feature toggles. Each method reads one named toggle and reports
 * whether it is enabled. getSctxDebugUrlIp also reads an experiment parameter.
 */
package com.didi.map.hawaii;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class HawaiiApolloTools {

    public static boolean isEraseRouteWhenCarPoolDownGrade() {
        //true，清除路线
        return Apollo.getToggle("android_carpool_sctx_erase_route_toggle").allow();
    }

    public static boolean isUploadOmega() {
        return Apollo.getToggle("sctx_count_upload").allow();
    }

    public static IToggle getDebugUrlCfgToggle() {
        return Apollo.getToggle("android_sctx_debug_url_setting_toggle");
    }

    /**
     * Returns an empty string for a null or disabled toggle. Otherwise it returns the
     * "test_url_ip" parameter, defaulting to empty. DidiSCTXUrls treats an empty value as "use the
     * bare test host".
     */
    public static String getSctxDebugUrlIp(IToggle debugUrlToggle) {
        if (null == debugUrlToggle) {
            return "";
        }
        if (debugUrlToggle.allow()) {
            String ip = debugUrlToggle.getExperiment().getParam("test_url_ip", "");
            return ip;
        } else {
            return "";
        }
    }

    public static boolean isShowTrafficLight() {
        boolean isShowTrafficLight = Apollo.getToggle("android_psg_sctx_route_traffic_light_toogle").allow();
        return isShowTrafficLight;
    }

    public static boolean isShowTrafficEvent() {
        boolean isShowTrafficEvent = Apollo.getToggle("android_passenger_show_traffic_event_in_sctx").allow();
        return isShowTrafficEvent;
    }

}
