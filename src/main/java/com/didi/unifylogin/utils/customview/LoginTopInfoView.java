/*
 * Header view that inflates a logo, title and subtitle into itself. Each setter updates the child
 * view right away and also records the value in a protected field. Subclasses can replace initView
 * to use another layout, but it runs inside the constructor. Because of that, any field a subclass
 * sets in its own initializer still has its default value at that point.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;

/**
 * Header of a login screen: logo, title and subtitle.
 */
public class LoginTopInfoView extends LinearLayout {
    protected ImageView mLogoImage;
    protected TextView mTitleText;
    protected TextView mSubTitleText;
    /**
     * Default logo, applied in initView.
     */
    protected int logoImageId = R.drawable.login_unify_icon_logo;
    /**
     * Last values given to the setters; the views themselves are what is shown.
     */
    protected String titleTextStr;
    protected String subTitleTextStr;
    protected boolean showTitle = true;
    protected boolean showSubTitle = true;

    public LoginTopInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTopInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        initView(context);
    }

    protected void initView(Context context) {
        // Inflating with this as root attaches the layout, so view is this view and the lookups
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.login_unify_top_info_layout, this);
        mLogoImage = view.findViewById(R.id.top_image);
        mTitleText = view.findViewById(R.id.top_title);
        mSubTitleText = view.findViewById(R.id.top_subtitle);
        mLogoImage.setImageResource(logoImageId);
    }

    public void setLogoImageId(int resId) {
        logoImageId = resId;
        mLogoImage.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleTextStr = title;
        mTitleText.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleTextStr = subTitle;
        mSubTitleText.setText(subTitle);
    }

    public void setTitleShow(boolean show) {
        showTitle = show;
        // GONE frees the title's space, so the subtitle moves up.
        mTitleText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSubTitleShow(boolean show) {
        showSubTitle = show;
        mSubTitleText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLogoShow(boolean show) {
        // Unlike the title and subtitle toggles, no flag records the logo's visibility.
        mLogoImage.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * @param style a Typeface style (Typeface.BOLD_ITALIC is 3)
     * @param textSizeSp subtitle size in sp
     */
    public void setSubTitleStyle(Context context, int style, float textSizeSp) {
        // The style is applied to the default font family, not to the subtitle's current one.
        mSubTitleText.setTypeface(Typeface.defaultFromStyle(style));
        // Sp units follow the user's font scale, e.g. 14 gives 14sp rather than 14 pixels.
        mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    /**
     * Changes made through these views skip the stored title, subtitle and visibility fields.
     */
    public ImageView getLogoImage() {
        return mLogoImage;
    }

    public TextView getTitle() {
        return mTitleText;
    }

    public TextView getSubTitle() {
        return mSubTitleText;
    }
}
