/*
 * Resolves the departure point for a map pin position, reusing a cached point when the pin already
 * sits on one and otherwise asking the server. performNewTask builds a task and calls start, which
 * checks the stored recommended points and the current departure for an exact coordinate match. If
 * neither matches, reverseDepartureLocation runs the store's fetchDepartureLocation60. On success,
 * checkDistance leads into handleDistanceLlegal, which picks, in order, an exact recommended
 * match, a server-flagged absorb point, a distance-sensed point, or the raw reverse result. Every
 * stage first calls isLatestTask so that results of superseded tasks change nothing on screen or
 * in the store.
 */
package com.didi.sdk.map.mappoiselect;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.List;

/**
 * One instance handles one pin position for one request; its fields are fixed at construction,
 * except mPrickModel, which traceMarkerPrick fills in before each trace.
 */
public class DepartureLoadingTask60 {

    private final String TAG = DepartureLoadingTask60.class.getSimpleName();

    /**
     * Supplies the business id, marker, fence, recommend and parking helpers that every stage
     * below reads or drives.
     */
    private DepartureController60 mDepartureController;

    /**
     * Pin position and coordinate type sent to the reverse lookup; also the position compared
     * against cached points.
     */
    private DepartureLatLngInfo pinLatLng;
    private int bizId;
    /**
     * Stays null when the controller has no current location; it is passed as is to
     * fetchDepartureLocation60.
     */
    private Location currentLocation;
    private DeparturePrickModel mPrickModel;
    private IDepartureParamModel mDepartureParam;
    // 标记移图的方式 是否吸附
    private boolean mMove2AdsorbPoint = true;
    // 标记移图的方式 直接移动到反查点
    private boolean mMove2NearestPoint = false;
    // 记录是否是需要通知状态
    private boolean mNeedNotify = true;
    // 一次session中 首次task标记
    private static boolean mFirstTime = true;
    /**
     * Identity checked by isLatestTask against the request queue or the controller's last loading
     * task id.
     */
    private int taskId;

    /**
     * A marker-originated task ignores the caller's flags: for example, fromMarker = true with
     * moveToAdsorbPoint = true and isNeedNotify = false ends with mMove2NearestPoint = true,
     * mMove2AdsorbPoint = false and mNeedNotify = true.
     */
    private DepartureLoadingTask60(DepartureLatLngInfo pinLatLng, DepartureController60 controller, int taskId, boolean fromMarker,
                                   boolean if_first, boolean moveToAdsorbPoint, boolean isNeedNotify) {
        mDepartureController = controller;
        bizId = controller.getBusinessIdInt();
        this.taskId = taskId;

        // A null pin falls back to the controller's current marker position, so later stages can
        // read pinLatLng.latLng.
        if (pinLatLng == null) {
            pinLatLng = controller.getDepartureMarkerLatLng();
        }
        this.pinLatLng = pinLatLng;

        // Assigned only when the controller has a location; otherwise the field keeps its default
        // null.
        if (controller.getCurrentLocation() != null) {
            currentLocation = controller.getCurrentLocation();
        }
        mPrickModel = new DeparturePrickModel();
        // The method is 1 for a marker-originated task and 0 otherwise; traceMarkerPrick later
        // fills lat, lng and type on this same model.
        mPrickModel.method = fromMarker ? 1 : 0;
        mPrickModel.if_first = if_first ? 1 : 0;
        mDepartureParam = controller.getDepartureParam();
        mMove2AdsorbPoint = moveToAdsorbPoint;
        mNeedNotify = isNeedNotify;
        if (fromMarker) {
            mMove2NearestPoint = true;
            mMove2AdsorbPoint = false;
            mNeedNotify = true;
        }
    }

