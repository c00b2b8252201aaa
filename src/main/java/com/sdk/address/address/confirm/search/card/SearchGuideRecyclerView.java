/*
 * A RecyclerView that stops its nearest ScrollFrameLayout ancestor from intercepting scrolls while
 * a nested scroll is running. startNestedScroll turns interception off and stopNestedScroll turns
 * it back on. The typed overloads drop their type argument and call the untyped versions, so all
 * nested-scroll types follow the same path.
 */
package com.sdk.address.address.confirm.search.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.address.widget.ScrollFrameLayout;

/**
 * RecyclerView that keeps its enclosing ScrollFrameLayout from intercepting scrolls during nested scrolling.
 */
public class SearchGuideRecyclerView extends RecyclerView {

    public SearchGuideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks up the parent chain and stops at the first ScrollFrameLayout it finds. If there is
     * none, nothing happens.
     */
    private void requestParentsDisallowInterceptScroll(boolean disallowIntercept) {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollFrameLayout) {
                ((ScrollFrameLayout) parent).requestDisallowInterceptScroll(disallowIntercept);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean flag = super.startNestedScroll(axes);

        //prevent the parent ScrollFrameLayout from intercepting when scroll starts.
        if (flag) {
            // Interception is blocked only when super accepted the nested scroll. A refused start
            // leaves the ancestor free to intercept.
            requestParentsDisallowInterceptScroll(true);
        }

        return flag;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // Interception is allowed again on every stop, even if the matching start was refused.
        requestParentsDisallowInterceptScroll(false);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return startNestedScroll(axes);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        // The type argument is ignored, so this reports whether there is any nested scrolling
        // parent at all.
        return super.hasNestedScrollingParent();
    }

    @Override
    public void stopNestedScroll(int type) {
        stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }
}
