/*
 * Builds the city search header from a layout resource and exposes its child views only through
 * setters: a text watcher on the search field, click listeners on the cancel text and the back
 * button, and a reader for the current query. Each setter does nothing when its view is missing
 * from the inflated layout.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * 城市检索头部：搜索框、取消与返回按钮
 */
public class CityHeaderView extends RelativeLayout {

    private EditText mSearchCityEdit = null;
    private TextView mClearText = null;
    private ImageButton mBackView = null;

    public CityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_city_header, this);
        ViewGroup mHeaderLayout = (ViewGroup) this.findViewById(R.id.poi_one_address_city_header);
        // The header background must be a LayerDrawable or this cast throws; zeroing every inset
        // of layer 0 makes that first layer cover the whole header.
        LayerDrawable layer = (LayerDrawable) mHeaderLayout.getBackground();
        layer.setLayerInset(0, 0, 0, 0, 0);
        mSearchCityEdit = findViewById(R.id.edit_search_city);
        mClearText = findViewById(R.id.text_clear);
        mBackView = findViewById(R.id.city_back_view);
    }

    public void addSearchCityTextWatcher(TextWatcher textWatcher) {
        if (mSearchCityEdit != null) {
            mSearchCityEdit.addTextChangedListener(textWatcher);
        }
    }

    // 取消按钮点击事件
    public void setCancelClickListener(View.OnClickListener listener) {
        if (mClearText != null) {
            mClearText.setOnClickListener(listener);
        }
    }

    // 后退点击按钮
    public void setBackClickListener(View.OnClickListener listener) {
        if (mBackView != null) {
            mBackView.setOnClickListener(listener);
        }
    }

    /**
     * Returns the search field text, which is an empty string when nothing is typed; null comes
     * back only when the field was not found.
     */
    public String getQueryMessage() {
        if (mSearchCityEdit != null) {
            return mSearchCityEdit.getText().toString();
        }
        return null;
    }
}
