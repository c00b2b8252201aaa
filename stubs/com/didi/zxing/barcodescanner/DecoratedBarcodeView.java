// Stand-in for the scanning library (com.didi.zxing barcode scanner, an AAR): no camera decoding.
// The scanning view with its decorations; it keeps the torch state.
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
    private final BarcodeView mBarcodeView;
    private boolean mTorchOn;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarcodeView = new BarcodeView(context);
        addView(mBarcodeView);
    }

    public BarcodeView getBarcodeView() {
        return mBarcodeView;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        mBarcodeView.decodeContinuous(callback);
    }

    public void resume() {
        mBarcodeView.resume();
    }

    public void pause() {
        mBarcodeView.pause();
    }

    public void setTorchOn() {
        mTorchOn = true;
    }

    public void setTorchOff() {
        mTorchOn = false;
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }
}
