/*
 * Resolves the minibus destination for the map's centre pin and publishes the result through the
 * destination store. It reuses the store's cached result when possible and otherwise runs a
 * reverse lookup. performNewTask builds a task that copies the pin, current location, config and
 * business id from the controller, then starts it at once. Every stage checks again that its id
 * still equals the controller's last loading task id, so a newer task makes older callbacks do
 * nothing. A successful lookup follows one of two paths chosen by the store's mode. Both end by
 * notifying the chosen snap point or dispatching a failure event.
 */
package com.didi.sdk.map.common.minibus;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;

import java.util.List;

public class MiniBusDestinationLoadingTask {
    private final String TAG = MiniBusDestinationLoadingTask.class.getSimpleName();
    private MiniBusDestinationController mDestinationController;
    private CommonSelectorParamConfig mDestinationConfig;
    /**
     * pinLatLng: 当前中心点的坐标
     */
    private CommonLatLngInfo pinLatLng;
    private CommonLocation currentCommonLocation;
    private int bizId;
    /**
     * Compared with the controller's last loading task id to tell whether this task is out of
     * date.
     */
    private int taskId;
    /**
     * Passed to the store's notification as its notify flag, and forced to true when only the
     * viewport changes.
     */
    private boolean mNeedNotify = true;

    /**
     * Falls back to the controller's centre marker when no coordinates are given. The controller
     * and its param config must be non-null, which performNewTask checks before building the task.
     */
    private MiniBusDestinationLoadingTask(CommonLatLngInfo latLngInfo, MiniBusDestinationController latLngController, int taskId, boolean onlyChangeViewPort, boolean needNotify) {
        this.mDestinationController = latLngController;
        this.taskId = taskId;
        pinLatLng = latLngInfo == null ? this
                .mDestinationController.getCenterMarkerLatLng() : latLngInfo;
        // The location is copied only when present; otherwise it stays null and the fetch receives
        // null.
        if (mDestinationController.getCurrentLocation() != null) {
            this.currentCommonLocation = mDestinationController.getCurrentLocation();
        }
        mDestinationConfig = mDestinationController.getParamConfig();
        bizId = this.mDestinationConfig.getBizId();
        mNeedNotify = needNotify;
        if (onlyChangeViewPort) {
            mNeedNotify = true;
        }
    }

    /**
     * Does nothing when the controller or its config is missing, so no loading state or event is
     * produced in that case.
     */
    public static void performNewTask(CommonLatLngInfo latLngInfo, MiniBusDestinationController latLngController, boolean onlyChangeViewPort, int taskId, boolean needNotify) {
        if (latLngController != null && latLngController.getParamConfig() != null) {
            MiniBusDestinationLoadingTask task = new MiniBusDestinationLoadingTask(latLngInfo, latLngController, taskId, onlyChangeViewPort, needNotify);
            task.start();
        }
    }


    /**
     * The cache is reused only when the stored language matches the current one and the last
     * operation was not a suggestion or recommendation pick. A cached result that has station info
     * and a point matching the pin is then notified as frontend, and the network request is
     * skipped.
     */
    private void start() {
        if (!isLatestTask()) {
            return;
        }
        boolean needRev = true;

        // 语言环境是否变化（站点信息缓存时有语言要求）
        String storeLang = MiniBusDestinationLocationStore.getInstance().getCurrentStoreLang();
        boolean isSameLang = CommonPoiSelectUtil.isSameLanguage(storeLang);

        // 逆向地址信息缓存考虑的因素：1 中心点是否变化; 2 语言环境是否变化（站点信息缓存时有语言要求）
        if (isSameLang && !MiniBusDestinationLocationStore.getInstance().isSugOrRecOperation()) {

            CommonAddressResult result = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
            if (result != null && result.getMiniBusStationInfo() != null) {

                RpcPoi poi = result.getAddress();
                if (poi.base_info != null &&
                        //必须是相同的经纬度
                        LatLngUtil.isSameLatLng(pinLatLng.latLng, new LatLng(poi.base_info.lat, poi.base_info.lng))) {
                    MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(poi, result.isRecommendPoi(), pinLatLng.latLng, bizId, true, LocaleCodeHolder.getInstance().getCurrentLang(), MiniBusDestinationLocationStore.getInstance().getOperation(), "frontend");

                    L.i(TAG, "task_start_destination same point move to %s", poi.toString());
                    needRev = false;
                }
            }
        }
        if (needRev) {
            reverseDestinationLocation();
        }

    }

