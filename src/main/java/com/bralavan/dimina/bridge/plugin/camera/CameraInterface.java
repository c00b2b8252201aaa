/*
 * The calls CameraComponent makes on both normal and scan views; MODE names the two kinds that
 * checkCameraMode tests.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.view.View;

public interface CameraInterface {
    enum MODE {
        NORMAL,
        SCANCODE,
    }

    View getView();
    void stop();
    void setFacing(int mode);
    void startPreView();
    void setFlash(int flash);
    void setComponentId(String id);
}
