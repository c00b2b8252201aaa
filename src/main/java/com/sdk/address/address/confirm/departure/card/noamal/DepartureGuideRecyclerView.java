/*
 * Keeps an enclosing ScrollFrameLayout from taking over touch scrolling while this list runs a
 * nested scroll. A nested scroll that starts successfully walks up the view hierarchy and tells
 * the nearest ScrollFrameLayout to stop intercepting. Stopping the scroll lets it intercept again.
 * The typed nested-scroll overrides pass through to the untyped versions, so the type argument is
 * dropped.
 */
package com.sdk.address.address.confirm.departure.card.noamal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.address.widget.ScrollFrameLayout;

public class DepartureGuideRecyclerView extends RecyclerView {

    public DepartureGuideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 与外层ScrollFrameLayout联动
     */
    private void requestParentsDisallowInterceptScroll(boolean disallowIntercept) {
        // Walks upward and stops at the first ScrollFrameLayout found; if no ancestor is one, the
        // request goes nowhere.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollFrameLayout) {
                ((ScrollFrameLayout) parent).requestDisallowInterceptScroll(disallowIntercept);
                return;
            }
            parent = parent.getParent();
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean b = super.startNestedScroll(axes);
        // Blocks the outer layout only when a nested-scrolling parent accepted the scroll.
        if (b) {
            requestParentsDisallowInterceptScroll(true);
        }
        return b;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // Releases the outer layout even if the matching start returned false.
        requestParentsDisallowInterceptScroll(false);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return startNestedScroll(axes);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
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
