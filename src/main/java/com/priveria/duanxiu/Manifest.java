package com.priveria.duanxiu;

public final class Manifest {
  /**
   * The permission names start with the package name, matching APPLICATION_ID. APP_BROADCAST,
   * declared in the manifest with signature protection, guards the app's own broadcasts.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.priveria.duanxiu.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.priveria.duanxiu.permission.MIPUSH_RECEIVE";
    public static final String APP_BROADCAST = "com.priveria.duanxiu.permission.APP_BROADCAST";
  }
}
