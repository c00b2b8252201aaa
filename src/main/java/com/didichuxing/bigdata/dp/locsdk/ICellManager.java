/*
 * Declares the contract for a cell-information component: lifecycle calls, update checks, SIM
 * state, and access to detected Cgi entries.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.List;

public interface ICellManager {
    void init(Context context);
    boolean cgiNeedUpdate(boolean updateTtl);
    void refineCellT();
    void destroy();
    void reset();
    int getSimState();
    void refresh();
    List<Cgi> getDetectedCgiList();
    void requestCgiLocationUpdate();

    String getDeviceId();
}
