package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * UI and gesture switches for the map; the logo and scale setters do not declare
 * MapNotExistApiException while the others do.
 */
public interface IUiSettingsDelegate {
    /**
     * 设置缩放按钮是否可用。。
     * @param enabled true表示缩放按钮可用，false表示缩放按钮不可用。
     */
    void setZoomControlsEnabled(boolean enabled) throws MapNotExistApiException;
    /**
     * 设置是否允许缩放手势。
     * @param enabled true表示允许缩放，false表示禁止缩放。
     */
    void setZoomEnabled(boolean enabled) throws MapNotExistApiException;
    /**
     * 是否允许拖动手势。
     * @param enabled true表示允许拖动，false表示禁止拖动。
     */
    void setScrollEnabled(boolean enabled) throws MapNotExistApiException;
    /**
     * 设置是否允许所有手势。(所有手势有scroll，rotate,zoom,tilt)
     * @param enabled true表示允许所有手势，false表示禁止所有手势。
     */
    void setAllGesturesEnabled(boolean enabled) throws MapNotExistApiException;
    /**
     * 设置是否允许旋转手势。
     * @param enabled true表示允许旋转，false表示禁止旋转。
     */
    void setRotateGesturesEnabled(boolean enabled) throws MapNotExistApiException;
    /**
     * 设置是否响应俯仰手势。
     * @param enabled true表示允许俯仰，false表示禁止俯仰。
     */
    void setTiltEnabled(boolean enabled) throws MapNotExistApiException;

    /**
     * 设置地图左上角‘我的位置’按钮是否可用。
     * @param enabled true表示可用，false表示不可用。
     */
    void setMyLocationButtonEnabled(boolean enabled) throws MapNotExistApiException;

    /**
     * 设置地图对触摸手势 的响应。
     * @param enabled true表示允许触摸，false表示禁止触摸。
     */
    void setTouchEnabled(boolean enabled) throws MapNotExistApiException;

    /**
     * 设置地图logo左边距
     * @param left logo左边距
     */
    void setLogoLeft(int left);

    /**
     * 设置地图logo底边距
     * @param bottom logo底边距
     */
    void setLogoBottom(int bottom);

    /**
     * 设置地图左上角'比例尺'左边距
     * @param left
     */
    void setScaleViewLeft(int left);

    /**
     * 设置地图左上角'比例尺'底边距
     * @param bottom
     */
    void setScaleViewBottom(int bottom);

    /**
     * Mode is an int whose accepted values are defined by the implementation; this interface sets
     * no range.
     */
    void setScaleAndLogoMode(int mode);
}
