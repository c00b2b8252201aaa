package com.sdk.poibase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.sdk.poibase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "5.0.0";
  public static final String LIBRARY_PACKAGE_NAME= "com.sdk.poibase";
  public static final boolean SHOWLOG = false;
  public static final String POIINFO_URL = "https://poi.map.example";
  public static final String POIINFO_URL_DEBUG = "https://poi.map.example";
}
