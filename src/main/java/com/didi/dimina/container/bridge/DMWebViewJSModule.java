/*
 * Lets page JavaScript insert, update and remove native components on the page its web view engine
 * shows, by handing each call to ComponentManager along with that page. Only insert can report
 * failure, when ComponentManager returns no component; update and remove report success once their
 * call returns.
 */
package com.didi.dimina.container.bridge;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

/**
 * The bridge of page JS (exported to the web view engine as "DMWebViewBridgeModule"): it places,
 * updates and removes the native components of the page.
 */
public class DMWebViewJSModule {
    private final WebViewEngine mWebView;

    public DMWebViewJSModule(WebViewEngine webView) {
        this.mWebView = webView;
    }

    /**
     * {name, id, data: {properties...}}
     */
    @JsInterface("insertNativeComponent")
    public void insertNativeComponent(JSONObject params, CallbackFunction callback) {
        // Missing keys arrive as "" through optString and as null through optJSONObject, and are
        // passed on as they are.
        CustomComponent component = ComponentManager.insert(mWebView.getDmPage(), params.optString("name"),
                params.optString("id"), params.optJSONObject("data"));
        if (component == null) {
            // The message names the requested component, e.g. "component not found: map" for the
            // name "map".
            CallBackUtil.onFail("component not found: " + params.optString("name"), callback);
        } else {
            CallBackUtil.onSuccess(callback);
        }
    }

    @JsInterface("updateNativeComponent")
    public void updateNativeComponent(JSONObject params, CallbackFunction callback) {
        // An exception from ComponentManager is not caught here, so the callback is then never
        // called.
        ComponentManager.update(mWebView.getDmPage(), params.optString("id"), params.optJSONObject("data"));
        CallBackUtil.onSuccess(callback);
    }

    @JsInterface("removeNativeComponent")
    public void removeNativeComponent(JSONObject params, CallbackFunction callback) {
        ComponentManager.remove(mWebView.getDmPage(), params.optString("id"));
        CallBackUtil.onSuccess(callback);
    }
}
