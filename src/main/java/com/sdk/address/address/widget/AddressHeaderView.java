/*
 * A search header that switches between two modes. Address mode shows the city selector (when
 * allowed) and the address EditText. City mode hides the selector and shows a city EditText sized
 * from the two layouts' current widths. When the address field gains focus, the focus listener
 * switches back to address mode. Tapping the city selector switches to city mode and then forwards
 * the click to the caller's listener. Each mode switch reports to OnChangeModeListener after the
 * views have been updated. mShowSelectCity carries the "selector allowed" choice across mode
 * changes.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didichuxing.omega.sdk.common.safe.SafetyEditTextSDK;
import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

/**
 * 地址搜索头部：选择城市、搜索城市和搜索地址输入框
 */
public class AddressHeaderView extends RelativeLayout {

    public interface OnChangeModeListener {
        void onSearchAddress();
        void onSearchCity();
    }

    /**
     * This layout is used only for its width and padding when the city EditText is sized in
     * setSearchCity.
     */
    private ViewGroup mSearchCityLayout = null;

    /*select_city_header*/
    private ViewGroup mSelectCityLayout = null;
    private TextView mSelectCityText = null;
    private ImageView mSelectCityImage = null;

    /*search_city_header*/
    private EditText mSearchCityEdit = null;

    /*search_address_header*/

    private ViewGroup mSearchAddressLayout = null;

