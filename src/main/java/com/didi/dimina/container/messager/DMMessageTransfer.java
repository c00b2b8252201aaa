/*
 * Bridges the service JS running in a V8 runtime and the mina's native bridges. startService
 * creates the runtime once and registers INVOKE as a Java callback. onServiceInvoke decodes each
 * call, hands it to the bridges, and sends the bridges' answer back through CALLBACK with the
 * call's id. Native events reach the same runtime through EVENT, while page events go straight to
 * a WebViewEngine. The runtime is created, used by callService and released while holding the
 * object lock.
 */
package com.didi.dimina.container.messager;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.jsengine.DiminaArray;
import com.didi.dimina.container.jsengine.JSObject;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.dimina.v8.JavaVoidCallback;
import com.didi.dimina.v8.V8;
import com.didi.dimina.v8.V8Array;

import org.json.JSONObject;

/**
 * Carries messages between native, the service JS (run by the JS engine) and the pages.
 * The service JS calls {@link #INVOKE}(method, params, callbackId); the answer comes back through
 * {@link #CALLBACK}(callbackId, result); native events reach the service through {@link #EVENT}.
 */
public class DMMessageTransfer {
    private static final String TAG = "DMMessageTransfer";
    public static final String INVOKE = "__diminaInvoke";
    public static final String CALLBACK = "__diminaCallback";
    public static final String EVENT = "__diminaEvent";

    private final DMMina mMina;
    private V8 mV8;

    public DMMessageTransfer(DMMina mina) {
        this.mMina = mina;
    }

    public synchronized void startService() {
        // A second call keeps the existing runtime, so INVOKE is registered once per runtime.
        if (mV8 != null) {
            return;
        }
        mV8 = V8.createV8Runtime();
        mV8.registerJavaMethod((JavaVoidCallback) (receiver, parameters) -> onServiceInvoke(parameters), INVOKE);
    }

    public synchronized V8 getJSEngine() {
        return mV8;
    }

    private void onServiceInvoke(V8Array parameters) {
        DiminaArray args = new DiminaArray(mV8, parameters);
        final String method = args.getString(0);
        JSONObject params;
        // The params may arrive as a JSON string or as a JS object, and both end as a JSONObject;
        // an object read as null passes null to JSONUtil.
        Object raw = args.get(1);
        if (raw instanceof String) {
            params = JSONUtil.toJSONObject((String) raw);
        } else {
            JSObject object = args.getObject(1);
            params = JSONUtil.toJSONObject(object == null ? null : object.toJSONString());
        }
        // Without a third argument the callback id is empty, and the answer is still sent with
        // that empty id.
        final String callbackId = args.length() > 2 ? args.getString(2) : "";
        LogUtil.i(TAG, "service invoke " + method + " " + params);
        mMina.getBridges().invoke(method, params, new CallbackFunction() {
            @Override
            public void onCallBack(Object... obj) {
                // Only the first value the bridge passes is sent back: no value or null becomes
                // "{}", and anything else becomes its toString().
                Object result = obj == null || obj.length == 0 ? null : obj[0];
                callService(CALLBACK, callbackId, result == null ? "{}" : result.toString());
            }
        });
    }

    private synchronized void callService(String function, String first, String second) {
        // Before startService or after destroy there is no runtime, so the call is dropped without
        // error.
        if (mV8 == null) {
            return;
        }
        // The argument array is released in finally whether or not the JS function throws.
        V8Array args = new V8Array(mV8).push(first).push(second);
        try {
            mV8.executeVoidFunction(function, args);
        } finally {
            args.release();
        }
    }

    /**
     * Posts a native event to the service JS.
     */
    public void sendMessageToServiceFromNative(String event, JSONObject message) {
        callService(EVENT, event, message == null ? "{}" : message.toString());
    }

    /**
     * Posts an event to one page.
     */
    public void sendMessageToWebView(WebViewEngine webView, String event, JSONObject message) {
        if (webView == null) {
            return;
        }
        webView.dispatchEvent(event, message);
    }

    public synchronized void destroy() {
        if (mV8 != null) {
            // Releasing and nulling under the lock turns later callService calls into no-ops and
            // lets startService build a fresh runtime.
            mV8.release();
            mV8 = null;
        }
    }
}
