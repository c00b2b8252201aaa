/*
 * Carries the Activity, url and title of a page for WebViewListener.callWebView. Each setter
 * returns this, so a model is built as new WebViewModel().setActivity(a).setUrl(u).setTitle(t).
 * Unset fields stay null.
 */
package com.didi.unifylogin.listener.pojo;

import android.app.Activity;

/**
 * A web page the login module asks the app to open.
 */
public class WebViewModel {
    private Activity activity;
    private String url;
    private String title;

    public Activity getActivity() {
        return activity;
    }

    public WebViewModel setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WebViewModel setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public WebViewModel setTitle(String title) {
        this.title = title;
        return this;
    }
}
