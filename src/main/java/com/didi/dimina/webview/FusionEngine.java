package com.didi.dimina.webview;

import android.app.Application;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.SubBridgeRegistry;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The web view engine of the pages: its config and the bridge modules it exports to page JS by
 * name. A page's call names the exported module and its @JsInterface method.
 */
public class FusionEngine {
    private static Application sApp;
    private static FusionInitConfig sConfig;
    private static final Map<String, Class<?>> sExports = new HashMap<>();

    /**
     * Not synchronized with export. It is expected to run once, before any page call.
     */
    public static void init(Application app, FusionInitConfig config) {
        sApp = app;
        sConfig = config;
    }

    public static Application getApplication() {
        return sApp;
    }

    public static FusionInitConfig getConfig() {
        return sConfig;
    }

    /**
     * A later export under the same name replaces the earlier class.
     */
    public static synchronized void export(String name, Class<?> moduleClass) {
        sExports.put(name, moduleClass);
    }

    public static synchronized Class<?> getExportModule(String name) {
        return sExports.get(name);
    }

    /**
     * Runs a page's call: a new object of the exported module for that web view, then its method.
     */
    public static Object invoke(WebViewEngine webView, String moduleName, String methodName,
                                JSONObject params, CallbackFunction callback) {
        Class<?> clazz = getExportModule(moduleName);
        // An unknown module name and an unknown method both end in the same failure callback.
        Method method = clazz == null ? null : SubBridgeRegistry.findMethod(clazz, methodName);
        if (method == null) {
            CallBackUtil.onFail("no such method: " + moduleName + "." + methodName, callback);
            return null;
        }
        try {
            // A new module object is made for every call. The class must have a public constructor
            // taking a WebViewEngine, or the call fails through the callback.
            Object module = clazz.getConstructor(WebViewEngine.class).newInstance(webView);
            // A call without params gets an empty JSONObject, never null.
            return SubBridgeRegistry.call(module, method, params == null ? new JSONObject() : params, callback);
        } catch (Exception e) {
            // A throwable without a message reports "null".
            CallBackUtil.onFail(String.valueOf(e.getMessage()), callback);
            return null;
        }
    }
}
