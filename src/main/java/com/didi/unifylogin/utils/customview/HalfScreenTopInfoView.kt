/*
 * Inflates the half-screen top layout into this view and binds the logo, title and subtitle views
 * that the base class setters act on. It then applies the stored texts and visibility flags, while
 * the logo is always forced visible.
 */
package com.didi.unifylogin.utils.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.didi.one.unifylogin.login.R

/**
 * 半屏页面的顶部View容器
 */
class HalfScreenTopInfoView : LoginTopInfoView {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.login_unify_half_screen_top_layout, this)
        mLogoImage = view.findViewById(R.id.top_image)
        mTitleText = view.findViewById(R.id.top_title)
        mSubTitleText = view.findViewById(R.id.top_subtitle)
        // The setters below need the views bound above, so binding must come first.
        mLogoImage.setImageResource(logoImageId)
        setTitle(titleTextStr)
        setSubTitle(subTitleTextStr)
        setTitleShow(showTitle)
        setSubTitleShow(showSubTitle)
        setLogoShow(true)
    }
}
