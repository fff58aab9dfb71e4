package com.zenrovel.sdk.cashbutton;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenrovel.sdk.cashbutton";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "deployProduct";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "1.3.13";
  public static final boolean X_BUILD_LOGGING = false;
  public static final boolean X_DEVICE_MAINTENANCE = false;
  public static final String X_BUILD_ENVIRONMENT = "product";
}
