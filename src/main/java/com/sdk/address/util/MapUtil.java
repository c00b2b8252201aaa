/*
 * Maps a map vendor to the type and coordinate-system strings used by the address code, and builds
 * the default main-page map padding, which reserves space only at the bottom.
 */
package com.sdk.address.util;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.Padding;

public class MapUtil {
    /**
     * Each listed vendor gets its own short code and any other vendor gets an empty string; a null
     * vendor throws, because switching on a null enum does.
     */
    public static String convert2MapType(MapVendor mapVendor) {
        String mapType;
        switch (mapVendor) {
            case GOOGLE:
                mapType = "gmap";
                break;
            case AMAP:
                mapType = "amap";
                break;
            case DIDI:
                mapType = "dmap";
                break;
            case TENCENT:
                mapType = "tmap";
                break;
            default:
                mapType = "";
                break;
        }
        return mapType;
    }

    public static String convert2CooradinateType(MapVendor mapVendor) {
        // A null vendor falls into the GCJ-02 branch.
        return (mapVendor == MapVendor.GOOGLE) ? "wgs84" : "gcj02";
    }

    public static Padding getMainPageDefaultPadding(Context context) {
        // Without a context the dp value cannot be converted, so a fixed 1000 is used in place of
        // 380 dp passed through UiUtils.dip2px.
        if (null == context) {
            return new Padding(0, 0, 0, 1000);
        }
        return new Padding(0, 0, 0, UiUtils.dip2px(context,380f));
    }
}
