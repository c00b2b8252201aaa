/*
 * Base for native components placed over a page's web view. ComponentManager attaches each one to
 * a page, then calls onMounted for its view, onPropertiesUpdate for later properties and
 * onDestroyed on removal. emitEvent2WebView sends events back to the page's web view, tagged with
 * the component id and the page's web view and stack ids.
 */
package com.didi.dimina.container.ui.custom;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

import java.util.Map;

/**
 * A native component that a page places over its web view (map, camera, video...).
 */
public abstract class CustomComponent {
    protected DMPage mDMPage;
    protected WebViewEngine mWebView;
    protected String mCompId;
    protected String mName;
    private View mView;

    void attach(DMPage page, String name, String compId) {
        mDMPage = page;
        // The web view is read once, at attach time; all later events go to this instance.
        mWebView = page.getWebViewContainer().getWebView();
        mName = name;
        mCompId = compId;
    }

    public String getCompId() {
        return mCompId;
    }

    public String getName() {
        return mName;
    }

    public View getView() {
        return mView;
    }

    void setView(View view) {
        mView = view;
    }

    /**
     * Sends a component event to its page: data {id, ...values}.
     */
    protected void emitEvent2WebView(String event, Map<String, Object> values) {
        // Before attach there is no page or web view, so events are dropped.
        if (mDMPage == null || mWebView == null) {
            return;
        }
        JSONObject data = new JSONObject();
        JSONUtil.put(data, "id", mCompId);
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Values are put after the id, so a key "id" in values replaces the component id.
                JSONUtil.put(data, entry.getKey(), entry.getValue());
            }
        }
        JSONObject message = new MessageWrapperBuilder()
                .data(data)
                .webViewId(mDMPage.getWebViewId())
                .stackId(mDMPage.getNavigator().getIndex())
                .build();
        mDMPage.getDMMina().getMessageTransfer().sendMessageToWebView(mWebView, event, message);
    }

    /**
     * Returns the view to lay over the page, or null for none; ComponentManager.insert passes an
     * empty object instead of null data.
     */
    public abstract View onMounted(Context context, JSONObject data);

    public abstract void onPropertiesUpdate(JSONObject data);

    public abstract void onDestroyed();

    /**
     * An offset added to the component's place in the page; null for none.
     */
    protected Point getComponentViewExtraMargin() {
        return null;
    }
}
