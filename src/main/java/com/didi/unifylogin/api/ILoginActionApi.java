package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Starts the login flow and logs out.
 */
public interface ILoginActionApi {
    /**
     * Starts the login screens; the context may be an application context.
     */
    void go2Login(Context context);

    void loginOut(Context context);
}
