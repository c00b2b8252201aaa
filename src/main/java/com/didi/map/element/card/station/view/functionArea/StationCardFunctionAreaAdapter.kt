/*
 * Binds a list of StationItemData to rows built by StationCardFunctionAreaItemViewHolder and keeps
 * at most one row selected. setData stores the list, and onBindViewHolder gives each row its item,
 * a bottom margin and a click handler. A click first reports the row's function area to the
 * registered OnItemClickListener, then marks that row selected and clears the others. Selection
 * lives in the items' own isSelected flags, so the list the caller passed in sees each change.
 */
package com.didi.map.element.card.station.view.functionArea

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.draw.R
import com.sdk.poibase.model.poi.StationV3FunctionArea

class StationCardFunctionAreaAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter holds the caller's list itself, not a copy; while it is null, getItemCount
     * reports zero rows.
     */
    private var mItemData: ArrayList<StationItemData>? = null

    /**
     * Only stores the reference and requests no redraw.
     */
    fun setData(recommendData: ArrayList<StationItemData>?) {
        mItemData = recommendData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StationCardFunctionAreaItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is StationCardFunctionAreaItemViewHolder) {
            return
        }

        // A null item makes setItem return without touching the row's views.
        val functionArea = if (mItemData != null) mItemData!![position] else null
        holder.setItem(functionArea)

        // The dimension is a float in pixels; setMarginBottom truncates it to an int.
        val gapMargin = holder.itemView.resources.getDimension(
            R.dimen.map_station_address_search_common_item_bottom_Margin
        )
        holder.setMarginBottom(gapMargin)

        // The handler captures the position from this bind, so it acts on the row index the view
        // had when last bound.
        holder.setOnItemClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener?.onItemClick(functionArea?.functionArea)
                }
                // Without a list there is nothing to select, so the click ends after the listener
                // call.
                if (mItemData == null || mItemData!!.size <= position - 1) {
                    return
                }
                // Select the clicked item and clear the selection of every other item
                for (i in mItemData!!.indices) {
                    if (i == position) {
                        mItemData!![i].isSelected = true
                        // notifyItemChanged rebinds the row so setItem redraws it from the updated
                        // isSelected flag; rows already unselected are skipped to avoid needless
                        // rebinds.
                        notifyItemChanged(i)
                    } else {
                        if (mItemData!![i].isSelected) {
                            mItemData!![i].isSelected = false
                            notifyItemChanged(i)
                        }
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return mItemData?.size ?: 0
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(functionArea: StationV3FunctionArea?)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }
}
