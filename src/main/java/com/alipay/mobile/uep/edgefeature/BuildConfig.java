package com.alipay.mobile.uep.edgefeature;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alipay.mobile.uep.edgefeature";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "1.0.0-SNAPSHOT";

  public static final String BUNDLE_NAME = "android-phone-wallet-uep";
  public static final String BUNDLE_VERSION = "1.0.0-SNAPSHOT";
}
