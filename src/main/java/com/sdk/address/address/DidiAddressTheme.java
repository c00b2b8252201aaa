/*
 * Serializable theme settings for the address search page: a default background colour parsed from
 * a hex string, page enter and exit animation resource ids, and a key for passing the theme.
 */
package com.sdk.address.address;

import android.graphics.Color;

import com.sdk.address.R;

import java.io.Serializable;

/**
 * 地址搜索主题
 *
 */
public class DidiAddressTheme implements Serializable {
    public static final String EXTRA_THEME = "extraTheme";

    public int defaultBackgroundColor = Color.parseColor("#f3f4f5");

    /**
     * 页面动画
     */
    public int enterPageAnim = R.anim.poi_one_address_bottom_in;
    public int exitPageAnim = R.anim.poi_one_address_bottom_out;

}
