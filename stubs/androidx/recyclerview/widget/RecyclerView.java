// Stand-in for androidx.recyclerview's RecyclerView (an AAR Maven cannot use): a ViewGroup that binds
// every item of its Adapter into a ViewHolder's view, lays the rows out through its LayoutManager,
// scrolls by offset and reports scrolls to its listeners. It keeps a holder for each position
// (no off-screen recycling); holders of the same view type are reused when the data set changes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    LayoutManager mLayout;
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveOnItemTouchListener;
    ItemTouchHelper mItemTouchHelper;
    int mScrollOffset;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mPopulating;
    private boolean mPopulateAgain;
    private float mLastTouch;
    private final int mTouchSlop;
    private float mDownTouch;
    private boolean mLayoutFrozen;
    private boolean mLayoutRequestedWhileFrozen;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mPopulating || mLayout == null) {
                populate();
                return;
            }
            for (int p = positionStart; p < positionStart + itemCount; p++) {
                if (p < 0 || p >= mHolders.size()) {
                    populate();
                    return;
                }
                // Binds at once inside the notice, unlike RecyclerView, which rebinds a changed
                // item during its next layout pass.
                bind(mHolders.get(p), p);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Any insert rebinds every position in this stub, unlike RecyclerView, which binds the
            // new items and shifts the existing holders without rebinding them.
            populate();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mPopulating || positionStart < 0 || positionStart + itemCount > mHolders.size()) {
                populate();
                return;
            }
            for (int i = 0; i < itemCount; i++) {
                ViewHolder h = mHolders.remove(positionStart);
                h.mPosition = NO_POSITION;
                removeView(h.itemView);
            }
            renumber();
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (mPopulating || fromPosition < 0 || toPosition < 0 || fromPosition >= mHolders.size()
                    || toPosition >= mHolders.size()) {
                populate();
                return;
            }
            ViewHolder h = mHolders.remove(fromPosition);
            mHolders.add(toPosition, h);
            removeViewInLayout(h.itemView);
            addViewInLayout(h.itemView, toPosition, h.itemView.getLayoutParams(), true);
            renumber();
            requestLayout();
        }
    };

    public RecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(@Nullable Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            // The observer is added to the list directly, and no attach or detach call reaches the
            // adapter; RecyclerView calls onAttachedToRecyclerView and onDetachedFromRecyclerView,
            // which this stub's Adapter does not have.
            adapter.mObservers.add(mObserver);
        }
        mHolders.clear();
        removeAllViews();
        mScrollOffset = 0;
        populate();
    }

    @Nullable
    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        populate();
    }

    @Nullable
    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addOnScrollListener(@NonNull OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        mOnItemTouchListeners.remove(listener);
        if (mActiveOnItemTouchListener == listener) {
            mActiveOnItemTouchListener = null;
        }
    }

    // While frozen, layout requests wait until unfreezing and touches do not scroll.
    @Deprecated
    public void setLayoutFrozen(boolean frozen) {
        if (mLayoutFrozen == frozen) {
            return;
        }
        mLayoutFrozen = frozen;
        if (!frozen && mLayoutRequestedWhileFrozen) {
            mLayoutRequestedWhileFrozen = false;
            requestLayout();
        }
    }

    @Override
    public void requestLayout() {
        if (mLayoutFrozen) {
            mLayoutRequestedWhileFrozen = true;
            return;
        }
        super.requestLayout();
    }

    public int getScrollState() {
        return mScrollState;
    }

    @Nullable
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Returns a holder for any position in range, since all are bound; RecyclerView returns
        // null for a position with no laid-out view, as when it is off screen.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public void scrollToPosition(int position) {
        scrollToOffset(offsetOf(position));
    }

    public void smoothScrollToPosition(int position) {
        smoothScrollBy(offsetOf(position) - mScrollOffset);
    }

    /**
     * Jumps at once and passes through SETTLING back to IDLE within this call, unlike
     * RecyclerView, which animates over later frames and stays SETTLING meanwhile.
     */
    void smoothScrollBy(int delta) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollToOffset(mScrollOffset + delta);
        setScrollState(SCROLL_STATE_IDLE);
    }

    // NestedScrollingChild2 forms, without a nested scrolling type of their own.
    public boolean startNestedScroll(int axes, int type) {
        return startNestedScroll(axes);
    }

    public void stopNestedScroll(int type) {
        stopNestedScroll();
    }

    public boolean hasNestedScrollingParent(int type) {
        return hasNestedScrollingParent();
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow,
            int type) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            @Nullable int[] offsetInWindow, int type) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    // ---- binding ----

    private void populate() {
        if (mPopulating) {
            mPopulateAgain = true;
            return;
        }
        mPopulating = true;
        try {
            do {
                mPopulateAgain = false;
                HashMap<Integer, ArrayDeque<ViewHolder>> pool = new HashMap<>();
                for (ViewHolder h : mHolders) {
                    pool.computeIfAbsent(h.mItemViewType, k -> new ArrayDeque<>()).add(h);
                }
                ArrayList<ViewHolder> old = new ArrayList<>(mHolders);
                mHolders.clear();
                if (mAdapter != null && mLayout != null) {
                    int count = mAdapter.getItemCount();
                    for (int p = 0; p < count; p++) {
                        int type = mAdapter.getItemViewType(p);
                        ArrayDeque<ViewHolder> free = pool.get(type);
                        ViewHolder h = free != null && !free.isEmpty() ? free.poll() : createHolder(type);
                        mHolders.add(h);
                        bind(h, p);
                    }
                }
                if (!old.equals(mHolders)) {
                    // Rows keep their views when the holders stay in place; otherwise the children
                    // are put back in the new order.
                    removeAllViewsInLayout();
                    for (ViewHolder h : mHolders) {
                        ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
                        if (!checkLayoutParams(lp)) {
                            lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
                        }
                        addViewInLayout(h.itemView, -1, lp, true);
                    }
                }
                for (ArrayDeque<ViewHolder> unused : pool.values()) {
                    for (ViewHolder h : unused) {
                        h.mPosition = NO_POSITION;
                    }
                }
            } while (mPopulateAgain);
        } finally {
            mPopulating = false;
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private ViewHolder createHolder(int type) {
        ViewHolder h = mAdapter.onCreateViewHolder(this, type);
        if (h.itemView.getParent() != null) {
            throw new IllegalStateException("ViewHolder views must not be attached when created.");
        }
        h.mItemViewType = type;
        return h;
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder h, int position) {
        h.mPosition = position;
        mAdapter.onBindViewHolder(h, position);
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    // ---- layout and scrolling ----

    boolean isVertical() {
        // Every layout manager other than a horizontal LinearLayoutManager gives one vertical
        // column here. RecyclerView lets the LayoutManager place the children, so a grid, for
        // example, is not laid out as a single column.
        return !(mLayout instanceof LinearLayoutManager) || ((LinearLayoutManager) mLayout).getOrientation() == VERTICAL;
    }

    private int viewportSize() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentSize() {
        int total = 0;
        for (ViewHolder h : mHolders) {
            total += extent(h.itemView);
        }
        return total;
    }

    private int extent(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return isVertical() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int offsetOf(int position) {
        int offset = 0;
        for (int i = 0; i < position && i < mHolders.size(); i++) {
            offset += extent(mHolders.get(i).itemView);
        }
        return offset;
    }

    private void scrollToOffset(int target) {
        int max = Math.max(0, contentSize() - viewportSize());
        int clamped = Math.max(0, Math.min(target, max));
        int delta = clamped - mScrollOffset;
        mScrollOffset = clamped;
        layoutChildren();
        invalidate();
        boolean vertical = isVertical();
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            // Listeners hear only real scrolls here; RecyclerView also calls onScrolled with 0 and
            // 0 when a layout changes the visible range.
            l.onScrolled(this, vertical ? 0 : delta, vertical ? delta : 0);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int along = 0;
        int across = 0;
        for (ViewHolder h : mHolders) {
            View child = h.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = getChildMeasureSpec(vertical ? widthSpec : unspecified,
                    padH + lp.leftMargin + lp.rightMargin, lp.width);
            int ch = getChildMeasureSpec(vertical ? unspecified : heightSpec,
                    padV + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(cw, ch);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int hgt = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            along += vertical ? hgt : w;
            across = Math.max(across, vertical ? w : hgt);
        }
        int width = resolveSize((vertical ? across : along) + padH, widthSpec);
        int height = resolveSize((vertical ? along : across) + padV, heightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int max = Math.max(0, contentSize() - viewportSize());
        if (mScrollOffset > max) {
            mScrollOffset = max;
        }
        layoutChildren();
    }

    void layoutChildren() {
        boolean vertical = isVertical();
        int pos = (vertical ? getPaddingTop() : getPaddingLeft()) - mScrollOffset;
        for (ViewHolder h : mHolders) {
            View child = h.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int hgt = child.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + lp.leftMargin;
                int top = pos + lp.topMargin;
                child.layout(left, top, left + w, top + hgt);
                pos += hgt + lp.topMargin + lp.bottomMargin;
            } else {
                int left = pos + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + w, top + hgt);
                pos += w + lp.leftMargin + lp.rightMargin;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c) {
        super.onDraw(c);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.onDraw(c, this);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayoutFrozen) {
            return false;
        }
        int action = e.getActionMasked();
        mActiveOnItemTouchListener = null;
        if (findInterceptingListener(e)) {
            return true;
        }
        float coord = isVertical() ? e.getY() : e.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTouch = coord;
            mLastTouch = coord;
        } else if (action == MotionEvent.ACTION_MOVE && Math.abs(coord - mDownTouch) > mTouchSlop) {
            mLastTouch = coord;
            setScrollState(SCROLL_STATE_DRAGGING);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayoutFrozen) {
            return false;
        }
        int action = e.getActionMasked();
        if (mActiveOnItemTouchListener != null) {
            mActiveOnItemTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = null;
            }
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && findInterceptingListener(e)) {
            return true;
        }
        float coord = isVertical() ? e.getY() : e.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = coord;
                mLastTouch = coord;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(coord - mDownTouch) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollToOffset(mScrollOffset + (int) (mLastTouch - coord));
                    mLastTouch = coord;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    // The first item touch listener that claims the gesture gets its following events.
    private boolean findInterceptingListener(MotionEvent e) {
        int action = e.getActionMasked();
        for (OnItemTouchListener l : new ArrayList<>(mOnItemTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = l;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener l : new ArrayList<>(mOnItemTouchListeners)) {
            l.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // This stub gives params even without a layout manager, where RecyclerView throws
        // IllegalStateException. With a LinearLayoutManager, RecyclerView gets WRAP_CONTENT both
        // ways, not MATCH_PARENT across.
        boolean vertical = isVertical();
        return new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ---- nested types ----

    // What an adapter tells its RecyclerView (and any wrapping adapter) about data changes.
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> mObservers = new ArrayList<>();

        @NonNull
        public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(@NonNull VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            // Duplicates are simply added here; RecyclerView throws IllegalStateException for an
            // observer that is already registered, and also when unregistering one that is not.
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeRemoved(position, 1);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public abstract static class ViewHolder {
        @NonNull
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(@NonNull View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        @Nullable
        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getPosition(@NonNull View view) {
            if (mRecyclerView != null) {
                for (ViewHolder h : mRecyclerView.mHolders) {
                    if (h.itemView == view) {
                        return h.mPosition;
                    }
                }
            }
            return NO_POSITION;
        }

        @Nullable
        public View findViewByPosition(int position) {
            ViewHolder h = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }

        int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e);

        void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
