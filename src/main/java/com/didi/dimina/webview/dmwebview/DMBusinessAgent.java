package com.didi.dimina.webview.dmwebview;

import android.app.Application;

/**
 * What the web view engine asks of the host app.
 */
public class DMBusinessAgent {
    private final Application mApp;

    public DMBusinessAgent(Application app) {
        // Kept as given, including null.
        this.mApp = app;
    }

    public Application getApplication() {
        return mApp;
    }
}
