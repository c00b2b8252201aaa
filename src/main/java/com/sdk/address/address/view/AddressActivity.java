/*
 * Runs an address-picker screen. It reads an AddressParam, an optional theme and an optional
 * preloaded result from the launching Intent. It then builds a search header, a list whose header
 * holds home/company shortcuts and tip rows, and progress, error and city-picker panels. Typed
 * text is debounced through a main-looper Handler before loadData asks the AddressPresenter for
 * recommendations (empty query) or suggestions, and the presenter calls back into the IAddressView
 * methods, which switch panels and install a fresh list adapter. A chosen place leaves through
 * setResultBack, which uploads it, packs an AddressResult into the result Intent and finishes;
 * per-instance views from the shared injector are keyed by this activity's hashCode and cleared in
 * onDestroy.
 */
package com.sdk.address.address.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.presenter.IAddressPresenter;
import com.sdk.address.address.widget.AddressHeaderView;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.address.widget.EditTextErasable;
import com.sdk.address.address.widget.RecommendBackupServerLayout;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.CityUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * Implements IAddressView so the presenter can decide which of the list, progress, error,
 * custom-empty and city panels is visible. Most visibility methods hide the progress, list and
 * city panels before showing their own, but hideCityContent leaves the city panel up while the
 * header is in city-search mode.
 */
public class AddressActivity extends BaseActivity implements IAddressView {

    /*
     * Address Header.
     */
    private AddressHeaderView mAddressHeaderView = null;

    /*
     * Address Content Layout.
     */
    private ViewGroup mContentLayout = null;
    /**
     * Its header view holds the injected tip view, the common-address row, the tips row and the
     * backup-server row. Its footer holds the logo that updatePoweredByLogo adds.
     */
    private TouchListView mContentListView = null;
    /**
     * Replaced by a new instance on every updateContentView, so poiDelete always acts on the
     * adapter of the latest result set.
     */
    private AddressAdapter mContentListAdapter = null;
    /**
     * Switch row whose visibility and state are set by showBackupServerLayout and
     * setBackupAddressSwitch. Its click handler asks the presenter to sync common addresses.
     */
    private RecommendBackupServerLayout mBackupServerLayout = null;

    /*
     * Common Address Header.
     */
    private ViewGroup mCommonAddressLayout = null;
    /**
     * Home/company shortcut row. An empty slot opens a nested selector, and a filled slot returns
     * that address as the result.
     */
    private CommonAddressView mHeaderCommonAddressView = null;

    /*
     * Tips(Car pool) Layout.
     */
    private ViewGroup mTipsLayout = null;

    /*
     * Sug Tip
     */
    private TextView mSugTipView = null;
    private View mSugTipLine = null;
    private RpcRecSug.TrackParameterForChild mTrackParameterForChild;

    /**
     * Set from the adapter's isRec flag on each item click and copied into AddressResult.isRec by
     * setResultBack. Home/company shortcut results carry whatever value the last item click left,
     * false if there was none.
     */
    private boolean mIsRecRequest;

    /*
     * Progress.
     */
    private ViewGroup mProgressLayout = null;

    /*
     * Error.
     */
    private EmptyView mErrorEmptyView = null;

    /*
     * City List.
     */
    private ViewGroup mCityLayout = null;
    /**
     * Created once in onCreate and attached into mCityLayout by showCityContent, which replaces it
     * into the container on each call.
     */
    private CityFragment mCityFragment = null;

    /**
     * View supplied by the injector for this instance only; null when the injector provides none.
     * When present, it takes over from mErrorEmptyView in the no-result and common-address error
     * cases.
     */
    private View mCustomEmptyView;

    /*
     * Others.
     */
    private DidiAddressTheme mTheme = null;
    /**
     * Read from the Intent in onCreate and changed in place afterwards (query, targetAddress,
     * city_id, isCrossCity). onNewIntent replaces it whole for request code 11180.
     */
    private AddressParam mAddressParam = null;
    private ArrayList<RpcPoi> mAddresses = null;
    private ArrayList<RpcPoi> mReportAddresses = null;
    /**
     * Home and company addresses are cached here by updateHomeAddress/updateCompanyAddress, so
     * loadData(false) can redraw the shortcut row without a request.
     */
    private RpcCommonPoi mHomeAddress = null;
    private RpcCommonPoi mCompanyAddress = null;
    /**
     * Created in onCreate only after the null-param check, so it is set before any listener
     * registered there can run.
     */
    private IAddressPresenter mAddressPresenter = null;
    /**
     * True while the header is in city-search mode. hideCityContent returns early on true, so
     * presenter callbacks that arrive meanwhile cannot close the city list the user opened.
     */
    private boolean isShowCityNow = false;

    /**
     * Inflated once in onCreate. updatePoweredByLogo removes it and adds it back only when a
     * non-empty logo URL arrives.
     */
    private View mListFooterView;
    /**
     * When the injector supplies this view, it takes the place of the tips row.
     * setTipsLayoutViewShow then keeps mTipsLayout hidden, and setSugTips ignores incoming tips.
     */
    private View carPoolTipView = null;

