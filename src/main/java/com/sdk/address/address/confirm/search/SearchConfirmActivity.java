/*
 * Runs a destination-confirm screen: a map managed by MapPageController, with a sliding list panel
 * (DestinationConfirmFragment) laid over it. onCreate reads PoiSelectParam from the intent, or
 * cancels and finishes if it is absent, then builds the views and requests the map asynchronously.
 * onMapReady creates the controller and starts location tracking. List callbacks close the panel
 * and pass the picked POI or new query to the controller. The controller reports the final choice
 * back through setAddress, and setResultBack returns it with RESULT_OK. The panel's visibility,
 * together with isDestinationConfirmLayoutHiding, decides what the back key does.
 */
package com.sdk.address.address.confirm.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.confirm.search.card.DefaultSearchCardStyle;
import com.sdk.address.address.confirm.search.card.HomeCompanySearchCardStyle;
import com.sdk.address.address.confirm.search.page.MapPageController;
import com.sdk.address.address.confirm.search.page.MapSearchListPage;
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair;
import com.sdk.address.address.confirm.search.util.SearchCommonUtil;
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack;
import com.sdk.address.address.confirm.search.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout;
import com.sdk.address.address.confirm.search.widget.SearchConfirmHeaderView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.Constent;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * Implements ISearchView because onMapReady passes this activity to MapPageController, which calls
 * back into refreshHeader, setAddress, isHomeAndCompanyConfirmMode and isHasDestroyed.
 */
public class SearchConfirmActivity extends BaseActivity implements OnMapReadyCallBack, View.OnClickListener, ISearchView {

    private MapView mMapView;
    /**
     * Stays null until onMapReady delivers a non-null map.
     */
    private Map mMap;

    private FrameLayout mDestinationConfirmLayout = null;
    /**
     * Created in initView and attached inside mDestinationConfirmLayout; show and hide animate
     * that container, not the fragment itself.
     */
    private DestinationConfirmFragment mDestinationConfirmFragment = null;

    private SearchConfirmHeaderView mHeaderView;
    private SearchBottomLayout mBottomConfirmCard;
    /**
     * Same object as the header's end search item, cached in initView so the list callbacks can
     * update the city and text directly.
     */
    private DestinationConfirmCityAndAddressItem mDestinationConfirmCityAndAddressItem;

    /**
     * Entered in onCreate and exited in onDestroy.
     */
    private Scene scene;

    /**
     * When true, enterStartListSelectPage resets the item's display name before opening the list;
     * it is cleared there on every call.
     */
    private boolean isAddressReversing = false;
    /**
     * True from the start to the end of the slide-out animation, while the layout is still
     * VISIBLE, so onBackPressed does not try to close the panel a second time.
     */
    private boolean isDestinationConfirmLayoutHiding = false;

    /**
     * Null until onMapReady; the address and tip callbacks return early while it is null.
     */
    private MapPageController mMapPageController = null;

    /**
     * Read from the "map_choose_type_param" extra; the value "home_company_map_choose_t" switches
     * on home/company confirm mode.
     */
    private String entranceType;

    /**
     * Start time in milliseconds; onDestroy subtracts it from the current time to report how long
     * the page was open.
     */
    private long enterThisPageTime = 0L;
    /**
     * Computed once in onCreate from entranceType and the param, then handed to the fragment in
     * its arguments.
     */
    private String firstEnterOperation;

    /**
     * Shared request parameters; onTipViewClick replaces the whole object, while the fragment and
     * controller receive clones.
     */
    private PoiSelectParam mPoiSelectParam;

