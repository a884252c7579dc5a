package com.priveria.duanxiu;

public final class Manifest {
  /**
   * Both permission names start with the package name, matching APPLICATION_ID.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.priveria.duanxiu.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.priveria.duanxiu.permission.MIPUSH_RECEIVE";
  }
}
