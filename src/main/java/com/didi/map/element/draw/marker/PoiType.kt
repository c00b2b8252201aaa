/*
 * Lists the kinds of mini-bus points, each with its dot drawable and marker z-index.
 */
package com.didi.map.element.draw.marker

import com.didi.map.element.draw.R

enum class PoiType(val resId: Int, val zIndex: Int) {
    // 同步点
    SyncStationPoi(R.drawable.minibus_pin_sync_start_dot, 60),

    // 站点
    StationPoi(R.drawable.minibus_pin_bottom_dot, 60),

    // 终点
    EndPoi(R.drawable.minibus_pin_end_dot, 70),
}
