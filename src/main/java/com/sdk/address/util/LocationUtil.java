/*
 * Reads the location SDK's last known fix and converts it to a map LatLng, with a fixed coordinate
 * as an alternative default position.
 */
package com.sdk.address.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LocationUtil {

    public static LatLng getLocationLatLng(Context context) {
        LatLng latLng = null;
        // Returns null when context is null or no last known location exists, so callers must
        // handle null.
        if (context != null) {
            DIDILocation location = DIDILocationManager
                    .getInstance(context).getLastKnownLocation();
            if (location != null) {
                latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
            }
        }
        return latLng;
    }

    /**
     * 默认的北京的固定区域的地址显示
     */
    public static LatLng getBeijingDefaultPosition() {
        return new LatLng(40.067439, 116.274998);
    }
}
