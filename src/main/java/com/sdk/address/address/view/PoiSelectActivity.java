/*
 * Runs the address search screen. It reads a PoiSelectParam, an optional theme and an optional
 * prefetched RpcRecSug from the launching intent. It builds a header search bar, a city list
 * fragment and a bottom address list, and serves as the IAddressView that
 * PoiSelectorAddressPresenter drives. Header text goes through mHeaderViewListener to either the
 * city filter or the address query, and picks come back through mOnAddressSelectedListener. A pick
 * either ends the screen with an AddressResult under ExtraAddressResult, or opens a confirm page
 * whose answer returns in onActivityResult by request code. Three local broadcast receivers are
 * registered in onCreate and removed in onDestroy.
 */
package com.sdk.address.address.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderViewListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.PoiSelectType;
import com.sdk.address.address.presenter.PoiSelectorAddressPresenter;
import com.sdk.address.address.widget.RecommendBackupServerLayout;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.PoiPageId;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.VioceAssistantController;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class PoiSelectActivity extends BaseActivity implements IAddressView {

    private static final String TAG = "PoiSelectActivity";

    /**
     * Optional theme from the extraTheme extra; when null, finish() and setContentViewBg() fall
     * back to the resource defaults.
     */
    private DidiAddressTheme mTheme = null;

    protected PoiSelectorAddressPresenter mAddressPresenter = null;
    private PoiSelectParam mPoiSelectorParam = null;

    private ViewGroup mCityLayout = null;
    private CityFragment mCityFragment = null;

    private PoiSelectHeaderView mHeaderView = null;

    private View mCancelView = null;

    /**
     * Set to true once the user picks an entry in the city list.
     */
    private boolean isHasClickCity = false;

    private BottomAddressRvContainer mBottomAddressListContainer = null;

    /**
     * Last text typed in the city search box, kept so a later city click can be tracked together
     * with the query that led to it.
     */
    private String mCurCityQuery;

    private RecommendBackupServerLayout mTopBackupServerLayout;

    /**
     * Combined with the presenter's flag in setSearchRecordView. It starts true and this class
     * never reassigns it, so in practice the presenter's value decides.
     */
    private Boolean isShowSearchRecord = true;

    /**
     * Last address passed to setResultBack; trackExitPage reports it as the destination when the
     * screen is destroyed.
     */
    private RpcPoi destinationAddress;

    /**
     * Created only when the param asks for the voice assistant, so every use below checks it for
     * null first.
     */
    private VioceAssistantController vioceAssistantController;
    private Scene scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons on a white status bar background, to match the white page.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);
        // The same Scene object is exited in onDestroy, so it must stay assigned for the
        // activity's whole life.
        scene = new Scene("map", "poi_selector");
        SceneManager.enterServiceScene(scene);
        Intent intent = getIntent();
        RpcRecSug recSugResult = null;

        PoiPageId.init(102);

        if (intent != null) {
            // A missing or wrongly typed param leaves this null, and the screen then closes at the
            // null check below.
            mPoiSelectorParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");

            if (mPoiSelectorParam != null) {
                PoiBaseLog.i(TAG, "PoiSelectActivity onCreate mPoiSelectorParam: " + mPoiSelectorParam);
                // When no search target is given, it defaults to a clone() of the start point's
                // base info, so a start point alone is enough to search around.
                if (mPoiSelectorParam.searchTargetAddress == null && mPoiSelectorParam.isStartPoiAddressPairNotEmpty()) {
                    mPoiSelectorParam.searchTargetAddress = mPoiSelectorParam.startPoiAddressPair.rpcPoi.base_info.clone();
                }

                // A fontScale of 0 means none was given. Any other value resets this Resources
                // object to a default configuration plus that scale; for example, 1.3 makes sp
                // text read through it 30% larger.
                if (mPoiSelectorParam.fontScale != 0) {
                    Resources mResources = super.getResources();
                    Configuration mConfig = new Configuration();
                    mConfig.setToDefaults();
                    mConfig.fontScale = mPoiSelectorParam.fontScale;
                    mResources.updateConfiguration(mConfig, mResources.getDisplayMetrics());
                }

                PoiSelectorAddressTrack.trackRecSugPageEnter(mPoiSelectorParam);

                // Paging always restarts at page 1, whatever value arrived in the intent.
                mPoiSelectorParam.requestPageNum = 1;
            }


            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
            recSugResult = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
        }

        // Without a param there is nothing to search for. super.finish() closes the screen before
        // any view or presenter exists, and it skips this class's exit animation.
        if (mPoiSelectorParam == null) {
            super.finish();
            return;
        }
        initTitleBar();

        // The presenter, the custom injector and the bottom container all share this activity's
        // hashCode as a key; onDestroy clears the injector entry under the same key.
        mAddressPresenter = new PoiSelectorAddressPresenter(mPoiSelectorParam.isGlobalRequest, getApplicationContext(), this);
        mAddressPresenter.setHashCode(this.hashCode());
        // Common addresses are requested only when the caller asked to show them.
        if (mPoiSelectorParam.isShowCommonAddress) {
            mAddressPresenter.requestCommonAddress(mPoiSelectorParam);
        }
        DidiAddressCustomInjector.getInstance().setHashcode(this.hashCode());

        setContentView(R.layout.activity_poi_select);
        setContentViewBg();

        mHeaderView = (PoiSelectHeaderView) findViewById(R.id.poi_select_header_view);
        mCancelView = findViewById(R.id.poi_select_cancel_button);
        mTopBackupServerLayout = (RecommendBackupServerLayout) findViewById(R.id.top_backup_server);
        mCityLayout = (ViewGroup) findViewById(R.id.poi_select_city_list);
        mCityFragment = new CityFragment();
        mCityFragment.setNeedEnableClickCityTopTab(mPoiSelectorParam.isNeedEnableClickCityTopTab);
        mCityFragment.setProductId(mPoiSelectorParam.productid);
        mCityFragment.setFirstClassCity(mPoiSelectorParam.showAllCity);
        mCityFragment.setGatherHotCity(false);
        mCityFragment.setShowCityIndexControlView(mPoiSelectorParam.isShowCityIndexControlView);
        // Any city click, even with a null city, makes the address box editable again, focuses it,
        // and re-runs the box's current text as an address query, so the screen goes straight from
        // the city list back to results in the chosen city.
        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {

                // A null city is tracked with an empty name.
                PoiSelectorAddressTrack.trackCityListClick(mPoiSelectorParam, city == null ? "" : city.name, mCurCityQuery);

                if (city != null) {
                    DidiAddressCustomInjector.getInstance().getCitySelecter(PoiSelectActivity.this.hashCode());
                    mHeaderView.getCurrentFocusCityAddressItem().setRpcCity(city, true);
                }
                isHasClickCity = true;
                mHeaderView.setAddressEditIsEditable(true);
                mHeaderView.getCurrentFocusCityAddressItem().setAddressEditFocus();
                String query = "";
                Editable editable = mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText();
                if (!TextUtils.isEmpty(editable)) {
                    query = editable.toString();
                }

                mHeaderView.switchToQueryAddress(mPoiSelectorParam.addressType, mPoiSelectorParam, query);
            }
        });
        // Preselects the city of the current address in the city list when one is known.
        if (mPoiSelectorParam.currentAddress != null) {
            mCityFragment.setCity(mPoiSelectorParam.currentAddress.getCity());
        }
        mBottomAddressListContainer = (BottomAddressRvContainer) findViewById(R.id.poi_select_bottom_address_list_view);
        mBottomAddressListContainer.setPoiSelectType(PoiSelectType.POI_SELECT);
        // The prefetched recSugResult, which may be null, is handed over together with the shared
        // hashCode key and the fragment manager.
        mBottomAddressListContainer.init(this.hashCode(), mPoiSelectorParam, recSugResult, this, getSupportFragmentManager());
        mBottomAddressListContainer.rvHeaderLayout.initTopHeaderThirdEntrance();
        mBottomAddressListContainer.rvHeaderLayout.setLocationViewShow(mPoiSelectorParam.isShowLocation);
        mBottomAddressListContainer.rvHeaderLayout.showHomeAndCompanyMore();
        mBottomAddressListContainer.rvHeaderLayout.onlyShowMyLocationAndDragMapView(mPoiSelectorParam.isAddressTypeHomeOrCompany());
        mBottomAddressListContainer.rvHeaderLayout.setHostActivity(this);

        mBottomAddressListContainer.setAddressPresenter(mAddressPresenter);
        mBottomAddressListContainer.setAddressSelectedListener(mOnAddressSelectedListener);
        mBottomAddressListContainer.setOnEmptyAddressListener(mOnEmptyAddressListener);

        // Tips start hidden; the presenter can show them later through setTipsLayoutViewShow.
        mBottomAddressListContainer.rvHeaderLayout.setTipsLayoutViewShow(false);
        //推荐界面是否隐藏poi标签
        if (mPoiSelectorParam.hidePoiTag) {
            mBottomAddressListContainer.setHidePoiTag(true);
        } else {
            mBottomAddressListContainer.setHidePoiTag(false);
        }

        if (mPoiSelectorParam.isVoiceAssistant) {
            initAssistant();
        }


        mHeaderView.setPoiSelectHeaderViewListener(mHeaderViewListener);
        mHeaderView.init(mPoiSelectorParam);
        mHeaderView.setLeftMarkIconVisible(mPoiSelectorParam.isShowSearchLeftMarkIcon);
        // For home or company entry, the header drops its back button and uses a stroked edit box,
        // and the backup-server switch bar is shown at the top. For every other type that bar is
        // hidden.
        boolean isAddressTypeHomeOrCompany = mPoiSelectorParam.isAddressTypeHomeOrCompany();
        mHeaderView.setBackButtonVisible(!isAddressTypeHomeOrCompany);
        mHeaderView.setSearchEditStrokeVisible(isAddressTypeHomeOrCompany);
        mTopBackupServerLayout.setVisibility(isAddressTypeHomeOrCompany ? View.VISIBLE : View.GONE);
        mTopBackupServerLayout.setHaveVerticalMarginToDescLayout(!isAddressTypeHomeOrCompany);

        // Cancel calls super.finish() directly, so this class's finish() animation is bypassed and
        // the alpha fade-out is used instead.
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectorAddressTrack.trackRecSugCancelClick(mPoiSelectorParam);
                PoiSelectActivity.this.setResult(RESULT_CANCELED);
                PoiSelectActivity.super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });
        // Back goes through this class's finish(), so it uses the theme's exit animation or the
        // right-slide default.
        findViewById(R.id.poi_select_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectorAddressTrack.trackRecSugBackClick(mPoiSelectorParam);
                PoiSelectActivity.this.setResult(RESULT_CANCELED);
                PoiSelectActivity.this.finish();
            }
        });
        // Content loads only outside city-search mode, with a city id of at least 1 and a
        // non-empty start pair.
        if (!mPoiSelectorParam.isSearchCityMode && mPoiSelectorParam.city_id >= 1 && mPoiSelectorParam.isStartPoiAddressPairNotEmpty()) {
            if (recSugResult != null) {
                // A result prefetched by the caller is shown at once as a recommendation list,
                // with no new request.
                updateContentView(true, recSugResult, recSugResult.lang);
            } else {
                // Otherwise the list requests its own data.
                loadContentView(savedInstanceState);
            }
        } else {
            // In city-search mode, or without a usable city or start point, the header opens on
            // city search and the address box stays read-only until a city is picked.
            mHeaderView.setSearchCityMode();
            mHeaderView.setAddressEditIsEditable(false);
        }

        // All three receivers use the application-context LocalBroadcastManager; onDestroy must
        // unregister them through that same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateCompanyAndHomeBroadcastReceiver, new IntentFilter("sdk_address_update_company_address"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishSugBroadcastReceiver, new IntentFilter("sdk_address_finish_sug_activity"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(recLeftDragBroadcastReceiver, new IntentFilter("sdk_address_rec_left_drag_action"));

    }

    /**
     * Routes header events: city text goes to the city fragment, address text to the bottom list,
     * and the city/address mode switches swap the shared content area.
     */
    private IHeaderViewListener mHeaderViewListener = new IHeaderViewListener() {
        @Override
        public void onQueryCity(int type, String query) {
            mCurCityQuery = query;
            PoiSelectorAddressTrack.trackRecSugCityQuery(mPoiSelectorParam, query);
            // The fragment filters only once it is attached; until showCityContent has added it,
            // typed city text is only recorded and tracked.
            if (mCityFragment != null && mCityFragment.isAdded()) {
                mCityFragment.filterView(type, query);
            }
        }

        @Override
        public void onQueryAddress(int type, PoiSelectParam param, String query) {
            // An empty query brings the voice assistant back, and any text hides it, so it shows
            // only while nothing is typed.
            if (vioceAssistantController != null) {
                if (TextUtils.isEmpty(query)) {
                    vioceAssistantController.showAssistant();
                } else {
                    vioceAssistantController.hideAssistant();
                }
            }
            // The caller's callback always receives a non-null string; a null query is passed as
            // "".
            if (mPoiSelectorParam.searchTextCallback != null) {
                mPoiSelectorParam.searchTextCallback.onSearchTextCallBack(query == null ? "" : query,
                        PoiSelectActivity.this, mPoiSelectorParam.addressType);
            }
            mBottomAddressListContainer.queryAddress(type, param, query);
        }

        @Override
        public void onShowCityAndHideAddress() {
            // The assistant is hidden while the city list is showing.
            showCityContent();
            if (vioceAssistantController != null) {
                vioceAssistantController.hideAssistant();
            }
        }

        @Override
        public void onHideCityAndShowAddress() {
            hideCityContent();
            // The assistant returns only if the focused address box is empty. Each link of the
            // getter chain is checked for null before the text is read.
            if (vioceAssistantController != null && mHeaderView != null
                    && mHeaderView.getCurrentFocusCityAddressItem() != null
                    && mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null
                    && TextUtils.isEmpty(mHeaderView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText())) {
                vioceAssistantController.showAssistant();
            }
        }

        @Override
        public void onCityEditGetFocus(boolean getFocus, EditText editText) {

        }

    };

    /**
     * Builds the voice controller on top of the bottom list container. The speech and status
     * callbacks are registered with empty bodies, so those events change nothing on this screen.
     */
    private void initAssistant() {
        vioceAssistantController = new VioceAssistantController(this, TAG);
        vioceAssistantController.assistantCreate(mBottomAddressListContainer);
        vioceAssistantController.setOnUserSpeaked(new VioceAssistantController.OnUserSpeaked() {
            @Override
            public void userSpeakCancel() {

            }

            @Override
            public void userSpeakStart() {

            }

            @Override
            public void userSpeakFinish() {

            }

            @Override
            public void userSpeakedContent(String data) {

            }
        });

        vioceAssistantController.setOnAssistantStatusChanged(new VioceAssistantController.OnAssistantStatusChanged() {

            @Override
            public void statusCallcack(boolean isAssistantEnable, String status) {


            }

            @Override
            public void clickCallcack(double lat, double lng, final String srchid, String poiId, String poiName, int position) {

            }

            @Override
            public void uploadVoiceStrCallcack(String voiceStr) {

            }
        });
    }

    /**
     * Hides the city list first, because the list and the city layout share one area and only one
     * may be visible.
     */
    @Override
    public void showContentView() {
        hideCityContent();
        mBottomAddressListContainer.showAddressContentView();
    }

    @Override
    public void showHasCommonAddressButError() {
        mBottomAddressListContainer.showHasCommonAddressButError();
    }

    /**
     * This overload does nothing in this activity.
     */
    @Override
    public void updateContentView(boolean isRec, RpcRecSug.TrackParameterForChild trackParameter, ArrayList<RpcPoi> list, String lang) {
    }

    /**
     * Shows the city list in place of the address list and (re)attaches the city fragment to its
     * container.
     */
    public void showCityContent() {
        mBottomAddressListContainer.setVisible(false);
        mCityLayout.setVisibility(View.VISIBLE);
        // For addressType 3 or 4, the list ignores the product (-1), gathers hot cities and clears
        // any preset list. For other types it restores the param's product id and sets the param's
        // cities only when that list is non-empty; otherwise it keeps the fragment's current list.
        if (mPoiSelectorParam != null && (mPoiSelectorParam.addressType == 3 || mPoiSelectorParam.addressType == 4)) {
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(true);
            mCityFragment.setCities(null);
        } else {
            mCityFragment.setProductId(mPoiSelectorParam.productid);
            mCityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> cities = mPoiSelectorParam.getCities();
            if (!CollectionUtil.isEmpty(cities)) {
                mCityFragment.setCities(cities);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The replace is skipped once the fragment manager is destroyed. commitAllowingStateLoss
        // lets it run even after state was saved, where commit() would throw.
        if (fragmentManager.isDestroyed() || mCityFragment == null) {
            return;
        }
        fragmentManager.beginTransaction().replace(R.id.poi_select_city_list, mCityFragment)
                .commitAllowingStateLoss();
    }

    public void hideCityContent() {
        mCityLayout.setVisibility(View.GONE);
        mBottomAddressListContainer.setVisible(true);
    }

    @Override
    public void updateContentView(boolean isRec, RpcRecSug sug, String lang) {
        mBottomAddressListContainer.updateAddressContentView(isRec, sug, lang);
    }

    /**
     * For addressType 4 or 3 the home/company row is always hidden, whatever isShow is; the
     * common-address row then follows isShow.
     */
    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        if (mPoiSelectorParam.addressType == 4 || mPoiSelectorParam.addressType == 3) {
            mBottomAddressListContainer.rvHeaderLayout.setHomeAndCompanyViewShow(false);
        }
        mBottomAddressListContainer.rvHeaderLayout.setCommonAddressViewShow(isShow);
    }

    @Override
    public void setSugTips(TipsInfo tipsInfo) {
        mBottomAddressListContainer.rvHeaderLayout.setAddressSugTips(tipsInfo);
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi poi) {
        mBottomAddressListContainer.updateHomeAddress(poi);
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi poi) {
        mBottomAddressListContainer.updateCompanyAddress(poi);
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> commonAddress) {
        mBottomAddressListContainer.updateCommonAddress(commonAddress);
    }

    @Override
    public void showErrorView(boolean isLocalError, String info) {
        mBottomAddressListContainer.showAddressErrorView(isLocalError, info);
    }

    @Override
    public void showNoSearchView(String errorInfo) {
        // Results or progress can arrive while the city list is open, so it is hidden first to
        // make them visible.
        hideCityContent();
        mBottomAddressListContainer.showNoSearchAddressView(errorInfo);
    }

    @Override
    public void showProgressView() {
        hideCityContent();
        mBottomAddressListContainer.showAddressProgressView();
    }

    @Override
    public void setSearchOpoeartionStatus(int isClose) {

    }

    /**
     * Ends the screen with the chosen address. It records the address for exit tracking, uploads
     * it through the presenter, then returns RESULT_OK with type, address and mIsRecRequest. This
     * class uses type 1 for a picked address and 60 for the my-location entry. Only
     * onAddressSelected sets mIsRecRequest; other callers send whatever value it last held, which
     * is false if it was never set.
     */
    @Override
    public void setResultBack(int type, RpcPoi address) {
        PoiBaseLog.i(TAG, "setResultBack type=" + type + " address=" + address);
        destinationAddress = address;
        mAddressPresenter.uploadPoi(mPoiSelectorParam, address);
        Intent intent = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = type;
        addressResult.address = address;
        addressResult.isRec = mIsRecRequest;
        intent.putExtra("ExtraAddressResult", addressResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updatePoweredByLogo(String poweredbyLogo) {
        mBottomAddressListContainer.updatePoweredByLogo(poweredbyLogo);
    }

    @Override
    public void addWrongReportView(boolean isWrongReportEnable, String reportInfoUrl) {
        mBottomAddressListContainer.addWrongReportView(isWrongReportEnable, reportInfoUrl);
    }

    @Override
    public void addMapSelectEntrance(boolean isDispalyDestinationMapEntranceV6) {
        mBottomAddressListContainer.addMapSelectEntrance(isDispalyDestinationMapEntranceV6);
    }

    @Override
    public void setTipsLayoutViewShow(boolean isShow) {
        mBottomAddressListContainer.rvHeaderLayout.setTipsLayoutViewShow(isShow);
    }

    /**
     * Filled from confirm-page results in onActivityResult.
     */
    private RpcPoi originAddress;
    private String op;

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // The first argument is true on a fresh start and false when restoring from saved state.
        mBottomAddressListContainer.loadData(savedInstanceState == null, mPoiSelectorParam.query, false);
        // The caller's initial query is used once: it is cleared so any later call starts without
        // it.
        mPoiSelectorParam.query = null;
    }

    /**
     * Whether the last direct pick came from the recommendation list; copied into
     * AddressResult.isRec.
     */
    private boolean mIsRecRequest;
    /**
     * Handles every user choice from the bottom list, either by returning a result or by opening a
     * confirm page whose answer arrives in onActivityResult.
     */
    private OnAddressSelectedListener mOnAddressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(RpcPoi poi, boolean isRec) {
            if (poi == null) {
                return;
            }

            // The minibus caller always goes to its own confirm pages, on a clone with local
            // broadcast turned off.
            if ("minibus".equals(mPoiSelectorParam.callerId)) {
                PoiSelectParam poiSelectParam = mPoiSelectorParam.clone();
                poiSelectParam.isSendLocalBroadcast = false;
                // With addressType 1 the pick becomes the start, and the departure confirm opens
                // with request 11137; with 2 it becomes the end, using 11138. Other types open
                // nothing but still return, so no result is set. The operation string is
                // sug_map_choose_t for a search pick and rec_map_choose_t for a recommendation.
                if (1 == mPoiSelectorParam.addressType) {
                    poiSelectParam.startPoiAddressPair = new PoiSelectPointPair(poi);
                    PoiBaseBamaiLog.i(TAG, "enter minibus departure confirm page");
                    DidiAddressApiFactory.createDidiAddress(getApplicationContext()).selectMiniBusDepartureConfirm(PoiSelectActivity.this, poiSelectParam,
                            11137, !isRec ? "sug_map_choose_t" : "rec_map_choose_t");

                } else if (2 == mPoiSelectorParam.addressType) {
                    poiSelectParam.endPoiAddressPair = new PoiSelectPointPair(poi);
                    PoiBaseBamaiLog.i(TAG, "enter minibus destination confirm page");
                    DidiAddressApiFactory.createDidiAddress(getApplicationContext()).selectMiniBusDestinationConfirm(PoiSelectActivity.this, poiSelectParam,
                            11138, !isRec ? "sug_map_choose_t" : "rec_map_choose_t");
                }
                return;
            }

            RpcPoiExtendInfo extendinfo = poi.extend_info;
            // Only enableEnterConfirmDropOffPage == 1 counts, and only while POI tags are shown.
            // Such a pick goes to the destination confirm page (request 11135) instead of
            // returning directly.
            boolean enableEnterDestinationConfirm = (extendinfo != null && extendinfo.enableEnterConfirmDropOffPage == 1);
            if (enableEnterDestinationConfirm && !mPoiSelectorParam.hidePoiTag) {
                // 跳到目的地确认页
                enterDestinationfirmPage(poi, !isRec ? "sug_map_choose_t" : "rec_map_choose_t", "n");
                return;
            }
            mIsRecRequest = isRec;
            setResultBack(1, poi);
        }

        @Override
        public void onAddCommonAddress() {
            // Re-requests common addresses so the list picks up the one the user just added.
            if (mAddressPresenter != null && mPoiSelectorParam != null) {
                mAddressPresenter.requestCommonAddress(mPoiSelectorParam);
            }
        }

        @Override
        public void onAddMyLocation(RpcPoi poi) {
            // For home or company entry, the current location is saved through the presenter and
            // the screen stays open. Otherwise the location is returned as type 60.
            if (mPoiSelectorParam.isAddressTypeHomeOrCompany()) {
                mAddressPresenter.setMyLocationToHomeAndCompany(mPoiSelectorParam);
            } else {
                setResultBack(60, poi);
            }
        }

        @Override
        public void onMapSelectEntranceClick(String value) {
            // Works on a clone with the search callback removed, so the map page does not report
            // its own typing to the caller.
            PoiSelectParam poiSelectParam = mPoiSelectorParam.clone();
            poiSelectParam.searchTextCallback = null;
            // For home or company, the map page hides home/company, common addresses, all tips and
            // both map entrances, and uses a home hint for type 3 and a company hint otherwise.
            if (poiSelectParam.isAddressTypeHomeOrCompany()) {
                poiSelectParam.hideHomeCompany = true;
                poiSelectParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                poiSelectParam.hideAllTips = true;

                poiSelectParam.isDispalyDestinationMapEntranceV6 = false;
                poiSelectParam.isDisplayDepartureMapEntranceV8 = false;

                if (poiSelectParam.addressType == 3) {
                    poiSelectParam.mapSelectHint = getResources().getString(R.string.base_one_address_input_home);
                } else {
                    poiSelectParam.mapSelectHint = getResources().getString(R.string.base_one_address_input_company);
                }
            }

            //获得搜搜页面当前所在城市
            RpcCity curOPCity = mHeaderView.getCurrentFocusCityAddressItem().rpcCity;
            // If the header's focused city differs from the start point's city, the start is moved
            // to a POI built from that city's base info. For example, a start in city A with city
            // B chosen in the header opens the map in B. Otherwise, when an end pair exists and
            // the focused item holds a POI, that POI becomes the end.
            if (curOPCity != null && mPoiSelectorParam.isStartPoiAddressPairNotEmpty()
                    && !PoiSelectUtils.isSameCity(curOPCity, poiSelectParam.startPoiAddressPair.rpcCity)) {
                //在其他城市
                RpcPoi mapinfoCity = new RpcPoi(PoiSelectUtils.getBaseInfoFromCity(curOPCity, PoiSelectActivity.this));
                poiSelectParam.startPoiAddressPair.rpcPoi = mapinfoCity;
                poiSelectParam.startPoiAddressPair.rpcCity = curOPCity;
            } else if (curOPCity != null && mPoiSelectorParam.isEndPoiAddressPairNotEmpty()
                    && mHeaderView.getCurrentFocusCityAddressItem().rpcPoi != null) {
                poiSelectParam.endPoiAddressPair.rpcPoi = mHeaderView.getCurrentFocusCityAddressItem().rpcPoi;
                poiSelectParam.endPoiAddressPair.rpcCity = curOPCity;
            }

            // Request codes by type: 3 uses 11141 and 4 uses 11142 (both saved as common
            // addresses), 2 uses 11135, and 1 opens the departure confirm with 11136. Any other
            // type opens nothing.
            if (poiSelectParam.addressType == 3) {
                enterDestinationfirmPage(poiSelectParam, value, "o", 11141);
            } else if (poiSelectParam.addressType == 4) {
                enterDestinationfirmPage(poiSelectParam, value, "o", 11142);
            } else if (poiSelectParam.addressType == 2) {
                enterDestinationfirmPage(poiSelectParam, value, "o", 11135);
            } else if (poiSelectParam.addressType == 1) {
                enterDepartureConfirmPage(poiSelectParam, value);
            }
        }

        @Override
        public void onTipViewClick(PoiSelectParam<?, ?> param) {

        }
    };

    /**
     * Actions offered by the empty-result view.
     */
    EmptyView.OnEmptyAddressListener<Object> mOnEmptyAddressListener = new EmptyView.OnEmptyAddressListener<Object>() {
        @Override
        public void onSelect(Object address) {
            // The cast is unchecked; an argument that is not an RpcPoi throws ClassCastException.
            setResultBack(1, (RpcPoi) address);
        }

        @Override
        public void onAddOneReport() {
            // Starts an add-new report with no POI attached.
            SugReportPoiWrapper.startReport(PoiSelectActivity.this, mPoiSelectorParam,
                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
        }

        @Override
        public void onMapSelect() {
            // Reuses the map-select entrance with a fixed operation string for this tab.
            mOnAddressSelectedListener.onMapSelectEntranceClick("top_tab_map_choose_t");
        }
    };

    /**
     * Dispatches by request code. Only the home/company (10, 11) and minibus branches check
     * RESULT_OK. The confirm-page branches only check that the returned extra is an RpcPoi.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 11 turn the returned address into a common POI, relabel it as home or
        // company, and refresh that header entry.
        if (data != null && RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(result.address);
                if (poi != null) {
                    poi.name = getString(R.string.poi_one_address_company);
                }
                updateCompanyAddress(poi);
            } else if (10 == requestCode) {
                RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(result.address);
                if (poi != null) {
                    poi.name = getString(R.string.poi_one_address_home);
                }
                updateHomeAddress(poi);
            }
        }

        // setResultBack already calls finish(); the extra super.finish() and
        // overridePendingTransition then set the bottom slide-out used for map-select exits.
        if (data != null && 11135 == requestCode) {
            if (data.getSerializableExtra("poi_destination_confirm_map_select_address") instanceof RpcPoi) {
                RpcPoi destinationAddress = (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
                originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
                op = data.getStringExtra("ExtraOperation");
                setResultBack(1, destinationAddress);
                super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
            }
        }
        if (data != null && 11136 == requestCode) {
            if (data.getSerializableExtra("poi_departure_confirm_map_select_address") instanceof RpcPoi) {
                RpcPoi departureAddress = (RpcPoi) data.getSerializableExtra("poi_departure_confirm_map_select_address");
                originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
                op = data.getStringExtra("ExtraOperation");
                setResultBack(1, departureAddress);
                super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
            }
        }
        // Home (11141) and company (11142) picks are saved as common addresses through the
        // presenter, and this screen stays open.
        if (data != null && 11141 == requestCode) {
            if (data.getSerializableExtra("poi_destination_confirm_map_select_address") instanceof RpcPoi) {
                RpcPoi destinationHomeAddress = (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
                originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
                op = data.getStringExtra("ExtraOperation");
                if (destinationHomeAddress != null) {
                    mAddressPresenter.setCommonAddress(mPoiSelectorParam, destinationHomeAddress);
                }
            }
        }
        if (data != null && 11142 == requestCode) {
            if (data.getSerializableExtra("poi_destination_confirm_map_select_address") instanceof RpcPoi) {
                RpcPoi destinationCompany = (RpcPoi) data.getSerializableExtra("poi_destination_confirm_map_select_address");
                originAddress = (RpcPoi) data.getSerializableExtra("ExtraUniverseAddress");
                op = data.getStringExtra("ExtraOperation");
                if (destinationCompany != null) {
                    mAddressPresenter.setCommonAddress(mPoiSelectorParam, destinationCompany);
                }
            }
        }

        // Minibus confirm pages return a full AddressResult, which is forwarded as-is; the screen
        // closes even when that result is null.
        if (data != null && RESULT_OK == resultCode && "minibus".equals(mPoiSelectorParam.callerId)) {
            if (11137 == requestCode || 11138 == requestCode) {
                AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
                setMiniBusResult(result);
                super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
            }
        }
    }

    /**
     * Copies address, cardInfo and stationInfo into a fresh AddressResult; type and isRec stay at
     * their defaults. A null result sets nothing.
     */
    private void setMiniBusResult(AddressResult result) {
        if (result != null) {
            Intent intent = new Intent();
            AddressResult addressResult = new AddressResult();
            addressResult.address = result.address;
            addressResult.cardInfo = result.cardInfo;
            addressResult.stationInfo = result.stationInfo;
            intent.putExtra("ExtraAddressResult", addressResult);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens the destination confirm page with a prepared param and the caller's request code.
     */
    private void enterDestinationfirmPage(PoiSelectParam param, String value, String type, int requestCode) {
        PoiBaseBamaiLog.i(TAG, "enterPoiConfirmPage--- operation==" + value);
        DidiAddressApiFactory.createDidiAddress(getApplicationContext()).selectDestinationPoi(this, param, requestCode, value, type);
    }

    // 进入终点确认页
    private void enterDestinationfirmPage(RpcPoi recSugPoi, String value, String type) {
        // Logs "null" when the POI or its base info is empty.
        PoiBaseBamaiLog.i(TAG, "enterPoiConfirmPage ==" + (recSugPoi == null || !recSugPoi.isBaseInforNotEmpty() ? "null" : recSugPoi));

        // The clone drops the search callback and makes the chosen POI the end point; the answer
        // always returns under request 11135.
        PoiSelectParam poiSelectParam = mPoiSelectorParam.clone();
        poiSelectParam.searchTextCallback = null;
        poiSelectParam.endPoiAddressPair = new PoiSelectPointPair(recSugPoi);
        poiSelectParam.searchTargetAddress = null; // 去掉周边查询
        DidiAddressApiFactory.createDidiAddress(getApplicationContext()).selectDestinationPoi(this, poiSelectParam, 11135, value, type);
    }

    /**
     * Opens the departure confirm page under request 11136. It changes the param passed in, which
     * callers here supply as a clone.
     */
    private void enterDepartureConfirmPage(PoiSelectParam param, String op) {
        PoiBaseBamaiLog.i(TAG, "enterDepartureConfirmPage--- operation==" + op);
        param.isSendLocalBroadcast = true;
        param.firstIntoNotReverse = true;
        // If the page cannot open, the AddressException is only printed and the screen stays as it
        // was.
        try {
            DidiAddressApiFactory.createDidiAddress(getApplicationContext()).selectDepartureConfirm(this, param, 11136);
        } catch (AddressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every finish() through this class ends with the theme's exit animation or the right-slide
     * default. Paths that call super.finish() directly set their own.
     */
    @Override
    public void finish() {
        super.finish();
        if (mTheme != null) {
            overridePendingTransition(0, mTheme.exitPageAnim);
        } else {
            overridePendingTransition(0, R.anim.poi_one_address_right_out);
        }
    }

    /**
     * Keeps the voice assistant's lifecycle in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vioceAssistantController != null) {
            vioceAssistantController.assistantResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vioceAssistantController != null) {
            vioceAssistantController.assistantPause();
        }
    }

    /**
     * Undoes onCreate: it exits the scene, reports the exit, clears the injector entry keyed by
     * this hashCode and unregisters all three receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SceneManager.exitServiceScene(scene);
        trackExitPage();
        DidiAddressCustomInjector.getInstance().clear(this.hashCode());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCompanyAndHomeBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishSugBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(recLeftDragBroadcastReceiver);
        if (vioceAssistantController != null) {
            vioceAssistantController.assistantDestory();
        }
    }

    /**
     * Reports the start point, if set, and the last returned address, which is null when the user
     * left without picking.
     */
    private void trackExitPage() {
        if (mPoiSelectorParam == null) {
            return;
        }
        RpcPoi startPoi = mPoiSelectorParam.isStartPoiAddressPairNotEmpty() ? mPoiSelectorParam.startPoiAddressPair.rpcPoi : null;
        RpcPoi destinationPoi = destinationAddress;
        PoiSelectorAddressTrack.trackRecSugPageExit(mPoiSelectorParam, startPoi, destinationPoi);
    }

    /**
     * Uses the theme's background colour when a theme was passed, otherwise the default resource
     * colour.
     */
    private void setContentViewBg() {
        if (mTheme != null) {
            getContentLayout().setBackgroundColor(mTheme.defaultBackgroundColor);
        } else {
            getContentLayout().setBackgroundColor(getResources().getColor(R.color.poi_select_content_view_bg_color));
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default back handling closes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Lets another screen refresh the home or company entry while this one is open.
     */
    private final BroadcastReceiver updateCompanyAndHomeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_update_company_address".equals(intent.getAction())) {
                try {
                    RpcCommonPoi poi = (RpcCommonPoi) intent.getSerializableExtra("address");
                    // Type 1 refreshes home and 2 refreshes company. A missing type defaults to -1
                    // and is ignored.
                    int type = intent.getIntExtra("type", -1);
                    if (type == 1) {
                        updateHomeAddress(poi);
                    } else if (type == 2) {
                        updateCompanyAddress(poi);
                    }
                } catch (Exception e) {
                    // Also catches a ClassCastException if the address extra is not an
                    // RpcCommonPoi.
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Closes the voice assistant view when the recommendation list is dragged left.
     */
    private final BroadcastReceiver recLeftDragBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_rec_left_drag_action".equals(intent.getAction())) {
                try {
                    if (vioceAssistantController != null) {
                        vioceAssistantController.quitAssistantView();
                    }
                } catch (Exception e) {
                    PoiBaseLog.i(TAG, "recLeftDragBroadcastReceiver e " + (e != null ? e.getMessage() : ""));
                }
            }
        }
    };

    /**
     * Lets another screen close this one.
     */
    private final BroadcastReceiver finishSugBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                try {
                    // super.finish() bypasses this class's exit animation.
                    PoiSelectActivity.super.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void poiDelete(RpcPoi poi) {
        mBottomAddressListContainer.poiDelete(poi);
    }

    @Override
    public void setSugTipsBar(TipsBarInfo tipsBar, String endTypeTab, String departureTypeTab) {
        // With hideAllTips set, the tips bar's right button is removed before display. This
        // changes the passed object itself.
        if (mPoiSelectorParam.hideAllTips && tipsBar != null) {
            tipsBar.right_button = null;
        }
        mBottomAddressListContainer.setSugTipsBar(tipsBar, endTypeTab, departureTypeTab);
    }

    @Override
    public void setChannelLayout(boolean isShow, RpcPoi active_info) {
        mBottomAddressListContainer.rvHeaderLayout.setChannelLayout(isShow, active_info);
    }

    @Override
    public void setSearchRecordView(Boolean isShowSearchRecord) {
        if (mPoiSelectorParam != null) {
            // Types 1, 3 and 4 never show search records. Other types show them only when both the
            // argument and this screen's flag are true.
            switch (mPoiSelectorParam.addressType) {
                case 1:
                case 3:
                case 4:
                    break;
                default:
                    mBottomAddressListContainer.rvHeaderLayout.setSearchRecordView(isShowSearchRecord && this.isShowSearchRecord);
            }
        }
    }

    @Override
    public void setBackupAddressSwitch(boolean value) {
        mTopBackupServerLayout.setBackupServerSwitch(value);
    }

    /**
     * Shows or hides the backup-server bar and re-installs its click listener on every call.
     */
    @Override
    public void showBackupServerLayout(boolean isShow, boolean isSwitchOn) {
        if (isShow) {
            mTopBackupServerLayout.setVisibility(View.VISIBLE);
            mTopBackupServerLayout.setBackupServerSwitch(isSwitchOn);
        } else {
            mTopBackupServerLayout.setVisibility(View.GONE);
        }
        mTopBackupServerLayout.setBackupServiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch off needs confirmation in a non-cancelable dialog; only the
                // positive button flips it and syncs with false.
                if (mTopBackupServerLayout.isSwitchOn()) {
                    Context context = PoiSelectActivity.this;
                    new AlertDialogFragment.Builder(PoiSelectActivity.this)
                            .setTitle(context.getString(R.string.sync_dialog_title_msg))
                            .setMessage(context.getString(R.string.sync_dialog_content_msg))
                            .setNegativeButton(context.getString(R.string.sync_dialog_cancel_msg), new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View clickView) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.sync_dialog_ok_msg, new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View clickView) {
                                    dialog.dismiss();
                                    mTopBackupServerLayout.setBackupServerSwitch(false);
                                    mAddressPresenter.syncCommonAddress(mPoiSelectorParam, false);
                                }
                            }).setCancelable(false)
                            .create()
                            .show(getSupportFragmentManager(), "sync_dialog_close_tag");
                } else {
                    // Turning it on takes effect immediately and syncs with true.
                    mTopBackupServerLayout.setBackupServerSwitch(true);
                    mAddressPresenter.syncCommonAddress(mPoiSelectorParam, true);
                }
            }
        });
    }

    @Override
    public boolean isSwitchOn() {
        return mTopBackupServerLayout.isSwitchOn();
    }

    /**
     * The toolbar shows only for home or company entry, titled by type: 3 gets the home title and
     * any other type gets the company title.
     */
    private void initTitleBar() {
        setToolbarLineVisibility(View.GONE);
        if (mPoiSelectorParam != null && mPoiSelectorParam.isAddressTypeHomeOrCompany()) {
            String title = getString(mPoiSelectorParam.addressType == 3 ? R.string.base_one_address_input_home : R.string.base_one_address_input_company);
            setTitle(title);
            setToolbarVisibility(View.VISIBLE);
            setTitleLayoutGravity(Gravity.START);
        } else {
            setToolbarVisibility(View.GONE);
        }
    }

    /**
     * Tracks the toolbar back click and marks the result as cancelled after the base handling.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        PoiSelectorAddressTrack.trackRecSugBackClick(mPoiSelectorParam);
        setResult(RESULT_CANCELED);
    }
}
