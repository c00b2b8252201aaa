/*
 * Passes every listener add and remove straight to the static ListenerManager. Registrations
 * therefore live in that shared registry, not in this instance, and registering through any
 * LoginFunctionApi instance affects all of them.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;

public class LoginFunctionApi implements ILoginFunctionApi {
    @Override
    public void addLoginListener(LoginListeners.LoginListener listener) {
        ListenerManager.addLoginListener(listener);
    }

    @Override
    public void removeLoginListener(LoginListeners.LoginListener listener) {
        ListenerManager.removeLoginListener(listener);
    }

    @Override
    public void addLoginOutListener(LoginListeners.LoginOutListener listener) {
        ListenerManager.addLoginOutListener(listener);
    }

    @Override
    public void removeLoginOutListener(LoginListeners.LoginOutListener listener) {
        ListenerManager.removeLoginOutListener(listener);
    }
}
