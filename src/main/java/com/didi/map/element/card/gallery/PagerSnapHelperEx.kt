/*
 * Pager snap helper whose snapped page depends on the last horizontal scroll direction. A scroll
 * listener records whether dx was positive. findSnapView then picks the child whose center lies
 * nearest a reference point that moves with that direction. Only horizontal measurements are used.
 */
package com.didi.map.element.card.gallery

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class PagerSnapHelperEx : PagerSnapHelper() {
    private var snapToNextViewPercent = 0.5f
    private var isForwardScroll = true
    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A dx of zero counts as backward.
            isForwardScroll = dx > 0
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(mOnScrollListener)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return findSnapViewInternal(layoutManager)
    }

    private fun findSnapViewInternal(layoutManager: RecyclerView.LayoutManager): View? {
        val helper: OrientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        val childCount = layoutManager.childCount
        var closestChild: View? = null
        // No children means no snap target.
        if (childCount == 0) {
            return null
        }
        // Reference point depends on scroll direction; the child whose center is nearest to it wins
        val snapPos = if (isForwardScroll) {
            // Example with startAfterPadding 0 and totalSpace 1000: at 0.5 both branches give 500.
            // At 0.3, forward gives 700 and backward gives 300.
            helper.startAfterPadding + (helper.totalSpace * (1 - snapToNextViewPercent)).toInt()
        } else {
            helper.startAfterPadding + (helper.totalSpace * snapToNextViewPercent).toInt()
        }
        var minDistance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childStart: Int = helper.getDecoratedStart(child)
            // Despite its name this is the child's width, so the next line computes the child's
            // center.
            val childEnd: Int = helper.getDecoratedMeasurement(child)
            val childClosestToStart = childStart + childEnd / 2
            val distance = Math.abs(childClosestToStart - snapPos)
            // Strict comparison: on a tie the earlier child is kept.
            if (distance < minDistance) {
                minDistance = distance
                closestChild = child
            }
        }
        return closestChild
    }
}
