/*
 * Feeds a RecyclerView with one head row followed by one row per recommended address, so adapter
 * position 0 is the head and position p reads mItemData index p - 1. setData and setHeadData only
 * store their arguments and never notify the RecyclerView, so the caller has to refresh it
 * afterwards. Selection lives in each PoiAddress's isSelected flag. A click or
 * setSelectedByPosition selects one entry, clears any other entry that was selected, and notifies
 * only the rows that changed, adding 1 to each index for the head. Clicks also pass the item's
 * RpcPoi to the registered listener.
 */
package com.sdk.address.address.confirm.search.card

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sdk.address.R
import com.sdk.poibase.model.RpcPoi

class SearchGuideRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object  {
        private var HEAD_HOLDER_TYPE = 1
        private var ITEM_HOLDER_TYPE = 2
    }

    private var isDrag = false

    private var mHeadData: RpcPoi? = null

    private var mItemData: ArrayList<PoiAddress?>? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    private var lang: String?= ""

    var searchCardStyle: SearchCardStyle = DefaultSearchCardStyle()

    fun setData(headData: RpcPoi?, recommendData: ArrayList<PoiAddress?>?, isDrag: Boolean, lang: String?) {
        this.isDrag = isDrag
        this.mHeadData = headData
        this.mItemData = recommendData
        this.lang = lang
    }

    fun setHeadData (headData: RpcPoi?) {
        this.mHeadData = headData
    }

    /**
     * The item type gets a SearchItemViewHolder built with the current searchCardStyle, and every
     * other type gets the head holder, so changing searchCardStyle affects only holders created
     * afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (ITEM_HOLDER_TYPE == viewType) {
            SearchItemViewHolder(parent, searchCardStyle)
        } else {
            SearchHeadViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isItem = holder is SearchItemViewHolder
        if (isItem) {
            // Subtracting 1 skips the head row, so for example position 3 reads mItemData[2].
            val poiAddress = mItemData?.get(position - 1)
            (holder as SearchItemViewHolder).setItem(poiAddress,lang)
            var bottomMargin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
            // The last row uses its own bottom margin; with 3 addresses itemCount is 4, so only
            // position 3 takes the last-item dimension.
            if (position == itemCount -1) {
                bottomMargin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin)
            }
            holder.setMarginBottom(bottomMargin)
            // position and poiAddress are captured when the row is bound, so a click acts on the
            // row as it was last bound.
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mOnItemClickListener?.onItemClick(poiAddress?.rpcPoi)
                    // The click handler checks that the captured index is still inside the current
                    // list before it changes any selection.
                    if (mItemData != null && mItemData!!.size > position - 1) {
                        val size = mItemData!!.size
                        for (i in 0 until size) {
                            if (i != position - 1) {
                                if (mItemData!![i]!!.isSelected) {
                                    mItemData!![i]!!.isSelected = false

                                    // Adding 1 turns the list index back into an adapter position
                                    // so that the notification reaches the right row.
                                    notifyItemChanged(i + 1)
                                }
                            } else {
                                mItemData!![i]!!.isSelected = true

                                notifyItemChanged(i + 1)
                            }
                        }
                    }
                }
            })
        } else {
            (holder as SearchHeadViewHolder).setItem(mHeadData, this.isDrag, (itemCount == 1), lang)
        }
    }

    /**
     * A null list still counts the head, so there is always at least one row.
     */
    override fun getItemCount(): Int  =
        if (null != mItemData) {
            mItemData!!.size + 1
        } else {
            1
        }

    override fun getItemViewType(position: Int): Int  =
        if(position == 0) HEAD_HOLDER_TYPE else  ITEM_HOLDER_TYPE

    /**
     * Takes a list index, not an adapter position. An index at or past the end, or a null list,
     * changes nothing. A negative index matches no entry, so for example -1 clears every
     * selection.
     */
    fun setSelectedByPosition (position: Int) {
        if (mItemData != null && position < mItemData!!.size) {
            val size = mItemData!!.size

            for (i in 0 until size) {
                if (i != position) {
                    if (mItemData!![i]!!.isSelected) {
                        mItemData!![i]!!.isSelected = false

                        notifyItemChanged(i + 1)

                    }
                } else {
                    mItemData!![i]!!.isSelected = true

                    notifyItemChanged(i + 1)
                }
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * item 点击回调
     */
    interface OnItemClickListener {
        /**
         * Receives the rpcPoi of the clicked item, which may be null.
         */
        fun onItemClick(address: RpcPoi?)
    }

}
