/*
 * Resolves the minibus departure point for a pin position in one of two ways. If the language is
 * unchanged and the pin sits on the cached departure address in DepartureLocationStore, the task
 * reuses that address. Otherwise it runs a reverse lookup through fetchDepartureLocation60 and
 * picks a point to snap to. Each task holds a taskId and drops its work whenever the controller's
 * last loading task id differs; this is checked before starting, before the lookup and in each
 * callback step, so only the newest task touches the marker, store and view. Tasks are created
 * only by performNewTask, and start runs at once within that call.
 */
package com.didi.sdk.map.mappoiselect.minibus;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.List;

public class MinibusDepartureLoadingTask {

    /**
     * Compared with the controller's getLastLoadingTaskId; once a newer task is registered, this
     * one becomes stale.
     */
    private final int taskId;
    /**
     * Fixed at construction and falls back to the controller's marker position when null is
     * passed.
     */
    private final DepartureLatLngInfo pinLatLng;
    /**
     * Copied from the controller only when it is non-null; otherwise it stays null and null is
     * passed to the fetch.
     */
    private Location currentLocation;
    private final MinibusDepartureController mDepartureController;
    private final int bizId;
    private final IDepartureParamModel mDepartureParam;
    /**
     * True when either needNotify or needNotifyAddress is set; only the reverse-lookup path passes
     * it on, while the cache path always notifies with true.
     */
    private boolean mNeedNotify;

    private MinibusDepartureLoadingTask(DepartureLatLngInfo latLngInfo,
                                        MinibusDepartureController destinationController, int taskId,
                                        boolean needNotifyAddress, boolean needNotify) {
        mDepartureController = destinationController;
        bizId = mDepartureController.getBusinessIdInt();
        this.taskId = taskId;
        pinLatLng = latLngInfo == null ? destinationController.getDepartureMarkerLatLng() : latLngInfo;
        if (destinationController.getCurrentLocation() != null) {
            currentLocation = destinationController.getCurrentLocation();
        }
        mDepartureParam = destinationController.getDepartureParam();
        mNeedNotify = needNotify;
        if (needNotifyAddress) {
            mNeedNotify = true;
        }
    }

    /**
     * Does nothing when the controller or its departure param is null.
     */
    public static void performNewTask(DepartureLatLngInfo latLngInfo,
                                      MinibusDepartureController destinationController,
                                      boolean needNotifyAddress, int taskId, boolean needReverse, boolean needNotify) {

        if (destinationController != null && destinationController.getDepartureParam() != null) {
            new MinibusDepartureLoadingTask(latLngInfo, destinationController, taskId, needNotifyAddress, needNotify).start();
        }
    }

    private void start() {
        if (isNotLatestTask()) {
            L.i("MinibusDepartureLoadingTask", "start()80  isLatestTask == false return.");
            return;
        }
        // A language change always forces a reverse lookup, even if the pin has not moved.
        boolean needReverse = !DepartureUtil.isSameLanguage();
        if (!needReverse) {
            String specialList = DepartureLocationStore.getInstance().getSpecialPoiList();
            // Get the current address
            DepartureAddress depataddress = DepartureLocationStore.getInstance()
                    .getDepartureAddress();
            // A missing cached address or one without minibus station info cannot be reused.
            if (depataddress == null || depataddress.getMiniBusStationInfo() == null) {
                needReverse = true;
            } else {
                RpcPoi address = depataddress.getAddress();
                // Reuse needs the cached address coordinates to match the pin under
                // LatLngUtil.isSameLatLng; when base_info is missing, a lookup is forced.
                if (!(address.base_info != null && LatLngUtil.isSameLatLng(pinLatLng.latLng, new LatLng(address.base_info.lat, address.base_info.lng)))) {
                    needReverse = true;
                } else {
                    // Pin is on the cached address, reuse it without reverse geocoding
                    if (!TextUtils.isEmpty(specialList)) {
                        address.specialPoiList = specialList;
                    }
                    String operation = DepartureLocationStore.getInstance().getOperation();
                    mDepartureController.doDepartureBestView(address, operation);
                    // renewal storage
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(address, depataddress.isRecommendPoi(),
                            pinLatLng.latLng, bizId, true,
                            LocaleCodeHolder.getInstance().getCurrentLang(),
                            DepartureLocationStore.getInstance().getOperation(), "frontend",
                            DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS, false));
                    L.i("MinibusDepartureLoadingTask", "task_start_departure same point move to %s", address.toString());
                    L.i("MinibusDepartureLoadingTask", "当前位置和缓存信息一致。不需要反解");
                }
            }
        }

