/*
 * Combines a centre pin view and a bubble container into one vertical, horizontally centred layout
 * that is placed on the map as a single marker. initView inflates the children and looks up
 * mBubbleLayout and mNewCommonMarkerView, and it applies colours chosen from poiConfirmMode, so
 * that field has to be set first. The delegating methods check for null so they can be called
 * before initView has run. removeViewFromBubbleLayout picks one of four removal paths from
 * mDepartureType and the animation flag: an immediate removal, the bubble's own reverse animation
 * plus a tag slide, or a scale-down animation. In every case it is the bubble container's first
 * child that gets detached.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.sdk.poibase.MapInitStageReporter;

/**
 * 新版提单上，将marker和气泡view组装到一个layout里， 当做一个整体marker来用
 */
public class NewCommonMarkerWrapperView extends LinearLayout {

    /**
     * Starts as TYPE_NORMAL and is replaced by initView. Any other value sends bubble removal
     * through the animated-bubble branch instead of the scale animation.
     */
    public HpNewCommonPoiMarker.MarkerType mDepartureType = HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL;
    private Context mContext;

    private NewCommonMarkerView mNewCommonMarkerView; // 中心点的view
    private FrameLayout mBubbleLayout; // bubble容器
    /**
     * Stays null when the (Context, AttributeSet) constructor is used on its own. SkinProvider
     * reads it to choose pin colours.
     */
    String poiConfirmMode;

    public NewCommonMarkerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Calls the other constructor first, so orientation and gravity are set before the mode is
     * stored. initView still has to be called to build the children.
     */
    public NewCommonMarkerWrapperView(String poiConfirmMode, Context context) {
        this(context, null);
        this.poiConfirmMode = poiConfirmMode;
    }

    public void initView(HpNewCommonPoiMarker.MarkerType markerType) {
        this.mDepartureType = markerType;
        int layoutId = R.layout.new_common_marker_wrapper;
        // Passing this as the root attaches the inflated children straight to the wrapper, so the
        // lookups below search the new layout.
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        mBubbleLayout = (FrameLayout) findViewById(R.id.layout_bubble);
        mNewCommonMarkerView = (NewCommonMarkerView) findViewById(R.id.poi_marker_center);
        // The colours depend on poiConfirmMode, so the mode must be set through the two-argument
        // constructor before this call.
        mNewCommonMarkerView.setStickColor(SkinProvider.getPinStickColor(poiConfirmMode));
        mNewCommonMarkerView.setBigCircleColors(SkinProvider.getPinBigCircleColors(poiConfirmMode));
        mNewCommonMarkerView.setStickWidthAndHeight(CommonPoiSelectUtil.dip2px(mContext, 3), CommonPoiSelectUtil.dip2px(mContext, 16));
    }

    /**
     * 气泡点击监听器
     */
    public void setBubbleClick(OnClickListener listener) {
        // If initView has not run yet, the listener is dropped without any notice.
        if (mBubbleLayout != null) {
            mBubbleLayout.setOnClickListener(listener);
        }
    }

    /**
     * 获取中心的marker
     */
    public NewCommonMarkerView getDepartureMarkerView() {
        return mNewCommonMarkerView;
    }

