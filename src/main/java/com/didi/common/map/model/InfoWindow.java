package com.didi.common.map.model;

import android.view.View;

/**
 * The info window a marker shows, as the view an adapter gave.
 */
public class InfoWindow {

    /**
     * Kept as given; null is not checked.
     */
    private View mView;

    public InfoWindow(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
