// Stand-in for androidx.recyclerview's PagerSnapHelper (an AAR Maven cannot use): snaps to the child
// whose centre is nearest to the RecyclerView's centre.
package androidx.recyclerview.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This stub only snaps after a scroll settles; the library's PagerSnapHelper also turns a fling
 * into a one-page move.
 */
public class PagerSnapHelper extends SnapHelper {
    @Nullable
    @Override
    public View findSnapView(@NonNull RecyclerView.LayoutManager layoutManager) {
        int count = layoutManager.getChildCount();
        if (count == 0 || layoutManager.mRecyclerView == null) {
            return null;
        }
        boolean vertical = layoutManager.mRecyclerView.isVertical();
        int center = vertical
                ? layoutManager.getPaddingTop() + (layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom()) / 2
                : layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight()) / 2;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            int c = vertical ? (child.getTop() + child.getBottom()) / 2 : (child.getLeft() + child.getRight()) / 2;
            int d = Math.abs(c - center);
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        return closest;
    }
}
