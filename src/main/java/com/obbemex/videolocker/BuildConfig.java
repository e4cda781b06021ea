package com.obbemex.videolocker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obbemex.videolocker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normalInternationalLite";
  public static final int VERSION_CODE = 117;
  public static final String VERSION_NAME = "2.2.5";
  // Fields from product flavor: normal
  public static final String FLAVOR_speed = "normal";
  // Fields from product flavor: international
  public static final String FLAVOR_language = "international";
  public static final String APP_FLAVOR = "INTERNATIONAL";
  // Fields from product flavor: lite
  public static final String FLAVOR_version = "lite";
}
