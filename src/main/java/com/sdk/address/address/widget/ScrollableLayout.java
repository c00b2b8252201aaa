/*
 * Vertical drag panel that moves itself with translationY, clamped between 0 and the collapse
 * height, and snaps to the nearer state on release. onInterceptTouchEvent takes a gesture from the
 * children only after a mostly vertical move beyond the touch slop, unless a child asked it not
 * to. onTouchEvent then follows the finger and reports the offset fraction after each step. On
 * release it reports the release and calls setPanelState, which fires onStateChanged only when the
 * state really changes. Until initheight gives a positive height, the panel cannot leave
 * translation 0.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom card that is dragged vertically between two states: 0 expanded (at rest) and 1
 * collapsed (moved down by the collapse height given to initheight). Listeners hear the drag
 * offset (0 expanded .. 1 collapsed), the release and each state change.
 */
public class ScrollableLayout extends FrameLayout {
    public static final int STATE_EXPANDED = 0;
    public static final int STATE_COLLAPSED = 1;

    public interface SlideListener {
        void onStateChanged(int oldState, int newState);

        void onScrollOffset(float offset);

        void onSlideReleased(float dx, float dy, int state);
    }

    /**
     * Kept in add order; addPanelSlideListener skips null and duplicates. Each dispatch loops over
     * a copy, so a listener added during a callback does not disturb the running loop.
     */
    private final List<SlideListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private int mCollapseHeight;
    private int mState = STATE_EXPANDED;
    private float mDownX;
    private float mDownY;
    /**
     * Raw Y of the previous event; each drag step adds the distance moved since then to the
     * translation.
     */
    private float mLastY;
    /**
     * Set once a move passes the slop; only then do moves translate the panel and a release snap
     * it.
     */
    private boolean mDragging;
    /**
     * Mirrors the last child request. It is reset on every down because the framework clears its
     * own flag for a new gesture without calling requestDisallowInterceptTouchEvent.
     */
    private boolean mDisallowIntercept;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(SlideListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** The distance the card moves down when collapsed. */
    public void initheight(int collapseHeight) {
        // Negative heights become 0. A collapsed panel jumps to the new height at once, with no
        // offset or state callback; an expanded one stays at 0.
        mCollapseHeight = Math.max(0, collapseHeight);
        if (mState == STATE_COLLAPSED) {
            setTranslationY(mCollapseHeight);
        }
    }

    public int getPanelState() {
        return mState;
    }

    public void setPanelState(int state) {
        if (state != STATE_EXPANDED && state != STATE_COLLAPSED) {
            return;
        }
        // The offset is sent even when the state does not change, for example collapse height 400
        // and state 1 gives translation 400 and offset 1.0.
        setTranslationY(state == STATE_COLLAPSED ? mCollapseHeight : 0);
        dispatchOffset();
        changeState(state);
    }

    /** Scrolls the card's lists back to their first item. */
    public void scrollToStart() {
        scrollToStart(this);
    }

    /**
     * Depth-first walk that stops at each RecyclerView, so lists nested inside a RecyclerView are
     * not visited.
     */
    private static void scrollToStart(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollToStart(group.getChildAt(i));
            }
        }
    }

    private void changeState(int state) {
        int old = mState;
        mState = state;
        if (old != state) {
            for (SlideListener listener : new ArrayList<>(mListeners)) {
                listener.onStateChanged(old, state);
            }
        }
    }

    private void dispatchOffset() {
        // Example: translation 150 with collapse height 600 gives 0.25. A zero height reports 0
        // instead of dividing by zero.
        float offset = mCollapseHeight == 0 ? 0f : getTranslationY() / mCollapseHeight;
        for (SlideListener listener : new ArrayList<>(mListeners)) {
            listener.onScrollOffset(offset);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the panel translates itself; view-local
                // Y would shift under the finger as the panel moves.
                mDownX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                mDragging = false;
                mDisallowIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mDownY;
                // All four must hold: no child veto, a positive collapse height, a move beyond the
                // slop, and a move more vertical than horizontal.
                if (!mDisallowIntercept && mCollapseHeight > 0 && Math.abs(dy) > mTouchSlop
                        && Math.abs(dy) > Math.abs(ev.getRawX() - mDownX)) {
                    mDragging = true;
                    // The intercepted move is not passed to onTouchEvent, so the drag starts from
                    // here instead of jumping by the distance covered during the slop.
                    mLastY = ev.getRawY();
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
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = mLastY = event.getRawY();
                // A down reaches here only when no child consumed it; returning true keeps the
                // rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // mDragging may already be true from onInterceptTouchEvent, in which case the slop
                // is not checked again.
                if (mDragging || Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // Example: translation 100 and a finger move of 30 down gives 130, then
                    // clamped into 0..collapse height.
                    float y = getTranslationY() + event.getRawY() - mLastY;
                    setTranslationY(Math.max(0, Math.min(mCollapseHeight, y)));
                    dispatchOffset();
                }
                // Updated on every move, even before the slop is passed, so the first drag step
                // uses only the distance since the previous event.
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Example: collapse height 400, released at 201 collapses; released at exactly
                    // 200 expands.
                    int state = getTranslationY() > mCollapseHeight / 2f ? STATE_COLLAPSED : STATE_EXPANDED;
                    for (SlideListener listener : new ArrayList<>(mListeners)) {
                        // dx and dy are measured from the down point, and listeners hear them
                        // before the panel snaps.
                        listener.onSlideReleased(event.getRawX() - mDownX, event.getRawY() - mDownY, state);
                    }
                    // Snaps at once, without animation.
                    setPanelState(state);
                }
                // A tap without a drag is consumed here and produces no click.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
