/*
 * Implements the RNDimina native module. initDiminaSdk stores an app ID in a RouteConfig kept by
 * this module instance. openDimina adds the entry path and parameters to that same config, fills a
 * missing app ID from DiminaHelper, registers DFJSBridgeModule and opens DFDiminaActivity from the
 * current activity. Because the config is never reset, values from earlier calls carry into later
 * ones. The static context lets sendMessage emit device events to JavaScript without a module
 * instance.
 */
package com.garmetro.dimina;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.route.RouteConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNDiminaModule extends NativeDiminaSpec {
  private static final String TAG = "RNDiminaModule";
  private ReactApplicationContext mContext;

  /**
   * Static copy of the context so sendMessage works without an instance; each newly constructed
   * module overwrites it.
   */
  private static ReactApplicationContext mReactContext;

  /**
   * State shared across calls: initDiminaSdk sets appId, openDimina sets entryPath and merges
   * extraOptions, and nothing here clears it.
   */
  RouteConfig config = new RouteConfig();

  public RNDiminaModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mContext = reactContext;
    mReactContext = reactContext;
    // The activity captured here is refreshed on each openDimina call.
    activity = reactContext.getCurrentActivity();

  }

  private Activity activity;

  /**
   * Before any module has been constructed the context is null and the event is dropped without
   * notice.
   */
  public static void sendMessage(String eventName, WritableMap msg) {
    if (mReactContext != null) {
      mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(eventName, msg);
    }
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public void initDiminaSdk(ReadableMap config) {
    String appId = config.getString("appId");
    // A null appId leaves any earlier value unchanged.
    if (appId != null) {
      this.config.appId = appId;
    }
  }

  @Override
  public void openDimina(ReadableMap config) {
    String appEntryPath = config.getString("appEntryPath");
    ReadableMap parameters = config.getMap("parameters");

    // A null entry path keeps the path from a previous call.
    if (appEntryPath != null) {
      this.config.entryPath = appEntryPath;
    }
    if (parameters != null) {
      // Parameters are merged: putAll replaces keys sent again, while keys from earlier calls that
      // are not resent remain in extraOptions.
      this.config.extraOptions.putAll(parameters.toHashMap());
    }
    // Falls back to the helper's appId only when initDiminaSdk has not set one.
    if (TextUtils.isEmpty(this.config.appId)) {
      this.config.appId = DiminaHelper.getDiminaAppId(mContext.getApplicationContext());
    }
    // Dimina must already be initialised; otherwise this throws to the caller before any activity
    // is opened.
    if (Dimina.isInit()) {
      try {
        // A registration failure is only printed, and opening continues.
        Dimina.registerJSModule(DFJSBridgeModule.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      throw new IllegalArgumentException("未初始化 请先执行Dimina.init");
    }

    // With no current activity the call returns silently after registering the bridge module.
    activity = mContext.getCurrentActivity();
    if (activity != null) {
      DFDiminaActivity.open(activity, this.config);
    }
  }

  /**
   * Empty body: calls from JavaScript have no effect.
   */
  @Override
  public void transInfoToDimina(String appId, String data) {
  }

  /**
   * Empty body: calls from JavaScript have no effect.
   */
  @Override
  public void closeDimina() {
  }
}
