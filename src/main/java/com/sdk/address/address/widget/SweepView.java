/*
 * Horizontal reveal row that scrolls its own content with scrollX, from 0 when closed to the
 * measured width of the second child when open. Touch handling takes over from the children after
 * a horizontal move beyond the slop and follows the finger while expandable. On release it
 * animates through a Scroller to the nearer end, and computeScroll advances that animation on each
 * redraw. expand and close report the animation start on every call but call onStatusChanged only
 * when the status changes.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Swipe-to-delete row: the first child is the content, the second the action area laid out to its
 * right. Dragging left opens the action area (when expandable); a tap without a drag goes to the
 * drag click listener.
 */
public class SweepView extends ViewGroup {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    /**
     * Drives the 200 ms smooth scrolls; its positions are applied in computeScroll.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    private boolean mExpandable = true;
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mOnSwipeStatusListener;
    private View.OnClickListener mDragClickListener;
    private float mDownX;
    /**
     * Local X of the previous event. scrollX moves the content, not the view, so local coordinates
     * stay stable during the drag.
     */
    private float mLastX;
    /**
     * True once the finger moved horizontally beyond the slop in this gesture; it decides between
     * a tap and a snap on release.
     */
    private boolean mDragging;

    public SweepView(Context context) {
        this(context, null);
    }

    public SweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
        // Turning expansion off while open animates the row closed.
        if (!expandable && mStatus == Status.Open) {
            close();
        }
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mOnSwipeStatusListener = listener;
    }

    public void setDragClickListener(View.OnClickListener listener) {
        mDragClickListener = listener;
    }

    public boolean isExpanded() {
        return mStatus == Status.Open;
    }

    public void expand() {
        if (mOnSwipeStatusListener != null) {
            mOnSwipeStatusListener.onStartOpenAnimation();
        }
        // The status switches when the animation starts, not when it ends.
        smoothScrollTo(getActionWidth());
        changeStatus(Status.Open);
    }

    public void close() {
        if (mOnSwipeStatusListener != null) {
            mOnSwipeStatusListener.onStartCloseAnimation();
        }
        smoothScrollTo(0);
        changeStatus(Status.Close);
    }

    private void changeStatus(Status status) {
        if (mStatus != status) {
            mStatus = status;
            if (mOnSwipeStatusListener != null) {
                mOnSwipeStatusListener.onStatusChanged(status);
            }
        }
    }

    private int getActionWidth() {
        // Without a second child the width is 0, so the row cannot open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private void smoothScrollTo(int x) {
        // Example: from scrollX 120 to 0 the Scroller runs dx -120 over 200 ms; invalidate starts
        // the computeScroll loop.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current X and asks for the next redraw until the
        // scroll finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec size whatever the mode. The content is given exactly that width,
        // and the row takes the content's height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            View action = getChildAt(1);
            LayoutParams lp = action.getLayoutParams();
            // A positive layout width is used exactly, e.g. 240 gives exactly 240. match_parent
            // and wrap_content are not positive, so they get at most the row width.
            int actionWidthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // The action area is forced to the content's height.
            action.measure(actionWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The action area sits just beyond the right edge and becomes visible only as scrollX
            // grows.
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            if (getChildCount() > 1) {
                View action = getChildAt(1);
                action.layout(content.getMeasuredWidth(), 0, content.getMeasuredWidth() + action.getMeasuredWidth(),
                        action.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked; a purely vertical move never intercepts
                // here.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mExpandable) {
                    // Example: scrollX 50, last X 300 and current X 280 give 70, then clamped into
                    // 0..action width.
                    int x = (int) (getScrollX() + mLastX - event.getX());
                    scrollTo(Math.max(0, Math.min(getActionWidth(), x)), 0);
                    // Once the row is dragging, parent views are asked not to take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A release with no drag counts as a tap and goes only to the drag click listener.
                if (!mDragging) {
                    if (mDragClickListener != null) {
                        mDragClickListener.onClick(this);
                    }
                } else if (mExpandable) {
                    // Example: action width 200 (half 100 by integer division): scrollX 101 opens,
                    // 100 closes.
                    if (getScrollX() > getActionWidth() / 2) {
                        expand();
                    } else {
                        close();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag always snaps closed.
                if (mExpandable && mDragging) {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
