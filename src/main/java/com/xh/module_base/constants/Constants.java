/*
 * Global switches and keys; KEY_APPLY and ENABLE_HIDE_FUNCTION are not final, so any code can
 * change them at runtime.
 */
package com.xh.module_base.constants;

public class Constants {

  public static String KEY_APPLY = "SA105005";

  /** 是否启动时间控制 */
  public static final boolean ENABLE_TIME_CONTROL = true;

  /** 开发用学校ID白名单 */
  public static final String DEV_SCHOOL_IDS = "2747,0,3563";

  /** 隐藏功能开关 */
  public static boolean ENABLE_HIDE_FUNCTION = false;

}
