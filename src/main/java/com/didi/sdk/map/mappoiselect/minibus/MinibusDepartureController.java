package com.didi.sdk.map.mappoiselect.minibus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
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
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.minibus.MiniBusPinMarker;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.DepartureTaskManger;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.IDepartureController;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.MapInitStageReporter;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.minibus.MiniBusRadius;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mini巴士接乘点实现
 */
public class MinibusDepartureController implements IDepartureController {

    private static final String TAG = "MinibusDepartureController";

    /**
     * Source of the context, map, business id, departure type, visitor-mode flag and map SDK type;
     * it is read on almost every path, yet several helpers still null-check it before use.
     */
    private final IDepartureParamModel mDepartureParam;

    /**
     * Passed to every loading task and checked before an annotation-update tracking event is sent;
     * reset to true after each received event and on stop.
     */
    private boolean mMove2AdsorbPoint = true;

    /**
     * Gate for external callbacks: a dispatch method that finds it false skips its callback and
     * sets it back to true, so one false value swallows exactly one notification.
     */
    private boolean mNeedNotify = true;

    /**
     * Pin marker; stays null until addDepartureMarker runs while the map has a non-zero width, and
     * is nulled again by removeDepartureMarker.
     */
    private MiniBusPinMarker hpDepartureMarker;
    private View.OnClickListener mBubbleClickListener;
    /**
     * Kept free of duplicates by addDepartureAddressChangedListener; it is iterated only inside
     * runnables posted to the UI thread.
     */
    private final List<DepartureController.OnDepartureAddressChangedListener> departureAddressChangedListeners = new ArrayList<>();
    /**
     * Static, so one drag in any instance sets it for all instances; written through setHasDragged
     * on every scroll.
     */
    private static boolean hasDragged = false;
    // 首次相机变化之前的 onMapStable 回调被忽略
    private static boolean enableMapStable;

    private boolean isDraging = false;        // 点标记是否正在拖动
    private boolean isMapStable = false;     // 地图是否稳定，true为稳定表示地图不动，false地图正在移动
    private boolean isTouchUp = true;        // 触碰屏幕之后，离开屏幕是否处于up状态, 默认true
    private boolean isGestureTriggerd = false;  // 手势操作是否被触发过，避免非手势操作回调
    private boolean isTwoFingerMoveAgainst = false;     // 是否发生过两指反向移动
    /**
     * The -1 start value makes the first stable check always count as a zoom change, and as "in",
     * because any real zoom is greater.
     */
    private float lastZoom = -1;        // 前一个缩放等级

