/*
 * Resolves the departure address for a map pin position and publishes it through
 * DepartureLocationStore. performNewTask builds a task with a caller-supplied taskId and starts
 * it. start first tries to reuse a stored recommended point or the current departure address at
 * the pin's coordinates, and only otherwise issues a reverse lookup. The lookup callback then
 * hands off to handleDistanceLlegal, which picks one of four results: a recommended point at the
 * pin, a server-flagged adsorb point, a nearest point chosen by distance, or the plain geocoded
 * address. Each stage compares taskId with the controller's last loading task id, so work from a
 * superseded task stops at its next check.
 */
package com.didi.sdk.map.mappoiselect;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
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

public class DepartureLoadingTask {

    private final String TAG = DepartureLoadingTask.class.getSimpleName();
    private DepartureController mDepartureController;
    /**
     * Caller-supplied id. Once the controller reports a different last loading task id, this task
     * stops at its next isLatestTask check.
     */
    private int taskId;

    private DepartureLatLngInfo pinLatLng;
    private Location currentLocation;

    /**
     * Static, so it is shared by every task. It stays true until the first task is constructed, so
     * only that task reports if_first = 1.
     */
    private static boolean mFirstTime = true;
    private int bizId;

    /**
     * Tracking payload. The constructor fills method and if_first; traceMarkerPrick fills lat, lng
     * and type before each send.
     */
    private DeparturePrickModel mPrickModel;
    private IDepartureParamModel mDepartureParam;
    /**
     * Pin request and response tracking is sent only while this is true, mMove2NearestPoint is
     * false and mNeedNotify is true.
     */
    private boolean mMove2AdsorbPoint = true;
    /**
     * Set only for adsorb tasks. It enables the distance-based sensing fallback in
     * handleDistanceLlegal and turns off pin request and response tracking.
     */
    private boolean mMove2NearestPoint = false;
    /**
     * Passed to notifyDepartureAddressChanged when a backend result is published. It is forced to
     * true for adsorb tasks.
     */
    private boolean mNeedNotify = true;
    /**
     * method 取值
     * 0（大头针打点），
     * 1（吸顶点打点）
     */

    private DepartureLoadingTask(DepartureLatLngInfo mapPinLatLng, DepartureController departureController,
                                 int taskId, boolean adsorb, boolean firstTime, boolean mMove2AdsorbPoint,boolean needNotify) {

        mDepartureController = departureController;
        // The business id is read once here and reused for every notification this task sends.
        bizId = mDepartureController.getBusinessIdInt();
        this.taskId = taskId;
        // pinLatLng.latLng is read by every later stage, so the position must come either from the
        // argument or from the controller's departure marker.
        if (mapPinLatLng != null) {
            pinLatLng = mapPinLatLng;
        } else {
            pinLatLng = mDepartureController.getDepartureMarkerLatLng();
        }

        // currentLocation stays null when the controller has no location, and is passed on as is
        // to fetchDepartureLocation.
        if (mDepartureController.getCurrentLocation() != null) {
            currentLocation = mDepartureController.getCurrentLocation();
        }

        mPrickModel = new DeparturePrickModel();
        // method is 1 for adsorb tasks and 0 for pin drops, matching the comment above. if_first
        // mirrors the static first-time flag.
        mPrickModel.method = adsorb ? 1 : 0;
        mPrickModel.if_first = firstTime ? 1 : 0;
        mDepartureParam = mDepartureController.getDepartureParam();
        this.mMove2AdsorbPoint = mMove2AdsorbPoint;
        this.mNeedNotify = needNotify;

        // 扫吸
        if(adsorb) {
            // An adsorb task overrides the caller's flags. For example, adsorb=true with
            // mMove2AdsorbPoint=true and needNotify=false ends as nearest=true, adsorb move=false
            // and notify=true.
            this.mMove2NearestPoint = true;
            this.mMove2AdsorbPoint = false;
            this.mNeedNotify = true;
        }
    }

