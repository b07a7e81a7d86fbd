package com.kk.wordtutor;

/**
 * Fields from default config.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kk.wordtutor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyonghui";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
}
