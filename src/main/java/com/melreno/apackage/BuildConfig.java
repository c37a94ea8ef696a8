package com.melreno.apackage;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.melreno.apackage";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final boolean IS_CODE_PUSH = true;
  public static final String FLAVOR = "oppo";
  public static final int VERSION_CODE = 637;
  public static final String VERSION_NAME = "6.2.9";
}
