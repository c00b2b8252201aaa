/*
 * A ConstraintLayout header that inflates one combined city-and-address search item and forwards
 * what the user does in it to an IHeaderItemListener. initialHeaderView clones the incoming param
 * and wires watchers and click handlers through initialEndPoiSearchItem. It then picks an initial
 * address to prefill and derives the current city from it. Address edits copy the item's chosen
 * target address into the cloned param before asking the listener to query, and city edits ask the
 * listener to query cities. The handlers call the listeners and the cloned param without null
 * checks, so both listeners should be set and initialHeaderView run before any input.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.confirm.search.DestinationConfirmTrack;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

public class SearchConfirmHeaderView extends ConstraintLayout {
    /**
     * Receives address queries, city queries and mode-switch requests from the watchers and click
     * handlers.
     */
    private IHeaderItemListener mOnPoiSelectHeaderViewListener = null;
    /**
     * Called only when the address field is tapped while its editing is disabled.
     */
    private SearchConfirmHeaderView.OnEndOnlyHeaderViewListener mOnEndOnlyHeaderViewListener = null;
    private DestinationConfirmCityAndAddressItem mEndPoiSearchItem = null;

    /**
     * Clone made in initialHeaderView, so the watchers change city_id and searchTargetAddress on
     * this copy and not on the caller's param.
     */
    private PoiSelectParam mCurrentPoiSelectParam = null;
    private RpcCity mCurrentCity = null;


    /**
     * Registered on the item only when the param both shows and allows city selection.
     */
    private DestinationConfirmCityAndAddressItem.OnChangeModeListener mChangeModeListener = new DestinationConfirmCityAndAddressItem.OnChangeModeListener() {
        @Override
        public void onSearchCityMode() {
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
        public void afterTextChanged(Editable s) {
            PoiSelectUtils.log("DestinationConfirmHeaderView", "zrz2018queryDelay--afterTextChanged--" + "isAddressEditViewEnableSearch==text==" + s);
            if (mEndPoiSearchItem != null) {
                // With a target address chosen, its city id goes into the param so the query runs
                // in that city; otherwise the param keeps its earlier values.
                if (mEndPoiSearchItem.getSearchTargetAddress() != null) {
                    mCurrentPoiSelectParam.city_id = mEndPoiSearchItem.getSearchTargetAddress().city_id;//赋值对应的cityid到param中
                    mCurrentPoiSelectParam.searchTargetAddress = mEndPoiSearchItem.getSearchTargetAddress();
                }

                // A null Editable is sent as an empty query; addressType is already 2, set in
                // initialEndPoiSearchItem.
                mOnPoiSelectHeaderViewListener.onQueryAddress(mCurrentPoiSelectParam.addressType, mCurrentPoiSelectParam, s == null ? "" : s.toString());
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
            String text = editable.toString();
            mOnPoiSelectHeaderViewListener.onQueryCity(mCurrentPoiSelectParam.addressType, text);
        }
    };


    public SearchConfirmHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_confirm_city_address_header, this);
        mEndPoiSearchItem = (DestinationConfirmCityAndAddressItem) findViewById(R.id.poi_select_search);
    }


    /**
     * Priority: the search target address becomes a new pair typed 2, else the end pair typed 2,
     * else the start pair typed 1, else null. The existing end or start pair object has its
     * addressType overwritten in place. Example: no target address, empty end pair, non-empty
     * start pair gives the start pair with addressType 1.
     */
    private PoiSelectPointPair getInitAddress(PoiSelectParam param) {
        PoiSelectPointPair ret = null;
        RpcPoiBaseInfo searchTargetAddress = param.searchTargetAddress;
        if (searchTargetAddress != null) {
            RpcPoi rpcPoi = new RpcPoi(searchTargetAddress);
            ret = new PoiSelectPointPair(rpcPoi);
            ret.addressType = 2;//目的地
        } else if (param.isEndPoiAddressPairNotEmpty()) {
            ret = param.endPoiAddressPair;
            ret.addressType = 2;//目的地
        } else if (param.isStartPoiAddressPairNotEmpty()) {
            ret = param.startPoiAddressPair;
            ret.addressType = 1;//上车点
        }

        return ret;
    }

    public RpcCity getCurrentCity() {
        return mCurrentCity;
    }


    /**
     * True only for this page name when the end pair holds a non-empty poi; the caller uses it to
     * skip prefilling.
     */
    private boolean isMapEntranceAfterBubble(PoiSelectParam param, String pageFromName) {
        if ("top_tab_map_choose_t".equalsIgnoreCase(pageFromName)
                && param.endPoiAddressPair != null && param.endPoiAddressPair.isRpcPoiNotempty()) {
            return true;
        }
        return false;
    }

    /**
     * These two page names take the search-list path, which prefills the field together with the
     * query text.
     */
    private boolean isSearchListPageType(String pageFromName) {
        if ("sug_bottom_map_choose_t".equalsIgnoreCase(pageFromName)
                || "top_tip_content_search_entrance".equalsIgnoreCase(pageFromName)) {
            return true;
        }
        return false;
    }


    public void initialHeaderView(PoiSelectParam param, String pageFromName) {
        // Cloning must come before initialEndPoiSearchItem, which reads and writes
        // mCurrentPoiSelectParam; getInitAddress still reads the original param.
        mCurrentPoiSelectParam = param.clone();//拷贝一份
        initialEndPoiSearchItem();
        PoiSelectPointPair initialAddress = getInitAddress(param);

        //添加地图选点文案
        if (!TextUtils.isEmpty(mCurrentPoiSelectParam.mapSelectHint)) {
            mEndPoiSearchItem.setMapSelectHint(mCurrentPoiSelectParam.mapSelectHint);
        } else if (TextUtils.isEmpty(mCurrentPoiSelectParam.mapSelectHint) && !TextUtils.isEmpty(mCurrentPoiSelectParam.searchHint)) {
            // searchHint is the fallback when mapSelectHint is empty; with both empty no hint is
            // set.
            mEndPoiSearchItem.setMapSelectHint(mCurrentPoiSelectParam.searchHint);
        }


        // The address field starts read-only; the click handler below asks the end-only listener
        // to switch modes while it stays read-only.
        mEndPoiSearchItem.setAddressEditViewEnableEdit(false);
        mEndPoiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEndPoiSearchItem.isAddressEnabeEdit) {
                    mOnEndOnlyHeaderViewListener.OnChangeSearchAddressMode();
                }
            }
        });

        if (initialAddress != null) {
            // The city is taken from the poi's base info first, then from the pair's own city, and
            // may stay null.
            mCurrentCity = PoiSelectUtils.getRpcCityFromBaseInfor(initialAddress.rpcPoi.base_info);
            if (mCurrentCity == null) {
                mCurrentCity = initialAddress.rpcCity;
            }
            if (isSearchListPageType(pageFromName)) {//搜索列表页
                mEndPoiSearchItem.setPoiSelectPointPairValueWithQuery(initialAddress, param.query);
            } else {//地图选址
                //如果是地图选址点送达气泡点击后，不设置回显地址
                if (initialAddress.addressType == 2 && !isMapEntranceAfterBubble(param, pageFromName)) {
                    mEndPoiSearchItem.setPoiSelectPointPairValue(initialAddress);
                }
            }

        }

        mEndPoiSearchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                // Clearing the address field reports a tracking event with the cloned param.
                mEndPoiSearchItem.getSearchAddressEditTextErasable().getText();
                //上报埋点
                DestinationConfirmTrack.trackDestinationEditTextkClearClick(mCurrentPoiSelectParam);
            }
        });


        // The city label is updated only when a city was found; otherwise it keeps what
        // initViewFromParam set.
        if (mCurrentCity != null) {
            mEndPoiSearchItem.updateCityOnly(mCurrentCity);
        }

    }

    /**
     * Public, but it depends on mCurrentPoiSelectParam already being set, which initialHeaderView
     * does first.
     */
    public void initialEndPoiSearchItem() {
        mEndPoiSearchItem.inialSearchAddressTextWatcher(mSearchAddressTextWatcher, false);
        mEndPoiSearchItem.inialSearchCityTextWatcher(mSearchCityTextWatcher, true);

        // Forces the destination type so every address query issued by the watcher uses type 2.
        mCurrentPoiSelectParam.addressType = 2;
        mEndPoiSearchItem.initViewFromParam(mCurrentPoiSelectParam);
        if (mCurrentPoiSelectParam.showSelectCity && mCurrentPoiSelectParam.canSelectCity) {//一定要配置可以显示且可以选择才能
            mEndPoiSearchItem.setChangeModeListener(mChangeModeListener);
        }
        // Tapping the city label opens city search only when the city may be chosen.
        mEndPoiSearchItem.getTextSeclectCityView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again here because this click handler is attached whatever
                // showSelectCity is.
                if (!mCurrentPoiSelectParam.canSelectCity) {
                    return;
                }
                EditText editText = mEndPoiSearchItem.getSearchCityEditTextErasable();
                // Order: focus the city field, set the item's search-address watcher state, then
                // ask the listener to show the city panel in place of the address.
                mOnPoiSelectHeaderViewListener.onCityEditGetFocus(true, editText);
                mEndPoiSearchItem.setSearchAddressTextWatcher(true);
                mOnPoiSelectHeaderViewListener.onShowCityAndHideAddress();
            }
        });

    }

    public void setPoiSelectHeaderViewListener(IHeaderItemListener listener) {
        mOnPoiSelectHeaderViewListener = listener;
    }


    public void setOnEndOnlyHeaderViewListener(OnEndOnlyHeaderViewListener listener) {
        mOnEndOnlyHeaderViewListener = listener;
    }

    /**
     * Lets the host switch the address field into an editable search mode.
     */
    public interface OnEndOnlyHeaderViewListener {
        public void OnChangeSearchAddressMode();
    }

    public DestinationConfirmCityAndAddressItem getEndPoiSearchItem() {
        return mEndPoiSearchItem;
    }


    /**
     * Guarded because the item may be missing if the layout lacks it.
     */
    public void setLeftMarkIconVisible(boolean isVisible) {
        if (mEndPoiSearchItem != null) {
            mEndPoiSearchItem.setLeftMarkIconVisible(isVisible);
        }
    }


}