    /**
     * A single object implements both map listener interfaces, so the same reference can be passed
     * to the add and remove calls.
     */
    private final Listener listener = new Listener();
    private final NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * Starts at -1, so the first incrementAndGet hands 0 to the first task; getAndIncrement is
     * used where only the old id needs to be invalidated.
     */
    private final AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);

    /**
     * Candidate point for snapping; cleared when it already sits at the map centre, so only a real
     * offset moves the camera.
     */
    private RpcPoi adsorptionAddr = null;       // 吸附目的地

    private final Context mContext;
    /**
     * Guards start() against registering listeners twice and lets stop() return early when nothing
     * was registered.
     */
    private boolean isControllerStart = false;
    /**
     * 标志位，用来控制是否要在MapStable的时候通知地址变更的
     * 拖动的时候触发、通知变更之后改为false
     */
    private boolean needNotifyAddressByStartDrag = false;

    /**
     * Last known connectivity; NetworkReceiver compares each broadcast against it to detect an
     * offline-to-online change.
     */
    private boolean networkConnected = false;
    private Location mCurrentLocation;
    private String mBusinessCallerId;
    private String mBusinessExtendParams;
    private boolean isDraged4Track = false; // 用于埋点标记是否存在拖动地图

    /**
     * Set when a reconnect retries a lookup; the next received event then skips the
     * annotation-update tracking and clears it.
     */
    private boolean recoverNetworkRequest = false;
    /**
     * Public flag handed to DepartureUtil.isDenyDisplayInVisitorMode together with the
     * visitor-mode setting.
     */
    public boolean isHasGetDeparture = false;
    private int lastPaddingBottom = -1;

    /**
     * Draws and clears the station markers and radius circle on the same map that the pin uses.
     */
    private final MiniBusMapElementController miniBusMapElementController;

    public DepartureController60.DepartureParkingCallBack mDepartureParkingCallBack;

    /**
     * Only builds the element controller; no listener or receiver is registered until start()
     * runs.
     */
    public MinibusDepartureController(IDepartureParamModel param) {
        this.mDepartureParam = param;
        mContext = this.mDepartureParam.getContext();
        miniBusMapElementController = new MiniBusMapElementController(this.mDepartureParam.getContext(), mDepartureParam.getMap());
    }

    Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Calling it again while started returns at once, so listeners and receivers are never
     * registered twice. Resetting lastZoom makes the first stable map after a start run the zoom
     * check.
     */
    public void start() {
        L.i("departure", "departure start");
        if (isControllerStart) {
            L.i("departure", "departure has started, ignored!");
            return;
        }
        L.i("departure", "start:%s  dep obj:%s", getBusinessId(), this.toString());
        mNeedNotify = true;
        lastZoom = -1;

        // registerListener removes the listener before adding it, so a stale registration cannot
        // produce duplicate callbacks.
        registerListener();

        DepartureLocationStore.getInstance().registerReceiver(this);

        // Connectivity is read before the receiver is registered, so the first broadcast is
        // compared against the real state rather than the field's default false.
        networkConnected = checkNetworkConnected(mDepartureParam.getContext());
        registerNetworkReceiver();

        // 每次调用start方法都设置为true（不管之前stop之前的状态是什么）
        // 这样调用changeDeparture方法刷新出发点的时候可以有回调
        needNotifyAddressByStartDrag = true;

        isControllerStart = true;
    }

    /**
     * Padding, refreshAddress and animateBubble are not used here; isPresetAdsorbPoint is passed
     * on as the animate flag of the internal method.
     */
    @Override
    public void changeDepartureLocation(LatLng latLng, String coType, Padding padding, boolean refreshAddress, boolean animateBubble, boolean isPresetAdsorbPoint, Float presetPointZoomLevel) {
        changeDepartureLocationInternal(latLng, coType, isPresetAdsorbPoint, presetPointZoomLevel);
    }

    /**
     * Returns false, meaning a reload in place without moving the camera, only when the map centre
     * equals the target and the store holds a full address at that same point in the current
     * language that did not come from a sug/rec operation. The zoom must also need no change.
     * Example: with a matching centre and a current zoom of 17, a preset of 17 gives false, while
     * 18 gives true and the camera moves.
     */
    private boolean checkNeedMoveCamera(LatLng latLng, Float presetPointZoomLevel) {

        LatLng mapCenterLatlng = getMapCenterLatlng();
        if (LatLngUtil.isSameLatLng(mapCenterLatlng, latLng)) {

            if (DepartureLocationStore.getInstance().getDepartureAddress() != null
                    && DepartureLocationStore.getInstance().getDepartureAddress().getAddress() != null
                    && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                    && LocaleCodeHolder.getInstance().getCurrentLang().equals(DepartureLocationStore.getInstance().getDepartureAddress().getLanguage())
                    && LatLngUtil.isSameLatLng(mapCenterLatlng, DepartureLocationStore.getInstance().getDepartureLatLng())
                    && !DepartureLocationStore.getInstance().isSugOrRecOperation()) {
                if (presetPointZoomLevel == null) {
                    L.i("departure", "using last zoom level.");
                    return false;
                } else if (presetPointZoomLevel.equals(mDepartureParam.getMap().getCameraPosition() != null ? (float) mDepartureParam.getMap().getCameraPosition().zoom : 0f)) {
                    L.i("departure", "zoom level the same.");
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public synchronized void stop() {
        miniBusMapElementController.removeAllElements();
        if (!isControllerStart) {
            return;
        }
        L.i("departure", "stop");

        // Stops any running camera animation so that no movement started before stop can finish
        // afterwards.
        mDepartureParam.getMap().stopAnimation();
        isControllerStart = false;
        mBubbleClickListener = null;

        unRegisterListener();
        unRegisterNetworkReceiver();

        DepartureLocationStore.getInstance().removeReceiver(this);
        DepartureTaskManger.getInstance().clear();

        removeDepartureMarker();
        // Bumping the id makes any task still in flight carry an id that no longer matches
        // getLastLoadingTaskId.
        lastLoadingTaskId.getAndIncrement();

        // Restores the one-shot flags to their start values so the next start behaves like a first
        // one.
        mMove2AdsorbPoint = true;
        mNeedNotify = true;
        isTouchUp = true;
    }

    IDepartureParamModel getDepartureParam() {
        return mDepartureParam;
    }

    @Override
    public <T extends BaseBubble> T createNewCommonBubble(Class<T> parseBubbleClass) {
        if (hpDepartureMarker == null || hpDepartureMarker.getMarker() == null || hpDepartureMarker.getMarker().getBubbleLayout() == null) {
            return null;
        }
        return CommonPoiSelectBubbleFactory.createBubble(parseBubbleClass,
                hpDepartureMarker.getMarker().getBubbleLayout(), "minibus_departure_confirm_mode");
    }


    @Override
    public void removeDepartureBubble() {
        if (hpDepartureMarker != null && hpDepartureMarker.getMarker() != null) {
            hpDepartureMarker.getMarker().removeViewFromBubbleLayout(true);
        }
    }

    @Override
    public void removeDepartureBubble(boolean b) {
        if (hpDepartureMarker != null && hpDepartureMarker.getMarker() != null) {
            hpDepartureMarker.getMarker().removeViewFromBubbleLayout(b);
        }
    }

    public boolean isStarted() {
        return isControllerStart;
    }

    public MiniBusPinMarker getHpDepartureMarker() {
        return hpDepartureMarker;
    }

    @EventReceiver
    public void onReceive(DefaultEvent evt) {
        final String action = evt.getType();
        if (mDepartureParam.getDepartureType() == DepartureType.MINI_BUS) {
            if (TextUtils.equals(action, "com.didi.passenger.ACTION_DEPARTURE_MINI_BUS")) {
                doReceiveAddressChangeEvent(evt);
            }
            return;
        }
        if (TextUtils.equals(action, DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType()))) {
            doReceiveAddressChangeEvent(evt);
        }
    }

    /**
     * Handles a finished lookup: ensures the pin exists, sends tracking for fresh results, resets
     * the one-shot flags and dispatches by evt.what. Any value other than 1 or 2 still resets the
     * flags but dispatches nothing.
     */
    private void doReceiveAddressChangeEvent(DefaultEvent evt) {

        // The pin is added only when the map has been laid out; a zero width leaves it null for a
        // later call to create.
        if (hpDepartureMarker == null && mDepartureParam.getMap().getWidth() != 0) {
            L.i("departure", "大头针出现：回调通知外部之前");
            addDepartureMarker();
        }
        boolean departurePoiSameWithLast = false;

        // Compares the previous selection with the store's current point so a reload of the same
        // place is not tracked twice; it assumes a non-null previous address also carries a
        // non-null poi.
        DepartureAddress lastAddress = DepartureLocationStore.getInstance().getPreDepartureAddress();
        if (lastAddress != null) {
            RpcPoiBaseInfo bInfo = lastAddress.getAddress().base_info;
            // 检查上次选中的点和新加载的点是否是同一个点
            departurePoiSameWithLast = LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), new LatLng(bInfo.lat, bInfo.lng));
        }

        // Tracking and stage 5 are reported only for a result that did not come from a drag, a
        // repeat of the last point or a network-recovery retry.
        if (mMove2AdsorbPoint && !isDraged4Track && !departurePoiSameWithLast && !recoverNetworkRequest) {
            LatLng mapCenterPoint = mDepartureParam.getMap().getCameraPosition().target;
            TrackMainPageElementLaunch.getInstance().trackAnnotationUpdate(mapCenterPoint.longitude, mapCenterPoint.latitude, System.currentTimeMillis());
            MapInitStageReporter.getInstance().notifyStageChange(5);
        }

        // These flags only describe the event now being handled, so they are cleared before the
        // result is dispatched.
        isDraged4Track = false;

        recoverNetworkRequest = false;
        mMove2AdsorbPoint = true;

        switch (evt.what) {
            case 1: {      // 起点加载成功
                DepartureAddress departureAddress = (DepartureAddress) evt.obj;
                if (mNeedNotify) {
                    dispatchOnDepartureAddressChanged(departureAddress);
                }
                // Runs after the address dispatch, so listeners see the address change before any
                // city change that it causes.
                detectCity(departureAddress);

                // 埋点信息保存
                if (departureAddress != null) {
                    RpcPoi departurePoiInfo = departureAddress.getAddress();
                    if (departurePoiInfo != null && departurePoiInfo.isBaseInforNotEmpty()) {
                        RpcPoiBaseInfo bInfo = departurePoiInfo.base_info;
                        // A JSONException skips setAboardPointJson, so the map keeps whatever
                        // aboard JSON it already had.
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("poi_id", bInfo.poi_id);
                            jsonObj.put("poi_source", bInfo.poi_source);
                            jsonObj.put("displayname", bInfo.displayname);
                            jsonObj.put("address", bInfo.address);
                            jsonObj.put("addressAll", bInfo.addressAll);
                            jsonObj.put("lat", bInfo.lat);
                            jsonObj.put("lng", bInfo.lng);
                            jsonObj.put("srctag", bInfo.srctag);
                            jsonObj.put("is_recommend_absorb", bInfo.is_recommend_absorb);
                            jsonObj.put("coordinate_type", bInfo.coordinate_type);
                            jsonObj.put("weight", bInfo.weight);
                            jsonObj.put("city_id", bInfo.city_id);
                            jsonObj.put("city_name", bInfo.city_name);
                            jsonObj.put("searchId", departurePoiInfo.searchId);
                            jsonObj.put("base_map", bInfo.baseMap);
                            mDepartureParam.getMap().setAboardPointJson(jsonObj.toString());
                        } catch (JSONException ignore) {
                        }
                    }
                }
                // Redraws the station markers and circle for the new result; the called method
                // clears the old elements first.
                if (departureAddress != null) {
                    showMiniBusStationMarkerAndCircle(departureAddress.getAddress(), departureAddress.getMiniBusStationInfo());
                }
                // Clearing this means a later stable map at the same centre will not re-announce
                // the address until a new drag or start sets it again.
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            }
            case 2: {      // 起点查询失败
                LatLng departureLatLng = (LatLng) evt.obj;
                if (mNeedNotify) {
                    dispatchOnFetchDepartureAddressFailed(departureLatLng);
                }
                // A failed lookup also ends the drag-triggered notification cycle, so the same
                // centre is not retried from handleMapStable.
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            }
        }
    }

    /**
     * With no stored previous city, any address with a poi reports a change. After that, a change
     * is reported only when both city ids are positive and differ and both names are non-empty.
     * Example: previous id 1 and new id 2 dispatch; a new id of 0 or an empty name does not.
     */
    private void detectCity(DepartureAddress departureAddress) {
        if (departureAddress == null || departureAddress.getAddress() == null) {
            return;
        }
        DepartureCityModel lastCityInfo = DepartureLocationStore.getInstance().getPreDepartureCityModel();
        if (lastCityInfo == null) {
            dispatchOnDepartureCityChanged(departureAddress);
        } else {
            RpcPoi poiInfo = departureAddress.getAddress();
            String lastCityName = lastCityInfo.getCityName();
            String departureCityName = poiInfo.base_info.city_name;
            int departureCityId = poiInfo.base_info.city_id;
            int lastCityId = lastCityInfo.getCityId();

            if (departureCityId != lastCityId &&
                    departureCityId > 0 && lastCityId > 0 &&
                    !TextUtils.isEmpty(lastCityName) &&
                    !TextUtils.isEmpty(departureCityName)
            ) {
                dispatchOnDepartureCityChanged(departureAddress);
            }
        }
    }

    @Override
    public void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.i("departure", "add address change listener");
        if (!departureAddressChangedListeners.contains(listener)) {
            this.departureAddressChangedListeners.add(listener);
        }
    }

    @Override
    public void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
        L.i("departure", "remove address change listener");
        departureAddressChangedListeners.remove(listener);
    }

    /**
     * The flags are set at once, before the UI-thread post, so a stable map that arrives before
     * the post runs already sees them.
     */
    void dispatchOnStartDragging() {
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i("departure", "对外回调：触发点开始拖动");
                for (final DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onStartDragging();
                }
            }
        });
    }

    /**
     * needNotifyAddressByStartDrag is set even when notification is disabled; unlike the address
     * and failure dispatches, this one does not re-arm mNeedNotify.
     */
    void dispatchOnDepartureLoading(final LatLng pinLocation, final String coType) {
        needNotifyAddressByStartDrag = true;
        if (!mNeedNotify) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i("departure", "对外回调：出发点开始Loading location %s", pinLocation == null ? "no_latlng" : pinLocation.toString());
                for (final DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onDepartureLoading(pinLocation, coType);
                }
            }
        });
    }

    /**
     * The new city model is stored before the post, so the next detectCity compares against this
     * address even if the callback has not run yet.
     */
    void dispatchOnDepartureCityChanged(final DepartureAddress address) {
        if (address.getAddress() != null) {
            DepartureLocationStore.getInstance().setPreDepartureCityModel(
                    new DepartureCityModel(
                            address.getAddress().base_info.city_name,
                            address.getAddress().base_info.city_id
                    )
            );
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i("departure", "对外回调：出发点城市发生变化");
                for (final DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onDepartureCityChanged(address);
                }
            }
        });
    }

    /**
     * Clears the click listener and nulls the field so that addDepartureMarker can create a fresh
     * pin afterwards.
     */
    public void removeDepartureMarker() {
        if (hpDepartureMarker != null) {
            hpDepartureMarker.getMarker().setOnClickListener(null);
            MiniBusPinMarker.removeMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam));
            hpDepartureMarker = null;
        }
    }

    /**
     * A pin reporting a height of 0 is treated as invalid and rebuilt; creation waits until the
     * map has a non-zero width.
     */
    private void addDepartureMarker() {
        if (hpDepartureMarker != null && getDepartureMakeHeight() == 0) {
            L.i("departure", "DepartureMarker is illegal,need removeDepartureMarker");
            removeDepartureMarker();
        }
        if (hpDepartureMarker == null && mDepartureParam.getMap().getWidth() != 0) {
            L.i("departure", "addDepartureMarker");
            L.i(TAG, "addDepartureMarker " + mDepartureParam.getMap().getCameraPosition().target);

            hpDepartureMarker = MiniBusPinMarker.addMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam));
            hpDepartureMarker.getMarker().setBubbleClick(mBubbleClickListener);
        }
    }

    /**
     * When notification is disabled this skips one address callback and re-arms; otherwise it
     * posts the address, which may be null, to each listener.
     */
    void dispatchOnDepartureAddressChanged(final DepartureAddress address) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i("departure", "对外回调：出发点地址发生变化:%s", address == null ? "no_address" : address.getDepartureDisplayName());
                for (final DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onDepartureAddressChanged(address);
                }
            }
        });

    }

    /**
     * Follows the same skip-once rule as the address dispatch, but delivers the coordinate whose
     * lookup failed.
     */
    void dispatchOnFetchDepartureAddressFailed(final LatLng latLng) {
        if (!mNeedNotify) {
            mNeedNotify = true;
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                L.i("departure", "对外回调：出发点反查失败");
                for (final DepartureController.OnDepartureAddressChangedListener listener : departureAddressChangedListeners) {
                    listener.onFetchAddressFailed(latLng);
                }
            }
        });
    }

    /**
     * The id bump comes first so a result still in flight from before the drag is out of date when
     * it arrives; the station markers are then cleared.
     */
    private void onStartDragging() {
        lastLoadingTaskId.getAndIncrement();
        miniBusMapElementController.removeAllElements(true);
        dispatchOnStartDragging();
    }

    /**
     * Logs the gesture flags and hands over to the decision in handleMapStable; the flag passed in
     * is the drag state captured by the caller.
     */
    private void onMapStopMove(boolean isManually) {
        L.i("departure", "onMapStopMove --isGestureTriggerd="
                + isGestureTriggerd
                + "--(mapOperationTriggerListener ==null)"
                + true
                + "--isTwoFingerMoveAgainst=" + isTwoFingerMoveAgainst);

        handleMapStable(isManually);
    }


    /**
     * Decides what a settled map means: it returns with no camera position or when visitor mode
     * denies display. If the centre matches the stored full minibus address in the current
     * language, it re-announces that address when a drag or start asked for it. Otherwise it
     * starts a new lookup.
     */
    private void handleMapStable(boolean isManually) {
        if (mDepartureParam == null || mDepartureParam.getMap() == null || mDepartureParam.getMap().getCameraPosition() == null) {
            return;
        }

        String operation = DepartureLocationStore.getInstance().getOperation();
        if (mContext != null && mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext, mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
            L.i("departure", "handleMapStable return");
            return;
        }

        LatLng centerLatlng = mDepartureParam.getMap().getCameraPosition().target;
        L.i("departure", "onMapStopMove" + (centerLatlng != null ? centerLatlng : "")
                + "--getDepartureLatLng()=="
                + (DepartureLocationStore.getInstance().getDepartureLatLng() != null
                ? DepartureLocationStore.getInstance().getDepartureLatLng() : ""));
        // Starts as true, so any missing store data, station info or language mismatch forces a
        // new lookup.
        boolean departureChanged = true;
        DepartureAddress lastAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        if (lastAddress != null && lastAddress.getAddress() != null
                && lastAddress.getMiniBusStationInfo() != null
                && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(lastAddress.getLanguage())) {
            // 比较一下中心点跟Store中的经纬度
            departureChanged = !LatLngUtil.isSameLatLng(centerLatlng, DepartureLocationStore.getInstance().getDepartureLatLng());
            if (departureChanged) {
                L.i("departure", "onMapStopMove default departureChanged: " + true);
            } else {
                L.i("departure", "onMapStopMove centerLatlng getDepartureLatLng isSameLatLng departureChanged: " + false);
            }
        }
        L.i("departure", "onMapStopMove last decide do action departureChanged: " + departureChanged + ", needNotifyAddressByStartDrag: " + needNotifyAddressByStartDrag + "--operation=" + DepartureLocationStore.getInstance().getOperation());

        // The branch needs departureChanged to be false, and that only happens inside the check
        // above, so lastAddress and its poi are non-null here. The re-announced address is tagged
        // "frontend" when it was a recommended point and "none" otherwise.
        if (!departureChanged && needNotifyAddressByStartDrag) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                    lastAddress.getAddress(),
                    lastAddress.isRecommendPoi(),
                    centerLatlng,
                    mDepartureParam.getBizId(),
                    true,
                    lastAddress.getLanguage(),
                    DepartureLocationStore.getInstance().getOperation(),
                    lastAddress.isRecommendPoi() ? "frontend" : "none",
                    DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS, false)
            );
            // After re-announcing, the camera is fitted around the station markers centred on the
            // address.
            doDepartureBestView(lastAddress.getAddress(), operation);
            RpcPoi p1 = lastAddress.getAddress();
            L.i("departure", "onMapStopMove _map_stable_default move to %s ",
                    p1 == null ? "no_start" : p1.toString());
        }

        if (departureChanged) {
            // incrementAndGet makes this task the newest one, which replaces any earlier id.
            MinibusDepartureLoadingTask.performNewTask(null, this, isManually,
                    lastLoadingTaskId.incrementAndGet(), mMove2AdsorbPoint, mNeedNotify);
        }

    }

    /**
     * The drag state is read before it is cleared, so onMapStopMove can tell a drag-driven stop
     * from a programmatic camera move; isMapStable must be set first because checkMapStopMove
     * requires it.
     */
    private void handleMapStable() {
        boolean wasDraging = isDraging;
        isMapStable = true;
        checkMapStopMove(wasDraging);
        isDraging = false;
        checkZoomChanged();
    }

    /**
     * Lets a loading task compare the id it was started with against the newest one.
     */
    int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    /**
     * Both the finger-up state and a stable map are required, so the stop is handled by whichever
     * of onUp and onMapStable arrives second.
     */
    private void checkMapStopMove(boolean isManually) {
        if (isTouchUp && isMapStable) {
            L.i(TAG, "checkMapStopMove");
            onMapStopMove(isManually);
        }
    }

    /**
     * Looks for a recommended departure point at exactly the current centre and passes it to
     * adsorbToPoi, or null when none matches.
     */
    private void onZoomChanged(String zoomType) {
        LatLng currentCenterLatlng = getMapCenterLatlng();
        List<RpcPoi> pressPoiRefence = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
        adsorbToPoi(findSameAddr(pressPoiRefence, currentCenterLatlng));
    }

    @Override
    public void setCallerIdAndExtendParams(final String callerid, final String extendParams) {
        this.mBusinessCallerId = callerid;
        this.mBusinessExtendParams = extendParams;
    }

    String getBusinessCallerId() {
        return mBusinessCallerId;
    }

    String getBusinessExtendParams() {
        return mBusinessExtendParams;
    }


    /**
     * Snaps with no padding, with animation and at the current zoom.
     */
    void adsorbToPoi(RpcPoi adsorbPoiInfo) {
        adsorbToPoi(adsorbPoiInfo, null, true, null);
    }

    /**
     * Camera work must run on the main looper, so calls from other threads are posted to the UI
     * thread instead of being run directly.
     */
    void adsorbToPoi(final RpcPoi nextAdsorbDepartureAddress, final Padding movePadding, final boolean moveAnimate, final Float moveZoomLevel) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adsorbToPoiInternal(nextAdsorbDepartureAddress, movePadding, moveAnimate, moveZoomLevel);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    adsorbToPoiInternal(nextAdsorbDepartureAddress, movePadding, moveAnimate, moveZoomLevel);
                }
            });
        }
    }

    /**
     * Clears the old elements first, so null station info leaves nothing drawn. The circle is
     * drawn only for station scenes 1, 2 and 4 and only when both a coordinate and radius settings
     * exist, while the station markers depend only on showStation.
     */
    private void showMiniBusStationMarkerAndCircle(RpcPoi poi, MiniBusStationInfo info) {
        miniBusMapElementController.removeAllElements();
        if (info == null) {
            return;
        }
        if (info.stationScene == 1 || info.stationScene == 2 || info.stationScene == 4) {
            MiniBusRadius busRadius = info.busRadius;
            LatLng point = (poi != null && poi.base_info != null) ? new LatLng(poi.base_info.lat, poi.base_info.lng) : null;
            if (point != null && busRadius != null) {
                // The element utilities compute the radius from the station info and the point,
                // with 300.0F passed as an argument.
                float radius = MapElementDrawUtils.calculateBestMinibusCircleRadius(point.latitude, point.longitude, info, 300.0F);
                miniBusMapElementController.showWillGoCircle(point, radius,
                        safeParseColor(busRadius.color, MiniBusMapElementController.DEPARTURE_WILLING_GO_FILL_COLOR),
                        safeParseColor(busRadius.border_color, MiniBusMapElementController.DEPARTURE_WILLING_GO_STROKE_COLOR), true);
            }
        }
        if (info.showStation) {
            List<RpcPoi> stations = info.stations;
            miniBusMapElementController.addStationMarkers(stations, true);
        }
    }

    /**
     * Does nothing before start or for a null point. The camera moves only when the point differs
     * from the current centre; null padding keeps the map's padding and a null zoom keeps the
     * current zoom.
     */
    private void adsorbToPoiInternal(RpcPoi nextAdsorbDepartureAddress, Padding movePadding, boolean moveAnimate, Float moveZoomLevel) {
        if (mDepartureParam == null || !isControllerStart) {
            return;
        }

        if (nextAdsorbDepartureAddress == null) {
            return;
        }
        adsorptionAddr = nextAdsorbDepartureAddress;

        LatLng centerLatlng = getMapCenterLatlng();

        if (adsorptionAddr != null) {

            boolean departurePoiSameWithLast = LatLngUtil.isSameLatLng(centerLatlng, new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng));

            if (departurePoiSameWithLast) {
                adsorptionAddr = null;
            }
        }


        if (adsorptionAddr != null) {
            L.i(TAG, "adsorption PoiInfo existed.");
            animateCamera(new LatLng(adsorptionAddr.base_info.lat, adsorptionAddr.base_info.lng), movePadding, moveAnimate, moveZoomLevel);
        }
    }

    /**
     * Any exception from Color.parseColor, for example on a null or malformed string, yields the
     * supplied default color.
     */
    private int safeParseColor(String align, int defColor) {
        try {
            return Color.parseColor(align);
        } catch (Exception e) {
            return defColor;
        }
    }


    /**
     * Acts only when the map is stable and the zoom differs from the last one seen. Example:
     * lastZoom -1 and zoom 15 give "in" and store 15; a later zoom of 14 gives "out".
     */
    private void checkZoomChanged() {
        if (isMapStable && mDepartureParam.getMap().getCameraPosition() != null && lastZoom != mDepartureParam.getMap().getCameraPosition().zoom) {
            String zoomType = lastZoom < mDepartureParam.getMap().getCameraPosition().zoom ? "in" : "out";
            lastZoom = (float) mDepartureParam.getMap().getCameraPosition().zoom;
            onZoomChanged(zoomType);
        }
    }

    /**
     * The centre may be null when the map or camera is missing. The coordinate type is wgs84 for
     * the "gmap" and "imap" SDK types and gcj02 otherwise, which includes the "dmap" fallback used
     * when there are no parameters.
     */
    DepartureLatLngInfo getDepartureMarkerLatLng() {
        LatLng centerLatLng = null;
        if (mDepartureParam != null && mDepartureParam.getMap() != null && mDepartureParam.getMap().getCameraPosition() != null) {
            centerLatLng = mDepartureParam.getMap().getCameraPosition().target;
        }
        String coordinateType = "gcj02";
        String mapSdkType = mDepartureParam != null ? mDepartureParam.getMapSdkType() : "dmap";
        if ("gmap".equals(mapSdkType) || "imap".equals(mapSdkType)) {
            coordinateType = "wgs84";
        }

        return new DepartureLatLngInfo(centerLatLng, coordinateType);
    }

    private void registerListener() {
        unRegisterListener();
        Map map = mDepartureParam.getMap();
        if (map != null) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapAllGestureListener(listener);
        }
    }

    /**
     * Exceptions are swallowed so this can be called before any registration, as registerListener
     * and stop do.
     */
    private void unRegisterListener() {
        try {
            Map map = mDepartureParam.getMap();
            if (map != null) {
                map.removeOnCameraChangeListener(listener);
                map.removeOnMapAllGestureListener(listener);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Unregistering first keeps a second registration from stacking another receiver on the same
     * context.
     */
    private void registerNetworkReceiver() {
        try {
            unRegisterNetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mDepartureParam.getContext().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception ignore) {
        }
    }

    /**
     * Context.unregisterReceiver throws when the receiver is not registered; that exception is
     * swallowed here.
     */
    private void unRegisterNetworkReceiver() {
        try {
            mDepartureParam.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the literal "null" rather than null when there are no parameters, so it is safe to
     * use in log strings.
     */
    String getBusinessId() {
        return mDepartureParam == null ? "null" : mDepartureParam.getBizId() + "";
    }

    int getBusinessIdInt() {
        return mDepartureParam == null ? 0 : mDepartureParam.getBizId();
    }

    /**
     * On an offline-to-online change while started, it retries the stop-move check, but only when
     * the store has no address and the map is stable, and it marks the retry so it is not tracked.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (!isControllerStart) {
                    return;
                }
                boolean connected = checkNetworkConnected(context);
                if (connected && !networkConnected) {
                    if (DepartureLocationStore.getInstance().getDepartureAddress() == null &&
                            isMapStable) {
                        checkMapStopMove(false);
                        recoverNetworkRequest = true;
                    }
                }
                // The state is updated on every connectivity broadcast, so only a real
                // offline-to-online change triggers a retry.
                networkConnected = connected;
            }
        }
    }


    /**
     * Only touch, scroll, two-finger-against, stable and camera-change callbacks change state;
     * every other gesture callback returns false with no effect.
     */
    class Listener implements Map.OnMapAllGestureListener, Map.OnCameraChangeListener {

        @Override
        public boolean onDown(float x, float y) {
            L.d("departure", "onDown");
            // Marks a finger down, which keeps checkMapStopMove from acting while the map may
            // still be settling.
            isTouchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            L.d("departure", "onUp " + getBusinessId());
            isTouchUp = true;
            // A tap that leaves the centre on the stored point triggers no reload; a moved centre
            // repeats the stop and zoom checks in case the map became stable while the finger was
            // down.
            if (!LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), getMapCenterLatlng())) {
                checkMapStopMove(false);
                checkZoomChanged();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            isGestureTriggerd = true;
            if (!isDraging) {
                L.d("departure", "onScroll " + getBusinessId());
                if (mDepartureParam != null && DepartureUtil.isDenyDisplayInVisitorMode(mContext, mDepartureParam.isVisitorMode(), isHasGetDeparture)) {
                    L.d("departure", "visitor mode，no loc permission，no display departure");
                } else {
                    onStartDragging();
                    addDepartureMarker();
                }
                setOperation("drag_map");
                isDraging = true;
            }
            if (!isDraged4Track) {
                isDraged4Track = true;
            }
            setHasDragged(true);
            // Leaving a stable state mid-drag bumps the id again, so a lookup started by that
            // stable state is out of date.
            if (isMapStable) { // 如果地图是稳定的，则递增一次loadid
                lastLoadingTaskId.getAndIncrement();
                isMapStable = false;
            }
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onMove(float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onMapStable() {
            L.d("departure", "onMapStable " + getBusinessId() + " dep obj:" + this.toString());
            if (!enableMapStable) {
                isGestureTriggerd = false;
                isTwoFingerMoveAgainst = false;
                L.d("departure", "onMapStable 来得太快就像龙卷风 弃之！");
                return;
            }
            handleMapStable();
            isTwoFingerMoveAgainst = false;
            isGestureTriggerd = false;
        }


        @Override
        public boolean onDoubleTapMove(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDoubleTapUp(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onTwoFingerDown() {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveHorizontal(float distance) {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float distance) {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveAgainst(PointF p1, PointF p2, double p3, double p4) {
            isTwoFingerMoveAgainst = true;
            return false;
        }

        @Override
        public boolean onTwoFingerRotate(PointF p1, PointF p2, float a1) {
            return false;
        }

        @Override
        public boolean onTwoFingerSingleTap() {
            return false;
        }

        @Override
        public boolean onTwoFingerUp() {
            return false;
        }

        @Override
        public void onCameraChange(CameraPosition position) {
            if (!enableMapStable) {
                enableMapStable = true;
            }
            if (isMapStable) {
                isMapStable = false;
            }
        }
    }

    /**
     * Counts the device as online only when an active network exists that is both available and
     * connected.
     */
    private boolean checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * Does nothing for a null point. Padding is applied before the move so the target is placed
     * within the padded area, and a running animation is stopped first so this move replaces it.
     * With animation, alwaysAnimate is forced on; without it, the camera jumps.
     */
    void animateCamera(LatLng curPoint, Padding padding, boolean moveAnimate, Float zoomLevel) {
        if (curPoint == null) {
            return;
        }
        if (padding != null) {
            L.i("departure", "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            mDepartureParam.getMap().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        mDepartureParam.getMap().stopAnimation();
        CameraUpdate update;
        if (zoomLevel != null) {
            update = CameraUpdateFactory.newLatLngZoom(curPoint, zoomLevel);
        } else {
            update = CameraUpdateFactory.newLatLng(curPoint);
        }
        if (moveAnimate) {
            update.getCameraUpdateParams().alwaysAnimate = true;
            mDepartureParam.getMap().animateCamera(update, 100, null);
        } else {
            mDepartureParam.getMap().moveCamera(update);
        }
        L.i("departure", "animateCamera latlng: " + curPoint);
    }

    /**
     * Returns null when the parameters, the map or the camera position is missing; callers pass it
     * straight to LatLngUtil comparisons.
     */
    LatLng getMapCenterLatlng() {
        if (mDepartureParam == null || mDepartureParam.getMap() == null
                || mDepartureParam.getMap().getCameraPosition() == null) {
            return null;
        }
        return mDepartureParam.getMap().getCameraPosition().target;
    }

    /**
     * Returns 0 when there is no pin, which addDepartureMarker also treats as a pin that needs
     * rebuilding.
     */
    public int getDepartureMakeHeight() {
        if (hpDepartureMarker != null && mDepartureParam != null) {
            return hpDepartureMarker.getMakerHeight();
        }
        return 0;
    }

    @Override
    public void updateCurrentLocation(Location location) {
        if (location == null) {
            return;
        }
        mCurrentLocation = location;
    }

    /**
     * Starts the controller if needed, ensures the pin and clears the bubble and station elements.
     * It then either moves the camera, leaving the following stable map to drive the lookup with
     * re-announcement armed, or starts a lookup at once with the given coordinate and type.
     */
    private void changeDepartureLocationInternal(LatLng latLng, String citype, boolean moveAnimate, Float presetPointZoomLevel) {
        L.i(TAG, "changeDepartureLocationInternal latLng=" + latLng + ", cotype:" + citype);
        if (latLng == null) {
            return;
        }
        if (!isStarted()) {
            start();
        }
        if (hpDepartureMarker == null && mDepartureParam.getMap().getWidth() != 0) {
            L.i("departure", "changeDepartureLocationInternal 大头针出现：回调通知外部之前");
            addDepartureMarker();
        }
        removeDepartureBubble();
        miniBusMapElementController.removeAllElements(true);
        L.d("departure", "changeDepartureLocation move to %s", latLng);
        if (checkNeedMoveCamera(latLng, presetPointZoomLevel)) {
            needNotifyAddressByStartDrag = true;
            animateCamera(latLng, null, moveAnimate, presetPointZoomLevel);
        } else {
            // This branch runs when the camera is already in place, so no stable event would
            // follow to start the lookup.
            MinibusDepartureLoadingTask.performNewTask(new DepartureLatLngInfo(latLng, citype), this, false,
                    lastLoadingTaskId.incrementAndGet(), mMove2AdsorbPoint, mNeedNotify);
        }
    }

    public static void setHasDragged(boolean hasDrag) {
        hasDragged = hasDrag;
    }

    @Override
    public void setConfigInfoProvider(IConfigInfoProvider provider) {
        // MiniBus 无需实现
    }

    /**
     * Does nothing for this controller.
     */
    @Override
    public void setShowRecommendDeparture(boolean show) {
    }

    /**
     * Does nothing for this controller; the fence, padding and zoom arguments are not used.
     */
    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea stationV3FunctionArea, Padding padding, boolean needNotify, float defaultZoom) {
    }

    /**
     * The following overrides delegate straight to the shared DepartureLocationStore singleton, so
     * their state is shared with every controller that uses the store.
     */
    @Override
    public void setSugRecPoi(RpcPoi sugRecPoi) {
        DepartureLocationStore.getInstance().setSugRecPoi(sugRecPoi);
    }

    @Override
    public void setOperation(String mOperation) {
        DepartureLocationStore.getInstance().setOperation(mOperation);
    }

    @Override
    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack mDepartureParkingCallBack) {
        this.mDepartureParkingCallBack = mDepartureParkingCallBack;
    }

    @Override
    public void saveDepartureLocationShareData() {
        DepartureLocationStore.getInstance().saveDepartureLocationShareData();
    }

    @Override
    public void restoreDepartureLocationShareData() {
        DepartureLocationStore.getInstance().restoreDepartureLocationShareData();

    }

    @Override
    public void doDepartureBestView() {
        doDepartureBestView(mDepartureParam.getMap().getCameraPosition().target);
    }

    /**
     * Centres on the poi's base coordinates; a null poi leaves the camera where it is.
     */
    void doDepartureBestView(RpcPoi poiInfo, String operation) {
        if (poiInfo != null) {
            LatLng target = new LatLng(poiInfo.base_info.lat, poiInfo.base_info.lng);
            doDepartureBestView(target);
        }
    }

    /**
     * The zoom comes from the element controller's marker-fitting calculation, with 17.0F passed
     * in; the move is always animated.
     */
    void doDepartureBestView(LatLng latLng) {
        if (mDepartureParam.getMap() != null) {
            animateCamera(latLng, null, true, miniBusMapElementController.calculateBestViewZoomLevelWithMarker(17.0F));
        }
    }

    /**
     * Returns the first poi in list order whose coordinate equals the given point, or null for a
     * null point, a null or empty list, or no match.
     */
    private static RpcPoi findSameAddr(List<RpcPoi> pressPoiRefence, LatLng poiLatlng) {
        if (poiLatlng == null || pressPoiRefence == null || pressPoiRefence.isEmpty()) {
            return null;
        }
        for (RpcPoi adsorbablePoi : pressPoiRefence) {
            LatLng adsorbablePoiLatLng = new LatLng(adsorbablePoi.base_info.lat,
                    adsorbablePoi.base_info.lng);
            if (LatLngUtil.isSameLatLng(adsorbablePoiLatLng, poiLatlng)) {
                return adsorbablePoi;
            }
        }
        return null;
    }
}
