/*
 * Inflates a header holding one start city-and-address item, sets it up from a cloned
 * PoiSelectParam, and forwards what the user does to two listeners. initialHeaderView sets the
 * param and then calls initialStartPoiSearchItem, which installs the text watchers and click
 * handlers. Typing in the address or city box reaches IHeaderItemListener as onQueryAddress or
 * onQueryCity. A tap on the read-only address box asks OnStartOnlyHeaderViewListener to switch to
 * search mode. Both listeners are only used from these handlers, so they must be set before the
 * user touches the header. The param, the item and isMapDisplayMode are shared by every handler
 * and by the tracking calls.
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
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmHeaderView extends ConstraintLayout {

    private IHeaderItemListener mOnPoiSelectHeaderViewListener = null;//上下两个item改变地址联想交互listener
    private OnStartOnlyHeaderViewListener mOnStartOnlyHeaderViewListener = null;//仅仅起点查询的listener
    private DepartureConfirmCityAndAddressItem mStartPoiSearchItem = null;//起点查询器的item

    /**
     * Set only by initialHeaderView; every handler and watcher reads it, and the address watcher
     * writes city_id and searchTargetAddress into it.
     */
    private PoiSelectParam mCurrentPoiSelectParam = null;
    private RpcCity mCurrentCity = null;

    // 当前是地图模式，还是列表模式，用于埋点
    private boolean isMapDisplayMode = true;

    private boolean isAutoFocus = false; //是否自动弹出键盘

    public DepartureConfirmHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //初始化
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.departure_confirm_city_address_header, this);
        mStartPoiSearchItem = findViewById(R.id.poi_select_start);
    }

    //初始化头部view
    public void initialHeaderView(PoiSelectParam pPoiSelectParam) {
        // All later reads and writes go through this clone; the argument is only read again below,
        // for the start-address city lookup.
        mCurrentPoiSelectParam = pPoiSelectParam.clone();
        initialStartPoiSearchItem();
        // The address box is made read-only, so a tap lands in the click listener below rather
        // than starting to type.
        mStartPoiSearchItem.setAddressEditViewEnableEdit(false);
        // The hint is replaced only when the param carries a non-empty one; otherwise the item
        // keeps what initViewFromParam gave it.
        if (!TextUtils.isEmpty(mCurrentPoiSelectParam.searchHint)) {
            mStartPoiSearchItem.setSearchHint(mCurrentPoiSelectParam.searchHint);
        }

        // 点击搜索框，切换到搜索模式，相当于点击表层搜索框
        mStartPoiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartureConfirmTrack.trackAddressEditClick(isMapDisplayMode, mCurrentPoiSelectParam, mStartPoiSearchItem.getRpcPoi());
                // Only a read-only box asks for a mode switch; when the box is editable, the tap
                // just tracks and the user types directly.
                if (!mStartPoiSearchItem.isAddressEnabeEdit){
                    mOnStartOnlyHeaderViewListener.OnChangeSearchAddressMode();
                }
            }
        });


        //如果起点地址已经填好，那么直接显示这个地址的城市，取不到时才用地址对里传递的城市
        if (pPoiSelectParam.isStartPoiAddressPairNotEmpty()) {
            // A city taken from the start POI's base_info wins; the pair's own rpcCity is used
            // only when that lookup returns null.
            mCurrentCity = PoiSelectUtils.getRpcCityFromBaseInfor(pPoiSelectParam.startPoiAddressPair.rpcPoi.base_info);
            if (mCurrentCity == null) {
                mCurrentCity = pPoiSelectParam.startPoiAddressPair.rpcCity;
            }
        }

        // 点击清除icon，监听清除事件，用于埋点
        mStartPoiSearchItem.getSearchAddressEditTextErasable()
                .setClearListener(new PoiSelectEditTextErasable.ClearListener() {
                    @Override
                    public void onClear() {
                        Editable text = mStartPoiSearchItem.getSearchAddressEditTextErasable().getText();
                        // A null or empty box is tracked as the empty string, so the tracker never
                        // gets null.
                        DepartureConfirmTrack.trackClearClick(mCurrentPoiSelectParam, TextUtils.isEmpty(text) ? "" : text.toString());
                    }
                });

        // When there is no start pair, or neither source yields a city, the city display stays as
        // initViewFromParam set it.
        if (mCurrentCity != null) {
            mStartPoiSearchItem.updateCityOnly(mCurrentCity);
        }
    }

    //初始化起点查询
    public void initialStartPoiSearchItem() {
        mStartPoiSearchItem.inialSearchAddressTextWatcher(mSearchAddressTextWatcher, false);
        mStartPoiSearchItem.inialSearchCityTextWatcher(mSearchCityTextWatcher, true);
        // Type 1 is written into the param before initViewFromParam reads it; both watchers later
        // send this same addressType with their queries.
        mCurrentPoiSelectParam.addressType = 1;
        mStartPoiSearchItem.initViewFromParam(mCurrentPoiSelectParam);
        // The mode listener is attached only when the city is both shown and selectable; otherwise
        // onSearchCityMode never reaches this header.
        if (mCurrentPoiSelectParam.showSelectCity && mCurrentPoiSelectParam.canSelectCity) {
            mStartPoiSearchItem.setChangeModeListener(mChangeModeListener);
        }
        mStartPoiSearchItem.getTextSeclectCityView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the city can't be chosen, the tap is dropped before any tracking or
                // listener call.
                if (!mCurrentPoiSelectParam.canSelectCity) {
                    return;
                }
                DepartureConfirmTrack.trackCityCk(isMapDisplayMode, mCurrentPoiSelectParam, mStartPoiSearchItem.getCurrentRpcCity());
                final EditText editText = mStartPoiSearchItem.getSearchCityEditTextErasable();
                // Order matters: the listener gets the city edit box with focus first, then the
                // address watcher state is changed and the focus background is drawn, and last the
                // listener is told to show city results in place of address results.
                mOnPoiSelectHeaderViewListener.onCityEditGetFocus(true, editText);
                mStartPoiSearchItem.setSearchAddressTextWatcher(true);
                mStartPoiSearchItem.setFocusBg();
                mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
            }
        });
    }

    public void setPoiSelectHeaderViewListener(IHeaderItemListener pOnPoiSelectHeaderViewListener) {
        mOnPoiSelectHeaderViewListener = pOnPoiSelectHeaderViewListener;
    }

    public void setOnStartOnlyHeaderViewListener(OnStartOnlyHeaderViewListener pOnStartOnlyHeaderViewListener) {
        mOnStartOnlyHeaderViewListener = pOnStartOnlyHeaderViewListener;
    }

    //选择城市后回调过来
    public void setCitySelected(RpcCity currentCity) {
        PoiSelectUtils.log("DepartureConfirmHeader", "zrz2018-setCitySelected()--currentCity!=null" + (
                currentCity != null));
        // setCitySelected only adds a log line; the city change itself happens in updateCity.
        updateCity(currentCity);
    }

    //改变城市
    public void updateCity(RpcCity currentCity) {
        PoiSelectUtils.log("DepartureConfirmHeader", "zrz2018--updateCity--befor");
        // The item is looked up in init during construction, so it is null here only if the
        // inflated layout lacks poi_select_start.
        if (mStartPoiSearchItem != null) {
            mStartPoiSearchItem.setRpcCity(currentCity);
            mStartPoiSearchItem.changeCityDisplayMode();
        }
    }

    //改变模式监听
    private DepartureConfirmCityAndAddressItem.OnChangeModeListener mChangeModeListener = new DepartureConfirmCityAndAddressItem.OnChangeModeListener() {
        @Override
        public void onSearchCityMode() {
            DepartureConfirmTrack.trackCityCk(isMapDisplayMode, mCurrentPoiSelectParam, mStartPoiSearchItem.getCurrentRpcCity());
            mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
        }
    };

    private TextWatcher mSearchAddressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            PoiSelectUtils.log("DepartureConfirmHeader",
                    "zrz2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch==text==" + editable);
            if (mStartPoiSearchItem != null) {

                if (mStartPoiSearchItem.getSearchTargetAddress() != null) {
                    mCurrentPoiSelectParam.city_id = mStartPoiSearchItem.getSearchTargetAddress().city_id;
                    mCurrentPoiSelectParam.searchTargetAddress = mStartPoiSearchItem.getSearchTargetAddress();
                }
                // A null Editable is sent as an empty query, not as null.
                final String strSearch = editable == null ? "" : editable.toString();
                mOnPoiSelectHeaderViewListener.onQueryAddress(mCurrentPoiSelectParam.addressType,
                        mCurrentPoiSelectParam,
                        strSearch);

            }
        }
    };

    private TextWatcher mSearchCityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sends the whole current city text on each change, along with the addressType set to
            // 1 during setup.
            String strSearch = editable.toString();
            mOnPoiSelectHeaderViewListener.onQueryCity(mCurrentPoiSelectParam.addressType, strSearch);
        }
    };


    //获取当前的焦点Item
    public DepartureConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return mStartPoiSearchItem;
    }

    //获取起点的item(多起点)
    public DepartureConfirmCityAndAddressItem getStartPoiSearchItem() {
        return mStartPoiSearchItem;
    }

    //仅仅只有起点地址栏查询
    public interface OnStartOnlyHeaderViewListener {

        //切换输入模式
        void OnChangeSearchAddressMode();

    }

    /**
     * 设置地图展示页面 或 列表展示页面
     *
     * @param isMapDisplayMode
     */
    public void setMapDisplayMode(boolean isMapDisplayMode) {
        this.isMapDisplayMode = isMapDisplayMode;
    }

    /**
     * 设置城市地址输入是否可以编辑点击
     *
     * @param isEnabledCityEditAndClick
     */
    public void setAddressCityEditViewEnableEditAndClick(boolean isEnabledCityEditAndClick) {
        mStartPoiSearchItem.getTextSeclectCityView().setClickable(isEnabledCityEditAndClick);
        mStartPoiSearchItem.setAddressEditViewEnableEditAndClick(isEnabledCityEditAndClick);
        mStartPoiSearchItem.setCityDropViewVisible(isEnabledCityEditAndClick ? VISIBLE : GONE);
    }

    /**
     * 机场接送风格
     */
    public void setPickAirportHeader(String title) {
        mStartPoiSearchItem.setCityTextViewDisable();
        mStartPoiSearchItem.setAddressTextViewDisable(title);

    }

    /**
     * The margin is given in dp and converted to px; the cast needs the item's layout params to be
     * LinearLayout.LayoutParams.
     */
    private void setSearchItemRightMargin(int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStartPoiSearchItem.getLayoutParams();
        params.rightMargin = PoiSelectUtils.dip2px(getContext(), rightMargin);
        mStartPoiSearchItem.setLayoutParams(params);
    }
}
