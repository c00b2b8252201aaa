package com.didi.unifylogin.api;

import com.didi.unifylogin.base.log.LogListener;
import com.didi.unifylogin.base.net.LoginNetModeListener;
import com.didi.unifylogin.listener.LoginListeners;

/**
 * What the app gives OneLoginFacade.init: its passport app id and its listeners.
 */
public class LoginInitParam {
    /**
     * The app id is fixed at construction. The listeners may be set afterwards or left null.
     */
    public final int appId;
    public LoginNetModeListener netModeListener;
    public LoginListeners.WebViewListener webViewListener;
    public LogListener logListener;

    public LoginInitParam(int appId) {
        this.appId = appId;
    }
}
