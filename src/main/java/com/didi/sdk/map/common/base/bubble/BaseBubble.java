/*
 * Base class for map bubbles. Subclasses build the view in getView, and show() puts it into the
 * layout_bubble child of the wrapper container, replacing any bubble already there. With animation
 * on, the new view is measured, its content is hidden, and a scale-plus-fade set grows it from the
 * bottom centre. The listener sets a static flag shared by all bubbles and makes the content
 * visible again at the end. If an earlier bubble is still animating, the swap waits for the scale
 * duration. Clicks go through the parent container, and subclasses hook in through extraHandle,
 * afterBubbleShown, afterBubbleClicked and getType.
 */
package com.didi.sdk.map.common.base.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;

public abstract class BaseBubble {
    private int debugRatio = 1;
    /**
     * Length of the grow animation in milliseconds; show() also uses it as the wait before a
     * delayed swap.
     */
    private int scaleDuration = 1 * 400;
    private int alphaDuration = 1 * 400;
    public static final int BUBBLE_MOVE_HEIGHT = 30;// 上面和下边框的高度

    protected ViewGroup mParent;
    protected ViewGroup mViewWrapperContainer;
    protected View.OnClickListener mBubbleClickListener;
    protected String poiConfirmMode;
    protected BubbleExtOmegaParam mBubbleExtOmegaParam;
    /**
     * Static, so while any one bubble animates, a swap asked for by any other bubble is delayed;
     * it is true from animation start to animation end.
     */
    private static boolean isInAnimation = false;

    public BaseBubble(ViewGroup viewWrapperContainer, String poiConfirmMode) {
        this.poiConfirmMode = poiConfirmMode;
        mViewWrapperContainer = viewWrapperContainer;
        // Bubbles are added to and removed from this child container, not the wrapper itself.
        mParent = (ViewGroup) mViewWrapperContainer.findViewById(R.id.layout_bubble);
    }

    public BaseBubble(ViewGroup viewWrapperContainer) {
        this.poiConfirmMode = poiConfirmMode;
        mViewWrapperContainer = viewWrapperContainer;
        mParent = (ViewGroup) mViewWrapperContainer.findViewById(R.id.layout_bubble);
    }

    public synchronized void show() {
        show(true);
    }

    /**
     * 展示气泡，必须在主线程
     */
    public synchronized void show(boolean animate) {
        final View bubbleView = getView(mParent);
        extraHandle();

        final boolean isOtherChildExist = mParent.getChildCount() > 0;
        if (isOtherChildExist) {
            // The delayed path adds the view with no animation, no content hiding and no
            // afterBubbleShown call.
            if (isInAnimation) {
                //等待前一个气泡动画结束，再加载这个气泡
                mParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeOtherViews(mParent);
                        mParent.addView(bubbleView);
                    }
                }, scaleDuration);
                return;
            }
            removeOtherViews(mParent);
        }

        mParent.addView(bubbleView);
        if (animate) {
            // The view has not been laid out yet, so an unspecified measure gives its natural
            // size, which sets the pivot and the starting scale.
            bubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            AnimationSet set = getAddBubbleAnimationSet(bubbleView.getMeasuredWidth(), bubbleView.getMeasuredHeight(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isInAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInAnimation = false;
                    setContentVisible();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            setContentInvisible();
            // For this type the set is never started, so its listener never runs and
            // setContentVisible is not called from it.
            if(!(getType() == HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60)) {
                bubbleView.startAnimation(set);
            }
            afterBubbleShown();
        }
    }

    private void removeOtherViews(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Stops any running animation so it does not keep drawing the view after it is
            // removed.
            child.clearAnimation();
        }
        parent.removeAllViews();
    }

    protected abstract View getView(ViewGroup parent);

    protected abstract void setContentInvisible();

    protected abstract void setContentVisible();

    protected void afterBubbleShown() {
    }

    protected void extraHandle() {
    }

    protected AnimationSet getAddBubbleAnimationSet(int w, int h, Animation.AnimationListener listener) {
        // Example: w=200 and h=100 give starting scales of 0.33 by 0.66, a 66 by 66 square, which
        // grows to full size around the bottom-centre pivot (100, 100).
        Animation scaleAnimation = new ScaleAnimation(0.66f * h / w, 1.0f, 0.66f, 1.0f, w / 2, h);
        scaleAnimation.setDuration(scaleDuration);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        Animation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(alphaDuration);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(listener);
        return animationSet;
    }

    public void setOnClickListener(final View.OnClickListener onClickListener) {
        if (mParent != null) {
            this.mBubbleClickListener = onClickListener;
            mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // afterBubbleClicked runs only when a listener was given, and only after that
                    // listener.
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                        BaseBubble.this.afterBubbleClicked();
                    }
                }
            });
        }
    }

    protected void afterBubbleClicked() {
    }

    protected HpNewCommonPoiMarker.MarkerType getType() {
        return HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL;
    }

    public static class BubbleExtOmegaParam {
        public String pageId = "";
    }

    public void setExtOmegaParam(BubbleExtOmegaParam param) {
        mBubbleExtOmegaParam = param;
    }

}
