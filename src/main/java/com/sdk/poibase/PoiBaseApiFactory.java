package com.sdk.poibase;

import android.content.Context;

/**
 * The way into the place API.
 */
public class PoiBaseApiFactory {
    /** Base URL of the place server; the paths of RpcPoiService are appended to it. */
    private static volatile String sBaseUrl = "https://poi.map.provider.example";

    /**
     * Points the place API at another server. Takes effect for the API created after the call
     * (the API is created once per process).
     */
    public static void setBaseUrl(String baseUrl) {
        // Volatile, so a thread that creates the API later sees the new URL.
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static IPoiBaseApi createDidiApi(Context context) {
        // Request logs are off unless the two-argument form asks for them.
        return createDidiApi(context, false);
    }

    /**
     * @param isOpenLog whether the caller wants request logs; the API is shared, so only the
     *                  first call's context is kept
     */
    public static IPoiBaseApi createDidiApi(Context context, boolean isOpenLog) {
        // Every call goes to the shared instance getter; the API itself is not created anew per
        // call.
        return PoiBaseApiImpl.getPoiBaseApiImplInstance(context, isOpenLog);
    }
}
