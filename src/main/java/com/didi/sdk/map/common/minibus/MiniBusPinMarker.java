/*
 * Creates a mini-bus destination pin view, places it as the map's top view at the screen center
 * raised by half the station-dot size, and starts its bar animation. Instances come only from
 * addMarker and pass loading and normal states on to that view.
 */
package com.didi.sdk.map.common.minibus;

import android.view.View;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;

public class MiniBusPinMarker {
    private MiniBusPinMarkerWrapperView destinationMarkerWrapperView = null;
    private boolean doingLoadingAnim = false;

    private MiniBusPinMarker() {
    }

    public MiniBusPinMarkerWrapperView getMarker() {
        return destinationMarkerWrapperView;
    }

    public void startLoadingAnimation() {
        if (null != destinationMarkerWrapperView) {
            destinationMarkerWrapperView.startLoading();
        }

    }

    public void setNormal() {
        if (null != destinationMarkerWrapperView) {

            destinationMarkerWrapperView.setNormal();
        }

    }

    //添加目的地图标
    public static MiniBusPinMarker addMarker(CommonSelectorParamConfig param) {
        // Returns null without touching the map when there is no param or context; param.getMap()
        // must then be non-null.
        if (null == param || param.getContext() == null) {
            return null;
        }
        MiniBusPinMarker pinMarker = new MiniBusPinMarker();
        pinMarker.destinationMarkerWrapperView = new MiniBusPinMarkerWrapperView(param.getContext());
        pinMarker.destinationMarkerWrapperView.initView();

        // Half the dot dimension, for example a 20 px dot gives an offset of 10 px.
        int height = param.getContext().getResources().getDimensionPixelOffset(R.dimen.commonpoiselect_minibus_station_dot_size) / 2;
        param.getMap().setTopViewToCenter(pinMarker.destinationMarkerWrapperView, 0.5f, 1, height);
        pinMarker.destinationMarkerWrapperView.animateBar();
        return pinMarker;

    }

    /**
     * Removes whatever top view the map holds, independent of any marker instance.
     */
    public static void removeMarker(CommonSelectorParamConfig param) {

        if (null != param) {
            param.getMap().removeTopView();
        }
    }

    public int getMakerHeight() {
        View view = destinationMarkerWrapperView;
        // 0 when no view exists; an Android view also reports 0 before it has been laid out.
        return view != null ? view.getHeight() : 0;
    }
}
