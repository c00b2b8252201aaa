/*
 * Lets the app add and remove listeners for login and logout events; each add has a matching
 * remove that takes the same listener.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * Registers the app's login and logout listeners.
 */
public interface ILoginFunctionApi {
    void addLoginListener(LoginListeners.LoginListener listener);

    void removeLoginListener(LoginListeners.LoginListener listener);

    void addLoginOutListener(LoginListeners.LoginOutListener listener);

    void removeLoginOutListener(LoginListeners.LoginOutListener listener);
}