    /**
     * 删除view
     *
     * @param hasAnimation 是否需要动画
     */
    public void removeViewFromBubbleLayout(boolean hasAnimation) {

        // Only child 0 of the container counts as the bubble. When the container is empty, the pin
        // is the only thing touched.
        if (mBubbleLayout != null && mBubbleLayout.getChildCount() > 0) {

            final View stubBubble = mBubbleLayout.getChildAt(0);
            if (mDepartureType != HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL) { // 提单点

                // The immediate path clears the pin's bubble state, resets its big circle and
                // cancels any running pin animation before it detaches the bubble.
                if (!hasAnimation) {
                    mNewCommonMarkerView.setShowBubble(false);
                    mNewCommonMarkerView.resetBigCircle();
                    mNewCommonMarkerView.cancelAnim();
                    // The parent check skips a bubble that is already detached. Exceptions from
                    // removeView are swallowed, which leaves the view where it was.
                    if (mBubbleLayout != null && stubBubble != null && stubBubble.getParent() != null) {
                        try {
                            mBubbleLayout.removeView(stubBubble);
                        } catch (NullPointerException ex) {

                        } catch (IndexOutOfBoundsException ex) {

                        }
                    }
                    return;
                }

                // Both views are searched inside the bubble. Without the animation container
                // nothing is removed at all; without a visible tag only the tag slide is skipped.
                ViewGroup animBubbleContainer = (ViewGroup) mBubbleLayout.findViewById(R.id.animation_bubble_bg_container);
                final ViewGroup topTagContainer = (ViewGroup) mBubbleLayout.findViewById(R.id.ttv_top_tag);
                if (animBubbleContainer != null) {
                    View child = animBubbleContainer.getChildAt(0);
                    if (child instanceof NewCommonAnimationBubble) {
                        final NewCommonAnimationBubble newCommonAnimationBubble = (NewCommonAnimationBubble) child;
                        // A repeat request during the running animation is ignored. The listener
                        // installed by the first request stays in place and still removes the
                        // bubble.
                        if (newCommonAnimationBubble.isInAnimationRunning()) {
                            return;
                        }
                        newCommonAnimationBubble.setAnimationDuration(400);
                        newCommonAnimationBubble.setInAnimationListener(new NewCommonAnimationBubble.MBubbleAnimListenerAdapter() {

                            // stubBubble was captured when removal started, so the view removed is
                            // the one that was child 0 at that moment, even if children changed
                            // since.
                            public void onInAnimationEnd() {
                                mNewCommonMarkerView.resetBigCircle();
                                if (mBubbleLayout != null && stubBubble != null && stubBubble.getParent() != null) {
                                    try {
                                        mBubbleLayout.removeView(stubBubble);
                                    } catch (NullPointerException ex) {

                                    } catch (IndexOutOfBoundsException ex) {

                                    }
                                }
                            }
                        });
                        newCommonAnimationBubble.startInAnim(true);
                        // The tag moves down from 2dp to 4dp over 100 ms. When the move ends its
                        // alpha is set to 0, so it disappears at once rather than fading.
                        if (topTagContainer != null && topTagContainer.getVisibility() == View.VISIBLE) {
                            // The previous tag animator is cancelled so that two animators do not
                            // write translationY at the same time.
                            Animator oldAnim = newCommonAnimationBubble.getTagAnimator();
                            if (oldAnim != null) {
                                oldAnim.cancel();
                            }
                            ValueAnimator moveDownAnim = ValueAnimator.ofFloat(CommonPoiSelectUtil.dip2px(getContext(), 2), CommonPoiSelectUtil.dip2px(getContext(), 4));
                            moveDownAnim.setDuration(100);
                            moveDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                public void onAnimationUpdate(ValueAnimator animation) {
                                    topTagContainer.setTranslationY((Float) animation.getAnimatedValue());
                                }
                            });
                            moveDownAnim.addListener(new AnimatorListenerAdapter() {

                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    topTagContainer.setAlpha(0);
                                }
                            });
                            // The animator is stored on the bubble so that the next removal can
                            // cancel it.
                            newCommonAnimationBubble.setTagAnimator(moveDownAnim);
                            moveDownAnim.start();
                        }
                        mNewCommonMarkerView.setShowBubble(false);
                        mNewCommonMarkerView.startStickChange(2);
                    }
                }
            } else {
                // For the normal type, the bubble scales down and is removed only when the
                // animation ends. Without animation it is removed straight away.
                if (hasAnimation) {
                    Animation removeAnim = getRemoveBubbleAnimation(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            mNewCommonMarkerView.resetBigCircle();
                            if (mBubbleLayout != null && stubBubble != null && stubBubble.getParent() != null) {
                                try {
                                    mBubbleLayout.removeView(stubBubble);
                                } catch (NullPointerException ex) {

                                } catch (IndexOutOfBoundsException ex) {

                                }
                            }
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (removeAnim != null) {
                        stubBubble.startAnimation(removeAnim);
                    }
                } else {
                    mNewCommonMarkerView.resetBigCircle();
                    // This path removes the view directly, with no parent check and no exception
                    // handling, unlike the other three removals.
                    mBubbleLayout.removeView(stubBubble);
                }
            }
        } else {
            // With no bubble present, only a non-animated request cancels the pin's animation. An
            // animated request does nothing.
            if (mNewCommonMarkerView != null && !hasAnimation) {
                mNewCommonMarkerView.cancelAnim();
            }
        }
    }

    public void setNormal() {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.setNormal();
        }
    }

    public void setText(String text) {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.setText(text);
        }
    }

    public void startLoading() {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.startLoading();
        }
    }

    public void startJump(final NewCommonMarkerView.AnimationFinishListener listener) {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.startJump(new NewCommonMarkerView.AnimationFinishListener() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    private Animation getRemoveBubbleAnimation(Animation.AnimationListener listener) {
        return getRemoveBubbleAnimationV2(listener);
    }

    private Animation getRemoveBubbleAnimationV2(Animation.AnimationListener listener) {
        if (mBubbleLayout != null && mBubbleLayout.getChildAt(0) != null) {
            // Measuring with UNSPECIFIED specs gives the content's natural size even before
            // layout, and that size sets the pivot. For example, 200x100 gives a pivot of (100,
            // 70).
            mBubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = mBubbleLayout.getMeasuredWidth();
            float h = mBubbleLayout.getMeasuredHeight() * 0.7f;
            // The pivot x is w / 2 in integer division, so an odd width such as 201 gives 100. The
            // bubble shrinks from full size to 0.2 over 300 ms and keeps the final state.
            Animation scaleAnim = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.ABSOLUTE, w / 2, Animation.ABSOLUTE, h);
            scaleAnim.setDuration(300);
            scaleAnim.setFillAfter(true);

            Animation alphaAnim = new AlphaAnimation(1, 0);
            alphaAnim.setDuration(300);
            alphaAnim.setFillAfter(true);

            // A false argument lets each child animation keep its own interpolator. The listener
            // is set on the set, so onAnimationEnd fires when the whole set finishes.
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(scaleAnim);
            animSet.setAnimationListener(listener);
            return animSet;
        }
        return null;
    }

    /**
     * 地图移动的时候，控制自下而上的动画效果
     */
    public void animateBar() {
        // Depends on initView having created mNewCommonMarkerView, because there is no null check
        // here.
        Animation anim = getGrowPinAnimation();
        mNewCommonMarkerView.startAnimation(anim);
    }

    /**
     * 返回标注的变大动画
     */
    private Animation getGrowPinAnimation() {

        // Scales from 0 to 1 about the view's bottom centre, so the pin grows upward from its base
        // over 200 ms while decelerating.
        Animation anim = new ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sends stage 5 to the init-stage reporter every time a grow animation ends, not
                // only the first time.
                MapInitStageReporter.getInstance().notifyStageChange(5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * Returns the wrapper itself, not mBubbleLayout.
     */
    public ViewGroup getBubbleLayout() {
        return this;
    }
}
