/*
 * Keeps process-wide navigation state in static fields: feature flags, order, ticket and phone
 * values set through setters that log via HWLog, shared car positions, a bounded queue of recent
 * GPS descriptors, and generated ids. setTraceId and setSessionId hash ddfp, the current time and
 * a random int with MD5 into uppercase hex. gengerateSessionId feeds appendCommonParam, which tags
 * request URLs with fresh ids. The nested GlobalOmega sends route-request analytics built from its
 * own static fields rather than from the outer ones.
 */
package com.didi.navi.outer.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.log.HWLogCallback;
import com.didi.hawaii.log.LoggerInit;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawaii.utils.LoopQueue;
import com.didi.hawaii.utils.MD5;
import com.didi.hawaii.utils.StringUtil;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.wrapper.NavigationWrapperUtil;
import com.didi.util.CrashTryCatcher;
import com.didichuxing.omega.sdk.Omega;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NavigationGlobal {
    private static String mPhoneNum;
    public static long routeId=0;
    public static long lastGpsTime;
    public static long carBindGpsTime;
    public static long carBindPhoneTime;
    public static int carindex=0;

    /**
     * Holds recent GPS descriptors: addPointToLooperQueue fills it and getNowGpsLooperQueue reads
     * it back. It is built with capacity argument 20, the count named in that method's log line.
     */
    private static final LoopQueue<NavigationGpsDescriptor> gpsLooperQueue = new LoopQueue<NavigationGpsDescriptor>(20);

    /**
     * Stays the empty string until setTraceId completes a digest. It is separate from
     * GlobalOmega.traceid.
     */
    private static String traceId="";

    public static String getTraceId() {
        return traceId;
    }

    private static String sessionId = "";

    protected static String routeEventId = "";

    /**
     * Shared mutable position that starts at (0, 0); getCarPos hands out this same object, not a
     * copy.
     */
    public static LatLng carpos = new LatLng(0, 0);
    public static LatLng lastBindPos = new LatLng(0, 0);

    /**
     * Held statically for the life of the process, so lint's StaticFieldLeak warning is suppressed
     * here.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context = null;

    /**
     * Writes straight into NavigationWrapperUtil.navVersion, so the version is kept by that class,
     * not here.
     */
    public static void setNavVersion(int version) {
        HWLog.i("hw", "NavigationGlobal: setNavVersion (" + version + ")");
        NavigationWrapperUtil.navVersion = version;
    }

    public static LatLng getCarPos() {
        return carpos;
    }

    private static String orderId = "";

    private static String driverTicket = "DRIVER_TICKET_PLACEHOLDER";

    private static int navigationStatus = 0;

    private static Map<String, Object> omegaMap = new HashMap<String, Object>();

    private static boolean mIsGuideLineOpen = true;
    private static boolean mDynamicRouteOpen;
    private static boolean mIsGangAoTai = false;

    private static boolean mShowLaneHovGray = true; //是否需要在过了hov或staticLane时将图片变灰

    public static boolean isDynamicRouteOpen() {
        return mDynamicRouteOpen;
    }

    public static void setDynamicRouteOpen(boolean isOpen) {
        HWLog.i("hw", "NavigationGlobal: setDynamicRouteOpen (" + isOpen + ")");
        mDynamicRouteOpen = isOpen;
    }

    /**
     * Passes the number on to LoggerInit as well as keeping it; unlike the other setters, it
     * writes no HWLog line.
     */
    public static void setPhoneNumber(String phoneNum) {
        mPhoneNum = phoneNum;
        LoggerInit.setPhoneNumber(mPhoneNum);
    }

    public static boolean iSGangAoTai() {
        return mIsGangAoTai;
    }

    public static boolean iSGuideLineOpen() {
        return mIsGuideLineOpen;
    }

    public static void setGuideLineOpen(boolean isOpen) {
        HWLog.i("hw", "NavigationGlobal: setGuideLineOpen (" + isOpen + ")");
        mIsGuideLineOpen = isOpen;
    }

    public static void setOrderId(String orderId) {
        HWLog.i("hw", "NavigationGlobal: setOrderId (" + orderId + ")");
        NavigationGlobal.orderId = orderId;
    }

    public static String getOrderId() {
        return orderId;
    }

    /**
     * Null becomes the empty string, and the initial value is non-null, so getDriverTicket never
     * returns null. The log line leaves the ticket value out.
     */
    public static void setDriverTicket(String ticket) {
        HWLog.i("hw", "NavigationGlobal: setDriverTicket ()");
        driverTicket = ticket == null ? "" : ticket;
    }

    public static String getDriverTicket() {
        return driverTicket;
    }

    public static void addPointToLooperQueue(NavigationGpsDescriptor point) {
        gpsLooperQueue.add(point);
    }

    /**
     * Takes the snapshot from LoopQueue.getNowQueue and logs every descriptor's toString joined by
     * commas, with a trailing comma after the last one. It returns that same list.
     */
    public static List<NavigationGpsDescriptor> getNowGpsLooperQueue() {
        List<NavigationGpsDescriptor> list = gpsLooperQueue.getNowQueue();
        StringBuilder sb = new StringBuilder();
        for (NavigationGpsDescriptor desc : list) {
            sb.append(desc.toString());
            sb.append(",");
        }
        HWLog.i("navsdk","20 gps points navsdk cache : "+ sb.toString());
        return list;
    }

    public static void clearLooperQueue() {
        gpsLooperQueue.clear();
    }

    /**
     * The MD5 input is ddfp, then the last six characters of the current time string, then a
     * random int. Math.random() lies in [0, 1), so (x * 9 + 1) * 100000 lies in [100000, 1000000)
     * and the cast always gives six digits; a draw of 0.5 gives 550000. A time string ending in
     * 123456 therefore hashes ddfp + "123456" + "550000". The builder capacity 12 + ddfp.length()
     * fits those two six-character parts.
     */
    public static String gengerateSessionId() {
        String ddfp = MapUtil.getDDFP();
        StringBuilder strBuilder = new StringBuilder(12 + ddfp.length())
                .append(ddfp);
        String currentTimestamp = Long.toString(HWSystem
                .currentTime());
        String timestamp = currentTimestamp
                .substring(currentTimestamp.length() - 6);
        strBuilder.append(timestamp);
        int rand4Bit = (int) ((Math.random() * 9 + 1) * 100000);
        strBuilder.append(rand4Bit);
        return MD5.toMD5(strBuilder.toString());
    }

    /**
     * Returns null for an empty url. Otherwise Uri.Builder adds caller_id, span_id and log_id and
     * encodes them. Three separate gengerateSessionId calls are made, so log_id is two fresh ids
     * joined together, each drawn independently of span_id.
     */
    public static String appendCommonParam(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("caller_id", "android.sdk").appendQueryParameter("span_id", gengerateSessionId()).appendQueryParameter("log_id", gengerateSessionId() + gengerateSessionId());
        url = builder.build().toString();
        return url;
    }


    public static void setTraceId() {
        HWLog.i("hw", "NavigationGlobal: setTraceId ()");
        StringBuilder strBuilder = new StringBuilder();
        String ddfp = MapUtil.getDDFP();
        strBuilder.append(ddfp);
        String timestamp = String.valueOf(HWSystem.currentTime());
        strBuilder.append(timestamp);
        int r = (new Random()).nextInt();
        // Math.abs(Integer.MIN_VALUE) is still negative, so that one draw is replaced by 1 to keep
        // the appended number non-negative.
        r = Math.abs(r);
        if (r < 0) {
            r = 1;
        }
        strBuilder.append(r);
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(strBuilder.toString().getBytes("UTF-8"));
            digesta = alga.digest();
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        }
        strBuilder = new StringBuilder();
        // If MessageDigest threw, the exception went to CrashTryCatcher and traceId keeps its
        // previous value.
        if (digesta == null) {
            return;
        }
        // Each signed byte is lifted to 0..255 and padded to two hex digits: -1 becomes 255 and
        // then "ff", and 10 becomes "0a". A 16-byte MD5 digest therefore yields 32 characters,
        // which are uppercased on assignment.
        for (int index = 0; index < digesta.length; index++) {
            int tmp = digesta[index];
            if (tmp < 0) {
                tmp = 256 + tmp;
            }
            if (tmp < 16) {
                strBuilder.append("0");
            }
            strBuilder.append(Integer.toHexString(tmp));
        }
        traceId = strBuilder.toString().toUpperCase();
    }

    /**
     * Uses the same ddfp + time + random MD5 steps as setTraceId but writes the hex to sessionId.
     * If the digest fails, sessionId is left unchanged.
     */
    public static void setSessionId() {
        HWLog.i("hw", "NavigationGlobal: setSessionId ()");
        StringBuilder strBuilder = new StringBuilder();
        String ddfp = MapUtil.getDDFP();
        strBuilder.append(ddfp);
        String timestamp = String.valueOf(HWSystem.currentTime());
        strBuilder.append(timestamp);
        int r = (new Random()).nextInt();
        r = Math.abs(r);
        strBuilder.append(r);
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(strBuilder.toString().getBytes("UTF-8"));
            digesta = alga.digest();
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        }
        strBuilder = new StringBuilder();
        if (digesta == null) {
            return;
        }
        for (int index = 0; index < digesta.length; index++) {
            int tmp = digesta[index];
            if (tmp < 0) {
                tmp = 256 + tmp;
            }
            if (tmp < 16) {
                strBuilder.append("0");
            }
            strBuilder.append(Integer.toHexString(tmp));
        }
        sessionId = strBuilder.toString().toUpperCase();
    }


    /**
     * routeEventId is protected, so the package or a subclass can set it; this class only reads
     * it.
     */
    public static String getRouteEventId() { return routeEventId; }

    /**
     * 设置导航状态
     *
     * @param status 导航状态
     */
    public static void setNavigationStatus(int status) {
        HWLog.i("hw", "NavigationGlobal: setNavigationStatus (" + status + ")");
        navigationStatus = status;
    }

    public static void setNavigationLogger(HWLogCallback loggerCallback) {
        HWLog.i("hw", "NavigationGlobal: setNavigationLogger (" + loggerCallback + ")");
        HWLog.setCallback(loggerCallback);
    }

    /**
     * Keeps the caller's map object itself, not a copy, so later changes on either side show
     * through getOmegaMap. Passing null makes getOmegaMap return null.
     */
    public static void setOmegaMap(Map<String, Object> map) {
        HWLog.i("hw", "NavigationGlobal: setOmegaMap (" + map + ")");
        omegaMap = map;
    }

    public static Map<String, Object> getOmegaMap() {
        return omegaMap;
    }

    public static boolean isShowLaneHovGray() {
        return mShowLaneHovGray;
    }

    public static String getSDKVersion() {
        return "0.1.8";
    }

    /**
     * Logs the flag and stores nothing, so the call has no other effect here.
     */
    @Deprecated
    public static void setIsSctx(boolean isSctx) {
        HWLog.i("hw", "NavigationGlobal: setIsSctx (" + isSctx + ")");
    }

    /**
     * Builds route-request analytics events from its own static fields. traceid here is not filled
     * by setTraceId.
     */
    public static final class GlobalOmega {

        public static String traceid = "";
        private static String driver_id = "";
        private static String order_id = "";
        private static String scene = "";
        private static String travel_id = "";
        public static String tripId = "";

        /**
         * A non-null scene argument overrides the stored GlobalOmega.scene, and a null one falls
         * back to it. The success and failure methods below follow the same rule and add ret_code
         * or error_code.
         */
        public static void trackFirstRouteRequest(String scene) {
            Map<String, Object> omegaParamMap = new HashMap<String, Object>();
            omegaParamMap.put("driver_id", driver_id);
            omegaParamMap.put("travel_id", travel_id);
            omegaParamMap.put("order_id", order_id);
            if (scene != null) {
                omegaParamMap.put("scene", scene);
            } else {
                omegaParamMap.put("scene", GlobalOmega.scene);
            }
            omegaParamMap.put("traceid", traceid);
            trackEvent("map_nav_route_request", omegaParamMap);
        }

        public static void trackFirstRouteRequestSuccess(String result, String scene) {

            Map<String, Object> omegaParamMap = new HashMap<String, Object>();
            omegaParamMap.put("ret_code", result);
            omegaParamMap.put("driver_id", driver_id);
            omegaParamMap.put("travel_id", travel_id);
            omegaParamMap.put("order_id", order_id);
            if (scene != null) {
                omegaParamMap.put("scene", scene);
            } else {
                omegaParamMap.put("scene", GlobalOmega.scene);
            }
            omegaParamMap.put("traceid", traceid);
            trackEvent("map_nav_route_success", omegaParamMap);
        }

        public static void trackFirstRouteRequestFailed(String scene, String errorCode) {

            Map<String, Object> omegaParamMap = new HashMap<String, Object>();
            omegaParamMap.put("driver_id", driver_id);
            omegaParamMap.put("travel_id", travel_id);
            omegaParamMap.put("order_id", order_id);
            omegaParamMap.put("error_code", errorCode);
            if (scene != null) {
                omegaParamMap.put("scene", scene);
            } else {
                omegaParamMap.put("scene", GlobalOmega.scene);
            }
            omegaParamMap.put("traceid", traceid);
            trackEvent("map_nav_route_fail", omegaParamMap);
        }

        /**
         * Every tracking method ends here with a freshly built map, so all events go through
         * Omega.trackEvent.
         */
        public static void trackEvent(String eventId, Map<String, Object> params) {
            Omega.trackEvent(eventId, params);
        }
    }
}
