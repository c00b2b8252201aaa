/*
 * Holds the app's callbacks in static fields. Login and logout listeners sit in copy-on-write
 * lists, so notifying them while one is added or removed cannot throw
 * ConcurrentModificationException. The web view and face listeners are single fields, each
 * replaced on set. The last four getters always return null.
 */
package com.didi.unifylogin.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's listeners for the login module.
 */
public class ListenerManager {
    private static final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginOutListener> loginOutListeners = new CopyOnWriteArrayList<>();
    private static LoginListeners.WebViewListener webViewListener;
    private static LoginListeners.FaceListener faceListener;

    public static List<LoginListeners.LoginListener> getLoginListeners() {
        // The live list is returned, not a copy; adding to it directly skips the null and
        // duplicate checks of addLoginListener.
        return loginListeners;
    }

    public static void addLoginListener(LoginListeners.LoginListener listener) {
        // A null listener is ignored, and a listener already present by equals is not added again,
        // so each one is called once per event.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public static void removeLoginListener(LoginListeners.LoginListener listener) {
        // Removing a listener that is not there changes nothing.
        loginListeners.remove(listener);
    }

    public static List<LoginListeners.LoginOutListener> getLoginOutListeners() {
        return loginOutListeners;
    }

    public static void addLoginOutListener(LoginListeners.LoginOutListener listener) {
        if (listener != null && !loginOutListeners.contains(listener)) {
            loginOutListeners.add(listener);
        }
    }

    public static void removeLoginOutListener(LoginListeners.LoginOutListener listener) {
        loginOutListeners.remove(listener);
    }

    public static LoginListeners.WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public static void setWebViewListener(LoginListeners.WebViewListener listener) {
        // A new listener replaces the old one; null clears it.
        webViewListener = listener;
    }

    public static LoginListeners.FaceListener getFaceListener() {
        return faceListener;
    }

    public static void setFaceListener(LoginListeners.FaceListener listener) {
        faceListener = listener;
    }

    /** No resource tracking is set by this app. */
    public static Object getResourceTrackListener() {
        return null;
    }

    /** No interceptor runs before registration in this app. */
    public static Object getBeforeRegisterInterceptor() {
        return null;
    }

    /** No WhatsApp code channel in this app. */
    public static Object getWhatsAppListener() {
        return null;
    }

    /** No globalization settings in this app. */
    public static Object getGlobalizationListener() {
        return null;
    }
}
