/*
 * Times one draw-route request and reports it as a single Omega event with the index, route id,
 * both timestamps, their difference, the result as 1 or 0, and the code.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.utils.HWSystem;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class DrawRouteTracker {

    private long triggerTime;
    private long receiveTime;
    private long diffTime;
    private int index;

    public void startDrawRoute(int idx) {

        index = idx;
        triggerTime = HWSystem.currentTime();
    }

    /**
     * Must follow startDrawRoute; otherwise triggerTime is 0 or left over from an earlier request,
     * and diff_time is measured from that value.
     */
    public void finishDrawRoute(String routId, boolean result, String code) {

        receiveTime = HWSystem.currentTime();
        diffTime = receiveTime - triggerTime;

        trackDrawRoute(routId, result, code);
    }

    private void trackDrawRoute(String routId, boolean result, String code) {

        HashMap<String, Object> map = new HashMap();
        map.put("idx", index);
        map.put("routid", routId);
        map.put("trigger_time", triggerTime);
        map.put("receive_time", receiveTime);
        map.put("diff_time", diffTime);
        int resultValue = result ? 1 : 0;
        map.put("result", resultValue);
        map.put("code", code);
        Omega.trackEvent("pub_map_navi_yaw_drawroute_bt", map);

    }
}
