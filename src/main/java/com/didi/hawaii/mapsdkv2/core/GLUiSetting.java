/*
 * Holds the map's UI switches: the four gesture flags start on and the three on-screen control
 * flags start off. Setters only store a value and getters only return it, except the master
 * gesture setter, which overwrites all four gesture flags. Callers wanting one gesture to differ
 * should call the master setter first and the single setter after it.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.view.ViewDebug;

public class GLUiSetting {

    /**
     * ExportedProperty makes this flag visible in Android view-debugging tools under the "hawaii"
     * category.
     */
    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isRotateGesturesEnabled = true;

    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isScrollGesturesEnabled = true;

    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isTiltGesturesEnabled = true;

    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isZoomGesturesEnabled = true;

    // 放大缩小按钮
    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isZoomControlsEnabled = false;
    // 回到定位点
    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isMyLocationButtonEnabled = false;

    // 指南针
    @ViewDebug.ExportedProperty(category = "hawaii")
    private boolean isCompassEnabled = false;

    /**
     * Not exported, and it only records the last value given to the master setter, so it can
     * disagree with the sub flags. For example, setAllGesturesEnabled(false) then
     * setZoomGesturesEnabled(true) leaves this false while zoom is true.
     */
    private boolean isAllGestureEnabled = true;

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        isZoomControlsEnabled = zoomControlsEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        isCompassEnabled = compassEnabled;
    }

    public void setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
        isMyLocationButtonEnabled = myLocationButtonEnabled;
    }

    // 手势总开关，会同时改写各子手势开关。
    public void setAllGesturesEnabled(boolean b) {
        // The master flag is stored before the sub flags, but no sub setter reads it, so the order
        // has no effect.
        isAllGestureEnabled = b;
        setRotateGesturesEnabled(b);
        setZoomGesturesEnabled(b);
        setTiltGesturesEnabled(b);
        setScrollGesturesEnabled(b);
    }

    public void setRotateGesturesEnabled(boolean b) {
        isRotateGesturesEnabled = b;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        isScrollGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        isTiltGesturesEnabled = enabled;

    }

    public void setZoomGesturesEnabled(boolean enabled) {
        isZoomGesturesEnabled = enabled;
    }

    // 总开关
    public boolean isAllGestureEnabled() {
        return isAllGestureEnabled;
    }

    // sub 开关
    public boolean isRotateGesturesEnabled() {
        return isRotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return isScrollGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return isTiltGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return isZoomGesturesEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return isZoomControlsEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return isMyLocationButtonEnabled;
    }

    public boolean isCompassEnabled() {
        return isCompassEnabled;
    }

    // 移动时增大旋转和缩放的阈值，默认是开。
    boolean increaseRotatingAndScaleWhenMove() {
        // These three threshold switches have no backing field and no setter, so they always
        // report true.
        return true;
    }

    // 旋转时增大地图缩放阈值，默认是开。
    boolean increaseScaleThresholdWhenRotating() {
        return true;
    }

    // 缩放时增大地图旋转阈值，默认是开。
    boolean increaseRotateThresholdWhenScaling() {
        return true;
    }
}
