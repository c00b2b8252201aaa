/*
 * Lets the user reorder address rows by dragging them up or down, never sideways and never by
 * swiping. Each move swaps two entries in the adapter's list and reports the move, but only
 * between rows whose data is editable. Picking up a row clears edit focus and vibrates. Releasing
 * it vibrates and posts SelectionChangedRunnable to redraw and refocus. onChildDraw holds the
 * drawn row still when its neighbour in the drag direction is not editable, or when the row would
 * cross the list's top or bottom edge.
 */
package com.sdk.address.waypointV6.widget

import android.graphics.Canvas
import android.util.Log

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.util.UiThreadHandler

import java.util.Collections

class WayPointItemTouchCallback(
    internal val headerView: WayPointHeaderViewV6) :
    ItemTouchHelper.Callback() {

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        //上下拖动的拖拽
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // Swipe flags are 0, so ItemTouchHelper never starts a swipe and onSwiped is not reached.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        //得到当拖拽的viewHolder的Position
        val fromPosition = viewHolder.adapterPosition
        //拿到当前拖拽到的item的viewHolder
        val toPosition = target.adapterPosition
        Log.i("WayPointHeaderViewV6", "fromPosition:$fromPosition, toPosition:$toPosition")
        // Equal positions leave the list untouched and skip the vibration; true is returned either
        // way.
        if (fromPosition != toPosition) {
            headerView.containerAdapter?.let {
                Collections.swap(it.wayPointDataPairList, fromPosition,
                    toPosition)
                it.notifyItemMoved(fromPosition, toPosition)
            }
            headerView.vibrate()

        }
        return true
    }

    // 选中或释放拖拽项时回调的方法
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // On pick-up, meaning any non-idle state with a holder, the held row enters dragging mode
        // and any focused row loses focus.
        if (viewHolder != null) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                val itemView = viewHolder as WayPointCityAndAddressHolder
                itemView.isDraggingMode = true
                headerView.containerAdapter?.let {
                    it.currentFocusCityAddressItem?.clearFocus()
                }
                headerView.vibrate()
            }
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            headerView.vibrate()
            // Posted, so it runs only after this method and the super call below have returned.
            UiThreadHandler.post(SelectionChangedRunnable(this))

        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // A row can be dropped over another only when the data of both rows is editable; both
        // casts assume every holder is a WayPointCityAndAddressHolder.
        val isInEditable = (current as WayPointCityAndAddressHolder).dataPair.isEnableEdit
        val isOutEditable = (target as WayPointCityAndAddressHolder).dataPair.isEnableEdit
        return isInEditable && isOutEditable
    }

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) {
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // A neighbour holder is null when the row is first or last, or when that neighbour is not
        // laid out.
        val previous = recyclerView.findViewHolderForAdapterPosition(
            viewHolder.adapterPosition - 1)
        val next = recyclerView.findViewHolderForAdapterPosition(viewHolder.adapterPosition + 1)

        val goingUp = dY < 0
        val goingDown = dY > 0

        var result = false
        // 相邻项不可放置时禁止移动
        if (goingUp && previous != null) {
            result = !canDropOver(recyclerView, viewHolder, previous)
        }
        if (goingDown && next != null) {
            result = !canDropOver(recyclerView, viewHolder, next)
        }

        // 终点拖动到最底部的限制
        if (!result && next == null && goingDown && (viewHolder.itemView.y + viewHolder.itemView.measuredHeight) + dY > recyclerView.measuredHeight) {
            result = true
        }

        // Mirrors the bottom check for the first row: a row at y 0 dragged with dY -20 would reach
        // -20, so dY 0 is drawn instead.
        if (!result && previous == null && goingUp && (viewHolder.itemView.y + dY) < 0) {
            result = true
        }
        // Only the drawn vertical offset is replaced, with 0 when blocked; dX is passed through
        // unchanged.
        super.onChildDraw(c, recyclerView, viewHolder, dX, if (result) 0f else dY, actionState, isCurrentlyActive)
    }
}
