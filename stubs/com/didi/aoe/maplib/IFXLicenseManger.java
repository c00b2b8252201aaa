// Stand-in for the licence service of the inference engine's map library (an outside licence
// server, not served by any registry): it keeps the switch it is given and refuses every licence.
package com.didi.aoe.maplib;

import android.content.Context;

public final class IFXLicenseManger {

    private static IFXLicenseManger sInstance;

    private boolean onlineLicenseSwitch;

    private IFXLicenseManger() {
    }

    public static synchronized IFXLicenseManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IFXLicenseManger();
        }
        return sInstance;
    }

    public void setOnlineLicenseSwitch(boolean on) {
        onlineLicenseSwitch = on;
    }

    /** Always false: no licence is granted. */
    public boolean licenseInitAndVerify(String modelFile) {
        return false;
    }
}
