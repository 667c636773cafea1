/*
 * URL scheme names, the same schemes with "://" appended, audio file suffixes with a leading dot,
 * and a role name.
 */
package com.xh.module_base.constants;

public class StringConstant {

  /**
   * These two lack "://"; the _PRXFIX constants below include it.
   */
  public static final String HTTP = "http";
  public static final String HTTPS = "https";
  public static final String MP3_SUFFIX = ".mp3";//音频后缀格式
  public static final String HTTPS_PRXFIX = "https://";//'https://"前缀
  public static final String HTTP_PRXFIX = "http://";//'http://"前缀
  public static final String ROLE_TEACHER = "teacher";//角色老师
  public static final String OGG_SUFFIX = ".ogg";//ogg格式
  public static final String WAV_SUFFIX = ".wav";//wav格式
}
