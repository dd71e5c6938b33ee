package com.soldeza.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.soldeza.demo.sm92m";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 206018;
  public static final String VERSION_NAME = "2.0.6.18";
}
