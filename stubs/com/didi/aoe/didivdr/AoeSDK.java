// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// The dead-reckoning model package: it keeps the version it is given and has no model file to
// hand out, so a load always reports "not ready".
package com.didi.aoe.didivdr;

import android.content.Context;

import com.didi.aoe.core.AoeClient;

public final class AoeSDK {

    public enum Version {
        NINTH_MODEL,
        TENTH_MODEL
    }

    private static final AoeSDK INSTANCE = new AoeSDK();

    private Version version;

    private AoeSDK() {
    }

    public static AoeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Version version) {
        this.version = version;
    }

    public void loadModelAsync(AoeClient.ReadyListener listener) {
        if (listener != null) {
            listener.notify(false);
        }
    }

    /** No model is shipped: null. */
    public String getModelFilePath() {
        return null;
    }
}
