/*
 * A RelativeLayout compound view that pairs a city picker with an address input for confirming a
 * destination. It inflates its layout once in the constructor. Callers then configure it through
 * initViewFromParam, register text watchers, and feed it POIs or cities. The current city and one
 * PoiSelectPointPair are the state shared by all setters and getters. Tapping the city label, when
 * allowed, swaps it for a city search box and notifies the OnChangeModeListener;
 * getSearchTargetAddress then reports the chosen POI or, failing that, the current city.
 */
package com.sdk.address.address.confirm.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

public class DestinationConfirmCityAndAddressItem extends RelativeLayout {
    /**
     * Null means no city has been chosen yet, which is what isCityEmpty reports.
     */
    private RpcCity mCurrentRpcCity = null;
    /**
     * Overwritten on every getSearchTargetAddress call, so it only caches the last answer.
     */
    private RpcPoiBaseInfo mSearchTargetAddress = new RpcPoiBaseInfo();

    // 左侧图标
    private ImageView mImageView = null;

    // 显示选择城市的模块
    private TextView mTextSeclectCityView = null;
    // 城市三角装饰图标
    private ImageView mCityDropview = null;
    // 搜索城市的模块
    private EditText mSearchCityEditTextErasable = null;
    private View mDividerLine = null;
    // 搜索地址的模块
    private PoiSelectEditTextErasable mSearchAddressEditTextErasable = null;
    // 模式切换事件触发的时候
    private OnChangeModeListener mChangeModeListener = null;

    private PoiSelectParam mPoiSelectParam = null;

    /**
     * Written only by setAddressEditViewEnableEdit and mirrors the last value passed there.
     */
    public boolean isAddressEnabeEdit = true;

    private TextWatcher mSearchAddressTextWatcher = null;
    private TextWatcher mSearchCityTextWatcher = null;

    /**
     * One instance is mutated in place and handed out by getPoiSelectPointPairValue, so callers
     * see later changes to rpcPoi, sourceType and rpcCity.
     */
    private PoiSelectPointPair mPoiSelectPointPairValue = new PoiSelectPointPair();

    // 选择城市 是否显示
    private boolean isShowSelectCity = true;
    /**
     * Taken from PoiSelectParam.canSelectCity; when false, tapping the city label does nothing.
     */
    private boolean isCanSelectCity = true;
    /**
     * Holds the last hint passed to setMapSelectHint.
     */
    private String hint = null;

    public DestinationConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // ---------------区域初始化

    private void initView() {
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.destination_search_city_and_address_item, this);

        mImageView = findViewById(R.id.search_address_item_image_view);

        mTextSeclectCityView = findViewById(R.id.poi_select_text_select_city);
        // The listener is an instance field initializer, so it has already been assigned before
        // this constructor body runs.
        mTextSeclectCityView.setOnClickListener(mSearchCityTextViewClickListener);

        mCityDropview = findViewById(R.id.way_point_city_drop_view);

        mDividerLine = findViewById(R.id.view_divider_line);

        mSearchCityEditTextErasable = findViewById(R.id.poi_select_edit_search_city);

        mSearchAddressEditTextErasable = findViewById(R.id.poi_select_edit_search_address);

