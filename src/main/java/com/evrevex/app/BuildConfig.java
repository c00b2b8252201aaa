package com.evrevex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.staff.zuche.saas";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1201030901;
  public static final String VERSION_NAME = "1.3.9";
  public static final String PUSH_ENTER_ACTIVITY = "default";
  public static final String PACKAGE_ENV = "ONLINE";
  public static final String EXPECTED_SIGNATURE_HASH = "";
  public static final Boolean ENABLE_SIGNATURE_CHECK = false;
  public static final String TENCENT_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
}
