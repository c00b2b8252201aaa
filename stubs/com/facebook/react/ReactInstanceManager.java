// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the (engine-less) instance: on start it builds the ReactApplicationContext on the next
 * main-looper turn, creates the modules of every package keyed by getName(), and tells the
 * instance-event listeners that the context is ready.
 */
public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private final String mJSBundle;
    private final JavaScriptExecutorFactory mJavaScriptExecutorFactory;
    private final DevSupportManager mDevSupportManager;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mHasStartedCreatingInitialContext;
    private volatile ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, String jsMainModuleName,
                                String jsBundle, boolean useDeveloperSupport,
                                JavaScriptExecutorFactory javaScriptExecutorFactory) {
        mApplication = application;
        mPackages = packages == null ? new ArrayList<ReactPackage>() : new ArrayList<>(packages);
        mJSMainModuleName = jsMainModuleName;
        mJSBundle = jsBundle;
        mJavaScriptExecutorFactory = javaScriptExecutorFactory;
        mDevSupportManager = new DevSupportManager();
        mDevSupportManager.setDevSupportEnabled(useDeveloperSupport);
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public String getJSBundle() {
        return mJSBundle;
    }

    public JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return mJavaScriptExecutorFactory;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Starts the instance once; the context is built on the next main-looper turn. */
    public void createReactContextInBackground() {
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        // Unlike React Native, which loads the JS bundle and builds the context on a background
        // thread, this stub runs no JS engine and only posts the context setup to the main looper.
        mHandler.post(this::setupReactContext);
    }

    private void setupReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (ReactPackage reactPackage : mPackages) {
            try {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "createNativeModules failed: " + reactPackage.getClass().getName(), e);
            }
        }
        context.setNativeModules(modules);
        mCurrentReactContext = context;
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }
}
