/*
 * Small helpers for the POI library. They keep an on/off flag for sending history persisted in
 * PoiStore and format milliseconds as seconds. Two readers of the location SDK turn the last known
 * fix into a base info, and the recent fixes into a JSON array string.
 */
package com.sdk.poibase.util;

import android.content.Context;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.List;

public class PoiBaseLibCommonUtil {
    private static final String TAG = "PoiBaseLibCommonUtil";
    /**
     * Static gate checked before the stored flag; nothing in this class changes it, so the stored
     * value decides.
     */
    private static boolean isAllowSendHistory = true;

    public static boolean isSupportSendHistory(Context context) {
        boolean isSupport = false;
        if (context != null && isAllowSendHistory) {
            // Reads false when the key was never saved.
            isSupport = MapPoiStoreWrapper.getPoiStore(context).getBoolean("map_support_send_history_key", false);
        }
        PoiBaseBamaiLog.d(TAG, "isSupportHistory=" + isSupport);
        return isSupport;
    }

    public static void setSupportSendHistory(Context context, boolean isSupport) {
        if (context != null) {
            PoiBaseBamaiLog.d(TAG, " setSupportSendHistory =" + isSupport);
            MapPoiStoreWrapper.getPoiStore(context).putAndSave("map_support_send_history_key", isSupport);
        }
    }

    /**
     * 时间转换成second(传入是毫秒),保留三位小数
     * @param allTime
     * @return
     */
    public static String translateSecond(long allTime) {
        // Example: 1234 ms gives second 1 and mill 234, producing "1.234"; 1005 pads mill 5 to
        // "005" for "1.005", and 50 gives "0.050".
        long second = allTime / 1000;
        long mill = allTime%1000;

        StringBuilder tim = new StringBuilder();
        tim.append(second);
        tim.append(".");

        // Padding keeps exactly three digits after the point, since mill is 0..999 for
        // non-negative input.
        if (mill < 10) {
            tim.append("00");
        } else if (mill < 100) {
            tim.append("0");
        }

        tim.append(mill);

        return tim.toString();
    }

    /**
     * 构造当前位置
     * @return 当前位置 可空
     */
    public static RpcPoiBaseInfo getLocation(Context context) {
        // No last-known fix gives null; otherwise only latitude and longitude are copied, leaving
        // the other fields at their defaults.
        DIDILocation lastKnownLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        RpcPoiBaseInfo location = null;

        if (lastKnownLocation != null) {
            location = new RpcPoiBaseInfo();
            location.lat = lastKnownLocation.getLatitude();
            location.lng = lastKnownLocation.getLongitude();
        }

        return location;
    }

    public static String getLatestLocation() {
        String loc_extra = "";
        // Requests 10 recent fixes; an empty result leaves the return value as the empty string.
        List<DIDILocation> recentLocations = DIDILocBusinessHelper.getInstance().getRecentLocations(10);
        if (!CollectionUtil.isEmpty(recentLocations)) {
            JsonArray loctionList = new JsonArray();
            for (DIDILocation llocation : recentLocations) {
                JsonObject loct = new JsonObject();
                loct.addProperty("loc_accuracy", llocation.getAccuracy());
                // The provider key is left out when null rather than written as JSON null.
                if (llocation.getProvider() != null) {
                    loct.addProperty("loc_provider", llocation.getProvider());
                }
                loct.addProperty("loc_timestamp", llocation.getTime());
                loct.addProperty("dlng", llocation.getLongitude());
                loct.addProperty("dlat", llocation.getLatitude());
                loctionList.add(loct);
            }
            loc_extra = String.valueOf(loctionList);
        }
        return loc_extra;
    }
}
