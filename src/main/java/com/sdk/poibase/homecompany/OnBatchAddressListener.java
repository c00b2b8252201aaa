/*
 * Receives a batch address request's result, or the IOException that failed it.
 */
package com.sdk.poibase.homecompany;

import java.io.IOException;

public interface OnBatchAddressListener {
    void onBatchAddressSuccess(BatchAddressResult result);

    void onBatchAddressFail(IOException e);
}
