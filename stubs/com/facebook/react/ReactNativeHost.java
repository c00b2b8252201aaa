// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

import java.util.List;

/** Holds the app's React settings and builds the instance manager on first use. */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        String bundle = getJSBundleFile() != null ? getJSBundleFile() : "assets://" + getBundleAssetName();
        return new ReactInstanceManager(mApplication, getPackages(), getJSMainModuleName(), bundle,
                getUseDeveloperSupport(), getJavaScriptExecutorFactory());
    }

    protected final Application getApplication() {
        return mApplication;
    }

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return null;
    }
}
