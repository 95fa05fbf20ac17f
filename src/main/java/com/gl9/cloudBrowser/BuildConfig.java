package com.gl9.cloudBrowser;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gl9.cloudBrowser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "blue";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "5.0.2";
}
