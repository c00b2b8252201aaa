/*
 * Builds address API objects: each factory method rejects a null context with a RuntimeException,
 * initializes SystemUtil with that context, then returns a new DidiAddressApiImpl, optionally
 * carrying a theme that its launched pages receive.
 */
package com.sdk.address;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.sdk.address.address.DidiAddressTheme;

public class DidiAddressApiFactory {
    /**
     * get IDidiAddressApi instance
     *
     * @return  instance of IDidiAddressApi
     */
    public static IDidiAddressApi createDidiAddress(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // SystemUtil is initialized on every call, before the API object exists, so it is ready by
        // the time any page is launched.
        init(context);
        return new DidiAddressApiImpl();
    }

    public static IDidiAddressApi createDidiAddress(Context context, DidiAddressTheme theme) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        init(context);
        return new DidiAddressApiImpl(theme);
    }

    private static void init(Context context) {
        SystemUtil.init(context);
    }
}