    /**
     * Returns without building a task when the controller or its departure param is null. When the
     * request-queue switch is on, a task whose id addQueue refuses is dropped too, and in those
     * early returns mFirstTime stays unchanged.
     */
    public static void performNewTask(final DepartureLatLngInfo pinLatLng, DepartureController60 controller, boolean fromMarker,
                                      int taskId, boolean moveToAdsorbPoint, boolean isNeedNotify) {
        if (controller == null || controller.getDepartureParam() == null) {
            return;
        }
        if (DepartureApollo.isUseDepartureRequestQueue() && !DepartureRequestQueue.addQueue(taskId)) {
            return;
        }
        // mFirstTime is read before it is cleared, so the task built here carries the first-time
        // flag only if no earlier task was built.
        DepartureLoadingTask60 task = new DepartureLoadingTask60(pinLatLng, controller, taskId, fromMarker, mFirstTime, moveToAdsorbPoint, isNeedNotify);
        mFirstTime = false;
        // The operation is read from the store once, here, and is threaded through every later
        // stage and tracking key.
        task.start(DepartureLocationStore.getInstance().getOperation());
    }

    /**
     * Takes a shortcut only when recommended markers are shown, the language is unchanged and the
     * operation is not a sug/rec one; otherwise it always goes to the reverse lookup.
     */
    private void start(final String operation) {
        // 是否需要发起反查
        boolean needReverseDeparture = true;

        // A newer task already exists, so this one ends before any store update or request.
        if (!isLatestTask()) {
            L.i(TAG, "start()60  isLatestTask == false return.");
            return;
        }

        if (mDepartureController.getRecommendDepartureController().isShowMarker() && DepartureUtil.isSameLanguage()
                && !DepartureLocationStore.getInstance().isSugOrRecOperation()) {
            // 推荐点
            RpcPoi adsorbPoint = findSameAddr(DepartureLocationStore.getInstance().getRecommendDepartureAddressList(), pinLatLng.latLng);
            String specialPoiList = DepartureLocationStore.getInstance().getSpecialPoiList();
            if (adsorbPoint != null) {
                // 重点是特殊poi的设置
                if (!TextUtils.isEmpty(specialPoiList)) {
                    adsorbPoint.specialPoiList = specialPoiList;
                }
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                        adsorbPoint, true, pinLatLng.latLng, bizId, true,
                        LocaleCodeHolder.getInstance().getCurrentLang(), operation,
                        "frontend",
                        DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                DepartureTrack.trackDeparturePoiInfo(true, true, operation + "_task_start_asborb_recommend",
                        fenceInfo == null ? "task_start_no_fence" : fenceInfo.fenceId, adsorbPoint.searchId, adsorbPoint.base_info);
                L.i("departuretask", "task_start_asborb_recommend same point move to %s", adsorbPoint.toString());
                traceMarkerPrick(1, adsorbPoint);
                L.i(TAG, "推荐点不需要反查");
                needReverseDeparture = false;
            }

            // departure
            DepartureAddress departure = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departure != null) {
                RpcPoi departurePoi = departure.getAddress();
                // Matches only when the stored departure's base_info coordinates equal the pin
                // exactly; its own isRecommendPoi flag is passed on unchanged.
                if (departurePoi.base_info != null && LatLngUtil.isSameLatLng(pinLatLng.latLng, new LatLng(departurePoi.base_info.lat, departurePoi.base_info.lng))) {
                    // 重点是特殊poi的设置
                    if (!TextUtils.isEmpty(specialPoiList)) {
                        departurePoi.specialPoiList = specialPoiList;
                    }
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                            departurePoi, departure.isRecommendPoi(), pinLatLng.latLng, bizId, true,
                            LocaleCodeHolder.getInstance().getCurrentLang(), operation,
                            "frontend",
                            DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6, false));
                    FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                    DepartureTrack.trackDeparturePoiInfo(true, true, operation + "_task_start_departure",
                            fenceInfo == null ? "task_start_no_fence" : fenceInfo.fenceId, departurePoi.searchId, departurePoi.base_info);
                    L.i("departuretask", "task_start_departure same point move to %s", departurePoi.toString());
                    traceMarkerPrick(0, departurePoi);
                    L.i(TAG, "非推荐点不需要反查");
                    needReverseDeparture = false;
                }
            }
        }

        // Reached with true only when neither cached point matched the pin.
        if (needReverseDeparture)
            reverseDepartureLocation(operation);
    }

    /**
     * Type 1 marks an adsorbed recommended point and 0 a plain departure; a null point or
     * base_info sends no trace.
     */
    private void traceMarkerPrick(int type, RpcPoi rpcPoi) {
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        mPrickModel.lat = rpcPoi.base_info.lat;
        mPrickModel.lng = rpcPoi.base_info.lng;
        mPrickModel.type = type;
        DepartureTrack.traceDepartureMarkerPrick(mPrickModel);
    }

    /**
     * Sends the reverse lookup for the pin and handles both outcomes; the loading animation
     * started here is stopped by setNormal in each callback that passes the stale check.
     */
    private void reverseDepartureLocation(final String operation) {
        if (!isLatestTask()) {
            L.i(TAG, "isLatestTask == false return.");
            return;
        }

        if (mDepartureController.getHpNewCommonPoiMarker() != null) {
            mDepartureController.getHpNewCommonPoiMarker().startLoadingAnimation();
            L.i(TAG, "startLoadingAnimation");
        }
        // Pin request and response tracking is done only for adsorb-mode drags that notify, which
        // excludes every marker-originated task since those clear mMove2AdsorbPoint.
        if (mMove2AdsorbPoint && !mMove2NearestPoint && mNeedNotify) {
            TrackMainPageElementLaunch.getInstance().trackPinRequest(pinLatLng.latLng.longitude, pinLatLng.latLng.latitude,
                    System.currentTimeMillis());
        }
        DepartureTrack.trackPoiinfoRequest(pinLatLng.latLng);

        // Set before the request is sent, so it stays true even when the lookup later fails.
        mDepartureController.isHasGetDeparture = true; //记录已经通过ReverseGeo获取到起点
        // Read now, before the asynchronous call, so checkDistance receives the sug point as it
        // was when the request was made.
        final RpcPoi poi = DepartureLocationStore.getInstance().getSugRpcPoi();

        reverseDepartureLocation(new FetchCallback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                // A null result returns before any tracking or marker reset.
                if (reverseStationsInfo == null) {
                    return;
                }
                if (mMove2AdsorbPoint && !mMove2NearestPoint && mNeedNotify) {
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(pinLatLng.latLng.longitude,
                            pinLatLng.latLng.latitude, 1, System.currentTimeMillis());
                    List<RpcPoi> recAddressList = reverseStationsInfo.getRecStartPoints();
                    // Reports the first three recommended points at most, each only when present
                    // and non-null; a list of two reports two.
                    if (!CollectionUtil.isEmpty(recAddressList)) {
                        int size = recAddressList.size();
                        if (size >= 1 && recAddressList.get(0) != null) {
                            TrackMainPageElementLaunch.getInstance().trackPinSuccessResult1(recAddressList.get(0).base_info.lng,
                                    recAddressList.get(0).base_info.lat);
                        }
                        if (size >= 2 && recAddressList.get(1) != null) {
                            TrackMainPageElementLaunch.getInstance().trackPinSuccessResult2(recAddressList.get(1).base_info.lng,
                                    recAddressList.get(1).base_info.lat);
                        }
                        if (size >= 3 && recAddressList.get(2) != null) {
                            TrackMainPageElementLaunch.getInstance().trackPinSuccessResult3(recAddressList.get(2).base_info.lng,
                                    recAddressList.get(2).base_info.lat);
                        }
                    }
                }
                DepartureTrack.trackPoiinfoResponse(pinLatLng.latLng, 1);
                // Response tracking above runs even for a superseded task; only the marker reset
                // and result handling are skipped.
                if (!isLatestTask()) {
                    L.i(TAG, "isLatestTask2 == false return.");
                    return;
                }

                if (mDepartureController.getHpNewCommonPoiMarker() != null) {
                    L.i(TAG, "stop Departure animation");
                    mDepartureController.getHpNewCommonPoiMarker().setNormal();
                }
                checkDistance(operation, poi, reverseStationsInfo);
            }

            @Override
            public void onFail(int i) {
                // Failure tracking uses the error code i as the response status, under the same
                // adsorb-mode condition as the request tracking.
                if (mMove2AdsorbPoint && !mMove2NearestPoint && mNeedNotify) {
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(pinLatLng.latLng.longitude,
                            pinLatLng.latLng.latitude, i, System.currentTimeMillis());
                }
                DepartureTrack.trackPoiinfoResponse(pinLatLng.latLng, i);
                L.e("departure", "error code %d", i);
                L.i(TAG, "reverseDepartureLocation failed.");
                if (!isLatestTask()) {
                    L.i("departuretask", "onFailtaskid 60 is same operation: " + operation);
                    return;
                }

                if (mDepartureController.getHpNewCommonPoiMarker() != null) {
                    mDepartureController.getHpNewCommonPoiMarker().setNormal();
                }
                // On failure of the latest task, the stored departure is cleared and an event with
                // code 2 and the pin position is dispatched.
                DepartureLocationStore.getInstance().clear();
                L.i(TAG, "地址获取失败");
                // The event type depends on the departure type of this task's param.
                String eventType = DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType());
                DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent(eventType, 2, pinLatLng.latLng));
                // 如果反查失败的状态下，就认为这个点是没有吸附的
                // 此处将没有吸附到状态进行了重新设置
                mDepartureController.getRecommendDepartureController().removeRecommendDepartureMarks();
                // 这里要去清理一下服务端给出的围栏
                mDepartureController.getFenceController().removeFence();

                if (mDepartureController.getDepartureParkingCallBack() != null) {
                    mDepartureController.getDepartureParkingCallBack().onRemoveParkingLine();
                }
            }
        }, operation);
    }

    /**
     * Tells the controller that loading started for the pin, then delegates the request to the
     * store, which calls back onSuccess or onFail.
     */
    public void reverseDepartureLocation(FetchCallback<ReverseStationsInfo> callback, final String operation) {

        if (mDepartureController == null) {
            return;
        }

        mDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng, pinLatLng.coordinateType);
        DepartureLocationStore.getInstance().fetchDepartureLocation60(
                operation, mDepartureParam, pinLatLng,
                currentLocation, mDepartureController.getBusinessCallerId(),
                mDepartureController.getBusinessExtendParams(), callback);
    }


    /**
     * Drops a stale result before handing it on; handleDistanceLlegal repeats the check because it
     * is public and can be called directly.
     */
    private void checkDistance(final String operation, final RpcPoi oldPoi, final ReverseStationsInfo reverseStationsInfo) {
        if (!isLatestTask()) {
            L.i("departuretask", "checkDistance taskid is same operation: " + operation);
            return;
        }
        handleDistanceLlegal(operation, oldPoi, reverseStationsInfo);
    }

    /**
     * The result is stored first, then one departure is chosen: when not zoomed, the reverse
     * result is used directly. Otherwise, after fence and parking updates, the first of these
     * wins: a returned recommended point equal to the pin, a stored point flagged for server
     * absorb, a point sensed near the camera for marker tasks, and finally the reverse result
     * itself.
     */
    public void handleDistanceLlegal(final String operation, final RpcPoi oldPoi, final ReverseStationsInfo reverseStationsInfo) {
        if (!isLatestTask()) {
            L.i("departuretask", "handleDistanceLlegal taskid is same operation: " + operation);
            return;
        }
        L.i(TAG, "handleDistanceLlegal.");
        // Station type info is refreshed before the fence fields may be cleared below.
        reverseStationsInfo.updateStationTypeInfo();
        boolean isFenceEnable = mDepartureController.getFenceController().isFenceEnable();
        // With fences disabled, fence and station data are cleared before the result is stored, so
        // the store and later steps see none.
        if (!isFenceEnable) {
            reverseStationsInfo.startFenceInfo = null;
            reverseStationsInfo.showStationInfo = 0;
            reverseStationsInfo.stationInfo = null;
        }
        // Stored before any branch, so every path below, including the not-zoomed return, leaves
        // this response in the store.
        DepartureLocationStore.getInstance().setReverseResult(reverseStationsInfo);
        // 逆地址返回
        RpcPoi departure = reverseStationsInfo.getDepartureAddress();

        // Log text only: each non-null recommended point on its own line, or "no_rec_start".
        String recPoiList = "no_rec_start";
        List<RpcPoi> recPoi = reverseStationsInfo.getRecStartPoints();
        if (!CollectionUtil.isEmpty(recPoi)) {
            StringBuilder sb = new StringBuilder();
            for (RpcPoi poi : recPoi) {
                if (poi != null) {
                    sb.append(poi.toString()).append("\n");
                }
            }
            recPoiList = sb.toString();
        }
        L.i("departuretask", "handleDistanceLlegal departure:%s recstart:%s",
                departure == null ? "no_departure" : departure.toString(), recPoiList);

        String specialPoiList = reverseStationsInfo.specialPoiList;
        // 只有放大才能展示推荐点
        boolean isMapZoomed = mDepartureController.getRecommendDepartureController().isShowMarker();
        // 不显示推荐起点，直接执行移动地图操作
        if (!isMapZoomed) {
            // Not zoomed means no fence drawing, parking handling or recommended-point adsorption;
            // only the move or notify step and tracking run.
            moveOrNotifyGeoResult(reverseStationsInfo, specialPoiList, operation);

            RpcPoi startPoi = reverseStationsInfo.getDepartureAddress();
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true, false, operation + "_no_show_rec",
                    fenceInfo == null ? "no_rec_no_fence" : fenceInfo.fenceId,
                    startPoi == null ? "no_search_id" : startPoi.searchId,
                    startPoi == null ? null : startPoi.base_info);
            L.i("departuretask", "handleDistanceLlegal no_show_rec move to %s", startPoi == null ? "no_start" : startPoi.toString());
            return;
        }

        // 设置新围栏
        mDepartureController.getFenceController().fenceDrawOrRemove(reverseStationsInfo.startFenceInfo, reverseStationsInfo.fenceList);

        // 因为用户拖动地图或者移动反查点后，就马上去请求停车区的数据
        handleNeedRequestParkingArea(reverseStationsInfo);

        // Exact coordinate match against the recommended points in this response; a hit keeps the
        // pin position itself as the departure position.
        RpcPoi sameAddr = findSameAddr(reverseStationsInfo.getRecStartPoints(), pinLatLng.latLng);
        if (sameAddr != null) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, pinLatLng.latLng,
                    sameAddr, specialPoiList, bizId, mNeedNotify, operation,
                    "backend",
                    mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V6);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true, true, operation + "_just_same_absorb",
                    fenceInfo == null ? "same_departure_no_fence" : fenceInfo.fenceId,
                    sameAddr.searchId, sameAddr.base_info);
            L.i("departuretask", "handleDistanceLlegal just_same_absorb move to " + sameAddr);
            mDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(sameAddr, operation);
            traceMarkerPrick(1, sameAddr);
            return;
        }

        L.i("departuretask", "absorb control by server is true");
        // Searches the store's recommended list, not this response's list, for the first point
        // with is_recommend_absorb equal to 1, and moves to that point's own coordinates.
        RpcPoi needMoveAddr = findRecommendAdsorbPoint(DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
        if (needMoveAddr != null) {
            LatLng recommendLatLng = new LatLng(needMoveAddr.base_info.lat, needMoveAddr.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, recommendLatLng,
                    needMoveAddr, specialPoiList, bizId, mNeedNotify, operation,
                    "backend",
                    mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V6);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true, true, operation + "_absorb_by_server",
                    fenceInfo == null ? "absorb_no_fence" : fenceInfo.fenceId,
                    needMoveAddr.searchId, needMoveAddr.base_info);
            L.i("departuretask", "handleDistanceLlegal absorb_by_server move to " + needMoveAddr);
            mDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(needMoveAddr, operation);
            return;
        }

        // mMove2NearestPoint is true only for marker-originated tasks, so distance sensing around
        // the camera target applies only to them and only while its switch is on.
        if (mMove2NearestPoint && DepartureApollo.isEnableDistanceAdsorbAfterPoi()) {
            L.i("departuretask", "check is absorb_5");
            // 距离之内吸附
            needMoveAddr = mDepartureController.getRecommendDepartureController()
                    .sensing(mDepartureParam.getMap().getCameraPosition().target,
                            DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
            if (needMoveAddr != null) {
                LatLng recommendLatLng = new LatLng(needMoveAddr.base_info.lat, needMoveAddr.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, recommendLatLng,
                        needMoveAddr, specialPoiList, bizId, mNeedNotify, operation,
                        "backend",
                        mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V6);
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                DepartureTrack.trackDeparturePoiInfo(true, true, operation + "_sensing",
                        fenceInfo == null ? "absorb_5_no_fence" : fenceInfo.fenceId,
                        needMoveAddr.searchId, needMoveAddr.base_info);
                L.i("departuretask", "handleDistanceLlegal sensing move to " + needMoveAddr);
                mDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(needMoveAddr, operation);
                return;
            }
        }

        // Fallback when no recommended point was adsorbed; traced as type 0 with the reverse
        // result's departure.
        traceMarkerPrick(0, reverseStationsInfo.getDepartureAddress());

        moveOrNotifyGeoResult(reverseStationsInfo, specialPoiList, operation);
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi startPoi = reverseStationsInfo.getDepartureAddress();
        DepartureTrack.trackDeparturePoiInfo(true, false, operation + "_no_absorb",
                fenceInfo == null ? "no_fence" : fenceInfo.fenceId,
                startPoi == null ? "no_search_id" : startPoi.searchId,
                startPoi == null ? null : startPoi.base_info);
        L.i("departuretask", "handleDistanceLlegal no_absorb move to " + startPoi);
        // needMoveAddr is always null here, because each branch above that found a non-null point
        // returned.
        mDepartureController.updateRecommendDepartureMarksAndAdsorb(needMoveAddr);
    }

    /**
     * With the move-rgeo switch off, the server's departure coordinates are used and nothing is
     * notified when the departure or its base_info is missing. With it on, the pin position is
     * used and a notification is always sent. In both modes the camera animates only when the
     * chosen position differs from the current camera target.
     */
    private void moveOrNotifyGeoResult(ReverseStationsInfo reverseStationsInfo, String specialPoiList, String operation) {
        // 按开关决定使用反查返回的起点坐标还是大头针坐标，并在坐标与地图中心不一致时移图
        if (!DepartureApollo.isMoveRgeoPosition()) {
            // Both the departure and its base_info must be present, because its coordinates become
            // the notified position and the camera target.
            if (reverseStationsInfo != null && reverseStationsInfo.getDepartureAddress() != null && reverseStationsInfo.getDepartureAddress().base_info != null) {
                LatLng departureOrCurrentLocationLatlng = new LatLng(reverseStationsInfo.getDepartureAddress().base_info.lat,
                        reverseStationsInfo.getDepartureAddress().base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, departureOrCurrentLocationLatlng,
                        specialPoiList, bizId, mNeedNotify, operation,
                        "none",
                        mDepartureParam.getDepartureType(),
                        DepartureControllerType.DEPARTURE_V6);
                if (!LatLngUtil.isSameLatLng(departureOrCurrentLocationLatlng, mDepartureParam.getMap().getCameraPosition().target)) {
                    PinActionUtil.animateCamera(mDepartureParam.getMap(), departureOrCurrentLocationLatlng);
                }
            }
        } else {
            // 用大头针坐标替换反查起点的坐标
            if (!DepartureApollo.isRemoveGeoReplace() && reverseStationsInfo.getDepartureAddress() != null
                    && reverseStationsInfo.getDepartureAddress().base_info != null) {
                // Overwrites the coordinates in place on the response's departure object, so
                // holders of that same object see the pin position.
                reverseStationsInfo.getDepartureAddress().base_info.lat = pinLatLng.latLng.latitude;
                reverseStationsInfo.getDepartureAddress().base_info.lng = pinLatLng.latLng.longitude;
            }
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, pinLatLng.latLng,
                    specialPoiList, bizId, mNeedNotify, operation,
                    "none",
                    mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V6);
            // Skipping an unchanged target avoids a camera animation to the point it is already
            // on.
            if (!LatLngUtil.isSameLatLng(pinLatLng.latLng, mDepartureParam.getMap().getCameraPosition().target)) {
                PinActionUtil.animateCamera(mDepartureParam.getMap(), pinLatLng.latLng);
            }
        }
    }


    /**
     * Returns the first point in list order flagged with is_recommend_absorb equal to 1, or null
     * for a null or empty list or when no point is flagged.
     */
    static RpcPoi findRecommendAdsorbPoint(List<RpcPoi> rpcPoiActualList) {

        if (rpcPoiActualList == null || rpcPoiActualList.isEmpty()) {
            return null;
        }

        for (RpcPoi rpcPoi : rpcPoiActualList) {
            if (1 == rpcPoi.base_info.is_recommend_absorb) {
                return rpcPoi;
            }
        }
        return null;
    }

    /**
     * 隐藏停车区 判断是否加载停车区
     */
    private void handleNeedRequestParkingArea(ReverseStationsInfo reverseStationsInfo) {
        // Each call either requests a parking line for getRecDeparAddress, when lineType is
        // non-empty and that address and the parking callback exist, or removes any existing line
        // when the callback exists.
        boolean isLoadParkingArea = false;
        if (reverseStationsInfo != null && !TextUtils.isEmpty(reverseStationsInfo.lineType)) {//判断是否需要请求隐藏停车区
            RpcPoi recDeparAddress = reverseStationsInfo.getRecDeparAddress();
            if (recDeparAddress != null) {
                if (mDepartureController != null && mDepartureController.getDepartureParkingCallBack() != null) {
                    L.i("departuretask", "handleNeedRequestParkingArea--onGetParkingLine--lineType==" + reverseStationsInfo.lineType + "---adsorbPoint=" + recDeparAddress);
                    isLoadParkingArea = true;
                    mDepartureController.getDepartureParkingCallBack().onGetParkingLine(recDeparAddress);
                }
            }
        }

        if (!isLoadParkingArea) {//不需要加载停车区时,删除已有的停车区
            if (mDepartureController != null && mDepartureController.getDepartureParkingCallBack() != null) {
                L.i("departuretask", "handleNeedRequestParkingArea--onRemoveParkingLine()");
                mDepartureController.getDepartureParkingCallBack().onRemoveParkingLine();
            }
        }
    }

    /**
     * With the queue switch on, the task is latest when its id is last in the request queue;
     * otherwise when it equals the controller's last loading task id. For example, if tasks 5 and
     * 6 are started and task 5's response arrives after task 6 began, task 5 is not latest and
     * stops.
     */
    private boolean isLatestTask(){
        boolean isLatestTask;
        if (DepartureApollo.isUseDepartureRequestQueue()) {
            isLatestTask = DepartureRequestQueue.isInQueueLast(taskId);
        } else {
            isLatestTask = (taskId == mDepartureController.getLastLoadingTaskId());
        }
        return isLatestTask;
    }

    /**
     * Delegates to the superclass with no extra cleanup.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the first point in list order whose base_info coordinates equal latlng under
     * LatLngUtil.isSameLatLng, or null for a null position, a null or empty list, or no match.
     */
    static RpcPoi findSameAddr(List<RpcPoi> rpcPoiActualList, LatLng latlng) {
        if (latlng == null || rpcPoiActualList == null || rpcPoiActualList.isEmpty()) {
            return null;
        }

        for (RpcPoi rpcPoi : rpcPoiActualList) {
            if (LatLngUtil.isSameLatLng(new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng), latlng)) {
                return rpcPoi;
            }
        }
        return null;
    }
}
