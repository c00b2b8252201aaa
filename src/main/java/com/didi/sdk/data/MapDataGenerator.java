/*
 * Gives callers the map type for a given Context.
 */
package com.didi.sdk.data;

import android.content.Context;

/**
 * 地图数据。
 */
public interface MapDataGenerator {

    String getMapType(Context context);
}