    private boolean isRecList = true;

    public AddressActivity() {
    }

    /**
     * Reads the Intent extras, builds and wires every view, and registers the logout receiver. It
     * then shows the preloaded result or starts the first load; the steps that use mAddressParam
     * run only after the null check at the next branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        RpcRecSug poiSelectResult = null;
        if (intent != null) {
            // If this extra is missing, the activity finishes right after setContentView at the
            // null check below.
            mAddressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            if (mAddressParam != null) {
                // Clone so that later changes to the target address do not alter the current address.
                if (mAddressParam.currentAddress != null
                        && mAddressParam.currentAddress == mAddressParam.targetAddress) {
                    mAddressParam.targetAddress = mAddressParam.currentAddress.clone();
                }

                // A fontScale of 0 leaves resources as they are. Any other value, e.g. 1.3, is
                // applied through a default Configuration so sp-sized text scales by that factor.
                // This runs before setContentView so the layout inflates with the new scale.
                if (mAddressParam.fontScale != 0) {
                    Resources resources = super.getResources();
                    Configuration configuration = new Configuration();
                    configuration.setToDefaults();
                    configuration.fontScale = mAddressParam.fontScale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }

            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");

            // A preloaded result. When present, the first list is drawn from it near the end of
            // onCreate, with no network load.
            poiSelectResult = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
        }
        setContentView(R.layout.poi_one_address_activity_address);

        // The remote toggle may override the debounce interval with an experiment value. The
        // field's current value (499 ms) is passed as the fallback, so it stays when the toggle is
        // absent, disallowed or has no such param.
        IToggle toggle = Apollo.getToggle("poi_selector_android");
        if (toggle != null && toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            if (experiment != null) {
                SUG_SEARCH_INTERVAL =
                        experiment.getParam("text_search_search_interval", SUG_SEARCH_INTERVAL);
            }
        }

        setToolbarVisibility(View.GONE);
        // Without parameters nothing can be searched, so the activity closes and returns before
        // any presenter or listener is created.
        if (mAddressParam == null) {
            super.finish();
            return;
        }

        // This hashCode is the key for every injector lookup in this class (tip view, empty view,
        // city selecter) and for the clear call in onDestroy.
        DidiAddressCustomInjector.getInstance().setHashcode(this.hashCode());

        mAddressPresenter = new AddressPresenter(mAddressParam.isGlobalRequest, this, this);
        mAddressPresenter.setHashCode(this.hashCode());

        mAddressHeaderView = (AddressHeaderView) findViewById(R.id.header_view_title);
        mAddressHeaderView.needShowKeyboard(mAddressParam.showKeyboard);
        mAddressHeaderView.setSearchAddressEditText(mAddressParam.query);
        // An explicit searchHint wins; otherwise the hint is derived from the address type, e.g. a
        // null or empty searchHint falls back to getAddressTypeDescribe.
        String hint =
                !TextUtils.isEmpty(mAddressParam.searchHint) ? mAddressParam.searchHint
                        : mAddressParam.getAddressTypeDescribe(this);
        mAddressHeaderView.setSearchAddressEditHint(hint);
        mAddressHeaderView.setSearchAddressEditClearListener(new EditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                mAddressParam.query = "";
                AddressTrack.trackAddressClear(mAddressParam);
            }
        });
        mAddressHeaderView.showSelectCity(mAddressParam.showSelectCity);
        // The header's city label comes from targetAddress. The city fragment is preselected from
        // currentAddress further down; the two can differ once onCreate has cloned targetAddress.
        RpcPoiBaseInfo cityInfo = mAddressParam.targetAddress;
        if (cityInfo != null) {
            mAddressHeaderView.setCity(CityUtil.getDisplayCityName(this, cityInfo.city_name));
        }

        mAddressHeaderView.setSelectCityEnable(mAddressParam.canSelectCity);
        mAddressHeaderView.addSearchAddressTextWatcher(mSearchAddressTextWatcher);
        mAddressHeaderView.setOnSearchAddressEditActionListener(mSearchAddressEditorActionListener);
        mAddressHeaderView.addSearchCityTextWatcher(mSearchCityTextWatcher);

        mAddressHeaderView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCancelClick(mAddressParam,
                        mAddressHeaderView.getSearchAddressEditText());
                finish();
            }
        });
        // Each callback sets isShowCityNow before showing or hiding. onSearchAddress must clear it
        // first, or hideCityContent would return early and leave the city list visible.
        mAddressHeaderView.setChangeModeListener(new AddressHeaderView.OnChangeModeListener() {
            public void onSearchAddress() {
                isShowCityNow = false;
                hideCityContent();
            }

            public void onSearchCity() {
                isShowCityNow = true;
                showCityContent();
            }
        });
        mAddressHeaderView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCityClick(mAddressParam,
                        mAddressHeaderView.getSearchAddressEditText());
            }
        });

        mContentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (mTheme != null) {
            mContentLayout.setBackgroundColor(mTheme.defaultBackgroundColor);
        }
        // Inflated with attachToRoot false, so it is not shown until updatePoweredByLogo adds it
        // as a footer.
        mListFooterView =
                LayoutInflater.from(this).inflate(
                        R.layout.one_address_address_power_by_google_view, mContentListView,
                        false);
        mContentListView = (TouchListView) findViewById(R.id.list_content);
        // The header layout is inflated without attaching, its children are looked up, and then it
        // is added as the list header below.
        ViewGroup headerLayout = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.poi_one_address_address_list_header_view, mContentListView, false);
        mCommonAddressLayout =
                (ViewGroup) headerLayout.findViewById(R.id.layout_common_address_header);
        mTipsLayout = (ViewGroup) headerLayout.findViewById(R.id.layout_tips);
        mSugTipView = (TextView) headerLayout.findViewById(R.id.sug_tips);
        mSugTipLine = (View) headerLayout.findViewById(R.id.sug_tips_line);
        mBackupServerLayout = (RecommendBackupServerLayout) headerLayout.findViewById(R.id.backup_server);
        // Inserted only when it has no parent, at index 0 so it sits above the other header rows.
        // It starts hidden until updateContentView shows it for recommendation lists.
        carPoolTipView = DidiAddressCustomInjector.getInstance().getTipView(hashCode());
        if (carPoolTipView != null && carPoolTipView.getParent() == null) {
            carPoolTipView.setVisibility(View.GONE);
            headerLayout.addView(carPoolTipView, 0);
        }

        mHeaderCommonAddressView =
                (CommonAddressView) headerLayout.findViewById(R.id.common_address_header);
        // With a saved home, the click returns it at once as a type 2 result. Without one, it
        // opens a nested selector for address type 3 with request code 10 and the shortcut row
        // hidden; the chosen place comes back through onActivityResult.
        mHeaderCommonAddressView.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RpcCommonPoi commonPoi = mHeaderCommonAddressView.getHomeAddress();
                if (commonPoi != null) {
                    AddressTrack.trackHomeClick(mAddressParam, commonPoi);
                    setResultBack(2, AddressConvertUtil.commonToRecSug(commonPoi));
                } else {
                    // No home address yet: open a nested selector to set it.
                    AddressParam tmpParam = mAddressParam.clone();
                    tmpParam.addressType = 3;
                    tmpParam.commonAddressControlType =
                            CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                    try {
                        // Cleared on the copy only, so the nested selection gets no search-text
                        // callback while this screen's mAddressParam keeps its own.
                        tmpParam.searchTextCallback = null;
                        DidiAddressApiFactory.createDidiAddress(AddressActivity.this)
                                .selectAddress(AddressActivity.this, tmpParam, 10, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Mirrors the home handler. A saved company returns a type 3 result; otherwise a nested
        // selector opens for address type 4 with request code 11.
        mHeaderCommonAddressView.setCompanyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RpcCommonPoi commonPoi = mHeaderCommonAddressView.getCompanyAddress();
                if (commonPoi != null) {
                    AddressTrack.trackCompanyClick(mAddressParam, commonPoi);
                    setResultBack(3, AddressConvertUtil.commonToRecSug(commonPoi));
                } else {
                    // No company address yet: open a nested selector to set it.
                    AddressParam tmpParam = mAddressParam.clone();
                    tmpParam.addressType = 4;
                    tmpParam.commonAddressControlType =
                            CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                    try {
                        tmpParam.searchTextCallback = null;
                        DidiAddressApiFactory.createDidiAddress(AddressActivity.this)
                                .selectAddress(AddressActivity.this, tmpParam, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Both header rows start hidden. The presenter reveals them later through
        // setCommonAddressViewShow and setTipsLayoutViewShow.
        setCommonAddressViewShow(false);
        setTipsLayoutViewShow(false);
        mContentListView.addHeaderView(headerLayout);

        // Initial empty adapter; updateContentView installs a new adapter with the same listeners
        // for each result set.
        mContentListAdapter = new AddressAdapter(this, true);
        mContentListAdapter.setOnItemSelectedListener(mOnItemClickListener);
        mContentListAdapter.setOnItemDeletedListener(mOnItemDeletedListener);
        mContentListView.setAdapter(mContentListAdapter);
        mContentListView.setOnScrollListener(mContentListAdapter);

        mProgressLayout = (ViewGroup) findViewById(R.id.layout_progress);

        mErrorEmptyView = (EmptyView) findViewById(R.id.empty_view_error);
        // Retry reloads remotely with the current field text, flagged as not coming from the
        // search key.
        mErrorEmptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, mAddressHeaderView.getSearchAddressEditText(), false);
            }
        });

        mErrorEmptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onSelect(Object obj) {
                // A place picked from the empty view returns as a type 1 result, the same type as
                // a list pick.
                setResultBack(1, (RpcPoi) obj);
            }

            @Override
            public void onAddOneReport() {
                SugReportPoiWrapper.startReport(AddressActivity.this,
                        BizUtil.getPoiselectFromAddressParam(mAddressParam),
                        ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }

            @Override
            public void onMapSelect() {
            }
        });

        mCityLayout = (ViewGroup) findViewById(R.id.layout_city_list);
        mCityFragment = new CityFragment();
        mCityFragment.setNeedEnableClickCityTopTab(mAddressParam.isNeedEnableClickCityTopTab);
        mCityFragment.setProductId(mAddressParam.productid);
        mCityFragment.setFirstClassCity(mAddressParam.showAllCity);
        mCityFragment.setGatherHotCity(false);
        mCityFragment.setShowCityIndexControlView(mAddressParam.isShowCityIndexControlView);
        if (mAddressParam.currentAddress != null) {
            mCityFragment.setCity(mAddressParam.currentAddress.getCity());
        }
        // Tracking runs even for a null city. For a non-null city, targetAddress is moved to it
        // and the current query reloads in that city. Focus goes back to the address field in both
        // cases.
        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(final RpcCity city) {
                AddressTrack.trackSelectCity(mAddressParam, city,
                        mAddressHeaderView.getSearchAddressEditText(),
                        mAddressHeaderView.getSearchCityEditText());
                if (city != null) {
                    DidiAddressCustomInjector.getInstance().getCitySelecter(
                            AddressActivity.this.hashCode());
                    setCurrentCity(city);
                    loadData(true, mAddressHeaderView.getSearchAddressEditText(), false);
                }
                mAddressHeaderView.searchAddressEditRequestFocus();
            }
        });

        // Runs on the main thread and receives the debounced LOAD_DATA_ACTION messages posted by
        // queryDelay. msg.obj carries the query text captured when the message was posted.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_DATA_ACTION: {
                        String query = (String) msg.obj;
                        loadData(true, query, false);
                        break;
                    }
                }
            }
        };

        // On logout the receiver unregisters itself and nulls the field, so onDestroy does not
        // unregister it a second time. It then lets the presenter react with the current
        // parameters.
        mLogoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null
                        && "sdk_address_logout_broadcast_action".equals(intent
                        .getAction())) {
                    LocalBroadcastManager.getInstance(AddressActivity.this).unregisterReceiver(this);
                    mLogoutReceiver = null;
                    mAddressPresenter.onLogout(mAddressParam);
                }
            }
        };
        // Listen for the logout broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mLogoutReceiver,
                new IntentFilter("sdk_address_logout_broadcast_action"));

        // A preloaded result is drawn as a recommendation list in its own language. Otherwise
        // loadContentView starts the normal load.
        if (poiSelectResult != null) {
            updateContentView(true, mTrackParameterForChild, poiSelectResult.rec_poi_list,
                    poiSelectResult.lang);
        } else {
            loadContentView(savedInstanceState);
        }
    }

    /**
     * mCustomEmptyView belongs to this instance only. The view is swapped only when
     * the injector returns a different object, which avoids removing and re-adding the same view.
     */
    private void updateCustomEmptyView() {
        // Called on every showNoSearchView, so the injector can swap or withdraw its view between
        // searches. A newly added view starts GONE, and the caller decides whether to show it.
        View v = DidiAddressCustomInjector.getInstance().getEmptyView(this.hashCode());
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.list_container);
        if (v == null) {
            if (mCustomEmptyView != null) {
                rl.removeView(mCustomEmptyView);
                mCustomEmptyView = null;
            }
        } else if (!v.equals(mCustomEmptyView)) {
            if (mCustomEmptyView != null) {
                rl.removeView(mCustomEmptyView);
            }
            mCustomEmptyView = v;
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.addView(mCustomEmptyView, params);
            mCustomEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * On first creation (no saved state) it loads remotely with the launch query. On recreation it
     * takes the local branch and redraws the cached list and shortcuts.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
        loadData(savedInstanceState == null, mAddressParam.query, false);
        // The launch query is consumed once, so later loads use the field text or the text-watcher
        // value.
        mAddressParam.query = null;
    }

