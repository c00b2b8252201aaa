package com.didi.dimina.starbox;

import android.app.Application;

/**
 * The container's debug tool box; it keeps the app it was started with.
 */
public class StarBox {
    private static Application sApp;

    public static void init(Application application) {
        sApp = application;
    }

    public static Application getApp() {
        // Null until init has been called.
        return sApp;
    }
}
