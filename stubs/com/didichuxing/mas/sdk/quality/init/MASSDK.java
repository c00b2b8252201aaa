// Stand-in for the MAS quality/crash SDK (com.didichuxing.mas, not served): reports nothing; keeps
// the Omega version it was given and the application it was launched with.
package com.didichuxing.mas.sdk.quality.init;

import android.content.Context;

/** Quality SDK facade. */
public class MASSDK {
    private static volatile String sOmegaSDKVersion;
    private static volatile Context sLaunchedWith;

    public static void setOmegaSDKVersion(String version) {
        sOmegaSDKVersion = version;
    }

    public static String getOmegaSDKVersion() {
        return sOmegaSDKVersion;
    }

    public static void launch(Context context) {
        sLaunchedWith = context;
    }

    /** The context of the last launch, or null before any. */
    public static Context getLaunchedWith() {
        return sLaunchedWith;
    }
}
