// Stand-in for the scanning library (com.didi.zxing barcode scanner, an AAR): no camera decoding.
package com.didi.zxing.barcodescanner;

import com.didi.dqr.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
