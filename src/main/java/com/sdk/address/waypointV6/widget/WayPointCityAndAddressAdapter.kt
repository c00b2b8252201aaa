/*
 * Backs a RecyclerView of way-point rows from a list of WayPointDataPair entries, where each row
 * has a city field and an address field. setData fills the list and stores the shared
 * PoiSelectParam, and rows are not bound until that param exists. Each bind attaches focus and
 * edit listeners to the row. These record the row as the focused one, copy its target address into
 * the param, and forward queries and city/address switching to headerViewListener. Adding or
 * deleting a row clears focus first, changes the list in place, rebinds, and tells the header
 * after a 50 ms delay.
 */
package com.sdk.address.waypointV6.widget

import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.waypointV6.listener.CityAndAddressHolderListener
import com.sdk.address.waypointV6.listener.WayPointHeaderListener
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair

class WayPointCityAndAddressAdapter : RecyclerView.Adapter<WayPointCityAndAddressHolder>() {
    val wayPointDataPairList = arrayListOf<WayPointDataPair>()
    /**
     * Row whose city or address field last gained focus. The focus listeners set it and
     * releaseCurrFocus clears it; it decides whether an address focus counts as choosing a new
     * row.
     */
    var currentFocusCityAddressItem: WayPointCityAndAddressHolder? = null
    var headerViewListener: WayPointHeaderListener? = null
    var param: PoiSelectParam<*, *>? = null
    var isShowCompleteBtn = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WayPointCityAndAddressHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.way_point_search_city_and_address_holder, parent, false)
        return WayPointCityAndAddressHolder(view)
    }

    override fun getItemCount(): Int {
        return wayPointDataPairList.size
    }

    override fun onBindViewHolder(holder: WayPointCityAndAddressHolder, position: Int) {
        // Without a param the bind returns before any listener is attached, so the recycled holder
        // keeps its previous content and listeners.
        val param = param ?: return
        holder.setCompleteBtnShowed(isShowCompleteBtn)
        holder.bind(wayPointDataPairList, position, param)
        holder.setCityAndAddressHolderListener(cityAndAddressHolderListener)

        // Listeners are reassigned on every bind because holders are reused for different
        // positions.
        holder.getSearchCityEditTextErasable().onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    currentFocusCityAddressItem = holder
                    headerViewListener?.onCityEditGetFocus(true, holder.getSearchCityEditTextErasable())
                    headerViewListener?.onShowCityAndHideAddress()
                } else {
                    holder.changeCityDisplayMode()
                }
            }

        holder.getSearchAddressEditTextErasable()
            .onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                var isAddressItemChoose = false
                // This is true only when focus comes from no row or from another row. Refocusing
                // the same row's address skips the select-all and the empty-keyword query.
                if (currentFocusCityAddressItem == null || currentFocusCityAddressItem != holder) {
                    isAddressItemChoose = true
                }
                currentFocusCityAddressItem = holder
                // When the row has a target address, it becomes the param's search target, city id
                // and way-point destination before any query is sent.
                holder.getSearchTargetAddress()?.let { addr ->
                    this@WayPointCityAndAddressAdapter.param?.searchTargetAddress = addr
                    this@WayPointCityAndAddressAdapter.param?.city_id = addr.city_id
                    this@WayPointCityAndAddressAdapter.param?.wayPointDestPoi = addr
                }
                val editText = holder.getSearchAddressEditTextErasable().text
                holder.getSearchAddressEditTextErasable().setClearIconVisible(!TextUtils.isEmpty(editText))
                if (isAddressItemChoose) {
                    // Selection runs 50 ms after focus, and an address query with an empty keyword
                    // is then issued for this row's addressType.
                    holder.getSearchAddressEditTextErasable().postDelayed({
                        holder.getSearchAddressEditTextErasable().selectAll()
                    }, 50L)
                    headerViewListener?.onQueryAddress(holder.dataPair.addressType, param, "")
                }
                headerViewListener?.onHideCityAndShowAddress()
            } else {
                holder.getSearchAddressEditTextErasable().setClearIconVisible(false)
                holder.setRpcPoi(holder.dataPair.originRpcPoi, holder.dataPair.op, holder.dataPair.rpcPoi)
            }
        }

        holder.getSearchAddressEditTextErasable().setEditTextActionListener(object : EditTextActionListener {
            override fun onDrawableVisibleChanged(isVisible: Boolean) {
            }

            override fun onClear() {
                val editText = holder.getSearchAddressEditTextErasable().text
                WayPointTrackV6.trackAddressClearClick(this@WayPointCityAndAddressAdapter.param, editText.toString())
            }

        })

        holder.getMButtonWayPointAdd().setOnClickListener {
            releaseCurrFocus()
            WayPointTrackV6.trackWayPointAddCk()
            val wayPointDataPair = WayPointDataPair()
            wayPointDataPair.addressType = 5
            // The new stop copies the city of the last entry. last() needs a non-empty list, which
            // holds here because the click comes from a bound row.
            wayPointDataPair.rpcCity = wayPointDataPairList.last().rpcCity
            // With one row the new stop is inserted before it. Otherwise it goes at index 1, so
            // [A, B] becomes [A, new, B].
            if (itemCount == 1) {
                wayPointDataPairList.add(0, wayPointDataPair)
            } else {
                wayPointDataPairList.add(1, wayPointDataPair)
            }
            // Inserting shifts every later position, so all rows are rebound rather than notifying
            // a single insert.
            notifyDataSetChanged()
            holder.itemView.postDelayed({
                headerViewListener?.onWayPointViewAdd()
            }, 50L)


        }
    }

    /**
     * Replaces the whole list. Null data leaves it empty, but the param is still stored and the
     * view refreshed.
     */
    fun setData(data: ArrayList<WayPointDataPair>?, param: PoiSelectParam<*, *>) {
        this.wayPointDataPairList.clear()
        if (data != null) {
            // A single entry gets a preceding slot carrying the city of its poi
            if (param.addressType == 5 && data.size == 1) {
                val wayPointDataPair = WayPointDataPair()
                wayPointDataPair.addressType = 5
                wayPointDataPair.rpcCity = PoiSelectUtils.getRpcCityFromBaseInfor(data.last().rpcPoi?.base_info)
                // The slot is inserted into the caller's list itself, not only into this adapter's
                // copy.
                data.add(0, wayPointDataPair)
            }
            this.wayPointDataPairList.addAll(data)
        }
        this.param = param
        notifyDataSetChanged()
    }

    fun releaseCurrFocus() {
        currentFocusCityAddressItem?.clearFocus()
        currentFocusCityAddressItem = null
    }

    /**
     * One listener instance is shared by every holder and routes row events back to the adapter's
     * list, the param and the header.
     */
    private val cityAndAddressHolderListener = object : CityAndAddressHolderListener {
        override fun onDeleteAddressItem(position: Int, viewHolder: WayPointCityAndAddressHolder) {
            releaseCurrFocus()
            // An out-of-range position removes nothing and posts no header callback, but the full
            // refresh below still runs.
            if (position >= 0 && position < wayPointDataPairList.size) {
                wayPointDataPairList.removeAt(position)
                this@WayPointCityAndAddressAdapter.notifyItemRemoved(position)
                viewHolder.itemView.postDelayed(object : Runnable {
                    override fun run() {
                        headerViewListener?.onWayPointViewDeleted()
                    }
                }, 50L)
            }
            // The full rebind after notifyItemRemoved gives the remaining holders their new
            // positions.
            this@WayPointCityAndAddressAdapter.notifyDataSetChanged()
        }


        override fun onQueryAddress(holder: WayPointCityAndAddressHolder) {
            val param = param ?: return
            headerViewListener?.onQueryAddress(holder.dataPair.addressType, param, "")
        }

        override fun onCityEditChanged(s: Editable?, holder: WayPointCityAndAddressHolder) {
            headerViewListener?.onQueryCity(holder.dataPair.addressType, s?.toString() ?: "")
        }

        override fun onAddressEditChanged(s: Editable?, holder: WayPointCityAndAddressHolder) {
            // Text changes send queries only while the focused row still holds focus, so edits on
            // rows without focus do not query.
            if (currentFocusCityAddressItem?.hasFocus() == true) {
                currentFocusCityAddressItem?.getSearchTargetAddress()?.let { addr ->
                    param?.searchTargetAddress = addr
                    param?.city_id = addr.city_id
                }

                param?.let {
                    // An empty address field clears wayPointDestPoi before the query. The keyword
                    // is the typed text, or an empty string when the text is null.
                    if (currentFocusCityAddressItem?.getSearchAddressEditTextErasable()?.text.isNullOrEmpty()) {
                        it.wayPointDestPoi = null
                    }
                    headerViewListener?.onQueryAddress(holder.dataPair.addressType, it, s?.toString() ?: "")
                }
            }
        }
    }
}
