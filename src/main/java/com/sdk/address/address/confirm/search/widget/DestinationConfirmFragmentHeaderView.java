/*
 * A single-destination header that wraps one city-and-address item and turns its focus, text and
 * clear events into calls on an IHeaderItemListener. The caller builds it from layout, sets both
 * listeners, then calls initialHeaderView. That call clones the selection parameters, wires the
 * item's listeners and, if the parameters already hold a point, locks the address box and shows
 * that point's city. From then on, focus changes and typing in the two boxes update the cloned
 * parameters and forward address or city queries. A click on the locked box asks the outer
 * listener to switch modes.
 */
package com.sdk.address.address.confirm.search.widget;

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
import com.sdk.address.address.confirm.search.DestinationConfirmTrack;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.city.RpcCity;

public class DestinationConfirmFragmentHeaderView extends ConstraintLayout {

    /**
     * Receives every address and city query and every show/hide request. Its calls have no null
     * check, so it must be set before any focus, text or mode event fires.
     */
    private IHeaderItemListener mOnPoiSelectHeaderViewListener = null;

    /**
     * Called only when the user clicks the address box while it is locked, so it must be set
     * before that click can happen.
     */
    private OnEndOnlyHeaderViewListener mOnEndOnlyHeaderViewListener = null;

    private DestinationConfirmCityAndAddressItem mEndPoiSearchItem = null;

    /**
     * Working copy made in initialHeaderView. The focus and text handlers write city_id and
     * searchTargetAddress into it, and it is what the listener and tracking receive.
     */
    private PoiSelectParam mCurrentPoiSelectParam = null;

    /**
     * Filled in once by initialHeaderView from the initial point; it stays null when no point or
     * city is found.
     */
    private RpcCity mCurrentCity = null;

    public RpcCity getCurrentCity() {
        return mCurrentCity;
    }

    public interface OnEndOnlyHeaderViewListener {
        void OnChangeSearchAddressMode();
    }

