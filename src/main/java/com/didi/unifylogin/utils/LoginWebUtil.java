package com.didi.unifylogin.utils;

import android.app.Activity;

import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.pojo.WebViewModel;

/**
 * Opens a web page through the app's WebViewListener.
 */
public class LoginWebUtil {

    /**
     * @param needToken whether the page wants the session token (kept here for the app's
     *                  listener; the listener decides)
     */
    public static void showWebView(Activity activity, String url, String title, String tag, boolean needToken) {
        LoginListeners.WebViewListener listener = ListenerManager.getWebViewListener();
        // Without a listener the page is not opened and the caller is not told. Only the log line
        // remains.
        if (listener == null) {
            LoginLog.write("LoginWebUtil", "no web view listener for " + url);
            return;
        }
        listener.callWebView(new WebViewModel().setActivity(activity).setUrl(url).setTitle(title));
    }
}
