/*
 * Keeps the destination pin at the map center on a search page and decides, each time the map
 * settles, whether to reuse the stored address, snap to a recommended or fence station point, or
 * start a new SearchLoadingTask lookup. Shared state lives in the SearchLocationStore singleton
 * (address, coordinates, operation, fence info, drag count, recommend list), which also sends
 * lookup results back through onReceive. start() must run before map events matter;
 * changeDestinationLocation calls it lazily, and stop() undoes it and clears the store. Listener
 * callbacks are always posted to the UI thread, and mNeedNotify works as a one-shot switch that
 * suppresses one notification and then resets to true.
 */
package com.didi.sdk.map.common.search;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.BaseController;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble;
import com.didi.sdk.map.common.base.recommend.CommonRecommendMarkerController;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.common.search.element.SearchMapElementController;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 1. 一个定位绘制层，根据定位点绘制指定地图上的paddingbih 指定地图上的缩放级别 等动作
 * 2. 根据 operation poi 定义了大头针 停靠时的弹窗 当前poi信息
 */
public class SearchController extends BaseController implements ISearchController {
    /**
     * Log tag used by every L.i/L.d call here; it is static and not final, so one value is shared
     * by all instances.
     */
    protected static String TAG = "SearchController";
    /**
     * 记录目的地标_大头针的位置
     */
    private LatLng mDestinationLocation;
    /**
     * Padding from the latest changeDestinationLocation call, stored before the camera decision is
     * made.
     */
    private Padding mPadding;
    /**
     * One-shot notification switch: when false, the next address-changed or lookup-failed dispatch
     * sends no callbacks and sets it back to true; start, stop, onReceive and drag start also
     * reset it to true.
     */
    private boolean mNeedNotify = true;
    //接口回调集合
    private List<OnCommonAddressChangeListener> DestinationAddressChangedListeners = new ArrayList<>();
    /**
     * 地图上的目的marker
     */
    private HpNewCommonPoiMarker hpCommonPoiMarker;
    /**
     * marker上bubble里文本的的点击事件监听
     */
    private View.OnClickListener mBubbleClickListener;

    /**
     * 待吸附的目的地
     */
    private RpcPoi adsorptionAddr = null;

    /**
     * 该标志变量控制在拖动地图时是否需要回调接口
     */
    private boolean needNotifyAddressByStartDrag = false;

    /**
     * 记录当前的operation, 用于非拖拽操作时候 回调
     */
    public String triggerRgoOperation = "";
    /**
     * Handles the search page's extra map elements; stop() removes all of them, and onZoomChanged
     * passes it the last zoom.
     */
    private SearchMapElementController searchMapElementController;

    /**
     * Only builds the helpers; no map listener or store receiver is registered until start().
     */
    public SearchController(CommonSelectorParamConfig paramConfig) {
        super(paramConfig);
        //搜索页目的地不需要做合并掩藏
        commonRecommendMarkerController.setAllowSortAndHide(false);
        searchMapElementController = new SearchMapElementController(paramConfig);
    }

    /**
     * Can be called more than once: the isControllerStart guard makes later calls no-ops until
     * stop() clears the flag. Registration order is map listeners, store event receiver, network
     * state snapshot and then network receiver, with the flags set last.
     */
    public void start() {
        L.i(TAG, " start");

        if(isControllerStart){
            L.i(TAG, " has started, ignored!");
            return;
        }

        // Resets the notification switch and the remembered zoom, so state from an earlier session
        // does not carry into the new one.
        mNeedNotify = true;
        lastZoom = -1.0f;
        //1.注册监听
        registerListener();
        //2.注册事件
        SearchLocationStore.getInstance().registerReceiver(this);
        //3.注册网络监听
        networkConnected = checkNetworkConnected(mContext);
        // networkConnected is read just before the receiver is registered, so the flag starts out
        // matching the current connection.
        registerNetworkReceiver();
        // Armed so the first stop-move after start may re-send the stored address when no new
        // lookup is needed.
        needNotifyAddressByStartDrag = true;
        isControllerStart = true;
    }

    /**
     * 判断是不是第一次加载操作
     * @return
     */
    private boolean isFirstInitOperation() {
        // True only when the store's operation is exactly "rec_tab_head". In that state
        // onMapStopMove neither re-sends the stored address nor starts a lookup, and
        // changeDestinationLocation creates the pin with its loading bubble.
        return "rec_tab_head".equals(SearchLocationStore.getInstance().getOperation());
    }

