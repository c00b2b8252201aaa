/*
 * Adapter for the recommended start-point list, with at most one item marked as selected. setData
 * swaps the backing list without notifying, and the card view assigns the adapter again right
 * after. A row click passes the point to the listener and then moves the selected flag.
 * setSelectedByPosition does the same for selections made from code.
 */
package com.sdk.address.address.confirm.departure.card.special

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.confirm.departure.card.noamal.DepartureItemViewHolder
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.poibase.model.RpcPoi

/**
 * 上车点引导模式的 站点推荐列表 adapter
 */
class DepartureSpecialRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemData: ArrayList<PoiAddress>? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Language passed to each row holder when it is bound.
     */
    private var lang: String? = ""

    /**
     * 设置列表数据及语言
     *
     * @param recommendData
     */
    fun setData(recommendData: ArrayList<PoiAddress>?, lang: String?) {
        // The list is held by reference, not copied. Later changes to it show up at the next bind.
        mItemData = recommendData
        this.lang = lang
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rpcPoiDepartureViewHolder = DepartureItemViewHolder(parent)
        return rpcPoiDepartureViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DepartureItemViewHolder) {
            val address = if (mItemData != null) mItemData!![position] else null
            holder.setItem(address, lang)
            // The last row gets a different bottom margin dimension from the other rows.
            var margin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
            if (position == itemCount - 1) {
                margin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin)
            }
            holder.setMarginBottom(margin)
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The listener is called before the selection changes and gets null when the
                    // row has no data.
                    mOnItemClickListener?.onItemClick(address?.rpcPoi)

                    if (mItemData == null || mItemData!!.size <= position - 1) {
                        return
                    }
                    // Clears every other selected item and selects the clicked one, redrawing only
                    // the rows that changed. Example: with 1 selected and 3 clicked, rows 1 and 3
                    // are notified.
                    for (i in mItemData!!.indices) {
                        if (i != position) {
                            if (mItemData!![i].isSelected) {
                                mItemData!![i].isSelected = false
                                notifyItemChanged(i)
                            }
                        } else {
                            mItemData!![i].isSelected = true
                            notifyItemChanged(i)
                        }
                    }
                }
            })
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        // Zero rows until setData supplies a list.
        return if (mItemData != null) mItemData!!.size else 0
    }

    /**
     * 在最初结果页列表中，选中指定的点
     */
    fun setSelectedByPosition(position: Int) {
        // Positions at or past the end are ignored. Otherwise the same single-selection pass as a
        // row click runs, without calling the listener.
        if (mItemData == null || position >= mItemData!!.size) return
        for (i in mItemData!!.indices) {
            if (i != position) {
                if (mItemData!![i].isSelected) {
                    mItemData!![i].isSelected = false
                    notifyItemChanged(i)
                }
            } else {
                mItemData!![i].isSelected = true
                notifyItemChanged(i)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(address: RpcPoi?)
    }
}
