/*
 * Static map helpers: rescaling bitmaps drawn for 320 dpi or 480 dpi to the device screen,
 * tracking map events through AppLogUtil, and converting locations or coordinates into
 * NavigationGpsDescriptor. initDensity must run first, since until then both factors stay 1.0 and
 * the adapt methods return bitmaps unchanged.
 */
package com.didi.hawiinav.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.HashMap;
import java.util.Map;

public class HawaiiMapUtils {
    public static int maxZoomLevel = 19;
    // 最佳路线视图能够显示的最小级别
    public static int bestViewMinLevel = ApolloHawaii.use15AsBestViewMinLevel() ? 15 : 16;

    /**
     * 1.0 doubles as the not-yet-computed marker; on a 320 dpi screen fDensityXH is recomputed to
     * 1.0 on each initDensity call.
     */
    private static float fDensityXH = 1.0f;
    private static float fDensityXXH = 1.0f;

    /**
     * Each factor is the source dpi over the device dpi, e.g. on a 640 dpi screen fDensityXH
     * becomes 0.5 and fDensityXXH 0.75; factors that already differ from 1.0 are left unchanged.
     */
    public static void initDensity(Context context) {
        if (fDensityXH == 1.0f) {
            fDensityXH = 320f / context.getResources().getDisplayMetrics().densityDpi;
        }
        if (fDensityXXH == 1.0f) {
            fDensityXXH = 480f / context.getResources().getDisplayMetrics().densityDpi;
        }
    }

    /**
     * Divides each side by the factor and truncates to int, so with fDensityXH 0.5 a 90x40 bitmap
     * becomes 180x80; null, zero-sized or unscaled input is returned as is.
     */
    public static Bitmap adaptFromXhResource(Bitmap bitmap) {
        if (bitmap != null && fDensityXH != 1.0f
                && bitmap.getWidth() > 0
                && bitmap.getHeight() > 0) {
            float widthScale = bitmap.getWidth() / fDensityXH;
            float heightScale = bitmap.getHeight() / fDensityXH;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)widthScale, (int)heightScale, true);
        }
        return bitmap;
    }

    public static Bitmap adaptFromXXhResource(Bitmap bitmap) {
        // Same scaling against 480 dpi but without the positive-size check; with fDensityXXH 0.75
        // a 90x60 bitmap becomes 120x80.
        if (bitmap != null && fDensityXXH != 1.0f) {
            float widthScale = bitmap.getWidth() / fDensityXXH;
            float heightScale = bitmap.getHeight() / fDensityXXH;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)widthScale, (int)heightScale, true);
        }
        return bitmap;
    }

    public static float getDensityXh() {
        return fDensityXH;
    }

    public static float getDensityXxh() {
        return fDensityXXH;
    }

    /**
     * A null eventID falls back to HAWII_PARAMS_OP, a null mapName sends nothing, and map_detail
     * is added only for non-null parames; any Exception or Error is printed and swallowed.
     */
    public static void trackMapEvent(String eventID, String mapName, String parames) {
        String id = eventID;
        if (eventID == null) {
            id = "HAWII_PARAMS_OP";
        }
        String name = mapName;
        if (mapName == null) {
            return;
        }
        try {
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("map_name", name);
            if (parames != null) {
                eventMap.put("map_detail", parames);
            }
            eventMap.put("platform", "Android");
            AppLogUtil.trackEvent(id, eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * A null location yields a descriptor holding only its default values; otherwise the core fix
     * fields are copied one to one.
     */
    public static NavigationGpsDescriptor fromLocation(DIDILocation location) {
        NavigationGpsDescriptor gpsDescriptor = new NavigationGpsDescriptor();
        if (location != null) {
            gpsDescriptor.longitude = location.getLongitude();
            gpsDescriptor.latitude = location.getLatitude();
            gpsDescriptor.time = location.getTime();
            gpsDescriptor.accuracy = location.getAccuracy();
            gpsDescriptor.altitude = location.getAltitude();
            gpsDescriptor.direction = location.getBearing();
            gpsDescriptor.provider = location.getProvider();
            gpsDescriptor.velocity = location.getSpeed();
            gpsDescriptor.localTime = location.getLocalTime();
            gpsDescriptor.source = location.getSource();
            Bundle extraInfo = location.getExtra();
            // Extras are read only when the bundle exists; a missing key reads as -1, as 0 for the
            // VDR confidence, or as an empty string for the strategy.
            if (extraInfo != null) {
                float vdrBearing = extraInfo.getFloat("EXTRA_KEY_FLP_VDR_BEARING", -1);
                float vdrBearingConfidence = extraInfo.getFloat("EXTRA_KEY_FLP_VDR_BEARING_CONFIDENCE", -1);
                int vdrStatus = extraInfo.getInt("EXTRA_KEY_FLP_STATIC_STATUS", -1);
                int flpVdrConfidence = extraInfo.getInt("com.didichuxing.bigdata.dp.locsdk.DIDILocation.EXTRA_KEY_FLP_VDR_CONFIDENCE_4USE",
                        0);

                gpsDescriptor.flpPoint = extraInfo.getString("EXTRA_KEY_FLP_STRATEGY", "");
                gpsDescriptor.satellitesNum = extraInfo.getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", -1);
                gpsDescriptor.setFlpBearing(vdrBearing);
                gpsDescriptor.setFlpConfidence(vdrBearingConfidence);
                gpsDescriptor.setFlpStatus(vdrStatus);
                gpsDescriptor.setFlpVdrConfidence(flpVdrConfidence);
            }
        }
        return gpsDescriptor;
    }

    /**
     * Copies only latitude and longitude; a null LatLng gives a default descriptor.
     */
    public static NavigationGpsDescriptor fromLatLng(LatLng route) {
        NavigationGpsDescriptor gpsDescriptor = new NavigationGpsDescriptor();
        if (route != null) {
            gpsDescriptor.longitude = route.longitude;
            gpsDescriptor.latitude = route.latitude;
        }
        return gpsDescriptor;
    }
}
