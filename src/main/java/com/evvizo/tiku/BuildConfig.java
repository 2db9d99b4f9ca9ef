package com.evvizo.tiku;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zhongyuedu.zzzs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zzzs";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
public static final boolean LOG_ENABLED = false;
}
