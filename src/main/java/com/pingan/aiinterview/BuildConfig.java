package com.pingan.aiinterview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.paic.enterprise.client.stg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "flavors_stg";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.1.0";
}
