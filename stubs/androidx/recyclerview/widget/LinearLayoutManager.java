// Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR Maven cannot use): rows one after
// another, vertically or horizontally; the RecyclerView stand-in does the measuring and placing.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    // The stand-in lays rows out from the start only; the callers pass reverseLayout false.
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        if (mRecyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int end = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        for (RecyclerView.ViewHolder h : mRecyclerView.mHolders) {
            View v = h.itemView;
            int s = vertical ? v.getTop() : v.getLeft();
            int e = vertical ? v.getBottom() : v.getRight();
            if (s >= start && e <= end) {
                return h.getAdapterPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
