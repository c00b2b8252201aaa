/*
 * A ListView that draws an extra header view pinned over its top, with the header's content and
 * state supplied by a PinnedHeaderAdapter. setAdapter with isPinnedHeader true keeps the adapter
 * as that interface and also registers it as the scroll listener. onLayout places the header at
 * the top and calls configureHeaderView for the first visible position. There the adapter returns
 * state 0 (hidden), 1 (pinned at top) or 2 (pushed up), and mState and mFirstPosition remember the
 * last result between calls. dispatchDraw draws the header over the children whenever it is marked
 * visible.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sdk.poibase.PoiBaseLog;

@SuppressWarnings("unused")
public class PinnedHeaderListView extends ListView {

    private View mHeaderView;

    private boolean mHeaderViewVisible;

    private int mHeaderViewWidth;

    private int mHeaderViewHeight;
    
    /**
     * Set only when setAdapter is called with isPinnedHeader true, and stays null until then.
     */
    private PinnedHeaderAdapter mAdapter;
    
    private boolean mIsPinnedHeader;
    
    private int mState;
    
    private int mFirstPosition;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (null != mHeaderView) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
    
    /**
     * With isPinnedHeader true, the adapter must implement both PinnedHeaderAdapter and
     * OnScrollListener, or the casts throw ClassCastException.
     */
    public void setAdapter(ListAdapter adapter, boolean isPinnedHeader) {
        super.setAdapter(adapter);
        mIsPinnedHeader = isPinnedHeader;
        if (isPinnedHeader) {
            mAdapter = (PinnedHeaderAdapter) adapter;
        }
        setOnScrollListener((OnScrollListener) mAdapter);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child of the list, so it is measured here by hand with the
            // list's own specs, and its size is cached for layout.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIsPinnedHeader && mHeaderView != null) {
            // Puts the header at the top at its measured size before configureHeaderView may move
            // it.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }
    
    public void configureHeaderView(int position) {
        // 只有一条数据时直接刷新头部
        if(getCount() == 1 &&  position ==0){
            mAdapter.configurePinnedHeader(mHeaderView, position, 0xFF);
        }
        
        // Also returns when position is the last item, so the header is not reconfigured while the
        // final row is first visible.
        if (!mIsPinnedHeader  || mHeaderView == null || mAdapter == null || getChildCount() == 0  || getCount() == position+1) {
            return;
        }

        // The previous state and position let case 2 reconfigure the header only when the state or
        // the first position has changed.
        int oldState = mState;
        int oldPosition = mFirstPosition;

        mFirstPosition = position;

        int state = mAdapter.getPinnedHeaderState(position);
        mState = state;
       

        switch (state) {
            // 头部隐藏
            case 0: {
                mHeaderViewVisible = false;
                break;
            }

            // 头部可见
            case 1: {
                // Moves the header back to the top if a previous state 2 pass shifted it upward.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                mHeaderView.invalidate();
                if (!mHeaderViewVisible) {
                    mHeaderView.invalidate();
                }
                mHeaderViewVisible = true;
                break;
            }

            // 头部被上推
            case 2: {
                if (state != oldState) {
                    mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                } else if (oldPosition != mFirstPosition) {
                    mAdapter.configurePinnedHeader(mHeaderView, mFirstPosition, 255);
                    mHeaderView.invalidate();
                    PoiBaseLog.i("pinnedlog", "pushe up  oldPosition != mFirstPositionchagen group...");
                }

                // Example: the first child's bottom is 30 and the header is 50 tall, so y = -20
                // and the header slides up 20 pixels. Once the bottom is at least 50, y is 0.
                int bottom = getChildAt(0).getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                } else {
                    y = 0;
                }
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            }
        }
    }

    public interface PinnedHeaderAdapter {

        int getPinnedHeaderState(int position);
        
        void configurePinnedHeader(View header, int position, int alpha);

    }
    
    /**
     * Reconfigures the header at full alpha for the requested position, unless all items fit on
     * screen (first visible 0 and last visible count - 1).
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        
        int firstVisibleItem = getFirstVisiblePosition();
        int lastVisibleIndex = getLastVisiblePosition();
        
        if (mIsPinnedHeader && (firstVisibleItem != 0 || lastVisibleIndex != getCount() - 1)) {
            mAdapter.configurePinnedHeader(mHeaderView, position, 255);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned header covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mIsPinnedHeader) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

}
