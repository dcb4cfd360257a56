package com.hy.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.hy.sdk";
  public static final String SDK_NAME = "织梦森林安卓包";
  public static final String BUILD_TYPE = "sdk";
  public static final String VERSION_NAME = "1";
}