    /**
     * @param latLng 移动的地图位置
     * @param operation
     * @param padding  本次的padding
     * @param needNotify  是否需要通知
     */
    @Override
    public void changeDestinationLocation(LatLng latLng, String operation, Padding padding, boolean needNotify, boolean animate, Float zoom) {
        // A null latLng is ignored completely: no start, no field updates and no camera move.
        L.i(TAG, "changeDestinationLocation move to %s ", latLng);
        if (latLng != null) {
            if (!isStarted()) {
                start();
            }
            // On the first-load operation the pin and its loading bubble are created here. For
            // other operations the existing marker is kept.
            if(isFirstInitOperation()) {
                //如果是第一次加载 初始化设大头针 否则 使用之前的设置
                initDepstinationMarker();
            }

            // These fields are assigned before the mParamConfig check, so they change even when
            // the method then returns early.
            mPadding = padding;
            recoverNetworkRequest = false;
            mNeedNotify = needNotify;

            mDestinationLocation = latLng;
            if (null == mParamConfig) {
                L.i(TAG, "changeDestinationLocation mParamConfig is null.");
                return;
            }

            // Either the camera moves, which later leads to onMapStopMove, or the point is already
            // shown and the stored address is sent directly.
            boolean isNeedMoveCamera = checkNeedMoveCamera(mDestinationLocation, zoom);
            if(isNeedMoveCamera) {
                if (null != mDestinationLocation) {
                    // Armed so the stop-move that follows the camera move may re-send the stored
                    // address if no lookup is needed.
                    needNotifyAddressByStartDrag = true;
                    animateCamera(new LatLng(mDestinationLocation.latitude, mDestinationLocation.longitude), padding, animate, zoom);
                }
            }else{
                // No camera move means no stop-move event, so the stored address is re-sent here
                // using the current camera target. The move reason is "frontend" for recommended
                // POIs and "none" otherwise.
                if(mNeedNotify){
                    //坐标相同，直接通知
                    CommonAddressResult addressResult = SearchLocationStore.getInstance().getDestinationAddress();
                    if(addressResult != null) {
                        SearchLocationStore.getInstance().notifyDestinationAddressChanged(addressResult.getAddress(), addressResult.isRecommendPoi(), mMap.getCameraPosition().target, addressResult.getLanguage(), SearchLocationStore.getInstance().getOperation(), addressResult.isRecommendPoi() ? "frontend" : "none");
                        L.i(TAG, "changeDestinationLocation the same point move to %s", addressResult.getAddress());
                    }
                }
            }
        }
    }

    /**
     * Returns true when the center differs from latLng. Otherwise it returns true unless a stored
     * address exists in the current language at the same point and the operation is not sug/rec.
     * Only then does zoom decide: null means no move, and any other value moves only if it differs
     * from the camera zoom. Example: same point, valid stored address, zoom 17 with camera at 16
     * gives true; zoom 16 gives false.
     */
    private boolean checkNeedMoveCamera(LatLng latLng, Float zoom) {
        LatLng centerLatlng = getMapCenterLatlng();
        //1. 如果坐标点不同 需要移动
        boolean isNeedLoad = !LatLngUtil.isSameLatLng(centerLatlng, latLng);
        if(isNeedLoad){
            return true;
        }

        //判断一下地址是否为空  都不为空的话 判断当前语种是否相同
        CommonAddressResult addressResult = SearchLocationStore.getInstance().getDestinationAddress();
        boolean isValidAddrInfo = (addressResult != null && addressResult.getAddress() != null && SearchLocationStore.getInstance().getDestinationLatLng() != null);
        //只有地址有效、语种相同、地址已解析完成且不是来源于sug或recommend时才不需要移动
        isNeedLoad = true;
        if(isValidAddrInfo){
            boolean isCurrLanguage = LocaleCodeHolder.getInstance().getCurrentLang().equals(addressResult.getLanguage());
            boolean isAddressConvertFinish = LatLngUtil.isSameLatLng(centerLatlng, SearchLocationStore.getInstance().getDestinationLatLng());
            // With the same language but a stored point different from the center, isNeedLoad
            // stays true.
            if (!isCurrLanguage) {
                //语种不同 重新获取地址信息
                isNeedLoad = true;
            } else if (isAddressConvertFinish) {
                //地址解析完成 由是否来源于sug或recommend决定
                isNeedLoad = SearchLocationStore.getInstance().isSugOrRecOperation();
            }
        }

        if(isNeedLoad){
            return true;
        }

        if(null == zoom){
            //点已经相同且未指定缩放级别，不需要移动地图
            L.i(TAG, "using last zoom level.");
            return false;
        }

        //判断下一个缩放级别和当前的缩放级别是否相同
        Float curZoom = 0f;
        if(mMap.getCameraPosition() != null){
            curZoom = (float)mMap.getCameraPosition().zoom;
        }

        // Float.equals compares exact values, so 16.5 against 16.499 counts as different and the
        // camera moves.
        boolean isSameZoom = zoom.equals(curZoom);
        if(isSameZoom){
            //缩放级别相同 并且 to移动的点
            L.i(TAG, "zoom level the same.");
        }

        return !isSameZoom;
    }

    @Override
    public synchronized void stop() {
        if(commonRecommendMarkerController != null){
            commonRecommendMarkerController.removeRecommendMarks();
        }
        if(searchMapElementController != null){
            searchMapElementController.removeAllElements();
        }
        if (commonFenceController != null) {
            commonFenceController.removeLine();
            commonFenceController.removeFence();
        }

        if(!isControllerStart){
            return;
        }

        L.i(TAG, "stop");
        mMap.stopAnimation();
        isControllerStart = false;
        mDestinationLocation = null;
        mBubbleClickListener = null;
        unRegisterListener();
        unRegisterNetworkReceiver();
        //去除事件注册
        SearchLocationStore.getInstance().removeReceiver(this);
        // The store is cleared after this controller is removed as its receiver, so the clear
        // sends no late events here.
        SearchLocationStore.getInstance().clear();
        removeDestinationMarker();
        // Bumps the task counter, so the id given to the last SearchLoadingTask no longer equals
        // the current value.
        lastLoadingTaskId.getAndIncrement();
        resetMapDragTimes();
        mNeedNotify = true;
        isTouchUp = true;
    }

