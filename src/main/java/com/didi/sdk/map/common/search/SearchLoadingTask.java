/*
 * Resolves the destination address for one pin position and publishes it through the
 * SearchLocationStore singleton. A task is built and started by performNewTask, and it acts only
 * while its id equals the controller's last loading task id. That id is re-checked at start,
 * before the request, in both callbacks and before the result is applied, so an older task
 * silently drops its work. start first tries to reuse an address already held by the store;
 * otherwise it requests a reverse lookup. On success it draws fences and snaps the pin to a
 * matching or server-flagged point, falling back to the geocoded address. On failure it clears the
 * store, sends an event and removes the map overlays.
 */
package com.didi.sdk.map.common.search;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.store.FetchCallback;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;

import java.util.List;

/**
 * 加载反地理编码的任务，生命周期
 */
public class SearchLoadingTask {

    private final String TAG = SearchLoadingTask.class.getSimpleName();

    private CommonLatLngInfo pinLatLng;
    private SearchController mSearchController;
    private int taskId;

    /**
     * Passed to the store's notify calls on the backend and fallback paths; the reuse paths in
     * start do not pass it.
     */
    private boolean mNeedNotify = true;

    private CommonSelectorParamConfig mDestinationConfig;
    /**
     * Business id read from the controller's config and sent with every backend and fallback
     * notification.
     */
    private int bizId;

    /**
     * @param latLngInfo
     * @param searchController
     * @param taskId 标志
     * @param mustCallback 结果都需要回调，给业务线来处理
     * @param isAutoNeedNotify true 该方法会自动判断是相同点的不通知回调 false 不管是否是相同点都需要通知回调
     */
    private SearchLoadingTask(CommonLatLngInfo latLngInfo, SearchController searchController, int taskId,boolean mustCallback, boolean isAutoNeedNotify) {
        // performNewTask has already ensured the controller and its config are non-null, so
        // mDestinationConfig is set before the center lookup below uses it.
        this.mSearchController = searchController;
        this.taskId = taskId;
        if (searchController != null) {
            mDestinationConfig = searchController.getParamConfig();
            this.bizId = mDestinationConfig.getBizId();
        }
        pinLatLng = latLngInfo;
        if (pinLatLng == null) {
            // 如果没有设置给定值，就用当前中心点
            this.pinLatLng = CommonPoiSelectUtil.getCenterMarkerLatLng(mDestinationConfig.getMap());
        }
        // The net effect is isAutoNeedNotify || mustCallback. For example, must=false with
        // isAutoNeedNotify=false gives false, while must=true always gives true.
        mNeedNotify = isAutoNeedNotify;
        if(mustCallback){
            mNeedNotify = true;
        }
    }

    /**
     * Does nothing when the controller or its config is null. curTaskId must equal the
     * controller's last loading task id, or start returns at once.
     */
    public static void performNewTask(CommonLatLngInfo latLngInfo, SearchController searchController, boolean must,int curTaskId,boolean isNeedNotify) {
        if (searchController == null || searchController.getParamConfig() == null) {
            return;
        }
        SearchLoadingTask searchLoadingTask = new SearchLoadingTask(latLngInfo, searchController , curTaskId,must,isNeedNotify);
        searchLoadingTask.start();
    }

    private void start() {
        if (!isLatestTask()) {
            return;
        }

        // Stays true, and so triggers a network reverse lookup, unless a stored address is found
        // at the pin.
        boolean reversed = true;
        // Stored addresses are reused only when the store's language matches the current one and
        // the current operation is not a suggestion or recommendation operation.
        if (CommonPoiSelectUtil.isSameLanguage(SearchLocationStore.getInstance().getCurrentStoreLang())) {
            if (!SearchLocationStore.getInstance().isSugOrRecOperation()) {
                // A recommended address at the pin is published as a recommend point with source
                // "frontend", with no lookup needed.
                RpcPoi rpcRecPoi = CommonPoiSelectUtil.findSameAddr(SearchLocationStore.getInstance().getRecommendDestinationAddressList(), pinLatLng.latLng);
                if (rpcRecPoi != null) {
                    SearchLocationStore.getInstance().
                            notifyDestinationAddressChanged(rpcRecPoi,true,pinLatLng.latLng,LocaleCodeHolder.getInstance().getCurrentLang(),SearchLocationStore.getInstance().getOperation(),"frontend");
                    L.i(TAG, "task_start_asborb_recommend same point move to %s", rpcRecPoi);
                    reversed = false;
                    Logger.t(TAG).i("推荐点不需要反查");
                }
                // This check runs even after a recommend match. If the stored destination also
                // lies at the pin, a second notification is sent for it.
                CommonAddressResult cipAddressResult = SearchLocationStore.getInstance().getDestinationAddress();
                if (cipAddressResult != null) {
                    RpcPoi rpcPoi = cipAddressResult.getAddress();
                    if(rpcPoi.base_info != null && LatLngUtil.isSameLatLng(pinLatLng.latLng,
                            new LatLng(rpcPoi.base_info.lat,rpcPoi.base_info.lng))){
                        SearchLocationStore.getInstance().
                                notifyDestinationAddressChanged(rpcPoi,cipAddressResult.isRecommendPoi(),pinLatLng.latLng,LocaleCodeHolder.getInstance().getCurrentLang(),SearchLocationStore.getInstance().getOperation(),"frontend");
                        L.i(TAG, "task_start_destination same point move to %s", rpcPoi);
                        reversed = false;
                        Logger.t("searchController").i("非推荐点不需要反查");
                    }
                }
            }
        }
        if (reversed) {
            reverseDestinationLocation();
        }
    }

