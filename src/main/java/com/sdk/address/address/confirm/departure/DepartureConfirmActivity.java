/*
 * Runs a pickup-point confirmation screen: a map with a departure pin, a bottom card, a header,
 * and a list fragment that slides over the map for city or address search. onCreate reads the
 * PoiSelectParam from the intent and builds the views. When the map is ready, a DeparturePin
 * reports to this activity, and the first surface change moves the pin to the start point. The pin
 * callbacks update curDepartureAddress, the bubble, the walking route, and the station, gallery or
 * recommendation cards, then the bottom card through handleReverseResult. Each confirm path ends
 * in setResultBack, which returns an AddressResult and finishes.
 */
package com.sdk.address.address.confirm.departure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.PolygonUtil;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.map.element.card.IMapFlowSceneInfo;
import com.didi.map.element.card.MapFlowCardManger;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.IMapFlowCardDialogListener;
import com.didi.map.element.card.gallery.DepartureLiveGalleryUtil;
import com.didi.map.element.card.gallery.DepartureLiveGalleryView;
import com.didi.map.element.card.gallery.LiveGalleryControlCallback;
import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.draw.MapElementDrawScene;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.map.element.utils.MapFlowOmegaUtils;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubbleRealPicLabelType;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.DimenUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.confirm.departure.card.DepartureConfirmBottomCardView;
import com.sdk.address.address.model.LatlngCotype;
import com.sdk.address.address.model.old.DepartureAddressConverter;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.Constent;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.KtPoiUtilsKt;
import com.sdk.address.util.MapUtil;
import com.sdk.address.util.PoiPageId;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.RealPicUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.TagContentAndColor;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.parkline.ParkLineParam;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对应出发点上车点的搜索页 V6
 */
public class DepartureConfirmActivity extends BaseActivity implements DepartureController.OnDepartureAddressChangedListener {
    private static final String TAG = "DepartureConfirmActivity";

    /**
     * Set false in onCreate and true as the first step of onDestroy; while it is true, addRoute
     * only removes the walking route.
     */
    private boolean isLeave;
    private DepartureConfirmHeaderView mHeaderView;
    /**
     * Read from the intent extra "ExtraAddressParam". onCreate finishes and returns when it is
     * null, so code that runs after setup reads it without a null check.
     */
    protected PoiSelectParam mPoiSelectParam = null;
    private Map mMap;
    /**
     * One of the Constent modes: SHOW_CARD_MODE while the map is shown, SHOW_ADDRESS_MODE or
     * SHOW_CITY_MODE while the list fragment is open. It is passed to the fragment each time the
     * list is shown.
     */
    private int pageMode = Constent.SHOW_CARD_MODE;
    /**
     * True from onDepartureLoading until handleReverseResult receives a non-null address. If the
     * list opens while it is still true, the header's address name is reset and the flag is
     * cleared, since the pin listener is detached at the same time.
     */
    private boolean isAddressReversing = false;
    /**
     * Latest address: seeded in onCreate for an android_default start poi, then replaced by each
     * pin report or by the placeholder from onFetchAddressFailed. The confirm paths, the fence
     * checks, the station-dialog check and the result extras all read it.
     */
    private DepartureAddress curDepartureAddress = null;
    /**
     * Container of the list fragment; its visibility, not a fragment transaction, decides whether
     * the list counts as open.
     */
    private FrameLayout mDepartureConfirmLayout = null;
    /**
     * Bottom card showing the resolved address; its touch is turned off while dragging or
     * resolving and turned back on in handleReverseResult.
     */
    private DepartureConfirmBottomCardView mDepartureBottomCard;
    /**
     * Static, so one value is shared by all instances. onCreate replaces it before
     * initDeparturePin hands it to DeparturePin.init, computing the fourth value as 380 dp
     * converted to pixels.
     */
    private static Padding mDefaultPadding = new Padding(50, 200, 50, 1000);
    /**
     * Created only in the map-ready callback, so every use that can run before the map loads has
     * to check for null.
     */
    private DeparturePin mDeparturePin;
    private DepartureConfirmCityAndAddressItem mDepartureConfirmCityAndAddressItem;
    private DepartureConfirmFragment mDepartureConfirmFragment = null;
    /**
     * Created in the map-ready callback with the page key "pickup_confirm_page". addRoute draws
     * it, removeRoute clears it, and it follows onResume, onPause and onDestroy.
     */
    private WalkRoute mWalkRoute;
    //是否显示场馆信息
    private boolean isSupportStation = true;
    //是否为接机
    private boolean isPickAirport = false;

    /**
     * Generated anew in each onCreate; the station dialog's onGoSug copies it into
     * textSearchSessionID.
     */
    protected String sessionId = "";
    /**
     * Entered through SceneManager in onCreate and exited in onDestroy.
     */
    private Scene scene;
    //获取到用户的当前位置
    private boolean curLocationState = true;
    private MapView mMapView;
    /**
     * Created in onCreate from the map view's map. The parking callback enters it with a
     * ParkLineParam and leaves it when the line is removed.
     */
    private MapElementDrawScene mapElementDrawScene;
    /**
     * Location reset button. Its vertical translation follows the bottom card's scroll offset, and
     * its style shows whether the current point is marked inaccurate.
     */
    private DepartureLocationButton mBtnLocation;
    /**
     * Makes initDepartureLocation run only on the first surface change after the map is ready, not
     * on later ones.
     */
    private boolean isInitDepartureLocation = false;
    /**
     * True only while the list's slide-out animation runs; onBackPressed then treats the list as
     * closed, so the press leaves the page.
     */
    private boolean isDepartureConfirmLayoutHiding = false;
    /**
     * searchId of the address last seen by onDepartureAddressChanged. It is updated after
     * updateDepartureLiveViewCard returns, so that method compares against the previous event's
     * value.
     */
    private String lastSearchId = null;
    /**
     * Set when the live gallery is filled and reset to false whenever a new searchId arrives.
     * Together with lastSearchId it decides whether the gallery is rebuilt or only switched to
     * another picture.
     */
    private boolean liveGalleryShowed = false;

    /**
     * Header callbacks. Only the two city/address toggles act: they open the list in city mode
     * (false) or address mode (true). The focus and query callbacks do nothing here.
     */
    private final IHeaderItemListener mOnPoiSelectHeaderViewListener = new IHeaderItemListener() {
        @Override
        public void onShowCityAndHideAddress() {
            enterStartListSelectPage(false);
        }

        @Override
        public void onHideCityAndShowAddress() {
            enterStartListSelectPage(true);
        }

        @Override
        public void onCityEditGetFocus(boolean getFocus, EditText editView) {
        }
        @Override
        public void onQueryAddress(int addressType, PoiSelectParam poiSelectParam, String searchKey) {
        }

        @Override
        public void onQueryCity(int addressType, String searchKey) {
        }
    };

    /**
     * Receives picks from the list fragment and either returns them straight to the caller or
     * moves the pin onto them.
     */
    private final OnAddressSelectedListener mOnAddressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(RpcPoi address, boolean isRec) {
            // When the back-to-home switch is on and the entrance page is one of the three
            // home-page ids, the pick is returned as a type 1 result with its isRec flag. The page
            // then closes without touching the map.
            if (mPoiSelectParam != null && PoiSelectApollo.isBackToHomePage()
                    && (TextUtils.equals(mPoiSelectParam.entrancePageId, "homepage")
                    || TextUtils.equals(mPoiSelectParam.entrancePageId, "smallmaphomepage")
                    || TextUtils.equals(mPoiSelectParam.entrancePageId, "homepage_v8"))) {
                // setResult - finish
                Intent data = new Intent();
                AddressResult addressResult = new AddressResult();
                addressResult.type = 1;
                addressResult.address = address;
                addressResult.isRec = isRec;

                data.putExtra("ExtraAddressResult", addressResult);
                setResult(Activity.RESULT_OK, data);

                DepartureConfirmActivity.this.finish();
                return;
            }

            // Otherwise the pick is applied only once the pin exists, that is, after the map is
            // ready. The pin operation is tagged rec_poi or sug_poi, the list closes, and the pin
            // moves to the picked point.
            if (mDeparturePin != null) {
                if (isRec) {
                    mDeparturePin.setPinOperation("rec_poi");
                } else {
                    mDeparturePin.setPinOperation("sug_poi");
                }
                mDeparturePin.setSugRecPoi(address);
                // 切换页面
                enterMapPoiSelectPage();
                handleSelectAddress(address);
            }
        }

        @Override
        public void onAddCommonAddress() {

        }

        @Override
        public void onAddMyLocation(RpcPoi addressModel) {

        }

        @Override
        public void onTipViewClick(PoiSelectParam poiSelectParam) {

        }

