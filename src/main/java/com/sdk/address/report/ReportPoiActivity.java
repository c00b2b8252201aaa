/*
 * Screen for reporting a wrong address, built on the POI selector layout with the back and cancel
 * buttons hidden, a header search box and a bottom result list. onCreate clones the incoming
 * select parameters, turns off the home, company, common-address, location and map entrances, then
 * wires a presenter to the list container, which reports back through this activity's view
 * methods. Results come either from a preloaded POI list passed in the intent or from
 * loadContentView asking the container to load data. Picking a result, or the empty view's add
 * entry, opens the report detail page through SugReportPoiWrapper, and a broadcast receiver
 * finishes the screen when the report popup signals it is done.
 */
package com.sdk.address.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.IHeaderViewListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.PoiSelectType;
import com.sdk.address.address.presenter.PoiSelectorAddressPresenter;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PoiSelectCityAndAddressContainer;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * this is a Activity show search result .
 * {@link IHeaderViewListener}, {@link OnAddressSelectedListener}, {@link EmptyView.OnEmptyAddressListener}, {@link IAddressView}
 */
public class ReportPoiActivity extends BaseActivity implements IAddressView {

    /**
     * Clone of the intent's select parameters, or null when the extra is absent;
     * SugReportPoiWrapper reads it to fill the report's fixed info.
     */
    private PoiSelectParam<?, ?> mPoiSelectParam;
    /**
     * Bottom result list; the header search and several IAddressView callbacks forward to it, each
     * behind a null check.
     */
    private BottomAddressRvContainer mAddressListContainer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poi_select);
        getContentLayout().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.poi_select_content_view_bg_color, null));
        setToolbarLineVisibility(View.VISIBLE);
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.poi_one_address_address_wrong));

        // The report screen hides both the back image and the cancel button of the shared selector
        // layout.
        View backImageView = findViewById(R.id.poi_select_back_view);
        backImageView.setVisibility(View.GONE);
        View cancelView = findViewById(R.id.poi_select_cancel_button);
        cancelView.setVisibility(View.GONE);

        PoiSelectHeaderView mHeaderView = findViewById(R.id.poi_select_header_view);
        mAddressListContainer = findViewById(R.id.poi_select_bottom_address_list_view);
        mHeaderView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Despite its name, dip5ToPx holds 10 dp in pixels; it sets the search view's left, right
        // and bottom margins here and the edit text's left margin further down.
        int dip5ToPx = UiUtils.dip2px(this, 10f);
        mHeaderView.setSearchViewMargin(dip5ToPx, 0, dip5ToPx, dip5ToPx);
        mHeaderView.setPoiSelectHeaderViewListener(mHeaderViewListener);
        Intent mIntent = getIntent();
        Serializable serializable = mIntent.getSerializableExtra("poi_select_param ");
        // The extra is cloned first, so the edits below are made on the clone.
        mPoiSelectParam = (PoiSelectParam<?, ?>) (serializable == null ? null : ((PoiSelectParam) serializable).clone());

        // Without parameters the header is left uninitialised and no initial query is put into it.
        if (mPoiSelectParam != null) {
            mPoiSelectParam.searchTextCallback = null;
            mPoiSelectParam.hideHomeCompany = true;
            mPoiSelectParam.isShowCommonAddress = false;
            mPoiSelectParam.isDispalyDestinationMapEntranceV6 = false;
            mPoiSelectParam.isShowLocation = false;
            mPoiSelectParam.searchHint = getResources().getString(R.string.poi_one_address_enter_address_to_search);

            // Address types 3 and 4 are folded into type 2, so the search runs as type 2 and the
            // report page type later resolves to dropoff; for example, type 4 becomes 2, which
            // SugReportPoiWrapper maps to dropoff.
            if (mPoiSelectParam.addressType == 3 || mPoiSelectParam.addressType == 4) {
                mPoiSelectParam.addressType = 2;
            }

            // The search target is read from its own parcelable extra only when the cloned
            // parameters carry none.
            if (mPoiSelectParam.searchTargetAddress == null) {
                mPoiSelectParam.searchTargetAddress = mIntent.getParcelableExtra("search_target_address");
            }

            mHeaderView.init(mPoiSelectParam);
            mHeaderView.textToQueryAddress(mPoiSelectParam.query, false);
        }

        // set current focus add EditText cannot selected city
        PoiSelectCityAndAddressContainer currentView = mHeaderView.getCurrentFocusCityAddressItem();
        // Stays null when the header has no focused city/address item, which skips the city lock,
        // padding and margin changes below.
        View currentSearchEditText = null;
        if (currentView != null) {
            currentView.setCitySelectEnable(false);
            currentSearchEditText = currentView.getSearchAddressEditTextErasable();
        }
        // Sets a right padding of 14.5 dp; the left, top and bottom padding keep their current
        // values.
        int paddingLet = UiUtils.dip2px(this, 14.5f);
        if (currentSearchEditText != null) {
            currentSearchEditText.setPadding(currentSearchEditText.getPaddingLeft(), currentSearchEditText.getPaddingTop(), paddingLet, currentSearchEditText.getPaddingBottom());
        }
        ViewGroup.LayoutParams params = currentSearchEditText == null ? null : currentSearchEditText.getLayoutParams();
        // Only margin-capable layout params can take the new left margin; null params fail the
        // instanceof check and are skipped.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMargins(dip5ToPx, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        }
        // select address presenter
        boolean isGlobalRequest = mPoiSelectParam != null && mPoiSelectParam.isGlobalRequest;

        // The presenter receives the application context and this activity, which is the
        // IAddressView implementation below.
        PoiSelectorAddressPresenter mAddressPresenter = new PoiSelectorAddressPresenter(isGlobalRequest, getApplicationContext(), this);
        // The same activity hash code is also given to the list container in init below.
        mAddressPresenter.setHashCode(hashCode());

        // Optional preloaded results. When present and non-empty, they are wrapped in a fresh
        // RpcRecSug so the list can show them without calling loadContentView.
        List<RpcPoi> mPreLoadPoiList = (ArrayList<RpcPoi>) mIntent.getSerializableExtra("rpc_poi_list");
        RpcRecSug mRpcRecSug = null;
        if (mPreLoadPoiList != null && !mPreLoadPoiList.isEmpty()) {
            mRpcRecSug = new RpcRecSug();
            mRpcRecSug.result = (ArrayList<RpcPoi>) mPreLoadPoiList;
        }

        // Marks the list as a report list before init. Afterwards the common-address, location and
        // tips header rows are hidden, item deletion is disabled, and the presenter and listeners
        // are attached.
        mAddressListContainer.setPoiSelectType(PoiSelectType.REPORT_POI);
        mAddressListContainer.init(hashCode(), mPoiSelectParam, mRpcRecSug, this, getSupportFragmentManager());
        mAddressListContainer.rvHeaderLayout.setCommonAddressViewShow(false);
        mAddressListContainer.rvHeaderLayout.setLocationViewShow(false);
        mAddressListContainer.setAddressPresenter(mAddressPresenter);
        mAddressListContainer.setAddressSelectedListener(mOnAddressSelectedListener);
        mAddressListContainer.setOnEmptyAddressListener(mOnEmptyAddressListener);

        // one poi不显示tips
        mAddressListContainer.rvHeaderLayout.setTipsLayoutViewShow(false);
        mAddressListContainer.setDeleteEnable(false);

        // Either loads data through loadContentView, or, with preloaded results, shows them 100 ms
        // later as non-search results, passing the RpcRecSug's lang field as the query argument.
        if (mRpcRecSug == null) {
            loadContentView(savedInstanceState);
        } else {
            // A separate local is needed because mRpcRecSug is reassigned above, so it is not
            // effectively final and the lambda cannot capture it.
            RpcRecSug recSug = mRpcRecSug;
            mAddressListContainer.postDelayed(() -> {
                mAddressListContainer.updateAddressContentView(false, recSug, recSug.lang);
            }, 100);
        }
        // Registered last; cancelKillSelfReceiver undoes it either when the broadcast arrives or
        // in onDestroy.
        registerReceiver(mKillSelfReceiver, new IntentFilter(Constant.POPUP_MORE_INFO_FINISH_BROADCAST));
    }

    /**
     * click HeaderView listener
     * {@link IHeaderViewListener#onQueryCity(int, String)}
     * {@link IHeaderViewListener#onShowCityAndHideAddress()}
     * {@link IHeaderViewListener#onHideCityAndShowAddress()}
     * {@link IHeaderViewListener#onQueryAddress(int, PoiSelectParam, String)}
     */
    private final IHeaderViewListener mHeaderViewListener = new IHeaderViewListener() {

        @Override
        public void onQueryCity(int addressType, String cityName) {
        }

        @Override
        public void onShowCityAndHideAddress() {
        }

        @Override
        public void onHideCityAndShowAddress() {
        }

        // Only the address query is acted on: it is forwarded to the list container with the
        // header's type, parameters and text, while the other header callbacks do nothing on this
        // screen.
        @Override
        public void onQueryAddress(int addressType, PoiSelectParam param, String queryName) {
            if (mAddressListContainer != null) {
                mAddressListContainer.queryAddress(addressType, param, queryName);
            }
        }

        @Override
        public void onCityEditGetFocus(boolean isGetFocus, EditText editText) {
        }
    };

    /**
     * click addressItem listener
     * {@link OnAddressSelectedListener#onAddressSelected(RpcPoi, boolean)}
     * {@link OnAddressSelectedListener#onAddCommonAddress()}
     * {@link OnAddressSelectedListener#onMapSelectEntranceClick(String)}
     * {@link OnAddressSelectedListener#onAddMyLocation(RpcPoi)}
     * {@link OnAddressSelectedListener#onTipViewClick(PoiSelectParam)}
     */
    private final OnAddressSelectedListener mOnAddressSelectedListener = new OnAddressSelectedListener() {
        // Ignores a POI without base info. A non-empty poi_id is tracked, and the error-report
        // page then opens for that POI's base info.
        @Override
        public void onAddressSelected(RpcPoi rpcPoi, boolean needCheckWidgetPrivate) {
            if (rpcPoi != null && rpcPoi.base_info != null) {
                if (!TextUtils.isEmpty(rpcPoi.base_info.poi_id)) {
                    AddressTrack.trackReportChooseReportPoi(rpcPoi.base_info.poi_id);
                }
                SugReportPoiWrapper.startReport(ReportPoiActivity.this, mPoiSelectParam,
                        ReportEntry.DetailPageType.TYPE_REPORT_ERROR, rpcPoi.base_info);
            }
        }

        @Override
        public void onAddMyLocation(RpcPoi rpcPoi) {
        }

        @Override
        public void onMapSelectEntranceClick(String source) {
        }

        @Override
        public void onTipViewClick(PoiSelectParam<?, ?> poiSelectParam) {
        }

        @Override
        public void onAddCommonAddress() {
        }
    };

    /**
     * the listener click emptyAddressItem
     * {@link EmptyView.OnEmptyAddressListener#onSelect(Object)}
     * {@link EmptyView.OnEmptyAddressListener#onMapSelect()}
     */
    private final EmptyView.OnEmptyAddressListener<Object> mOnEmptyAddressListener = new EmptyView.OnEmptyAddressListener<Object>() {
        @Override
        public void onSelect(Object object) {
        }

        @Override
        public void onMapSelect() {
            mOnAddressSelectedListener.onMapSelectEntranceClick("top_tab_map_choose_t");
        }

        // Opens the report page in add-new mode with no POI, so the wrapper attaches no extra POI
        // fields.
        @Override
        public void onAddOneReport() {
            SugReportPoiWrapper.startReport(ReportPoiActivity.this, mPoiSelectParam,
                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
        }
    };

    /**
     * Unregisters the receiver unless the broadcast has already done so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelKillSelfReceiver();
    }

    /**
     * Set to null after its first unregistration, which makes later cancelKillSelfReceiver calls
     * do nothing.
     */
    private BroadcastReceiver mKillSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unregisters before checking the action, so the receiver handles at most one
            // broadcast.
            cancelKillSelfReceiver();
            if (action.equals(Constant.POPUP_MORE_INFO_FINISH_BROADCAST)) {
                finish();
            }
        }
    };

    private void cancelKillSelfReceiver() {
        if (mKillSelfReceiver != null) {
            // The catch absorbs the IllegalArgumentException that unregisterReceiver throws for a
            // receiver that is not registered.
            try {
                unregisterReceiver(mKillSelfReceiver);
            } catch (IllegalArgumentException e) {
            }
            mKillSelfReceiver = null;
        }
    }

    /**
     * Asks the container to load data. The call counts as a first load only when there is no saved
     * state, and it passes the initial query, or an empty string when there are no parameters.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (mAddressListContainer != null) {
            boolean isFirstLoad = savedInstanceState == null;
            mAddressListContainer.loadData(isFirstLoad, mPoiSelectParam == null ? "" : mPoiSelectParam.query, false);
        }
        // The query is cleared after use, so later calls here pass null and the wrapper reports an
        // empty queryText.
        if (mPoiSelectParam != null) {
            mPoiSelectParam.query = null;
        }
    }

    /**
     * Presenter results for searches and recommendations are shown by the container; the overload
     * taking a track parameter and a separate list is ignored on this screen.
     */
    @Override
    public void updateContentView(boolean isSearch, RpcRecSug recSug, String query) {
        if (mAddressListContainer != null) {
            mAddressListContainer.updateAddressContentView(isSearch, recSug, query);
        }
    }

    @Override
    public void updateContentView(boolean isSearch, RpcRecSug.TrackParameterForChild trackParameterForChild, ArrayList<RpcPoi> list, String query) {
    }

    @Override
    public void addMapSelectEntrance(boolean b) {
    }

    /**
     * The view methods below that touch the list forward to the container when it exists. The
     * other callbacks are empty, matching the home, company, common-address, tips and map
     * entrances switched off in onCreate.
     */
    @Override
    public void showProgressView() {
        if (mAddressListContainer != null) {
            mAddressListContainer.showAddressProgressView();
        }
    }

    @Override
    public void showContentView() {
        if (mAddressListContainer != null) {
            mAddressListContainer.showAddressContentView();
        }
    }

    @Override
    public void showErrorView(boolean isHideEmptyView, String error) {
        if (mAddressListContainer != null) {
            mAddressListContainer.showAddressErrorView(isHideEmptyView, error);
        }
    }

    @Override
    public void showNoSearchView(String tips) {
        if (mAddressListContainer != null) {
            mAddressListContainer.showNoSearchAddressView(tips);
        }
    }

    @Override
    public void showHasCommonAddressButError() {
        if (mAddressListContainer != null) {
            mAddressListContainer.showHasCommonAddressButError();
        }
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> rpcPoiList) {
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi home) {
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi company) {
    }

    @Override
    public void updatePoweredByLogo(String leagalInfo) {
        if (mAddressListContainer != null) {
            mAddressListContainer.updatePoweredByLogo(leagalInfo);
        }
    }

    @Override
    public void poiDelete(RpcPoi rpcPoi) {
        if (mAddressListContainer != null) {
            mAddressListContainer.poiDelete(rpcPoi);
        }
    }

    @Override
    public void setSearchOpoeartionStatus(int position) {
    }

    @Override
    public void setResultBack(int type, RpcPoi poi) {
    }

    @Override
    public void setSugTipsBar(TipsBarInfo tipsBarInfo, String content, String linkUrl) {
    }

    @Override
    public void setSugTips(TipsInfo tips) {
    }

    @Override
    public void addWrongReportView(boolean b, String content) {
    }

    @Override
    public void showBackupServerLayout(boolean isBackupRequest, boolean isGlobalRequest) {
    }

    @Override
    public void setChannelLayout(boolean isShowSugView, RpcPoi mSearchPoi) {
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
    }

    /**
     * Tips stay hidden as set in onCreate; this callback does not change them.
     */
    @Override
    public void setTipsLayoutViewShow(boolean isShow) {
    }
}
