package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.os.Bundle;
import android.telephony.CellLocation;

/**
 * Cell location of a 5G NR cell; it only tells the cell type.
 */
public class NRCellLocation extends CellLocation {
    public void fillInNotifierBundle(Bundle bundle) {
    }

    /**
     * Always false: an instance counts as non-empty although it holds no cell fields.
     */
    public boolean isEmpty() {
        return false;
    }

    public void setStateInvalid() {
    }
}
