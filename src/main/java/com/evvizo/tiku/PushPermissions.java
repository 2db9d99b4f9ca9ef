package com.evvizo.tiku;

public final class PushPermissions {

  /**
   * JPush Permission entry for {@value PERMISSION_JPUSH_MESSAGE}
   */
  public static final class JPushPermission {

    /**
     * The prefix must match the application ID in BuildConfig.
     */
    public static final String PERMISSION_JPUSH_MESSAGE = "com.zhongyuedu.zzzs.permission.JPUSH_MESSAGE";
  }
}
