/*
 * A map location marker that keeps the MyLocationMarker behavior and only supplies this module's
 * drawables for the regular background and picture.
 */
package com.sdk.address.address.widget

import android.content.Context

import com.didi.common.map.Map
import com.didi.sdk.map.common.base.location.MyLocationMarker
import com.sdk.address.R

class MiniBusLocationMarker(context: Context, map: Map?) : MyLocationMarker(context,map) {

    override fun getMapPointLocationRegularBg(): Int {
        return R.drawable.map_point_location_regular_bg
    }

    override fun getMapPointLocationRegularPic(): Int {
        return R.drawable.map_point_location_regular_pic
    }
}
