// Stand-in for the multi-code scanning library (com.didi.multicode, an AAR): no camera decoding.
package com.didi.multicode.other;

import android.graphics.Bitmap;

public interface OnScanCallback {
    void onScanSuccess(String result, Bitmap bitmap);

    void onFail(String msg);

    void onStopScan();

    void onRestartScan();
}
