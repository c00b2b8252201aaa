/*
 * Shows RpcPoi addresses in a RecyclerView, using an English or default item layout chosen by the
 * language given to updateAddress. updateAddress replaces the list and its display settings
 * together, and each bind hands those settings, the listener and the tag and delete flags to the
 * holder. poiDelete and clearPoi remove entries from this list and, by poi_id, from
 * PoiSelectorDataManger, then tell the listener, with this adapter's index, that the list is
 * empty.
 */
package com.sdk.address.address.bottom

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.storage.PoiSelectorDataManger
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

class BottomAddressAdapter(
    context: Context,
    private val adapterIndex: Int
) : RecyclerView.Adapter<BottomAddressItemViewHolder>() {
    private var isRec = true

    /**
     * adapter data list
     */
    private val addresses = ArrayList<RpcPoi>()

    /**
     * item action listener
     */
    private var onItemActionListener: OnItemActionListener? = null

    private var trackParameterForChild: RpcRecSug.TrackParameterForChild? = null
    private var isHidePoiTag = false

    /**
     * whether the English item layout is used
     */
    private var isEn = false

    private var param: PoiSelectParam<*, *>? = null
    private var deleteEnable = true

    /**
     * Stays -1 unless updateAddress is given a type.
     */
    private var type = -1
    fun updateAddress(
        isRec: Boolean, addresses: ArrayList<RpcPoi>,
        trackParameterForChild: RpcRecSug.TrackParameterForChild?,
        lang: String?,
        param: PoiSelectParam<*, *>?,
        type: Int = -1
    ) {
        this.isRec = isRec
        // The caller's list is copied, not kept, so later changes to it do not reach this adapter
        // until the next update.
        this.addresses.clear()
        this.addresses.addAll(addresses)
        this.trackParameterForChild = trackParameterForChild
        // Only the exact value "en-US" selects the English layout; null or any other tag gives the
        // default one.
        isEn = "en-US".equals(lang)
        this.param = param
        this.type = type
        notifyDataSetChanged()
    }

    fun setOnItemActionListener(listener: OnItemActionListener) {
        onItemActionListener = listener
    }

    fun setDeleteEnable(enable: Boolean) {
        deleteEnable = enable
    }

    fun setHidePoiTag(isHide: Boolean) {
        isHidePoiTag = isHide
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomAddressItemViewHolder {
        // viewType is not used; the layout depends only on isEn when the holder is created.
        return if (isEn) {
            BottomAddressItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.poi_one_address_poi_select_address_en_item, parent, false
                )
            )
        } else {
            BottomAddressItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.poi_one_address_poi_select_address_item, parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: BottomAddressItemViewHolder, position: Int) {
        val address = addresses[position]
        holder.bind(
            address,
            param,
            isEn,
            isRec,
            trackParameterForChild,
            position,
            type
        )
        // Listener and flags are reapplied on every bind, so changes made through the setters
        // reach a row only when it is next bound.
        holder.setOnItemActionListener(onItemActionListener)
        holder.setHidePoiTag(isHidePoiTag)
        holder.setDeleteEnable(deleteEnable)
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    fun poiDelete(address: RpcPoi?) {
        if (address == null) {
            return
        }
        // indexOf and remove both match by equals, so the removed element is the first equal one
        // and its index is the one notified.
        val index = addresses.indexOf(address)
        if (index != -1) {
            addresses.remove(address)
            notifyItemRemoved(index)
        }
        // The stored entry is deleted even when the address was not in this list.
        if (!TextUtils.isEmpty(address.base_info.poi_id)) {
            PoiSelectorDataManger.getInstance()
                .deletePoiById(address.base_info.poi_id)
        }
        // Fires whenever the list is empty after the call, including when it was already empty.
        if (addresses.isEmpty()) {
            if (onItemActionListener != null) {
                onItemActionListener!!.onItemListEmpty(adapterIndex)
            }
        }
    }

    fun clearPoi() {
        // Stored entries are deleted before the list is cleared, while their ids can still be
        // read.
        for (poi in addresses) {
            if (!TextUtils.isEmpty(poi.base_info.poi_id)) {
                PoiSelectorDataManger.getInstance().deletePoiById(poi.base_info.poi_id)
            }
        }
        addresses.clear()
        notifyDataSetChanged()

        // Called even if the list was already empty before clearing.
        if (onItemActionListener != null) {
            onItemActionListener!!.onItemListEmpty(adapterIndex)
        }
    }

}
