package com.didi.dimina.container.mina;

import com.didi.dimina.container.DMMina;

public class DMMinaHelper {
    /**
     * The app id of the mini program the mina runs.
     */
    public static String getJsAppId(DMMina mina) {
        // Returns an empty string, never null, when the mina, its config or its launch config is
        // missing, or the id is null.
        if (mina == null || mina.getConfig() == null || mina.getConfig().getLaunchConfig() == null) {
            return "";
        }
        String appId = mina.getConfig().getLaunchConfig().getAppId();
        return appId == null ? "" : appId;
    }
}
