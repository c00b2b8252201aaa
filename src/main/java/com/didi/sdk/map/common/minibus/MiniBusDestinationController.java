/*
 * Lets the user pick a minibus destination by moving the map under a pin marker, then resolves the
 * point under the pin to an address. start() registers map, store and network listeners, and
 * stop() undoes them. Destinations come in two ways: changeDestinationLocation() moves the camera
 * or starts a MiniBusDestinationLoadingTask directly, and the scroll/up/stop-move hooks start one
 * after a drag. Results come back as events to onReceive, which tells registered listeners on the
 * UI thread and draws station markers and circles. The lastLoadingTaskId counter, the one-shot
 * mNeedNotify flag and the shared MiniBusDestinationLocationStore singleton link these steps.
 */
package com.didi.sdk.map.common.minibus;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.element.draw.marker.MiniBusMapElementController;
import com.didi.map.element.draw.utils.MapElementDrawUtils;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.BaseController;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.minibus.MiniBusRadius;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiniBusDestinationController extends BaseController implements IDestinationController {

    protected static String TAG = "MiniBusDestinationController";

    /**
     * One-shot notification switch: when false, the next address-changed or fetch-failed dispatch
     * is skipped and the flag goes back to true. start(), stop(), onReceive and drag start all
     * reset it to true.
     */
    private boolean mNeedNotify = true;
    private LatLng mDestinationLocation;

    private List<OnCommonAddressChangeListener> DestinationAddressChangedListeners =
            new ArrayList<OnCommonAddressChangeListener>();

    private MiniBusPinMarker hpDestinationMarker;

    private CommonLocation mCurrentCommonLocation;

    private View.OnClickListener mBubbleClickListener;
    private RpcPoi adsorptionAddr = null;
    private Padding mPadding;
    /**
     * Lets onMapStopMove re-announce the cached address when the map settles on the same point.
     * Set by start, drag start, loading and camera moves; cleared once a result or failure
     * arrives.
     */
    private boolean needNotifyAddressByStartDrag = false;


    /**
     * Set on the first scroll of a drag and cleared when a result event arrives; nothing in this
     * class reads it.
     */
    private boolean isDraged4Track = false;

    /**
     * When false, the pin marker is never added and onMapStopMove does nothing, so dragging the
     * map resolves no address.
     */
    private boolean isSupportDragReverse = true;

    /**
     * Draws and removes the station markers and the destination circle on the map passed in the
     * config.
     */
    private final MiniBusMapElementController minibusMapElementController;


    public MiniBusDestinationController(CommonSelectorParamConfig config) {
        super(config);
        minibusMapElementController = new MiniBusMapElementController(config.getContext(),config.getMap());
    }

    /**
     * Returns the last non-null location passed to updateCurrentLocation, or null if none has been
     * set.
     */
    CommonLocation getCurrentLocation() {
        return mCurrentCommonLocation;
    }

    /**
    * 启动controller
    */
    @Override
    public void start() {
        L.i(TAG, " start");
        // Calling start() twice does nothing, so listeners and receivers are registered only once
        // per start/stop cycle.
        if (isControllerStart) {
            L.i(TAG, " has started, ignored!");
            return;
        }

        mNeedNotify = true;
        // Resets the base class zoom tracking so the first zoom seen after start is treated as
        // new.
        lastZoom = -1;

        registerListener();
        MiniBusDestinationLocationStore.getInstance().registerReceiver(this);

        networkConnected = checkNetworkConnected(mContext);

        registerNetworkReceiver();
        // True on start, so the first settled map position may replay the cached address without a
        // new lookup.
        needNotifyAddressByStartDrag = true;
        isControllerStart = true;
    }

    /**
     * True for the "rec_tab_head" and "sug_list_tail" operations. onMapStopMove then neither
     * replays the cached address nor starts a lookup.
     */
    private boolean isFirstInitOperation() {
        String operation = MiniBusDestinationLocationStore.getInstance().getOperation();
        return "rec_tab_head".equals(operation) ||
                "sug_list_tail".equals(operation);
    }


    @Override
    public void changeDestinationLocation(LatLng location,
                                          String coordinateType,
                                          Padding padding,
                                          boolean isShowBubble,
                                          boolean needNotify,
                                          boolean needAnimator,
                                          Float zoomLevel) {
        L.i(TAG, "changeDestinationLocation location:" + location
                + " coordinateType:" + coordinateType
                + " zoomLevel:" + zoomLevel);
        // A null location means "keep the current point": if notifications are on, the cached
        // address is pushed to the store again with the current camera target, and the camera and
        // marker are left alone.
        if (location == null) {
            if (mNeedNotify) {
                CommonAddressResult addressResult = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
                if (addressResult != null) {
                    MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(
                            addressResult.getAddress(),
                            addressResult.isRecommendPoi(),
                            mParamConfig.getMap().getCameraPosition().target,
                            mParamConfig.getBizId(),
                            true,
                            addressResult.getLanguage(),
                            MiniBusDestinationLocationStore.getInstance().getOperation(),
                            addressResult.isRecommendPoi() ? "frontend" : "none");
                    RpcPoi start = addressResult.getAddress();
                    L.i(TAG, "changeDestinationLocation the same point move to %s",
                            start == null ? "no_start" : start.toString());
                }
            }
            return;
        } else {
            // A real location starts the controller on demand, so callers may skip start().
            if (!isStarted()) {
                start();
            }
        }
        mPadding = padding;
        // recoverNetworkRequest is a base class flag. It is cleared here because an explicit
        // destination replaces any pending request.
        recoverNetworkRequest = false;
        L.i(TAG, "changeDestinationLocation move to %s", location);
        mNeedNotify = needNotify;
        mDestinationLocation = location;
        if (mParamConfig == null) {
            L.i(TAG, "changeDestinationLocation mParamConfig is null.");
            return;
        }

        // A map width of 0 means the map is not laid out yet, so the marker is added later, by
        // onReceive or the first scroll.
        if (null == hpDestinationMarker && 0 != mParamConfig.getMap().getWidth()) {
            L.i(TAG, "changeDestinationLocation 大头针出现：回调通知外部之前");
            addDestinationMarker();
        }

        // Clears old station markers and circles before the new point is resolved.
        minibusMapElementController.removeAllElements(true);

        // Moving the camera only sets needNotifyAddressByStartDrag; the lookup waits until the map
        // stops. When the camera already shows this point, the lookup starts at once with the
        // given coordinate type. Its new task id makes any older task id stale.
        if (checkNeedMoveCamera(location, zoomLevel)) {
            needNotifyAddressByStartDrag = true;
            animateCamera(location, padding, needAnimator, zoomLevel);
        } else {
            CommonLatLngInfo llInfo = new CommonLatLngInfo(location, coordinateType);
            MiniBusDestinationLoadingTask.performNewTask(llInfo,
                    this,
                    false,
                    lastLoadingTaskId.incrementAndGet(),
                    mNeedNotify);
        }
    }

    /**
     * Decides whether the camera must move. It returns true if the map center differs from the
     * location. It also returns true when no cached address exists, or when the cache is in
     * another language, sits at another point, or came from a sug/rec operation. Otherwise it
     * returns true only if a zoom was given and differs from the camera zoom. Example: same
     * center, valid cache, zoomLevel 15f and camera zoom 15.0 gives false; zoomLevel 16f gives
     * true.
     */
    private boolean checkNeedMoveCamera(LatLng location, Float zoomLevel) {
        LatLng currentCenter = getMapCenterLatlng();
        if (!LatLngUtil.isSameLatLng(currentCenter, location)) {
            return true;
        }

        boolean isChanged = true;
        CommonAddressResult changedDestinationAddress = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
        if (changedDestinationAddress != null && changedDestinationAddress.getAddress() != null
                && MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() != null) {
            isChanged = !LocaleCodeHolder.getInstance().getCurrentLang().equals(changedDestinationAddress.getLanguage())
                    || !LatLngUtil.isSameLatLng(currentCenter,
                    MiniBusDestinationLocationStore.getInstance().getDestinationLatLng())
                    || MiniBusDestinationLocationStore.getInstance().isSugOrRecOperation();
        }

        if (isChanged) {
            return true;
        }

        if (null == zoomLevel) {
            L.i(TAG, "using last zoom level.");
            return false;
        }

        // With no camera position, the current zoom counts as 0, so any non-null, non-zero request
        // moves the camera.
        Float lastMapZoom = 0f;
        if (null != mParamConfig.getMap().getCameraPosition()) {
            lastMapZoom = Float.valueOf((float) mParamConfig.getMap().getCameraPosition().zoom);
        }

        // Float.equals compares exact values, so 15.0f and 15.01f count as different zooms.
        if (zoomLevel.equals(lastMapZoom)) {
            L.i(TAG, "zoom level the same.");
            return false;
        }

        return true;
    }

    /**
     * 停止controller
     */
    @Override
    public synchronized void stop() {
        // Map elements are cleared even when the controller was never started.
        minibusMapElementController.removeAllElements();
        if (!isControllerStart) {
            return;
        }

        L.i(TAG, "stop");

        // Stops any running camera animation so it cannot trigger a stop-move lookup after
        // teardown.
        mParamConfig.getMap().stopAnimation();

        isControllerStart = false;
        mDestinationLocation = null;
        mBubbleClickListener = null;
        unRegisterListener();
        unRegisterNetworkReceiver();
        MiniBusDestinationLocationStore.getInstance().removeReceiver(this);
        // Clears the shared store, so the cached address, latlng and previous city are gone after
        // stop.
        MiniBusDestinationLocationStore.getInstance().clear();
        removeDestinationMarker();
        // Advances the task counter so that no task started earlier holds the latest id any more.
        lastLoadingTaskId.getAndIncrement();
        resetMapDragTimes();

        mNeedNotify = true;
        isTouchUp = true;
    }

    @Override
    public <T extends BaseBubble> T createDestinationBubble(Class<T> clazz, String style) {
        // Returns null unless the pin marker exists and has a bubble layout; the bubble is built
        // inside that layout.
        if (null != hpDestinationMarker
            && null != hpDestinationMarker.getMarker()
            && hpDestinationMarker.getMarker().getBubbleLayout() != null) {
            return CommonPoiSelectBubbleFactory.createBubble(clazz,
                    hpDestinationMarker.getMarker().getBubbleLayout(), style);
        }
        return null;
    }

    @Override
    public void removeDestinationBubble(boolean isAnim) {
        if (hpDestinationMarker != null && hpDestinationMarker.getMarker()!=null) {
            hpDestinationMarker.getMarker().removeViewFromBubbleLayout(isAnim);
        }
    }

    public boolean isStarted() {
        return isControllerStart;
    }

    public MiniBusPinMarker getHpDestinationMarker() {
        return hpDestinationMarker;
    }

    @EventReceiver
    public void onReceive(DefaultEvent event) {
        // Only destination-address events are handled. what 1 carries a CommonAddressResult on
        // success, and what 2 carries the LatLng that failed to resolve, with the operation in the
        // "operation_key" bundle entry.
        if (TextUtils.equals(event.getType(), "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS")) {
            if (null == hpDestinationMarker && 0 != mParamConfig.getMap().getWidth()) {
                L.i(TAG, "大头针出现：回调通知外部之前");
                addDestinationMarker();
            }
            // Each result or failure ends the pending request and the current drag tracking.
            isDraged4Track = false;
            recoverNetworkRequest = false;
            switch (event.what) {
                case 1:

                    CommonAddressResult result = (CommonAddressResult) event.obj;
                    if (mNeedNotify) {
                        dispatchOnDestinationAddressChanged(result);
                    }
                    // Station markers and circle are redrawn even when listener notification was
                    // suppressed.
                    if(result != null){
                        showMiniBusStationMarkerAndCircle(result.getAddress(), result.getMiniBusStationInfo());
                    }

                    detectCity(result);

                    // After a result, a later stop-move at the same point will not re-announce it
                    // until a new drag or move sets the flag again.
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
                case 2:
                    LatLng latLng = (LatLng) event.obj;
                    String operation = "";
                    if(event.getData() != null){
                        operation = event.getData().getString("operation_key");
                    }
                    // The operation stays "" when the event has no data bundle.
                    if (mNeedNotify) {
                        dispatchOnFetchDestinationAddressFailed(latLng,operation);
                    }
                    needNotifyAddressByStartDrag = false;
                    mNeedNotify = true;
                    break;
            }
        }
    }


    /**
     * Fires a city change when no previous city is stored, such as the first result after stop
     * cleared the store. Otherwise it fires only when both city ids are positive and differ and
     * both names are non-empty. Example: previous id 1 and target id 2 with names fires; target id
     * 0 or an empty name does not.
     */
    private void detectCity(CommonAddressResult addressResult) {
        if (addressResult == null || addressResult.getAddress() == null) {
            return;
        }
        CommonCityModel cityModel = MiniBusDestinationLocationStore.getInstance().getPreDestinationCityModel();
        if (null == cityModel) {
            dispatchOnDestinationCityChanged(addressResult);
        } else {
            RpcPoi targetPoi = addressResult.getAddress();
            String preCityName = cityModel.getCityName();
            String targetCityName = targetPoi.base_info.city_name;

            int preCityId = cityModel.getCityId();
            int targetCityId = targetPoi.base_info.city_id;
            if (targetCityId != preCityId && targetCityId > 0 && preCityId > 0
                    && !TextUtils.isEmpty(preCityName) && !TextUtils.isEmpty(targetCityName)) {
                dispatchOnDestinationCityChanged(addressResult);
            }
        }
    }


    @Override
    public void addDestinationAddressChangedListener(OnCommonAddressChangeListener listener) {
        L.i(TAG, "add address change listener");
        // Checking contains first keeps each listener registered at most once, so it is called
        // once per event.
        if (!DestinationAddressChangedListeners.contains(listener)) {
            DestinationAddressChangedListeners.add(listener);
        }
    }

    @Override
    public void removeDestinationAddressChangedListener(OnCommonAddressChangeListener listener) {
        L.i(TAG, "remove address change listener");
        if (DestinationAddressChangedListeners.contains(listener)) {
            DestinationAddressChangedListeners.remove(listener);
        }
    }

    /**
     * Turns notifications back on so the result of this drag reaches listeners, then tells them on
     * the UI thread that dragging began.
     */
    void dispatchOnStartDragging() {
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：触发点开始拖动");
                for (Iterator<OnCommonAddressChangeListener> it = DestinationAddressChangedListeners.iterator();
                     it.hasNext(); ) {
                    OnCommonAddressChangeListener l = it.next();
                    l.onStartDragging();
                }
            }
        });
    }

    void dispatchOnDestinationLoading(final LatLng latLng, final String operation) {
        // Arms the stop-move replay even when notification is off. Map elements are cleared and
        // listeners told only when notifying.
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }

        minibusMapElementController.removeAllElements(true);

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点开始Loading location %s", latLng == null ? "no_latlng" : latLng.toString());
                for (Iterator<OnCommonAddressChangeListener> it = DestinationAddressChangedListeners.iterator();
                     it.hasNext(); ) {
                    OnCommonAddressChangeListener l = it.next();
                    l.onLoading(latLng, operation);
                }
            }
        });
    }

    void dispatchOnDestinationCityChanged(final CommonAddressResult address) {
        // A "change_city" operation resets the store's map drag counter to 0.
        if ("change_city".equals(address.getOperation())) {
            resetMapDragTimes();
        }

        // Stores the new city as the baseline for the next detectCity comparison before listeners
        // are told.
        if (address.getAddress() != null) {
            MiniBusDestinationLocationStore.getInstance().setPreDestinationCityModel(
                    new CommonCityModel(address.getAddress().base_info.city_name, address.getAddress().base_info.city_id));
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点城市发生变化");
                for (Iterator<OnCommonAddressChangeListener> it = DestinationAddressChangedListeners.iterator();
                     it.hasNext(); ) {
                    OnCommonAddressChangeListener l = it.next();
                    l.onCityChanged(address);
                }
            }
        });
    }

    // 大头针

    public void removeDestinationMarker() {
        // Detaches the click listener before the static remove call takes the marker off the map,
        // then drops the reference so addDestinationMarker can create a new one.
        if (null != hpDestinationMarker) {
            hpDestinationMarker.getMarker().setOnClickListener(null);
            MiniBusPinMarker.removeMarker(mParamConfig);
            hpDestinationMarker = null;
        }
    }

    private void addDestinationMarker() {
        if (!isSupportDragReverse) {
            return;
        }
        // Adds the marker only once and only on a laid-out map. It attaches mBubbleClickListener,
        // which is null after stop().
        if (null == hpDestinationMarker && 0 != mParamConfig.getMap().getWidth()) {
            L.i(TAG, "addestinationarker");
            Logger.t(TAG).d("addestinationMarker "+mParamConfig.getMap().getCameraPosition().target);
            hpDestinationMarker = MiniBusPinMarker.addMarker(mParamConfig);
            hpDestinationMarker.getMarker().setOnClickListener(mBubbleClickListener);
        }
    }

    void dispatchOnDestinationAddressChanged(final CommonAddressResult address) {
        // Consumes a single suppression: this call is skipped and the following one goes through.
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点地址发生变化:%s", address == null ? "no_address" : address.getDisplayName());
                for (Iterator<OnCommonAddressChangeListener> it = DestinationAddressChangedListeners.iterator();
                     it.hasNext(); ) {
                    OnCommonAddressChangeListener l = it.next();
                    l.onCommonAddressChanged(address);
                }
            }
        });
    }

    void dispatchOnFetchDestinationAddressFailed(final LatLng latLng, final String op) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "对外回调：出发点反查失败");
                for (Iterator<OnCommonAddressChangeListener> it = DestinationAddressChangedListeners.iterator();
                     it.hasNext(); ) {
                    OnCommonAddressChangeListener l = it.next();
                    l.onFetchAddressFailed(latLng,op);
                }
            }
        });
    }

    /**
     * Invalidates any lookup in flight by advancing the task counter, so a result for the old map
     * center loses its latest id, then notifies listeners.
     */
    private void onStartDragging() {
        minibusMapElementController.removeAllElements(true);

        lastLoadingTaskId.getAndIncrement();
        dispatchOnStartDragging();
    }


    /**
     * map Stop Move.
     * @param needNotifyAddress
     */
    @Override
    public void onMapStopMove(boolean needNotifyAddress) {
        if (!isSupportDragReverse) {
            return;
        }
        // Without a camera position there is no center to resolve, so nothing happens.
        if (mParamConfig.getMap().getCameraPosition() == null) {
            return;
        }
        LatLng centerLatlng = mParamConfig.getMap().getCameraPosition().target;

        L.i(TAG, "onMapStopMove" + (centerLatlng != null ? centerLatlng : "")
                + "--getDestinationLatLng()==" + (MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() != null ? MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() : ""));
        // commonRecommendMarkerController comes from the base class and is updated with the new
        // center before any lookup.
        if (commonRecommendMarkerController != null) {
            commonRecommendMarkerController.updateRecommendMarkerName(centerLatlng);
        }

        boolean isFirstInitOperation = isFirstInitOperation();
        // The cached address is reused only if it has a station info, sits exactly at the map
        // center, and did not come from a sug/rec operation. In every other case isPoiChanged
        // stays true and a new lookup runs.
        boolean isPoiChanged = true;
        CommonAddressResult changedDestinationAddress = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
        if (changedDestinationAddress != null && changedDestinationAddress.getAddress() != null && changedDestinationAddress.getMiniBusStationInfo() != null
                && MiniBusDestinationLocationStore.getInstance().getDestinationLatLng() != null
                && LatLngUtil.isSameLatLng(centerLatlng, MiniBusDestinationLocationStore.getInstance().getDestinationLatLng())) {
            isPoiChanged = MiniBusDestinationLocationStore.getInstance().isSugOrRecOperation();

            L.i(TAG, "onMapStopMove centerLatlng getDestinationLatLng isSameLatLng poiChanged: " + isPoiChanged);
        }
        L.i(TAG, "onMapStopMove last decide do action poiChanged: "
                + isPoiChanged
                + ", needNotifyAddressByStartDrag: "
                + needNotifyAddressByStartDrag + ",isFirstInitOperation" + isFirstInitOperation);
        // Replays the cached address through the store without a network call. This needs the map
        // to be back on the cached point, a move that armed needNotifyAddressByStartDrag, and an
        // operation other than the first-init ones.
        if (!isPoiChanged && needNotifyAddressByStartDrag && !isFirstInitOperation) {
            MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(
                    changedDestinationAddress.getAddress(),
                    changedDestinationAddress.isRecommendPoi(),
                    centerLatlng,
                    mParamConfig.getBizId(),
                    true,
                    changedDestinationAddress.getLanguage(),
                    MiniBusDestinationLocationStore.getInstance().getOperation(),
                    changedDestinationAddress.isRecommendPoi() ? "frontend" : "none");
            RpcPoi start = changedDestinationAddress.getAddress();
            L.i(TAG, "onMapStopMove _map_stable_default move to %s ", start == null ? "no_start" : start.toString());
        }
        if (isPoiChanged && !isFirstInitOperation) {
            // The task gets no explicit coordinate, and it takes a new id so earlier tasks are no
            // longer the latest.
            MiniBusDestinationLoadingTask.performNewTask(null,
                    MiniBusDestinationController.this,
                    needNotifyAddress,
                    lastLoadingTaskId.incrementAndGet(),
                    mNeedNotify);
        }
    }

    /**
     * Redraws the destination decorations from scratch. Station scenes 1, 2 and 4 get a circle
     * around the chosen point, and showStation adds markers for the listed stations. A null
     * station info only clears the map elements.
     */
    private void showMiniBusStationMarkerAndCircle(RpcPoi rpcPoiResult, MiniBusStationInfo miniBusStationInfo) {

        minibusMapElementController.removeAllElements();

        if (miniBusStationInfo != null) {
            int scene = miniBusStationInfo.stationScene;
            if (scene == 1 || scene == 2 || scene == 4) {
                MiniBusRadius miniBusRadius = miniBusStationInfo.busRadius;
                LatLng stopPoint = (rpcPoiResult == null|| rpcPoiResult.base_info == null) ? null : new LatLng(rpcPoiResult.base_info.lat, rpcPoiResult.base_info.lng);
                if (stopPoint != null && miniBusRadius != null) {
                    // Radius comes from the drawing utility for this point and station info, with
                    // 300.0F as its last argument.
                    float radius = MapElementDrawUtils.calculateBestMinibusCircleRadius(stopPoint.latitude, stopPoint.longitude,
                            miniBusStationInfo, 300.0F);
                    // Server colors fall back to the controller's default fill and stroke colors
                    // when missing or unparsable.
                    int fillColor = safeParseColor(miniBusRadius.color, MiniBusMapElementController.DESTINATION_WILLING_GO_FILL_COLOR);
                    int strokeColor = safeParseColor(miniBusRadius.border_color, MiniBusMapElementController.DESTINATION_WILLING_GO_STROKE_COLOR);
                    minibusMapElementController.showWillGoCircle(stopPoint, radius, fillColor, strokeColor, true);
                }
            }

            if (miniBusStationInfo.showStation) {
                List<RpcPoi> rpcPoiList = miniBusStationInfo.stations;
                minibusMapElementController.addStationMarkers(rpcPoiList, true);
            }
        }

    }

    /**
     * Animates to the given POI with a zoom from the element controller (17.0F passed as its
     * argument). The map padding is left unchanged because padding is null.
     */
    void doDepartureBestView(RpcPoi rpcPoi) {

        if(rpcPoi != null){
            LatLng location = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            if(mParamConfig.getMap() != null){
                animateCamera(location, null, true, minibusMapElementController.calculateBestViewZoomLevelWithMarker(17.0F));
            }
        }

    }

    /**
     * Returns the camera target (null if no map or camera position) tagged with a coordinate
     * system. Vendors mapped to "gmap" or "imap" use "wgs84"; the others, including the "dmap"
     * default when there is no map, use "gcj02".
     */
    CommonLatLngInfo getCenterMarkerLatLng() {
        LatLng latLng = null;
        if (null != mParamConfig && null != mParamConfig.getMap() && null != mParamConfig.getMap().getCameraPosition()) {
            latLng = mParamConfig.getMap().getCameraPosition().target;
        }
        String mapType = "dmap";
        if (null != mParamConfig && null != mParamConfig.getMap()) {
            mapType = CommonPoiSelectUtil.convert2MapType(mParamConfig.getMap().getMapVendor());
        }
        boolean isIntl = ("gmap".equals(mapType) || "imap".equals(mapType));
        String newCoType = isIntl ? "wgs84" : "gcj02";
        CommonLatLngInfo llInfo = new CommonLatLngInfo(latLng, newCoType);
        return llInfo;
    }

    // 地图
    private void registerListener() {
        // Unregistering first keeps the shared listener from being added twice to the same map.
        unRegisterListener();
        Map map = mParamConfig.getMap();
        if (null == map) {
            return;
        }
        map.addOnCameraChangeListener(listener);
        map.addOnMapGestureListener(listener);
    }

    private void unRegisterListener() {
        // Exceptions are swallowed so stop() can finish teardown even if the map rejects the
        // removal.
        try {
            Map map = mParamConfig.getMap();
            if (null == map) {
                return;
            }
            map.removeOnCameraChangeListener(listener);
            map.removeOnMapGestureListener(listener);
        } catch (Exception e) {

        }
    }

    @Override
    protected void handleCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    protected void handleScroll() {
        // Only the first scroll of a drag starts dragging: it invalidates old lookups, notifies
        // listeners, makes sure the pin exists and records "drag_map" as the operation.
        if (!isDraging) {
            L.d(TAG, "onScroll ");
            onStartDragging();
            addDestinationMarker();
            isDraging = true;
            setOperation("drag_map");
        }
        if (!isDraged4Track) {
            isDraged4Track = true;
        }
        // A scroll on a map marked stable advances the task counter once and clears the stable
        // mark.
        if (isMapStable) {
            lastLoadingTaskId.getAndIncrement();
            isMapStable = false;
        }
    }

    @Override
    protected void onZoomChanged() {

    }

    @Override
    protected void handleUp() {
        // Lifting the finger on the point already stored as the destination skips the stop-move
        // and zoom checks, so no new lookup starts.
        if (!LatLngUtil.isSameLatLng(MiniBusDestinationLocationStore.getInstance().getDestinationLatLng(), getMapCenterLatlng())) {
            checkMapStopMove(false);
            checkZoomChanged();
        }
    }

    /**
     * Moves the camera to latLng, optionally at a given zoom. isShowBubble picks a forced 300 ms
     * animation over an instant move, and a null latLng does nothing.
     */
    void animateCamera(LatLng latLng, Padding padding, boolean isShowBubble, Float zoomLevel) {
        if (latLng == null) {
            return;
        }
        // Padding is applied to the map before the camera update; a null padding keeps the
        // previous one.
        if (null != padding) {
            L.i(TAG, "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            mParamConfig.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // Stopping the running animation first keeps two camera moves from competing.
        mParamConfig.getMap().stopAnimation();
        CameraUpdate cameraUpdate = null;
        if (null != zoomLevel) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        }
        if (isShowBubble) {
            cameraUpdate.getCameraUpdateParams().alwaysAnimate = true;
            mParamConfig.getMap().animateCamera(cameraUpdate, 300, null);
        } else {
            mParamConfig.getMap().moveCamera(cameraUpdate);
        }
        L.i(TAG, "animateCamera latlng: " + latLng);
    }

    @Override
    public void updateCurrentLocation(CommonLocation currentLocation) {
        // Null is ignored, so the last known location is kept.
        if (null == currentLocation) {
            return;
        }
        mCurrentCommonLocation = currentLocation;
    }

    @Override
    public void setSugRecPoi(RpcPoi recPoi) {
        MiniBusDestinationLocationStore.getInstance().setSugRecPoi(recPoi);
    }

    @Override
    public void setOperation(String op) {
        MiniBusDestinationLocationStore.getInstance().setOperation(op);
    }

    /**
     * Static, so it can reset the store's drag counter without an instance.
     */
    public static void resetMapDragTimes() {
        MiniBusDestinationLocationStore.getInstance().setMapDragTimes(0);
    }

    @Override
    public void setSupportDragReverse(boolean isSupportDragReverse) {
        this.isSupportDragReverse = isSupportDragReverse;
    }

    /**
     * Returns defaultColor when Color.parseColor throws, for example on a null or malformed string
     * like "#GG0000".
     */
    private int safeParseColor(String colorStr, int defaultColor) {
        int color = defaultColor;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {

        }
        return color;
    }

}
