// Stand-in for androidx.recyclerview's SnapHelper (an AAR Maven cannot use): when a scroll of its
// RecyclerView settles, scrolls on so that the view from findSnapView is centred.
package androidx.recyclerview.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SnapHelper {
    private RecyclerView mRecyclerView;
    private boolean mScrolled;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                snapToTargetExistingView();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        // The old RecyclerView keeps this scroll listener here; the library removes its listeners
        // from it and throws if the new one already has an OnFlingListener.
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
    }

    @Nullable
    public abstract View findSnapView(@NonNull RecyclerView.LayoutManager layoutManager);

    private void snapToTargetExistingView() {
        RecyclerView.LayoutManager lm = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        View snap = findSnapView(lm);
        if (snap == null) {
            return;
        }
        boolean vertical = mRecyclerView.isVertical();
        int childCenter = vertical ? (snap.getTop() + snap.getBottom()) / 2 : (snap.getLeft() + snap.getRight()) / 2;
        int center = vertical
                ? mRecyclerView.getPaddingTop() + (mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom()) / 2
                : mRecyclerView.getPaddingLeft() + (mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight()) / 2;
        if (childCenter != center) {
            mRecyclerView.smoothScrollBy(childCenter - center);
        }
    }
}