    /*地址搜索输入框*/
    private EditTextErasable mSearchAddressEdit = null;
    private TextView mClearText = null;
    private OnChangeModeListener mChangeModeListener = null;
    private View.OnClickListener mCityClickListener = null;
    /**
     * showSelectCity stores this value, and setSearchAddress re-applies it. The selector therefore
     * reappears after city mode hides it, unless a caller turned it off.
     */
    private boolean mShowSelectCity = true;

    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_address_header, this);

        mSearchCityLayout   = (ViewGroup) findViewById(R.id.layout_search_city);
        mSearchAddressLayout= (ViewGroup) findViewById(R.id.layout_search_address);

        mSelectCityLayout   = (ViewGroup) findViewById(R.id.layout_select_city);
        // Tapping the selector enters city mode through mSearchCityLayoutClickListener.
        mSelectCityLayout.setOnClickListener(mSearchCityLayoutClickListener);
        mSelectCityText     = (TextView) findViewById(R.id.text_select_city);
        mSelectCityImage    = (ImageView) findViewById(R.id.image_select_city);
        mSearchCityEdit     = (EditText) findViewById(R.id.edit_search_city);

        mSearchAddressEdit  = (EditTextErasable) findViewById(R.id.edit_search_address);
        // When the address field gains focus, the header returns to address mode. That is how city
        // mode is left.
        mSearchAddressEdit.setOnFocusChangeListener(mSearchAddressEditFocusChangeListener);
        SafetyEditTextSDK.bindEditText(mSearchAddressEdit);

        mClearText  = (TextView) findViewById(R.id.text_clear);

    }

    /**
     * Passing false does nothing, so the keyboard is not hidden. For true, the input window is
     * shown from a runnable posted 100 ms later on this view, after the focus request, not within
     * this call.
     */
    public void needShowKeyboard(boolean need){
        if(need){
            mSearchAddressEdit.setFocusable(true);
            mSearchAddressEdit.setFocusableInTouchMode(true);
            mSearchAddressEdit.requestFocus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PoiSelectUtils.showInputWindow(getContext(), mSearchAddressEdit);
                }
            }, 100);
        }
    }

    public void setSearchAddressEditHint(String hint){
        if(mSearchAddressEdit != null){
            mSearchAddressEdit.setHint(hint);
        }
    }

    public void setCity(String city){
        if(mSelectCityText != null){
            mSelectCityText.setText(city);
        }
    }

    /**
     * Disabling only turns off clicks and the enabled state, and hides the arrow image. The
     * selector layout stays visible.
     */
    public void setSelectCityEnable(boolean enable){
        if(mSelectCityLayout != null){
            mSelectCityLayout.setEnabled(enable);
        }
        if(mSelectCityText != null){
            mSelectCityText.setEnabled(enable);
        }
        if(mSelectCityImage != null){
            mSelectCityImage.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void addSearchCityTextWatcher(TextWatcher textWatcher){
        if(mSearchCityEdit != null){
            mSearchCityEdit.addTextChangedListener(textWatcher);
        }
    }

    public void addSearchAddressTextWatcher(TextWatcher textWatcher){
        if(mSearchAddressEdit != null){
            mSearchAddressEdit.addTextChangedListener(textWatcher);
        }
    }

    public void setCancelClickListener(OnClickListener onClickListener){
        if (mClearText != null) {
            mClearText.setOnClickListener(onClickListener);
        }
    }

    /**
     * Besides setting visibility, this stores the choice so later calls to setSearchAddress
     * restore it.
     */
    public void showSelectCity(boolean enable){
        mShowSelectCity = enable;
        if(mSelectCityLayout != null){
            mSelectCityLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchAddress(){
        // This re-applies the stored choice, because setSearchCity hid the selector layout
        // whatever that choice was.
        showSelectCity(mShowSelectCity);
        if(mSearchCityEdit != null){
            mSearchCityEdit.setVisibility(View.GONE);
        }
        if(mSearchAddressEdit != null){
            mSearchAddressEdit.setVisibility(View.VISIBLE);
        }
        if(mChangeModeListener != null){
            mChangeModeListener.onSearchAddress();
        }
    }

    public void setSearchCity(){
        if(mSelectCityLayout != null){
            mSelectCityLayout.setVisibility(View.GONE);
        }
        if(mSearchCityEdit != null){
            mSearchCityEdit.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mSearchCityEdit.getLayoutParams();
            // The width is half the combined widths minus the search-city layout's horizontal
            // padding. For example, widths of 300 and 700 with paddings of 16 and 16 give 1000/2 −
            // 32 = 468. Before the first layout pass both widths read 0. The cast requires the
            // city EditText's parent to be a RelativeLayout.
            lp.width = (mSearchCityLayout.getWidth() + mSearchAddressLayout.getWidth())/2 -
                    mSearchCityLayout.getPaddingLeft() -
                    mSearchCityLayout.getPaddingRight();
            mSearchCityEdit.setLayoutParams(lp);
            // Moving focus here takes it away from the address field. The focus listener ignores
            // focus loss, so the header stays in city mode.
            mSearchCityEdit.requestFocus();
        }
        if(mChangeModeListener != null){
            mChangeModeListener.onSearchCity();
        }

    }

    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener mClearListener){
        if(mSearchAddressEdit != null){
            mSearchAddressEdit.setClearListener(mClearListener);
        }
    }

    public void setChangeModeListener(OnChangeModeListener listener){
        this.mChangeModeListener = listener;
    }

    /**
     * An absent Editable is returned as an empty string rather than null.
     */
    public String getSearchCityEditText(){
        Editable editable = mSearchCityEdit.getText();
        return editable == null ? "" : editable.toString();
    }

    public String getSearchAddressEditText(){
        Editable editable = mSearchAddressEdit.getText();
        return editable == null ? "" : editable.toString();
    }

    /**
     * The cursor is moved to the end of the new text, so further typing appends to it.
     */
    public void setSearchAddressEditText(String text){
        mSearchAddressEdit.setText(text);
        Editable editable = mSearchAddressEdit.getText();
        if(editable != null){
            Selection.setSelection(editable, editable.length());
        }

    }

    public void hideSearchAddressEditInputWindow(){
        if(mSearchAddressEdit != null){
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden using the address field's window token with no flags.
            imm.hideSoftInputFromWindow(mSearchAddressEdit.getWindowToken(), 0);
        }
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener){
        if(mSearchAddressEdit != null){
            mSearchAddressEdit.setOnEditorActionListener(listener);
        }
    }

    public void searchAddressEditRequestFocus(){
        if(mSearchAddressEdit != null){
            mSearchAddressEdit.requestFocus();
        }
    }

    private OnClickListener mSearchCityLayoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching to city mode comes before the external callback, so the listener already
            // sees the city EditText visible and focused.
            setSearchCity();

            if(mCityClickListener != null){
                mCityClickListener.onClick(view);
            }
        }
    };

    public void setCityClickListener(OnClickListener listener){
        this.mCityClickListener = listener;
    }

    /**
     * Because this goes through setText, any watchers added by addSearchAddressTextWatcher fire
     * for the emptied text.
     */
    public void clear() {
        if (mSearchAddressEdit != null){
            mSearchAddressEdit.setText("");
        }
    }

    private OnFocusChangeListener mSearchAddressEditFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only gaining focus matters; losing focus leaves the current mode as it is.
            if(hasFocus){
                setSearchAddress();
            }
        }
    };

    public void setSelectAllState() {
        // An empty field is skipped. Otherwise focus is requested first, and then the whole text
        // is selected.
        if (mSearchAddressEdit != null && !TextUtils.isEmpty(mSearchAddressEdit.getText())){
            mSearchAddressEdit.requestFocus();
            Selection.selectAll(mSearchAddressEdit.getText());
        }

    }
}
