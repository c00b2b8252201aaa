/*
 * Tells the adapter's header view listener that a waypoint row was added.
 */
package com.sdk.address.waypointV6.widget

internal class AddWayPointRunnable(val adapter: WayPointCityAndAddressAdapter) : Runnable {
    override fun run() {
        adapter.headerViewListener?.onWayPointViewAdd()

    }
}
