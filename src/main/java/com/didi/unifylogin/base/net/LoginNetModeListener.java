package com.didi.unifylogin.base.net;

/**
 * Lets the app pick the passport environment.
 */
public interface LoginNetModeListener {
    /**
     * May return null; LoginNet and the interceptor then use RELEASE.
     */
    LoginEnvironment getDevMode();
}
