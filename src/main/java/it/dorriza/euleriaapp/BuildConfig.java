package it.dorriza.euleriaapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "it.dorriza.gym.acceptance";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "acceptance";
  public static final int VERSION_CODE = 154;
  public static final String VERSION_NAME = "1.1.3.1";
}