        // 设置提示文字
        if (!TextUtils.isEmpty(hint)) {
            mSearchAddressEditTextErasable.setHint(hint);
        }
    }

    public void setAddressEditFocus() {
        mSearchAddressEditTextErasable.requestFocus();
    }

    public void setMapSelectHint(String hint) {
        this.hint = hint;
        mSearchAddressEditTextErasable.setHint(hint);
    }

    /**
     * Hides the city label and drop arrow, shows the city search box with focus, then tells the
     * listener that city search mode has started.
     */
    public void setSearchCity() {
        // 隐藏 城市信息
        if (mTextSeclectCityView != null) {
            mTextSeclectCityView.setVisibility(View.GONE);
        }
        if (mCityDropview != null) {
            mCityDropview.setVisibility(View.GONE);
        }
        if (mSearchCityEditTextErasable != null) {
            mSearchCityEditTextErasable.setVisibility(View.VISIBLE);
            mSearchCityEditTextErasable.requestFocus();
        }

        // 发起搜索城市调用起
        if (mChangeModeListener != null) {
            mChangeModeListener.onSearchCityMode();
        }
    }


    // ---------------界面响应事件
    // 选择城市的模块 点击事件
    private OnClickListener mSearchCityTextViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isCanSelectCity) {
                setSearchCity();
            }
        }
    };


    // ---------------城市切换 相关方法

    public void setCityViewVisible(boolean show) {
        // Toggles the label, arrow and divider together, but leaves the city search box as it is.
        mTextSeclectCityView.setVisibility(show ? View.VISIBLE : View.GONE);
        mCityDropview.setVisibility(show ? View.VISIBLE : View.GONE);
        mDividerLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 获取RpcPoi
    public RpcPoi getRpcPoi() {
        return mPoiSelectPointPairValue.rpcPoi;
    }

    /**
     * Copies rpcPoi and sourceType into the widget's own pair, leaving its rpcCity unchanged, and
     * then shows the POI's display name in the address box.
     */
    public void setPoiSelectPointPairValue(PoiSelectPointPair poiSelectPointPairValue) {
        mPoiSelectPointPairValue.rpcPoi = poiSelectPointPairValue.rpcPoi;
        mPoiSelectPointPairValue.sourceType = poiSelectPointPairValue.sourceType;
        // 设置实际选中的点
        setRpcPoi(poiSelectPointPairValue.rpcPoi);
    }

    /**
     * Stores the POI like setPoiSelectPointPairValue, but shows the given query text instead of
     * the POI name, with the cursor at its end; an empty query clears the box.
     */
    public void setPoiSelectPointPairValueWithQuery(PoiSelectPointPair poiSelectPointPairValue, String query) {
        mPoiSelectPointPairValue.rpcPoi = poiSelectPointPairValue.rpcPoi;
        mPoiSelectPointPairValue.sourceType = poiSelectPointPairValue.sourceType;
        // 设置选择的Query
        if (!TextUtils.isEmpty(query)) {
            setAddressViewEditText(query);
            mSearchAddressEditTextErasable.setSelection(query.length());
        } else {
            setAddressViewEditText("");
        }
    }

    // 通过RpcPoi设置显示结果
    private void setRpcPoi(RpcPoi rpcPoi) {
        PoiSelectUtils.log("PoiSearchCityAddresItem", "setRpcPoi");
        // Without base_info there is no name to show, so the box is emptied. The cursor is moved
        // to the end only after the text is set.
        if (rpcPoi != null && rpcPoi.base_info != null) {
            setAddressViewEditText(rpcPoi.base_info.displayname);
            mSearchAddressEditTextErasable.setSelection(mSearchAddressEditTextErasable.getText().length());
        } else {
            setAddressViewEditText("");
        }
    }

    public void setRpcPoiWithSourceType(RpcPoi rpcPoi, int sourceType) {
        // The text is set before the pair is updated, so a text watcher fired by setText still
        // sees the previous POI through getRpcPoi.
        setRpcPoi(rpcPoi);
        mPoiSelectPointPairValue.rpcPoi = rpcPoi;
        mPoiSelectPointPairValue.sourceType = sourceType;
    }

    // 判定当前选择的和搜索的是不是同一个城市，如果不是，则更新城市
    public void updateReverseRpcPoi(RpcPoi rpcPoi, int sourceType) {
        PoiSelectUtils.log("PoiSearchCityAddresItem", "updateReverseRpcPoi");
        setRpcPoiWithSourceType(rpcPoi, sourceType);
        if (rpcPoi != null && rpcPoi.base_info != null) {
            RpcCity paramCity = PoiSelectUtils.getRpcCityFromBaseInfor(rpcPoi.base_info);
            // 判定是否同城的对象
            boolean isCityChanged = !PoiSelectUtils.isSameCity(paramCity, mCurrentRpcCity);

            PoiSelectUtils.log("PoiSearchCityAddresItem", "updateCityOnly--isCityChanged==" + isCityChanged);
            if (isCityChanged) {
                // Uses updateCityOnly rather than setRpcCity, because setRpcCity would clear the
                // POI that was just stored when the city id differs.
                updateCityOnly(paramCity);
            }
        }
    }

    // ---------------地址输入视图

    public void inialSearchAddressTextWatcher(TextWatcher textWatcher, boolean needSet) {
        // With needSet false, the watcher is only remembered, so a later
        // setSearchAddressTextWatcher(true) can attach it.
        mSearchAddressTextWatcher = textWatcher;
        if (needSet) {
            mSearchAddressEditTextErasable.addTextChangedListener(mSearchAddressTextWatcher);
        }
    }

    // 监听地址的输入
    public void setSearchAddressTextWatcher(boolean needSet) {
        if (needSet) {
            // Removing first keeps the same watcher from being registered twice, which would make
            // it fire twice per edit.
            mSearchAddressEditTextErasable.removeTextChangedListener(mSearchAddressTextWatcher);
            mSearchAddressEditTextErasable.addTextChangedListener(mSearchAddressTextWatcher);
        } else {
            mSearchAddressEditTextErasable.removeTextChangedListener(mSearchAddressTextWatcher);
        }
    }


    // 监听城市的输入
    public void inialSearchCityTextWatcher(TextWatcher textWatcher, boolean needSet) {
        // Stores the city watcher and attaches it to the city search box when needSet is true.
        mSearchCityTextWatcher = textWatcher;
        if (needSet) {
            mSearchCityEditTextErasable.addTextChangedListener(mSearchCityTextWatcher);
        }
    }

    // 更新地址输入框的文字
    public void setAddressViewEditText(String query) {
        // Any attached address watcher fires for this programmatic change too.
        mSearchAddressEditTextErasable.setText(query);
    }

    // --------------通过RPCCITY， 联动地址的信息

    public void setRpcCity(RpcCity rpcCity) {
        // Example: with current city id 1, passing city id 2 clears the stored POI and the address
        // text, then relabels; passing id 1 again only refreshes the label. Passing null clears
        // the city and the pair's city, but keeps the label and the POI.
        if (rpcCity != null) {
            if (mCurrentRpcCity == null || mCurrentRpcCity.cityId != rpcCity.cityId) {
                mCurrentRpcCity = rpcCity;
                // 清空选择过的地址
                mPoiSelectPointPairValue.rpcPoi = null;
                mSearchAddressEditTextErasable.setText("");
            }
            mCurrentRpcCity = rpcCity;
            // 设置当前城市的名称
            updateCityName(mCurrentRpcCity.name);
        }
        mCurrentRpcCity = rpcCity;
        mPoiSelectPointPairValue.rpcCity = mCurrentRpcCity;
    }


    public void updateCityOnly(RpcCity rpcCity) {
        if (rpcCity != null) {
            // 设置当前城市的名称
            updateCityName(rpcCity.name);
        } else {
            // A null city shows the default "select city" string instead of a name.
            updateCityName(this.getResources().getString(R.string.poi_one_address_select_city_default_name));
        }
        mCurrentRpcCity = rpcCity;
        mPoiSelectPointPairValue.rpcCity = mCurrentRpcCity;
    }

    public EditText getSearchCityEditTextErasable() {
        return mSearchCityEditTextErasable;
    }

    // 重置地址的名称
    public void resetAddressDiaplayName() {
        // Discards any typed text and restores the stored POI's display name, or empty text if no
        // POI is stored.
        if (getRpcPoi() != null && getRpcPoi().base_info != null) {
            mSearchAddressEditTextErasable.setText(getRpcPoi().base_info.displayname);
        } else {
            mSearchAddressEditTextErasable.setText("");
        }
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return mSearchAddressEditTextErasable;
    }

    public TextView getTextSeclectCityView() {
        return mTextSeclectCityView;
    }

    public void setChangeModeListener(OnChangeModeListener changeModeListener) {
        mChangeModeListener = changeModeListener;
    }

    // update view city name
    private void updateCityName(String cityName) {
        // The raw name is formatted by PoiSelectUtils before display.
        String displayName = PoiSelectUtils.getDisplayCityName(getContext(), cityName);
        mTextSeclectCityView.setText(displayName);
    }

    // 切换为 显示城市的模式
    public void changeCityDisplayMode() {
        // Only runs when the parameters allow the city picker. The divider is not touched here.
        if (isShowSelectCity) {
            mTextSeclectCityView.setVisibility(View.VISIBLE);
            mCityDropview.setVisibility(View.VISIBLE);
            mSearchCityEditTextErasable.setVisibility(View.GONE);
        }
    }

    /**
     * The drop arrow is not hidden here; use setCityDropViewVisible for that.
     */
    public void hideCityDisplayView() {
        // 隐藏搜索城市
        mTextSeclectCityView.setVisibility(View.GONE);
        mSearchCityEditTextErasable.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
    }

    // 判定输入框 城市信息是否已经填写
    public boolean isCityEmpty() {
        return mCurrentRpcCity == null;
    }

    // 切换事件的回调
    public interface OnChangeModeListener {
        void onSearchCityMode();
    }

    // 获取用户选择的地址
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // Example: a stored POI with base info returns that base_info. With no POI, a base info is
        // built from mCurrentRpcCity, which may be null.
        if (getRpcPoi() != null && getRpcPoi().isBaseInforNotEmpty()) {
            mSearchTargetAddress = getRpcPoi().base_info;
        } else {
            mSearchTargetAddress = PoiSelectUtils.getBaseInfoFromCity(mCurrentRpcCity, getContext());
        }
        return mSearchTargetAddress;
    }

    public void setAddressEditViewEnableEdit(boolean isAddressEnabeEdit) {
        this.isAddressEnabeEdit = isAddressEnabeEdit;
        // These three calls stop typing and focus while leaving the view clickable;
        // setAddressEditViewEnableEditAndClick also disables clicks.
        mSearchAddressEditTextErasable.setCursorVisible(isAddressEnabeEdit);
        mSearchAddressEditTextErasable.setFocusable(isAddressEnabeEdit);
        mSearchAddressEditTextErasable.setFocusableInTouchMode(isAddressEnabeEdit);
    }

    public void setAddressEditViewEnableEditAndClick(boolean isEdit) {
        setAddressEditViewEnableEdit(isEdit);
        mSearchAddressEditTextErasable.setEnabled(isEdit);
    }

    // 设置城市三角图标的显隐
    public void setCityDropViewVisible(int visiblityState) {
        mCityDropview.setVisibility(visiblityState);
    }


    public RpcCity getCurrentRpcCity() {
        return mCurrentRpcCity;
    }

    public PoiSelectPointPair getPoiSelectPointPairValue() {
        // Returns the shared live instance, not a copy.
        mPoiSelectPointPairValue.rpcPoi = getRpcPoi();
        return mPoiSelectPointPairValue;
    }

    /**
     * poiSelectParam must be non-null. A false showSelectCity hides the city views, but a true
     * value does not show them again.
     */
    public void initViewFromParam(PoiSelectParam poiSelectParam) {
        mPoiSelectParam = poiSelectParam;
        isShowSelectCity = poiSelectParam.showSelectCity;
        isCanSelectCity = poiSelectParam.canSelectCity;

        if (!isShowSelectCity) {
            hideCityDisplayView();
        }
    }

    // 设置图标显隐
    public void setLeftMarkIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
        mImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
