// Stand-in for the scanning library (com.didi.zxing barcode scanner, an AAR): no camera decoding.
// The text of one decoded code.
package com.didi.zxing.barcodescanner;

public class BarcodeResult {
    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
