/*
 * Keeps the network-parameter, network-mode and log listeners in static fields, so any login code
 * can fetch them without going through the facade. Each setter replaces the stored listener, and
 * each getter answers null until its setter runs. LoginFacadeApi.init sets the mode and log
 * listeners but not the parameter listener.
 */
package com.didi.unifylogin.base.api;

import com.didi.unifylogin.base.log.LogListener;
import com.didi.unifylogin.base.net.LoginNetModeListener;
import com.didi.unifylogin.base.net.LoginNetParamListener;

/**
 * Holds the listeners the app hands to the login module at init.
 */
public class BaseListenerContainer {
    private static LoginNetParamListener netParamListener;
    private static LoginNetModeListener netModeListener;
    private static LogListener logListener;

    public static LoginNetParamListener getNetParamListener() {
        return netParamListener;
    }

    public static void setNetParamListener(LoginNetParamListener listener) {
        netParamListener = listener;
    }

    public static LoginNetModeListener getNetModeListener() {
        return netModeListener;
    }

    public static void setNetModeListener(LoginNetModeListener listener) {
        netModeListener = listener;
    }

    public static LogListener getLogListener() {
        return logListener;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }
}
