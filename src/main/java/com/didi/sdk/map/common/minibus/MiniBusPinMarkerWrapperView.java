/*
 * Hosts the pin that marks a minibus departure point, together with a bubble slot above it, a
 * stick shadow and a bottom dot, all inflated from one layout. The constructors inflate nothing,
 * so initView must run before any other method. After that, callers attach bubbles to the bubble
 * frame, drive the marker's text, loading and normal states through this wrapper, and play a grow
 * animation on the marker. Bubbles are removed by playing a collapse animation that drops the
 * bubble when it finishes.
 */
package com.didi.sdk.map.common.minibus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectAnimationBubble;
import com.sdk.poibase.MapInitStageReporter;

/**
 * 构建起点气泡的View
 *
 */
public class MiniBusPinMarkerWrapperView extends RelativeLayout {

    /**
     * Frame that holds bubble views above the pin; stays null until initView runs, which is why
     * the bubble methods check it before use.
     */
    private FrameLayout mBubbleLayout;
    private MiniBusPinMarkerView mDepartureMarkerView;
    private ImageView mPinStickShadow;
    private ImageView mPinBottomBot;

    /**
     * Delegates to the two-argument constructor with no attributes; neither constructor builds the
     * children.
     */
    public MiniBusPinMarkerWrapperView(Context context) {
        this(context, null);
    }

    public MiniBusPinMarkerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout
                .common_poiselect_v_departure_wrapper_minibus, this);
        mBubbleLayout = (FrameLayout) findViewById(R.id.layout_bubble);
        mDepartureMarkerView = (MiniBusPinMarkerView) findViewById(R.id.departure_center);
        mPinStickShadow = (ImageView) findViewById(R.id.im_pin_stick_shadow);
        mPinBottomBot = (ImageView) findViewById(R.id.minibus_pin_bottom_dot);

        // Sets the marker's big circle and stick to opaque white, overriding whatever colours the
        // marker view starts with.
        mDepartureMarkerView.setBigCircleColor(Color.parseColor("#FFFFFFFF"));
        mDepartureMarkerView.setStickColor(Color.parseColor("#FFFFFFFF"));
    }

    public void setBubbleClick(OnClickListener click) {
        if (mBubbleLayout != null) {
            mBubbleLayout.setOnClickListener(click);
        }
    }

    public MiniBusPinMarkerView getDepartureMarkerView() {
        return mDepartureMarkerView;
    }

    /**
     * 以收起动画移除气泡布局中的气泡
     */
    public void removeViewFromBubbleLayout(boolean addDelay) {
        if (mBubbleLayout == null) {
            return;
        }
        // With no child in the bubble frame there is no bubble to collapse, so the call does
        // nothing.
        if (mBubbleLayout.getChildCount() <= 0) {
            return;
        }
        // The first child is captured as final so the end listener removes exactly this view, even
        // if other children are added while the animation runs.
        final View bubble = mBubbleLayout.getChildAt(0);
        ViewGroup container = (ViewGroup) mBubbleLayout.findViewById(R.id.animation_bubble_bg_container);
        if (container == null) {
            return;
        }

        // A collapse only happens when the container's first child is an animation bubble; in any
        // other case nothing is removed.
        if (container.getChildAt(0) instanceof CommonPoiSelectAnimationBubble) {
            CommonPoiSelectAnimationBubble animationBubble = (CommonPoiSelectAnimationBubble)container.getChildAt(0);
            // Returns while a collapse is already playing, so repeated calls neither restart it
            // nor replace its listener.
            if (animationBubble.isInAnimationRunning()) {
                return;
            }

            animationBubble.setAnimationDuration(300);
            animationBubble.setInAnimationListener(new CommonPoiSelectAnimationBubble.MBubbleAnimListenerAdapter() {
                @Override
                public void onInAnimationStart() {
                    if (mPinStickShadow != null) {
                        mPinStickShadow.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onInAnimationEnd() {
                    if (mBubbleLayout != null) {
                        mBubbleLayout.removeView(bubble);
                    }
                }
            });
            animationBubble.startInAnim();
            // Starts the marker's stick change with argument 2 at the same moment as the bubble
            // collapse. The marker is used without a null check, so initView must already have
            // run.
            mDepartureMarkerView.startStickChange(2);
        }

    }

    /**
     * 设置默认
     */
    public void setNormal() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setNormal();
        }
    }

    /**
     * 设置气泡的主体文案
     *
     * @param text
     */
    public void setText(String text) {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setText(text);
        }
    }

    /**
     * 开始加载气泡的动画
     */
    public void startLoading() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.startLoading();
        }
    }

    /**
     * 设置bubable的动画
     */
    public void animateBar() {
        // Uses the marker directly, so initView must have run first. Each call starts a fresh 200
        // ms grow animation on the marker.
        Animation anim = getGrowPinAnimation();
        mDepartureMarkerView.startAnimation(anim);
    }

    private Animation getGrowPinAnimation() {
        // Scales from 0 to 1 on both axes around the point at 50% of the width and 100% of the
        // height. The marker therefore grows upward and outward from its bottom centre.
        Animation growAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        growAnim.setDuration(200);
        // fillAfter keeps the view at full scale once the animation ends.
        growAnim.setFillAfter(true);
        growAnim.setInterpolator(new DecelerateInterpolator());
        growAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the grow animation finishes, it reports stage 5 to the MapInitStageReporter
                // singleton.
                MapInitStageReporter.getInstance().notifyStageChange(5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return growAnim;
    }

    /**
     * 获取BubbleLayer的布局，方便外部加载不同类型的气泡
     *
     * @return
     */
    public ViewGroup getBubbleLayout() {
        return this;
    }
}