    @Override
    public void onMapReady(Map map) {
        // A null map leaves mMap and the controller unset, so later lifecycle calls skip them.
        if (null == map) {
            return;
        }
        mMap = map;
        // Tilt and rotation are both disabled, so the map stays flat and north-up.
        mMap.getUiSettings().setTiltEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // Logo and scale view are moved to the inherited logoLeft offset only when the inherited
        // display flag is set.
        if (isDisplayLogo()) {
            mMap.getUiSettings().setScaleAndLogoMode(4);
            mMap.getUiSettings().setLogoLeft(logoLeft);
            mMap.getUiSettings().setScaleViewLeft(logoLeft);
        }
        // The controller gets a clone, so its edits to the param do not reach the activity's copy.
        mMapPageController = new MapPageController(mPoiSelectParam.clone(), mMap, getContentLayout(), this);

        // Controller init waits for the surface-change callback instead of running here, and runs
        // again whenever that callback fires.
        mMap.setSurfaceChangeListener(() -> {
            mMapPageController.init(entranceType);
        });

        // Location updates reach this object through handleLocationChanged.
        myLocation = new MyLocation(this, mMap, mLocationListener);
        myLocation.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Dark status bar icons on a white bar, matching the light header.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);
        setContentView(R.layout.activity_search_confirm);
        // The base toolbar is hidden because the header view supplies its own back and cancel
        // buttons.
        setToolbarVisibility(View.GONE);

        final Intent intent = getIntent();
        if (null != intent) {
            mPoiSelectParam = (PoiSelectParam) intent.getSerializableExtra(
                    "ExtraAddressParam");
        }


        // Without a param nothing can be built, so the page cancels and returns before any view or
        // scene setup.
        if (mPoiSelectParam == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // These overrides are applied before the fragment (initView) and the controller
        // (onMapReady) take their clones, so both see destination type 2 and no common-address,
        // location or share entries.
        mPoiSelectParam.addressType = 2;
        mPoiSelectParam.isShowCommonAddress = false;
        mPoiSelectParam.isShowLocation = false;
        mPoiSelectParam.isShowSharePoi = false;

        PoiBaseLog.i("SearchConfirmActivity", "onCreate-initialAddressPoi--（startPoiAddressPair == null）="
                + (mPoiSelectParam.startPoiAddressPair == null) + "--" + (mPoiSelectParam.endPoiAddressPair == null));

        PoiBaseLog.i("SearchConfirmActivity", "SearchConfirmActivity onCreate mPoiSelectorParam: " + mPoiSelectParam);

        scene = new Scene("map", "destination_confirm_page");
        SceneManager.enterServiceScene(scene);

        // Must be read before getOperation and initView, which both use entranceType.
        entranceType = (String) intent.getSerializableExtra("map_choose_type_param");

        firstEnterOperation = SearchCommonUtil.getOperation(entranceType, mPoiSelectParam);

        initView(savedInstanceState);

        // Called after initView because mMapView is assigned there; onMapReady fires later.
        mMapView.getMapAsync(this);
        enterThisPageTime = System.currentTimeMillis();

        // Page-enter tracking; the matching exit event is sent from onDestroy.
        SearchConfirmTrack.Companion.track_map_wyc_select_dropoff_map_page_en(mPoiSelectParam);
    }

    private void initView(Bundle savedInstanceState) {

        mMapView = findViewById(R.id.search_confirm_map_view);
        // The vendor must be set before the MapView's own onCreate.
        mMapView.init(MapVendor.DIDI);
        mMapView.onCreate(savedInstanceState);

        mHeaderView = (SearchConfirmHeaderView) findViewById(R.id.search_confirm_header_view);
        mHeaderView.initialHeaderView(mPoiSelectParam, entranceType);
        mHeaderView.setLeftMarkIconVisible(mPoiSelectParam.isShowSearchLeftMarkIcon);
        mHeaderView.setPoiSelectHeaderViewListener(mOnPoiSelectHeaderViewListener);
        // The end item's current city decides the panel mode: with a city the address list opens,
        // without one the city list opens.
        mHeaderView.setOnEndOnlyHeaderViewListener(new SearchConfirmHeaderView.OnEndOnlyHeaderViewListener() {
            @Override
            public void OnChangeSearchAddressMode() {
                if (mHeaderView.getEndPoiSearchItem() != null && mHeaderView.getEndPoiSearchItem().getCurrentRpcCity() != null) {
                    enterStartListSelectPage(true);
                } else {
                    enterStartListSelectPage(false);
                }
            }
        });
        mDestinationConfirmCityAndAddressItem = mHeaderView.getEndPoiSearchItem();

        findViewById(R.id.search_cancel_button).setOnClickListener(this);
        findViewById(R.id.search_back_button).setOnClickListener(this);

        mBottomConfirmCard = findViewById(R.id.search_bottom_confirm_layout);
        // The bottom card style depends on entranceType: the home/company style for home/company
        // mode, the default style otherwise.
        if(isHomeAndCompanyConfirmMode()){
            mBottomConfirmCard.setSearchCardStyle(new HomeCompanySearchCardStyle());
        }else{
            mBottomConfirmCard.setSearchCardStyle(new DefaultSearchCardStyle());
        }

        //初始化目的地确认回填页面
        initDestinationConfirmFragment();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the whole suggestion flow with RESULT_CANCELED; back only steps within the
        // map states.
        if (v.getId() == R.id.search_cancel_button) {
            setResult(RESULT_CANCELED);
            finishAllSugActivity();
        } else if (v.getId() == R.id.search_back_button) {
            handleBackInMapState();
        }
    }

