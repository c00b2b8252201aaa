/*
 * Lets React Native create the RNDimina module on demand. getModule builds a new RNDiminaModule
 * only for that exact name and returns null for any other name. The info provider advertises this
 * single module as a TurboModule that has constants, is not eagerly initialised and does not
 * override an existing module.
 */
package com.garmetro.dimina;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class RNDiminaPackage extends TurboReactPackage {
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // name must not be null, because equals is called on it.
    if (name.equals(NativeDiminaSpec.NAME)) {
      return new RNDiminaModule(reactContext);
    } else {
      return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // Each call to the provider builds a fresh one-entry map.
    return () -> {
      final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
      moduleInfos.put(
          NativeDiminaSpec.NAME,
          new ReactModuleInfo(
              NativeDiminaSpec.NAME,
              NativeDiminaSpec.NAME,
              false, // canOverrideExistingModule
              false, // needsEagerInit
              true, // hasConstants
              false, // isCxxModule
              true // isTurboModule
          ));
      return moduleInfos;
    };
  }
}