        @Override
        public void onMapSelectEntranceClick(String addressType) {
            enterMapPoiSelectPage();    //如果用户在这个页面选择了城市，那么可能在这里处理
            PoiSelectUtils.log(TAG, "--initDeparturePin()---onMapEntranceClick()-");
            RpcCity city = mDepartureConfirmCityAndAddressItem.getCurrentRpcCity();
            RpcPoi address = mDepartureConfirmCityAndAddressItem.getRpcPoi(); //中心点
            // The pin moves only for a cross-city choice: a city is chosen, a start pair was
            // passed, and the chosen city differs from the start city. In every other case the
            // page just returns to the map.
            if (city != null && mPoiSelectParam.isStartPoiAddressPairNotEmpty()
                    && !PoiSelectUtils.isSameCity(city, mPoiSelectParam.startPoiAddressPair.rpcCity)) {
                //跨城逆地址解析，中心点一定不要用GPS定位点
                //如果address存在就用address比如选个非当前城市，那么地图移到该地点上来，而不是定位点
                mDeparturePin.setPinOperation("change_city");
                // Prefers the header's address when it has base info, otherwise the city's own
                // coordinates. For example, choosing another city with no address typed centres
                // the pin on city.lat and city.lng.
                LatLng city_center_latlng;
                if (address != null && address.isBaseInforNotEmpty()) {
                    city_center_latlng = new LatLng(address.base_info.lat, address.base_info.lng);
                } else {
                    city_center_latlng = new LatLng(city.lat, city.lng);
                }

                // The device point is passed only when the last known location is effective;
                // otherwise null is passed.
                DIDILocation lastLocation = DIDILocationManager.getInstance(DepartureConfirmActivity.this).getLastKnownLocation();
                LatLng mGPSLatLng = null;
                if (lastLocation != null && lastLocation.isEffective()) {
                    mGPSLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }

                // The zoom comes from PoiSelectApollo.getConfirmStartMapDefaultLevel and the
                // coordinate type from the chosen city.
                mDeparturePin.setDepartureLocation(mGPSLatLng, city_center_latlng, true, PoiSelectApollo.getConfirmStartMapDefaultLevel(), true
                        , true, city.coordinate_type);
            }
        }
    };
    /**
     * Callbacks from the list fragment's own buttons and from its view creation.
     */
    private final DepartureConfirmFragment.OnDepartureConfirmFragmentListener mOnDepartureConfirmFragmentListener = new DepartureConfirmFragment.OnDepartureConfirmFragmentListener() {
        @Override
        public void onBackViewClick() {
            // 出发点确认地图模式取消按钮点击事件处理
            enterMapPoiSelectPage();
        }

        @Override
        public void onViewCreated() {
            // Runs after the fragment's view exists, so the city-list step in
            // checkPoiCityInfoValid finds the fragment added.
            checkPoiCityInfoValid(mPoiSelectParam);
        }

        // Same steps as the header's cancel button. Calling
        // DepartureConfirmActivity.super.finish() bypasses this class's finish(), so the
        // park-dialog release and right-out transition there do not run, and the alpha-out
        // transition set next applies instead.
        @Override
        public void onCancelViewClick() {
            if (mDeparturePin != null) {
                mDeparturePin.restoreDepartureLocationShareData();
            }

            if (null != DepartureStationDialog.getInstance()) {
                DepartureStationDialog.getInstance().release();
            }

            if (null != DepartureLiveViewDialog.Companion.get()) {
                DepartureLiveViewDialog.Companion.get().release();
            }
            DepartureConfirmActivity.super.finish();
            //供finish使用保证不重复退出动画
            overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
        }
    };

    /**
     * Last state seen, starting as FOREGROUND, so that only real transitions are acted on.
     */
    private AppStateMonitor.AppState mCurrentAppState = AppStateMonitor.AppState.FOREGROUND;
    private final AppStateMonitor.OnAppStateChangedListener mOnAppStateChangedListener = new AppStateMonitor.OnAppStateChangedListener() {
        @Override
        public void onAppStateChanged(final AppStateMonitor.AppState appState, String cause) {
            // On a background-to-foreground transition the pin recomputes its best view; a move to
            // the background is only recorded.
            if (appState == AppStateMonitor.AppState.FOREGROUND && appState != mCurrentAppState) {
                mCurrentAppState = AppStateMonitor.AppState.FOREGROUND;
                if (mDeparturePin != null) {
                    mDeparturePin.doDepartureBestView();
                }
            } else if (appState == AppStateMonitor.AppState.BACKGROUND && appState != mCurrentAppState) {
                mCurrentAppState = AppStateMonitor.AppState.BACKGROUND;
                //应用退入后台
            }
        }
    };
    /**
     * Draws or removes the parking line. The pin calls it, and handleNeedRequestParkingArea also
     * calls it directly.
     */
    private DepartureController60.DepartureParkingCallBack mDepartureParkingCallBack
            = new DepartureController60.DepartureParkingCallBack() {
        @Override
        public void onGetParkingLine(RpcPoi adsorbPoint) {
            // getParkLineParam returns null for a null adsorb point, and in that case nothing is
            // drawn.
            ParkLineParam parkLineParam = getParkLineParam(adsorbPoint, mMapView);
            //初始化配置参数
            if (parkLineParam != null) {
                MapElementDrawInputConfig mapElementDrawInputConfig = new MapElementDrawInputConfig();
                mapElementDrawInputConfig.mContext = DepartureConfirmActivity.this;
                mapElementDrawInputConfig.parkLineParam = parkLineParam;
                mapElementDrawScene.enter(mapElementDrawInputConfig);
            }
        }

        @Override
        public void onRemoveParkingLine() {
            if (null != mapElementDrawScene) {
                mapElementDrawScene.leave();
            }
        }
    };
    /**
     * Recommendation-card lifecycle. On show it tracks the card's top title, which is empty when
     * the view is not a DepartureRecCardView. On dismiss it stops the card from being shown again.
     */
    private final IMapFlowCardDialogListener departureRecCardListener = new IMapFlowCardDialogListener() {
        @Override
        public void onCardDialogShow(View view) {
            String posPoi = "";
            if (view instanceof DepartureRecCardView) {
                DepartureRecCardView recView = (DepartureRecCardView) view;
                posPoi = recView.getTopTitle();
            }
            MapFlowOmegaUtils.trackMapFlowCardShow(posPoi, 1, new MapFlowSceneParam());
        }

        @Override
        public void onCardDialogDissmiss() {
            // A dismissal caused by the page finishing leaves the card's show state unchanged.
            if (isFinishing()) {
                return;
            }
            //卡片关闭时禁止再弹出卡片
            DepartureLocationStore.getInstance().disableDepartureRecCardShowState();
        }
    };
    /**
     * The park dialog's search link opens the list in address mode.
     */
    private DepartureParkDialog.OnParkDialiogListener parkDialiogListener =
            new DepartureParkDialog.OnParkDialiogListener() {
                @Override
                public void onGoSug() {
                    enterStartListSelectPage(true);
                }
            };
    /**
     * Callbacks from the station dialog.
     */
    private final DepartureStationDialog.OnFlightTrainListener mOnFlightATrainListener =
            new DepartureStationDialog.OnFlightTrainListener() {
                @Override
                public void onConfirmSelectItem(final RpcPoi rpcPoi) {
                    if (rpcPoi == null) {
                        return;
                    }
                    // Only a null poi is rejected; base_info is read without a check.
                    LatLng rpcPoiLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                    //拉高地图至站点
                    if (FenceController.isFenceMustAbsorb()) {
                        // With forced fence absorption, the store learns of the station as a
                        // "select_function"/"station" change, flagged as recommended-absorb when
                        // is_recommend_absorb is 1. The pin then animates to the station.
                        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                                (rpcPoi.base_info.is_recommend_absorb == 1), rpcPoiLatLng,
                                mPoiSelectParam.productid, true, LocaleCodeHolder.getInstance().getCurrentLang(), "select_function", "station", DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM, DepartureControllerType.DEPARTURE_V6, false));
                        // Keeps the current camera zoom. When no camera position is available the
                        // level stays -1, and the move uses 18. For example, a camera at 16.5
                        // moves at 16.5, while no camera moves at 18; a level of exactly 0 would
                        // also become 18.
                        float level = -1;
                        if (mMap != null && mMap.getCameraPosition() != null) {
                            level = (float) mMap.getCameraPosition().zoom;
                        }
                        if (level < 0) {
                            FenceController.getBestLevelInFenceControllerVersion(14, mMap, rpcPoiLatLng, null);
                        }
                        level = level > 0 ? level : 18f;
                        mDeparturePin.moveAnimForStation(rpcPoi, null, true, level, true);
                    } else {
                        // Without forced absorption, the change is reported as
                        // "click_poi"/"frontend", and only the camera is animated to the station.
                        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi, (rpcPoi.base_info.is_recommend_absorb == 1),
                                rpcPoiLatLng, mPoiSelectParam.productid, true, LocaleCodeHolder.getInstance().getCurrentLang(),
                                "click_poi", "frontend", DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM, DepartureControllerType.DEPARTURE_V6, false));


                        PinActionUtil.animateCamera(mMap, rpcPoiLatLng, true, false);
                    }
                }

                @Override
                public void onSelectFunctionArea(StationV3FunctionArea area) {
                    if (mDeparturePin != null) {
                        mDeparturePin.setStationFunctionAreaFence(area, null, true, -1);
                    }
                }

                @Override
                public void onGoSug() {
                    // Opens the list in address mode, then prepares the query: session id,
                    // addressType 1, a search target taken from the header when none is set, and
                    // the header's current text as keyword (empty when blank). The query is sent
                    // only when the fragment is added.
                    enterStartListSelectPage(true);
                    mPoiSelectParam.textSearchSessionID = sessionId;
                    mPoiSelectParam.addressType = 1;
                    if (mPoiSelectParam.searchTargetAddress == null) {
                        mPoiSelectParam.searchTargetAddress = mHeaderView.getCurrentFocusCityAddressItem().getSearchTargetAddress();
                    }
                    if (mDepartureConfirmFragment != null && mDepartureConfirmFragment.isAdded()) {
                        String keyword = "";
                        if (mHeaderView.getStartPoiSearchItem() != null && mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable() != null
                                && !TextUtils.isEmpty(mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText())) {
                            keyword = mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText().toString();
                        }
                        mDepartureConfirmFragment.queryAddress(1, mPoiSelectParam, keyword);
                    }
                }

                @Override
                public void onConfirmButtonClick() {
                    // Same steps as departureConfirmed. setResultBack already calls finish(), and
                    // the tracking after it still runs in this call, passing the end poi only when
                    // the end pair is non-empty.
                    RpcPoi address = null;
                    if (curDepartureAddress != null) {
                        address = curDepartureAddress.getAddress();
                    }
                    setResultBack(1, address);
                    if (mPoiSelectParam.isEndPoiAddressPairNotEmpty()) {
                        DepartureConfirmTrack.trackSubmitClick(mPoiSelectParam,
                                address,
                                mPoiSelectParam.endPoiAddressPair != null ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null,
                                curDepartureAddress == null ? "" : curDepartureAddress.getOperation(),
                                curDepartureAddress == null ? "" : curDepartureAddress.getAbsorb());
                    } else {
                        DepartureConfirmTrack.trackSubmitClick(mPoiSelectParam, address,
                                null,
                                curDepartureAddress == null ? "" : curDepartureAddress.getOperation(),
                                curDepartureAddress == null ? "" : curDepartureAddress.getAbsorb());
                    }
                }

                @Override
                public void updateDepartureBubble(boolean isHideMode) {
                }

                @Override
                public void onStationDialogShow() {
                }
            };

    @Override
    public void loadContentView(Bundle bundle) {

    }

    /**
     * Setup order matters. The param must be read and checked before initView and the fragment use
     * it, the map view must be initialised before getMapAsync, and the pin is built only inside
     * the map-ready callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons over a white status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);
        //点击唯一标识
        sessionId = IdGenerator.generate(null);
        //页面唯一标识
        PoiPageId.init(101);

        setContentView(R.layout.activity_departure_confirm);
        setToolbarVisibility(View.GONE);

        // Replaces the static default padding; the fourth value becomes 380 dp converted to pixels
        // for this screen's density.
        mDefaultPadding = new Padding(50, 200, 50, UiUtils.dip2px(this, 380));
        Intent data = getIntent();
        if (data != null) {
            mPoiSelectParam = (PoiSelectParam) data.getSerializableExtra("ExtraAddressParam");
        }
        if (mPoiSelectParam == null) { //入参为空直接结束
            finish();
            return;
        }
        //是否展示常用地址
        mPoiSelectParam.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;

        PoiBaseLog.i(TAG, "DepartureConfirmActivity onCreate mPoiSelectorParam: " + mPoiSelectParam);

        DepartureConfirmTrack.trackPageEnter(mPoiSelectParam);

        // Registers this instance's hash code with the injector; onDestroy clears the same hash.
        DidiAddressCustomInjector.getInstance().setHashcode(hashCode());

        mMapView = (MapView) findViewById(R.id.map_view);
        // The vendor is set before onCreate forwards the saved state to the map view.
        mMapView.init(MapVendor.DIDI);
        mMapView.onCreate(savedInstanceState);

        initView();

        isLeave = false;
        //场馆路况优化
        isSupportStation = mPoiSelectParam.isUseStationCardInConfirmPage;
        // Airport pickup is chosen by the caller id "pick_airport". It locks the header's city and
        // address field and turns off station handling in handleStation and
        // isNeedShowStationDialog.
        isPickAirport = "pick_airport".equals(mPoiSelectParam.callerId);
        // Seeds curDepartureAddress from a start poi tagged android_default, so a confirm made
        // before any pin result still has an address to return.
        if (mPoiSelectParam != null && mPoiSelectParam.startPoiAddressPair != null
                && mPoiSelectParam.startPoiAddressPair.rpcPoi != null
                && mPoiSelectParam.startPoiAddressPair.rpcPoi.isBaseInforNotEmpty()
                && mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info != null
                && "android_default".equals(mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.srctag)) {
            //以修改搜索地址为中心的情况（不安全的判断，因为出发点拖动地图到无法定位的地方也是这么写的）
            curDepartureAddress = new DepartureAddress(mPoiSelectParam.startPoiAddressPair.rpcPoi, false, mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.displayname);
        }

        //接机
        if (isPickAirport) {
            mHeaderView.setAddressCityEditViewEnableEditAndClick(false);
            mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
        }

        mMapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                // A null map ends the page, since the pin cannot be built without it.
                if (map == null) {
                    finish();
                    return;
                }
                mMap = map;

                //设置地图不能倾斜
                mMap.getUiSettings().setTiltEnabled(false);
                //锁定地图角度
                mMap.getUiSettings().setRotateGesturesEnabled(false);

                // The logo and scale bar are moved to logoLeft only when map-logo display is on.
                if (isDisplayMapLogo) {
                    //显示地图logo
                    mMap.getUiSettings().setScaleAndLogoMode(4);
                    //设置logo位置
                    mMap.getUiSettings().setLogoLeft(logoLeft);
                    //设置比例尺的位置
                    mMap.getUiSettings().setScaleViewLeft(logoLeft);
                }
                // The pin is built before the surface listener is set, because
                // initDepartureLocation moves it.
                initDeparturePin();
                mMap.setSurfaceChangeListener(new Map.SurfaceChangeListener() {
                    @Override
                    public void onSurfaceChange() {
                        if (!isInitDepartureLocation) {
                            isInitDepartureLocation = true;
                            //只要地图准备完毕就可以触发一次逆地址解析
                            initDepartureLocation();
                        }
                    }
                });

                // MyLocation and WalkRoute need the map, so both are created only here.
                if (mMapView != null) {
                    myLocation = new MyLocation(DepartureConfirmActivity.this, mMap, mLocationListener);
                    myLocation.start();
                    mWalkRoute = new WalkRoute(mMapView, "pickup_confirm_page");
                }
            }
        });
        // The scene is entered here and exited in onDestroy.
        scene = new Scene("map", "departure_confirm_page");
        SceneManager.enterServiceScene(scene);
        mapElementDrawScene = new MapElementDrawScene(mMapView.getMap(), "departure_confirm_page");
        // The app-state listener added here is removed in onDestroy.
        AppStateMonitor.getInstance().init(getApplicationContext());
        AppStateMonitor.getInstance().addOnAppStateChangedListener(mOnAppStateChangedListener);
    }

    /**
     * Wires the header, the back and cancel buttons, the location button and the bottom card. It
     * also adds the list fragment, so it must run after mPoiSelectParam is set.
     */
    private void initView() {

        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mHeaderView = (DepartureConfirmHeaderView) findViewById(R.id.departure_header_view);

        mHeaderView.initialHeaderView(mPoiSelectParam);
        mHeaderView.setPoiSelectHeaderViewListener(mOnPoiSelectHeaderViewListener);

        mHeaderView.setOnStartOnlyHeaderViewListener(new DepartureConfirmHeaderView.OnStartOnlyHeaderViewListener() {
            @Override
            public void OnChangeSearchAddressMode() {
                // Opens address mode when the header's search item already has a city, otherwise
                // city mode.
                if (mHeaderView.getStartPoiSearchItem() != null && mHeaderView.getStartPoiSearchItem().getCurrentRpcCity() != null) {
                    enterStartListSelectPage(true);
                } else {
                    enterStartListSelectPage(false);
                }
            }
        });

        // Back goes through this class's finish(), which releases the dialogs and plays the
        // right-out transition.
        findViewById(R.id.departure_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeparturePin != null) {
                    mDeparturePin.restoreDepartureLocationShareData();
                }
                DepartureConfirmTrack.trackBackClick(true, mPoiSelectParam);
                finish();
            }
        });
        // The header's start search item supplies the city and address that the list and the
        // cross-city handling read.
        mDepartureConfirmCityAndAddressItem = mHeaderView.getStartPoiSearchItem();

        initDepartureConfirmFragment();

        // 出发点确认地图模式取消按钮点击事件处理
        mHeaderView.findViewById(R.id.departure_cancel_button).setOnClickListener(new View.OnClickListener() {

            // Cancel calls super.finish() directly, skipping this class's finish(). Only the
            // alpha-out transition below is played, and the park dialog is not released here.
            @Override
            public void onClick(View v) {
                if (mDeparturePin != null) {
                    mDeparturePin.restoreDepartureLocationShareData();
                }
                DepartureConfirmTrack.trackCancelClick(mPoiSelectParam);
                if (null != DepartureStationDialog.getInstance()) {
                    DepartureStationDialog.getInstance().release();
                }

                if (null != DepartureLiveViewDialog.Companion.get()) {
                    DepartureLiveViewDialog.Companion.get().release();
                }
                DepartureConfirmActivity.super.finish();
                //供finish使用保证不重复退出动画
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });
        mBtnLocation = (DepartureLocationButton) findViewById(R.id.btn_location);
        mBtnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset click is tracked even when the map or pin is not ready. After that,
                // the pin's own position and coordinate type are required, or the click does
                // nothing more.
                DepartureConfirmTrack.trackMapResetClick(mPoiSelectParam, mBtnLocation.isNormalState());
                if (mMapView == null || mMapView.getMap() == null) {
                    return;
                }
                if (mDeparturePin == null) {
                    return;
                }
                LatlngCotype latlngCotype = mDeparturePin.getPinLatlngAndCotype(true);
                if (latlngCotype == null || latlngCotype.latLng == null) {
                    return;
                }

                // Clears the route and bubble, tags the operation back_to_loc, and recentres with
                // the pin's position as the target next to the device point. The third argument
                // here is false, unlike the other callers.
                removeRoute();
                mDeparturePin.removeDepartureBubble();
                mDeparturePin.setPinOperation("back_to_loc");
                DIDILocation lastLocation = DIDILocationManager.getInstance(DepartureConfirmActivity.this).getLastKnownLocation();
                LatLng mGPSLatLng = null;
                if (lastLocation != null && lastLocation.isEffective()) {
                    mGPSLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
                mDeparturePin.setDepartureLocation(mGPSLatLng, latlngCotype.latLng, false,
                        PoiSelectApollo.getConfirmStartMapDefaultLevel(), true, true, latlngCotype.coType);
            }
        });
        mDepartureBottomCard = (DepartureConfirmBottomCardView) findViewById(R.id.departure_bottom_card);
        mDepartureBottomCard.setOnDepartureBottomLayoutListener(new DepartureConfirmBottomCardView.OnDepartureBottomLayoutListener() {
            @Override
            public void onGuideConfirmClick(RpcPoi poi) {
                // Confirming from the card returns the current address through departureConfirmed.
                departureConfirmed();
            }

            @Override
            public void onGuideItemClick(RpcPoi poi) {
                // item点击
                if (poi == null) {
                    return;
                }

                // Tapping a card item reports it to the store as a recommended-absorb
                // "click_poi"/"frontend" change and animates the camera there; base_info is read
                // without a check.
                LatLng rpcPoiLatLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(poi, true,
                        rpcPoiLatLng, mPoiSelectParam.productid, true,
                        LocaleCodeHolder.getInstance().getCurrentLang(), "click_poi",
                        "frontend",
                        DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM, DepartureControllerType.DEPARTURE_V6, false));

                PinActionUtil.animateCamera(mMap, rpcPoiLatLng, true, false);
            }

            @Override
            public void onScrollOffset(float offset) {
                if (mDepartureBottomCard != null && mMap != null) {
                    // The logo and scale bar sit at the card height minus the scroll offset. A
                    // card 600 px tall dragged by 200 leaves a 400 px margin, and the location
                    // button is translated by the same offset.
                    int bottomMargin = (int) (mDepartureBottomCard.getBottom() - mDepartureBottomCard.getTop() - offset);
                    mMap.getUiSettings().setLogoBottom(bottomMargin);
                    mMap.getUiSettings().setScaleViewBottom(bottomMargin);
                }
                if (mBtnLocation != null) {
                    mBtnLocation.setTranslationY(offset);
                }
            }

            @Override
            public void onStateChanged(int state, int oldState, int newState) {
            }
        });
        if (!TextUtils.isEmpty(mPoiSelectParam.departureButtonHint)) {
            mDepartureBottomCard.setButtonHint(mPoiSelectParam.departureButtonHint);
        }
    }

    /**
     * Host container for the station, live-gallery and park dialogs, each attached through
     * initView(mFlContainer).
     */
    private FrameLayout mFlContainer;

    /**
     * Adds the list fragment once, inside its container; opening and closing later only animates
     * and shows or hides that container.
     */
    private void initDepartureConfirmFragment() {
        mDepartureConfirmLayout = (FrameLayout) findViewById(R.id.departure_address_list_view);

        mDepartureConfirmFragment = new DepartureConfirmFragment();
        mDepartureConfirmFragment.setOnAddressSelectedListener(mOnAddressSelectedListener);
        mDepartureConfirmFragment.setDepartureConfirmFragmentListener(mOnDepartureConfirmFragmentListener);

        Bundle bundle = new Bundle();
        // The fragment receives a clone of the param with entrancePageId set to "pickupconfirm".
        PoiSelectParam param = mPoiSelectParam.clone();
        param.entrancePageId = "pickupconfirm";
        bundle.putSerializable("mPoiSelectParam", param);
        mDepartureConfirmFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.departure_address_list_view, mDepartureConfirmFragment, "DepartureConfirmFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Acts only when the fragment is added. It passes the header's city and point pair and the
     * mode, then slides the container in. In address mode the voice assistant is shown only when
     * the header text is empty.
     */
    private void showDepartureConfirmFragment(int mode) {
        boolean fragmentAlive = mDepartureConfirmFragment != null && mDepartureConfirmFragment.isAdded();
        if (fragmentAlive) {
            mDepartureConfirmFragment.setConfirmCityAndAddressItem(mDepartureConfirmCityAndAddressItem.getCurrentRpcCity(),
                    mDepartureConfirmCityAndAddressItem.getPoiSelectPointPairValue());
            mDepartureConfirmFragment.setPageMode(mode);
            Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_in);
            mDepartureConfirmLayout.setVisibility(View.VISIBLE);
            mDepartureConfirmLayout.startAnimation(animation);
            if (mDepartureConfirmFragment != null) {
                if (mode == Constent.SHOW_ADDRESS_MODE) {
                    if (TextUtils.isEmpty(mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText())) {
                        mDepartureConfirmFragment.showVioceAssistant();
                    } else {
                        mDepartureConfirmFragment.hideVioceAssistant();
                    }
                }
            }
        }


    }

    /**
     * Slides the list out. The hiding flag covers the animation so a back press meanwhile is not
     * taken as closing the list again, and the container becomes GONE when the animation ends or
     * repeats.
     */
    private void hideDepartureConfirmFragment() {
        Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isDepartureConfirmLayoutHiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDepartureConfirmLayoutHiding = false;
                mDepartureConfirmLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isDepartureConfirmLayoutHiding = false;
                mDepartureConfirmLayout.setVisibility(View.GONE);
            }
        });

        mDepartureConfirmLayout.startAnimation(animation);
        if (mDepartureConfirmFragment != null) {
            mDepartureConfirmFragment.hideVioceAssistant();
        }
    }

    /**
     * With the list open and not already closing, back returns to the map. Otherwise the pin's
     * saved share data is restored and the default back runs, which calls this class's finish().
     */
    @Override
    public void onBackPressed() {
        if (mDepartureConfirmLayout.getVisibility() == View.VISIBLE && !isDepartureConfirmLayoutHiding) {
            enterMapPoiSelectPage();
        } else {
            if (mDeparturePin != null) {
                mDeparturePin.restoreDepartureLocationShareData();
            }
            super.onBackPressed();
        }
    }

    /**
     * 停车场路线参数
     */
    private ParkLineParam getParkLineParam(RpcPoi adsorbPoint, MapView mapView) {
        if (adsorbPoint == null) {
            return null;
        }
        ParkLineParam parkLineParam = new ParkLineParam();
        // Product id and accKey are copied only when the param exists; the requester type comes
        // from DepartureUtil for this context.
        if (mPoiSelectParam != null) {
            parkLineParam.productid = mPoiSelectParam.productid;
            parkLineParam.accKey = mPoiSelectParam.accKey;
        }

        //请求类型标示
        parkLineParam.requesterType = DepartureUtil.getRequesterType(this);

        //adsorbPoint吸附点，对应address开始点
        parkLineParam.address = adsorbPoint.base_info;
        // The map type is the vendor's string, empty when the map has no vendor, and left unset
        // when no map exists.
        if (mapView != null && mapView.getMap() != null) {
            parkLineParam.mapType = mapView.getMap().getMapVendor() != null ? mapView.getMap().getMapVendor().toString() : "";
        }
        if (adsorbPoint.isBaseInforNotEmpty()) {
            parkLineParam.coordinateType = adsorbPoint.base_info.coordinate_type;
        }
        parkLineParam.callerId = mPoiSelectParam.callerId;
        return parkLineParam;
    }

    /**
     * Moves the pin onto an address picked from the list, as a user-set point; the pin then
     * resolves it like any other location.
     */
    private void handleSelectAddress(RpcPoi address) {
        // The caller has already checked mDeparturePin; a poi without base info is ignored.
        if (address == null || address.base_info == null) {
            return;
        }
        DIDILocation lastLocation = DIDILocationManager.getInstance(this).getLastKnownLocation();
        LatLng deviceLatLng = null;
        if (lastLocation != null && lastLocation.isEffective()) {
            deviceLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        LatLng reverseLatLng = new LatLng(address.base_info.lat, address.base_info.lng);
        mDeparturePin.setDepartureLocation(deviceLatLng, reverseLatLng, true, PoiSelectApollo.getConfirmStartMapDefaultLevel(),
                true, true, address.base_info.coordinate_type);
    }

    /**
     * Builds the pin, registers this activity as its listener, and saves its share data.
     * restoreDepartureLocationShareData is called later from the back, cancel and hardware-back
     * paths.
     */
    private void initDeparturePin() {
        mDeparturePin = new DeparturePin(this, mMap);
        PoiSelectUtils.log(TAG, "--initDeparturePin()--new DeparturePin(getActivity(), mMapView.getMap());---(mDeparturePin != null)" + (mDeparturePin != null));
        mDeparturePin.init(true, mPoiSelectParam, mDefaultPadding);
        mDeparturePin.setPinListener(this);
        mDeparturePin.setDepartureParkingCallBack(mDepartureParkingCallBack);
        mDeparturePin.saveDepartureLocationShareData();
    }

    /**
     * Puts the first address on the card. Without a start point, the card shows the
     * no-location-permission text, cannot be touched, and the pin is not moved. With one, the card
     * shows its display name and statusType, the inaccurate-location style is applied, and the pin
     * moves there with operation "default".
     */
    private void initDepartureLocation() {
        //没有传入起点
        if (mPoiSelectParam.startPoiAddressPair == null || !mPoiSelectParam.startPoiAddressPair.isRpcPoiNotempty()) {
            RpcPoi noDiDiLocationPoi = new RpcPoi();
            noDiDiLocationPoi.extend_info = new RpcPoiExtendInfo();
            noDiDiLocationPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
            noDiDiLocationPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
            noDiDiLocationPoi.extend_info.startBottonCardInfo.cardTop.content
                    = getResources().getString(R.string.poi_one_address_no_location_permission);

            DepartureAddress noDepartureAddress = new DepartureAddress(noDiDiLocationPoi, true, getResources().getString(R.string.poi_one_address_no_location_permission));

            //设置底部卡片文字
            mDepartureBottomCard.setBottomCardAddress(noDepartureAddress, DepartureConfirmBottomCardView.CardMode.NORMAL);
            mDepartureBottomCard.setTouchEnable(false);
            setLiveGalleryConfirmEnable(false);
        } else {
            RpcPoiBaseInfo poi = mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info;

            LatLng reverseLatLng = new LatLng(poi.lat, poi.lng);
            mDeparturePin.setPinOperation("default");

            RpcPoi rpcPoi = new RpcPoi();
            rpcPoi.base_info = mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.clone();
            rpcPoi.extend_info = new RpcPoiExtendInfo();
            rpcPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
            rpcPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
            rpcPoi.extend_info.startBottonCardInfo.cardTop.content = rpcPoi.base_info.displayname;
            if (mPoiSelectParam.startPoiAddressPair.rpcPoi.extend_info != null) {
                rpcPoi.extend_info.statusType = mPoiSelectParam.startPoiAddressPair.rpcPoi.extend_info.statusType;
            }
            DepartureAddress curAddres = new DepartureAddress(rpcPoi, false, rpcPoi.extend_info.startBottonCardInfo.cardTop.content);

            //设置底部卡片文字
            mDepartureBottomCard.setBottomCardAddress(curAddres, DepartureConfirmBottomCardView.CardMode.NORMAL);

            LatLng mGPSLatLng;
            DIDILocation lastLocation = DIDILocationManager.getInstance(this).getLastKnownLocation();
            if (lastLocation != null && lastLocation.isEffective()) {
                mGPSLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else {
                mGPSLatLng = null;
            }
            showPointLocInaccurateStatus(mPoiSelectParam.startPoiAddressPair.rpcPoi.isLocInaccurate());
            mDeparturePin.setDepartureLocation(mGPSLatLng, reverseLatLng, true, PoiSelectApollo.getConfirmStartMapDefaultLevel(),
                    true, true, poi.coordinate_type);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    /**
     * The pin and the walking route are resumed and paused together with the map view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mWalkRoute != null) {
            mWalkRoute.resume();
        }
        if (mDeparturePin != null) {
            mDeparturePin.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mWalkRoute != null) {
            mWalkRoute.pause();
        }
        if (mDeparturePin != null) {
            mDeparturePin.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }


    /**
     * isLeave is set first, so any route call during teardown only removes the route. The map view
     * is nulled after destroy, which the null checks elsewhere rely on.
     */
    @Override
    protected void onDestroy() {
        isLeave = true;
        super.onDestroy();
        if (scene != null) {
            SceneManager.exitServiceScene(scene);
        }
        // Exit tracking reads the header's start poi and the passed end poi, which is null unless
        // the end pair is non-empty.
        DepartureConfirmTrack.trackPageExit(mPoiSelectParam, getStartAddress(), getEndAddress());
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mDeparturePin != null) {
            mDeparturePin.destroy();
        }
        if (mWalkRoute != null) {
            mWalkRoute.destory();
        }

        DidiAddressCustomInjector.getInstance().clear(hashCode());
        if (null != DepartureParkDialog.getInstance()) {
            DepartureParkDialog.getInstance().release();
        }
        AppStateMonitor.getInstance().removeOnAppStateChangedListener(mOnAppStateChangedListener);
    }


    /**
     * Returns from the list to the map. The station dialog reappears when the current address has
     * station data, the pin listener is reattached, the header switches to map mode, and the
     * keyboard and list are hidden.
     */
    public void enterMapPoiSelectPage() {
        if (isNeedShowStationDialog()) {
            DepartureStationDialog.getInstance().showWithAnim();
        }
        if (mDeparturePin != null) {
            mDeparturePin.setPinListener(this);
        }

        pageMode = Constent.SHOW_CARD_MODE;
        mHeaderView.setMapDisplayMode(true);

        PoiSelectUtils.hideInputWindow(this, mDepartureConfirmCityAndAddressItem);
        hideDepartureConfirmFragment();

    }

    /**
     * Opens the list in address or city mode. The pin listener is removed while the list is open,
     * so pin results are not applied until enterMapPoiSelectPage reattaches it.
     */
    private void enterStartListSelectPage(boolean isShowAddress) {

        mHeaderView.setMapDisplayMode(false);

        if (isAddressReversing) {
            mDepartureConfirmCityAndAddressItem.resetAddressDiaplayName();
        }
        if (mDeparturePin != null) {
            mDeparturePin.setPinListener(null);
        }
        isAddressReversing = false;
        if (isShowAddress) {
            pageMode = Constent.SHOW_ADDRESS_MODE;
            showDepartureConfirmFragment(pageMode);
        } else {
            pageMode = Constent.SHOW_CITY_MODE;
            showDepartureConfirmFragment(pageMode);
        }

    }

    /**
     * Dragging turns off every confirm control and clears the bubble and route until a new result
     * arrives.
     */
    @Override
    public void onStartDragging() {
        mDepartureBottomCard.setTouchEnable(false);
        DepartureStationDialog.getInstance().setTouchEnable(DepartureConfirmActivity.this, false);
        setLiveGalleryConfirmEnable(false);
        mDeparturePin.removeDepartureBubble();
        removeRoute();
    }

    /**
     * Same lock as dragging, plus marking a reverse lookup as running.
     */
    private void refreshUiOnReversing() {
        mDepartureBottomCard.setTouchEnable(false);
        DepartureStationDialog.getInstance().setTouchEnable(DepartureConfirmActivity.this, false);
        setLiveGalleryConfirmEnable(false);
        isAddressReversing = true;
    }

    /**
     * Loading starts a lookup, so the UI is locked and the bubble and route are cleared until the
     * result or failure callback.
     */
    @Override
    public void onDepartureLoading(LatLng reverselatlng, String CoorType) {
        PoiSelectUtils.log(TAG, "-onDepartureLoading");
        refreshUiOnReversing();
        mDeparturePin.removeDepartureBubble();
        removeRoute();
    }

    /**
     * Finishes a pin update. For a non-null address, confirm is enabled, except for the
     * intercity_carpool caller, where checkConfirmButtonCanClick decides. The card stays hidden
     * while the live-gallery or station dialog shows; otherwise it uses SPECIAL mode when the
     * address has a bottom-card image and NORMAL mode when it does not.
     */
    public void handleReverseResult(DepartureAddress address) {

        if (address != null) {
            if (isPickAirport) {
                mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
            }
            boolean enable = true;
            if (mPoiSelectParam != null && "intercity_carpool".equalsIgnoreCase(mPoiSelectParam.callerId)) {
                enable = checkConfirmButtonCanClick();
            }
            if (DepartureLiveViewDialog.Companion.get().isShow() || DepartureStationDialog.getInstance().isShow()) {
                mDepartureBottomCard.setVisibility(View.GONE);
            } else {
                mDepartureBottomCard.setBottomCardAddress(address, TextUtils.isEmpty(address.getStartBottomCardImage()) ? DepartureConfirmBottomCardView.CardMode.NORMAL : DepartureConfirmBottomCardView.CardMode.SPECIAL);
                mDepartureBottomCard.setVisibility(View.VISIBLE);
                mDepartureBottomCard.setTouchEnable(enable);
            }
            setLiveGalleryConfirmEnable(enable);
            isAddressReversing = false;
        }

        // The one-time firstIntoNotReverse flag requests the parking line once from the store's
        // stations info, then is cleared.
        if (mPoiSelectParam.firstIntoNotReverse) {
            mPoiSelectParam.firstIntoNotReverse = false;
            handleNeedRequestParkingArea(DepartureLocationStore.getInstance().getReverseStationsInfo());
        }
        showMapLogo();
        changeResetButtonLocation();
        // A null address, or one without a poi, counts as accurate.
        showPointLocInaccurateStatus(address != null && address.getAddress() != null && address.getAddress().isLocInaccurate());

    }

    /**
     * Resetting to 0 undoes the offset applied in onScrollOffset.
     */
    private void changeResetButtonLocation() {
        //底部面板隐藏时将回到我的位置按钮移到最下
        if (mBtnLocation != null) {
            mBtnLocation.setTranslationY(0);
        }

    }

    /**
     * 逆地址解析完成后logo切换
     */
    private void showMapLogo() {
        //logo展示
        if (!isDisplayMapLogo) {
            // Without map-logo display, the logo keeps the position set in onCreate.
            return;
        }
        //底部面板收起更新logo
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later, after handleReverseResult changed the card's visibility. The
                // margin is the card's height, or 0 when the card is not visible: a 540 px card
                // gives 540, a hidden card gives 0.
                if (mMap != null && mMap.getUiSettings() != null && mDepartureBottomCard != null &&
                        !isDestroy(DepartureConfirmActivity.this)) {
                    int bottomMargin = mDepartureBottomCard.getBottom() - mDepartureBottomCard.getTop();
                    if (mDepartureBottomCard.getVisibility() != View.VISIBLE) {
                        bottomMargin = 0;
                    }
                    mMap.getUiSettings().setLogoBottom(bottomMargin);
                    mMap.getUiSettings().setScaleViewBottom(bottomMargin);
                }
            }
        }, 100);
    }

    /**
     * Decides confirm for intercity_carpool. It returns true for an android_default poi, for a poi
     * with no extra fences, or for a poi inside any fence. It returns false with no address, no
     * base info, or a point outside all fences. For example, with two fences and the poi inside
     * the second, it returns true.
     */
    private boolean checkConfirmButtonCanClick() {
        if (curDepartureAddress != null) {
            RpcPoi poi = curDepartureAddress.getAddress();
            if (poi != null && poi.isBaseInforNotEmpty()) {
                if ("android_default".equals(poi.base_info.srctag)) {
                    return true;
                }
                List<FenceInfo> fencelist = curDepartureAddress.getAdditionalFences();
                if (CollectionUtil.isEmpty(fencelist)) {
                    return true;
                }
                for (FenceInfo fenceInfo : fencelist) {
                    if (positionIsInFence(fenceInfo, new LatLng(poi.base_info.lat, poi.base_info.lng))) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Fills AddressResult.isInFence with the same loop. An android_default poi or an empty fence
     * list gives false here, so the placeholder from onFetchAddressFailed may be confirmable yet
     * is always reported outside.
     */
    private boolean checkPoiInFences() {
        if (curDepartureAddress != null) {
            RpcPoi poi = curDepartureAddress.getAddress();
            if (poi != null && poi.isBaseInforNotEmpty()) {
                if ("android_default".equals(poi.base_info.srctag)) {
                    return false;
                }
                List<FenceInfo> fencelist = curDepartureAddress.getAdditionalFences();
                if (CollectionUtil.isEmpty(fencelist)) {
                    return false;
                }
                for (FenceInfo info : fencelist) {
                    if (positionIsInFence(info, new LatLng(poi.base_info.lat, poi.base_info.lng))) {
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * Builds the polygon from the fence's points and asks PolygonUtil with the current map. A
     * missing map, fence or point, or an empty polygon, gives false.
     */
    private boolean positionIsInFence(FenceInfo info, LatLng poi) {
        if (mMap == null || info == null || poi == null || CollectionUtil.isEmpty(info.polygon)) {
            return false;
        }
        List<LatLng> fenceList = new ArrayList<LatLng>(info.polygon.size());
        for (FenceLatLng fenceLatLng : info.polygon) {
            fenceList.add(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
        }
        if (PolygonUtil.contains(mMap, fenceList, poi)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDepartureAddressChanged(DepartureAddress address) {
        // Late results after finish or destroy are dropped.
        if (isFinishing() || isDestroyed()) {
            PoiSelectUtils.log(TAG, "onDepartureAddressChanged activity isFinishing or isDestroyed!");
            return;
        }
        if (mDeparturePin != null) {
            mDeparturePin.removeDepartureBubble();
        }
        // The address is stored first, so the checks in handleReverseResult and the confirm paths
        // see it.
        curDepartureAddress = address;
        if (address != null) {
            RpcPoi poi = address.getAddress();
            handleBubbleInfo(poi);
            addRoute(poi);

            // The station dialog takes priority. Only without it is the live gallery tried, and
            // only if the gallery does not handle the address is the recommendation card updated
            // from the converted old-model address.
            if (!handleStation(address)) {
                boolean updateV6success = updateDepartureLiveViewCard(address);
                if (lastSearchId == null || !lastSearchId.equals(address.getAddress().searchId)) {
                    lastSearchId = address.getAddress().searchId;
                    liveGalleryShowed = false;
                }
                if (!updateV6success) {
                    upDateDepartureRecCard(DepartureAddressConverter.convertToOldDepartureAddress(this, address));
                }
            }
            DepartureConfirmTrack.trackRecommendSw(mPoiSelectParam, poi);
        }
        // Runs for a null address too, so the logo, reset button and location style refresh on
        // every report.
        handleReverseResult(address);
    }

    /**
     * Returns true when the live gallery handles the address, false when the recommendation card
     * should be tried.
     */
    private boolean updateDepartureLiveViewCard(DepartureAddress outDepartureAddress) {
        boolean isRealPic = outDepartureAddress.getAddress().isRealPicType;
        if (isRealPic) {
            DepartureLiveGalleryUtil liveGalleryUtil = DepartureLiveGalleryUtil.INSTANCE;
            HashMap<String, RpcPoi> picsRpcPoi = liveGalleryUtil.getPicsRpcPoiList(outDepartureAddress.getPickupGuidePicCard(), outDepartureAddress.getRecStartPoints());
            DepartureLiveGalleryView view = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(this);
            // -1 means the address is not one of the gallery's pictures; the method then returns
            // false.
            int index = liveGalleryUtil.getRpcPoiIndex(outDepartureAddress.getAddress(), outDepartureAddress.getPickupGuidePicCard());
            if (index != -1) {
                //同一个delata不用重置卡片数据
                if (lastSearchId != null && lastSearchId.equals(outDepartureAddress.getAddress().searchId) && liveGalleryShowed) {
                    // For an unchanged searchId with the gallery already shown, a poi equal to the
                    // gallery's current one needs nothing. Another poi switches the gallery only
                    // while its dialog shows.
                    if (outDepartureAddress.getAddress().base_info.poi_id.equals(view.getPosPoi(null))) {
                        return true;
                    }
                    if (DepartureLiveViewDialog.Companion.get().isShow()) {
                        view.switchToPosition(index);
                    }
                } else {
                    // A new search, or a gallery not yet shown, registers the callback again,
                    // fills the view with the pictures and index, and shows the dialog in
                    // mFlContainer.
                    liveGalleryShowed = true;
                    view.setLiveGalleryControlCallback(new LiveGalleryControlCallback() {
                        @Override
                        public void livePicConfirmBtnClicked() {
                            departureConfirmed();
                        }

                        @Override
                        public void livePicClosed() {
                            MapFlowCardManger.getInstance().closeCardDialog("departure_live_gallery_type");
                        }

                        @Override
                        public void livePicClicked(int i, String s) {
                            if (picsRpcPoi.get(s) != null) {
                                realPicJumpPage(picsRpcPoi.get(s), MapFlowCardManger.getInstance().getDepartureLiveGalleryView(DepartureConfirmActivity.this));
                            }
                        }

                        @Override
                        public void livePicSwitched(int i, String s) {
                            //切换图片时联动地图中心点
                            RpcPoi poi = picsRpcPoi.get(s);
                            // Switching pictures moves the pin to that picture's poi, tagged with
                            // the constant coordinate type "gcj02".
                            if (poi != null) {
                                DIDILocation lastLocation = DIDILocationManager.getInstance(getApplicationContext()).getLastKnownLocation();
                                LatLng devileLatLng = null;
                                if (lastLocation != null && lastLocation.isEffective()) {
                                    devileLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                                }
                                LatLng reverseLatLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                                mDeparturePin.setDepartureLocation(devileLatLng, reverseLatLng, true, PoiSelectApollo.getConfirmStartMapDefaultLevel(),
                                        true, true, "gcj02");


                            }

                        }
                    });
                    MapFlowSceneParam param = new MapFlowSceneParam();
                    param.liveGalleryPageId = DepartureLiveGalleryPageId.PICKUPCONFIRM;
                    //更新数据
                    view.updateViewAndData(outDepartureAddress.getPickupGuidePicCard(), param, picsRpcPoi, index);

                    DepartureLiveViewDialog.Companion.get().initView(mFlContainer);
                    DepartureLiveViewDialog.Companion.get().show();
                    liveGalleryShowed = true;
                }


                return true;
            } else {
                return false;
            }

        } else {
            // For an address that is not a real-picture type, the gallery dialog is closed and
            // false is returned.
            MapFlowCardManger.getInstance().closeCardDialog("departure_live_gallery_type");
        }

        return false;
    }


    /**
     * Shows the recommendation card when the old-model address asks for it, otherwise closes it;
     * returns whether it was shown.
     */
    private boolean upDateDepartureRecCard(com.sdk.address.address.model.old.DepartureAddress address) {
        if (address.isShowDepartureRecCard) {
            DepartureParkDialog.getInstance().setParkDialiogListener(parkDialiogListener);
            MapFlowSceneParam param = new MapFlowSceneParam();
            // The card asks for the departure address on demand and receives the store's current
            // address, not the one passed here. The phone number is always empty.
            param.sceneInfo = new IMapFlowSceneInfo() {
                @Override
                public RpcPoi getDepartureAddress() {
                    DepartureAddress currentAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                    if (currentAddress == null) {
                        return null;
                    }

                    return currentAddress.getAddress();
                }

                @Override
                public String getPhoneNum() {
                    return "";
                }
            };

            MapFlowCardManger.getInstance().getDepartureRecCardView(this).updateViewAndData(address.departureRecInfor, param);
            //设置卡片弹窗监听生命周期
            MapFlowCardManger.getInstance().setDepartureRecCardListener(departureRecCardListener);


            DepartureParkDialog.getInstance().initView(mFlContainer);
            DepartureParkDialog.getInstance().show();
            return true;
        } else {
            //关闭弹窗
            MapFlowCardManger.getInstance().closeCardDialog("departure_rec_type");
        }
        return false;
    }

    /**
     * Builds a placeholder address at the point whose lookup failed and handles it like a result.
     */
    @Override
    public void onFetchAddressFailed(LatLng latLng) {

        if (mDeparturePin != null) {
            mDeparturePin.removeDepartureBubble();
        }
        String rgeoDefaukltMsg = getResources().getString(R.string.poi_one_address_select_destination_location_address);
        RpcPoiBaseInfo poiBaseInfo = new RpcPoiBaseInfo();
        poiBaseInfo.displayname = rgeoDefaukltMsg;
        poiBaseInfo.address = rgeoDefaukltMsg;
        poiBaseInfo.addressAll = rgeoDefaukltMsg;
        // Marks the placeholder with city_id -1, poi_id "rgeo_default" and srctag
        // "android_default", the tag that onCreate and the fence checks test for. Its coordinate
        // type follows the map vendor.
        poiBaseInfo.city_id = -1;
        poiBaseInfo.city_name = getResources().getString(R.string.poi_one_address_select_city_default_name);
        poiBaseInfo.poi_id = "rgeo_default";
        poiBaseInfo.srctag = "android_default";
        poiBaseInfo.lat = latLng.latitude;
        poiBaseInfo.lng = latLng.longitude;
        poiBaseInfo.coordinate_type = MapUtil.convert2CooradinateType(mMapView.getMapVendor());
        RpcPoi rpcPoi = new RpcPoi();
        rpcPoi.base_info = poiBaseInfo;
        rpcPoi.extend_info = new RpcPoiExtendInfo();
        rpcPoi.extend_info.startBubbleInfo = new StartBubbleInfo();
        rpcPoi.extend_info.startBubbleInfo.bubbleTop = new ContentAndColor();
        rpcPoi.extend_info.startBubbleInfo.bubbleTop.content = rgeoDefaukltMsg;
        rpcPoi.extend_info.startBubbleInfo.bubbleTop.contentColor = "#FFFFFFFF";

        rpcPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
        rpcPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
        rpcPoi.extend_info.startBottonCardInfo.cardTop.content = getResources().getString(R.string.poi_one_address_departure_confirm_button_bottom_text);


        handleBubbleInfo(rpcPoi);

        curDepartureAddress = new DepartureAddress(rpcPoi, false, rgeoDefaukltMsg);
        // All three dialogs are released, since the placeholder carries no station, gallery or
        // recommendation data.
        if (DepartureStationDialog.getInstance() != null) {
            DepartureStationDialog.getInstance().release();
        }

        if (DepartureLiveViewDialog.Companion.get() != null) {
            DepartureLiveViewDialog.Companion.get().release();
        }

        if (DepartureParkDialog.getInstance() != null) {
            DepartureParkDialog.getInstance().release();
        }
        // handleReverseResult runs on the stored placeholder, then the route is drawn to it.
        handleReverseResult(curDepartureAddress);
        addRoute(rpcPoi);
    }

    /**
     * Draws a walking route from the device to the address, or removes it.
     */
    private void addRoute(RpcPoi rpcPoi) {
        // Leaving, a failed location or a null address removes the route.
        if (isLeave || !curLocationState || rpcPoi == null) {
            removeRoute();
            return;
        }

        DIDILocation lastLocation = DIDILocationManager.getInstance(this).getLastKnownLocation();
        if (lastLocation != null && lastLocation.isEffective()) {
            if (mWalkRoute != null && rpcPoi.isBaseInforNotEmpty()) {
                LatLng gps = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                LatLng reverse = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);

                // The route is drawn only when LatLngUtil.getDistance gives less than 500.0
                // between the two points, and removed otherwise. Without an effective location or
                // base info, the route is left as it is.
                if (LatLngUtil.getDistance(gps.longitude, gps.latitude, reverse.longitude, reverse.latitude) < 500.0) {
                    mWalkRoute.add(gps, reverse);
                } else {
                    mWalkRoute.remove();
                }
            }
        }
    }

    private void removeRoute() {
        if (mWalkRoute != null) {
            mWalkRoute.remove();
        }
    }

    /**
     * Reacts only for airport pickup, rewriting the header with the flight number when the new
     * address has a city.
     */
    @Override
    public void onDepartureCityChanged(DepartureAddress departureAddress) {
        if (departureAddress != null && departureAddress.getAddress() != null
                && PoiSelectUtils.getRpcCityFromBaseInfor(departureAddress.getAddress().base_info) != null) {
            if (isPickAirport) {
                mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
            }
        }
    }

    /**
     * Rebuilds the pin bubble for an address that has extend info; any previous bubble is removed
     * first.
     */
    private void handleBubbleInfo(RpcPoi address) {
        if (address == null || mDeparturePin == null || address.extend_info == null) {
            return;
        }
        String realPicImageUrl = "";
        TagContentAndColor bubbleTopLabel = address.extend_info.bubbleTopLabel;
        //默认气泡类型
        RealPicUtil.BubbleIconType bubbleIconType = RealPicUtil.BubbleIconType.DEFAULT;
        // A non-empty bubbleProfile makes this a real-picture bubble whose image is loaded from
        // that URL.
        if (address.extend_info.pickupGuideInfo != null && !TextUtils.isEmpty(address.extend_info.pickupGuideInfo.bubbleProfile)) {
            bubbleIconType = RealPicUtil.BubbleIconType.REAL_PICS;
            realPicImageUrl = address.extend_info.pickupGuideInfo.bubbleProfile;
        }
        mDeparturePin.removeDepartureBubble();
        NewCommonBubble commonBubble = (NewCommonBubble) mDeparturePin.createNewCommonBubble(NewCommonBubble.class);
        if (commonBubble != null) {
            BaseBubble.BubbleExtOmegaParam omegaParam = new BaseBubble.BubbleExtOmegaParam();
            omegaParam.pageId = "pickupconfirm";
            commonBubble.setExtOmegaParam(omegaParam);
            if (address.base_info != null) {
                commonBubble.setText(address.base_info.displayname);
            }
            // The top label needs content; its text colour passes -1 as parseColor's fallback. Two
            // or more background colours give a two-colour tag from the first two, and exactly one
            // gives a single-colour tag.
            if (bubbleTopLabel != null && !TextUtils.isEmpty(bubbleTopLabel.content)) {
                commonBubble.setTopTagText(bubbleTopLabel.content);
                commonBubble.setTopTagTextColor(KtPoiUtilsKt.parseColor(bubbleTopLabel.contentColor, -1));
                if (!CollectionUtil.isEmpty(bubbleTopLabel.backgroundColor) && bubbleTopLabel.backgroundColor.size() >= 2) {
                    commonBubble.setTopTagColor(new int[]{KtPoiUtilsKt.parseColor(bubbleTopLabel.backgroundColor.get(0)), KtPoiUtilsKt.parseColor(bubbleTopLabel.backgroundColor.get(1))});
                }
                if (!CollectionUtil.isEmpty(bubbleTopLabel.backgroundColor) && bubbleTopLabel.backgroundColor.size() == 1) {
                    commonBubble.setTopTagColor(new int[]{KtPoiUtilsKt.parseColor(bubbleTopLabel.backgroundColor.get(0))});
                }
                commonBubble.setTopTagIconUrl(bubbleTopLabel.icon);
            }
            int ret_pic_type = 2;//实拍气泡埋点类型：2 有指引图，1 有实拍图，0 均没有
            // The label type and tracking value follow the guide data. A jump URL gives PIC_GUIDE
            // and 2, pictures give REAL_PIC and 1, and neither gives NONE and 0.
            if (bubbleIconType == RealPicUtil.BubbleIconType.REAL_PICS) {
                NewCommonBubbleRealPicLabelType realPicLabelType = NewCommonBubbleRealPicLabelType.NONE;
                if (address.extend_info.pickupGuideInfo != null) {
                    if (!TextUtils.isEmpty(address.extend_info.pickupGuideInfo.jumpUrl)) {
                        realPicLabelType = NewCommonBubbleRealPicLabelType.PIC_GUIDE;
                        ret_pic_type = 2;
                    } else if (!com.didi.common.map.util.CollectionUtil.isEmpty(address.extend_info.pickupGuideInfo.pics)) {
                        realPicLabelType = NewCommonBubbleRealPicLabelType.REAL_PIC;
                        ret_pic_type = 1;
                    } else {
                        ret_pic_type = 0;
                    }
                } else {
                    ret_pic_type = 0;
                }
                commonBubble.setRealPicLabelType(realPicLabelType);

                //使用Glide加载网络图片
                Glide.with(mMapView.getContext().getApplicationContext()).asBitmap()
                        .load(realPicImageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            // Glide loads the image on the application context. Before use it is
                            // rounded by 5 dp, and it is skipped once the activity is destroyed.
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (!isDestroyed()) {
                                    //将实拍图图片设置为四角圆弧
                                    resource = RealPicUtil.getRoundedCornerBitmap(resource, DimenUtil.dip2px(DepartureConfirmActivity.this, 5));
                                    if (resource != null) {
                                        commonBubble.setRealPicBubbleBmp(resource);
                                    }
                                }

                            }

                            // On failure, the local default picture is rounded and used instead.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (!isDestroyed()) {
                                    super.onLoadFailed(errorDrawable);
                                    //加载失败使用默认图标
                                    Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.real_pic_default_back);
                                    //将实拍图图片设置为四角圆弧
                                    resource = RealPicUtil.getRoundedCornerBitmap(resource, DimenUtil.dip2px(DepartureConfirmActivity.this, 5));
                                    if (resource != null) {
                                        commonBubble.setRealPicBubbleBmp(resource);
                                    }
                                }

                            }
                        });

                commonBubble.setBubbleRealPicClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转实拍页面
                        realPicJumpPage(address, v);
                    }
                });
                RealPicUtil.trackRealPicBubbleSw("pickupconfirm", address.base_info != null ? address.base_info.poi_id : "", ret_pic_type);
            }
            commonBubble.setShowRightArrow(false);
            commonBubble.show();
        }
    }

    /**
     * Opens the city list when the passed city is missing. It returns early only when city_id is
     * at least 1 and a start point exists. For example, city_id 0 or no start point switches to
     * city mode 50 ms later.
     */
    private void checkPoiCityInfoValid(final PoiSelectParam poiSelectParam) {
        if (poiSelectParam.city_id >= 1) {
            if (mPoiSelectParam.startPoiAddressPair != null && mPoiSelectParam.startPoiAddressPair.isRpcPoiNotempty()) {
                return;
            }
        }
        mHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageMode = Constent.SHOW_CITY_MODE;
                mHeaderView.setMapDisplayMode(false);
                showDepartureConfirmFragment(pageMode);
            }
        }, 50);

    }

    /**
     * Returns true when the address carries station function areas and stations are supported
     * outside airport pickup.
     */
    private boolean handleStation(DepartureAddress address) {
        if (address == null || address.getAddress() == null) {
            return false;
        }
        if (address.getStationV3Info() != null
                && address.getStationV3Info().functionAreaList != null
                && isSupportStation
                && !isPickAirport) {
            // getInstance with the listener registers mOnFlightATrainListener; later calls read
            // the same instance.
            DepartureStationDialog.getInstance(mOnFlightATrainListener);

            DepartureStationDialog.getInstance().upDateStationV3Card(address.getStationV3Info(), mPoiSelectParam, address.getAddress().base_info, this);
            DepartureStationDialog.getInstance().initView(mFlContainer);
            DepartureStationDialog.getInstance().setTouchEnable(DepartureConfirmActivity.this, true);

            // The dialog is filled but not popped for a "click_poi" change.
            if (!"click_poi".equals(address.getOperation())) {
                DepartureStationDialog.getInstance().show();
            }

            return true;
        }

        // Without station data the dialog is hidden and released, and false lets the caller try
        // the gallery.
        DepartureStationDialog.getInstance().hide();
        DepartureStationDialog.getInstance().release();

        return false;
    }

    /**
     * Packs the result. The fragment, if added, records the poi. The intent carries an
     * AddressResult with isRec false and isInFence from checkPoiInFences, plus the raw poi, and,
     * when an address exists, its rego poi and the whole DepartureAddress. Then finish() runs.
     */
    public void setResultBack(int type, RpcPoi address) {
        PoiBaseLog.i(TAG, "setResultBack type=" + type + " address=" + address);
        //更新地址库的location
        if (mDepartureConfirmFragment != null && mDepartureConfirmFragment.isAdded()) {
            mDepartureConfirmFragment.uploadPoi(mPoiSelectParam, address);
        }
        Intent addressResult = new Intent();
        AddressResult result = new AddressResult();
        result.type = type;
        result.address = address;
        result.isRec = false;
        result.isInFence = checkPoiInFences();
        addressResult.putExtra("ExtraAddressResult", result);
        addressResult.putExtra("poi_departure_confirm_map_select_address", address);

        if (curDepartureAddress != null) {
            addressResult.putExtra("ExtraUniverseAddress", curDepartureAddress.getRegoPoi());
            addressResult.putExtra("ExtraDepartureAddress", curDepartureAddress);
        }
        setResult(Activity.RESULT_OK, addressResult);
        finish();
    }

    private RpcPoi getStartAddress() {
        return mDepartureConfirmCityAndAddressItem == null ? null
                : mDepartureConfirmCityAndAddressItem.getRpcPoi();
    }

    private RpcPoi getEndAddress() {
        return mPoiSelectParam != null && mPoiSelectParam.endPoiAddressPair != null && mPoiSelectParam.endPoiAddressPair.isRpcPoiNotempty()
                ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null;
    }


    /**
     * Receives home and company edits. Request 11 names the poi as the company and broadcasts type
     * 2; request 10 names it as home and broadcasts type 1. The fragment is updated only while it
     * is added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && Activity.RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi addressModel = AddressConvertUtil.recsugToCommon(result.address);
                if (addressModel != null) {
                    addressModel.name = getString(R.string.poi_one_address_company);
                }

                if (mDepartureConfirmFragment != null && mDepartureConfirmFragment.isAdded()) {
                    mDepartureConfirmFragment.updateCompanyAddress(addressModel);
                }
                sendUpdateCompanyAndHomeBroadcast(2, addressModel);
            } else if (10 == requestCode) {
                RpcCommonPoi addressModel = AddressConvertUtil.recsugToCommon(result.address);
                if (addressModel != null) {
                    addressModel.name = getString(R.string.poi_one_address_home);
                }

                if (mDepartureConfirmFragment != null && mDepartureConfirmFragment.isAdded()) {
                    mDepartureConfirmFragment.updateHomeAddress(addressModel);
                }
                sendUpdateCompanyAndHomeBroadcast(1, addressModel);
            }
        }
    }

    /**
     * Sends a local broadcast with action "sdk_address_update_company_address" carrying the type
     * and the address.
     */
    private void sendUpdateCompanyAndHomeBroadcast(int type, RpcCommonPoi address) {
        Intent intent = new Intent();
        intent.setAction("sdk_address_update_company_address");
        intent.putExtra("type", type);
        intent.putExtra("address", address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A guide jump URL opens the guide page (tracked as 2); otherwise pictures open the image page
     * (1); otherwise nothing opens (0). The bubble profile URL is tracked as well, and extend_info
     * is read without a check.
     */
    private void realPicJumpPage(RpcPoi poi, View view) {
        //跳转逻辑：如果存在指引图跳转指引图，如果不存在指引图且存在实拍图跳转实拍图
        int ck_result = 0;
        if (poi.extend_info.pickupGuideInfo != null) {
            if (!TextUtils.isEmpty(poi.extend_info.pickupGuideInfo.jumpUrl)) {
                RealPicUtil.gotoGuideInfoPage(getApplicationContext(), view, poi);
                ck_result = 2;
            } else if (!com.didi.common.map.util.CollectionUtil.isEmpty(poi.extend_info.pickupGuideInfo.pics)) {
                RealPicUtil.ImageDetailPageParam param = new RealPicUtil.ImageDetailPageParam();
                RealPicUtil.gotoImageDetailPage(getApplicationContext(), poi, param);
                ck_result = 1;
            }
        }
        String pic_url = "";
        if (poi.extend_info.pickupGuideInfo != null) {
            pic_url = poi.extend_info.pickupGuideInfo.bubbleProfile;
        }
        RealPicUtil.trackRealPicBubbleCk("pickupconfirm", poi.base_info != null ? poi.base_info.poi_id : "", pic_url, ck_result);
    }

    /**
     * Runs super.finish(), then releases the station, live-gallery and park dialogs and sets the
     * right-out transition. setResultBack, the back button and the default back press all go
     * through here.
     */
    @Override
    public void finish() {
        super.finish();

        if (null != DepartureStationDialog.getInstance()) {
            DepartureStationDialog.getInstance().release();
        }

        if (null != DepartureLiveViewDialog.Companion.get()) {
            DepartureLiveViewDialog.Companion.get().release();
        }

        if (null != DepartureParkDialog.getInstance()) {
            DepartureParkDialog.getInstance().release();
        }
        //供finish使用保证不重复退出动画
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    /**
     * Each location update is forwarded to MyLocation. After a location error, the first update
     * redraws the route to the current address.
     */
    @Override
    protected void handleLocationChanged(DIDILocation location) {
        super.handleLocationChanged(location);
        if (myLocation != null) {
            myLocation.onLocationChanged(location);
        }
        if (!curLocationState) {//定位状态发生变化
            if (curDepartureAddress != null) {
                curLocationState = true;
                addRoute(curDepartureAddress.getAddress());
            }
        }
        // Set even when no address exists; the route then waits for the next addRoute call.
        curLocationState = true;
    }

    /**
     * An error blocks route drawing, removes the route and destroys MyLocation.
     */
    @Override
    protected void handleLocationError(int errCode, ErrInfo errInfo) {
        super.handleLocationError(errCode, errInfo);
        curLocationState = false;
        showLocationErrView();
    }

    /**
     * Confirm from the bottom card or the gallery: the result is sent first, then the submit
     * tracking with operation and absorb, which are empty strings when no address exists.
     */
    private void departureConfirmed() {
        RpcPoi address = null;
        if (curDepartureAddress != null) {
            address = curDepartureAddress.getAddress();
        }
        setResultBack(1, address);
        if (mPoiSelectParam.isEndPoiAddressPairNotEmpty()) {
            DepartureConfirmTrack.trackSubmitClick(mPoiSelectParam,
                    address,
                    mPoiSelectParam.endPoiAddressPair != null ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null,
                    curDepartureAddress == null ? "" : curDepartureAddress.getOperation(),
                    curDepartureAddress == null ? "" : curDepartureAddress.getAbsorb());
        } else {
            DepartureConfirmTrack.trackSubmitClick(mPoiSelectParam, address,
                    null,
                    curDepartureAddress == null ? "" : curDepartureAddress.getOperation(),
                    curDepartureAddress == null ? "" : curDepartureAddress.getAbsorb());
        }
    }

    /**
     * 用于设置直接提供出发点上车点的卡片是否可点击
     *
     * @param enable 地址是否可用
     */
    private void setLiveGalleryConfirmEnable(boolean enable) {
        DepartureLiveGalleryView view = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(this);
        if (view != null) {
            view.setConfirmBtnClickableAndEnable(enable);
        }
    }

    /**
     * 位置异常，地图移除掉所有元素
     */
    private void showLocationErrView() {
        removeRoute();

        if (myLocation != null) {
            myLocation.destroy();
        }
    }

    /**
     * Mirrors the station condition in handleStation, so leaving the list re-shows the dialog only
     * when handleStation would have set it up.
     */
    private boolean isNeedShowStationDialog() {
        if (curDepartureAddress == null || curDepartureAddress.getStationV3Info() == null
                || curDepartureAddress.getStationV3Info().functionAreaList == null
                || !isSupportStation
                || isPickAirport) {
            return false;
        }
        return true;
    }

    /**
     * 停车场逻辑
     * 有停车场要绘制，没有则移除
     */
    private void handleNeedRequestParkingArea(ReverseStationsInfo repvStationsInfo) {
        // Draws the parking line when the stations info has a lineType and a recommended departure
        // point; in every other case the line is removed.
        boolean isNeedRemoveParkingLine = true;
        if (repvStationsInfo != null
                && !TextUtils.isEmpty(repvStationsInfo.lineType)) {
            RpcPoi adsorbPoint = repvStationsInfo.getRecDeparAddress();
            if (adsorbPoint != null) {
                if (mDepartureParkingCallBack != null) {
                    L.i("departuretask", "handleNeedRequestParkingArea--onGetParkingLine--lineType=="
                            + repvStationsInfo.lineType + "---adsorbPoint=" + adsorbPoint);
                    mDepartureParkingCallBack.onGetParkingLine(adsorbPoint);
                    isNeedRemoveParkingLine = false;
                }
            }
        }
        if (isNeedRemoveParkingLine && mDepartureParkingCallBack != null) {
            L.i("departuretask", "handleNeedRequestParkingArea--onRemoveParkingLine()");
            mDepartureParkingCallBack.onRemoveParkingLine();
        }
    }


    /**
     * 显示地址坐标不准状态
     */
    private void showPointLocInaccurateStatus(boolean isLocInaccurate) {
        // Forwards the flag to MyLocation and switches the location button between its abnormal
        // and normal style.
        if (myLocation != null) {
            myLocation.onLocationInaccurate(isLocInaccurate);
        }
        if (isLocInaccurate) {
            mBtnLocation.switchAbnormalStyle();
        } else {
            mBtnLocation.switchNormalStyle();
        }

    }
}
