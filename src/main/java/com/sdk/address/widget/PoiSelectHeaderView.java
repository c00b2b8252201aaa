/*
 * Builds the search header of a place picker. It inflates a layout holding a back button and a
 * container, adds one city-and-address input row to that container, and turns the row's focus,
 * clear and text-change events into calls on an IHeaderViewListener. Callers must set the listener
 * and call init before other methods, because the focus callbacks call the listener without a null
 * check and several methods read the row that init adds. The shared PoiSelectParam is updated in
 * place when the address edit gains focus or changes, so later queries carry the city of the row's
 * target address.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.IHeaderViewListener;
import com.sdk.address.R;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.poibase.PoiSelectParam;

public class PoiSelectHeaderView extends ConstraintLayout {
    /**
     * Parent of the input rows; getFirstEmptyChildIndex and the child-0 methods cast every child
     * to PoiSelectCityAndAddressContainer.
     */
    private ViewGroup mAddressContainerLayout = null;
    private PoiSelectParam mPoiSelectParam = null;
    /**
     * Most recently added row; the keyboard, text and icon methods act on it, so they do nothing
     * or cannot work until init has added one.
     */
    private PoiSelectCityAndAddressContainer mCurrentFocusCityAddressItem = null;
    private IHeaderViewListener mHeaderViewListener = null;
    private ImageButton mBtnBack;

    public PoiSelectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views directly, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_select_city_address_header, this);
        mAddressContainerLayout = (ViewGroup) findViewById(R.id.poi_select_address_container);
        mBtnBack = findViewById(R.id.poi_select_back_view);
    }

    public void init(PoiSelectParam poiSelectParam) {
        this.mPoiSelectParam = poiSelectParam;
        PoiSelectCityAndAddressContainer addressItem = generateAddressItem();
        addressItem.setShowSelectCityViews(this.mPoiSelectParam.showSelectCity ? View.VISIBLE : View.GONE);
        //不是属于搜索城市模式，才需要进入页面就弹出软键盘
        if(!poiSelectParam.isSearchCityMode && poiSelectParam.city_id > 0) {
            // Posting defers focus and keyboard until after the row is attached; the delay comes
            // from PoiSelectApollo with 100 passed as its argument.
            this.postDelayed(new Runnable() {
                public void run() {
                    setFocusInFirstEditItem();
                    showKeyboard();
                }
            }, PoiSelectApollo.getShowInputDelayTime(100));
        }
    }

    private PoiSelectCityAndAddressContainer generateAddressItem() {
        return addChildView();
    }

    public PoiSelectCityAndAddressContainer addChildView() {
        // The new row becomes the current one immediately, before its listeners are attached.
        final PoiSelectCityAndAddressContainer addressItem = new PoiSelectCityAndAddressContainer(this.getContext(), this.mPoiSelectParam);
        this.mCurrentFocusCityAddressItem = addressItem;
        addressItem.setCityandAddressItemListener(cityandAddressItemListener);
        // On focus the listener is told the city edit is active and that the city list should
        // replace the address list; on losing focus the row switches its city display mode.
        addressItem.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PoiSelectHeaderView.this.mHeaderViewListener.onCityEditGetFocus(true, addressItem.getSearchCityEditTextErasable());
                    PoiSelectHeaderView.this.mHeaderViewListener.onShowCityAndHideAddress();
                } else {
                    addressItem.changeCityDisplayMode();
                }
            }
        });
        addressItem.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    PoiSelectHeaderView.this.mHeaderViewListener.onHideCityAndShowAddress();

                    // Copying the target address's city into the shared param makes the next
                    // address query search in that city.
                    if (addressItem.getSearchTargetAddress() != null) {
                        PoiSelectHeaderView.this.mPoiSelectParam.city_id = addressItem.getSearchTargetAddress().city_id;
                        PoiSelectHeaderView.this.mPoiSelectParam.searchTargetAddress = addressItem.getSearchTargetAddress();
                    }

                    Editable edit = addressItem.getSearchAddressEditTextErasable().getText();
                    // The clear icon shows only while the field is focused and has text, so an
                    // empty or unfocused field never offers clearing.
                    addressItem.getSearchAddressEditTextErasable().setClearIconVisible(!TextUtils.isEmpty(edit));
                } else {
                    addressItem.getSearchAddressEditTextErasable().setClearIconVisible(false);
                }
            }
        });
        addressItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable edit = addressItem.getSearchAddressEditTextErasable().getText();
                // Reports the clear click with the edit's current text, or an empty string when it
                // is null or empty.
                PoiSelectorAddressTrack.trackAddressClearClick(
                        mPoiSelectParam,
                        TextUtils.isEmpty(edit) ? "" : edit.toString()
                );
            }
        });
        // Hint text is refreshed after the row is attached to the container.
        this.mAddressContainerLayout.addView(addressItem);
        addressItem.refreshHintMessage();
        return addressItem;
    }

    /**
     * Returns the index of the first row whose rpcPoi is null, or -1 when every row has one or
     * there are no rows; for example, rows [filled, empty, empty] give 1.
     */
    public int getFirstEmptyChildIndex() {
        for (int i = 0; i < mAddressContainerLayout.getChildCount(); i++) {
            if (((PoiSelectCityAndAddressContainer) mAddressContainerLayout.getChildAt(i)).rpcPoi == null) {
                return i;
            }
        }
        return -1;
    }

    public void setFocusInFirstEditItem() {
        int index = getFirstEmptyChildIndex();
        // When no row is empty, nothing gets focus.
        if (index == -1) {
            return;
        }
        PoiSelectCityAndAddressContainer firstItem = (PoiSelectCityAndAddressContainer) mAddressContainerLayout.getChildAt(index);
        firstItem.setAddressEditFocus();
    }

    public void setSearchCityMode() {
        int index = getFirstEmptyChildIndex();
        if (index == -1) {
            return;
        }
        PoiSelectCityAndAddressContainer firstItem = (PoiSelectCityAndAddressContainer) mAddressContainerLayout.getChildAt(0);
        firstItem.setSearchCityMode();
    }

    public void setAddressEditIsEditable(boolean enable) {
        // Requires at least one row, since getChildAt(0) returns null on an empty container.
        PoiSelectCityAndAddressContainer firstItem = (PoiSelectCityAndAddressContainer) mAddressContainerLayout.getChildAt(0);
        firstItem.setAddressEditIsEditable(enable);
    }

    public void setPoiSelectHeaderViewListener(IHeaderViewListener headerViewListener) {
        this.mHeaderViewListener = headerViewListener;
    }

    public void setSearchViewMargin(int left, int top, int right, int bottom) {
        // Mutates the container's existing params in place; the cast needs the header layout to
        // give the container MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mAddressContainerLayout.getLayoutParams();
        params.setMargins(left, top, right, bottom);
    }

    private PoiSelectCityAndAddressContainer.CityandAddressItemListener cityandAddressItemListener = new PoiSelectCityAndAddressContainer.CityandAddressItemListener() {

        @Override
        public void onAddressEditChanged(Editable editable, PoiSelectCityAndAddressContainer container) {
            // Syncs the current row's target city into the shared param before querying, so the
            // typed text is searched in that city; null text becomes an empty query.
            if (getCurrentFocusCityAddressItem().getSearchTargetAddress() != null) {
                PoiSelectHeaderView.this.mPoiSelectParam.city_id = getCurrentFocusCityAddressItem().getSearchTargetAddress().city_id;
                PoiSelectHeaderView.this.mPoiSelectParam.searchTargetAddress = getCurrentFocusCityAddressItem().getSearchTargetAddress();
            }
            PoiSelectHeaderView.this.mHeaderViewListener.onQueryAddress(PoiSelectHeaderView.this.mPoiSelectParam.addressType, PoiSelectHeaderView.this.mPoiSelectParam, editable == null ? "" : editable.toString());
        }
        @Override
        public void onCityEditChanged(Editable text, PoiSelectCityAndAddressContainer container) {
            // With no listener set, city text changes are dropped.
            if (PoiSelectHeaderView.this.mHeaderViewListener != null) {
                PoiSelectHeaderView.this.mHeaderViewListener.onQueryCity(PoiSelectHeaderView.this.mPoiSelectParam.addressType, text == null ? "" : text.toString());
            }
        }
    };

    public PoiSelectCityAndAddressContainer getCurrentFocusCityAddressItem() {
        return mCurrentFocusCityAddressItem;
    }

    public void showKeyboard() {
        if (mCurrentFocusCityAddressItem != null) {
            mCurrentFocusCityAddressItem.showKeyboard();
        }
    }

    /**
     * Passes the query straight to the listener without touching any row; nothing happens if no
     * listener is set.
     */
    public void switchToQueryAddress(int addressType, PoiSelectParam poiSelectParam, String queryKey) {
        if (mHeaderViewListener != null) {
            mHeaderViewListener.onQueryAddress(addressType, poiSelectParam, queryKey);
        }
    }

    public void textToQueryAddress(String text, boolean depthSelect) {
        // Fills the current row's address edit, then puts that row into its select-all state;
        // needs init to have run first.
        mCurrentFocusCityAddressItem.setAddressViewEditText(text, depthSelect);
        mCurrentFocusCityAddressItem.setSelectAllState();
    }

    public void setBackButtonVisible(boolean visible) {
        this.mBtnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackOnClickListener(OnClickListener l) {
        this.mBtnBack.setOnClickListener(l);
    }

    public void setLeftMarkIconVisible(boolean visible) {
        if (mCurrentFocusCityAddressItem != null) {
            mCurrentFocusCityAddressItem.setLeftMarkIconVisible(visible);
        }
    }

    public void setSearchEditStrokeVisible(boolean visible) {
        if (mCurrentFocusCityAddressItem != null) {
            mCurrentFocusCityAddressItem.setContainerBackgroundStrokeVisible(visible);
        }
    }
}
