/*
 * Routes user actions from the bottom address lists back into the owning BottomAddressRvContainer.
 * A selection is first logged through the tracker that matches the container's poiSelectType. It
 * is then handed to the presenter (common-address save or geocode), sent to the container for POI
 * detail, or passed straight to addressSelectedListener. Each selection that passes the null
 * checks is also recorded through poiBaseApi. Deleting an item, clearing history behind a
 * confirmation dialog and flipping the search-record switch are forwarded to the presenter, and a
 * list that becomes empty hides or relabels its section. Selection, deletion and clear-history do
 * nothing until the container's poiSelectParam is set.
 */
package com.sdk.address.address.bottom

import android.view.View
import com.didi.sdk.view.dialog.AlertDialogFragment
import com.sdk.address.R
import com.sdk.address.address.confirm.search.DestinationConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * Holds no state of its own, so every call reads the container's current fields, including changes
 * made after this listener was built.
 */
internal class BottomAddressItemActionListener(private val container: BottomAddressRvContainer) :
    OnItemActionListener {

    /**
     * columnPosition and rowPosition are used only for tracking. Sug tracking gets both plus the
     * current query, while rec tracking gets only the column.
     */
    override fun onItemSelected(isRec: Boolean, poi: RpcPoi?, trackParameter: RpcRecSug.TrackParameterForChild?, columnPosition: Int, rowPosition: Int) {
        val rpcPoi = poi ?: return
        val poiAddressParam = container.poiSelectParam ?: return
        // Milliseconds from when rec results were last shown to this click. For example, shown at
        // 10000 and clicked at 12500 gives 2500, which is sent with the click event.
        val clickTime = System.currentTimeMillis() - container.recResultLastDisplayTime
        when (container.poiSelectType) {
            PoiSelectType.POI_SELECT -> {
                // A channel entry closes the host activity, but execution continues past finish(),
                // so the click is still tracked and resolved below.
                if ("channel" == rpcPoi.base_info.type) {
                    val url = rpcPoi.extend_info?.jumpInfo?.url
                    if (!url.isNullOrEmpty() && container.poiSelectParam != null) {
                    }
                    container.hostActivity?.finish()
                }
                if (isRec) {
                    PoiSelectorAddressTrack.trackRecAddressListCk(poiAddressParam, columnPosition, clickTime, rpcPoi)
                } else {
                    PoiSelectorAddressTrack.trackSugAddressListCk(poiAddressParam, columnPosition, rowPosition, clickTime, poiAddressParam.query, rpcPoi)
                }

                // A POI flagged complete is not geocoded. Address types 3 and 4 are saved through
                // setCommonAddress, and other types fetch detail. Otherwise, including when
                // trackParameter is null, the presenter geocodes the POI.
                if (trackParameter != null && trackParameter.is_complete_poi) {
                    if (poiAddressParam.addressType == 3 || poiAddressParam.addressType == 4) {
                        container.bottomAddressPresenter?.setCommonAddress(poiAddressParam, rpcPoi)
                    } else {
                        container.doRecGetPoiDetail(isRec, rpcPoi, trackParameter)
                    }
                } else {
                    container.bottomAddressPresenter?.getGeocodeResult(poiAddressParam, rpcPoi)
                }
            }

            PoiSelectType.WAY_POINT -> {
                if ("channel" == rpcPoi.base_info.type) {
                    val url = rpcPoi.extend_info?.jumpInfo?.url
                    if (!url.isNullOrEmpty() && container.poiSelectParam != null) {
                    }
                    container.hostActivity?.finish()
                }
                if (isRec) {
                    WayPointTrackV6.trackRecAddressListCk(poiAddressParam, columnPosition, clickTime, rpcPoi)
                } else {
                    WayPointTrackV6.trackSugAddressListCk(poiAddressParam, columnPosition, rowPosition, clickTime, poiAddressParam.query, rpcPoi)
                }
                // Unlike POI_SELECT, waypoints always go to doRecGetPoiDetail, even when
                // trackParameter is null or incomplete.
                container.doRecGetPoiDetail(isRec, rpcPoi, trackParameter)
            }

            PoiSelectType.DEPARTURE_CONFIRM -> {
                if (isRec) {
                    DepartureConfirmTrack.trackRecAddressListCk(poiAddressParam, columnPosition, clickTime, rpcPoi)
                } else {
                    DepartureConfirmTrack.trackSugAddressListCk(poiAddressParam, columnPosition, rowPosition, clickTime, poiAddressParam.query, rpcPoi)
                }
                // Departure confirm and report skip presenter lookups and hand the POI as given to
                // the listener.
                container.addressSelectedListener?.onAddressSelected(rpcPoi, isRec)
            }

            PoiSelectType.DESTINATION_CONFIRM -> {
                if (isRec) {
                    DestinationConfirmTrack.trackRecAddressListCk(poiAddressParam, columnPosition, clickTime, rpcPoi)
                } else {
                    DestinationConfirmTrack.trackSugAddressListCk(poiAddressParam, columnPosition, rowPosition, clickTime, poiAddressParam.query, rpcPoi)
                }

                if (trackParameter != null && trackParameter.is_complete_poi) {
                    if (poiAddressParam.addressType == 3 || poiAddressParam.addressType == 4) {
                        container.bottomAddressPresenter?.setCommonAddress(poiAddressParam, rpcPoi)
                    } else {
                        container.doRecGetPoiDetail(isRec, rpcPoi, trackParameter)
                    }
                } else {
                    container.bottomAddressPresenter?.getGeocodeResult(poiAddressParam, rpcPoi)
                }
            }

            PoiSelectType.REPORT_POI -> {
                if (isRec) {
                    PoiSelectorAddressTrack.trackRecAddressListCk(poiAddressParam, columnPosition, clickTime, rpcPoi)
                } else {
                    PoiSelectorAddressTrack.trackSugAddressListCk(poiAddressParam, columnPosition, rowPosition, clickTime, poiAddressParam.query, rpcPoi)
                }
                container.addressSelectedListener?.onAddressSelected(rpcPoi, isRec)
            }

            else -> Unit
        }
        // Runs for every select type, including ones matched by no branch, once both poi and
        // poiSelectParam are non-null.
        container.poiBaseApi?.recordClickPoi(poiAddressParam, rpcPoi, null)
    }

    /**
     * Does nothing when either poiSelectParam or poi is null.
     */
    override fun onItemDeleted(poi: RpcPoi?) {
        val poiAddressParam = container.poiSelectParam ?: return
        val rpcPoi = poi ?: return
        container.bottomAddressPresenter?.poiDelete(poiAddressParam, rpcPoi)
    }

    override fun onClearHistoryClicked() {
        val poiAddressParam = container.poiSelectParam ?: return
        // Departure wording is used for DEPARTURE_CONFIRM and for POI_SELECT with addressType 1.
        // Every other case gets destination wording.
        val msgDestination = if (container.poiSelectType == PoiSelectType.DEPARTURE_CONFIRM ||
            (container.poiSelectType == PoiSelectType.POI_SELECT && poiAddressParam.addressType == 1)
        ) {
            container.context.getString(R.string.search_record_clear_history_departure_tips)
        } else {
            container.context.getString(R.string.search_record_clear_history_destination_tips)
        }
        val clearHistoryDialog = AlertDialogFragment.Builder(container.context)
            .setTitle(container.context.getString(R.string.search_record_clear_history_title))
            .setMessage(msgDestination)
            .setNegativeButton(container.context.getString(R.string.search_record_clear_history_cancel_msg), object : AlertDialogFragment.OnClickListener {
                override fun onClick(fragment: AlertDialogFragment, which: View?) {
                    fragment.dismiss()
                }
            })
            .setPositiveButton(R.string.search_record_clear_history_ok_msg, object : AlertDialogFragment.OnClickListener {
                override fun onClick(fragment: AlertDialogFragment, which: View?) {
                    fragment.dismiss()
                    // History is cleared both in the presenter and in the container's list only on
                    // confirm. Cancel just dismisses the dialog, and the dialog cannot be
                    // dismissed any other way.
                    container.bottomAddressPresenter?.clearHistory(poiAddressParam)
                    container.clearHistoryPoi()
                }
            })
            .setCancelable(false)
            .create()
        // The dialog is built before this check, so with no fragmentManager it is created but
        // never shown.
        val fragmentManager = container.fragmentManager ?: return
        clearHistoryDialog.show(fragmentManager, "search_record_clear_history_tag")
    }

    override fun onSearchRecordSwitched(searchRecordSwitchView: SearchRecordSwitchView?) {
        searchRecordSwitchView ?: return
        // The switch is flipped in the view before the update call, and the view itself is passed
        // to batchUpdateRecInfoSync with the new state. Unlike the other handlers, poiSelectParam
        // may be null here.
        val isChecked = !searchRecordSwitchView.isOpen
        searchRecordSwitchView.setSwitchBtn(isChecked)
        val poiAddressParam = container.poiSelectParam
        container.bottomAddressPresenter?.batchUpdateRecInfoSync(poiAddressParam, isChecked, searchRecordSwitchView)
    }

    /**
     * adapterIndex 1 means the first list and 2 the last, and other values change nothing. A
     * history section whose search-record row is visible stays on screen, with clear hidden and
     * the no-result note shown. Any other emptied section is set to GONE.
     */
    override fun onItemListEmpty(adapterIndex: Int) {
        if (adapterIndex == 1) {
            if (container.isHistoryType(container.firstRvHeader.getTitleType())) {
                if (container.firstRvHeader.getSearchRecordVisible()) {
                    container.firstRvHeader.setClearVisible(false)
                    container.firstRvHeader.setNoResultVisible(true)
                } else {
                    container.firstRvLayout.visibility = View.GONE
                }
            } else {
                container.firstRvLayout.visibility = View.GONE
            }
        }
        if (adapterIndex == 2) {
            if (container.isHistoryType(container.lastRvHeader.getTitleType())) {
                if (container.lastRvHeader.getSearchRecordVisible()) {
                    container.lastRvHeader.setClearVisible(false)
                    container.lastRvHeader.setNoResultVisible(true)
                } else {
                    container.lastRvLayout.visibility = View.GONE
                }
            } else {
                container.lastRvLayout.visibility = View.GONE
            }
        }
    }

}
