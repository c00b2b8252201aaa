/*
 * Hosts a React Native root view in a plain activity and keeps the application's React instance
 * manager in step with this activity's resume, pause and destroy.
 */
package com.didi.dfactory.kit.view;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

/**
 * React Native container: shows a React root view for the JS app "index" and runs the host's
 * instance manager along the activity's lifecycle.
 */
public class BaseExperienceActivity extends Activity {

    private ReactRootView mReactRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        // The intent's extras become the initial props of the JS app, and the instance manager is
        // looked up from the application on each call rather than held here.
        mReactRootView.startReactApplication(getReactInstanceManager(), "index", getIntent().getExtras());
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
    }

    protected ReactInstanceManager getReactInstanceManager() {
        // Needs the Application to implement ReactApplication, or this cast throws
        // ClassCastException.
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}
