/*
 * Static front for the app. Every call goes to one LoginFacadeApi created when the class loads, so
 * all callers share the same store, action, function and config objects. init passes its param
 * straight through, and that param is dereferenced there.
 */
package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Static entry of the login module used by the app.
 */
public class OneLoginFacade {
    private static final ILoginFacade facade = new LoginFacadeApi();

    public static void init(Context context, LoginInitParam param) {
        facade.init(context, param);
    }

    public static ILoginStoreApi getStore() {
        return facade.getStore();
    }

    public static ILoginActionApi getAction() {
        return facade.getAction();
    }

    public static ILoginFunctionApi getFunction() {
        return facade.getFunction();
    }

    public static ILoginConfigApi getConfigApi() {
        return facade.getConfigApi();
    }
}
