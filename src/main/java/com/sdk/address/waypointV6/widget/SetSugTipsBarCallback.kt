/*
 * Function object that takes a nullable Boolean and reports a suggestion tips bar exposure through
 * SearchConfirmTrack, using the container's select param and a search id.
 */
package com.sdk.address.waypointV6.widget

import com.sdk.address.address.confirm.search.util.SearchConfirmTrack

internal class SetSugTipsBarCallback(
    private val container: WayPointBottomAddressListContainerV6,
    private val searchId: String?
) : (Boolean?) -> Unit {
    override fun invoke(b: Boolean?) {
        // Both searchId and b must be non-null here, since !! throws otherwise, and
        // container.mPoiSelectParam must already be assigned.
        SearchConfirmTrack.track_map_wyc_sug_tipsbar_sw(
            container.mPoiSelectParam,
            searchId!!,
            b!!
        )
    }
}
