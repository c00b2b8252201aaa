// Stand-in for the multi-code scanning library (com.didi.multicode, an AAR): no camera decoding.
// The scan surface: it keeps its config, callback and running state; scanned(text) delivers a
// code as the decoder would.
package com.didi.multicode.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.multicode.camera.CameraManager;
import com.didi.multicode.model.MNScanConfig;
import com.didi.multicode.other.OnScanCallback;

public class ScanSurfaceView extends FrameLayout {
    private final CameraManager mCameraManager = new CameraManager();
    private MNScanConfig mScanConfig;
    private OnScanCallback mCallback;
    private boolean mScanning;

    public ScanSurfaceView(Context context) {
        super(context);
    }

    public ScanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
    }

    public void setOnScanCallback(OnScanCallback callback) {
        mCallback = callback;
    }

    public void setScanConfig(MNScanConfig config) {
        mScanConfig = config;
    }

    public MNScanConfig getScanConfig() {
        return mScanConfig;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public void onResume() {
        mScanning = true;
    }

    public void onPause() {
        mScanning = false;
    }

    public void stopScan() {
        mScanning = false;
        if (mCallback != null) {
            mCallback.onStopScan();
        }
    }

    public void restartScan() {
        mScanning = true;
        if (mCallback != null) {
            mCallback.onRestartScan();
        }
    }

    public void onDestroy() {
        mScanning = false;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void scanned(String text) {
        if (mCallback != null && mScanning) {
            mCallback.onScanSuccess(text, null);
        }
    }
}
