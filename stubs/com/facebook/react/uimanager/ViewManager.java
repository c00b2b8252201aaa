// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.BaseJavaModule;

/** Base of native view managers (none in this app). */
public abstract class ViewManager extends BaseJavaModule {
}
