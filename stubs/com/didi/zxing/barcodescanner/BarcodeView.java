// Stand-in for the scanning library (com.didi.zxing barcode scanner, an AAR): no camera decoding.
// The preview that decodes: it keeps the formats and the callback; decoded(text) delivers a code
// as the decoder would.
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class BarcodeView extends CameraPreview {
    private String mDecodeFormats;
    private BarcodeCallback mCallback;
    private boolean mContinuous;

    public BarcodeView(Context context) {
        super(context);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecodeFormats(String formats) {
        mDecodeFormats = formats;
    }

    public String getDecodeFormats() {
        return mDecodeFormats;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        mCallback = callback;
        mContinuous = true;
    }

    public void decodeSingle(BarcodeCallback callback) {
        mCallback = callback;
        mContinuous = false;
    }

    public void stopDecoding() {
        mCallback = null;
    }

    public void decoded(String text) {
        BarcodeCallback callback = mCallback;
        if (callback != null && isPreviewActive()) {
            if (!mContinuous) {
                mCallback = null;
            }
            callback.barcodeResult(new BarcodeResult(text));
        }
    }
}
