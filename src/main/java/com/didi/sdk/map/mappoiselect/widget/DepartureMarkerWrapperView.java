package com.didi.sdk.map.mappoiselect.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;

/**
 * The V5 departure pin as the map shows it at its centre: the pin view, and the pin type that the
 * recommend click listener reads before it plays the absorb jump.
 */
public class DepartureMarkerWrapperView extends LinearLayout {

    /**
     * This starts as TYPE_NORMAL, and initView replaces it.
     */
    public HpDepartureMarker.DepartureMarkerType mDepartureType = HpDepartureMarker.DepartureMarkerType.TYPE_NORMAL;

    private DepartureMarkerView mDepartureMarkerView;

    public DepartureMarkerWrapperView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Call this once: each call adds another pin view, and the getter returns only the latest one.
     */
    public void initView(HpDepartureMarker.DepartureMarkerType markerType) {
        this.mDepartureType = markerType;
        mDepartureMarkerView = new DepartureMarkerView(getContext(), null);
        addView(mDepartureMarkerView);
    }

    public DepartureMarkerView getDepartureMarkerView() {
        return mDepartureMarkerView;
    }

    /**
     * Before initView, this method and the other pin calls do nothing, because the pin view is
     * still null.
     */
    public void setNormal() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setNormal();
        }
    }

    public void startLoading() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.startLoading();
        }
    }

    public void startJump(DepartureMarkerView.AnimationFinishListener listener) {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.startJump(listener);
        }
    }
}
