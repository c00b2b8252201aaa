/*
 * Builds a pin bubble that holds an optional left icon, an optional title image and a tip text
 * line, sizes an animated white background around that content, and ties its appearance to the pin
 * view found in the wrapper container. Chained setters store the inputs; getView inflates the
 * layout and calls handleBubbleType, which fills the views, measures the text area and creates a
 * new CommonPoiSelectAnimationBubble sized from it. remeasure repeats that build whenever a title
 * image is set or downloaded after the view exists. show waits for the pin's jump animation before
 * calling the base show, and afterBubbleShown then starts the background's out animation, whose
 * listener hides the content when an in animation starts and shows it again when the out animation
 * ends. The private line-breaking helpers split an address into at most two lines with
 * locale-specific lengths and move a bracket or dash that falls on the break onto the neighbouring
 * line.
 */
package com.didi.sdk.map.common.base.bubble;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectAnimationBubble;
import com.didi.sdk.map.common.minibus.MiniBusPinMarkerView;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.TextUtil;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MiniBusPinBubble extends BaseBubble {

    public enum BubbleLeftIconType {
        TYPE_NONE,
        TYPE_NO_PARKING,
        TYPE_ILLEGAL_PARKING;
    }

    private String mTipsText;   //文字位置信息，纯文字展示
    private String mIconUrl; //左边的icon
    private Bitmap mIconBitmap; //左边图标的bitmap，url和res为空时使用
    /**
     * -1 means no resource; the resource setters ignore values of 0 or below, so the sentinel
     * stays until a positive id is given, and handleBubbleType treats both -1 and 0 as unset.
     */
    private int mIconRes = -1; //左边图标的icon

    private String mTitleImageUrl; //名称图片url
    private Bitmap mTitleImageBitmap;//名称图片url下载后的bitmap
    /**
     * Same sentinel rule as mIconRes: -1 or 0 means no title resource.
     */
    private int mTitleImageRes = -1; //名称图片id

    private View mTotalContainer; //整个气泡布局

    private ImageView mBubbleShadow;
    private RelativeLayout mBubbleShadowContainer;
    private RelativeLayout mTextContainer; //文字和图片的整个布局
    private ImageView mIvNameTitle; //名称图标
    private TextView mTvTipsLine; //提示文字
    private ImageView mLeftIcon;
    /**
     * Content row whose end margin handleBubbleType switches between 4dp and 0 depending on
     * whether the left icon is shown.
     */
    private ViewGroup mContentLayout;

    private CommonPoiSelectAnimationBubble mAnimationBubble;//展开收起动画
    private RelativeLayout mAnimationBubbleContainer;//展开收起动画容器

    private View.OnClickListener tipsTextClickListener;
    /**
     * Tip text color, black unless setTipsTextColor parses a different value; it is applied on
     * each handleBubbleType run.
     */
    private int tipsTextColorValue = Color.parseColor("#000000");
    /**
     * -1 means no arrow drawable; a positive id makes handleBubbleType attach a right compound
     * drawable to the tip text.
     */
    private int tipsRightArrowIconRes = -1;

    public MiniBusPinBubble(ViewGroup parentView) {
        super(parentView);
    }

    public MiniBusPinBubble(ViewGroup parentView, String parentName) {
        super(parentView, parentName);
    }

    public MiniBusPinBubble setTipsText(String text) {
        mTipsText = text;
        return this;
    }

    /**
     * A null or empty string keeps the current color, while a string Color.parseColor rejects
     * throws IllegalArgumentException and resets the color to black, so a bad value never leaves
     * an undefined color.
     */
    public MiniBusPinBubble setTipsTextColor(String tipsTextColor) {
        try {
            if (!TextUtils.isEmpty(tipsTextColor)) {
                tipsTextColorValue = Color.parseColor(tipsTextColor);
            }
        } catch (IllegalArgumentException e) {
            tipsTextColorValue = Color.parseColor("#000000");
        }
        return this;
    }

    /**
     * Ids of 0 or below are ignored, so once a positive arrow id is set this setter cannot clear
     * it.
     */
    public MiniBusPinBubble setTipsRightArrowRes(int arrowRightRes) {
        if (arrowRightRes <= 0) {
            return this;
        }

        tipsRightArrowIconRes = arrowRightRes;
        return this;
    }

    /**
     * Stored only; the URL is loaded on the next handleBubbleType run, where it takes priority
     * over a resource or bitmap.
     */
    public MiniBusPinBubble setLeftIconUrl(String url) {
        mIconUrl = url;
        return this;
    }

    public MiniBusPinBubble setLeftIconRes(int res) {
        if (res <= 0) {
            return this;
        }
        mIconRes = res;
        return this;
    }

    /**
     * When the view already exists the bitmap is shown at once without a remeasure, so the
     * background keeps the size computed for the previous content until the next rebuild.
     */
    public MiniBusPinBubble setLeftIconBitmap(Bitmap leftIconBitmap) {
        mIconBitmap = leftIconBitmap;
        if (mLeftIcon != null) {
            mLeftIcon.setImageBitmap(mIconBitmap);
            mLeftIcon.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public MiniBusPinBubble setTitleImageUrl(String url) {
        mTitleImageUrl = url;
        return this;
    }

    /**
     * Before getView the id is only stored for handleBubbleType; afterwards the image is shown and
     * remeasure rebuilds the background so its width fits the new content.
     */
    public MiniBusPinBubble setTitleImageRes(int resId) {
        if (resId <= 0) {
            return this;
        }
        mTitleImageRes = resId;
        if (mIvNameTitle != null) {
            mIvNameTitle.setImageResource(mTitleImageRes);
            mIvNameTitle.setVisibility(View.VISIBLE);
            remeasure(); //通过动画来展示
        }
        return this;
    }

    /**
     * Same flow as setTitleImageRes; a null bitmap is still stored and shown, and the rebuild then
     * hides the title image because no source is left.
     */
    public MiniBusPinBubble setTitleImageBitmap(Bitmap bitmap) {
        mTitleImageBitmap = bitmap;
        if (mIvNameTitle != null) {
            mIvNameTitle.setImageBitmap(mTitleImageBitmap);
            mIvNameTitle.setVisibility(View.VISIBLE);
            remeasure();//通过动画来展示
        }
        return this;
    }

    /**
     * Stores the listener so getView can attach it later; if the tip view already exists it is
     * attached at once.
     */
    public void setTipsClickListener(View.OnClickListener listener) {
        tipsTextClickListener = listener;
        if (mTvTipsLine != null) {
            mTvTipsLine.setOnClickListener(tipsTextClickListener);
        }
    }


    @Override
    protected View getView(ViewGroup parent) {
        //加入自己的气泡view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_poiselect_bubble_view_minibus, parent, false);
        // The inflated root is kept for its context and for the height measurement in extraHandle.
        mTotalContainer = view;
        mBubbleShadowContainer = view.findViewById(R.id.bubble_shadow_container);
        mBubbleShadow = view.findViewById(R.id.im_shadow);
        mTextContainer = view.findViewById(R.id.rl_text_container);
        mIvNameTitle = view.findViewById(R.id.iv_title);
        mTvTipsLine = view.findViewById(R.id.tv_text_tips);
        mLeftIcon = view.findViewById(R.id.im_left_icon);
        mContentLayout = view.findViewById(R.id.layout_content);
        mAnimationBubbleContainer = view.findViewById(R.id.animation_bubble_bg_container);

        // Reattaches any listener given before the view existed, when mTvTipsLine was still null.
        setTipsClickListener(tipsTextClickListener);

        // Runs only after every findViewById above, since handleBubbleType writes to all of these
        // views.
        handleBubbleType();

        return view;
    }

    /**
     * Fills the tip, left icon and title views from the stored inputs and then sizes and adds a
     * new animation background; it needs getView to have bound the views first, and remeasure must
     * clear the old background before calling it again.
     */
    private void handleBubbleType() {

        //文字位置信息，超长时手动截断并加省略号
        if (!TextUtils.isEmpty(mTipsText)) {

            String finalAddress = mTipsText;

            // Cut-off length depends on the current language: 30 characters for en-US, 13 for any
            // other; a 16-character address becomes its first 13 characters plus "...", 16
            // characters in all.
            if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
                int maxLength = 30;
                if (finalAddress.length() > maxLength) {
                    finalAddress = mTipsText.substring(0, maxLength) + "...";
                }
            } else {
                int maxLength = 13;
                if (finalAddress.length() > maxLength) {
                    finalAddress = mTipsText.substring(0, maxLength) + "...";
                }
            }
            mTvTipsLine.setText(finalAddress);
            mTvTipsLine.setTextColor(tipsTextColorValue);
            if (tipsRightArrowIconRes > 0) {
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to the intrinsic size first; without them the arrow would have empty bounds and
                // not show.
                Drawable rightArrowDrawable = ContextCompat.getDrawable(mTvTipsLine.getContext(),
                        tipsRightArrowIconRes);
                if (rightArrowDrawable != null) {
                    rightArrowDrawable.setBounds(0, 0, rightArrowDrawable.getIntrinsicWidth(),
                            rightArrowDrawable.getIntrinsicHeight());
                }
                mTvTipsLine.setCompoundDrawables(null, null, rightArrowDrawable, null);
            } else {
                // With no arrow id any right drawable is cleared, so a rebuild leaves no arrow
                // behind.
                mTvTipsLine.setCompoundDrawables(null, null, null, null);
            }
            mTvTipsLine.setVisibility(View.VISIBLE);
        } else {
            mTvTipsLine.setVisibility(View.GONE);
        }

        // 左边图标(可传可不传)
        if (!TextUtils.isEmpty(mIconUrl)) {
            // The same local drawable serves as placeholder and error image: the get-on sign when
            // poiConfirmMode equals "minibus_departure_confirm_mode" ignoring case, otherwise the
            // stop-off sign.
            int iconRes = "minibus_departure_confirm_mode".equalsIgnoreCase(poiConfirmMode) ?
                    R.drawable.minibus_geton_sign : R.drawable.minibus_stopoff_sign;
            // Loading through the application context ties the Glide request to the application
            // lifecycle instead of a single screen.
            Glide.with(mParent.getContext().getApplicationContext())
                    .load(mIconUrl)
                    .placeholder(iconRes)
                    .error(iconRes)
                    .into(mLeftIcon);
            mLeftIcon.setVisibility(View.VISIBLE);
        } else {
            // Priority among left icon sources is URL, then resource id, then bitmap; with none of
            // them the icon is GONE, which later removes its width from the bubble size.
            if (mIconRes != -1 && mIconRes != 0) {
                mLeftIcon.setImageResource(mIconRes);
                mLeftIcon.setVisibility(View.VISIBLE);
            } else if (mIconBitmap != null) {
                mLeftIcon.setImageBitmap(mIconBitmap);
                mLeftIcon.setVisibility(View.VISIBLE);
            } else {
                mLeftIcon.setVisibility(View.GONE);
            }
        }

        //名称图标
        if (!TextUtils.isEmpty(mTitleImageUrl)) {
            // The downloaded bitmap is stored, the URL cleared and the bubble rebuilt, so the
            // image shows through the bitmap branch without starting another download.
            Glide
                    .with(mParent.getContext().getApplicationContext())
                    .asBitmap()
                    .load(mTitleImageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mTitleImageBitmap = resource;
                            mTitleImageUrl = null;
                            remeasure();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
            // The title view is made visible while the download runs; the image itself appears
            // after the rebuild triggered by the load result.
            mIvNameTitle.setVisibility(View.VISIBLE);
        } else {
            // Title image priority is URL, then resource id, then bitmap, as for the left icon.
            if (mTitleImageRes != -1 && mTitleImageRes != 0) {
                mIvNameTitle.setImageResource(mTitleImageRes);
                mIvNameTitle.setVisibility(View.VISIBLE);
            } else if (mTitleImageBitmap != null) {
                mIvNameTitle.setImageBitmap(mTitleImageBitmap);
                mIvNameTitle.setVisibility(View.VISIBLE);
            } else {
                mIvNameTitle.setVisibility(View.GONE);
            }
        }
        //先测量文字区域，用于计算气泡尺寸
        mTextContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The background content height is fixed at 50dp whatever the text holds; only the width
        // follows the measured content.
        int animationBubbleHeight = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 50);
        // This width comes from the UNSPECIFIED measure above, so it is the natural width of the
        // text and title row, taken after the visibilities above are settled.
        int inBubbleViewWidth = mTextContainer.getMeasuredWidth();
        int bubbleBgResId = R.drawable.common_poi_select_two_line_bubble_shadow;
        int bubbleHorizontalPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 9);
        int bubbleVerticalPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 11);
        int bubbleContentEndMargin = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 15);
        int leftIconContentEndMargin = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 4);
        ViewGroup.LayoutParams contentLayoutParams = mContentLayout.getLayoutParams();
        int leftIconWidth = 0;
        int leftMarginWidth = 0;
        // Reads the visibility chosen above, so the icon branches must run before this sizing or
        // the width would use stale state.
        if (mLeftIcon.getVisibility() == View.VISIBLE) {
            leftIconWidth = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 17);
            leftMarginWidth = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 7);
            if (contentLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayoutParams;
                marginLayoutParams.setMarginEnd(leftIconContentEndMargin);
                mContentLayout.setLayoutParams(marginLayoutParams);
            }
        } else {
            if (contentLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayoutParams;
                marginLayoutParams.setMarginEnd(0);
                mContentLayout.setLayoutParams(marginLayoutParams);
            }
            // Without an icon the 15dp end margin also fills the icon side, so the content has
            // 15dp of space on both sides.
            leftMarginWidth = bubbleContentEndMargin;
        }
        // A new animation bubble is created on every run; remeasure removes the previous one from
        // the container before this runs again.
        mAnimationBubble = new CommonPoiSelectAnimationBubble(mTotalContainer.getContext());
        String bubbleColorString = "#FFFFFF";
        mAnimationBubble.setBubbleBgColor(Color.parseColor(bubbleColorString));
        if (mBubbleShadowContainer != null) {
            ViewGroup.LayoutParams layoutParams = mBubbleShadowContainer.getLayoutParams();
            // Height is 50dp plus 11dp of padding above and below, 72dp in all.
            layoutParams.height = animationBubbleHeight + 2 * bubbleVerticalPadding;
            // Width example: content 80dp with the icon shown gives 80 + 17 + 7 + 15 = 119dp, plus
            // 9dp on each side for 137dp; without the icon it is 80 + 0 + 15 + 15 + 18 = 128dp.
            layoutParams.width = inBubbleViewWidth
                    + leftIconWidth + leftMarginWidth + bubbleContentEndMargin
                    + 2 * bubbleHorizontalPadding;
            mBubbleShadowContainer.setLayoutParams(layoutParams);

            if (mBubbleShadow != null) {
                mBubbleShadow.setImageResource(bubbleBgResId);
                ViewGroup.LayoutParams shadowLayoutParam = mBubbleShadow.getLayoutParams();
                shadowLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The shadow image uses one 9dp padding instead of two, so in the 80dp icon
                // example it is 119 + 9 = 128dp wide with height following the image.
                shadowLayoutParam.width = inBubbleViewWidth
                        + leftIconWidth + leftMarginWidth + bubbleContentEndMargin + bubbleHorizontalPadding;
                mBubbleShadow.setLayoutParams(shadowLayoutParam);
            }
        }
        // The content width passed is the inner width less the 50dp height; in the 80dp icon
        // example that is 119 - 50 = 69dp.
        mAnimationBubble.setBubbleContentWidth(inBubbleViewWidth
                + leftIconWidth + leftMarginWidth + bubbleContentEndMargin - animationBubbleHeight);
        mAnimationBubble.setBubbleContentHeight(animationBubbleHeight);
        mAnimationBubble.setAnimationDuration(500);
        // The background hides the bubble content when an in animation starts and shows it again
        // when an out animation ends, so text and icons appear only once the background has
        // expanded.
        mAnimationBubble.setOutAnimationListener(new CommonPoiSelectAnimationBubble.MBubbleAnimListenerAdapter() {
            @Override
            public void onInAnimationStart() {
                setContentInvisible();
            }

            @Override
            public void onOutAnimationEnd() {
                setContentVisible();
            }
        });
        // Called after all sizes, the duration and the listener are set, so the bubble starts with
        // the final values.
        mAnimationBubble.init();
        if (mAnimationBubbleContainer != null) {
            // Each rebuild adds one wrap-content view; without the removeAllViews in remeasure the
            // old backgrounds would stack in the container.
            RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnimationBubble.setLayoutParams(flParams);
            mAnimationBubbleContainer.addView(mAnimationBubble);
        }
    }

    /**
     * Requires getView to have run, since the container is bound there; the setters that call this
     * check for a bound view first.
     */
    public void remeasure() {
        mAnimationBubbleContainer.removeAllViews();
        handleBubbleType();
    }

    /**
     * Returns the page id from the extra parameters, or an empty string when those parameters are
     * null.
     */
    private String getPageId() {
        if (mBubbleExtOmegaParam != null) {
            return mBubbleExtOmegaParam.pageId;
        }
        return "";
    }

    /**
     * The bubble is shown only after the pin's jump animation reports onFinish; if no
     * MiniBusPinMarkerView is found, the base show is never called and nothing appears.
     */
    @Override
    public synchronized void show() {
        MiniBusPinMarkerView pinView = getPin();
        if (pinView != null) {
            pinView.startJump(new MiniBusPinMarkerView.AnimationFinishListener() {
                @Override
                public void onFinish() {
                    MiniBusPinBubble.super.show();
                }
            });
        }
    }

    /**
     * Starts the background's out animation, whose end makes the content visible through the
     * listener set in handleBubbleType, and asks the pin to change its stick with argument 1.
     */
    @Override
    protected void afterBubbleShown() {
        if (mAnimationBubble != null) {
            mAnimationBubble.startOutAnim();
        }
        MiniBusPinMarkerView pinView = getPin();
        if (pinView != null && mContentLayout != null) {
            pinView.startStickChange(1);
        }
    }

    @Override
    protected void afterBubbleClicked() {

    }

    /**
     * Pads the pin container from the top so that the bubble, whose height wraps its content,
     * keeps the pin's bottom center where it was.
     */
    @Override
    protected void extraHandle() {
        MiniBusPinMarkerView pinView = getPin();
        if (pinView != null && mContentLayout != null) {
            //添加Padding，调整整体的居中显示，气泡的高度是包裹内容的，所以需要进行padding使得centerbottom和原先保持一致
            //添加顶部的Padding
            mTotalContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int mediaHeight = mTotalContainer.getMeasuredHeight();
            int circleRadius = pinView.getBigCircleRadius();
            int smallCircleRadius = pinView.getBigCircleStorkeWidth();
            // Pin height is the big circle's diameter plus its stroke width; both values come from
            // the pin view.
            int pinViewHeight = circleRadius * 2 + smallCircleRadius;
            int stickHeight = CommonPoiSelectUtil.dip2px(mTotalContainer.getContext(), 11);
            // Example: a measured height of 200px, radius 20px, stroke 4px and a stick of 33px
            // give 200 - 44 - 33 = 123px of top padding.
            int paddingTop = mediaHeight - pinViewHeight - stickHeight;
            View view = mViewWrapperContainer.findViewById(R.id.rl_pin_container);
            if (view != null) {
                view.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    /**
     * Shows the stick shadow under the pin, the content row and the bubble shadow together; it
     * runs when the out animation ends.
     */
    @Override
    protected void setContentVisible() {
        // 显示pin点下方阴影
        if (mViewWrapperContainer != null) {
            View view = mViewWrapperContainer.findViewById(R.id.im_pin_stick_shadow);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        mContentLayout.setVisibility(View.VISIBLE);
        if (mBubbleShadow != null) {
            mBubbleShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE instead of GONE, so the hidden views keep their space and the bubble does not
     * change size while the background animates.
     */
    @Override
    protected void setContentInvisible() {
        if (mViewWrapperContainer != null) {
            View view = mViewWrapperContainer.findViewById(R.id.im_pin_stick_shadow);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        mContentLayout.setVisibility(View.INVISIBLE);
        if (mBubbleShadow != null) {
            mBubbleShadow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the view with id departure_center only when it is a MiniBusPinMarkerView, otherwise
     * null; each caller skips its pin work on null.
     */
    private MiniBusPinMarkerView getPin() {
        if (mViewWrapperContainer != null) {
            View pinView = mViewWrapperContainer.findViewById(R.id.departure_center);
            if (pinView != null && pinView instanceof MiniBusPinMarkerView) {
                return (MiniBusPinMarkerView) pinView;
            }
        }
        return null;
    }

    @Override
    protected HpNewCommonPoiMarker.MarkerType getType() {
        return HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60;
    }

    /**
     * Scales from 20% to full size over 300ms around a pivot at half the width and 70% of the
     * height; the returned set holds that scale animation and reports to the given listener.
     */
    @Override
    protected AnimationSet getAddBubbleAnimationSet(int width, int height, Animation.AnimationListener listener) {
        ScaleAnimation animation = new ScaleAnimation(
                0.2f, 1.0f,
                0.2f, 1.0f,
                width / 2, height * 0.7f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        AlphaAnimation alpha = new AlphaAnimation(0.00f, 1.00f);// 透明变化动画
        alpha.setDuration(300);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator()); // 设置变化速率
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        set.setAnimationListener(listener);
        return set;
    }

    /**
     * Writes the line count into addrLine[0]: 0 for null or empty text, otherwise whatever the
     * locale-specific splitter sets; en-US uses the word-based splitter, every other language the
     * fixed-width one.
     */
    private String rule(String insertContent, int[] addrLine) {
        if (TextUtil.isEmpty(insertContent)) {
            addrLine[0] = 0;
            return insertContent;
        } else {
            if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
                return breakLineEnglish(insertContent, addrLine);
            } else {
                return breakLine(insertContent, addrLine);
            }
        }
    }

    /**
     * Text of 10 characters or fewer is returned unchanged; longer text is cut after the tenth
     * character into two lines.
     */
    private String breakLine(String insertContent, int[] addrLine) {
        if (TextUtil.isEmpty(insertContent)) {
            return "";
        }
        int insertLength = insertContent.length();
        if (insertLength <= 10) {
            return insertContent;
        }

        //先按固定宽度截取第一行
        List<String> lines = new ArrayList<>();
        String changeContent = insertContent;
        int appendMaxCount = 10;
        changeContent = changeContent.substring(0, appendMaxCount);
        lines.add(changeContent);
        //opt 保证上下两行不出现“(”和“)”切割的问题
        String subFirstLine = insertContent.substring(appendMaxCount);
        lines.add(subFirstLine);
        String line1 = lines.get(0);
        String line2 = "";
        StringBuilder sb = new StringBuilder();
        //上下文符号保证显示,区域、括号、-符号等，如果刚好位于边界，则必须要显示在同一行
        char c1 = line1.charAt(line1.length() - 1);
        String line2DataTemp = lines.get(1);
        // A '(' that ends the first line moves to the second: "ABCDEFGHI(KLM)" becomes "ABCDEFGHI"
        // and "(KLM)".
        if ('(' == c1) {
            line1 = line1.substring(0, line1.length() - 1);
            line2 = "(" + line2DataTemp;
        } else {
            // A ')' that starts the second line moves up so the bracket pair is not split, and the
            // following '-' check then runs on what is left.
            if (')' == line2DataTemp.charAt(0)) { //( ) 同一行显示
                line1 += ")";
                if (line2DataTemp.length() > 1) {
                    line2DataTemp = line2DataTemp.substring(1);
                } else {
                    line2DataTemp = "";
                }
                line2 = line2DataTemp;
            } else {
                line2 = line2DataTemp;
            }

            // A leading '-' on the second line moves to the first, so "ABCDEFGHIJ-KL" becomes
            // "ABCDEFGHIJ-" and "KL".
            if (!TextUtils.isEmpty(line2) && '-' == line2.charAt(0)) { // XX--XX同一行显示
                line1 += "-";
                if (line2.length() > 1) {
                    line2 = line2.substring(1);
                } else {
                    line2 = "";
                }
            }
        }
        sb.append(line1);

        int maxAppendCount = 10;
        int twoLineGuangLightRightFixMaxCount = 11;
        int line2Length = line2.length();

        // An empty second line, for example after its only character moved up, gives a single line
        // and addrLine[0] = 1.
        if (line2Length > 0) {
            sb.append("\n");
            // 第二行过长时截断，带完整括号的特殊长度除外
            if (line2Length >= maxAppendCount
                    && (insertLength != 20 || line2Length != twoLineGuangLightRightFixMaxCount
                    || !line2.startsWith("(") || !line2.contains(")"))) {
                if (insertLength == 21 && line2Length == 10) {
                    line2 = line2.substring(0, maxAppendCount - 1) + "...";
                } else {
                    line2 = line2.substring(0, maxAppendCount) + "...";
                }
            }
            sb.append(line2);
            addrLine[0] = 2;
        } else {
            addrLine[0] = 1;
        }
        return sb.toString();
    }

    /**
     * Text of 20 characters or fewer is returned unchanged; longer text breaks after the last
     * space within the first 20 characters, and any exception logs the content and returns the
     * input unchanged.
     */
    private String breakLineEnglish(String insertContent, int[] addrLine) {
        try {
            if (TextUtil.isEmpty(insertContent)) {
                return "";
            }
            int insertLength = insertContent.length();
            int twoLineGuangLightRightFixMaxCount = 20;
            if (insertLength <= twoLineGuangLightRightFixMaxCount) {
                return insertContent;
            }

            //先按固定宽度截取第一行
            List<String> lines = new ArrayList<>();
            String changeContent = insertContent;
            int appendMaxCount = 20;
            String linePrefix = changeContent.substring(0, appendMaxCount);
            // With no space in the first 20 characters the text becomes one line of 20 characters
            // plus "...", and addrLine is not written on that path.
            int i = linePrefix.lastIndexOf(" "); //以空格分割进行换行展示
            if (i != -1) {
                // The first line keeps the space, so "Central Station Gate (North)" breaks after
                // "Station " into "Central Station " and "Gate (North)".
                linePrefix = changeContent.substring(0, i + 1);
                lines.add(linePrefix);
                String lineSuffix = changeContent.substring(i + 1);
                lines.add(lineSuffix);
            } else {
                return insertContent.substring(0, appendMaxCount) + "...";
            }
            String line1 = lines.get(0);
            String line2 = "";
            StringBuilder sb = new StringBuilder();
            //上下文符号保证显示,区域、括号、-符号等，如果刚好位于边界，则必须要显示在同一行
            char c1 = line1.charAt(line1.length() - 1);
            String line2DataTemp = lines.get(1);
            // Same bracket and dash moves as in breakLine, applied at the space boundary.
            if ('(' == c1) {
                line1 = line1.substring(0, line1.length() - 1);
                line2 = "(" + line2DataTemp;
            } else {
                if (')' == line2DataTemp.charAt(0)) { //( ) 同一行显示
                    line1 += ")";
                    if (line2DataTemp.length() > 1) {
                        line2DataTemp = line2DataTemp.substring(1);
                    } else {
                        line2DataTemp = "";
                    }
                    line2 = line2DataTemp;
                } else {
                    line2 = line2DataTemp;
                }
                if (!TextUtils.isEmpty(line2)) {
                    if ('-' == line2.charAt(0)) { // XX--XX同一行显示
                        line1 += "-";
                        if (line2.length() > 1) {
                            line2 = line2.substring(1);
                        } else {
                            line2 = "";
                        }
                    }
                }
            }
            sb.append(line1);

            int maxAppendCount = 20;
            int line2Length = line2.length();

            if (line2Length > 0) {
                sb.append("\n");
                // 第二行过长时截断，带完整括号的特殊长度除外
                if (line2Length >= maxAppendCount
                        && (insertLength != 40 || line2Length != 21
                        || !line2.startsWith("(") || !line2.contains(")"))) {
                    if (insertLength == twoLineGuangLightRightFixMaxCount * 2 + 1 && line2Length == 20) {
                        line2 = line2.substring(0, maxAppendCount - 3) + "...";
                    } else {
                        line2 = line2.substring(0, maxAppendCount - 3) + "...";
                    }
                }
                sb.append(line2);
                addrLine[0] = 2;
            } else {
                addrLine[0] = 1;
            }
            return sb.toString();
        } catch (Exception e) {
            L.i("MiniBusDestinationBubble", "breakLineEnglish exception content= " + insertContent);
            return insertContent;
        }
    }
}
