/*
 * Holds a fixed LTE tracking area code and cell identity as an Android CellLocation; both are set
 * once in the constructor and cannot change.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.os.Bundle;
import android.telephony.CellLocation;

/**
 * Cell location of an LTE cell: tracking area code and cell identity.
 */
public class LteCellLocation extends CellLocation {
    private final int lac;
    private final int cid;

    public LteCellLocation(int lac, int cid) {
        this.lac = lac;
        this.cid = cid;
    }

    public int getLac() {
        return lac;
    }

    public int getCid() {
        return cid;
    }

    /**
     * The Bundle must be non-null; the values go in under the keys "lac" and "cid".
     */
    public void fillInNotifierBundle(Bundle bundle) {
        bundle.putInt("lac", lac);
        bundle.putInt("cid", cid);
    }

    /**
     * Empty only when both are non-positive: lac 0 with cid 5 counts as not empty.
     */
    public boolean isEmpty() {
        return lac <= 0 && cid <= 0;
    }

    /**
     * Does nothing, since both fields are final.
     */
    public void setStateInvalid() {
    }
}
