/*
 * Lists a head row at adapter position 0, followed by one row per PoiAddress, so adapter position
 * p shows item index p - 1. setData replaces the data without notifying. setHeadData and the
 * selection updates notify single rows. Clicking an item row reports its RpcPoi, makes it the only
 * selected item and copies it into the head row.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.poibase.model.RpcPoi

import java.util.ArrayList

class DepartureGuideRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mHeadData: RpcPoi? = null
    private var mItemData: ArrayList<PoiAddress>? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var isRecommendPoi = false
    private var lang: String? = ""

    companion object {
        /**
         * Used by getItemViewType: position 0 is the head and every other position is an item.
         */
        private var HEAD_HOLDER_TYPE = 1
        private var ITEM_HOLDER_TYPE = 2
    }

    /**
     * Nothing is notified here, so the caller must refresh the RecyclerView for the new data to
     * appear.
     */
    fun setData(headData: RpcPoi?, recommendData: ArrayList<PoiAddress>?, isRecommendPoi: Boolean, lang: String?) {
        this.isRecommendPoi = isRecommendPoi
        this.mHeadData = headData
        this.mItemData = recommendData
        this.lang = lang
    }

    fun setHeadData(headData: RpcPoi?) {
        this.mHeadData = headData
        notifyItemChanged(0)
    }


    interface OnItemClickListener {
        fun onItemClick(address: RpcPoi?)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (ITEM_HOLDER_TYPE == viewType) {
            DepartureItemViewHolder(parent)
        } else {
            DepartureHeadViewHolder(parent)
        }
    }

    /**
     * The holder kind is decided by the holder's class, which onCreateViewHolder chose from the
     * view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DepartureItemViewHolder) {
            // Offset by one for the head row: for example, position 3 shows mItemData[2]. A null
            // list gives a null address.
            val address: PoiAddress? = mItemData?.let { it[position - 1] }
            holder.setItem(address, lang)
            var margin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
            // With 3 items, itemCount is 4, so only position 3 gets the last-item bottom margin.
            if (position == itemCount - 1) {
                margin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin)
            }
            (holder as DepartureItemViewHolder).setMarginBottom(margin)
            holder.setOnItemClickListener(View.OnClickListener {

                mOnItemClickListener?.onItemClick(address?.rpcPoi)

                // Marks the clicked index as selected and clears every other selected flag. It
                // notifies the clicked row and only those rows whose flag changed, each at index +
                // 1 because of the head row.
                mItemData?.let {
                    if (it.size > position - 1) {
                        for (i in 0 until it.size) {
                            if (i == position - 1) {
                                it[i].isSelected = true
                                notifyItemChanged(i + 1)
                            } else {
                                if (it[i].isSelected) {
                                    it[i].isSelected = false
                                    notifyItemChanged(i + 1)
                                }
                            }
                        }
                    }
                }

                // Runs after the selection pass and refreshes position 0 so the head row shows the
                // clicked POI.
                setHeadData(address?.rpcPoi)
            })

        } else {
            // True only when there are no item rows, either because the list is null or because it
            // is empty.
            val record: Boolean = if (itemCount == 1) true else false
            (holder as DepartureHeadViewHolder).setItem(mHeadData, isRecommendPoi, record, lang)
        }
    }

    /**
     * The head row is always counted, so a null list still gives 1.
     */
    override fun getItemCount(): Int {

        mItemData?.let {
            return it.size + 1
        }

        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) HEAD_HOLDER_TYPE else ITEM_HOLDER_TYPE
    }

    /**
     * Takes an item index, not an adapter position: index 0 is adapter row 1. An index at or past
     * the list size is ignored. A negative index selects nothing but still clears any existing
     * selection.
     */
    fun setSelectedByPosition(position: Int) {
        mItemData?.let {
            if (position >= it.size) {
                return
            }
            for (i in 0 until it.size) {
                if (i == position) {
                    it[i].isSelected = true
                    notifyItemChanged(i + 1)
                } else {
                    if (it[i].isSelected) {
                        it[i].isSelected = false
                        notifyItemChanged(i + 1)
                    }
                }
            }

        }
    }
}
