/*
 * Callback contract for address list items: reports an emptied adapter, selection of a recommended
 * or searched POI with its position and sub-index, history clearing, item deletion and
 * record-switch toggles.
 */
package com.sdk.address.address.bottom

import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

interface OnItemActionListener {
    fun onItemListEmpty(adapterIndex: Int)

    /**
     *
     * @param isRec，是否是推荐，
     */
    fun onItemSelected(isRec: Boolean, address: RpcPoi?, trackParameterForChild: RpcRecSug.TrackParameterForChild?
                       , position: Int, subIndex: Int)

    fun onClearHistoryClicked()
    fun onItemDeleted(address: RpcPoi?)

    fun onSearchRecordSwitched(searchRecordSwitchView: SearchRecordSwitchView?)
}