    private void reverseDestinationLocation() {
        // The operation and suggestion POI are read before the request, so the callbacks use the
        // values from the time of the request even if the store changes meanwhile.
        final String taskOp = SearchLocationStore.getInstance().getOperation();
        final RpcPoi initStartRpcPoi = SearchLocationStore.getInstance().getSugRpcPoi();
        if (!isLatestTask()) {
            Logger.t(TAG).i("isLatestTask == false return."+"--op=="+taskOp);
            return;// 非当前的任务
        }
        // The loading animation started here is reset by setNormal in each callback, but only
        // after the latest-task check passes.
        if (mSearchController.getHpCommonPoiMarker() != null) {
            mSearchController.getHpCommonPoiMarker().startLoadingAnimation();
        }
        reverseDestinationLocation(new FetchCallback<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo cipResult) {
                if (!isLatestTask()) {
                    L.i(TAG, "isLatestTask2 == false return");
                    return;// 非当前的任务
                }
                if (mSearchController.getHpCommonPoiMarker() != null) {
                    mSearchController.getHpCommonPoiMarker().setNormal();
                }
                // Records which operation produced the geocoding result now being applied.
                mSearchController.triggerRgoOperation = taskOp;
                L.i(TAG, "onSuccess handleDistancelegal op=" + taskOp);
                checkDistance(taskOp, initStartRpcPoi, cipResult);
            }

            @Override
            public void onFail(int errcode) {
                L.e(TAG, "reverseDestinationLocation failed error code %d", errcode);
                if (!isLatestTask()) {
                    return;// 非当前的任务
                }
                mSearchController.triggerRgoOperation = taskOp;
                if (mSearchController.getHpCommonPoiMarker() != null) {
                    mSearchController.getHpCommonPoiMarker().setNormal();
                }
                // On failure the stored state is cleared and a modify-destination event is
                // dispatched with code 2, the pin position and the operation under
                // "operation_key".
                SearchLocationStore.getInstance().clear();
                L.i(TAG, "reverseDestinationLocation onFail op=" + taskOp);
                DefaultEvent defaultEvent = new DefaultEvent(
                        "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                        2,
                        pinLatLng.latLng);
                Bundle bundle = new Bundle();
                bundle.putString("operation_key", taskOp);
                defaultEvent.setData(bundle);
                SearchLocationStore.getInstance().dispatchEvent(defaultEvent);

                // 移除推荐点
                mSearchController.getCommonRecommendMarkerController().removeRecommendMarks();
                // 移除电子围栏
                mSearchController.getCommonFenceController().removeFence();
                // 移除当前所有元素
                mSearchController.getSearchMapElementController().removeAllElements();
            }
        });
    }

    /**
     * 处理距离合法的条件
     *
     * @param recend 后端给取到的校正点（provider定义）
     */
    public void handleDistanceLegal(String operation, final RpcPoi adsorbPoi, DestinationPointInfo recend) {
        // A stale task stops here and does not write the store, the fence or the markers.
        if (!isLatestTask()) {
            L.i(TAG, "handleDistanceLlegal taskid is same operation: "+operation);
            return; // 非当前的任务
        }
        // 更新校正的参数
        SearchLocationStore.getInstance().setReverseResult(recend);
        if (recend == null) {
            return;
        }
        L.i(TAG, "handleDistanceLlegal end:"+"%s"+" recend:%s"
                ,recend.getRecDropOffAddress() == null ? "no_end" : recend.getRecDropOffAddress()
                , CommonPoiSelectUtil.getLogStr(recend.recEndPoints));
        mSearchController.getCommonFenceController().fenceDrawOrRemove(recend.dropOffFenceInfoArray);

        mSearchController.getSearchMapElementController().addProhibitedMapElement();

        // 以pin作为搜索条件的point，找到一个可以吸附的目标点；给予吸附的点，给出callback
        RpcPoi checkAdsorbPoi = CommonPoiSelectUtil.findSameAddr(recend.getRecEndPoints(), pinLatLng.latLng);
        if (checkAdsorbPoi != null) {
            SearchLocationStore.getInstance().notifyDestinationAddressChanged(recend, pinLatLng.latLng, checkAdsorbPoi,
                    bizId,mNeedNotify, operation,"backend");
            L.i(TAG, "handleDistanceLegal just_same_absorb move to " + checkAdsorbPoi);
            // 渲染推荐车站点
            mSearchController.updateRecommendDestinationMarksAndAdsorbByLevel(checkAdsorbPoi,operation);
            return;
        }

        L.i(TAG, "absorb control by server is true");
        // 在推荐点列表中查找需要吸附的推荐点
        RpcPoi addressRecommend = findRecommendAdsorbPoint(SearchLocationStore.getInstance().getRecommendDestinationAddressList());
        if (addressRecommend != null) {
            LatLng latLng = new LatLng(addressRecommend.base_info.lat, addressRecommend.base_info.lng);
            SearchLocationStore.getInstance().notifyDestinationAddressChanged(recend, latLng, addressRecommend,
                    bizId,mNeedNotify, operation,"backend");
            L.i(TAG, "handleDistanceLlegal absorb_by_server move to " + addressRecommend);
            // 渲染推荐车站点
            mSearchController.updateRecommendDestinationMarksAndAdsorbByLevel(addressRecommend,operation);
            return;
        }

        // 否则，走正常的proxy的地址描述
        moveOrNotifyGeoResult(recend, operation);
        RpcPoi geoPoi = recend.getRecDropOffAddress();
        L.i(TAG, "handleDistanceLlegal no_absorb move to " + geoPoi);
        // 内部进行水滴和气泡的渲染
        mSearchController.updateRecommendDestinationMarksAndAdsorb(addressRecommend,null,true,null);
    }

    /**
     * Announces the loading pin position and coordinate type to the controller's listeners before
     * asking the store to fetch the point info with this task's config.
     */
    public void reverseDestinationLocation(FetchCallback<DestinationPointInfo> fetchCallback) {
        if (mSearchController == null) {
            return;
        }
        mSearchController.dispatchOnDestinationLoading(pinLatLng.latLng,pinLatLng.coordinateType);
        SearchLocationStore.getInstance().fetchDestinationPoiInfor(mDestinationConfig, pinLatLng, fetchCallback);
    }

    /**
     * This re-check guards against the id changing between the success callback and this call, as
     * well as direct calls.
     */
    private void checkDistance(String operation,RpcPoi rpcPoi, DestinationPointInfo recend) {
        if (!isLatestTask()) {
            L.i(TAG, "checkDistance taskid is same operation: " + operation);
            return;// 非当前的任务
        }
        //请求反向地址后，需要更新下
        handleDistanceLegal(operation, rpcPoi, recend);
    }

    private void moveOrNotifyGeoResult(DestinationPointInfo recend, String operation) {
        // Overwrites the geocoded address's coordinates with the exact pin position, changing the
        // shared result object, when an address is present; its base_info is assumed non-null.
        RpcPoi geoAddress = recend.getRecDropOffAddress();
        if (geoAddress != null) {
            geoAddress.base_info.lat = pinLatLng.latLng.latitude;
            geoAddress.base_info.lng = pinLatLng.latLng.longitude;
        }
        // Publishes with no absorb point and source "none".
        SearchLocationStore.getInstance().
                notifyDestinationAddressChanged(recend,pinLatLng.latLng,null,
                        bizId,mNeedNotify,operation,"none");
        // The camera moves only when the pin differs from the current camera target, which avoids
        // a redundant animation when they already match.
        if (!LatLngUtil.isSameLatLng(pinLatLng.latLng, mDestinationConfig.getMap().getCameraPosition().target)) {
            // 尝试进行地图中心点的滚动
            PinActionUtil.animateCamera(mDestinationConfig.getMap(), pinLatLng.latLng);
        }
    }

    /**
     * Returns the first entry whose base_info.is_recommend_absorb equals 1. For [a(0), b(1), c(1)]
     * it returns b; for a null or empty list, or one with no flagged entry, it returns null. Each
     * entry's base_info must be non-null.
     */
    static RpcPoi findRecommendAdsorbPoint(List<RpcPoi> rpcPoiList) {
        if (rpcPoiList != null && !rpcPoiList.isEmpty()) {
            for (RpcPoi rpcRecPoi : rpcPoiList) {
                if (1 == rpcRecPoi.base_info.is_recommend_absorb) {
                    return rpcRecPoi;
                }
            }
        }
        return null;
    }

    //获取当前任务在队列里面是不是最后一个任务
    private boolean isLatestTask() {
        // Plain equality of ids. For example, task 3 stops acting once the controller's last
        // loading task id becomes 4.
        int latestTaskId = mSearchController.getLastLoadingTaskId();
        return taskId == latestTaskId;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only delegates to Object.finalize and adds no cleanup.
        super.finalize();
    }

}
