package com.didi.dimina.container.webengine;

import android.app.Activity;
import android.view.View;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;

import org.json.JSONObject;

/**
 * The web renderer of one page: it shows the page and takes the events native sends to it.
 */
public interface WebViewEngine {
    DMPage getDmPage();

    DMMina getDmMina();

    Activity getActivity();

    View getView();

    void loadUrl(String url);

    /**
     * An event from native for the page JS.
     */
    void dispatchEvent(String event, JSONObject message);

    void addScrollChangedCallback(OnScrollChangedCallback callback);

    void removeScrollChangedCallback(OnScrollChangedCallback callback);

    /**
     * Callbacks are taken off with removeScrollChangedCallback, so keep the instance that was
     * added.
     */
    interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
