/*
 * Adapter that shows header views, then the inner adapter's items, then footer views as one list.
 * It registers on the inner adapter at construction and replays that adapter's change notices
 * shifted by the header count. Header and footer view types encode their index above Int.MAX_VALUE
 * / 2, and onCreateViewHolder decodes them back into the view lists, while inner types pass
 * through unchanged.
 */
package com.sdk.address.address.bottom

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a list adapter and shows header views before its items and footer views after them; the
 * inner adapter's positions are shifted by the number of headers.
 */
class HeaderAndFooterRecyclerViewAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val innerAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val headerViews = ArrayList<View>()
    private val footerViews = ArrayList<View>()

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            for (i in 0 until itemCount) {
                notifyItemChanged(positionStart + i + headerViews.size)
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(positionStart + headerViews.size, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            // Each removal is sent at the same shifted start, because the next removed item slides
            // into it. With 1 header, removing inner items 3 and 4 sends notifyItemRemoved(4)
            // twice.
            for (i in 0 until itemCount) {
                notifyItemRemoved(positionStart + headerViews.size)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            notifyItemMoved(fromPosition + headerViews.size, toPosition + headerViews.size)
        }
    }

    init {
        innerAdapter.registerAdapterDataObserver(dataObserver)
    }

    fun getInnerAdapter() = innerAdapter

    fun addHeaderView(header: View) {
        headerViews.add(header)
        // A new header shifts every later position, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    fun addFooterView(footer: View) {
        footerViews.add(footer)
        notifyDataSetChanged()
    }

    fun getHeaderViewsCount() = headerViews.size

    fun getFooterViewsCount() = footerViews.size

    override fun getItemCount(): Int = headerViews.size + innerAdapter.itemCount + footerViews.size

    override fun getItemViewType(position: Int): Int {
        val innerCount = innerAdapter.itemCount
        return when {
            // With 2 headers, 3 items and 1 footer: position 1 gives TYPE_HEADER_VIEW + 1,
            // position 4 gives the inner type of item 2, and position 5 gives TYPE_FOOTER_VIEW +
            // 0.
            position < headerViews.size -> TYPE_HEADER_VIEW + position
            position < headerViews.size + innerCount -> {
                val innerType = innerAdapter.getItemViewType(position - headerViews.size)
                // Inner types from Int.MAX_VALUE / 2 up would be read as headers or footers in
                // onCreateViewHolder, so they throw IllegalArgumentException here.
                require(innerType < Int.MAX_VALUE / 2) { "the inner adapter's view types must be below Int.MAX_VALUE / 2" }
                innerType
            }
            else -> TYPE_FOOTER_VIEW + position - headerViews.size - innerCount
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Footers are tested first because their types are also at or above TYPE_HEADER_VIEW.
            viewType >= TYPE_FOOTER_VIEW -> ViewHolder(wrap(footerViews[viewType - TYPE_FOOTER_VIEW]))
            viewType >= TYPE_HEADER_VIEW -> ViewHolder(wrap(headerViews[viewType - TYPE_HEADER_VIEW]))
            else -> innerAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val innerPosition = position - headerViews.size
        // Header and footer rows are not bound; their views are shown as they were added.
        if (innerPosition >= 0 && innerPosition < innerAdapter.itemCount) {
            innerAdapter.onBindViewHolder(holder, innerPosition)
        }
    }

    /** A header or footer is held in a frame so that it can be recreated without being re-parented. */
    private fun wrap(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        // Each holder gets a new frame. The removeView above takes the view out of any earlier
        // frame, since a view can have only one parent.
        val frame = FrameLayout(view.context)
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frame.addView(view)
        return frame
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TYPE_HEADER_VIEW = Int.MAX_VALUE / 2
        /**
         * Headers start at 1073741823 and footers at 1610612734, which leaves room for 536870911
         * header indices.
         */
        private const val TYPE_FOOTER_VIEW = TYPE_HEADER_VIEW + Int.MAX_VALUE / 4
    }
}
