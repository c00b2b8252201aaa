/*
 * Draws a location button with two looks: normal, with only the icon in dark grey, and abnormal,
 * with a red icon and a text label. initView measures the label once and fixes both target widths
 * in px. switchNormalStyle and switchAbnormalStyle return early when already in the requested
 * state. Otherwise each one updates the icon margin and starts an AnimatorSet that, in parallel,
 * animates the button width, the icon tint, the label alpha and the label's horizontal offset. A
 * new switch cancels any set still running, so only one transition is active at a time.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

public class DepartureLocationButton extends FrameLayout {

    private AppCompatImageView mIvIcon;
    /**
     * Set only when the inflated icon is a VectorDrawable; otherwise the tint steps are skipped
     * and only the width and label animate.
     */
    private VectorDrawable mIconDrawable;
    private TextView mTvContent;
    private AnimatorSet mAnimatorSet;

    private static final int ICON_NORMAL_COLOR = Color.parseColor("#444444");
    private static final int ICON_ABNORMAL_COLOR = Color.parseColor("#FF7B7B");

    // 正常时宽度，异常时宽度
    private int normalWidth = 0;
    private int abnormalWidth = 0;

    private boolean isNormalState = true;

    public DepartureLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_location_button, this);
        mIvIcon = findViewById(R.id.iv_location_icon);
        Drawable iconDrawable = mIvIcon.getDrawable();
        if (iconDrawable != null && iconDrawable instanceof VectorDrawable) {
            mIconDrawable = (VectorDrawable) mIvIcon.getDrawable();
        }
        mTvContent = findViewById(R.id.tv_content);

        // An UNSPECIFIED spec lets the label report its natural width before layout; that width is
        // needed now to size the abnormal state.
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); // 按内容自适应宽高
        mTvContent.measure(measureSpec, measureSpec);

        int textWidth = mTvContent.getMeasuredWidth(); // 文案宽度
        int normalRightMargin = PoiSelectUtils.dip2px(context, 9); // 按钮正常状态时右边距
        int abnormalRightMargin = PoiSelectUtils.dip2px(context, 4); // 按钮异常状态时右边距
        int iconWidth = PoiSelectUtils.dip2px(context, 18); // icon宽
        int leftMargin = PoiSelectUtils.dip2px(context, 7); // 控件左边距
        // Sum of the parts in px. At one px per dp this is 9+18+9+7 = 43, and the abnormal width
        // below is 9+18+4+text+9+7 = 47 plus the label width.
        normalWidth = normalRightMargin + iconWidth + normalRightMargin + leftMargin;
        abnormalWidth = normalRightMargin + iconWidth + abnormalRightMargin + textWidth + normalRightMargin + leftMargin;

        if (!isNormalState && mIconDrawable != null) {
            mIconDrawable.setTint(ICON_ABNORMAL_COLOR);
        }
    }

    public boolean isNormalState() {
        return isNormalState;
    }

    /**
     * 切换回正常状态
     */
    public void switchNormalStyle() {
        if (isNormalState) {
            return;
        }
        isNormalState = true;
        // The cast needs the icon's parent to be a LinearLayout. A 9 dp gap after the icon is the
        // normal spacing, and 4 dp is used when the label follows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        layoutParams.rightMargin = PoiSelectUtils.dip2px(getContext(), 9); // 按钮正常状态时右边距
        mIvIcon.setLayoutParams(layoutParams);
        showNormalAnim();
    }

    /**
     * 切换为异常状态
     */
    public void switchAbnormalStyle() {
        if (!isNormalState) {
            return;
        }
        isNormalState = false;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        layoutParams.rightMargin = PoiSelectUtils.dip2px(getContext(), 4); // 按钮异常状态时右边距
        mIvIcon.setLayoutParams(layoutParams);
        // The label is shown before the animation starts, so the width grows around visible text.
        mTvContent.setVisibility(VISIBLE); // 显示文案
        showAbnormalAnim();
    }

    private void showNormalAnim() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        // Shrinks from the abnormal width to the normal width over 250 ms.
        ValueAnimator widthAnim = globalWidthAnim(abnormalWidth, normalWidth);
        widthAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling a running set also fires onAnimationEnd. switchAbnormalStyle sets the
                // flag to false before it cancels, so this check keeps the label visible when a
                // normal transition is cut short by an abnormal one.
                if (isNormalState) {
                    mTvContent.setVisibility(GONE); // 异常文案隐藏
                }
            }
        });
        ValueAnimator iconColorAnim = iconColorAnim(ICON_ABNORMAL_COLOR, ICON_NORMAL_COLOR);
        ValueAnimator textAlphaAnim = textAlphaAnim();
        // Moves the label right by the abnormal width minus 9 dp as the button narrows; the
        // abnormal transition plays the same move in reverse.
        ValueAnimator textTranslationXAnim = textTranslationXAnim(
                0, abnormalWidth - PoiSelectUtils.dip2px(getContext(), 9));
        mAnimatorSet.playTogether(widthAnim, iconColorAnim, textAlphaAnim, textTranslationXAnim);
        mAnimatorSet.start();
    }

    /**
     * Mirror of showNormalAnim, with no end listener, because the label stays visible in this
     * state.
     */
    private void showAbnormalAnim() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        ValueAnimator widthAnim = globalWidthAnim(normalWidth, abnormalWidth);
        ValueAnimator iconColorAnim = iconColorAnim(ICON_NORMAL_COLOR, ICON_ABNORMAL_COLOR);
        ValueAnimator textAlphaAnim = textAlphaAnim();
        ValueAnimator textTranslationXAnim = textTranslationXAnim(
                abnormalWidth - PoiSelectUtils.dip2px(getContext(), 9), 0);
        mAnimatorSet.playTogether(widthAnim, iconColorAnim, textAlphaAnim, textTranslationXAnim);
        mAnimatorSet.start();
    }

    /**
     * Each frame writes the width into the button's own layout params, which must already exist,
     * and reapplies them so the parent lays it out again.
     */
    private ValueAnimator globalWidthAnim(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(250L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            ViewGroup.LayoutParams params = DepartureLocationButton.this.getLayoutParams();
            params.width = (Integer) valueAnimator1.getAnimatedValue();
            DepartureLocationButton.this.setLayoutParams(params);
        });
        return valueAnimator;
    }

    /**
     * Starts 100 ms in and runs 200 ms, so the label's fade ends at 300 ms, after the 250 ms width
     * and color changes.
     */
    private ValueAnimator textAlphaAnim() {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mTvContent, "alpha", 0f, 1f);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setStartDelay(100L);
        return valueAnimator;
    }

    /**
     * Starts 100 ms in and runs 150 ms, so the slide ends at 250 ms, together with the width and
     * color changes.
     */
    private ValueAnimator textTranslationXAnim(int start, int end) {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mTvContent, "translationX", start, end);
        valueAnimator.setDuration(150L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setStartDelay(100L);
        return valueAnimator;
    }

    private ValueAnimator iconColorAnim(int startColor, int endColor) {
        // ofArgb blends the two colors channel by channel, including alpha, over 250 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofArgb(startColor, endColor);
        valueAnimator.setDuration(250L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            if (mIconDrawable != null) {
                mIconDrawable.setTint((Integer) valueAnimator1.getAnimatedValue());
            }
        });
        return valueAnimator;
    }
}
