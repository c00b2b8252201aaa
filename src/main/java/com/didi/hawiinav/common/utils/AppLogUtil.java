package com.didi.hawiinav.common.utils;

import com.didi.hawaii.log.HWLog;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation logs and tracking events: writes to HWLog and reports to Omega.
 */
public class AppLogUtil {
    private static final String TAG = "nv";

    public static void log(String msg) {
        HWLog.i(TAG, msg);
    }

    public static void logError(String msg) {
        HWLog.e(TAG, msg);
    }

    public static void trackEvent(String eventId) {
        Omega.trackEvent(eventId);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Omega.trackEvent(eventId, attrs);
    }

    public static void reportError(String msg) {
        HWLog.e(TAG, msg);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("msg", msg);
        Omega.trackEvent("hawaii_navi_error", attrs);
    }

    /** Reports eta (seconds) and eda (meters) when either is not positive. */
    public static void checkEtaEda(int eta, int eda, String eventId) {
        if (eta <= 0 || eda <= 0) {
            trackEtaEda(eta, eda, eventId);
        }
    }

    public static void trackEtaEda(int eta, int eda, String eventId) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("eta", eta);
        attrs.put("eda", eda);
        Omega.trackEvent(eventId, attrs);
    }

    public static void trackRouteRequestCost(String tripId, long cost, int type) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("trip_id", tripId);
        attrs.put("cost", cost);
        attrs.put("type", type);
        Omega.trackEvent("hawaii_route_request_cost", attrs);
    }

    public static void trackNetRequestMap(int eventType, String requestMap) {
        reportSeqData(eventType, requestMap);
    }

    public static void reportSeqData(int eventType, String seqData) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("event_type", eventType);
        attrs.put("seq", seqData);
        Omega.trackEvent("hawaii_net_seq", attrs);
    }

    public static void reportWayOutRejected() {
        Omega.trackEvent("hawaii_wayout_rejected");
    }

    public static void logOffRouteTimeoutStart() {
        HWLog.i(TAG, "off route timeout start");
    }

    public static void logOffRouteTimeoutEnd() {
        HWLog.i(TAG, "off route timeout end");
    }

    public static void trackOffRouteTimeout() {
        Omega.trackEvent("hawaii_off_route_timeout");
    }

    public static void trackOffRouteTimeoutFinish() {
        Omega.trackEvent("hawaii_off_route_timeout_finish");
    }

    public static void trackRerouteResult() {
        Omega.trackEvent("hawaii_reroute_rejected");
    }

    public static void logTrafficUpdateError() {
        HWLog.e(TAG, "traffic update error");
    }
}
