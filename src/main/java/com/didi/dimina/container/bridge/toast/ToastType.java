package com.didi.dimina.container.bridge.toast;

/**
 * The icon a toast shows.
 */
public enum ToastType {
    /**
     * NONE means the toast shows no icon.
     */
    NONE,
    SUCCESS,
    ERROR,
    LOADING
}