    /**
     * Unregisters the receiver only if it has not already unregistered itself on logout. It
     * detaches the injected empty view from this layout and clears every injector entry keyed by
     * this instance before the super call.
     */
    @Override
    public void onDestroy() {
        if (mLogoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutReceiver);
            this.mLogoutReceiver = null;
        }
        if (mCustomEmptyView != null) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.list_container);
            rl.removeView(mCustomEmptyView);
            mCustomEmptyView = null;
        }
        DidiAddressCustomInjector.getInstance().clear(this.hashCode());
        super.onDestroy();
    }

    /**
     * The remote branch trims the query, e.g. "  mall " becomes "mall", and clears the logo footer
     * before asking the presenter. isFromSearchKey is forwarded only for suggestion requests. The
     * local branch redraws cached data with no request.
     */
    private void loadData(boolean loadRemote, String query, boolean isFromSearchKey) {
        if (loadRemote) {
            if (query != null) {
                query = query.trim();
            }
            // Removing the footer with an empty URL keeps an earlier logo from lingering over the
            // results of a new request.
            updatePoweredByLogo("");
            addWrongReportView(false, null);
            // Null, empty and whitespace-only text, e.g. "   " trimmed to "", request
            // recommendations instead of suggestions.
            if (TextUtils.isEmpty(query)) {
                mAddressPresenter.getRecommendPoiList(mAddressParam);
            } else {
                mAddressPresenter.getSuggestPoiList(mAddressParam, query, isFromSearchKey);
            }
        } else {
            updateContentView(true, mTrackParameterForChild, mAddresses, "");
            updateHomeAddress(mHomeAddress);
            updateCompanyAddress(mCompanyAddress);
        }
    }

    /**
     * Address AdapterView OnItem listener.
     */
    private AddressAdapter.OnItemSelectedListener mOnItemClickListener = new AddressAdapter.OnItemSelectedListener() {
        // The fast-click guard returns before any tracking, so a double tap yields one selection.
        // A complete POI is either saved as a common address (types 3/4) or returned as a type 1
        // result. An incomplete POI is geocoded first, and recordClickPoi then runs on every path
        // past the guard.
        @Override
        public void onItemSelected(boolean isRec, RpcPoi address, RpcRecSug.TrackParameterForChild parameterForChild, int position, int subPosition) {
            if (PoiSelectorCommonUtil.isFastClickActive()) {
                return;
            }
            LogUtils.d("TAG_ADDRESS", "address:%s, position:%d, subPosition:%d",
                    address, position, subPosition);
            AddressTrack.trackAddressClick(mAddressParam, address.base_info,
                    mAddressHeaderView.getSearchAddressEditText(),
                    String.valueOf(position), String.valueOf(subPosition), parameterForChild);
            mIsRecRequest = isRec;
            // is_complete_poi decides whether the POI can be used as is or needs a geocode lookup
            // by the presenter before anything is returned.
            if (parameterForChild.is_complete_poi) {
                if (mAddressParam.addressType == 3
                        || mAddressParam.addressType == 4) {
                    mAddressPresenter.setCommonAddress(mAddressParam, address);
                } else {
                    // The search id of the list the POI came from is stamped onto it before it is
                    // returned, so the result carries its search context.
                    address.base_info.searchId = parameterForChild.search_id;
                    setResultBack(1, address);
                }
            } else {
                mAddressPresenter.getGeocodeResult(mAddressParam, address);
            }
            // Still runs after setResultBack, because finish only schedules the close and does not
            // stop this method.
            mAddressPresenter.recordClickPoi(mAddressParam, address, null);
        }
    };

    /**
     * Deletion goes through the presenter; the row leaves the list only when the presenter calls
     * poiDelete back.
     */
    private final AddressAdapter.OnItemDeletedListener mOnItemDeletedListener = new AddressAdapter.OnItemDeletedListener() {
        @Override
        public void onItemDeleted(RpcPoi rpcPoi) {
            mAddressPresenter.poiDelete(mAddressParam, rpcPoi);
        }
    };

    /**
     * Switches to the list panel and installs a fresh adapter with the same two listeners, instead
     * of updating the old one. It then may switch the header to city search once for cross-city
     * requests.
     */
    @Override
    public void updateContentView(boolean isRecList, RpcRecSug.TrackParameterForChild parameterForChild, ArrayList<RpcPoi> rpcPois,
                                  String lang) {
        this.isRecList = isRecList;
        // The injected tip view is shown over recommendation lists only and hidden over suggestion
        // lists.
        upDateCarPoolTipsViewShow(isRecList);
        mReportAddresses = rpcPois;
        showContentView();
        mContentListAdapter = new AddressAdapter(this, true);
        mContentListAdapter.setOnItemSelectedListener(mOnItemClickListener);
        mContentListAdapter.setOnItemDeletedListener(mOnItemDeletedListener);
        mContentListAdapter.updateAddress(isRecList, rpcPois, parameterForChild);
        mContentListView.setAdapter(mContentListAdapter);
        mContentListView.setOnScrollListener(mContentListAdapter);

        // if cross city and can select city.
        if (mAddressParam != null
                && (mAddressParam.addressType == 1 || mAddressParam.addressType == 2)) {
            if (mAddressParam.isCrossCity && mAddressParam.canSelectCity) {
                // show city content first time.
                mAddressParam.isCrossCity = false;
                mAddressHeaderView.setSearchCity();
            }
        }
    }

    @Override
    public void showHasCommonAddressButError() {
        // Shows the injected empty view if one exists, otherwise the built-in one. The list and
        // progress panels are left as they are.
        if (AddressActivity.this.mCustomEmptyView != null) {
            AddressActivity.this.mCustomEmptyView.setVisibility(View.VISIBLE);
        } else {
            mErrorEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContentView() {
        // Hides progress and both empty views; the city panel stays if the user is in city-search
        // mode, because hideCityContent checks that flag.
        mProgressLayout.setVisibility(View.GONE);
        if (AddressActivity.this.mCustomEmptyView != null) {
            AddressActivity.this.mCustomEmptyView.setVisibility(View.GONE);
        }
        mErrorEmptyView.setVisibility(View.GONE);

        hideCityContent();

        mContentListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShowCommonAddress) {
        mCommonAddressLayout.setVisibility(isShowCommonAddress ? View.VISIBLE : View.GONE);
    }

    /**
     * Has no effect when the injector supplied no tip view.
     */
    public void upDateCarPoolTipsViewShow(boolean isRecList) {
        if (carPoolTipView != null) {
            carPoolTipView.setVisibility(isRecList ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTipsLayoutViewShow(boolean isShowTips) {
        // The tips row shows only when requested and no injected tip view exists; e.g. true with a
        // tip view present still gives GONE.
        mTipsLayout.setVisibility(isShowTips && carPoolTipView == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchOpoeartionStatus(int searchOpoeartionStatus) {
    }

    @Override
    public void setSugTips(TipsInfo tipsInfo) {
        // Tips are ignored while an injected tip view occupies the header. Empty or null content
        // hides the text and its divider line. The two colour strings go through Color.parseColor,
        // which accepts forms like "#RRGGBB" and throws IllegalArgumentException on others.
        if (mSugTipView == null || carPoolTipView != null) {
            return;
        }
        if (tipsInfo == null || TextUtils.isEmpty(tipsInfo.content)) {
            mSugTipLine.setVisibility(View.GONE);
            mSugTipView.setVisibility(View.GONE);
            return;
        }
        mSugTipView.setText(tipsInfo.content);
        mSugTipView.setTextColor(Color.parseColor(tipsInfo.content_color));
        mTipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));
        mSugTipLine.setVisibility(View.VISIBLE);
        mSugTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSugTipsBar(TipsBarInfo tipsBarInfo, String bah, String address_search_tips) {
        // Nothing.
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi commonPoi) {
        // Cached before the view update, so the local branch of loadData can redraw it later.
        mHomeAddress = commonPoi;
        if (mHeaderCommonAddressView != null) {
            mHeaderCommonAddressView.setHome(commonPoi);
        }
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi commonPoi) {
        mCompanyAddress = commonPoi;
        if (mHeaderCommonAddressView != null) {
            mHeaderCommonAddressView.setCompany(commonPoi);
        }
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> commonList) {
    }

    @Override
    public void setChannelLayout(boolean fromQuickChannel, RpcPoi rpcPoi) {

    }

    /**
     * For address types 3/4 the city list is unrestricted: product id -1, hot cities gathered, no
     * city filter. Otherwise it uses the request's product and replaces the city list only when
     * the request carries a non-empty one. commitAllowingStateLoss lets the replace go through
     * even after instance state was saved.
     */
    public void showCityContent() {
        mCityLayout.setVisibility(View.VISIBLE);
        if (mAddressParam != null
                && (mAddressParam.addressType == 3 || mAddressParam.addressType == 4)) {
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(true);
            mCityFragment.setCities(null);
        } else {
            mCityFragment.setProductId(mAddressParam.productid);
            mCityFragment.setGatherHotCity(false);
            if (!CollectionUtil.isEmpty(mAddressParam.getCities())) {
                mCityFragment.setCities(mAddressParam.getCities());
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isDestroyed() && mCityFragment != null) {
            fm.beginTransaction().replace(R.id.layout_city_list,
                    mCityFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns early in city-search mode so presenter callbacks cannot close the list the user
     * opened.
     */
    public void hideCityContent() {
        if (isShowCityNow) {
            return;
        }
        mCityLayout.setVisibility(View.GONE);

    }

    /**
     * The message is shown both in the error view and as a toast, and the add-address entry of the
     * error view is hidden. The injected empty view is not touched here.
     */
    @Override
    public void showErrorView(boolean isCheckNetwork, String errorMsg) {
        mProgressLayout.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);

        hideCityContent();

        mErrorEmptyView.setVisibility(View.VISIBLE);
        mErrorEmptyView.showError(errorMsg);
        showToastError(errorMsg);

        // Hide the add-address entry.
        mErrorEmptyView.setAddAddressVisible(false, null, null);
    }

    /**
     * Refreshes the injected empty view first. If the injector supplies one, it is shown;
     * otherwise the built-in view shows the change-keyword text.
     */
    @Override
    public void showNoSearchView(String errorMsg) {
        mProgressLayout.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);

        hideCityContent();

        updateCustomEmptyView();
        if (AddressActivity.this.mCustomEmptyView != null) {
            AddressActivity.this.mCustomEmptyView.setVisibility(View.VISIBLE);
        } else {
            mErrorEmptyView.setVisibility(View.VISIBLE);
            mErrorEmptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
        }
    }

    /**
     * Hides both empty views and the list, then shows the spinner; the city panel stays while in
     * city-search mode.
     */
    @Override
    public void showProgressView() {
        if (AddressActivity.this.mCustomEmptyView != null) {
            AddressActivity.this.mCustomEmptyView.setVisibility(View.GONE);
        }
        mErrorEmptyView.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);

        hideCityContent();

        mProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The POI is uploaded before the result is built. Type is 1 for list, empty-view and map
     * picks, 2 for home and 3 for company. The overridden finish plays the bottom exit animation.
     */
    @Override
    public void setResultBack(int type, RpcPoi rpcPoi) {
        mAddressPresenter.uploadPoi(mAddressParam, rpcPoi);
        Intent intent = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = type;
        addressResult.address = rpcPoi;
        addressResult.isRec = mIsRecRequest;
        intent.putExtra("ExtraAddressResult", addressResult);
        setResult(Activity.RESULT_OK, intent);
        AddressActivity.this.finish();
    }

    /**
     * Creates targetAddress when missing and stores the city id on both the request and the
     * target. Copying the city's lat/lng moves the target point into the chosen city for the
     * reload the city listener starts next.
     */
    public void setCurrentCity(RpcCity city) {
        if (city != null) {
            if (mAddressParam.targetAddress == null) {
                mAddressParam.targetAddress = new RpcPoiBaseInfo();
            }
            mAddressParam.city_id = city.cityId;
            mAddressParam.targetAddress.city_name = CityUtil.getDisplayCityName(this, city.name);
            mAddressParam.targetAddress.city_id = city.cityId;
            mAddressParam.targetAddress.lat = city.lat;
            mAddressParam.targetAddress.lng = city.lng;
        }
        mAddressHeaderView.setCity(mAddressParam.targetAddress.city_name);
    }

    /**
     * Always removes the footer first, so it is never added twice. An empty URL leaves no footer.
     * The footer is added as non-selectable, and the bundled drawable is shown while Glide loads
     * and if loading fails.
     */
    @Override
    public void updatePoweredByLogo(String url) {
        mContentListView.removeFooterView(mListFooterView);
        if (!TextUtils.isEmpty(url)) {
            mContentListView.addFooterView(mListFooterView, null, false);
            ImageView imageView = (ImageView) mListFooterView.findViewById(R.id.powered_by_img);
            Glide.with(getApplicationContext()).load(url)
                    .placeholder(R.drawable.one_address_powered_by_google_on_white)
                    .error(R.drawable.one_address_powered_by_google_on_white)
                    .into(imageView);
        }
    }

    /**
     * Address TextWather Listener.
     */
    private TextWatcher mSearchAddressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every edit restarts the debounce. The external callback gets the text only when it is
        // non-empty, so clearing the field does not reach it.
        @Override
        public void afterTextChanged(Editable s) {
            queryDelay(s == null ? "" : s.toString());
            if (mAddressParam.searchTextCallback != null && !TextUtils.isEmpty(s)) {
                mAddressParam.searchTextCallback.onSearchTextCallBack(s.toString(), AddressActivity.this, mAddressParam.addressType);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Address EditorAction Listener.
     */
    private TextView.OnEditorActionListener mSearchAddressEditorActionListener = new TextView.OnEditorActionListener() {
        // The search key loads at once with isFromSearchKey true and hides the keyboard. Returning
        // false lets the default editor handling run as well.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mAddressHeaderView != null) {
                    loadData(true, mAddressHeaderView.getSearchAddressEditText(), true);
                    mAddressHeaderView.hideSearchAddressEditInputWindow();
                }
            }
            return false;
        }
    };

    /**
     * Codes 10 and 11 come from the nested home/company selectors: the returned place is converted
     * and renamed to the localized home or company label. Codes 11135 and 11140 carry a map-picked
     * POI that is returned as a type 1 result with the map exit animation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (Activity.RESULT_OK == resultCode) {
                AddressResult addressResult = (AddressResult) data
                        .getSerializableExtra("ExtraAddressResult");
                if (11 == requestCode) {
                    RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(addressResult.address);
                    poi.name = getString(R.string.poi_one_address_company);
                    updateCompanyAddress(poi);
                } else if (10 == requestCode) {
                    RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(addressResult.address);
                    poi.name = getString(R.string.poi_one_address_home);
                    updateHomeAddress(poi);
                }
            }
        }
        if (data != null) {
            if (11135 == requestCode
                    || 11140 == requestCode) {
                RpcPoi item =
                        (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
                setResultBack(1, item);
                super.finish();
                // Set right after finishing so this exit uses the map-select slide-out instead of
                // the default one.
                overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
            }
        }
    }

    @Override
    public void finish() {
        // Every close of this screen plays the bottom slide-out with no enter animation for the
        // screen beneath.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }

    /**
     * Address Search Action.
     */
    private Handler mHandler = null;
    /**
     * Debounce delay in milliseconds; onCreate may replace it from the experiment param.
     */
    private int SUG_SEARCH_INTERVAL = 499;
    /**
     * Message code shared by queryDelay and the Handler, so removeMessages cancels only pending
     * search loads.
     */
    private final int LOAD_DATA_ACTION = 12;
    private BroadcastReceiver mLogoutReceiver;

    // Debounces searches: only the latest query is loaded after the interval.
    private void queryDelay(String query) {
        // Storing the query here keeps mAddressParam.query in step with the field before the
        // delayed load runs.
        mAddressParam.query = query;
        // Cancelling the pending message makes typing "a", "ab", "abc" less than 499 ms apart load
        // only "abc", 499 ms after the last keystroke.
        mHandler.removeMessages(LOAD_DATA_ACTION);
        Message msg = Message.obtain();
        msg.obj = query;
        msg.what = LOAD_DATA_ACTION;
        mHandler.sendMessageDelayed(msg, SUG_SEARCH_INTERVAL);
    }

    private TextWatcher mSearchCityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every edit is tracked, but filtering happens only while the fragment is attached; before
        // the first showCityContent it has no views to filter.
        @Override
        public void afterTextChanged(Editable s) {
            String query = s.toString();

            AddressTrack.trackQueryCity(mAddressParam, mAddressHeaderView.getSearchAddressEditText(),
                    query);

            if (mCityFragment != null && mCityFragment.isAdded()) {
                mCityFragment.filterView(mAddressParam.addressType, query);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    /**
     * Code 11180 replaces the parameters with those in the Intent and refills the field with its
     * query, fully selected. Code 11190 clears the field. Both raise the keyboard, and any
     * non-null Intent plays the right slide-in on the content view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int requestCode = intent.getIntExtra(
                    "poi_confirm_to_sug_request_code_extra", 0);
            if (requestCode == 11180) {
                AddressParam addressParam =
                        (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
                mAddressParam = addressParam;
                if (mAddressParam != null) {
                    String query = mAddressParam.query;
                    mAddressHeaderView.setSearchAddressEditText(query);
                    mAddressHeaderView.setSelectAllState();
                    mAddressHeaderView.needShowKeyboard(true);
                }
            }

            if (requestCode == 11190) {
                mAddressHeaderView.clear();
                mAddressHeaderView.needShowKeyboard(true);
            }
            Animation animation =
                    AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.poi_one_address_right_in_no_alpha);
            View view = getWindow().getDecorView();
            View contextLayout = view.findViewById(android.R.id.content);
            contextLayout.startAnimation(animation);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Address type 2 tracks the list page as shown here and as hidden in onPause, so each
        // resume is paired with a pause.
        if (mAddressParam.addressType == 2) {
            AddressTrack.trackAddrssListPage(mAddressParam, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAddressParam.addressType == 2) {
            AddressTrack.trackAddrssListPage(mAddressParam, false);
        }
    }

    @Override
    public void addMapSelectEntrance(boolean canAddMapSelect) {
    }

    @Override
    public void addWrongReportView(boolean canAddWrongReportView, String addResult) {
    }

    /**
     * Acts on the adapter most recently installed by updateContentView.
     */
    @Override
    public void poiDelete(RpcPoi poi) {
        mContentListAdapter.poiDelete(poi);
    }

    /**
     * The click listener is installed again on each call. Turning the switch off asks for
     * confirmation in a non-cancelable dialog, where only the positive button turns it off and
     * stops syncing. Turning it on happens at once.
     */
    @Override
    public void showBackupServerLayout(boolean showBackupLayout, boolean syncON) {
        mBackupServerLayout.setVisibility(showBackupLayout ? View.VISIBLE : View.GONE);
        mBackupServerLayout.setBackupServerSwitch(syncON);
        mBackupServerLayout.setBackupServiceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBackupServerLayout.isSwitchOn()) {
                    // Dismissing with the negative button leaves the switch on and sends no sync
                    // request.
                    AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(AddressActivity.this.getApplicationContext())
                            .setTitle(AddressActivity.this.getApplicationContext().getString(R.string.sync_dialog_title_msg))
                            .setMessage(AddressActivity.this.getApplicationContext().getString(R.string.sync_dialog_content_msg))
                            .setNegativeButton(AddressActivity.this.getApplicationContext().getString(R.string.sync_dialog_cancel_msg),
                                    new AlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(AlertDialogFragment fragment, View clickedView) {
                                            fragment.dismiss();
                                        }
                                    })
                            .setPositiveButton(R.string.sync_dialog_ok_msg, new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment fragment, View clickedView) {
                                    fragment.dismiss();
                                    mBackupServerLayout.setBackupServerSwitch(false);
                                    mAddressPresenter.syncCommonAddress(mAddressParam, false);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    dialogFragment.show(AddressActivity.this.getSupportFragmentManager(),
                            "sync_dialog_close_tag");
                } else {
                    mBackupServerLayout.setBackupServerSwitch(true);
                    mAddressPresenter.syncCommonAddress(mAddressParam, true);
                }
            }
        });
    }

    @Override
    public void setBackupAddressSwitch(boolean isOn) {
        // Sets only the switch state; visibility stays as showBackupServerLayout left it.
        mBackupServerLayout.setBackupServerSwitch(isOn);
    }

    @Override
    public boolean isSwitchOn() {
        return mBackupServerLayout.isSwitchOn();
    }

}
