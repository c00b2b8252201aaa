// Stand-in for androidx.constraintlayout's ConstraintLayout (an AAR Maven cannot use): a plain
// container (children stacked as in a FrameLayout; constraints are not solved) that keeps each
// child's maximum width and height.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) p;
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        boolean clampW = lp.matchConstraintMaxWidth > 0 && w > lp.matchConstraintMaxWidth;
        boolean clampH = lp.matchConstraintMaxHeight > 0 && h > lp.matchConstraintMaxHeight;
        if (clampW || clampH) {
            child.measure(MeasureSpec.makeMeasureSpec(clampW ? lp.matchConstraintMaxWidth : w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(clampH ? lp.matchConstraintMaxHeight : h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int matchConstraintMaxWidth = 0;
        public int matchConstraintMaxHeight = 0;

        /**
         * Unlike the library's LayoutParams, this reads no constraint attributes from XML, so both
         * maxima stay 0, meaning no limit, until code sets them, for instance through
         * ConstraintSet.
         */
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
}
