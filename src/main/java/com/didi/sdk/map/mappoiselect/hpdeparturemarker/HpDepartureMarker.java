package com.didi.sdk.map.mappoiselect.hpdeparturemarker;

import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerWrapperView;

/**
 * The V5 departure pin, fixed at the map centre as the map's top view; create it through
 * addMarker, which returns null when the page gives no context or map.
 */
public class HpDepartureMarker {
    /**
     * Null until addMarker fills it. Every method checks it, so calls made while it is null do
     * nothing.
     */
    private DepartureMarkerWrapperView mDepartureMarkerWrapperView = null;

    /**
     * Private so that instances come only from addMarker, which sets the view before returning.
     */
    private HpDepartureMarker() {
    }

    public enum DepartureMarkerType {
        TYPE_NORMAL
    }

    public DepartureMarkerWrapperView getMarker() {
        return mDepartureMarkerWrapperView;
    }

    public void startJumpAnimation(DepartureMarkerView.AnimationFinishListener listener) {
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.startJump(listener);
        }
    }

    public void startLoadingAnimation() {
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.startLoading();
        }
    }

    public void setNormal() {
        if (mDepartureMarkerWrapperView != null) {
            mDepartureMarkerWrapperView.setNormal();
        }
    }

    public static HpDepartureMarker addMarker(IDepartureParamModel param, DepartureMarkerType markerType) {
        // A null result means no pin was placed, so callers must check it.
        if (param == null || param.getContext() == null || param.getMap() == null) {
            return null;
        }
        HpDepartureMarker marker = new HpDepartureMarker();
        marker.mDepartureMarkerWrapperView = new DepartureMarkerWrapperView(param.getContext());
        marker.mDepartureMarkerWrapperView.initView(markerType);
        // The pin's bottom centre stands on the map centre, so its tip marks the departure.
        param.getMap().setTopViewToCenter(marker.mDepartureMarkerWrapperView, 0.5f, 1f);
        return marker;
    }

    public static void removeMarker(IDepartureParamModel param) {
        if (param != null && param.getMap() != null) {
            // removeTopView is given no view, so no marker instance is needed here. A null param
            // or map does nothing.
            param.getMap().removeTopView();
        }
    }
}
