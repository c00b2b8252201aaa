/*
 * Carries out the one-shot focus request posted after the header view loads its rows. It focuses
 * the requested row or the first empty editable row, and asks the listener for an address query
 * when no row holds focus. It then shows the keyboard and clears the requested index.
 */
package com.sdk.address.waypointV6.widget

internal class SetFocusRunnable(private val adapter: WayPointCityAndAddressAdapter,
                       private val headerView: WayPointHeaderViewV6
) : Runnable {
    override fun run() {
        if (headerView.mPoiSelectParam.forceWayPointFocusIndex > 0) {
            //没有空白项时聚焦到指定位置，否则聚焦第一个空白项
            if (headerView.getFirstEmptyChildIndex() == -1 && adapter.itemCount > 0) {
                // The requested index is one-based and clamped: with 2 rows, a request of 3
                // becomes position 2, clamped to 1, the last row.
                headerView.mWayPointContainerRV.findViewHolderForAdapterPosition(
                    (headerView.mPoiSelectParam.forceWayPointFocusIndex - 1).coerceIn(0,
                        adapter.itemCount - 1))?.let {
                    (it as WayPointCityAndAddressHolder).setAddressEditFocus()

                }
            } else {
                if (headerView.getFirstEmptyChildIndex() != -1 && adapter.itemCount > 0) {
                    headerView.mWayPointContainerRV.findViewHolderForAdapterPosition(
                        headerView.getFirstEmptyChildIndex().coerceIn(0, adapter.itemCount - 1))?.let {
                        (it as WayPointCityAndAddressHolder).setAddressEditFocus()
                    }
                }
            }
        } else {
            headerView.setFocusInFirstEmptyItem(true)
        }

        if (headerView.containerAdapter != null) {
            if (headerView.containerAdapter?.currentFocusCityAddressItem
                == null) {
                headerView.containerAdapter?.headerViewListener
                    ?.onQueryAddress(2,
                        headerView.mPoiSelectParam, "")

            }
        }
        headerView.showKeyboard()
        // Reset so that a later refresh without a new request falls back to focusing the first
        // empty row.
        headerView.mPoiSelectParam.forceWayPointFocusIndex = 0
    }
}
