/*
 * Abstract TurboModule spec for the native module named RNDimina. It declares four asynchronous
 * void methods that subclasses implement: open, pass info, close and SDK init. NAME is the key the
 * package matches to create the module and to register its module info.
 */
package com.garmetro.dimina;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeDiminaSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  public static final String NAME = "RNDimina";

  public NativeDiminaSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Each method here returns nothing to JavaScript, so no result or error comes back. DoNotStrip
   * keeps the methods from being removed by code shrinking.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openDimina(ReadableMap config);

  @ReactMethod
  @DoNotStrip
  public abstract void transInfoToDimina(String appId, String data);

  @ReactMethod
  @DoNotStrip
  public abstract void closeDimina();

  @ReactMethod
  @DoNotStrip
  public abstract void initDiminaSdk(ReadableMap config);
}