    /**
     * Package-level access to the base class's recommend marker controller, used by onMapStopMove
     * for sensing.
     */
    CommonRecommendMarkerController getCommonRecommendMarkerController() {
        return commonRecommendMarkerController;
    }

    /**
     * Package-level access to the base class's fence controller.
     */
    CommonFenceController getCommonFenceController() {
        return commonFenceController;
    }

    /**
     * 创建bubble
     *
     * @param factoryType 对应的样式label
     * @param poiConfirmMode
     * @return 大头针不存在时返回null
     */

    @Override
    public <T extends BaseBubble> T createDestinationBubble(Class<T> factoryType, String poiConfirmMode) {
        // Returns null unless the pin, its Marker and the marker's bubble layout all exist;
        // initDepstinationMarker relies on this null to skip showing a bubble.
        if (!(hpCommonPoiMarker == null || hpCommonPoiMarker.getMarker() == null || hpCommonPoiMarker.getMarker().getBubbleLayout() == null)) {
            return CommonPoiSelectBubbleFactory.createBubble(factoryType, hpCommonPoiMarker.getMarker().getBubbleLayout(), poiConfirmMode);
        } else {
            return null;
        }
    }

    @Override
    public void removeDestinationBubble(boolean animation) {
        // Does nothing when there is no pin or no Marker; the animation flag is passed through to
        // the bubble layout.
        if ( hpCommonPoiMarker != null &&  hpCommonPoiMarker.getMarker() != null) {
            hpCommonPoiMarker.getMarker().removeViewFromBubbleLayout(animation);
        }
    }

    public boolean isStarted() {
        return isControllerStart;
    }

    /**
     * 获取目的地大头针marker
     *
     * @return
     */
    public HpNewCommonPoiMarker getHpCommonPoiMarker() {
        return hpCommonPoiMarker;
    }

    /**
     * 响应目的地地址修改事件
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        // Only the modify-destination event type is handled. If the pin is missing and the map has
        // a non-zero width, it is added before listeners hear about the result.
        if (TextUtils.equals(event.getType(), "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS")) {
            if(hpCommonPoiMarker == null && mParamConfig.getMap().getWidth() != 0){
                L.i(TAG, "大头针出现：回调通知外部之前");
                addDestinationMarker();
            }
            recoverNetworkRequest = false;
            // what 1 carries a CommonAddressResult for a successful lookup. what 2 carries the
            // LatLng whose lookup failed, plus an optional "operation_key" string in its data.
            // Other values only add the pin and clear recoverNetworkRequest.
            switch (event.what) {
                case 1:
                    CommonAddressResult addressResult = (CommonAddressResult) event.obj;
                    // When mNeedNotify is false the dispatch is skipped here. The case then sets
                    // the switch back to true itself.
                    if (mNeedNotify) {
                        dispatchOnDestinationAddressChanged(addressResult);
                    }
                    // City change detection runs whether or not listeners were notified of the
                    // address.
                    detectCity(addressResult);
                    // 目的地改变
                    commonFenceController.removeLine();
                    // Disarmed so the next stop-move does not re-send an address that was just
                    // delivered.
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
                case 2:
                    LatLng latLng = (LatLng) event.obj;
                    String operation = "";
                    if (event.getData() != null) {
                        operation = event.getData().getString("operation_key");
                    }

                    // Stores a result holding only the failed coordinates, not marked as
                    // recommended, so later store checks still see an address at that point.
                    RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
                    rpcPoiBaseInfo.lat = latLng.latitude;
                    rpcPoiBaseInfo.lng = latLng.longitude;
                    RpcPoi rpcPoi = new RpcPoi(rpcPoiBaseInfo);
                    SearchLocationStore.getInstance().setCommonAddressResult(new CommonAddressResult(rpcPoi, false, ""));

                    if (mNeedNotify) {
                        dispatchOnFetchDestinationAddressFailed(latLng, operation);
                    }
                    // 目的地反查失败
                    commonFenceController.removeLine();
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
            }
        }
    }

    /**
     * Returns without action when there is no address. With no stored city the address is always
     * treated as a city change. Otherwise it dispatches only when both ids are positive and
     * different and both names are non-empty. Example: stored id 1 "A" and new id 2 "B"
     * dispatches; a new id of 0 does not.
     */
    private void detectCity(CommonAddressResult addressResult) {
        if (addressResult == null || addressResult.getAddress() == null) {
            return;
        }

        CommonCityModel storeCityModel = SearchLocationStore.getInstance().getPreDestinationCityModel();
        if (null == storeCityModel) {
            dispatchOnDestinationCityChanged(addressResult);
            return;
        }

        RpcPoi addr = addressResult.getAddress();
        String preCityName = storeCityModel.getCityName();
        String currentCityName = addr.base_info.city_name;
        int currentCityId = addr.base_info.city_id;
        int preCityId = storeCityModel.getCityId();

        if (currentCityId != preCityId && currentCityId > 0 && preCityId > 0 &&
                !TextUtils.isEmpty(preCityName) && !TextUtils.isEmpty(currentCityName)) {
            dispatchOnDestinationCityChanged(addressResult);
        }
    }


