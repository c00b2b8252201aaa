/*
 * Sends two analytics events for the terminal-selection panel through Omega.trackEvent, each from
 * a fresh map holding the terminal name.
 */
package com.sdk.address.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * 机场场景专用
 *
 */
public class AirPortTrack {

    /**
     * 航站楼面板关闭点击
     */
    public static void trackAirportCloseCk(boolean isAuto, String terminalName) {
        Map<String, Object> params = new HashMap<>();
        params.put("terminal", terminalName);
        // isAuto true is reported as "1", false as "2".
        params.put("ck_type", isAuto ? "1" : "2");
        Omega.trackEvent("wyc_toplane_terminalclose_ck", params);
    }

    /**
     * 航站楼确定按钮点击
     */
    public static void trackAirportConfirmCk(String terminalName) {
        Map<String, Object> params = new HashMap<>();
        params.put("terminal", terminalName);
        Omega.trackEvent("wyc_toplane_terminalsure_ck", params);
    }
}
