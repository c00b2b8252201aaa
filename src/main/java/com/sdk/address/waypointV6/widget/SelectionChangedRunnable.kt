/*
 * Runs after a drag is released: redraws every row, then 50 ms later focuses the first empty
 * editable row without falling back to any other row.
 */
package com.sdk.address.waypointV6.widget

import com.didi.sdk.util.UiThreadHandler

internal class SelectionChangedRunnable(private val callback: WayPointItemTouchCallback) : Runnable {
    override fun run() {
        val adapter = callback.headerView.containerAdapter
        adapter?.notifyDataSetChanged()

        UiThreadHandler.postDelayed({
            callback.headerView.setFocusInFirstEmptyItem(false)
        }, 50)
    }
}
