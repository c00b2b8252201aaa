package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Entry of the login module: init, and the store, action, function and config parts.
 */
public interface ILoginFacade {
    /**
     * Opens the store for the app id in param and keeps the app's listeners.
     */
    void init(Context context, LoginInitParam param);

    ILoginStoreApi getStore();

    ILoginActionApi getAction();

    ILoginFunctionApi getFunction();

    ILoginConfigApi getConfigApi();
}
