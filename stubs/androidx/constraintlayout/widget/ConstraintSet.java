// Stand-in for androidx.constraintlayout's ConstraintSet (an AAR Maven cannot use): copies the
// children's maximum sizes from a ConstraintLayout, changes them by view id and applies them back.
package androidx.constraintlayout.widget;

import android.util.SparseIntArray;
import android.view.View;

public class ConstraintSet {
    private final SparseIntArray mMaxWidths = new SparseIntArray();

    public void clone(ConstraintLayout constraintLayout) {
        mMaxWidths.clear();
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            // Children without an id are skipped here, where the library's clone throws for them,
            // and only the max width is copied, not the other constraints.
            if (child.getId() != View.NO_ID && child.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                mMaxWidths.put(child.getId(), ((ConstraintLayout.LayoutParams) child.getLayoutParams()).matchConstraintMaxWidth);
            }
        }
    }

    public void constrainMaxWidth(int viewId, int width) {
        mMaxWidths.put(viewId, width);
    }

    public void applyTo(ConstraintLayout constraintLayout) {
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            int index = mMaxWidths.indexOfKey(child.getId());
            if (index >= 0 && child.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) child.getLayoutParams()).matchConstraintMaxWidth = mMaxWidths.valueAt(index);
            }
        }
        constraintLayout.requestLayout();
    }
}
