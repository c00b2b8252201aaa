// Stand-in for androidx.recyclerview's ItemTouchHelper (an AAR Maven cannot use): after a long press
// on a row it lets the finger drag that row, asks its Callback to move it over a neighbour
// (onMove) and draws it at the finger (onChildDraw); lifting the finger ends the drag.
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This stub supports long-press drag only: it never swipes and never auto-scrolls while a row is
 * dragged near an edge, both of which the library does.
 */
public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    private static final int DIRECTION_FLAG_COUNT = 8;

    public abstract static class Callback {
        public abstract int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder target);

        /**
         * Never called by this stub, because it starts no swipe.
         */
        public abstract void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction);

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return ((swipeFlags | dragFlags) << (ACTION_STATE_IDLE * DIRECTION_FLAG_COUNT))
                    | (swipeFlags << (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT))
                    | (dragFlags << (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT));
        }

        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                @NonNull RecyclerView.ViewHolder target) {
            return true;
        }

        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /**
         * The library's default also raises the active row's elevation; this stub only translates
         * the row.
         */
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }
    }

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private RecyclerView.ViewHolder mPressed;
    private float mInitialX;
    private float mInitialY;
    private float mDx;
    private float mDy;
    private int mSelectedStartLeft;
    private int mSelectedStartTop;

    /**
     * A drag always starts on long press here, because the stub's Callback has no
     * isLongPressDragEnabled to turn it off, unlike the library's.
     */
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            RecyclerView.ViewHolder h = mPressed;
            if (h == null || mRecyclerView == null) {
                return;
            }
            int flags = mCallback.getMovementFlags(mRecyclerView, h);
            if (((flags >> (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT)) & 0xff) != 0) {
                select(h, ACTION_STATE_DRAG);
            }
        }
    };

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mInitialX = e.getX();
                    mInitialY = e.getY();
                    mPressed = findHolderUnder(e.getX(), e.getY());
                    if (mPressed != null) {
                        rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    if (mSelected == null && (Math.abs(e.getX() - mInitialX) > slop || Math.abs(e.getY() - mInitialY) > slop)) {
                        cancelPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cancelPress();
                    if (mSelected != null) {
                        select(null, ACTION_STATE_IDLE);
                    }
                    break;
                default:
                    break;
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mSelected == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mDx = e.getX() - mInitialX;
                    mDy = e.getY() - mInitialY;
                    for (int i = 0; i < rv.mHolders.size() && moveIfNecessary(); i++) {
                        // one neighbour per step, until the row sits under the finger
                    }
                    rv.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    select(null, ACTION_STATE_IDLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) {
                cancelPress();
                if (mSelected != null) {
                    select(null, ACTION_STATE_IDLE);
                }
            }
        }
    };

    public ItemTouchHelper(@NonNull Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
            mRecyclerView.mItemTouchHelper = null;
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            recyclerView.mItemTouchHelper = this;
        }
    }

    private void cancelPress() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mLongPress);
        }
        mPressed = null;
    }

    private RecyclerView.ViewHolder findHolderUnder(float x, float y) {
        for (RecyclerView.ViewHolder h : mRecyclerView.mHolders) {
            View v = h.itemView;
            if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
                return h;
            }
        }
        return null;
    }

    /**
     * On release the row jumps back at once, with no settle animation and no clearView call as in
     * the library.
     */
    private void select(@Nullable RecyclerView.ViewHolder selected, int actionState) {
        if (mSelected != null) {
            mSelected.itemView.setTranslationX(0);
            mSelected.itemView.setTranslationY(0);
        }
        mSelected = selected;
        mDx = 0;
        mDy = 0;
        if (selected != null) {
            mSelectedStartLeft = selected.itemView.getLeft();
            mSelectedStartTop = selected.itemView.getTop();
            if (mRecyclerView.getParent() != null) {
                mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mCallback.onSelectedChanged(selected, actionState);
        mRecyclerView.invalidate();
    }

    private boolean moveIfNecessary() {
        RecyclerView.ViewHolder sel = mSelected;
        int pos = sel.getAdapterPosition();
        boolean vertical = mRecyclerView.isVertical();
        View v = sel.itemView;
        float center = vertical ? mSelectedStartTop + mDy + v.getHeight() / 2f
                : mSelectedStartLeft + mDx + v.getWidth() / 2f;
        // Only the two adjacent positions are tried as drop targets, by their centres; the library
        // weighs every child that the dragged row overlaps.
        RecyclerView.ViewHolder before = mRecyclerView.findViewHolderForAdapterPosition(pos - 1);
        RecyclerView.ViewHolder after = mRecyclerView.findViewHolderForAdapterPosition(pos + 1);
        RecyclerView.ViewHolder target = null;
        if (before != null && center < centerOf(before.itemView, vertical)) {
            target = before;
        } else if (after != null && center > centerOf(after.itemView, vertical)) {
            target = after;
        }
        if (target != null && mCallback.canDropOver(mRecyclerView, sel, target)
                && mCallback.onMove(mRecyclerView, sel, target)) {
            mRecyclerView.layoutChildren();
            return true;
        }
        return false;
    }

    private static float centerOf(View v, boolean vertical) {
        return vertical ? (v.getTop() + v.getBottom()) / 2f : (v.getLeft() + v.getRight()) / 2f;
    }

    void onDraw(Canvas c, RecyclerView parent) {
        if (mSelected != null) {
            View v = mSelected.itemView;
            // actionState is always DRAG and isCurrentlyActive always true here, since the stub
            // draws nothing after release.
            mCallback.onChildDraw(c, parent, mSelected, mSelectedStartLeft + mDx - v.getLeft(),
                    mSelectedStartTop + mDy - v.getTop(), ACTION_STATE_DRAG, true);
        }
    }
}
