package com.didichuxing.bigdata.dp.locsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didichuxing.bigdata.dp.locsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3021711;
  public static final String VERSION_NAME = "3.0.21.71.1";
  public static final String BUILD_VERSION = "202511211434";
  public static final String BUILD_BRANCH = "";
  public static final long BUILD_TIMESTAMP = 1763706844556L;
}
