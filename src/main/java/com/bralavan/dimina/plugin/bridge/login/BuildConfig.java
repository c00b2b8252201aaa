package com.bralavan.dimina.plugin.bridge.login;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bralavan.dimina.plugin.bridge.login";
  public static final String BUILD_TYPE = "release";
  public static final String CfgFilePath = "dimina/plugin/login.json";
}
