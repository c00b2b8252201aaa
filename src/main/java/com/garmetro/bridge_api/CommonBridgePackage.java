/*
 * React Native package that adds one native module per React context: a new BaseBridgeModule built
 * with that context.
 */
package com.garmetro.bridge_api;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers BaseBridgeModule, through which JS reaches every IExecutor bridge. It provides no view
 * managers.
 */
public class CommonBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList is immutable; a caller that wants to add modules has to copy it first.
        return Collections.<NativeModule>singletonList(new BaseBridgeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty, immutable list.
        return Collections.emptyList();
    }
}
