// Stand-in for com.google.android.cameraview's Camera1 (part of an AAR Maven cannot use): drives
// android.hardware.Camera (kept in the field mCamera) for a CameraView.
package com.google.android.cameraview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Camera1, nothing here sets the preview size, picture size, autofocus or
 * display orientation after the camera opens, so the preview keeps the camera's defaults.
 */
class Camera1 {
    private final CameraView mView;
    private final TextureView mPreview;
    Camera mCamera;
    private int mFacing = CameraView.FACING_BACK;
    private int mFlash = CameraView.FLASH_OFF;
    private boolean mShowingPreview;

    Camera1(CameraView view, TextureView preview) {
        mView = view;
        mPreview = preview;
        preview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    boolean start() {
        if (mCamera != null) {
            return true;
        }
        int id = chooseCamera();
        if (id < 0) {
            return false;
        }
        mCamera = Camera.open(id);
        applyFlash();
        startPreview();
        return true;
    }

    void stop() {
        if (mCamera == null) {
            return;
        }
        if (mShowingPreview) {
            mCamera.stopPreview();
            mShowingPreview = false;
        }
        mCamera.release();
        mCamera = null;
    }

    void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (mCamera != null) {
            stop();
            start();
        }
    }

    void setFlash(int flash) {
        mFlash = flash;
        applyFlash();
    }

    void takePicture() {
        if (mCamera == null) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        // The library's Camera1 waits for autofocus before capturing and ignores a second capture
        // while one is in progress; here neither happens.
        mCamera.takePicture(null, null, (data, camera) -> {
            for (CameraView.Callback c : new ArrayList<>(mView.mCallbacks)) {
                c.onPictureTaken(mView, data);
            }
            if (mCamera != null) {
                mCamera.startPreview();
            }
        });
    }

    private int chooseCamera() {
        int wanted = mFacing == CameraView.FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    private void startPreview() {
        if (mCamera == null || mShowingPreview || !mPreview.isAvailable()) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
        } catch (IOException e) {
            return;
        }
        mCamera.startPreview();
        mShowingPreview = true;
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        String mode;
        switch (mFlash) {
            case CameraView.FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case CameraView.FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case CameraView.FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }
}
