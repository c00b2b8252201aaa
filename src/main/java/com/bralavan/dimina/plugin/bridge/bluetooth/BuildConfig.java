package com.bralavan.dimina.plugin.bridge.bluetooth;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bralavan.dimina.plugin.bridge.bluetooth";
  public static final String BUILD_TYPE = "release";
  public static final String CfgFilePath = "dimina/plugin/bluetooth.json";
}