    public static void performNewTask(DepartureLatLngInfo mapPinLatLng, DepartureController departureController,
                                      boolean adsorb, int taskId, boolean mMove2AdsorbPoint, boolean needNotify) {

        // Returns without building a task when the controller or its departure parameters are
        // missing. mFirstTime is left untouched, so the next valid task is still marked as first.
        if (departureController == null || departureController.getDepartureParam() == null) {
            return;
        }

        DepartureLoadingTask task = new DepartureLoadingTask(mapPinLatLng, departureController, taskId, adsorb, mFirstTime, mMove2AdsorbPoint,needNotify);
        // Cleared right after construction, before start, so it is cleared even when start finds
        // the task stale and returns immediately.
        mFirstTime = false;
        task.start();
    }

    private void start() {

        // A newer taskId may already be registered with the controller. In that case this task
        // does nothing: no lookup and no notification.
        if (!isLatestTask()) {
            Logger.t("DepartureController").i(" start() isLatestTask == false return.");
            return;
        }

        // Stays true unless one of the same-point shortcuts below publishes an address. When a
        // shortcut does, no network lookup is made.
        boolean reverseDeparture = true;
        // 上车点吸附开关是否开启
        if (mDepartureController.getRecommendDepartureController().isShowMarker()
                && DepartureUtil.isSameLanguage()
                && !DepartureLocationStore.getInstance().isSugOrRecOperation()) {
            // 破线，相同点判断
            List<RpcPoi> recommendAddressList = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            // The shortcuts run only when recommended markers are shown, the language check passes
            // and the store is not in a suggestion or recommendation operation. This first one
            // looks for a stored recommended point whose coordinates match the pin.
            RpcPoi sameAddress = findSameAddr(recommendAddressList, pinLatLng.latLng);
            String specialPoiList = DepartureLocationStore.getInstance().getSpecialPoiList();
            if (sameAddress != null) {
                reverseDeparture = false;
                // The stored special POI list is copied onto the reused POI only when it is
                // non-null and non-empty.
                if (!TextUtils.isEmpty(specialPoiList)) {
                    sameAddress.specialPoiList = specialPoiList;
                }
                // Publishes the matched recommended point as a recommended, frontend-resolved
                // address located at the pin.
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(sameAddress,
                        true, pinLatLng.latLng, bizId,
                        true, LocaleCodeHolder.getInstance().getCurrentLang(),
                        DepartureLocationStore.getInstance().getOperation(), "frontend",
                        DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                        DepartureControllerType.DEPARTURE_V5, false));
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                DepartureTrack.trackDeparturePoiInfo(true,
                        true, DepartureLocationStore.getInstance().getOperation() + "_task_start_asborb_recommend",
                        fenceInfo == null ? "task_start_no_fence" : fenceInfo.fenceId,
                        sameAddress.searchId,
                        sameAddress.base_info);
                L.i("departuretask", "task_start_asborb_recommend same point move to %s", sameAddress.toString());
                traceMarkerPrick(1, sameAddress);
                Logger.t("DepartureController").i("推荐点不需要反查");
            }

            // 破线，相同点判断
            DepartureAddress departure = DepartureLocationStore.getInstance().getDepartureAddress();
            // This check is not an else branch. If both a recommended point and the current
            // departure address match the pin, both are published and traced, and the departure
            // address is published last.
            if (departure != null) {
                RpcPoi departurePoi = departure.getAddress();
                // Only the base_info coordinates are compared. The recommend flag stored in
                // DepartureAddress is passed through unchanged.
                if (departurePoi.base_info != null) {
                    RpcPoiBaseInfo rpcPoi = departurePoi.base_info;
                    boolean hasSamePoi = LatLngUtil.isSameLatLng(pinLatLng.latLng, new LatLng(rpcPoi.lat, rpcPoi.lng));
                    if (hasSamePoi) {
                        if (!TextUtils.isEmpty(specialPoiList)) {
                            departurePoi.specialPoiList = specialPoiList;
                        }
                        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(departurePoi, departure.isRecommendPoi(), pinLatLng.latLng,
                                bizId,
                                true, LocaleCodeHolder.getInstance().getCurrentLang(),
                                DepartureLocationStore.getInstance().getOperation(), "frontend",
                                DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                                DepartureControllerType.DEPARTURE_V5, false));
                        reverseDeparture = false;
                        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                        DepartureTrack.trackDeparturePoiInfo(true,
                                true, DepartureLocationStore.getInstance().getOperation() + "_task_start_departure",
                                fenceInfo == null ? "task_start_no_fence" : fenceInfo.fenceId,
                                departurePoi.searchId,
                                departurePoi.base_info);
                        L.i("departuretask", "task_start_departure same point move to %s", departurePoi.toString());
                        traceMarkerPrick(0, departurePoi);
                        Logger.t("DepartureController").i("非推荐点不需要反查");
                    }
                }
            }
        }

        // 非相同点时需要执行反查
        if (reverseDeparture) {
            // Reached when the shortcuts were switched off or when neither stored address matched
            // the pin.
            reverseDepartureLocation();
        }
    }

    /**
     * Callers pass type 1 for a recommended or adsorbed point and 0 for an ordinary address. A
     * null poi sends nothing; a non-null poi must carry base_info.
     */
    private void traceMarkerPrick(int type, RpcPoi poi) {
        if (poi == null) {
            return;
        }
        mPrickModel.lat = poi.base_info.lat;
        mPrickModel.lng = poi.base_info.lng;
        mPrickModel.type = type;
        DepartureTrack.traceDepartureMarkerPrick(mPrickModel);
    }

    private void reverseDepartureLocation() {
        if (!isLatestTask()) {
            Logger.t("DepartureController").i("isLatestTask == false return.");
            return;
        }
        // The marker shows a loading animation until a callback of the still-current task calls
        // setNormal, which happens on both success and failure.
        if (mDepartureController.getHpDepartureMarker() != null) {
            mDepartureController.getHpDepartureMarker().startLoadingAnimation();
            Logger.t("DepartureController").i("startLoadingAnimation");
        }
        if(mMove2AdsorbPoint &&
        !mMove2NearestPoint &&
        mNeedNotify){
            TrackMainPageElementLaunch.getInstance().trackPinRequest(pinLatLng.latLng.longitude,pinLatLng.latLng.latitude,System.currentTimeMillis());
        }
        // Records on the controller that a departure lookup has been issued.
        mDepartureController.isHasGetDeparture = true;
        DepartureTrack.trackPoiinfoRequest(pinLatLng.latLng);

        // The operation and the suggested POI are captured before the asynchronous fetch. The
        // callback therefore works with the values from request time even if the store changes
        // meanwhile.
        final String operation = DepartureLocationStore.getInstance().getOperation();

        final RpcPoi sug = DepartureLocationStore.getInstance().getSugRpcPoi();

        reverseDepartureLocation(new FetchCallback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                // A null result returns before any response tracking, staleness check or marker
                // update.
                if (result == null) {
                    return;
                }
                if(mMove2AdsorbPoint && !mMove2NearestPoint && mNeedNotify){
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(pinLatLng.latLng.longitude,pinLatLng.latLng.latitude,1,System.currentTimeMillis());
                    // Up to the first three recommended start points are tracked, each only when
                    // present and non-null. For example, a two-element list reports results 1 and
                    // 2 only.
                    List<RpcPoi> recStartPoints = result.getRecStartPoints();
                    if(!CollectionUtil.isEmpty(recStartPoints)){
                        int size = recStartPoints.size();
                        if(size>=1 ){
                            if(recStartPoints.get(0)!=null){
                                TrackMainPageElementLaunch.getInstance().trackPinSuccessResult1(recStartPoints.get(0).base_info.lng,recStartPoints.get(0).base_info.lat);
                            }
                        }

                        if(size>=2){
                            if (recStartPoints.get(1)!=null){
                                TrackMainPageElementLaunch.getInstance().trackPinSuccessResult2(recStartPoints.get(1).base_info.lng,recStartPoints.get(1).base_info.lat);
                            }
                        }

                        if(size>=3){
                            if(recStartPoints.get(2)!=null){
                                TrackMainPageElementLaunch.getInstance().trackPinSuccessResult3(recStartPoints.get(2).base_info.lng,recStartPoints.get(2).base_info.lat);
                            }
                        }
                    }
                }
                // Response tracking runs before the staleness check, so responses to superseded
                // tasks are still counted.
                DepartureTrack.trackPoiinfoResponse(pinLatLng.latLng, 1);
                if (!isLatestTask()) {
                    Logger.t("DepartureController").i("isLatestTask2 == false return.");
                    return;
                }
                if (mDepartureController.getHpDepartureMarker() != null) {
                    Logger.t("DepartureController").i("stop Departure animation");
                    mDepartureController.getHpDepartureMarker().setNormal();
                }
                // checkDistance repeats the staleness check before the result is applied.
                checkDistance(operation, sug, result);
            }

            @Override
            public void onFail(int reason) {
                // The failure reason is sent as the response code in tracking and is also logged
                // as the error code.
                if(mMove2AdsorbPoint && !mMove2NearestPoint && mNeedNotify){
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(pinLatLng.latLng.longitude,pinLatLng.latLng.latitude,reason,System.currentTimeMillis());
                }
                DepartureTrack.trackPoiinfoResponse(pinLatLng.latLng, reason);
                L.e("departure", "error code %d", reason);
                Logger.t("DepartureController").i("reverseDepartureLocation failed.");
                if (!isLatestTask()) {
                    Logger.t("DepartureController").i(" onFail  isLatestTask == false return.");
                    return;
                }
                if (mDepartureController.getHpDepartureMarker() != null) {
                    mDepartureController.getHpDepartureMarker().setNormal();
                }
                // For the still-current task a failure clears the stored departure state. It then
                // dispatches a modify-aboard-address event carrying 2 and the pin position, and
                // removes the recommended marks and the fence.
                DepartureLocationStore.getInstance().clear();
                Logger.t("DepartureLocationStore").d("地址获取失败");
                // 恢复出发点
                DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent("com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS", 2, pinLatLng.latLng));
                mDepartureController.getRecommendDepartureController().removeRecommendDepartureMarks();
                mDepartureController.getFenceController().removeFence();
            }
        });
    }

    /**
     * Tells the controller's listeners that loading started for the pin and its coordinate type.
     * It then asks the store to fetch the reverse result using the pin, the current location and
     * the business caller data; results arrive through callback.
     */
    public void reverseDepartureLocation(FetchCallback<ReverseStationsInfo> callback) {

        if (mDepartureController == null) {
            return;
        }

        mDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng, pinLatLng.coordinateType);

        DepartureLocationStore.getInstance().fetchDepartureLocation(mDepartureParam, pinLatLng, currentLocation,
                mDepartureController.getBusinessCallerId(), mDepartureController.getBusinessExtendParams(), callback);
    }

    /**
     * Forwards to handleDistanceLlegal only while this task is still the latest one.
     */
    private void checkDistance(String opreation, RpcPoi sug, ReverseStationsInfo reverseStationsInfo) {
        if (!isLatestTask()) {
            L.i("departuretask", "checkDistance taskid is same operation: " + opreation);
            return;
        }
        handleDistanceLlegal(opreation,sug,reverseStationsInfo);
    }

    /**
     * Chooses what to publish and stops at the first hit. With recommended markers off, it
     * publishes the geocoded address. Otherwise it tries, in order: a returned recommended point
     * at the pin, a stored point flagged is_recommend_absorb, then (adsorb tasks with the switch
     * on) the point sensing picks. Failing all, it publishes the geocoded address at the pin.
     */
    public void handleDistanceLlegal(String opreation, RpcPoi sug, ReverseStationsInfo reverseStationsInfo) {
        if (!isLatestTask()) {
            L.i("departuretask", "handleDistanceLlegal taskid is same operation: " + opreation);
            return;
        }
        Logger.t("DepartureController").i("handleDistanceLlegal.");

        // 根据围栏是否开启
        final boolean fenceEnable = mDepartureController.getFenceController().isFenceEnable();
        // With the fence switch off, station and fence data from the server are dropped before the
        // result is stored and used below.
        if (!fenceEnable) {
            reverseStationsInfo.showStationInfo = 0;
            reverseStationsInfo.startFenceInfo = null;
            reverseStationsInfo.stationInfo = null;
        }
        // The reverse result is stored before any branch below publishes an address.
        DepartureLocationStore.getInstance().setReverseResult(reverseStationsInfo);
        RpcPoi departure = reverseStationsInfo.getDepartureAddress();
        List<RpcPoi> recstarts = reverseStationsInfo.getRecStartPoints();
        // Builds a newline-separated dump of the non-null recommended points, used only for the
        // log line below.
        String recStartsStr = "no_rec_start";
        if (!CollectionUtil.isEmpty(recstarts)) {
            StringBuilder builder = new StringBuilder();
            for (RpcPoi rep : recstarts) {
                if (rep != null) {
                    builder.append(rep.toString());
                    builder.append("\n");
                }
            }
            recStartsStr = builder.toString();
        }
        L.i("departuretask", "handleDistanceLlegal departure:%s recstart:%s", departure == null ? "no_departure" : departure.toString(), recStartsStr);
        String specialPoiList = reverseStationsInfo.specialPoiList;
        // 没有开启吸附点的时候不需要显示吸附点和重命坐标的问题
        if (!mDepartureController.getRecommendDepartureController().isShowMarker()) {
            // Without recommended markers, the geocoded address is published at the pin, with no
            // adsorption and no fence drawing.
            moveOrNotifyGeoResult(reverseStationsInfo,
                    specialPoiList, opreation);
            RpcPoi dep = reverseStationsInfo.getDepartureAddress();
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true,
                    false, opreation + "_no_show_rec",
                    fenceInfo == null ? "no_rec_no_fence" : fenceInfo.fenceId,
                    (dep == null) ? "no_search_id" : dep.searchId,
                    (dep == null) ? null : dep.base_info);
            L.i("departuretask", "handleDistanceLlegal no_show_rec move to %s", (dep == null) ? "no_start" : dep.toString());
            return;
        }

        // Draws or removes the start fence from the server result before any adsorption is
        // attempted.
        mDepartureController.getFenceController().fenceDrawOrRemove(reverseStationsInfo.startFenceInfo, null);

        //获取反查推荐点
        RpcPoi sug_rpc = findSameAddr(reverseStationsInfo.getRecStartPoints(), pinLatLng.latLng);
        // 与接口中推荐点相同
        if (sug_rpc != null) {
            // The pin already sits on a server recommended point. It is published at the pin
            // coordinates, marks are refreshed by level, and it is traced as type 1.
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, pinLatLng
                            .latLng, sug_rpc, specialPoiList, bizId,mNeedNotify, opreation, "backend",
                    mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V5);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true,
                    true, opreation + "_just_same_absorb",
                    fenceInfo == null ? "same_departure_no_fence" : fenceInfo.fenceId, sug_rpc.searchId,
                    sug_rpc.base_info);
            L.i("departuretask", "handleDistanceLlegal just_same_absorb move to " + sug_rpc);
            mDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(sug_rpc, opreation);
            // 打点
            traceMarkerPrick(1, sug_rpc);
            return;
        }
        // 使用后台控制吸附逻辑
        L.i("departuretask", "absorb control by server is true");
        //根据推荐点里面是否有推荐吸附点
        sug_rpc = findRecommendAdsorbPoint(DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
        // A stored point flagged for adsorption is published at its own coordinates, not the
        // pin's, so the departure moves onto it. Unlike the match above, it is not traced as a
        // prick.
        if (sug_rpc != null) {
            final LatLng latLng = new LatLng(sug_rpc.base_info.lat,
                    sug_rpc.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, latLng, sug_rpc,
                    specialPoiList, bizId,mNeedNotify, opreation, "backend", mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V5);
            FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
            DepartureTrack.trackDeparturePoiInfo(true,
                    true, opreation + "_absorb_by_server",
                    fenceInfo == null ? "absorb_no_fence" : fenceInfo.fenceId,
                    sug_rpc.searchId,
                    sug_rpc.base_info);
            L.i("departuretask", "handleDistanceLlegal absorb_by_server move to " + sug_rpc);
            mDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(sug_rpc, opreation);
            return;
        }
        // The distance-based fallback applies only to adsorb tasks with the remote switch enabled.
        // sensing chooses from the stored recommended list relative to the camera target, not the
        // pin.
        if (mMove2NearestPoint && DepartureApollo.isEnableDistanceAdsorbAfterPoi()) {
            L.i("departuretask", "check is absorb_5");
            //基于距离定义最近的吸附点，使用
            sug_rpc = mDepartureController.getRecommendDepartureController().sensing(
                    mDepartureParam.getMap().getCameraPosition().target
                            , DepartureLocationStore.getInstance().getRecommendDepartureAddressList());
            if (sug_rpc != null) {
                final LatLng latLng = new LatLng(sug_rpc.base_info.lat,
                        sug_rpc.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, latLng, sug_rpc,
                        specialPoiList, bizId,mNeedNotify, opreation, "backend", mDepartureParam.getDepartureType(),
                        DepartureControllerType.DEPARTURE_V5);
                FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
                DepartureTrack.trackDeparturePoiInfo(true,
                        true, opreation + "_sensing",
                        fenceInfo == null ? "absorb_5_no_fence" : fenceInfo.fenceId, sug_rpc.searchId,
                        sug_rpc.base_info);
                L.i("departuretask", "handleDistanceLlegal sensing move to " + sug_rpc);
                mDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(sug_rpc, opreation);
                return;
            }
        }

        // 打点
        traceMarkerPrick(0, reverseStationsInfo.getDepartureAddress());
        // No adsorption took place, so the geocoded address is traced as type 0 and published at
        // the pin. sug_rpc is null on every path that reaches this point, so marks are updated
        // with null.
        moveOrNotifyGeoResult(reverseStationsInfo,
                specialPoiList, opreation);

        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi dep = reverseStationsInfo.getDepartureAddress();
        DepartureTrack.trackDeparturePoiInfo(true,
                false, opreation + "_no_absorb",
                fenceInfo == null ? "no_fence" : fenceInfo.fenceId,
                (dep == null) ? "no_search_id" : dep.searchId,
                (dep == null) ? null : dep.base_info);
        L.i("departuretask", "handleDistanceLlegal no_absorb move to " + dep);
        mDepartureController.updateRecommendDepartureMarksAndAdsorb(sug_rpc);
    }

    /**
     * Overwrites the geocoded address's coordinates with the pin's, so the published address sits
     * exactly where the pin was dropped, and publishes it with source "none". The departure
     * address and its base_info must be non-null.
     */
    private void moveOrNotifyGeoResult(final ReverseStationsInfo reverseStationsInfo, String specialPoiList,String operate) {
        RpcPoi reverseDep = reverseStationsInfo.getDepartureAddress();
        reverseDep.base_info.lat = pinLatLng.latLng.latitude;
        reverseDep.base_info.lng = pinLatLng.latLng.longitude;

        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, pinLatLng.latLng,
                specialPoiList, bizId,mNeedNotify, operate, "none", mDepartureParam.getDepartureType(),
                DepartureControllerType.DEPARTURE_V5);

        // The camera animates back to the pin only when its current target differs from the pin
        // position.
        if (!LatLngUtil.isSameLatLng(pinLatLng.latLng, mDepartureParam.getMap().getCameraPosition().target)) {
            PinActionUtil.animateCamera(mDepartureParam.getMap(), pinLatLng.latLng);
        }
    }

    /**
     * 获取接口返回的推荐点里面有没有推荐吸附点
     * @param recommendAddresses 推荐点列表信息
     * @return 吸点点
     */
    public static RpcPoi findRecommendAdsorbPoint(List<RpcPoi> recommendAddresses) {
        // Returns the first entry whose is_recommend_absorb is 1. A null, empty or unflagged list
        // gives null, and each entry must carry base_info.
        if (recommendAddresses != null && !recommendAddresses.isEmpty()) {
            for (RpcPoi rpcPoi : recommendAddresses) {
                if (1 == rpcPoi.base_info.is_recommend_absorb) {
                    return rpcPoi;
                }
            }
        }
        return null;
    }

    private boolean isLatestTask() {
        // A task stays current only while its id equals the controller's last loading task id.
        // Each major stage checks this before touching the marker or the store.
        return taskId == mDepartureController.getLastLoadingTaskId();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Linear search for the first non-null POI whose base_info coordinates LatLngUtil treats as
     * equal to latLng. Returns null for a null position or for a null or empty list.
     */
    static RpcPoi findSameAddr(List<RpcPoi> list, LatLng latLng) {
        if (latLng == null || list == null || list.isEmpty()) {
            return null;
        }
        for (RpcPoi poi : list) {
            if (poi != null && LatLngUtil.isSameLatLng(new LatLng(poi.base_info.lat, poi.base_info.lng), latLng)) {
                return poi;
            }
        }
        return null;
    }
}
