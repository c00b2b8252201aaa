/*
 * Forwards common UI-setting calls to the UiSettings fetched once from the SDK map: control
 * buttons, gesture switches, and scale and logo placement. When the map passed in is null, the
 * settings stay null and every forwarding method returns with no effect. setTouchEnabled and
 * setZoomEnabled have empty bodies and change nothing.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.UiSettings;

public class UiSettingsDelegate implements IUiSettingsDelegate {
    private DidiMap mMap;
    /**
     * Fetched once in the constructor, and every later call reuses it.
     */
    private UiSettings mUiSettings;

    public UiSettingsDelegate(DidiMap mTencentMap) {
        this.mMap = mTencentMap;
        if (mMap != null) {
            mUiSettings = mMap.getUiSettings();
        }
    }

    @Override
    public void setMyLocationButtonEnabled(boolean isEnable) throws MapNotExistApiException {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setMyLocationButtonEnabled(isEnable);
    }

    @Override
    public void setZoomControlsEnabled(boolean isEnable) throws MapNotExistApiException {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setZoomControlsEnabled(isEnable);
    }

    @Override
    public void setTouchEnabled(boolean isEnable) throws MapNotExistApiException {

    }

    @Override
    public void setZoomEnabled(boolean isEnable) throws MapNotExistApiException {
    }

    @Override
    public void setScrollEnabled(boolean isEnable) throws MapNotExistApiException {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setScrollGesturesEnabled(isEnable);
    }

    @Override
    public void setTiltEnabled(boolean isEnable) throws MapNotExistApiException {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setTiltGesturesEnabled(isEnable);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) throws MapNotExistApiException {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setAllGesturesEnabled(enabled);
    }

    @Override
    public void setScaleAndLogoMode(int showMode) {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setScaleAndLogoMode(showMode);
    }

    @Override
    public void setScaleViewLeft(int left) {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setScaleViewLeft(left);
    }

    @Override
    public void setScaleViewBottom(int bottom) {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setScaleViewBottom(bottom);
    }

    @Override
    public void setLogoLeft(int left) {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setLogoLeft(left);
    }

    @Override
    public void setLogoBottom(int bottom) {
        if (mUiSettings == null) {
            return;
        }
        mUiSettings.setLogoBottom(bottom);
    }
}