    private void handleBackInMapState() {
        // If the controller handles the back step, the page stays open and the header city and
        // query text are restored from mPoiSelectParam. Otherwise, including before the map is
        // ready, the page finishes as canceled.
        if (null != mMapPageController && mMapPageController.backSearchList()) {
            mDestinationConfirmCityAndAddressItem.setRpcCity(PoiSelectUtils.getRpcCityFromBaseInfor(mPoiSelectParam.searchTargetAddress));
            mHeaderView.getEndPoiSearchItem().setAddressViewEditText(mPoiSelectParam.query);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 初始化目的地确认回填页面
     */
    private void initDestinationConfirmFragment() {

        //初始化站点确认回填页面相关视图控件
        int search_address_list_view_divder_id = R.id.search_address_list_view;
        // The same container id is used for the fragment transaction below, so showing or hiding
        // this FrameLayout shows or hides the fragment.
        mDestinationConfirmLayout = (FrameLayout) findViewById(search_address_list_view_divder_id);

        mDestinationConfirmFragment = new DestinationConfirmFragment();
        Bundle bundle = new Bundle();
        // A clone is tagged with the "select_dropoff_map" page id, so the activity's own param
        // keeps its original entrancePageId.
        PoiSelectParam selectPoiParams = mPoiSelectParam.clone();
        selectPoiParams.entrancePageId = "select_dropoff_map";
        bundle.putSerializable("mPoiSelectParam",
                selectPoiParams);
        bundle.putString("mFirstEnterOperationParam",
                firstEnterOperation);
        mDestinationConfirmFragment.setArguments(bundle);
        mDestinationConfirmFragment.setOnAddressSelectedListener(mOnAddressSelectedListener);
        mDestinationConfirmFragment.setOnDestinationConfirmFragmentListener(mOnDestinationConfirmFragmentListener);
        // commitAllowingStateLoss lets the add go through even if the instance state was already
        // saved.
        getSupportFragmentManager().beginTransaction().add(search_address_list_view_divder_id, mDestinationConfirmFragment,
                "mDestinationConfirmFragment").commitAllowingStateLoss();
    }


    /**
     * 显示目的地确认回填页面
     */
    private void showDestinationConfirmFragment(int pageMode) {

        // No-op until the fragment is attached, for example when checkPoiCityInfoValid fires very
        // early.
        if ((mDestinationConfirmFragment == null || !mDestinationConfirmFragment.isAdded())) {
            return;
        }
        // While the controller shows a MapSearchListPage, the current query is passed along so the
        // list reopens with it; otherwise only the city and point pair are passed.
        if (null != mMapPageController && mMapPageController.getCurrentPage() instanceof MapSearchListPage) {

            ((DestinationConfirmFragment) mDestinationConfirmFragment)
                    .setConfirmCityAndAddressItemWithQuery(
                            mDestinationConfirmCityAndAddressItem.getCurrentRpcCity(),
                            mDestinationConfirmCityAndAddressItem.getPoiSelectPointPairValue(), this.mPoiSelectParam.query);
        } else {
            ((DestinationConfirmFragment) mDestinationConfirmFragment)
                    .setConfirmCityAndAddressItem(
                            mDestinationConfirmCityAndAddressItem.getCurrentRpcCity(),
                            mDestinationConfirmCityAndAddressItem.getPoiSelectPointPairValue());
        }
        //设置页面显示模式
        ((DestinationConfirmFragment) mDestinationConfirmFragment).setPageMode(pageMode);

        // The container becomes visible first and then slides in from the right.
        Animation anim = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_in);
        mDestinationConfirmLayout.setVisibility(View.VISIBLE);
        mDestinationConfirmLayout.startAnimation(anim);


        // In address mode the voice assistant appears only while the search text is empty; with
        // any typed text it is hidden.
        if (null != mDestinationConfirmFragment && pageMode == Constent.SHOW_ADDRESS_MODE) {

            if (TextUtils.isEmpty(mHeaderView.getEndPoiSearchItem().getSearchAddressEditTextErasable().getText())) {
                ((DestinationConfirmFragment) mDestinationConfirmFragment).showVioceAssistant();
            } else {
                ((DestinationConfirmFragment) mDestinationConfirmFragment).hideVioceAssistant();
            }
        }
    }

    /**
     * 隐藏目的地确认回填页面
     */
    private void hideDestinationConfirmFragment() {

        // The container stays VISIBLE until the slide-out ends, so the flag set in
        // onAnimationStart marks the in-between state.
        final Animation anmi = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_out);
        anmi.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isDestinationConfirmLayoutHiding = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
                isDestinationConfirmLayoutHiding = false;
                mDestinationConfirmLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hiding waits for the animation to end; onAnimationRepeat performs the same
                // reset.
                isDestinationConfirmLayoutHiding = false;
                mDestinationConfirmLayout.setVisibility(View.GONE);
            }
        });
        mDestinationConfirmLayout.startAnimation(anmi);

        //隐藏语音助手按钮
        if (null != mDestinationConfirmFragment) {
            ((DestinationConfirmFragment) mDestinationConfirmFragment).hideVioceAssistant();
        }
    }

    /**
     * 没有获取到城市,让用户重新选择城市
     */
    private void checkPoiCityInfoValid() {
        // A missing city or a cityId below 1 (for example 0) counts as no city. After 50 ms the
        // bottom card is hidden and the city list is opened so the user can pick a city.
        if (mHeaderView.getCurrentCity() == null || mHeaderView.getCurrentCity().cityId < 1) {
            mHeaderView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBottomConfirmCard.setVisibility(View.GONE);

                    showDestinationConfirmFragment(Constent.SHOW_CITY_MODE);
                }
            }, 50);

        }
    }

    @Override
    public void onBackPressed() {
        // A back press during the slide-out goes to handleBackInMapState instead of closing the
        // panel again.
        if (mDestinationConfirmLayout.getVisibility() == View.VISIBLE && !isDestinationConfirmLayoutHiding) { //目的地确认页可见状态则返回地图初始页面
            enterMapPoiSelectPage();
        } else {
            handleBackInMapState();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including after setResultBack, uses the right-out exit animation.
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    /**
     * Clears the reversing state, then opens the panel in city or address mode.
     */
    private void enterStartListSelectPage(boolean isShowAddressMode) {
        if (isAddressReversing) {
            mDestinationConfirmCityAndAddressItem.resetAddressDiaplayName();
        }
        isAddressReversing = false;
        if (!isShowAddressMode) {
            //显示城市列表
            this.showDestinationConfirmFragment(Constent.SHOW_CITY_MODE);
        } else {
            //显示地址列表
            this.showDestinationConfirmFragment(Constent.SHOW_ADDRESS_MODE);
        }
    }

    @Override
    public boolean isHomeAndCompanyConfirmMode(){
        // Compares with TextUtils.equals, so a null entranceType simply gives false.
        return TextUtils.equals(entranceType, "home_company_map_choose_t");
    }

    /**
     * 目的地确认回填页面监听器
     */
    private final DestinationConfirmFragment.OnDestinationConfirmFragmentListener mOnDestinationConfirmFragmentListener =
            new DestinationConfirmFragment.OnDestinationConfirmFragmentListener() {

                @Override
                public void onCancelViewClick() {
                    // Cancel from the panel closes the whole suggestion flow, like the header
                    // cancel button.
                    finishAllSugActivity();
                }

                @Override
                public void onBackViewClick() {
                    // Back from the panel returns to the map by hiding the panel, without
                    // finishing.
                    enterMapPoiSelectPage();
                }

                @Override
                public void onViewCreated() {
                    //没有获取到城市,让用户重新选择城市
                    checkPoiCityInfoValid();
                }
            };


    /**
     * Handles picks made in the list panel; home and company updates come through onActivityResult
     * instead.
     */
    private final OnAddressSelectedListener mOnAddressSelectedListener = new OnAddressSelectedListener() {

        @Override
        public void onAddCommonAddress() {

        }

        @Override
        public void onMapSelectEntranceClick(String searchContent) {
            enterMapPoiSelectPage();
            PoiSelectUtils.log("SearchConfirmActivity", "--initDeparturePin()---onMapEntranceClick()-");
            mDestinationConfirmCityAndAddressItem.getCurrentRpcCity();
            mDestinationConfirmCityAndAddressItem.getRpcPoi();
        }

        @Override
        public void onAddMyLocation(RpcPoi currentPoi) {

        }

        @Override
        public void onAddressSelected(RpcPoi destinationPoi, boolean isRecAddressClicked) {
            // Before onMapReady mMapPageController is null, so the pick is ignored and the list
            // stays up.
            if (null == mMapPageController) {
                return;
            }
            // Closes the panel, drops a marker on the picked POI, then opens its detail page. The
            // operation is "rec_poi" or "sug_poi", the same strings setResultBack checks to choose
            // which POI to return.
            enterMapPoiSelectPage();
            mMapPageController.getSearchMapElementManger().showSelectMarker(true, SearchPoiDataPair.createSearchPoiDataPair(destinationPoi, "second_page_poi_type"));
            mMapPageController.enterSearchPoiPage(mPoiSelectParam, destinationPoi, isRecAddressClicked ? "rec_poi" : "sug_poi", "search_second_page_entrance");
        }

        @Override
        public void onTipViewClick(PoiSelectParam newPoiSelectParam) {
            // Ignored before onMapReady, like a picked address.
            if (null == mMapPageController) {
                return;
            }
            enterMapPoiSelectPage();
            // The new param replaces the shared one before the header is refreshed from it; the
            // controller gets a clone for the search list page.
            mPoiSelectParam = newPoiSelectParam;
            mDestinationConfirmCityAndAddressItem.setRpcCity(PoiSelectUtils.getRpcCityFromBaseInfor(mPoiSelectParam.searchTargetAddress));
            mHeaderView.getEndPoiSearchItem().setAddressViewEditText(newPoiSelectParam.query);

            mMapPageController.enterSearchListPage(mPoiSelectParam.clone());
        }
    };


    /**
     * Only the city/address mode switches and focus are handled; query callbacks are empty.
     */
    private final IHeaderItemListener mOnPoiSelectHeaderViewListener = new IHeaderItemListener() {
        @Override
        public void onQueryCity(int type, String query) {

        }

        @Override
        public void onQueryAddress(int type, PoiSelectParam param, String query) {

        }

        @Override
        public void onShowCityAndHideAddress() {
            enterStartListSelectPage(false);
        }

        @Override
        public void onHideCityAndShowAddress() {
            // The bottom card is hidden before the address list slides in.
            mBottomConfirmCard.setVisibility(View.GONE);
            enterStartListSelectPage(true);
        }

        @Override
        public void onCityEditGetFocus(boolean isGetFocus, EditText editText) {
            // The keyboard is shown only when the field gains focus; losing focus does nothing
            // here.
            if (isGetFocus) {
                PoiSelectUtils.showInputMethodForEditText(SearchConfirmActivity.this, editText);
            }
        }

    };

    /**
     * source is only logged; the result carries the chosen POI, the universe address and the
     * operation.
     */
    public void setResultBack(int source, RpcPoi oneAddressPoi, RpcPoi recPoi, String operation, RpcPoi selectedPOI) {

        PoiBaseLog.i("SearchConfirmActivity", "setResultBack type=" + source + " address=" + selectedPOI);

        Intent intent = new Intent();
        intent.putExtra("poi_destination_confirm_map_select_address", selectedPOI);
        // With operation "rec_poi" the recommended POI is returned; for any other value, for
        // example "sug_poi", oneAddressPoi is returned.
        intent.putExtra("ExtraUniverseAddress", TextUtils.equals(operation, "rec_poi") ? recPoi : oneAddressPoi);
        intent.putExtra("ExtraOperation", operation);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 进入地图选点页面
     */
    public void enterMapPoiSelectPage() {
        // Hides the keyboard for the address item, then slides the panel out.
        PoiSelectUtils.hideInputWindow(this, mDestinationConfirmCityAndAddressItem);
        hideDestinationConfirmFragment();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // mMapView is null when onCreate returned early for a missing param.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // The controller exists only after onMapReady, so pause and resume are forwarded only
        // then.
        if (mMapPageController != null) {
            mMapPageController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }

        if (mMapPageController != null) {
            mMapPageController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SceneManager.exitServiceScene(scene);
        // Dwell time is the current time minus enterThisPageTime, taken in onCreate.
        SearchConfirmTrack.Companion.track_map_wyc_select_dropoff_map_page_ex(mPoiSelectParam, System.currentTimeMillis() - enterThisPageTime);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Cleaned up only if onMapReady created the controller.
        if (mMapPageController != null) {
            mMapPageController.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data && RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            // Request code 11 updates the company address and 10 the home address. Each converts
            // the result, renames it with the matching string, updates the panel if it is
            // attached, and broadcasts with type 2 for company or 1 for home.
            if (11 == requestCode) {
                RpcCommonPoi rpcCommonPoi = AddressConvertUtil.recsugToCommon(result.address);
                if (null != rpcCommonPoi) {
                    rpcCommonPoi.name = getString(R.string.poi_one_address_company);
                }
                if (null != mDestinationConfirmFragment && mDestinationConfirmFragment.isAdded()) {
                    ((DestinationConfirmFragment) mDestinationConfirmFragment).updateCompanyAddress(rpcCommonPoi);
                }
                SearchCommonUtil.sendUpdateCompanyAndHomeBroadcast(this, 2, rpcCommonPoi);
            } else if (10 == requestCode) {
                RpcCommonPoi rpcCommonPoi = AddressConvertUtil.recsugToCommon(result.address);
                if (null != rpcCommonPoi) {
                    rpcCommonPoi.name = getString(R.string.poi_one_address_home);
                }
                if (null != mDestinationConfirmFragment && mDestinationConfirmFragment.isAdded()) {
                    ((DestinationConfirmFragment) mDestinationConfirmFragment).updateHomeAddress(rpcCommonPoi);
                }
                SearchCommonUtil.sendUpdateCompanyAndHomeBroadcast(this, 1, rpcCommonPoi);
            }
        }
    }

    @Override
    protected void handleLocationChanged(DIDILocation location) {
        // Fixes are forwarded only after onMapReady has created myLocation.
        if (null != myLocation) {
            myLocation.onLocationChanged(location);
        }
    }

    @Override
    public void refreshHeader(RpcPoi selectedPoi) {
        // Writes the controller's selected POI into the header's end item, with mode 2.
        mDestinationConfirmCityAndAddressItem.updateReverseRpcPoi(selectedPoi, 2);
    }

    @Override
    public void setAddress(RpcPoi destinationPoi, RpcPoi recPoi, String rec_poi, RpcPoi finalSelectPoi) {
        // The controller's final choice returns through setResultBack with source 1.
        setResultBack(1, destinationPoi, recPoi, rec_poi, finalSelectPoi);
    }

    @Override
    public void loadContentView(Bundle bundle) {

    }


    @Override
    public boolean isDisplayLogo() {
        // Backed by an inherited flag and read in onMapReady to place the logo.
        return isDisplayMapLogo;
    }

    @Override
    public boolean isHasDestroyed() {
        // Lets the controller check whether this activity is destroyed before it touches the UI.
        return isDestroy(this);
    }

}