    private void reverseDestinationLocation() {
        if (!isLatestTask()) {
            Logger.t(TAG).i("isLatestTask == false return.");
            return;
        }
        if (mDestinationController.getHpDestinationMarker() != null) {
            mDestinationController.getHpDestinationMarker().startLoadingAnimation();
            Logger.t("destinationController").i("startLoadingAnimation");
        }
        // The operation and suggested POI are read before the request, so the callback uses the
        // values from request time even if the store changes while waiting.
        final String op = MiniBusDestinationLocationStore.getInstance().getOperation();
        final RpcPoi poi = MiniBusDestinationLocationStore.getInstance().getSugRpcPoi();

        reverseDestinationLocation(new FetchCallback<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo pointInfo) {

                // A newer task may have started during the request, and its result must not be
                // overwritten by this older one.
                if (!isLatestTask()) {
                    Logger.t(TAG).i("isLatestTask2 == false return.");
                    return;
                }
                if (mDestinationController.getHpDestinationMarker() != null) {
                    Logger.t(TAG).i("stop Departure animation");
                    mDestinationController.getHpDestinationMarker().setNormal();
                }
                String mode = MiniBusDestinationLocationStore.getInstance().getMode();

                // Mode n goes through the guide-result path, which also removes the destination
                // marker. Any other mode goes through the distance check, which also moves the map
                // to the best view around the chosen point.
                if ("n".equals(mode)) {
                    L.i(TAG, "handleDistanceLlegal mode N...");
                    handleReverseGuideResultSuccess(op, pointInfo);
                } else {
                    L.i(TAG, "handleDistanceLlegal mode O...");
                    checkDistance(op, poi, pointInfo);
                }
            }

            @Override
            public void onFail(int networkErrorCode) {
                L.e(TAG, "error code %d", networkErrorCode);
                Logger.t(TAG).i("reverseDestinationLocation failed.");
                // An out-of-date failure is only logged; it neither clears the store nor sends an
                // event.
                if (!isLatestTask()) {
                    return;
                }
                Logger.t(TAG).d("地址获取失败");
                dispatchReverseFailed(op);

            }
        });

    }

    /**
     * Resets the marker and clears the store. Then it dispatches a modify-destination event with
     * code 2 and the pin coordinates, carrying the operation under operation_key.
     */
    private void dispatchReverseFailed(String operation) {
        if (mDestinationController.getHpDestinationMarker() != null) {
            mDestinationController.getHpDestinationMarker().setNormal();
        }
        MiniBusDestinationLocationStore.getInstance().clear();

        DefaultEvent event = new DefaultEvent("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS", 2, pinLatLng.latLng);

        Bundle data = new Bundle();
        data.putString("operation_key", operation);
        event.setData(data);
        MiniBusDestinationLocationStore.getInstance().dispatchEvent(event);


    }

    /**
     * 反向地址请求成功的处理
     */
    private void handleReverseGuideResultSuccess(String operation, DestinationPointInfo response) {
        // A null response ends here without a failure event, while handleDistanceLegal dispatches
        // one in the same case.
        if (response == null) {
            return;
        }

        MiniBusDestinationLocationStore.getInstance().setReverseGuideResult(response);

        logRecEnds(response);
        mDestinationController.removeDestinationMarker();
        // Recommended end points take priority over the rego list; with neither, the lookup counts
        // as failed.
        RpcPoi absorbPoint = findAdsorbPoint(response.getRecEndPoints(), response.getRegoList());
        if (absorbPoint != null) {
            LatLng latLng = new LatLng(absorbPoint.base_info.lat, absorbPoint.base_info.lng);
            MiniBusDestinationLocationStore.getInstance()
                    .notifyDestinationAddressChanged(response, latLng, absorbPoint, bizId,
                            mNeedNotify, operation, "backend");
            L.i(TAG, "handleReverseGuideResultSuccess absorb server move to: " + absorbPoint);
        } else {
            Logger.t(TAG).d("地址获取成功，但是没有推荐点也没有反解点2");
            dispatchReverseFailed(operation);
        }

    }

    /**
     * Announces loading at the pin with its coordinate type before fetching; the result arrives
     * later through fetchCallback.
     */
    public void reverseDestinationLocation(final FetchCallback<DestinationPointInfo> fetchCallback) {

        if (mDestinationController == null) {
            return;
        }
        mDestinationController.dispatchOnDestinationLoading(pinLatLng.latLng, pinLatLng.coordinateType);
        MiniBusDestinationLocationStore.getInstance().fetchDestinationPoiInfor(mDestinationConfig, this.currentCommonLocation, this.pinLatLng, fetchCallback);

    }

    /**
     * Only a staleness check in front of handleDistanceLegal, which checks again itself.
     */
    private void checkDistance(String operation, RpcPoi sugRpcPoi, DestinationPointInfo response) {
        if (!isLatestTask()) {
            L.i(TAG, "checkDistance taskid is same operation: " + operation);
            return;
        }

        handleDistanceLegal(operation, sugRpcPoi, response);

    }

    /**
     * Logs the recommended drop-off and every non-null recommended end point, one per line, or
     * placeholder text when they are absent.
     */
    private void logRecEnds(DestinationPointInfo response) {
        RpcPoi startPoint = response.getRecDropOffAddress();
        List<RpcPoi> recEndPoints = response.recEndPoints;
        String recStarts = "no_rec_start";
        if(!CollectionUtil.isEmpty(recEndPoints)) {
            StringBuilder sb = new StringBuilder();
            for(RpcPoi recPoint :recEndPoints) {
                if (recPoint != null) {
                    sb.append(recPoint.toString());
                    sb.append("\n");
                }
            }
            recStarts = sb.toString();
        }
        L.i(TAG, "handleDistanceLlegal end:%s recend:%s",startPoint == null ? "no_end" : startPoint.toString(), recStarts);
    }

    public void handleDistanceLegal(String operation, RpcPoi sugRpcPoi, DestinationPointInfo response) {
        if (!isLatestTask()) {
            L.i(TAG, "handleDistanceLlegal taskid is same operation: " + operation);
            return;
        }

        L.i(TAG, "handleDistanceLlegal.");
        if (response == null) {
            dispatchReverseFailed(operation);
            return;
        }
        MiniBusDestinationLocationStore.getInstance().setReverseResult(response);
        logRecEnds(response);
        RpcPoi absorbPoint = findAdsorbPoint(response.getRecEndPoints(), response.getRegoList());
        if (absorbPoint != null) {
            LatLng latLng = new LatLng(absorbPoint.base_info.lat, absorbPoint.base_info.lng);
            MiniBusDestinationLocationStore.getInstance()
                    .notifyDestinationAddressChanged(response, latLng, absorbPoint, bizId, this.mNeedNotify, operation, "backend");
            L.i(TAG, "handleDistanceLlegal just_same_absorb move to " + absorbPoint);

            mDestinationController.doDepartureBestView(absorbPoint);//自动最佳视野

        } else {
            L.i(TAG, "地址获取成功，但是没有推荐点也没有反解点");
            dispatchReverseFailed(operation);
        }

    }

    /**
     * Example: with recommended points [A, B] and rego points [C], the result is A. With no
     * recommended points it is C, and with both lists null or empty it is null.
     */
    public static RpcPoi findAdsorbPoint(List<RpcPoi> recEndPoints, List<RpcPoi> supportPoints) {
        RpcPoi poi = null;
        if (recEndPoints != null && !recEndPoints.isEmpty()) {
            poi = recEndPoints.get(0);
        } else if (supportPoints != null && !supportPoints.isEmpty()) {
            poi = supportPoints.get(0);
        }

        return poi;
    }

    /**
     * True only while no later task has become the controller's last loading task.
     */
    private boolean isLatestTask() {
        return this.taskId == mDestinationController.getLastLoadingTaskId();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
