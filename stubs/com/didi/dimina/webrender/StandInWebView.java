// Stand-in for the mini-program web renderer (the page web view of the container's WebViewEngine).
// It renders nothing: it keeps the url it was given, the scroll callbacks, and every event native
// sends to the page, for callers to read back; scrollTo() reports to the scroll callbacks, and
// invokeFromPage() hands a page JS call to the engine's exported bridge modules.
package com.didi.dimina.webrender;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.dimina.webview.FusionEngine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StandInWebView extends FrameLayout implements WebViewEngine {

    public static class Event {
        public final String name;
        public final JSONObject message;

        Event(String name, JSONObject message) {
            this.name = name;
            this.message = message;
        }
    }

    private final DMPage mPage;
    private final List<OnScrollChangedCallback> mScrollCallbacks = new ArrayList<>();
    private final List<Event> mEvents = new ArrayList<>();
    private String mUrl;

    public StandInWebView(Context context, DMPage page) {
        super(context);
        mPage = page;
    }

    @Override
    public DMPage getDmPage() {
        return mPage;
    }

    @Override
    public DMMina getDmMina() {
        return mPage == null ? null : mPage.getDMMina();
    }

    @Override
    public Activity getActivity() {
        return getDmMina() == null ? null : getDmMina().getActivity();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void loadUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * A call of the page JS to a bridge module the web view engine exports.
     */
    public Object invokeFromPage(String module, String method, JSONObject params, CallbackFunction callback) {
        return FusionEngine.invoke(this, module, method, params, callback);
    }

    @Override
    public synchronized void dispatchEvent(String event, JSONObject message) {
        mEvents.add(new Event(event, message));
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }

    @Override
    public void addScrollChangedCallback(OnScrollChangedCallback callback) {
        if (!mScrollCallbacks.contains(callback)) {
            mScrollCallbacks.add(callback);
        }
    }

    @Override
    public void removeScrollChangedCallback(OnScrollChangedCallback callback) {
        mScrollCallbacks.remove(callback);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        for (OnScrollChangedCallback callback : new ArrayList<>(mScrollCallbacks)) {
            callback.onScroll(x, y);
        }
    }
}
