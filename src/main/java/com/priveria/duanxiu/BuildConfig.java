package com.priveria.duanxiu;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.priveria.duanxiu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihu";
  public static final int VERSION_CODE = 65799;
  public static final String VERSION_NAME = "1.1.7";
}
