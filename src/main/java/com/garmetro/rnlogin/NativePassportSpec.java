/*
 * Abstract TurboModule spec for the native module RNLogin. The phone, token and user ID getters,
 * login validity and markPrivacyAllow are blocking synchronous methods, so JavaScript receives
 * their value directly and waits until each returns. Logout, SDK init and login start are
 * asynchronous void calls. Subclasses supply the behaviour, and NAME ties the spec to its package
 * registration.
 */
package com.garmetro.rnlogin;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativePassportSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  public static final String NAME = "RNLogin";

  public NativePassportSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * isBlockingSynchronousMethod makes the JavaScript caller wait for this return value instead of
   * receiving a promise.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getPhone();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getToken();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getUid();

  /**
   * Asynchronous with no callback, so completion or failure is not reported through the call
   * itself.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void loginOut();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean isLoginValid();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean markPrivacyAllow();

  @ReactMethod
  @DoNotStrip
  public abstract void initLoginSdk(ReadableMap config);

  @ReactMethod
  @DoNotStrip
  public abstract void startLogin();
}