        if (needReverse) {
            reverseDepartureLocation();
        }
    }

    /**
     * Launch reverse geographic location
     */
    private void reverseDepartureLocation() {
        if (isNotLatestTask()) {
            L.i("MinibusDepartureLoadingTask", "isLatestTask == false return.");
            return;
        }

        // The marker's loading animation starts before the fetch; each callback resets it only if
        // this task is still the latest.
        if (mDepartureController.getHpDepartureMarker() != null) {
            mDepartureController.getHpDepartureMarker().startLoadingAnimation();
            L.i("MinibusDepartureLoadingTask", "startLoadingAnimation");
        }

        mDepartureController.isHasGetDeparture = true;
        // Operation and suggestion POI are captured before the async call, so the callbacks use
        // the values current at request time, not later store changes.
        final String op = DepartureLocationStore.getInstance().getOperation();
        final RpcPoi sugrpc = DepartureLocationStore.getInstance().getSugRpcPoi();
        reverseDepartureLocation(new FetchCallback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                if (result == null) {
                    return;
                }

                // A newer task owns the marker now, so a stale success neither resets it nor
                // stores anything.
                if (isNotLatestTask()) {
                    L.i("MinibusDepartureLoadingTask", "isLatestTask2 == false return.");
                    return;
                }
                if (mDepartureController.getHpDepartureMarker() != null) {
                    L.i("MinibusDepartureLoadingTask", "stop Departure animation");
                    mDepartureController.getHpDepartureMarker().setNormal();
                }

                checkDistance(op, sugrpc, result);
            }

            @Override
            public void onFail(int i) {

                L.e("departure", "error code %d", i);
                L.i("MinibusDepartureLoadingTask", "reverseDepartureLocation failed.");

                // A stale failure is ignored, so it cannot clear a store that a newer task may
                // already have filled.
                if (isNotLatestTask()) {
                    L.i("MinibusDepartureLoadingTask", "onFailtaskid 80 is same operation: " + op);
                    return;
                }

                if (mDepartureController.getHpDepartureMarker() != null) {
                    mDepartureController.getHpDepartureMarker().setNormal();
                }

                // The store is cleared before the event is dispatched with code 2 and the pin
                // position.
                DepartureLocationStore.getInstance().clear();

                //event send failure
                L.i("MinibusDepartureLoadingTask", "地址获取失败");
                String eventType = DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType());
                DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent(eventType, 2, MinibusDepartureLoadingTask.this.pinLatLng.latLng));

            }
        }, op);
    }

    /**
     * Distance inverse encode wrapper
     * @param listener
     * @param operation
     */
    public void reverseDepartureLocation(
            final FetchCallback<ReverseStationsInfo> listener, String operation) {

        // Listeners are told a load is starting, with the pin coordinates and coordinate type,
        // before the fetch is issued; the callback goes to the store unchanged.
        mDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng,
                pinLatLng.coordinateType);

        DepartureLocationStore.getInstance().fetchDepartureLocation60(operation, mDepartureParam, pinLatLng, currentLocation, mDepartureController.getBusinessCallerId(), mDepartureController.getBusinessExtendParams(), listener);

    }

    /**
     * Only repeats the stale check and then hands the result to handleDistanceLegal.
     */
    private void checkDistance(String operation, RpcPoi sugrpc, ReverseStationsInfo result) {
        if (isNotLatestTask()) {
            L.i("MinibusDepartureLoadingTask", "checkDistance taskid is same operation: " + operation);
            return;
        }

        handleDistanceLegal(operation, sugrpc, result);
    }

    /**
     * In the range
     *
     * @param result
     */
    public void handleDistanceLegal(String operation, RpcPoi sugrpc, ReverseStationsInfo result) {
        // Checked again because this method is public and can be reached apart from checkDistance.
        if (isNotLatestTask()) {
            L.i("MinibusDepartureLoadingTask", "handleDistanceLlegal taskid is same operation: " + operation);
            return;
        }
        L.i("MinibusDepartureLoadingTask", "handleDistanceLlegal.");
        // Station type info is updated before the result is stored, so the store holds the updated
        // result.
        result.updateStationTypeInfo();
        DepartureLocationStore.getInstance().setReverseResult(result);
        RpcPoi departure = result.getDepartureAddress();
        List<RpcPoi> startPoints = result.getRecStartPoints();
        // The recommended-point string is built only for the log line below, with "no_rec_start"
        // when there are none.
        String list = "no_rec_start";
        if (!CollectionUtil.isEmpty(startPoints)) {
            StringBuilder sb = new StringBuilder();
            for (RpcPoi addr : startPoints) {
                if (addr != null) {
                    sb.append(addr.toString()).append("\n");
                }
            }
            list = sb.toString();
        }
        L.i("MinibusDepartureLoadingTask", "handleDistanceLlegal departure:%s recstart:%s", departure == null ? "no_departure" : departure.toString(), list);
        String showList = result.specialPoiList;

        L.i("MinibusDepartureLoadingTask", "absorb control by server is true");
        // The snap target comes from findAdsorbPoint. When there is one, the store is notified
        // with source "backend" and mNeedNotify and the view moves to it; otherwise the same
        // code-2 event as on failure is dispatched.
        RpcPoi rpcPoi = findAdsorbPoint(result.getRecStartPoints(), result.getList());
        if (rpcPoi != null) {
            LatLng latLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(result,
                    latLng, rpcPoi, showList, bizId, mNeedNotify, operation, "backend",
                    mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_MINIBUS);
            L.i("MinibusDepartureLoadingTask", "handleDistanceLlegal absorb_by_server move to " + rpcPoi);
            mDepartureController.doDepartureBestView(rpcPoi, operation);
        } else { // Get the address. But there are no recommended points to adsorb.
            L.i("MinibusDepartureLoadingTask", "获取地址成功，但是没有要吸附的推荐点或者反解点");

            String eventType = DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType());
            DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent(eventType, 2, pinLatLng.latLng));
        }
    }

    private boolean isNotLatestTask() {
        // Stale when the controller has started a different task since this one was built.
        return taskId != mDepartureController.getLastLoadingTaskId();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * No distance ranking is done: the first recommended start point wins, then the first of the
     * second list, else null. For example, recommended [A, B] with list [C] gives A, and an empty
     * recommended list with [C] gives C.
     */
    public static RpcPoi findAdsorbPoint(List<RpcPoi> recStartPoints,
                                         List<RpcPoi> recStartPoints1) {

        if (recStartPoints != null && !recStartPoints.isEmpty()) {
            return recStartPoints.get(0);
        }
        if (recStartPoints1 != null && !recStartPoints1.isEmpty()) {
            return recStartPoints1.get(0);
        }
        return null;
    }

}
