/*
 * Implements a UI-settings delegate that accepts every gesture, control, logo and scale-view
 * setting and discards it. The constructor ignores mapType.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class UiSettingsDelegate implements IUiSettingsDelegate {

    public UiSettingsDelegate(String mapType) {
    }

    /**
     * The gesture and control toggles declare MapNotExistApiException but never throw it, so
     * enabling or disabling them has no visible effect and raises no error.
     */
    @Override
    public void setZoomControlsEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setZoomEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setTiltEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setTouchEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setScrollEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) throws MapNotExistApiException {

    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) throws MapNotExistApiException {

    }

    /**
     * Unlike the toggles above, the logo and scale-view placement methods declare no checked
     * exception. They ignore their margin and padding values, whatever the sign or size.
     */
    @Override
    public void setLogoLeft(int margins) {

    }

    @Override
    public void setLogoBottom(int margins) {

    }

    @Override
    public void setScaleAndLogoMode(int padding_left) {

    }

    @Override
    public void setScaleViewLeft(int margins) {

    }

    @Override
    public void setScaleViewBottom(int margins) {

    }
}
