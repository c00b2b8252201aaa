/*
 * Handles taps on recommended pickup markers when the centre pin is an HpDepartureMarker. A tap
 * either runs at once or is queued on the shared DepartureTaskManger, depending on the controller
 * callback and the controller type. Handling marks the map as dragged, pushes the tapped address
 * into the shared DepartureLocationStore, records a tracking event, moves the camera to the point
 * and, for a normal pin, plays the absorb animation toward the tapped marker.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.DepartureTaskManger;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.listener.IControllerMessageCallBack;
import com.didi.sdk.map.mappoiselect.listener.IMapOperationTriggerListener;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerWrapperView;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;

public class DefaultRDMarkClickListener implements RecommendDepartureMarker.OnRDMarkClickListener {
    private final IDepartureParamModel mDepartureParamModel;
    private final IControllerMessageCallBack controllerMessageCallBack;
    private HpDepartureMarker mPinMarker;
    /**
     * Starts as DEPARTURE_V5 but is always replaced by the constructor argument. It chooses both
     * the dispatch branch in onClick and the store info sent with the address change.
     */
    private DepartureControllerType mDepartureControllerType = DepartureControllerType.DEPARTURE_V5;

    public DefaultRDMarkClickListener(
            IDepartureParamModel mDepartureParamModel, HpDepartureMarker mPinMarker,
            IControllerMessageCallBack controllerMessageCallBack, IMapOperationTriggerListener iMapTriggerListener,
            DepartureControllerType departureControllerType) {
        this.mDepartureParamModel = mDepartureParamModel;
        this.mPinMarker = mPinMarker;
        this.controllerMessageCallBack = controllerMessageCallBack;
        this.mDepartureControllerType = departureControllerType;
    }

    @Override
    public void onClick(RecommendDepartureMarker rdMarker) {
        // The deferred path needs a non-null callback with both checks true. In that case V6
        // queues the work, V8 runs it now, and any other type (such as V5) drops the tap. Example:
        // V5 with both checks true does nothing, while V5 with a null callback handles the tap at
        // once.
        if (controllerMessageCallBack != null && controllerMessageCallBack.isVersionMin() &&
                controllerMessageCallBack.isNeedTrriger()) {
            L.i("departuretask", "addrun(new MarkerClickRunnable(rdMarker)");
            if (DepartureControllerType.DEPARTURE_V6 == mDepartureControllerType){
                DepartureTaskManger.getInstance().addrun(new MarkerClickRunnable(rdMarker));
            }else if (DepartureControllerType.DEPARTURE_V8 == mDepartureControllerType){
                handleMarkerClick(rdMarker);
            }
        } else {
            handleMarkerClick(rdMarker);
        }

    }

    /**
     * Wraps a tap so DepartureTaskManger can run handleMarkerClick later. It captures the marker
     * at the moment of the tap.
     */
    private class MarkerClickRunnable implements Runnable {
        RecommendDepartureMarker rdMarker;

        public MarkerClickRunnable(RecommendDepartureMarker rdMarker) {
            this.rdMarker = rdMarker;
        }

        @Override
        public void run() {
             handleMarkerClick(rdMarker);
        }
    }
    
    /**
     * A null marker is ignored. Otherwise the marker's address must carry base_info, because its
     * lat/lng become both the reported centre and the camera target.
     */
    private void handleMarkerClick(RecommendDepartureMarker rdMarker){
        if (rdMarker == null) {
            return;
        }
        // Sets the static dragged flag before the store is notified, so the store sees a moved pin
        // while it handles the change.
        DepartureController.setHasDragged(true);

        LatLng center = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);

        // Publishes the tapped address with source tags "click_poi" and "frontend". The store info
        // is built from the model's departure type and this listener's controller type.
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rdMarker.getAddress(), true, center,
                mDepartureParamModel.getBizId(), true, LocaleCodeHolder.getInstance().getCurrentLang(),
                "click_poi", "frontend", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParamModel
                        .getDepartureType(), mDepartureControllerType, false));

        // Reads the fence only after the store has been notified, so tracking records the fence
        // the store holds at that point.
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        // Fills in placeholder strings when no fence or no address is available, so the
        // "click_rec" event always gets non-null ids.
        String fenceId = fenceInfo == null ? "absorb_no_fence" : fenceInfo.fenceId;
        String searchId = rdMarker.getAddress() == null ? "no_searchid" : rdMarker.getAddress().searchId;
        RpcPoiBaseInfo baseInfo = rdMarker.getAddress() == null ? null : rdMarker.getAddress().base_info;
        DepartureTrack.trackDeparturePoiInfo(true,true,"click_rec",fenceId,searchId,baseInfo);
        L.i("departuretask", "rdmarkeronclick click_rec move to %s", rdMarker.getAddress() == null ? "no_start" : rdMarker.getAddress().toString());

        // Moves the camera to the tapped point whatever the pin's state. The absorb animation
        // below depends on the pin.
        PinActionUtil.animateCamera(mDepartureParamModel.getMap(),
                center);
        if (mPinMarker != null) {
            DepartureMarkerWrapperView markerWrapper = mPinMarker.getMarker();
            // The 500 ms absorb animation runs only for a TYPE_NORMAL pin with a wrapper view. Any
            // other pin type just follows the camera.
            if (markerWrapper != null
                    && markerWrapper.mDepartureType == HpDepartureMarker.DepartureMarkerType.TYPE_NORMAL) {
                PinActionUtil.startAdsorbRecommendAnimation(
                        mDepartureParamModel.getMap(), mPinMarker, rdMarker, 500L);
            }
        }

    }
}
