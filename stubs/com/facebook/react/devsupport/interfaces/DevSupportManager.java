// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.devsupport.interfaces;

/** Keeps the developer-support switch. */
public class DevSupportManager {
    private boolean mDevSupportEnabled;

    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        mDevSupportEnabled = isDevSupportEnabled;
    }

    public boolean getDevSupportEnabled() {
        return mDevSupportEnabled;
    }
}
