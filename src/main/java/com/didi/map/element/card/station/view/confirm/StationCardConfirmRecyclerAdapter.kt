package com.didi.map.element.card.station.view.confirm

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.map.element.draw.R
import com.sdk.poibase.model.RpcPoi
import java.util.ArrayList

/**
 * Shows a list of StationItemData rows, each bound through StationCardConfirmItemViewHolder, and
 * keeps only one row selected at a time. setData only swaps the list reference and does not notify
 * the RecyclerView, so the caller has to trigger a refresh itself. Each bind attaches a click
 * listener that reports the row's rpcPoi and then moves the selection to that row, calling
 * notifyItemChanged for every row whose state changed.
 */
class StationCardConfirmRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemData: ArrayList<StationItemData>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(address: RpcPoi?)
    }

    fun setData(recommendData: ArrayList<StationItemData>?) {
        mItemData = recommendData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StationCardConfirmItemViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is StationCardConfirmItemViewHolder) {
            val data = mItemData?.get(position)

            holder.setItem(data)
            holder.setMarginBottom(
                holder.itemView.resources.getDimension(
                    R.dimen.map_station_address_search_common_item_bottom_Margin
                )
            )

            val item = data
            // The listener uses the position captured at bind time to choose which row becomes
            // selected.
            val onItemClickListener = View.OnClickListener {
                mOnItemClickListener?.onItemClick(item?.rpcPoi)

                mItemData?.let {
                    val itemCount = it.size
                    if (itemCount > position - 1) {
                        // The clicked row is always set and notified, even if it was already
                        // selected, while other rows are notified only when they were selected.
                        // For example, with row 1 selected, a click on row 3 clears and refreshes
                        // row 1, then refreshes row 3.
                        for (i in it.indices) {
                            if (i != position) {
                                if (it[i].isSelected) {
                                    it[i].isSelected = false
                                    notifyItemChanged(i)
                                }
                            } else {
                                it[i].isSelected = true
                                notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
            holder.setOnItemClickListener(onItemClickListener)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as 0 items.
        return if (mItemData == null) {
            0
        } else {
            mItemData!!.size
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

}
