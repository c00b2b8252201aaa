/*
 * A map bubble drawn above a pin marker. getView inflates the layout and handleBubbleType builds
 * it from values stored earlier by the setters: an optional top tag, an optional photo thumbnail
 * with a label, and a main text split into at most two lines. It sizes the content, its shadow and
 * a NewCommonAnimationBubble to the measured content. Showing waits for the pin's jump to finish.
 * The animation bubble's callbacks then scale the content in, show the shadow, slide the tag down
 * and toggle the pin's bubble flag. A click in "departure" mode logs an Omega event.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全新气泡。
 */
@Keep
public class NewCommonBubble extends BaseBubble {
    private TextView mTvNameLine;
    /**
     * Main text color; stays black unless a setTextColor overload changes it, and handleBubbleType
     * applies it to the text view.
     */
    private int colorValue = Color.parseColor("#000000");
    private boolean isShowRightArrow = false;
    private View mTotalContainer;
    private RelativeLayout mBubbleShadowContainer;
    private NewCommonBubbleShadowView mBubbleShadow;
    private View mRightArrowBtn;
    private ViewGroup mContentLayout;
    private RelativeLayout mAnimationBubbleContainer;

    /**
     * Characters per line for non-English text. handleBubbleType sets it to 7 when a photo
     * thumbnail takes up room and back to 11 otherwise, before it calls rule.
     */
    private int MAX_LINE_LENGTH = 11;
    /**
     * Evaluated once when the object is built, while MAX_LINE_LENGTH is still 11, so it stays 22
     * even after MAX_LINE_LENGTH drops to 7.
     */
    private final int EN_MAX_LINE_LENGTH = MAX_LINE_LENGTH * 2;
    /**
     * Recreated by every handleBubbleType call; its callbacks drive the content scale, the shadow
     * visibility and the tag animation.
     */
    private NewCommonAnimationBubble mAnimationBubble;

    private ConstraintLayout mExceptRealPicContainer;
    private FrameLayout mImageLayout;
    private ImageView mImageView;

    private NewCommonBubbleTopTagView mTopTagContainer;
    private ImageView topTagIconIV;
    private TextView topTagTV;
    private String topTagText;
    private int topTagTextColor = Color.WHITE;
    /**
     * Field initializers run after the super constructor returns, so this reads whatever
     * poiConfirmMode the base constructor left; setTopTagColor can replace it.
     */
    private int[] topTagColor = SkinProvider.getPinBubbleTagColors(poiConfirmMode);
    private String topTagIconUrl;

    private Bitmap realPicBubbleBmp;
    /**
     * Chooses the label drawable over the photo; NONE, or any value other than the two handled
     * ones, hides the label.
     */
    private NewCommonBubbleRealPicLabelType realPicLabelType = NewCommonBubbleRealPicLabelType.NONE;
    private ImageView realPicLabelView;
    private ImageView realPicImgView;

    private View.OnClickListener bubbleRealPicClickListener;

    private View.OnClickListener imageLayoutClickListener;

    private LatLng currentLatLng;

    /**
     * DEFAULT shows the normal text bubble; LAYOUT_IMAGE swaps it for a single image and changes
     * how show and extraHandle behave.
     */
    private NewCommonBubbleViewType departureViewType = NewCommonBubbleViewType.DEFAULT;

    private Bitmap imageBitmap = null;

    /**
     * Raw text; rule turns it into the displayed one- or two-line string, and afterBubbleClicked
     * reports it unchanged.
     */
    private String mMainText;

    public NewCommonBubble(ViewGroup parent) {
        super(parent);
    }

    public NewCommonBubble(ViewGroup parent, String poiConfirmMode) {
        super(parent, poiConfirmMode);
    }

    /**
     * Only stores the text. It reaches the view when handleBubbleType runs during getView, so it
     * must be set before inflation.
     */
    public NewCommonBubble setText(String text) {
        mMainText = text;
        return this;
    }