    /**
     * 添加地址更新监听
     *
     * @param listener
     */
    @Override
    public void addDestinationAddressChangedListener(OnCommonAddressChangeListener listener) {
        L.i(TAG, "add address change listener");
        // contains() check keeps a listener from being registered twice, so each one gets a single
        // callback per event.
        if (!DestinationAddressChangedListeners.contains(listener)) {
            DestinationAddressChangedListeners.add(listener);
        }
    }

    /**
     * 移除地址更新监听，建议在页面的onDestroy 方法中调用移除监听
     *
     * @param listener
     */
    @Override
    public void removeDestinationAddressChangedListener(OnCommonAddressChangeListener listener) {
        L.i(TAG, "remove address change listener");
        if (DestinationAddressChangedListeners.contains(listener)) {
            DestinationAddressChangedListeners.remove(listener);
        }
    }

    /**
     * 相应拖动开始
     */
    void dispatchOnStartDragging() {
        // Arms both flags before posting, so the next loading and stop-move can notify. Every
        // listener then gets onStartDragging on the UI thread.
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：触发点开始拖动");
                List<OnCommonAddressChangeListener> listeners = DestinationAddressChangedListeners;
                for (OnCommonAddressChangeListener listener : listeners) {
                    listener.onStartDragging();
                }
            }
        });
    }

    /**
     * 响应拖动 拖动中
     *
     * @param latLng  拖动到的位置
     * @param coTEYPE 坐标类型
     */
    void dispatchOnDestinationLoading(final LatLng latLng, final String coTEYPE) {
        // Arms the drag flag even when notifications are suppressed. Unlike the address dispatch,
        // a false mNeedNotify is left as is here.
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点开始Loading location %s", null == latLng ? "no_latlng" : latLng.toString());
                List<OnCommonAddressChangeListener> listeners = DestinationAddressChangedListeners;
                for (OnCommonAddressChangeListener listener : listeners) {
                    listener.onLoading(latLng, coTEYPE);
                }
            }
        });
    }

    /**
     * 响应地址城市发生变化
     * 当地址信息发生变化是 如果有城市变化 需要通知外部 以便其做相应改变
     * @param addressResult
     */
    void dispatchOnDestinationCityChanged(final CommonAddressResult addressResult) {

        // A "change_city" operation resets the drag counter to 0 before the new city is recorded.
        if ("change_city".equals(addressResult.getOperation())) {
            resetMapDragTimes();
        }
        // The new city is saved before the callbacks are posted, so the next detectCity compares
        // against it.
        if(addressResult.getAddress() != null){
            //记录当前的城市信息
            SearchLocationStore.getInstance().setPreDestinationCityModel(new CommonCityModel(addressResult.getAddress().base_info.city_name, addressResult.getAddress().base_info.city_id));
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点城市发生变化");
                List<OnCommonAddressChangeListener> listeners = DestinationAddressChangedListeners;
                for (OnCommonAddressChangeListener listener : listeners) {
                    listener.onCityChanged(addressResult);
                }
            }
        });
    }


    /**
     * Clears the click listener, removes the marker through the static helper and nulls the field,
     * so addDestinationMarker can create a fresh pin later.
     */
    public void removeDestinationMarker() {
        if (hpCommonPoiMarker != null) {
            hpCommonPoiMarker.getMarker().setOnClickListener(null);
            HpNewCommonPoiMarker.removeMarker(mParamConfig);
            hpCommonPoiMarker = null;
        }
    }

    private void addDestinationMarker() {

        // No pin is created while the map has zero width. Later scrolls or address events call
        // this again.
        if(hpCommonPoiMarker != null || mParamConfig.getMap().getWidth() == 0){
           return;
        }

        if(hpCommonPoiMarker == null) {
            L.i(TAG, "addDestinationMarker CameraPosition=" + (mMap.getCameraPosition() != null ? mMap.getCameraPosition().target : null));
            // The pin is placed at the current camera target and gets mBubbleClickListener, which
            // stop() sets to null.
            hpCommonPoiMarker = HpNewCommonPoiMarker.addMarker(mParamConfig, mMap.getCameraPosition().target, HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60);
            hpCommonPoiMarker.getMarker().setOnClickListener(mBubbleClickListener);
        }
    }

    /**
     * 回调当前的地址信息
     * @param addressResult
     */
    void dispatchOnDestinationAddressChanged(final CommonAddressResult addressResult) {
        // One-shot suppression: a false switch skips this single notification and re-enables the
        // next one.
        if (!mNeedNotify) {
            //重置
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点地址发生变化:%s", (null == addressResult) ? "no_address" : addressResult.getDisplayName());
                List<OnCommonAddressChangeListener> listeners = DestinationAddressChangedListeners;
                for (OnCommonAddressChangeListener listener : listeners) {
                    listener.onCommonAddressChanged(addressResult);
                }
            }
        });
    }

    /**
     * Same one-shot rule as the address dispatch, applied to lookup failures.
     */
    void dispatchOnFetchDestinationAddressFailed(final LatLng latLng, final String operation) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "dispatchOnFetchDestinationAddressFailed 对外回调：出发点反查失败");
                List<OnCommonAddressChangeListener> listeners = DestinationAddressChangedListeners;
                for (OnCommonAddressChangeListener listener : listeners) {
                    listener.onFetchAddressFailed(latLng, operation);
                }
            }
        });
    }

    /**
     * 返回当前点是不是可以进行地址反查 如果围栏必须吸附的话 就不需要查询地址信息了
     *
     * @param currentCenterlatLng 当前地图中心点
     * @return
     */
    private boolean handleCurrentFenceInfoCondition(LatLng currentCenterlatLng) {
        // Returns false when the center lies inside the current fence and a nearest recommended
        // POI is found; in that case the pin snaps to that POI with reason "station". Returns true
        // when a normal address lookup is still needed.
        boolean isFindAbsorbPoi = false;

        //判断targetLocation是否在围栏内
        FenceInfo fenceInfo = SearchLocationStore.getInstance().getCurrentFenceInfo();
        boolean isInbubble = commonFenceController.positionIsInFence(fenceInfo, currentCenterlatLng);
        if (isInbubble) {
            //在气泡内 返回离targetLatlng最近的
            RpcPoi nearestPoi = commonFenceController.findTargetRecommend(currentCenterlatLng, SearchLocationStore.getInstance().getRecommendDestinationAddressList());
            //是否存在离的最近的点, 不在气泡内 发起poi检索
            if (null != nearestPoi) {
                //存在最近的点 而且在气泡内 那么 需要动画吸附到最近的点
                isFindAbsorbPoi = true;
                notifyDepartueAddressAndAnimateCamera(nearestPoi, "station");
            }
        }
        L.i(TAG, "onMapStopMove--handleCurrentFenceInfoCondition-->fence must no in poiChanged: isNeedRequestPoiInfor==" + !isFindAbsorbPoi);
        return !isFindAbsorbPoi;
    }

    /**
     * 刷新当前的指定地址
     *
     * @param absorbPoi  吸附的点
     * @param moveReason 移动原因
     */
    private void notifyDepartueAddressAndAnimateCamera(RpcPoi absorbPoi, String moveReason) {
        // Records the POI as a recommended address in the current language and operation, then
        // stops any running animation and animates to it. The stop-move that follows finds the
        // center equal to the stored point.
        if (mParamConfig != null) {
            LatLng latLng = new LatLng(absorbPoi.base_info.lat, absorbPoi.base_info.lng);
            if(mMap != null) {
                SearchLocationStore.getInstance().notifyDestinationAddressChanged(absorbPoi, true, latLng, LocaleCodeHolder.getInstance().getCurrentLang(), SearchLocationStore.getInstance().getOperation(), moveReason);
                L.i(TAG, "onMapStopMove-- handleBrotherFenceInfoCondition-map_stable_absorb_rec move to %s ", absorbPoi);
                //动画移动地图
                mMap.stopAnimation();
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * The task counter is bumped before listeners are told, so a lookup started for the old
     * position is already outdated.
     */
    private void onStartDragging() {
        lastLoadingTaskId.getAndIncrement();
        dispatchOnStartDragging();
    }

    /**
     * The bubble is built in a posted runnable after the marker is added. If the map had no width,
     * no marker exists and createDestinationBubble returns null, so no bubble is shown.
     */
    private void initDepstinationMarker() {
        addDestinationMarker();
        final String poiConfirmMode = mParamConfig.getPoiConfirmMode();
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                NewCommonBubble newCommonBubble = createDestinationBubble(NewCommonBubble.class, poiConfirmMode);
                if (newCommonBubble != null) {
                    newCommonBubble.setText(mContext.getString(SkinProvider.getPinLoadingBubbleText(poiConfirmMode)));
                    newCommonBubble.setShowRightArrow(false);
                    newCommonBubble.show();
                }
            }
        });
    }

    /**
     * 1: 判断当前的坐标是否 相同, 决定是否需要通知给外部
     * 2: 判断是否开始加载
     *
     * @param mapMoveEventAsyn 传递给地址加载任务
     */
    @Override
    public void onMapStopMove(boolean mapMoveEventAsyn) {
        // Without a camera position there is no center to evaluate, so nothing happens.
        if (mMap.getCameraPosition() == null) {
            return;
        }

        // Decision outline: a stored address at the center reloads only for sug/rec operations. A
        // different center first tries fence snapping, then drag sensing, and a snap returns
        // early. With no stored address a lookup always runs.
        boolean poiChanged = true;   //默认 是重新加载

        LatLng centerLatlng = mMap.getCameraPosition().target;
        L.i(TAG, "onMapStopMove" + (centerLatlng != null ? centerLatlng : "") + "--getDestinationLatLng()==" + (SearchLocationStore.getInstance().getDestinationLatLng() != null ? SearchLocationStore.getInstance().getDestinationLatLng() : ""));

        //Start 重置recommend 地址的name
        if (null != commonRecommendMarkerController) {
            // Recommend marker names are refreshed for every stop, before any decision is made.
            commonRecommendMarkerController.updateRecommendMarkerName(centerLatlng);
        }
        //End 重置recommend 地址的name

        boolean isFirstInitOperation = isFirstInitOperation();
        CommonAddressResult departureAddrInfo = SearchLocationStore.getInstance().getDestinationAddress();
        boolean isAddressConvertFinish = (departureAddrInfo != null && departureAddrInfo.getAddress() != null && SearchLocationStore.getInstance().getDestinationLatLng() != null);
        if(isAddressConvertFinish) {
            //store 已经有目的地信息 的处理
            boolean isSameDepAddresLatlng = LatLngUtil.isSameLatLng(centerLatlng, SearchLocationStore.getInstance().getDestinationLatLng());
            if (isSameDepAddresLatlng) {
                //地址重新解析完成 但不是来源于sug recommend
                poiChanged = SearchLocationStore.getInstance().isSugOrRecOperation();
                L.i(TAG, "onMapStopMove centerLatlng getDestinationLatLng isSameLatLng poiChanged: " + poiChanged);
            } else {
                FenceInfo fenceInfo = SearchLocationStore.getInstance().getCurrentFenceInfo();
                L.i(TAG, "onMapStopMove isFenceMustAbsorb:" + CommonFenceController.isFenceMustAbsorb(fenceInfo)
                        + "_isFenceEnable():" + commonFenceController.isFenceEnable()
                        + "_isSugOrRecOperation:" + SearchLocationStore.getInstance().isSugOrRecOperation());
                // Fence snapping runs only when the fence requires absorption, the fence
                // controller is enabled, and the move did not come from sug/rec.
                if (CommonFenceController.isFenceMustAbsorb(fenceInfo)
                        && commonFenceController.isFenceEnable()
                        && !SearchLocationStore.getInstance().isSugOrRecOperation()) {
                    //结构 已经有具体的点，判断是否需要吸附
                    poiChanged = handleCurrentFenceInfoCondition(centerLatlng);
                    if (!poiChanged) {
                        return;
                    }
                } else {
                    String operation = SearchLocationStore.getInstance().getOperation();
                    // 判断孤立点的问题
                    boolean handleSensing = false;
                    // This local variable shadows the field of the same name; the field is not
                    // changed on this path.
                    RpcPoi adsorptionAddr = null;
                    // 仅拖动地图停靠时做感知吸附
                    if("drag_map".equals(operation)) {
                       handleSensing = true;
                    }
                    int dragtimes = SearchLocationStore.getInstance().getMapDragtimes();
                    if(handleSensing) {
                        adsorptionAddr = getCommonRecommendMarkerController().sensing(centerLatlng, SearchLocationStore.getInstance().getRecommendDestinationAddressList(), dragtimes, "destination_sensing_type", CommonPoiSelectApollo.getDestinationColisionMinLevel());
                    }

                    if (adsorptionAddr != null && mParamConfig != null) {
                        LatLng adsorbtionLat = new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng);
                        SearchLocationStore.getInstance().notifyDestinationAddressChanged(adsorptionAddr, true, adsorbtionLat, LocaleCodeHolder.getInstance().getCurrentLang(), operation, "frontend");
                        L.i(TAG, "onMapStopMove map_stable_absorb_5 move to %s ", adsorptionAddr.toString());
                        // Redraws the recommend markers and animates to the sensed POI with no
                        // padding, animation on and the zoom unchanged.
                        updateRecommendDestinationMarksAndAdsorb(adsorptionAddr, null, true, null);
                        //drag次数+1
                        SearchLocationStore.getInstance().setMapDragTimes(SearchLocationStore.getInstance().getMapDragtimes() + 1);
                        return;
                    } else {
                        L.i(TAG, "onMapStopMove default poiChanged: true");
                        poiChanged = true;
                    }
                }
            }
        }

        L.i(TAG,"onMapStopMove last decide do action poiChanged: " + poiChanged + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag);
        // departureAddrInfo cannot be null here, because poiChanged is false only inside the
        // stored-address branch.
        if (!poiChanged && needNotifyAddressByStartDrag && !isFirstInitOperation) {
            SearchLocationStore.getInstance().notifyDestinationAddressChanged(departureAddrInfo.getAddress(), departureAddrInfo.isRecommendPoi(), centerLatlng, departureAddrInfo.getLanguage(), SearchLocationStore.getInstance().getOperation(), departureAddrInfo.isRecommendPoi() ? "frontend" : "none");
            RpcPoi info = departureAddrInfo.getAddress();
            L.i(TAG, "onMapStopMove _map_stable_default move to %s ", info == null ? "no_start" : info.toString());
        }

        // Each new task gets a freshly incremented id, and the current mNeedNotify is passed along
        // with it.
        if (poiChanged && !isFirstInitOperation) {
            //当前地址更新 开始查询
            SearchLoadingTask.performNewTask(null, this, mapMoveEventAsyn, lastLoadingTaskId.incrementAndGet(), mNeedNotify);
        }
    }

    /**
     * 缩放变化
     */
    @Override
    protected void onZoomChanged() {
        // Snaps to a recommend POI found at the center, if any, and gives the element controller
        // the last zoom to decide on tip and text markers.
        updateRecommendDestinationMarksAndAdsorb();
        searchMapElementController.allowShowTipAndTextMarker(lastZoom);
    }

    void updateRecommendDestinationMarksAndAdsorb() {
       // Whatever findSameAddr returns for the center is used. With null only the markers are
       // redrawn and the camera stays.
       LatLng centerLatlng = getMapCenterLatlng();
       RpcPoi adsorptionAddr = CommonPoiSelectUtil.findSameAddr(SearchLocationStore.getInstance().getRecommendDestinationAddressList(), centerLatlng);
       updateRecommendDestinationMarksAndAdsorb(adsorptionAddr, null, true, null);
    }

    // 刷新推荐点marker
    void updateRecommendMarkers(final RpcPoi adsorptionAddr) {
       CommonAddressResult addressResult = SearchLocationStore.getInstance().getDestinationAddress();
       // The click listener is bound to the current pin. The last argument is the negation of
       // isDragState, which reads triggerRgoOperation and not the store's operation.
       commonRecommendMarkerController.addRecommendMarks(SearchLocationStore.getInstance().getRecommendDestinationAddressList(), new SearchRDMarkClickListener(mParamConfig, getHpCommonPoiMarker(), this), adsorptionAddr, SearchLocationStore.getInstance().getCurrentStoreLang(), SearchLocationStore.getInstance().getCurrentFenceInfo(),addressResult, CommonPoiSelectApollo.getDestinationColisionMinLevel(), !isDragState());
    }

    /**
     * 绘制推荐点 并且聚焦到吸附点
     */
    void updateRecommendDestinationMarksAndAdsorbByLevel(RpcPoi adsorptionAddr, String moveReason) {
        // With a non-null address the markers are redrawn twice, once here and once inside the
        // overload.
        updateRecommendMarkers(adsorptionAddr);
        if(adsorptionAddr != null) {
            updateRecommendDestinationMarksAndAdsorb(adsorptionAddr, null, true, null);
        }
    }

    void updateRecommendDestinationMarksAndAdsorb(final RpcPoi nextAdsorbDestinationAddress, final Padding movePadding, final boolean moveAnimate, final Float moveZoomLevel) {
        // Markers are redrawn on the calling thread; only the camera work is moved to the main
        // thread.
        updateRecommendMarkers(nextAdsorbDestinationAddress);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRecommendDestinationMarksAndAdsorbInternal(nextAdsorbDestinationAddress, movePadding, moveAnimate, moveZoomLevel);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateRecommendDestinationMarksAndAdsorbInternal(nextAdsorbDestinationAddress, movePadding, moveAnimate, moveZoomLevel);
                }
            });
        }
    }

    private void updateRecommendDestinationMarksAndAdsorbInternal(final RpcPoi address, Padding padding, boolean animate, Float zoom) {
        // Requires a config, a started controller and an address. The field keeps the target only
        // when the camera had to move, and is null when the address already matches the center.
        if (mParamConfig != null && isControllerStart && address != null) {
           adsorptionAddr = address;
            //判断当前的地址是否与之前的相同 一直就不需要执行了
            LatLng centerLatlng = getMapCenterLatlng();
            if (adsorptionAddr != null && LatLngUtil.isSameLatLng(centerLatlng, new LatLng(adsorptionAddr.base_info.lat,adsorptionAddr.base_info.lng))) {
                adsorptionAddr = null;
            }
            if (adsorptionAddr != null) {
                Logger.t("SearchController").i("adsorption PoiInfo existed.");
                LatLng latLng = new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng);
                animateCamera(latLng, padding, animate, zoom);
            }
        }
    }

    private void registerListener() {
        // Removing first keeps listeners from being added twice. Registration uses mMap, while
        // removal reads the map from mParamConfig.
        unRegisterListener();
        Map map = mMap;
        if (map != null) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapGestureListener(listener);
        }
    }

    private void unRegisterListener() {
        // Any exception during removal is caught and ignored, so stop() carries on with the rest
        // of its teardown.
        try {
            Map map = mParamConfig.getMap();
            if (map != null) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapGestureListener(listener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 手势滑动中,地图移动
     */
    @Override
    protected void handleScroll() {
        // Runs once per drag gesture: outdates pending lookups, notifies listeners, makes sure the
        // pin exists and sets the operation to "drag_map" for later sensing.
        if (!isDraging) {
            L.d(TAG, "onScroll ");
            onStartDragging();
            addDestinationMarker();
            isDraging = true;
            setOperation("drag_map");// 必须传入地图模式
        }
        // The first scroll after the map was stable bumps the task counter once more and clears
        // the stable flag.
        if (isMapStable) {
            lastLoadingTaskId.getAndIncrement();
            isMapStable = false;
        }
    }

    @Override
    protected void handleUp(){
        // On finger up, stop-move and zoom checks are forced only when the center differs from the
        // stored destination. Releasing on the same point does nothing.
        LatLng cLatLng = SearchLocationStore.getInstance().getDestinationLatLng();
        if(!LatLngUtil.isSameLatLng(cLatLng, getMapCenterLatlng())) {
            checkMapStopMove(false);
            checkZoomChanged();
        }
    }

    @Override
    protected void  handleCameraChange(CameraPosition cameraPosition) {
        // 判断是否为吸附模式，若为吸附模式，连接吸附线
        FenceInfo targetFenceInfo = SearchLocationStore.getInstance().getCurrentFenceInfo();
        // In must-absorb fences a dashed line joins the center to the target station while the
        // center is inside the fence. It is removed when the center exactly equals the station,
        // when the controller is stopped, or when the center leaves the fence.
        if(CommonFenceController.isFenceMustAbsorb(targetFenceInfo)){
            // 判断targetLocation是否在围栏内
            boolean poiChanged = commonFenceController.positionIsInFence(targetFenceInfo , cameraPosition.target);
            if(poiChanged){  // 在围栏内，存在目标站
                RpcPoi targetRecommend = commonFenceController.findTargetRecommend(cameraPosition.target , SearchLocationStore.getInstance().getRecommendDestinationAddressList());
                if(targetRecommend != null){
                    LatLng preStationLatLng = new LatLng(targetRecommend.base_info.lat, targetRecommend.base_info.lng);
                    if(cameraPosition.target.equals(preStationLatLng) || !isControllerStart){
                        // 当与目标站坐标重合，删除虚线
                        commonFenceController.removeLine();
                    }else{
                        commonFenceController.addLine(preStationLatLng, cameraPosition.target);
                    }
                }
            }else{
                // 未在围栏内移除虚线
                commonFenceController.removeLine();
            }
        }
    }

    /**
     * 地址的移动
     *
     * @param latLng
     */
    void animateCamera(LatLng latLng, Padding padding, boolean animate, Float zoom) {
        // A null target is ignored. Padding is applied before the update is built, so the new
        // center respects it, and a null zoom keeps the current zoom.
        if (null == latLng) {
            return;
        }

        if (padding != null) {
            L.i(TAG, "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            mParamConfig.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // Any running animation is stopped first so the new target replaces it.
        mParamConfig.getMap().stopAnimation();
        CameraUpdate cameraUpdate;
        if (zoom != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        }

        if (animate) {
            // Animated moves set alwaysAnimate and pass 100 as the duration; other moves jump
            // straight to the target.
            cameraUpdate.getCameraUpdateParams().alwaysAnimate = true;
            mMap.animateCamera(cameraUpdate, 100, null);
        } else {
            mMap.moveCamera(cameraUpdate);
        }

        L.i(TAG, "animateCamera latlng: " + latLng);
    }

    /**
     * 设置sug和recommend
     *
     * @param rpcPoi
     */
    @Override
    public void setSugRecPoi(RpcPoi rpcPoi) {
        // Only stored in SearchLocationStore; the store's sug/rec check uses it later in the move
        // decisions.
        SearchLocationStore.getInstance().setSugRecPoi(rpcPoi);
    }

    @Override
    public void setOperation(String operation) {
        // The store's operation drives first-load detection, drag sensing and the operation sent
        // with notified addresses.
        SearchLocationStore.getInstance().setOperation(operation);
    }

    /**
     * Static because the drag count lives in the store singleton, not in this controller.
     */
    public static void resetMapDragTimes() {
        SearchLocationStore.getInstance().setMapDragTimes(0);
    }

    SearchMapElementController getSearchMapElementController(){
        return searchMapElementController;
    }

    @Override
    public void setGuideAbsorbAddress(RpcPoi poi , String moveReason){
        L.i(TAG,"SearchController.setAbsorbAddress... rpcPoi: "+ poi + "--moveReason=" + moveReason);
        if(poi != null && poi.isBaseInforNotEmpty()){
           LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
           SearchLocationStore.getInstance().notifyDestinationAddressChanged(poi, true, latLng,
                    LocaleCodeHolder.getInstance().getCurrentLang(), "click_card_list_poi", "frontend");
            PinActionUtil.animateCamera(mParamConfig.getMap(), latLng, true);
        }
    }

    /**
     * 最佳视野展示
     */
    @Override
    public void doGuideBestView(Padding visiblePadding,LatLng endPoint,List<IMapElement> markers){
        // Padding is applied before anything else. With no recommend markers the camera simply
        // centers on endPoint at the current zoom. Otherwise recommend marker positions plus the
        // given markers go to calculateZoomToSpanLevel, and the result is clamped: 13.2 becomes
        // endPoint at 15, 20.5 becomes endPoint at 19, and 17 uses the computed position as is. A
        // null result leaves the camera where it is.
        if(visiblePadding == null || mMap==null) {
            return;
        }
        List<IMapElement> toMakers = new ArrayList<>();
        List<CommonRecommendPoiMarker> points = commonRecommendMarkerController.getRecommendMarkers();
        List<LatLng> pointLatLngs = new ArrayList<>();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        mMap.setPadding(visiblePadding.left, visiblePadding.top, visiblePadding.right, visiblePadding.bottom);
        if(!CollectionUtil.isEmpty(points)){
            for (CommonRecommendPoiMarker point : points) {
                Marker rMarker = point.getMarkerWrapper();
                if(rMarker != null) {
                    boundsBuilder.include(rMarker.getPosition());
                    pointLatLngs.add(rMarker.getPosition());
                    toMakers.add(rMarker);
                }
            }
        }else{
            L.i(TAG,"rMarkers is empty not calculate zoom");
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(endPoint);
            mMap.moveCamera(cameraUpdate);
            return;
        }

        if(!CollectionUtil.isEmpty(markers)){
            toMakers.addAll(markers);
        }

        CameraPosition cameraPosition = mMap.calculateZoomToSpanLevel(toMakers,pointLatLngs,0,0,0,0,endPoint);
        if(cameraPosition != null) {
            L.i(TAG,"cameraPosition.zoom --cameraPosition.zoom-"+cameraPosition.zoom);
            CameraUpdate cameraUpdate = null;
            // 缩放级别限制在15到19之间
            double zoomLevel = cameraPosition.zoom;
            if(zoomLevel < 15){
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(endPoint,15);
            }else if(zoomLevel > 19){
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(endPoint,19);
            }else{
                cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            }
            mMap.moveCamera(cameraUpdate);
        }
    }

    //判断是否是拖拽状态
    @Override
    public boolean isDragState(){
        // Case-insensitive match of the public triggerRgoOperation field against "drag_map" or
        // "default"; this field is separate from the store's operation.
        return "drag_map".equalsIgnoreCase(triggerRgoOperation) || "default".equalsIgnoreCase(triggerRgoOperation);
    }
}