    public DestinationConfirmFragmentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The inflated layout is attached to this view, so the lookup below finds the item only if
        // that layout declares poi_select_destination.
        LayoutInflater.from(getContext()).inflate(R.layout.destination_confirm_city_address_header, this);
        mEndPoiSearchItem = findViewById(R.id.poi_select_destination);
    }

    /**
     * Prefers the end pair and marks it type 2, otherwise uses the start pair marked type 1, and
     * returns null when both are empty. The type is written onto the pair object held by the
     * passed parameter, not onto the clone.
     */
    private PoiSelectPointPair getInitAddress(PoiSelectParam currentPoiSelectParam) {
        PoiSelectPointPair result = null;
        if (currentPoiSelectParam.isEndPoiAddressPairNotEmpty()) {
            result = currentPoiSelectParam.endPoiAddressPair;
            result.addressType = 2;
        } else if (currentPoiSelectParam.isStartPoiAddressPairNotEmpty()) {//终点值优先输入框的显示
            result = currentPoiSelectParam.startPoiAddressPair;
            result.addressType = 1;
        }
        return result;
    }

    //由外部初始化文案，和事件
    public void initialHeaderView(PoiSelectParam currentPoiSelectParam,String mapType) {
        // The clone must exist before initialEndPoiSearchItem runs, because that method reads and
        // writes mCurrentPoiSelectParam.
        this.mCurrentPoiSelectParam = currentPoiSelectParam.clone();
        initialEndPoiSearchItem();
        final PoiSelectPointPair pointPair = getInitAddress(currentPoiSelectParam);
        // With an initial point, the address box cannot be edited. A click on it is routed to the
        // mode-change listener instead of opening the keyboard.
        if(pointPair!=null){
            // 不可编辑
            mEndPoiSearchItem.setAddressEditViewEnableEdit(false);
            // 点击编辑框界面上属性切换
            mEndPoiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mEndPoiSearchItem.isAddressEnabeEdit) {
                        mOnEndOnlyHeaderViewListener.OnChangeSearchAddressMode();
                    }
                }
            });
            // The city comes from the point's base info when that yields one, otherwise from the
            // pair's own rpcCity. pointPair.rpcPoi must be non-null here.
            mCurrentCity = PoiSelectUtils.getRpcCityFromBaseInfor(pointPair.rpcPoi.base_info);
            if(mCurrentCity==null){
                mCurrentCity = pointPair.rpcCity;
            }
            // Only prefill an end-point address when the map type is not "default"
            if((pointPair.addressType==2)&&!"default".equalsIgnoreCase(mapType)){
                mEndPoiSearchItem.setPoiSelectPointPairValue(pointPair);
            }
        }
        // 清空按钮点击事件
        mEndPoiSearchItem.getSearchAddressEditTextErasable().setClearListener(
                new PoiSelectEditTextErasable.ClearListener() {
                    @Override
                    public void onClear() {
                        // The tracked text is an empty string when the box holds no text.
                        Editable mText = mEndPoiSearchItem.getSearchAddressEditTextErasable().getText();
                        DestinationConfirmTrack.trackAddressClearClick(
                                mCurrentPoiSelectParam,
                                TextUtils.isEmpty(mText) ? "" : mText.toString()
                        );
                    }
                });
        // The city is shown only when one was resolved. Otherwise the item keeps whatever
        // initViewFromParam put there.
        if(mCurrentCity!=null){
            mEndPoiSearchItem.updateCityOnly(mCurrentCity);
        }
    }

    /**
     * Public, but it needs mCurrentPoiSelectParam already set. It forces addressType to 2, so
     * every query this header sends carries the end-address type.
     */
    public void initialEndPoiSearchItem() {
        mEndPoiSearchItem.inialSearchAddressTextWatcher(mSearchAddressTextWatcher, false);
        mEndPoiSearchItem.inialSearchCityTextWatcher(mSearchCityTextWatcher, true);
        mCurrentPoiSelectParam.addressType=2;
        mEndPoiSearchItem.initViewFromParam(mCurrentPoiSelectParam);
        // The city-mode listener is attached only when the city is both shown and selectable.
        if (mCurrentPoiSelectParam.showSelectCity && mCurrentPoiSelectParam.canSelectCity) {
            mEndPoiSearchItem.setChangeModeListener(mChangeModeListener);
        }
        // 地址编辑框获取焦点事件
        mEndPoiSearchItem.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                // On gaining focus, the query starts and the city panel hides only when a city is
                // already chosen. The keyboard is requested either way.
                if (b) {
                    PoiSelectUtils.log("DestinationConfirmHeaderView" , "zrz2018----onFocusChange---mEndPoiSearchItem.isCityEmpty()=" +
                            mEndPoiSearchItem.isCityEmpty());
                    // 内部监听地址框编辑事件
                    if(mEndPoiSearchItem != null && !mEndPoiSearchItem.isCityEmpty()){
                        // Copies the item's current target into the working parameters, so the
                        // query below searches within the selected city.
                        mCurrentPoiSelectParam.city_id = mEndPoiSearchItem.getSearchTargetAddress().city_id;
                        mCurrentPoiSelectParam.searchTargetAddress = mEndPoiSearchItem.getSearchTargetAddress();
                        Editable mText = mEndPoiSearchItem.getSearchAddressEditTextErasable().getText();
                        mEndPoiSearchItem.getSearchAddressEditTextErasable()
                                .setClearIconVisible(!TextUtils.isEmpty(mText));
                        mOnPoiSelectHeaderViewListener.onQueryAddress(mCurrentPoiSelectParam.addressType, mCurrentPoiSelectParam,mText != null ? mText.toString() : "");
                        mEndPoiSearchItem.setSearchAddressTextWatcher(true);
                        mOnPoiSelectHeaderViewListener.onHideCityAndShowAddress();
                    }
                    needShowKeyboard(true);
                } else {
                    mEndPoiSearchItem.setSearchAddressTextWatcher(false);
                    mEndPoiSearchItem.getSearchAddressEditTextErasable().setClearIconVisible(false);
                    mEndPoiSearchItem.resetAddressDiaplayName();
                }
            }
        });
        // 城市选择编辑框获取焦点事件
        mEndPoiSearchItem.getSearchCityEditTextErasable().setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean b) {
                        // The listener hears about every focus change of the city box before the
                        // local handling. On blur, the typed city text is emptied and the item
                        // returns to its city display mode.
                        EditText searchCityEt = mEndPoiSearchItem.getSearchCityEditTextErasable();
                        mOnPoiSelectHeaderViewListener.onCityEditGetFocus(b,
                                searchCityEt);
                        if (b) {
                            mEndPoiSearchItem.setSearchAddressTextWatcher(true);
                            mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
                        } else {
                            searchCityEt.setText("");
                            mEndPoiSearchItem.setSearchAddressTextWatcher(false);
                            mEndPoiSearchItem.changeCityDisplayMode();
                        }
                    }
                });
    }

    public void setPoiSelectHeaderViewListener(IHeaderItemListener l) {
        mOnPoiSelectHeaderViewListener = l;
    }

    public void setOnEndOnlyHeaderViewListener(OnEndOnlyHeaderViewListener l) {
        mOnEndOnlyHeaderViewListener = l;
    }

    /**
     * The header has only one item, so the first edit item is always the destination item.
     */
    public void setFocusInFirstEditItem() {
            mEndPoiSearchItem.setAddressEditFocus();
    }


    // 选择城市
    public void setCitySelected(RpcCity city) {
        PoiSelectUtils.log("DestinationConfirmHeaderView", "zrz2018-setCitySelected()--currentCity!=null" + (city != null));
        updateCity(city);
    }

    /**
     * Does nothing when the item is missing. Otherwise it stores the city and switches the item
     * back to city display mode.
     */
    public void updateCity(RpcCity currentCity) {
        PoiSelectUtils.log("DestinationConfirmHeaderView", "zrz2018--updateCity--befor");
        if(mEndPoiSearchItem != null) {
            mEndPoiSearchItem.setRpcCity(currentCity);
            mEndPoiSearchItem.changeCityDisplayMode();
        }
    }

    /**
     * Both getters return the same item, because the header holds only one.
     */
    public DestinationConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return mEndPoiSearchItem;
    }

    public DestinationConfirmCityAndAddressItem getEndPoiSearchItem() {
        return mEndPoiSearchItem;
    }

    /**
     * One flag drives three things: whether the city text is clickable, whether the address box
     * can be edited, and whether the city dropdown is VISIBLE or GONE.
     */
    public void setAddressCityEditViewEnableEditAndClick(boolean enable) {
        mEndPoiSearchItem.getTextSeclectCityView().setClickable(enable);
        mEndPoiSearchItem.setAddressEditViewEnableEditAndClick(enable);
        mEndPoiSearchItem.setCityDropViewVisible(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * False does nothing. True makes the address box focusable, requests focus, and posts the
     * input-window call on this view 100 ms later instead of running it at once.
     */
    public void needShowKeyboard(boolean isShowKeyBoard) {
        if (isShowKeyBoard) {
            mEndPoiSearchItem.getSearchAddressEditTextErasable().setFocusable(true);
            mEndPoiSearchItem.getSearchAddressEditTextErasable().setFocusableInTouchMode(true);
            mEndPoiSearchItem.getSearchAddressEditTextErasable().requestFocus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PoiSelectUtils.showInputWindow(getContext(),
                            mEndPoiSearchItem.getSearchAddressEditTextErasable());
                }
            }, 100);
        }
    }

    /**
     * Converts the dp value with dip2px. It casts the item's params to LinearLayout.LayoutParams,
     * so it needs a parent that hands out that type.
     */
    private void setSearchItemRightMargin(int rightMargin) {
        LinearLayout.LayoutParams endPoiSearchParams = (LinearLayout.LayoutParams)mEndPoiSearchItem.getLayoutParams();
        endPoiSearchParams.rightMargin = PoiSelectUtils.dip2px(getContext(), rightMargin);
        mEndPoiSearchItem.setLayoutParams(endPoiSearchParams);
    }


    /**
     * Only afterTextChanged acts. It refreshes city_id and searchTargetAddress when the item has a
     * target, then queries with the text, sending an empty string for null.
     */
    private TextWatcher mSearchAddressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable text) {
            PoiSelectUtils.log("DestinationConfirmHeaderView", "zrz2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch==text==" + text);
            if (mEndPoiSearchItem == null) return;
            if(mEndPoiSearchItem.getSearchTargetAddress()!=null){
                mCurrentPoiSelectParam.city_id = mEndPoiSearchItem.getSearchTargetAddress().city_id;
                mCurrentPoiSelectParam.searchTargetAddress = mEndPoiSearchItem.getSearchTargetAddress();
            }
            mOnPoiSelectHeaderViewListener.onQueryAddress(mCurrentPoiSelectParam.addressType,mCurrentPoiSelectParam,text == null ? "" : text.toString());
        }
    };

    /**
     * Forwards each change of the city text as a city query tagged with the working addressType,
     * which is 2 after initialization.
     */
    private TextWatcher mSearchCityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchText = s.toString();
            mOnPoiSelectHeaderViewListener.onQueryCity(mCurrentPoiSelectParam.addressType,searchText);
        }
    };

    /**
     * Fired by the item when the user enters city mode. It records a tracking event with the
     * item's current city, then asks the listener to show the city list.
     */
    private DestinationConfirmCityAndAddressItem.OnChangeModeListener mChangeModeListener = new DestinationConfirmCityAndAddressItem.OnChangeModeListener() {
        @Override
        public void onSearchCityMode() {
            DestinationConfirmTrack.trackRecSugCityCk(
                    mCurrentPoiSelectParam,
                    mEndPoiSearchItem.getCurrentRpcCity());
            mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
        }
    };

    /**
     * Null-guarded, like updateCity, so it is harmless if the item was never found.
     */
    public void setLeftMarkIconVisible(boolean visible) {
        if (mEndPoiSearchItem != null) {
            mEndPoiSearchItem.setLeftMarkIconVisible(visible);
        }
    }
}
