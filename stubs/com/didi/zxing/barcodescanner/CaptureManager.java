// Stand-in for the scanning library (com.didi.zxing barcode scanner, an AAR): no camera decoding.
// Runs a DecoratedBarcodeView for an activity: resume/pause/destroy of its preview.
package com.didi.zxing.barcodescanner;

import android.app.Activity;

public class CaptureManager {
    private final Activity mActivity;
    private final DecoratedBarcodeView mBarcodeView;
    private boolean mDestroyed;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        mActivity = activity;
        mBarcodeView = barcodeView;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        mBarcodeView.decodeContinuous(callback);
    }

    public void addStateListener(CameraPreview.StateListener listener) {
        mBarcodeView.getBarcodeView().addStateListener(listener);
    }

    public void onResume() {
        if (!mDestroyed) {
            mBarcodeView.resume();
        }
    }

    public void onPause() {
        mBarcodeView.pause();
    }

    public void onDestroy() {
        mDestroyed = true;
        mBarcodeView.pause();
    }
}
