package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The inner frame of a draggable card. A nested list asks it not to let the card take its scroll
 * (requestDisallowInterceptScroll), and the card owner can stop all touches reaching its children
 * (isDispatchTouchEvent(false) swallows them).
 */
public class ScrollFrameLayout extends FrameLayout {
    private boolean mDispatchTouchEvent = true;

    public ScrollFrameLayout(Context context) {
        super(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the direct parent is asked. When detached this does nothing.
     */
    public void requestDisallowInterceptScroll(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void isDispatchTouchEvent(boolean dispatch) {
        mDispatchTouchEvent = dispatch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the event, so children get nothing until dispatch is turned back
        // on.
        if (!mDispatchTouchEvent) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
