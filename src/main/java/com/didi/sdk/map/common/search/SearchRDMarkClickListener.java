/*
 * Handles a click on a recommended destination marker. After the base class handles the click,
 * work is posted to the UI thread. It publishes the marker's poi to SearchLocationStore as the
 * selected destination, with operation "click_poi", the current language and absorb "frontend". It
 * then animates the camera to that point and, when the pin marker is of normal type, starts the
 * adsorb animation toward the marker.
 */
package com.didi.sdk.map.common.search;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerWrapperView;
import com.didi.sdk.map.common.base.recommend.BaseDefaultRDMarkClickListener;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;

/**
 * Click listener for recommended destination markers on the search map.
 */
public class SearchRDMarkClickListener extends BaseDefaultRDMarkClickListener {

    private CommonSelectorParamConfig mConfig;
    private SearchController searchController;

    public SearchRDMarkClickListener(CommonSelectorParamConfig mConfig, HpNewCommonPoiMarker mPinMarker, SearchController mSearchController) {
        super(mConfig, mPinMarker);
        this.mConfig = mConfig;
        searchController = mSearchController;
    }

    @Override
    public void onClick(final CommonRecommendPoiMarker rdMarker) {
        super.onClick(rdMarker);
        // The post defers handling until after the base click handling has returned, and runs it
        // on the UI thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMarkerClick(rdMarker);
            }
        });
    }

    private void handleMarkerClick(CommonRecommendPoiMarker rdMarker) {
        if (rdMarker == null) {
            return;
        }
        // The marker's address and its base_info must be non-null here, since both are read before
        // the logging check.
        LatLng latLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);

        // Publishing happens before the camera moves, so event listeners see the new destination
        // first.
        SearchLocationStore.getInstance().notifyDestinationAddressChanged(rdMarker.getAddress(), true, latLng, LocaleCodeHolder.getInstance().getCurrentLang(), "click_poi", "frontend");

        RpcPoi poi = rdMarker.getAddress();
        L.i("SearchRDMarkClickListener", "rdmarkeronclick click_rec move to %s", poi == null ? "no_start" : poi.toString());
        PinActionUtil.animateCamera(mConfig.getMap(), latLng, true);

        if (mPinMarker != null) {
            NewCommonMarkerWrapperView marker = mPinMarker.getMarker();
            // The adsorb animation runs only for a normal-type pin; any other type, or a missing
            // wrapper view, skips it.
            if (marker != null && marker.mDepartureType == HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL) {
                PinActionUtil.startAdsorbRecommendAnimation(mConfig.getMap(), mPinMarker, rdMarker, 500L);
            }
        }
    }
}