    /**
     * Null or empty input keeps the current color; a string Color.parseColor rejects switches the
     * color to white rather than failing.
     */
    public NewCommonBubble setTextColor(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                this.colorValue = Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            this.colorValue = Color.parseColor("#ffffff");
        }
        return this;
    }

    public NewCommonBubble setTextColor(int color) {
        this.colorValue = color;
        return this;
    }

    public NewCommonBubble setShowRightArrow(boolean showRightArrow) {
        isShowRightArrow = showRightArrow;
        return this;
    }

    /**
     * Can run before or after inflation: the view update is skipped when the views are null, and
     * getView repeats it. It also clears the pin's bubble flag when a pin is found.
     */
    public void setDepartureViewType(NewCommonBubbleViewType departureViewType, Bitmap bitmap) {
        this.departureViewType = departureViewType;
        this.imageBitmap = bitmap;
        updateViewByDepartureViewType();
        NewCommonMarkerView pin = getPin();
        if (pin != null) {
            pin.setShowBubble(false);
        }
    }

    /**
     * If the layout is not inflated yet, the listener is only kept; getView passes it in again
     * once mImageLayout exists.
     */
    public void setImageLayoutClickListener(View.OnClickListener listener) {
        imageLayoutClickListener = listener;
        if (mImageLayout != null) {
            mImageLayout.setOnClickListener(imageLayoutClickListener);
        }
    }

    /**
     * Before inflation the listener is only stored; handleBubbleType attaches it when a usable
     * photo bitmap is present.
     */
    public void setBubbleRealPicClickListener(View.OnClickListener listener) {
        bubbleRealPicClickListener = listener;
        if (realPicImgView != null) {
            realPicImgView.setOnClickListener(bubbleRealPicClickListener);
        }
    }
    /**
     * The tag and the photo setters below only store fields. handleBubbleType reads them once per
     * getView, so later calls do not change a bubble that is already built.
     */
    public void setTopTagText(String topTagText) {
        this.topTagText = topTagText;
    }

    public void setTopTagTextColor(int topTagTextColor) {
        this.topTagTextColor = topTagTextColor;
    }

    public void setTopTagIconUrl(String topTagIconUrl) {
        this.topTagIconUrl = topTagIconUrl;
    }

    /**
     * A one-element array is widened to two copies of the same color, so the tag view gets two
     * entries; null and other lengths pass through as given.
     */
    public void setTopTagColor(int[] colors) {
        if (colors != null && colors.length == 1) {
            int color = colors[0];
            this.topTagColor = new int[]{color, color};
        } else {
            this.topTagColor = colors;
        }
    }

    public void setRealPicBubbleBmp(Bitmap realPicBubbleBmp) {
        this.realPicBubbleBmp = realPicBubbleBmp;
    }

    public void setRealPicLabelType(NewCommonBubbleRealPicLabelType labelType) {
        this.realPicLabelType = labelType;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    /**
     * LAYOUT_IMAGE changes the views only when both image views exist and a bitmap was given;
     * otherwise the current visibility stays as it is.
     */
    private void updateViewByDepartureViewType() {
        if (departureViewType == NewCommonBubbleViewType.DEFAULT) {
            if (mExceptRealPicContainer != null) {
                mExceptRealPicContainer.setVisibility(View.VISIBLE);
            }
            if (mImageLayout != null) {
                mImageLayout.setVisibility(View.GONE);
            }
        } else if (departureViewType == NewCommonBubbleViewType.LAYOUT_IMAGE) {
            if (mImageLayout != null && mImageView != null && imageBitmap != null) {
                if (mExceptRealPicContainer != null) {
                    mExceptRealPicContainer.setVisibility(View.GONE);
                }
                mImageLayout.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(imageBitmap);
            }
        }
    }

    @Override
    protected View getView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.new_common_bubble_view, parent, false);
        mTotalContainer = view;
        mBubbleShadowContainer = view.findViewById(R.id.bubble_shadow_container);
        mBubbleShadow = view.findViewById(R.id.sv_shadow);
        mTvNameLine = view.findViewById(R.id.tv_text);
        mRightArrowBtn = view.findViewById(R.id.v_right_arrow);
        mContentLayout = view.findViewById(R.id.layout_content);
        mAnimationBubbleContainer = view.findViewById(R.id.animation_bubble_bg_container);

        mExceptRealPicContainer = view.findViewById(R.id.fl_bubble_bg);
        mImageLayout = view.findViewById(R.id.layout_image);
        mImageView = view.findViewById(R.id.departure_image_view);
        mTopTagContainer = view.findViewById(R.id.ttv_top_tag);
        topTagIconIV = view.findViewById(R.id.iv_tag_icon);
        topTagTV = view.findViewById(R.id.tv_tag);

        realPicLabelView = view.findViewById(R.id.iv_real_pic_bubble_label);
        realPicImgView = view.findViewById(R.id.iv_real_pic_bubble);

        // The departure type and the image click listener may have been set before these views
        // existed, so both are applied again here.
        updateViewByDepartureViewType();
        setImageLayoutClickListener(imageLayoutClickListener);

        // Must come after all findViewById lookups, since it dereferences the tag, photo, text and
        // container views without null checks.
        handleBubbleType();

        return view;
    }

    private void handleBubbleType() {
        // An 8dp allowance added to the tag's width when that width is compared with the content
        // width below.
        int dipDef = CommonPoiSelectUtil.dip2px(mContentLayout.getContext(), 8);
        if (!TextUtils.isEmpty(topTagText)) {
            mTopTagContainer.setColors(topTagColor);
            mTopTagContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topTagIconUrl)) {
                topTagIconIV.setVisibility(View.VISIBLE);
                Glide.with(mParent.getContext().getApplicationContext())
                        .load(topTagIconUrl)
                        .into(topTagIconIV);
            } else {
                topTagIconIV.setVisibility(View.GONE);
            }

            topTagTV.setText(topTagText);
            topTagTV.setTextColor(topTagTextColor);
            // Measured unspecified so its natural width is known before the content width is
            // chosen below.
            mTopTagContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } else {
            mTopTagContainer.setVisibility(View.GONE);
        }

        boolean isHasRealPic = false;
        // A recycled bitmap counts as absent, so the photo and label are hidden and the wider
        // 11-character line is used.
        if (realPicBubbleBmp != null && !realPicBubbleBmp.isRecycled()) {
            realPicLabelView.setVisibility(View.VISIBLE);
            realPicImgView.setVisibility(View.VISIBLE);
            realPicImgView.setImageBitmap(realPicBubbleBmp);
            realPicImgView.setOnClickListener(bubbleRealPicClickListener);
            isHasRealPic = true;
            // Set before the rule call below, because breakLine reads MAX_LINE_LENGTH to split the
            // text.
            MAX_LINE_LENGTH = 7;
            if (realPicLabelType == NewCommonBubbleRealPicLabelType.REAL_PIC) {
                realPicLabelView.setBackgroundResource(R.drawable.departure_real_pic_label);
            } else if (realPicLabelType == NewCommonBubbleRealPicLabelType.PIC_GUIDE) {
                realPicLabelView.setBackgroundResource(R.drawable.departure_pic_guide_label);
            } else {
                realPicLabelView.setVisibility(View.GONE);
            }
        } else {
            realPicLabelView.setVisibility(View.GONE);
            realPicImgView.setVisibility(View.GONE);
            MAX_LINE_LENGTH = 11;
        }
        mRightArrowBtn.setVisibility(isShowRightArrow ? View.VISIBLE : View.GONE);

        // Text gets 5dp left padding beside a photo and 2dp otherwise; right padding is zero when
        // the arrow is shown.
        int pL = isHasRealPic ? CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), 5) : CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), 2);
        int pR = isShowRightArrow ? 0 : CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), 2);

        mTvNameLine.setPadding(pL, 0, pR, 0);
        // Out parameter that the splitters fill with the line count (0, 1 or 2); only some paths
        // write it.
        int[] rs = new int[]{0};
        mTvNameLine.setText(rule(mMainText, rs));
        mTvNameLine.setTextColor(colorValue);
        mTvNameLine.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mContentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = mContentLayout.getMeasuredHeight();
        int width = mContentLayout.getMeasuredWidth();
        // The content is widened to at least the tag width plus 8dp. The layout params are
        // rewritten only when that raises the width.
        int topWith = dipDef + mTopTagContainer.getMeasuredWidth();
        width = Math.max(topWith, width);
        int curMeasuredWidth = mContentLayout.getMeasuredWidth();
        if (width != curMeasuredWidth) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mContentLayout.getLayoutParams();
            layoutParams.width = width;
            mContentLayout.setLayoutParams(layoutParams);
        }

        // The shadow extends 9dp on each side and 11dp above and below the content. At density 2,
        // content 100×40 px gives a shadow of 136×84 px.
        int shadowWidthAdd = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 9);
        int shadowHeightAdd = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 11);

        if (mBubbleShadowContainer != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBubbleShadowContainer.getLayoutParams();
            layoutParams.height = height + shadowHeightAdd * 2;
            layoutParams.width = width + shadowWidthAdd * 2;
            if (mTopTagContainer != null && mTopTagContainer.getVisibility() == View.VISIBLE) {
                // A visible tag sits above the bubble, so the shadow is pushed down 20dp to leave
                // room for it.
                layoutParams.topMargin = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 20);
            } else {
                layoutParams.topMargin = 0;
            }
            mBubbleShadowContainer.setLayoutParams(layoutParams);
            if (mBubbleShadow != null) {
                ViewGroup.LayoutParams sclp = mBubbleShadow.getLayoutParams();
                sclp.height = layoutParams.height;
                sclp.width = layoutParams.width;
                mBubbleShadow.setLayoutParams(sclp);
            }
        }

        // A fresh animation bubble gets the final content size and tag flag before init, so init
        // has these values.
        mAnimationBubble = new NewCommonAnimationBubble(mTotalContainer.getContext());
        mAnimationBubble.setBubbleContentWidth(width);
        mAnimationBubble.setBubbleContentHeight(height);
        mAnimationBubble.setHasTopTag(mTopTagContainer.getVisibility() == View.VISIBLE);
        mAnimationBubble.setAnimationDuration(300);
        mAnimationBubble.setOutAnimationListener(new NewCommonAnimationBubble.MBubbleAnimListenerAdapter() {
            @Override
            public void onInAnimationStart() {
                // While the in-animation runs, the shadow is hidden and the pin's bubble flag is
                // cleared.
                NewCommonBubble.this.setContentInvisible();
                NewCommonMarkerView pin = NewCommonBubble.this.getPin();
                if (pin != null) {
                    pin.setShowBubble(false);
                }
            }

            @Override
            public void onInAnimationCancel() {
                super.onInAnimationCancel();
                // Stops a tag slide left running from a previous out-animation.
                if (mAnimationBubble.getTagAnimator() != null) {
                    mAnimationBubble.getTagAnimator().cancel();
                }
            }

            @Override
            public void onOutAnimationEnd() {
                NewCommonBubble.this.setContentVisible();
                if (mTopTagContainer.getVisibility() == View.VISIBLE) {
                    if (mAnimationBubble.getTagAnimator() != null) {
                        mAnimationBubble.getTagAnimator().cancel();
                    }
                    // Slides the tag from its own measured height down to 2dp over 133 ms while
                    // its alpha follows the animated fraction from 0 to 1. The animator is stored
                    // on mAnimationBubble so a later in-animation cancel can stop it.
                    ValueAnimator tAnim = ValueAnimator.ofFloat(mTopTagContainer.getMeasuredHeight(),
                            CommonPoiSelectUtil.dip2px(mTopTagContainer.getContext(), 2));
                    tAnim.setDuration(133L);
                    tAnim.addUpdateListener(animation -> {
                        float tagTranslateY = (float) animation.getAnimatedValue();
                        mTopTagContainer.setTranslationY(tagTranslateY);
                        mTopTagContainer.setAlpha(animation.getAnimatedFraction());
                    });
                    mAnimationBubble.setTagAnimator(tAnim);
                    tAnim.start();
                }
                NewCommonMarkerView pin = NewCommonBubble.this.getPin();
                if (pin != null) {
                    pin.setShowBubble(true);
                }
            }

            @Override
            public void onOutAnimationCancel() {
                super.onOutAnimationCancel();
            }

            @Override
            public void onOutAnimationUpdate(float t) {
                super.onOutAnimationUpdate(t);
                // Both animation directions pass their progress t to updateContentLayoutAnim, so
                // the content scale and alpha follow the background bubble.
                NewCommonBubble.this.updateContentLayoutAnim(t);
            }

            @Override
            public void onInAnimationUpdate(float t) {
                super.onInAnimationUpdate(t);
                NewCommonBubble.this.updateContentLayoutAnim(t);
            }
        });
        mAnimationBubble.init();
        if (mAnimationBubbleContainer != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnimationBubble.setLayoutParams(lp);
            mAnimationBubbleContainer.addView(mAnimationBubble);
        }
    }

    /**
     * Empty string when no extra Omega parameters are set; otherwise whatever pageId they hold.
     */
    private String getPageId() {
        String str = "";
        if (mBubbleExtOmegaParam != null) {
            str = mBubbleExtOmegaParam.pageId;
        }
        return str;
    }

    @Override
    public synchronized void show() {
        NewCommonMarkerView pin = getPin();
        if (pin != null) {
            pin.startJump(() -> {
                if (departureViewType == NewCommonBubbleViewType.LAYOUT_IMAGE) {
                    NewCommonBubble.super.show(false);
                } else {
                    NewCommonBubble.super.show();
                }
            });
        }
    }

    @Override
    protected void afterBubbleShown() {
        // The content starts at zero scale, so it is hidden until the out-animation updates raise
        // it back to 1.
        mContentLayout.setScaleX(0f);
        mContentLayout.setScaleY(0f);

        // 气泡直接显示裁剪后的区域的动画
        if (mAnimationBubble != null) {
            mAnimationBubble.startOutAnim(true);
        }

        NewCommonMarkerView pin = getPin();
        if (pin != null && mContentLayout != null) {
            // 点图标的过渡动画
            pin.startStickChange(1);
        }
    }

    @Override
    protected void afterBubbleClicked() {
        // Only "departure" mode logs the click; any other mode, including null, returns at once.
        if (!TextUtils.equals(poiConfirmMode, "departure")) {
            return;
        }
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("page_id", getPageId());
        eventMap.put("content_top", this.mMainText);
        // The tag text is sent as the bottom content; either value may be null if it was never
        // set.
        eventMap.put("content_bottom", this.topTagText);
        LatLng latLng = this.currentLatLng;
        // Coordinates are added only after setCurrentLatLng supplied a location.
        if (latLng != null) {
            eventMap.put("from_lng", latLng.longitude);
            eventMap.put("from_lat", this.currentLatLng.latitude);
        }
        Omega.trackEvent("didisix_home_origin_bub_ck", eventMap);
    }

    @Override
    protected void extraHandle() {
        NewCommonMarkerView pin = getPin();
        if (pin != null && mContentLayout != null) {
            // The whole bubble is measured unspecified to get its natural height before the pin
            // container's top padding is set.
            mTotalContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = mTotalContainer.getMeasuredHeight();
            int circleR = pin.getBigCircleRadius();
            int pinAdd = pin.getBigCircleStorkeWidth();

            int top = 0;
            if (departureViewType == NewCommonBubbleViewType.DEFAULT) {
                // Places the pin circle at the bubble's tip: total height minus the 11dp bottom
                // shadow, the circle diameter and the stroke. Example: height 300 px, density 2
                // (22 px), radius 10, stroke 4 gives 300−22−20−4 = 254 px. Other view types keep
                // 0.
                top = height - CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 11) - circleR * 2 - pinAdd;
            } else if (departureViewType == NewCommonBubbleViewType.LAYOUT_IMAGE) {
                top = CommonPoiSelectUtil.dip2px(mTotalContainer.getContext(), 48);
            }

            RelativeLayout child = mViewWrapperContainer.findViewById(R.id.rl_pin_container);
            if (child != null) {
                child.setPadding(0, top, 0, 0);
            }
        }
    }

    @Override
    protected void setContentVisible() {
        // Content visibility here means only the shadow view; the content itself is driven by
        // scale and alpha in updateContentLayoutAnim.
        if (mBubbleShadow != null) {
            mBubbleShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setContentInvisible() {
        if (mBubbleShadow != null) {
            mBubbleShadow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 气泡 contentView 开始、结束动画中的更新
     *
     * @param t 动画进度
     */
    protected void updateContentLayoutAnim(float t) {
        // The pivot is the horizontal center, 13.5dp above the bottom, so the content grows out of
        // a point just above its lower edge.
        mContentLayout.setPivotX(mContentLayout.getMeasuredWidth() * 0.5f);
        mContentLayout.setPivotY(mContentLayout.getMeasuredHeight() - CommonPoiSelectUtil.dip2px(mContentLayout.getContext(), 13.5f));
        mContentLayout.setAlpha(t);
        mContentLayout.setScaleX(t);
        mContentLayout.setScaleY(t);
    }

    /**
     * Looks up the marker by id in the wrapper container. It returns null when the wrapper is
     * absent, or when the view is missing or of another type, so every caller null-checks.
     */
    private NewCommonMarkerView getPin() {
        if (mViewWrapperContainer != null) {
            View poiIconImageView = mViewWrapperContainer.findViewById(R.id.poi_marker_center);
            if (poiIconImageView != null && poiIconImageView instanceof NewCommonMarkerView) {
                return (NewCommonMarkerView) poiIconImageView;
            }
        }
        return null;
    }

    @Override
    protected HpNewCommonPoiMarker.MarkerType getType() {
        return HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60;
    }

    @Override
    protected AnimationSet getAddBubbleAnimationSet(int width, int height, Animation.AnimationListener listener) {
        AnimationSet set;
        // 变小放大
        Animation scaleAnim = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, width / 2, height * 0.7f);
        scaleAnim.setDuration(300);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // 渐现
        Animation alphaIn = new AlphaAnimation(0f, 1f);
        alphaIn.setDuration(300);
        alphaIn.setInterpolator(new AccelerateDecelerateInterpolator());

        // false lets each child keep its own interpolator. Only the scale animation and the
        // listener go into the returned set.
        set = new AnimationSet(false);
        set.addAnimation(scaleAnim);
        set.setAnimationListener(listener);
        return set;
    }

    /**
     * Empty or null text is returned as is with a count of 0. Only the exact locale code "en-US"
     * uses the word-based English splitter; everything else is split by character count.
     */
    private String rule(String text, int[] rs) {
        if (TextUtil.isEmpty(text)) {
            rs[0] = 0;
            return text;
        }

        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            return breakLineEnglish(text, rs);
        }

        return breakLine(text, rs);
    }

    private String breakLine(String text, int[] rs) {
        String s2 = "";
        if (TextUtil.isEmpty(text)) {
            return s2;
        }
        int len = text.length();
        // Text that fits on one line is returned untouched; rs is not written here, so it keeps
        // the caller's value.
        if (len <= MAX_LINE_LENGTH) {
            return text;
        }
        List<String> strs = new ArrayList<>();
        // The first line is cut at exactly MAX_LINE_LENGTH characters, and the rest becomes the
        // second line before the bracket and dash fixes.
        String s1 = text.substring(0, MAX_LINE_LENGTH);
        strs.add(s1);

        String s3 = text.substring(MAX_LINE_LENGTH);
        strs.add(s3);

        String rule0 = strs.get(0);
        StringBuilder sb = new StringBuilder();
        char lastChar = rule0.charAt(rule0.length() - 1);
        String rule1 = strs.get(1);
        // Example with MAX 11: "ABCDEFGHIJ(KLMN" splits into "ABCDEFGHIJ(" and "KLMN". The "("
        // moves down, giving "ABCDEFGHIJ" and "(KLMN", shown as two lines with rs 2.
        if ('(' == lastChar) {
            //如果第一段字符串以"("结尾,则删除这个符号,以“(”开头取第二段
            rule0 = rule0.substring(0, rule0.length() - 1);
            rule1 = "(" + rule1;
        } else if (')' == rule1.charAt(0)) {
            //如果第二段以")"开头,则第一段添加")"
            rule0 = rule0 + ")";
            if (rule1.length() > 1) {
                rule1 = rule1.substring(1);
            } else {
                rule1 = "";
            }
        }

        // Runs after the bracket fix; a dash that was the only remaining character leaves an empty
        // second line, so rs becomes 1.
        if (!TextUtils.isEmpty(rule1) && '-' == rule1.charAt(0)) {
            //如果第二段以"-"开头,则第一段添加"-"
            rule0 = rule0 + "-";
            if (rule1.length() > 1) {
                rule1 = rule1.substring(1);
            } else {
                rule1 = "";
            }
        }
        sb.append(rule0);

        // 第二行
        int lengthRule1 = rule1.length();
        if (lengthRule1 > 0) {
            sb.append("\n");
            // A second line of MAX_LINE_LENGTH or more is cut to MAX_LINE_LENGTH characters plus
            // "...". Example with MAX 11: a 30-character text has a 19-character remainder and
            // shows 11 characters plus "...".
            if (lengthRule1 >= MAX_LINE_LENGTH) {
                // Exception: a text of exactly twice the limit whose second line grew to limit+1
                // by taking down a "(" and also holds a ")" is shown in full.
                if (!(len == MAX_LINE_LENGTH * 2 && rule1.length() == MAX_LINE_LENGTH + 1 && rule1.startsWith("(") && rule1.contains(")"))) {
                    // At twice the limit plus one, a second line shortened to the limit by moving
                    // ")" or "-" up is cut one character shorter before "..." is added.
                    if (len == MAX_LINE_LENGTH * 2 + 1 && rule1.length() == MAX_LINE_LENGTH) {
                        rule1 = rule1.substring(0, MAX_LINE_LENGTH - 1);
                    } else {
                        rule1 = rule1.substring(0, MAX_LINE_LENGTH);
                    }
                    rule1 = rule1 + "...";
                }
            }
            sb.append(rule1);
            rs[0] = 2;
        } else {
            rs[0] = 1;
        }
        return sb.toString();
    }

    private String breakLineEnglish(String text, int[] rs) {
        try {
            String s2 = "";
            if (TextUtil.isEmpty(text)) {
                return s2;
            }
            int len = text.length();
            // English lines hold up to 22 characters; shorter text is returned unchanged and rs is
            // left as the caller set it.
            if (len <= EN_MAX_LINE_LENGTH) {
                return text;
            }

            // The split point is the last space within the first 22 characters. With no space
            // there, the text becomes its first 22 characters plus "..." on one line.
            int spaceIndex = text.substring(0, EN_MAX_LINE_LENGTH).lastIndexOf(" ");
            if (spaceIndex == -1) {
                return text.substring(0, EN_MAX_LINE_LENGTH) + "...";
            }

            List<String> strs = new ArrayList<>();
            // The space stays at the end of the first line. Example: "North Gate Parking Lot
            // Entrance" has its last space at index 18, giving "North Gate Parking " and "Lot
            // Entrance" (12 characters), so two lines and rs 2.
            String s1 = text.substring(0, spaceIndex + 1);
            strs.add(s1);

            String s3 = text.substring(spaceIndex + 1);
            strs.add(s3);

            String rule0 = strs.get(0);
            StringBuilder sb = new StringBuilder();
            String rule1;

            char lastChar = rule0.charAt(rule0.length() - 1);
            rule1 = strs.get(1);
            if ('(' == lastChar) {
                //如果第一段字符串以"("结尾,则删除这个符号,以“(”开头取第二段
                rule0 = rule0.substring(0, rule0.length() - 1);
                rule1 = "(" + rule1;
            } else if (')' == rule1.charAt(0)) {
                //如果第二段以")"开头,则第一段添加")"
                rule0 = rule0 + ")";
                if (rule1.length() > 1) {
                    rule1 = rule1.substring(1);
                } else {
                    rule1 = "";
                }
            }

            if (!TextUtils.isEmpty(rule1) && '-' == rule1.charAt(0)) {
                //如果第二段以"-"开头,则第一段添加"-"
                rule0 = rule0 + "-";
                if (rule1.length() > 1) {
                    rule1 = rule1.substring(1);
                } else {
                    rule1 = "";
                }
            }
            sb.append(rule0);

            // 第二行
            int length = rule1.length();
            if (length > 0) {
                sb.append("\n");
                // A second line of 22 or more characters is cut to 19 characters plus "...", so it
                // stays within 22 characters.
                if (length >= EN_MAX_LINE_LENGTH) {
                    if (!(len == EN_MAX_LINE_LENGTH * 2 && rule1.length() == EN_MAX_LINE_LENGTH + 1 && rule1.startsWith("(") && rule1.contains(")"))) {
                        if (len == EN_MAX_LINE_LENGTH * 2 + 1 && rule1.length() == EN_MAX_LINE_LENGTH) {
                            rule1 = rule1.substring(0, EN_MAX_LINE_LENGTH - 3);
                        } else {
                            rule1 = rule1.substring(0, EN_MAX_LINE_LENGTH - 3);
                        }
                        rule1 = rule1 + "...";
                    }
                }
                sb.append(rule1);
                rs[0] = 2;
            } else {
                rs[0] = 1;
            }
            return sb.toString();
        } catch (Exception e) {
            L.i("NewCommonBubble", "breakLineEnglish exception content= " + text);
            return text;
        }
    }

}
