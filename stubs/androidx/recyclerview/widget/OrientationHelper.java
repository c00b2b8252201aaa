// Stand-in for androidx.recyclerview's OrientationHelper (an AAR Maven cannot use): the horizontal
// measures of a LayoutManager's children.
package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Only createHorizontalHelper exists here; the library also offers createVerticalHelper.
 */
public abstract class OrientationHelper {
    final RecyclerView.LayoutManager mLayoutManager;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract int getStartAfterPadding();

    public abstract int getTotalSpace();

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedMeasurement(View view);

    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getStartAfterPadding() {
                return mLayoutManager.getPaddingLeft();
            }

            @Override
            public int getTotalSpace() {
                return mLayoutManager.getWidth() - mLayoutManager.getPaddingLeft() - mLayoutManager.getPaddingRight();
            }

            @Override
            public int getDecoratedStart(View view) {
                // Item decoration insets are ignored here and below, unlike the library.
                return view.getLeft() - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        };
    }
}
