/*
 * A single-row header for confirming a departure point. It inflates a layout holding one combined
 * city-and-address item and wires focus listeners, text watchers and a clear listener onto that
 * item's two edit texts. It turns user input into city or address queries sent to an
 * IHeaderItemListener. Every query carries mCurrentPoiSelectParam, whose city_id and
 * searchTargetAddress are refreshed from the item before each address query. The listeners call
 * that header listener without a null check, so setPoiSelectHeaderViewListener must run before
 * initialHeaderView wires them and focus or typing events arrive.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmFragmentHeaderView extends ConstraintLayout {

    /**
     * Receives the address and city queries and the requests to switch between the city list and
     * the address list.
     */
    private IHeaderItemListener mOnPoiSelectHeaderViewListener = null;
    private OnDepartureConfirmTextChangeListener mOnDepartureConfirmTextChangeListener = null;
    /**
     * Called only when the user taps the address field while it is read-only because a start
     * address was supplied.
     */
    private OnStartOnlyHeaderViewListener mOnStartOnlyHeaderViewListener = null;
    private DepartureConfirmCityAndAddressItem mStartPoiSearchItem = null;

    //每次触发搜索都带上的参数
    private PoiSelectParam mCurrentPoiSelectParam = null;
    /**
     * City taken from the supplied start address; when set, it is pushed into the item at the end
     * of initialHeaderView.
     */
    private RpcCity mCurrentCity = null;
    private boolean isMapDisplayMode = true;
    /**
     * Set by setFocusInFirstEditItem and cleared on the next focus gain of the address field, so
     * it marks only that one focus as programmatic.
     */
    private boolean isAutoFocus = false;
    /**
     * Registered only when the param both shows and allows city selection; it records a tracking
     * event with the item's current city, then asks the header listener to show the city list.
     */
    private DepartureConfirmCityAndAddressItem.OnChangeModeListener mChangeModeListener = new DepartureConfirmCityAndAddressItem.OnChangeModeListener() {
        @Override
        public void onSearchCityMode() {
            DepartureConfirmTrack.trackRecSugCityCk(mCurrentPoiSelectParam, mStartPoiSearchItem.getCurrentRpcCity());
            mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
        }
    };


    public DepartureConfirmFragmentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children here, so findViewById
        // below can locate the item.
        LayoutInflater.from(getContext()).inflate(R.layout.departure_confirm_city_address_header, this);
        mStartPoiSearchItem = (DepartureConfirmCityAndAddressItem) findViewById(R.id.poi_select_start);
    }

    /**
     * Stores the clone() result as the param every later query carries; the start-address checks
     * below still read the argument passed in.
     */
    public void initialHeaderView(PoiSelectParam poiSelectParam) {
        this.mCurrentPoiSelectParam = poiSelectParam.clone();
        initialStartPoiSearchItem();
        // The hint is overridden only by a non-empty value; otherwise the item keeps the hint that
        // initViewFromParam gave it.
        if (!TextUtils.isEmpty(mCurrentPoiSelectParam.searchHint)) {
            mStartPoiSearchItem.setSearchHint(mCurrentPoiSelectParam.searchHint);
        }
        //地址不为空，不支持编辑
        if (poiSelectParam.isStartPoiAddressPairNotEmpty()) {
            mStartPoiSearchItem.setAddressEditViewEnableEdit(false);
            mStartPoiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checks the item's flag at click time, so the tap is forwarded only while
                    // editing is still off.
                    if (!mStartPoiSearchItem.isAddressEnabeEdit) {
                        //callback to activity
                        mOnStartOnlyHeaderViewListener.OnChangeSearchAddressMode();
                    }
                }
            });
            //地址不为空，cityEdit关联city初始化；取不到city时用出发地的城市
            RpcCity city = PoiSelectUtils.getRpcCityFromBaseInfor(poiSelectParam.startPoiAddressPair.rpcPoi.base_info);
            if (city != null) {
                mCurrentCity = city;
            } else {
                mCurrentCity = poiSelectParam.startPoiAddressPair.rpcCity;
            }
            mStartPoiSearchItem.setPoiSelectPointPairValue(poiSelectParam.startPoiAddressPair);
        }

        // On clear, records a tracking event with the text present at that moment, or an empty
        // string when there is none.
        mStartPoiSearchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {

            @Override
            public void onClear() {
                Editable text = mStartPoiSearchItem.getSearchAddressEditTextErasable().getText();
                DepartureConfirmTrack.trackAddressClearClick(mCurrentPoiSelectParam, TextUtils.isEmpty(text) ? "" : text.toString());
            }
        });
        // Without a preset start address mCurrentCity stays null here, and the item keeps the city
        // that initViewFromParam set.
        if (mCurrentCity != null) {
            mStartPoiSearchItem.updateCityOnly(mCurrentCity);
        }
    }

    /**
     * Reads mCurrentPoiSelectParam throughout, so it must run after that field is assigned, as
     * initialHeaderView does.
     */
    public void initialStartPoiSearchItem() {
        mStartPoiSearchItem.inialSearchAddressTextWatcher(mSearchAddressTextWatcher, false);
        mStartPoiSearchItem.inialSearchCityTextWatcher(mSearchCityTextWatcher, true);
        // Fixes the address type at 1; this value goes with every onQueryAddress and onQueryCity
        // call this view makes.
        mCurrentPoiSelectParam.addressType = 1;
        mStartPoiSearchItem.initViewFromParam(mCurrentPoiSelectParam);
        //是否展示城市按钮并能查城市
        if (mCurrentPoiSelectParam.showSelectCity && mCurrentPoiSelectParam.canSelectCity) {
            mStartPoiSearchItem.setChangeModeListener(mChangeModeListener);
        }
        mStartPoiSearchItem.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gained on the address field.
                if (hasFocus) {
                    PoiSelectUtils.log("DepartureConfirmHeader", "zrz2018----onFocusChange--mStartPoiSearchItem.getAddressType()==" + mStartPoiSearchItem.getAddressType() + "--mStartPoiSearchItem.isCityEmpty()=" + mStartPoiSearchItem.isCityEmpty());
                    // Takes a snapshot of the flag and then clears it, so a later manual focus is
                    // not treated as automatic.
                    boolean _tmpIsAutoFouce = isAutoFocus;
                    isAutoFocus = false;
                    mStartPoiSearchItem.setFocusBg();
                    // Queries only when a city is present: it syncs city_id and the target
                    // address, shows the clear icon for non-empty text, and sends the current text
                    // (empty string when null) before switching to the address list.
                    if (mStartPoiSearchItem != null && !mStartPoiSearchItem.isCityEmpty()) {
                        mCurrentPoiSelectParam.city_id = mStartPoiSearchItem.getSearchTargetAddress().city_id;
                        mCurrentPoiSelectParam.searchTargetAddress = mStartPoiSearchItem.getSearchTargetAddress();//update
                        Editable startSearchTxt = mStartPoiSearchItem.getSearchAddressEditTextErasable().getText();
                        mStartPoiSearchItem.getSearchAddressEditTextErasable().setClearIconVisible(!TextUtils.isEmpty(startSearchTxt));
                        mOnPoiSelectHeaderViewListener.onQueryAddress(mCurrentPoiSelectParam.addressType, mCurrentPoiSelectParam, startSearchTxt != null ? startSearchTxt.toString() : "");
                        mStartPoiSearchItem.setSearchAddressTextWatcher(true);
                        //隐藏热门城市、最近访问列表
                        mOnPoiSelectHeaderViewListener.onHideCityAndShowAddress();
                    }
                    // Runs whether or not a city was present, making sure the address field is
                    // focused and the keyboard is shown.
                    needShowKeyboard(true);
                } else {
                    // Focus lost: turns off the address watcher, restores the unfocused look,
                    // hides the clear icon and resets the displayed address name.
                    mStartPoiSearchItem.setSearchAddressTextWatcher(false);
                    mStartPoiSearchItem.setUnFocusBg();
                    mStartPoiSearchItem.getSearchAddressEditTextErasable().setClearIconVisible(false);
                    mStartPoiSearchItem.resetAddressDiaplayName();
                }
            }
        });
        mStartPoiSearchItem.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editTextErasable = mStartPoiSearchItem.getSearchCityEditTextErasable();
                // The header listener is told of every focus change on the city field, gained or
                // lost, before the local handling below.
                mOnPoiSelectHeaderViewListener.onCityEditGetFocus(hasFocus, editTextErasable);
                if (hasFocus) {
                    mStartPoiSearchItem.setSearchAddressTextWatcher(true);
                    mStartPoiSearchItem.setFocusBg();
                    mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
                } else {
                    // Clears the typed city filter whenever the city field loses focus.
                    editTextErasable.setText("");
                    mStartPoiSearchItem.setSearchAddressTextWatcher(false);
                    mStartPoiSearchItem.setUnFocusBg();
                    mStartPoiSearchItem.changeCityDisplayMode();
                }
            }
        });
    }

    public void setPoiSelectHeaderViewListener(IHeaderItemListener headerListener) {
        mOnPoiSelectHeaderViewListener = headerListener;
    }

    public void setOnStartOnlyHeaderViewListener(OnStartOnlyHeaderViewListener startOnlyListener) {
        mOnStartOnlyHeaderViewListener = startOnlyListener;
    }

    /**
     * The flag must be set before focus is requested, because the focus listener reads it.
     */
    public void setFocusInFirstEditItem() {
        isAutoFocus = true;
        mStartPoiSearchItem.setAddressEditFocus();
    }


    public void setCitySelected(RpcCity currentCity) {
        PoiSelectUtils.log("DepartureConfirmHeader", "zrz2018-setCitySelected()--currentCity!=null" + (currentCity != null));
        updateCity(currentCity);
    }

    /**
     * Passes the city to the item and switches the item back to city display mode; nothing happens
     * if the item is absent.
     */
    public void updateCity(RpcCity city) {
        PoiSelectUtils.log("DepartureConfirmHeader", "zrz2018--updateCity--befor");
        if (mStartPoiSearchItem != null) {
            mStartPoiSearchItem.setRpcCity(city);
            mStartPoiSearchItem.changeCityDisplayMode();
        }

    }

    /**
     * The header has only one item, so it is returned as the focused item in every case.
     */
    public DepartureConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return mStartPoiSearchItem;
    }

    public void setOnDepartureConfirmTextChangeListener(OnDepartureConfirmTextChangeListener listener) {
        mOnDepartureConfirmTextChangeListener = listener;
    }

    public DepartureConfirmCityAndAddressItem getStartPoiSearchItem() {
        return mStartPoiSearchItem;
    }

    public void setMapDisplayMode(boolean isMapDisplayMode) {
        this.isMapDisplayMode = isMapDisplayMode;
    }

    /**
     * true makes the city selector clickable and the address editable and shows the city drop
     * view; false disables both and hides that view with GONE.
     */
    public void setAddressCityEditViewEnableEditAndClick(boolean bool) {
        mStartPoiSearchItem.getTextSeclectCityView().setClickable(bool);
        mStartPoiSearchItem.setAddressEditViewEnableEditAndClick(bool);
        mStartPoiSearchItem.setCityDropViewVisible(bool ? View.VISIBLE : View.GONE);
    }

    /**
     * false does nothing. true makes the address field focusable, requests focus, and posts the
     * keyboard request on this view after the delay PoiSelectApollo returns for a default of 100.
     */
    public void needShowKeyboard(boolean isNeed) {
        if (isNeed) {
            mStartPoiSearchItem.getSearchAddressEditTextErasable().setFocusable(true);
            mStartPoiSearchItem.getSearchAddressEditTextErasable().setFocusableInTouchMode(true);
            mStartPoiSearchItem.getSearchAddressEditTextErasable().requestFocus();

            DepartureConfirmFragmentHeaderView.this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PoiSelectUtils.showInputWindow(getContext(), mStartPoiSearchItem.getSearchAddressEditTextErasable());
                }
            }, PoiSelectApollo.getShowInputDelayTime(100));
        }
    }

    /**
     * Airport pick-up mode: the city text is disabled and the address text is disabled while
     * showing the airport name.
     */
    public void setPickAirportHeader(String airportName) {
        mStartPoiSearchItem.setCityTextViewDisable();
        mStartPoiSearchItem.setAddressTextViewDisable(airportName);
    }

    /**
     * Each change to the city text sends the whole text as a city query, together with the fixed
     * address type.
     */
    private TextWatcher mSearchCityTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
            String cityName = arg0.toString();
            mOnPoiSelectHeaderViewListener.onQueryCity(mCurrentPoiSelectParam.addressType, cityName);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    /**
     * Each change to the address text syncs the target address and its city_id into the param when
     * the item has one, then sends an address query with the text, or an empty string if it is
     * null.
     */
    private TextWatcher mSearchAddressTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
            PoiSelectUtils.log("DepartureConfirmHeader", "zrz2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch" + "==" + "text==" + text);

            if (mStartPoiSearchItem != null) {
                if (mStartPoiSearchItem.getSearchTargetAddress() != null) {
                    mCurrentPoiSelectParam.city_id = mStartPoiSearchItem.getSearchTargetAddress().city_id;
                    mCurrentPoiSelectParam.searchTargetAddress = mStartPoiSearchItem.getSearchTargetAddress();//update
                }
                mOnPoiSelectHeaderViewListener.onQueryAddress(mCurrentPoiSelectParam.addressType, mCurrentPoiSelectParam, text == null ? "" : text.toString());
            }
            // The text is forwarded as well only when the param has a searchTextCallback, the text
            // is non-empty and a text-change listener is set.
            if (mCurrentPoiSelectParam != null && mCurrentPoiSelectParam.searchTextCallback != null && !TextUtils.isEmpty(text)) {
                if (mOnDepartureConfirmTextChangeListener != null) {
                    mOnDepartureConfirmTextChangeListener.onSearchTextCallBack(text.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Receives the non-empty address text after each change, as filtered in the address watcher.
     */
    public interface OnDepartureConfirmTextChangeListener {
        public void onSearchTextCallBack(String tag);
    }

    /**
     * Implemented by the host so it can switch into address search when the read-only address is
     * tapped.
     */
    public interface OnStartOnlyHeaderViewListener {
        public void OnChangeSearchAddressMode();
    }

    /**
     * Converts the margin from dp to pixels before applying it, so a margin of 16 becomes 16 times
     * the screen density in pixels.
     */
    private void setSearchItemRightMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStartPoiSearchItem.getLayoutParams();
        lp.rightMargin = PoiSelectUtils.dip2px(getContext(), margin);
        mStartPoiSearchItem.setLayoutParams(lp);
    }
}
