/*
 * Keeps the departure pin at the map centre in step with address lookups. start registers the
 * gesture and camera listener, the store receiver and the connectivity receiver. A scroll marks
 * the start of a drag and bumps the task id. Once the finger is up and onMapStable arrives,
 * onMapStopMove either sends the stored address again or starts DepartureLoadingTask under a new
 * id. The store answers through onReceive, which posts the address, the failure or a city change
 * to the registered listeners on the UI thread. mNeedNotify and needNotifyAddressByStartDrag
 * decide what listeners hear, and stop undoes start.
 */
package com.didi.sdk.map.mappoiselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.DefaultRDMarkClickListener;
import com.didi.sdk.map.mappoiselect.recommend.RecommendDepartureController;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The V5 departure pin controller (DeparturePin's pin for every type but 2 and 3): the pin at the
 * map centre, the map and network listeners, the reverse lookup of the centre through
 * DepartureLoadingTask when the map comes to rest, the recommended points and the fence, and the
 * listeners told of the address that DepartureLocationStore sends back. The lifecycle is the one
 * of MinibusDepartureController, without the minibus stations. DepartureController60 is the V6 pin
 * on the same lifecycle.
 */
public class DepartureController implements IDepartureController {

    /**
     * What a departure pin controller tells its pages while the pin moves and its address is
     * looked up.
     */
    public interface OnDepartureAddressChangedListener {
        void onStartDragging();

        void onDepartureLoading(LatLng latLng, String coordinateType);

        void onDepartureAddressChanged(DepartureAddress address);

        /**
         * Receives the point whose lookup failed.
         */
        void onFetchAddressFailed(LatLng latLng);

        void onDepartureCityChanged(DepartureAddress address);
    }

    private static final String TAG = "DepartureController";
    /**
     * Static, so every controller instance shares it. Each scroll sets it to true, and only
     * setHasDragged can change it back.
     */
    private static boolean hasDragged = false;

    protected final IDepartureParamModel mDepartureParam;
    protected final Context mContext;
    private final FenceController mFenceController;
    private final RecommendDepartureController mRecommendDepartureController;
    /**
     * Kept free of duplicates by addDepartureAddressChangedListener.
     */
    private final List<OnDepartureAddressChangedListener> departureAddressChangedListeners = new ArrayList<>();
    /**
     * Starts at -1. Each new lookup takes incrementAndGet, and a drag start, a scroll from rest
     * and stop each bump it. For example, a lookup started as 3 no longer matches
     * getLastLoadingTaskId once a drag has moved the counter to 4.
     */
    private final AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);
    private final Listener listener = new Listener();
    private final NetworkReceiver networkReceiver = new NetworkReceiver();

    private HpDepartureMarker mHpDepartureMarker;
    private boolean isControllerStart = false;
    private boolean isDraging = false;
    /**
     * Starts false, so until the first onMapStable no stop or zoom check runs and a reconnect does
     * not retry.
     */
    private boolean isMapStable = false;
    private boolean isTouchUp = true;
    /**
     * -1 matches no camera zoom, so the first stable zoom check always redraws the recommended
     * points.
     */
    private float lastZoom = -1;
    /**
     * Passed to each DepartureLoadingTask. onReceive and stop set it back to true.
     */
    protected boolean mMove2AdsorbPoint = true;
    /**
     * When false, loading callbacks and store answers are not passed to listeners. A drag start,
     * every store answer, start and stop set it back to true.
     */
    protected boolean mNeedNotify = true;
    /**
     * Set by start, by a drag start, by each loading notice and by a camera move requested in
     * changeDepartureLocation; each store answer clears it. onMapStopMove sends the stored address
     * again only while it is set.
     */
    private boolean needNotifyAddressByStartDrag = false;
    private boolean networkConnected = false;
    private boolean isShowRecommendDeparture = true;
    private Location mCurrentLocation;
    private String mBusinessCallerId;
    private String mBusinessExtendParams;
    public boolean isHasGetDeparture = false;

    public DepartureController(IDepartureParamModel param) {
        this(param, false);
    }

    protected DepartureController(IDepartureParamModel param, boolean isNewBubbleStyle) {
        mDepartureParam = param;
        mContext = param.getContext();
        mFenceController = new FenceController(param);
        mRecommendDepartureController = new RecommendDepartureController(param, isNewBubbleStyle);
    }

    public static void setHasDragged(boolean dragged) {
        hasDragged = dragged;
    }

    // ---- the pin; DepartureController60 has its own ----

    protected void addDepartureMarker() {
        // Adds the marker only once, and only while the map reports a non-zero width. onReceive
        // and onScroll call this again, so a pin skipped for lack of width can still appear later.
        if (mHpDepartureMarker == null && mDepartureParam.getMap().getWidth() != 0) {
            mHpDepartureMarker = HpDepartureMarker.addMarker(mDepartureParam, HpDepartureMarker.DepartureMarkerType.TYPE_NORMAL);
        }
    }

    protected void removeDepartureMarker() {
        if (mHpDepartureMarker != null) {
            // The static removeMarker takes the param, not the instance. The field is cleared so
            // addDepartureMarker can add a new marker.
            HpDepartureMarker.removeMarker(mDepartureParam);
            mHpDepartureMarker = null;
        }
    }

    public HpDepartureMarker getHpDepartureMarker() {
        return mHpDepartureMarker;
    }

    protected DepartureControllerType getControllerType() {
        return DepartureControllerType.DEPARTURE_V5;
    }

    /** Starts the reverse lookup of a pin position (null: the map centre) under a task id. */
    protected void performNewTask(DepartureLatLngInfo pinLatLng, boolean fromMarker, int taskId) {
        // The move-to-absorb and notify flags are passed by value, so changing them afterwards
        // does not affect a task that has already started.
        DepartureLoadingTask.performNewTask(pinLatLng, this, fromMarker, taskId, mMove2AdsorbPoint, mNeedNotify);
    }

    /** The click listener that the recommended points of this pin get. */
    protected RecommendDepartureMarker.OnRDMarkClickListener createRDMarkClickListener() {
        // Built afresh on each call with the current pin, so it sees a pin that was added after
        // the previous call.
        return new DefaultRDMarkClickListener(mDepartureParam, mHpDepartureMarker, null, null, getControllerType());
    }

    @Override
    public void removeDepartureBubble() {
    }

    @Override
    public void removeDepartureBubble(boolean immediate) {
    }

    // ---- lifecycle ----

    public void start() {
        // A second start returns at once, so listeners and receivers are not added twice.
        if (isControllerStart) {
            return;
        }
        L.i(TAG, "start biz:%s", getBusinessIdInt());
        mNeedNotify = true;
        lastZoom = -1;
        registerListener();
        DepartureLocationStore.getInstance().registerReceiver(this);
        // Connectivity is sampled before the receiver is registered, so the first broadcast is
        // compared with the real state.
        networkConnected = checkNetworkConnected(mContext);
        registerNetworkReceiver();
        // Set so that the first stop on an unchanged point sends the stored address again.
        needNotifyAddressByStartDrag = true;
        // Set last. The network receiver and the recommended-point redraw do nothing until it is
        // true.
        isControllerStart = true;
    }

    public boolean isStarted() {
        return isControllerStart;
    }

    @Override
    public synchronized void stop() {
        if (!isControllerStart) {
            return;
        }
        L.i(TAG, "stop");
        // Any running camera animation is halted before the listeners are removed.
        mDepartureParam.getMap().stopAnimation();
        isControllerStart = false;
        unRegisterListener();
        unRegisterNetworkReceiver();
        DepartureLocationStore.getInstance().removeReceiver(this);
        DepartureTaskManger.getInstance().clear();
        mRecommendDepartureController.removeRecommendDepartureMarks();
        mFenceController.removeFence();
        removeDepartureMarker();
        // A lookup still in flight is stale from now on.
        lastLoadingTaskId.getAndIncrement();
        // The flags go back to their start values. isTouchUp is reset because an onUp for a touch
        // still in progress can no longer reach the removed listener.
        mMove2AdsorbPoint = true;
        mNeedNotify = true;
        isTouchUp = true;
    }

    @Override
    public void changeDepartureLocation(LatLng latLng, String coType, Padding padding, boolean isBestView,
                                        boolean isShowFence, boolean isMapDragedByUser, Float zoomLevel) {
        L.i(TAG, "changeDepartureLocation latLng=" + latLng + ", cotype:" + coType);
        // A null point returns at once, before the controller would be started.
        if (latLng == null) {
            return;
        }
        // Calling this on a stopped controller starts it first.
        if (!isStarted()) {
            start();
        }
        addDepartureMarker();
        // The camera moves when the centre differs, when the store has no usable address for this
        // centre, or when a different zoom is asked for. Otherwise the point is looked up at once
        // with the given coordinate type.
        if (checkNeedMoveCamera(latLng, zoomLevel)) {
            // The lookup follows from the onMapStable after the move.
            needNotifyAddressByStartDrag = true;
            animateCamera(latLng, padding, true, zoomLevel);
        } else {
            // A fresh id makes any earlier lookup stale before this one begins.
            performNewTask(new DepartureLatLngInfo(latLng, coType), false, lastLoadingTaskId.incrementAndGet());
        }
    }

    /**
     * Returns true as soon as one check fails. For example, with the centre on the point and a
     * matching stored address, a zoomLevel of 16 while the camera is at 15 still returns true. A
     * null zoomLevel never forces a move on its own.
     */
    private boolean checkNeedMoveCamera(LatLng latLng, Float zoomLevel) {
        LatLng center = getMapCenterLatlng();
        if (!LatLngUtil.isSameLatLng(center, latLng)) {
            return true;
        }
        DepartureAddress stored = DepartureLocationStore.getInstance().getDepartureAddress();
        // The stored address counts only if it has a POI, is in the current language, was stored
        // for this same centre, and isSugOrRecOperation is false.
        if (stored == null || stored.getAddress() == null
                || !LocaleCodeHolder.getInstance().getCurrentLang().equals(stored.getLanguage())
                || !LatLngUtil.isSameLatLng(center, DepartureLocationStore.getInstance().getDepartureLatLng())
                || DepartureLocationStore.getInstance().isSugOrRecOperation()) {
            return true;
        }
        return zoomLevel != null && !zoomLevel.equals((float) mDepartureParam.getMap().getCameraPosition().zoom);
    }

    // ---- what the page sets ----

    @Override
    public void setShowRecommendDeparture(boolean isShow) {
        // The flag is kept so that later redraws in updateRecommendDepartureMarksAndAdsorbInternal
        // follow it. Showing builds a new click listener.
        isShowRecommendDeparture = isShow;
        if (isShow) {
            mRecommendDepartureController.showRecommendMarks(createRDMarkClickListener());
        } else {
            mRecommendDepartureController.hideRecommendMarks();
        }
    }

    @Override
    public void setConfigInfoProvider(IConfigInfoProvider configInfoProvider) {
        mRecommendDepartureController.setConfigInfoProvider(configInfoProvider);
    }

    @Override
    public void updateCurrentLocation(Location currentLocation) {
        // A null location keeps the previous one.
        if (currentLocation != null) {
            mCurrentLocation = currentLocation;
        }
    }

    @Override
    public void setOperation(String operation) {
        // Stored in the singleton store, not in this controller, so any other user of the store
        // sees it too.
        DepartureLocationStore.getInstance().setOperation(operation);
    }

    @Override
    public void setSugRecPoi(RpcPoi sugRecPoi) {
        DepartureLocationStore.getInstance().setSugRecPoi(sugRecPoi);
    }

    @Override
    public void setCallerIdAndExtendParams(String callerId, String extendParams) {
        mBusinessCallerId = callerId;
        mBusinessExtendParams = extendParams;
    }

    @Override
    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack departureParkingCallBack) {
    }

    /**
     * Draws the function area's fence; with isBestView the map moves to the area's default point
     * (at zoomLevel when it is positive).
     */
    @Override
    public void setStationFunctionAreaFence(StationV3FunctionArea area, Padding padding, boolean isBestView, float zoomLevel) {
        if (area == null) {
            return;
        }
        // The fence is drawn from area.fenceInfo even when isBestView is false.
        mFenceController.fenceDrawOrRemove(area.fenceInfo, null);
        RpcPoi defaultPoi = area.getDefaultRecPoi();
        if (isBestView && defaultPoi != null && defaultPoi.base_info != null) {
            // A zoomLevel of 0 or below keeps the current zoom. For example, 17 moves to the point
            // at zoom 17.
            animateCamera(new LatLng(defaultPoi.base_info.lat, defaultPoi.base_info.lng), padding, true,
                    zoomLevel > 0 ? Float.valueOf(zoomLevel) : null);
        }
    }

    @Override
    public void doDepartureBestView() {
        if (mDepartureParam.getMap().getCameraPosition() != null) {
            // Animates to the current target with no padding and no zoom change.
            animateCamera(mDepartureParam.getMap().getCameraPosition().target, null, true, null);
        }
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
    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        // Adding the same listener twice keeps one entry, so it is told only once.
        if (!departureAddressChangedListeners.contains(listener)) {
            departureAddressChangedListeners.add(listener);
        }
    }

    @Override
    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        departureAddressChangedListeners.remove(listener);
    }

    // ---- what the loading tasks read ----

    IDepartureParamModel getDepartureParam() {
        return mDepartureParam;
    }

    int getBusinessIdInt() {
        // Returns 0 when there is no param.
        return mDepartureParam == null ? 0 : mDepartureParam.getBizId();
    }

    String getBusinessCallerId() {
        return mBusinessCallerId;
    }

    String getBusinessExtendParams() {
        return mBusinessExtendParams;
    }

    Location getCurrentLocation() {
        return mCurrentLocation;
    }

    int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    public FenceController getFenceController() {
        return mFenceController;
    }

    public RecommendDepartureController getRecommendDepartureController() {
        return mRecommendDepartureController;
    }

    /**
     * The map centre, in the coordinate type of the page's map SDK: wgs84 for "gmap" and "imap",
     * gcj02 otherwise.
     */
    DepartureLatLngInfo getDepartureMarkerLatLng() {
        // Without a param, the fallback type is used, which gives gcj02.
        String mapSdkType = mDepartureParam != null ? mDepartureParam.getMapSdkType() : "dmap";
        // For example, the two SDK types named here give wgs84, and any other value, null
        // included, gives gcj02.
        String coordinateType = ("gmap".equals(mapSdkType) || "imap".equals(mapSdkType)) ? "wgs84" : "gcj02";
        // The LatLng is null when the camera has no position yet.
        return new DepartureLatLngInfo(getMapCenterLatlng(), coordinateType);
    }

    /**
     * Draws the recommended points; an absorb point is moved to.
     */
    void updateRecommendDepartureMarksAndAdsorbByLevel(RpcPoi adsorptionAddr, String moveReason) {
        L.i(TAG, "update recommend marks, reason %s", moveReason);
        // moveReason is only logged.
        updateRecommendDepartureMarksAndAdsorb(adsorptionAddr);
    }

    void updateRecommendDepartureMarksAndAdsorb(RpcPoi adsorptionAddr) {
        // Uses no padding and no zoom, with move and absorb both on.
        updateRecommendDepartureMarksAndAdsorb(adsorptionAddr, null, true, null, true);
    }

    /**
     * Draws the recommended points from the store, with the point as the selected one when
     * needAdsorb, and with needMove moves the camera to the point (with the padding, at the zoom
     * when given) unless the map is already centred on it. Camera work runs on the main thread.
     */
    public void updateRecommendDepartureMarksAndAdsorb(final RpcPoi poi, final Padding padding, final boolean needMove,
                                                       final Float zoom, final boolean needAdsorb) {
        // On the main thread the work runs inline. From any other thread it is posted, so it runs
        // after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRecommendDepartureMarksAndAdsorbInternal(poi, padding, needMove, zoom, needAdsorb);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateRecommendDepartureMarksAndAdsorbInternal(poi, padding, needMove, zoom, needAdsorb);
                }
            });
        }
    }

    private void updateRecommendDepartureMarksAndAdsorbInternal(RpcPoi poi, Padding padding, boolean needMove,
                                                                Float zoom, boolean needAdsorb) {
        // Checked on the thread that does the work, so a post that arrives after stop does
        // nothing.
        if (!isControllerStart) {
            return;
        }
        if (isShowRecommendDeparture) {
            // The list is read from the store on every call. The poi is marked as selected only
            // with needAdsorb.
            mRecommendDepartureController.addRecommendDepartureMarks(
                    DepartureLocationStore.getInstance().getRecommendDepartureAddressList(),
                    createRDMarkClickListener(), needAdsorb ? poi : null);
        }
        if (needMove && poi != null && poi.base_info != null) {
            LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
            // Skipped when the centre is already on the point, so no needless camera move is
            // started.
            if (!LatLngUtil.isSameLatLng(getMapCenterLatlng(), latLng)) {
                animateCamera(latLng, padding, true, zoom);
            }
        }
    }

    // ---- what the pages are told ----

    void dispatchOnStartDragging() {
        // The flags change at once on the calling thread; only the listener calls are posted.
        needNotifyAddressByStartDrag = true;
        mNeedNotify = true;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copy lets a listener add or remove listeners inside its own
                // callback.
                for (OnDepartureAddressChangedListener l : new ArrayList<>(departureAddressChangedListeners)) {
                    l.onStartDragging();
                }
            }
        });
    }

    void dispatchOnDepartureLoading(final LatLng pinLocation, final String coType) {
        needNotifyAddressByStartDrag = true;
        // needNotifyAddressByStartDrag is set even when mNeedNotify holds back the callback.
        if (!mNeedNotify) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDepartureAddressChangedListener l : new ArrayList<>(departureAddressChangedListeners)) {
                    l.onDepartureLoading(pinLocation, coType);
                }
            }
        });
    }

    private void dispatchOnDepartureAddressChanged(final DepartureAddress address) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDepartureAddressChangedListener l : new ArrayList<>(departureAddressChangedListeners)) {
                    l.onDepartureAddressChanged(address);
                }
            }
        });
    }

    private void dispatchOnFetchDepartureAddressFailed(final LatLng latLng) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDepartureAddressChangedListener l : new ArrayList<>(departureAddressChangedListeners)) {
                    l.onFetchAddressFailed(latLng);
                }
            }
        });
    }

    private void dispatchOnDepartureCityChanged(final DepartureAddress address) {
        // The stored city is replaced before the post, so detectCity compares later results with
        // this one. The address, its POI and its base_info must not be null here; both callers are
        // in detectCity, which checks them first.
        DepartureLocationStore.getInstance().setPreDepartureCityModel(new DepartureCityModel(
                address.getAddress().base_info.city_name, address.getAddress().base_info.city_id));
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDepartureAddressChangedListener l : new ArrayList<>(departureAddressChangedListeners)) {
                    l.onDepartureCityChanged(address);
                }
            }
        });
    }

    /** The store's answer: what 1 carries the DepartureAddress, what 2 the LatLng that failed. */
    @EventReceiver
    public void onReceive(DefaultEvent evt) {
        // Events whose type differs from the one the store gives for this controller's departure
        // type are ignored.
        if (!TextUtils.equals(evt.getType(), DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType()))) {
            return;
        }
        // Adds the pin here if it was skipped for lack of map width.
        addDepartureMarker();
        mMove2AdsorbPoint = true;
        // Any what other than 1 or 2 is ignored, after the pin has been added and the absorb flag
        // reset.
        switch (evt.what) {
            case 1: {
                DepartureAddress departureAddress = (DepartureAddress) evt.obj;
                // With mNeedNotify false, the listeners do not hear of the result, but the city is
                // still checked and the flags are reset.
                if (mNeedNotify) {
                    dispatchOnDepartureAddressChanged(departureAddress);
                }
                detectCity(departureAddress);
                needNotifyAddressByStartDrag = false;
                // Notification is switched back on for the next answer.
                mNeedNotify = true;
                break;
            }
            case 2: {
                if (mNeedNotify) {
                    dispatchOnFetchDepartureAddressFailed((LatLng) evt.obj);
                }
                needNotifyAddressByStartDrag = false;
                mNeedNotify = true;
                break;
            }
        }
    }

    private void detectCity(DepartureAddress departureAddress) {
        if (departureAddress == null || departureAddress.getAddress() == null || departureAddress.getAddress().base_info == null) {
            return;
        }
        DepartureCityModel lastCity = DepartureLocationStore.getInstance().getPreDepartureCityModel();
        // With no city stored yet, the first result always reports a city change, and that also
        // stores the city.
        if (lastCity == null) {
            dispatchOnDepartureCityChanged(departureAddress);
            return;
        }
        String cityName = departureAddress.getAddress().base_info.city_name;
        int cityId = departureAddress.getAddress().base_info.city_id;
        // A change counts only when the ids differ, both are positive and both names are
        // non-empty. For example, a last id of 1 and a new id of 4 with names reports a change,
        // while a new id of 0 or an empty name does not, and the stored city then stays the old
        // one.
        if (cityId != lastCity.getCityId() && cityId > 0 && lastCity.getCityId() > 0
                && !TextUtils.isEmpty(lastCity.getCityName()) && !TextUtils.isEmpty(cityName)) {
            dispatchOnDepartureCityChanged(departureAddress);
        }
    }

    // ---- the map ----

    private void onStartDragging() {
        // The id is bumped first, so a lookup started before the drag no longer matches the
        // current id.
        lastLoadingTaskId.getAndIncrement();
        dispatchOnStartDragging();
    }

    /**
     * The map came to rest: back on the stored point after a drag, the stored address is sent
     * again; anywhere else the centre is looked up.
     */
    private void onMapStopMove(boolean isManually) {
        // Without a camera position nothing happens, not even a lookup.
        if (mDepartureParam.getMap().getCameraPosition() == null) {
            return;
        }
        LatLng center = mDepartureParam.getMap().getCameraPosition().target;
        // The recommended markers' names are updated for the new centre before any lookup starts.
        mRecommendDepartureController.updateRecommendMarkerName(center);
        DepartureAddress lastAddress = DepartureLocationStore.getInstance().getDepartureAddress();
        boolean departureChanged = true;
        // The stored address is used only when it has a POI, a stored point and the current
        // language. Otherwise departureChanged stays true and a lookup starts.
        if (lastAddress != null && lastAddress.getAddress() != null
                && DepartureLocationStore.getInstance().getDepartureLatLng() != null
                && LocaleCodeHolder.getInstance().getCurrentLang().equals(lastAddress.getLanguage())) {
            departureChanged = !LatLngUtil.isSameLatLng(center, DepartureLocationStore.getInstance().getDepartureLatLng());
        }
        // Same point and a notice still pending: the stored address is sent again instead of a new
        // lookup. The absorb value is frontend for a recommended POI and none otherwise.
        if (!departureChanged && needNotifyAddressByStartDrag) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(lastAddress.getAddress(),
                    lastAddress.isRecommendPoi(), center, mDepartureParam.getBizId(), true, lastAddress.getLanguage(),
                    DepartureLocationStore.getInstance().getOperation(), lastAddress.isRecommendPoi() ? "frontend" : "none",
                    DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), getControllerType(), false));
        }
        // Centre changed: a new lookup starts under a fresh id, with isManually passed through as
        // fromMarker.
        if (departureChanged) {
            performNewTask(null, isManually, lastLoadingTaskId.incrementAndGet());
        }
    }

    private void handleMapStable() {
        // isDraging is read before the stop check and cleared after it, so onMapStopMove learns
        // whether this stop ended a drag.
        boolean wasDraging = isDraging;
        isMapStable = true;
        checkMapStopMove(wasDraging);
        isDraging = false;
        checkZoomChanged();
    }

    private void checkMapStopMove(boolean isManually) {
        // Whichever of onUp or onMapStable comes last handles the stop.
        if (isTouchUp && isMapStable) {
            onMapStopMove(isManually);
        }
    }

    private void checkZoomChanged() {
        CameraPosition position = mDepartureParam.getMap().getCameraPosition();
        // Runs only on a stable map with a camera position. For example, a zoom from 15 to 16
        // redraws once, and a second stable event at 16 does not redraw.
        if (isMapStable && position != null && lastZoom != position.zoom) {
            lastZoom = (float) position.zoom;
            // The recommended points are redrawn for the new zoom; the pin snaps to one only when
            // it stands on it.
            updateRecommendDepartureMarksAndAdsorb(DepartureLoadingTask.findSameAddr(
                    DepartureLocationStore.getInstance().getRecommendDepartureAddressList(), getMapCenterLatlng()));
        }
    }

    void animateCamera(LatLng point, Padding padding, boolean animate, Float zoomLevel) {
        if (point == null) {
            return;
        }
        Map map = mDepartureParam.getMap();
        // The padding stays set on the map for later moves as well.
        if (padding != null) {
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        // A running animation is stopped so the new move replaces it.
        map.stopAnimation();
        CameraUpdate update = zoomLevel != null ? CameraUpdateFactory.newLatLngZoom(point, zoomLevel)
                : CameraUpdateFactory.newLatLng(point);
        if (animate) {
            // Animates over 100 ms, while moveCamera jumps with no animation.
            map.animateCamera(update, 100, null);
        } else {
            map.moveCamera(update);
        }
    }

    LatLng getMapCenterLatlng() {
        if (mDepartureParam == null || mDepartureParam.getMap() == null
                || mDepartureParam.getMap().getCameraPosition() == null) {
            return null;
        }
        return mDepartureParam.getMap().getCameraPosition().target;
    }

    private void registerListener() {
        // The listener is removed first, so calling register again does not add it twice.
        unRegisterListener();
        Map map = mDepartureParam.getMap();
        if (map != null) {
            map.addOnCameraChangeListener(listener);
            map.addOnMapAllGestureListener(listener);
        }
    }

    private void unRegisterListener() {
        Map map = mDepartureParam.getMap();
        if (map != null) {
            map.removeOnCameraChangeListener(listener);
            map.removeOnMapAllGestureListener(listener);
        }
    }

    private boolean checkNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    private void registerNetworkReceiver() {
        try {
            // Unregistering first keeps the receiver from being registered twice. Errors, such as
            // an unregister with nothing registered, are swallowed.
            unRegisterNetworkReceiver();
            mContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ignore) {
        }
    }

    private void unRegisterNetworkReceiver() {
        try {
            mContext.unregisterReceiver(networkReceiver);
        } catch (Exception ignore) {
        }
    }

    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored before start, after stop, and for any other action. networkConnected is not
            // updated in those cases.
            if (!isControllerStart || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            boolean connected = checkNetworkConnected(context);
            // Back online with no address yet and the map at rest: the lookup is tried again.
            if (connected && !networkConnected && DepartureLocationStore.getInstance().getDepartureAddress() == null && isMapStable) {
                checkMapStopMove(false);
            }
            // Updated on each handled broadcast, so only a switch from offline to online retries.
            networkConnected = connected;
        }
    }

    class Listener implements Map.OnMapAllGestureListener, Map.OnCameraChangeListener {
        @Override
        public boolean onDown(float x, float y) {
            isTouchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            // The stop and zoom checks run here only when isSameLatLng finds the centre off the
            // stored point. Otherwise they wait for onMapStable.
            isTouchUp = true;
            if (!LatLngUtil.isSameLatLng(DepartureLocationStore.getInstance().getDepartureLatLng(), getMapCenterLatlng())) {
                checkMapStopMove(false);
                checkZoomChanged();
            }
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            // Only the first scroll of a drag bumps the task id, tells the listeners, adds the pin
            // and sets the operation to drag_map.
            if (!isDraging) {
                onStartDragging();
                addDepartureMarker();
                setOperation("drag_map");
                isDraging = true;
            }
            setHasDragged(true);
            // Bumps the id only on the first scroll after the map came to rest, not on every
            // scroll step.
            if (isMapStable) {
                // A lookup from the rested position may no longer report.
                lastLoadingTaskId.getAndIncrement();
                isMapStable = false;
            }
            return false;
        }

        @Override
        public void onMapStable() {
            handleMapStable();
        }

        @Override
        public void onCameraChange(CameraPosition position) {
            // Every camera change, animated or from a gesture, marks the map unstable until
            // onMapStable. Unlike a scroll, it does not bump the task id.
            isMapStable = false;
        }

        /**
         * The remaining gestures do nothing and return false.
         */
        @Override
        public boolean onDoubleTap(float x, float y) {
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
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onMove(float distanceX, float distanceY) {
            return false;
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
    }
}
