/*
 * Holds the context, order id, version flag and parking-line parameters that the parking-area
 * trackers read to fill event fields.
 */
package com.didi.map.element.draw.model;

import android.content.Context;

import com.sdk.poibase.model.parkline.ParkLineParam;

public class MapElementDrawInputConfig {
    public Context mContext;
    public boolean isV6XMin = false; // 是否是6.0|6.5（目前用途：埋点）
    public String orderId;
    public ParkLineParam parkLineParam;
}
