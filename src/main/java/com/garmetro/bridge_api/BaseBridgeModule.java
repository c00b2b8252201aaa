package com.garmetro.bridge_api;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * The native module behind the IExecutor bridges: a JS call names a bridge, the name is looked up
 * in ModulesUtils.getMethodMap(), and a new instance of the IExecutor class found there handles the
 * message and settles the promise.
 */
public class BaseBridgeModule extends ReactContextBaseJavaModule {

    public BaseBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks this module up by this name, so renaming it breaks every JS caller.
        return "BaseBridgeModule";
    }

    /**
     * An unknown name, or a class that cannot be made into an IExecutor, rejects the promise.
     */
    @ReactMethod
    public void invoke(String name, ReadableMap msg, Promise promise) {
        // The map holds only names some loader registered; any other name is rejected before
        // reflection is tried.
        String executorClass = ModulesUtils.getMethodMap().get(name);
        if (executorClass == null) {
            promise.reject("-1", "no bridge method: " + name);
            return;
        }
        IExecutor executor;
        try {
            // A fresh executor per call means no state carries between calls, and the class needs
            // a public no-argument constructor.
            executor = (IExecutor) Class.forName(executorClass).newInstance();
        } catch (Exception e) {
            // Failure to find, build or cast the class reaches JS as a rejection instead of a
            // throw.
            promise.reject("-1", e);
            return;
        }
        executor.invoke(getReactApplicationContext(), msg, promise);
    }
}
