/*
 * Puts a NewCommonMarkerWrapperView at the centre of the map as its top view and forwards
 * animation requests to it. Instances come only from the static addMarker factory, which builds
 * and places the view. The instance methods delegate to that view and do nothing when it is null.
 * removeMarker works on the map from a config, not on a marker instance.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.view.View;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;

public class HpNewCommonPoiMarker {
    private CommonSelectorParamConfig mConfig;
    private NewCommonMarkerWrapperView mCommonPoiSelectMarkerWrapperView = null;
    private boolean doingLoadingAnim = false; // 是否正在 在执行 loading 的动效

    /**
     * Private, so addMarker is the only way to get an instance, and any returned instance already
     * has its view.
     */
    private HpNewCommonPoiMarker() {
    }

    public NewCommonMarkerWrapperView getMarker() {
        return mCommonPoiSelectMarkerWrapperView;
    }

    /**
     * Passed unchanged to the wrapper view's initView, which decides how each type is laid out.
     */
    public enum MarkerType {
        TYPE_NORMAL,
        TYPE_VERSION_60
    }

    public void startJumpAnimation(NewCommonMarkerView.AnimationFinishListener listener) {
        if (mCommonPoiSelectMarkerWrapperView != null) {
            mCommonPoiSelectMarkerWrapperView.startJump(listener);
        }
    }

    public void startLoadingAnimation() {
        if (mCommonPoiSelectMarkerWrapperView != null) {
            mCommonPoiSelectMarkerWrapperView.startLoading();
        }
    }

    public void setNormal() {
        if (mCommonPoiSelectMarkerWrapperView != null) {
            mCommonPoiSelectMarkerWrapperView.setNormal();
        }
    }

    /**
     * Returns null without touching the map when the config or its context is missing. Otherwise
     * it creates the wrapper view with the config's confirm mode and context and calls initView
     * with the requested type. It then installs the view as the map's centred top view before
     * starting animateBar, so the bar animation runs on a view already attached to the map.
     */
    public static HpNewCommonPoiMarker addMarker(CommonSelectorParamConfig config, LatLng latLng, MarkerType markerType) {

        if (config == null || config.getContext() == null) {
            return null;
        }

        HpNewCommonPoiMarker hpCommonPoiMarker = new HpNewCommonPoiMarker();
        hpCommonPoiMarker.mConfig = config;


        hpCommonPoiMarker.mCommonPoiSelectMarkerWrapperView = new NewCommonMarkerWrapperView(config.getPoiConfirmMode(), config.getContext());
        hpCommonPoiMarker.mCommonPoiSelectMarkerWrapperView.initView(markerType);

        config.getMap().setTopViewToCenter(hpCommonPoiMarker.mCommonPoiSelectMarkerWrapperView, 0.5f, 1f);
        hpCommonPoiMarker.mCommonPoiSelectMarkerWrapperView.animateBar();

        return hpCommonPoiMarker;
    }

    /**
     * Removes whatever top view the config's map holds, whichever marker put it there. A null
     * config is ignored.
     */
    public static void removeMarker(CommonSelectorParamConfig config) {
        if (config != null) {
            config.getMap().removeTopView();
        }
    }

    /**
     * Returns 0 when there is no view. It also returns 0 before the view has been laid out, since
     * View.getHeight is 0 until layout.
     */
    public int getMakerHeight() {
        return mCommonPoiSelectMarkerWrapperView != null ? mCommonPoiSelectMarkerWrapperView.getHeight() : 0;
    }
}
