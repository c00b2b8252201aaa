package com.sdk.address.address.bottom

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a header or footer view on a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter; each list keeps one header and one footer.
 */
object RecyclerViewUtils {
    @JvmStatic
    fun setHeaderView(recyclerView: RecyclerView, view: View) {
        // Any other adapter, or none, leaves the list unchanged.
        val adapter = recyclerView.adapter as? HeaderAndFooterRecyclerViewAdapter ?: return
        // Later calls are ignored, so repeated setup cannot stack headers.
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view)
        }
    }

    @JvmStatic
    fun setFooterView(recyclerView: RecyclerView, view: View) {
        val adapter = recyclerView.adapter as? HeaderAndFooterRecyclerViewAdapter ?: return
        // Same rule for footers: the first view set stays.
        if (adapter.getFooterViewsCount() == 0) {
            adapter.addFooterView(view)
        }
    }
}
