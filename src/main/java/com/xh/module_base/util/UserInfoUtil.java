/*
 * Gives static access to the logged-in user from the `CPVDUserData` provider, kept in `sCPVDUser`,
 * plus class, name and platform values stored through `XHSPUtil`. When the class loads, the user
 * is fetched. The static block then either saves it as JSON under `KEY_CPVD_USER_DATA` (login
 * status 1) or removes that key and drops the user. Getters go through `checkUserInfo`, which
 * retries the fetch and calls `AppUtils.appExit` when no user is found; they then return -1 or an
 * empty string.
 */
package com.xh.module_base.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.ClassInfo;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserInfoUtil {

  private static final String KEY_CPVD_USER_DATA = "CPVDUserData_LOCAL";
  /**
   * Loaded once at class initialization. The static block below may reset it to null.
   */
  private static CPVDUser sCPVDUser = CPVDUserData.getUser(XhBaseApplication.mContext);
  private static final String TAG = "UserInfoUtil";
  /**
   * Kept only in memory and never saved to preferences. It stays 0 until `setGrade` is called.
   */
  static int grade;


  /**
   * 判断屏幕是否解锁
   */
  public static boolean isUnlock() {
    KeyguardManager manager = (KeyguardManager) XhBaseApplication.getXhBaseApplication()
        .getSystemService(Context.KEYGUARD_SERVICE);
    return !manager.inKeyguardRestrictedInputMode();
  }

  /* 获取用户ID */
  public static long getId() {
    if (checkUserInfo()) {

      return sCPVDUser.getUserId();
    } else {
      return -1;
    }
  }

  /**
   * The cast keeps -1 as -1. An id outside the int range wraps around.
   */
  public static int getIdWithInt() {
    return (int) getId();
  }



  /* 保存用户名 */
  public static void saveName(String name) {
    XHSPUtil.put("usname", name);
  }

  /*
   * 获取登录的用户名
   */
  public static String getName() {
    return XHSPUtil.getString("usname");
  }


  /* 获取用户类型 */
  public static int getUserType() {
    if (checkUserInfo()) {
      return sCPVDUser.getUserType();
    } else {
      return -1;
    }
  }

  public static int getSchoolId() {
    if (checkUserInfo()) {
      return sCPVDUser.getSchoolId();
    } else {
      return -1;
    }
  }

  public static String getSchoolName() {
    if (checkUserInfo()) {
      return sCPVDUser.getSchoolName();
    } else {
      return "";
    }

  }

  // 获取多班级列表
  public static List<ClassInfo> getClazzs() {
    String json = XHSPUtil.getString("CLASS_INFO");
    // Starts as an empty list, so an empty stored string or a parse exception returns an empty
    // list rather than null.
    List<ClassInfo> clazzs = new ArrayList<>();
    XHLog.d(TAG, "class_info:" + json);
    try {
      if (!TextUtils.isEmpty(json)) {
        Type listType = new TypeToken<List<ClassInfo>>() {}.getType();
        clazzs = JsonUtil.fromJson(json, listType);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return clazzs;
  }

  // 获取课程班级id
  public static int getClazzId() {
    return XHSPUtil.get("COURSE_CLASS_ID", -1);
  }

  // 保存课程班级id
  public static void saveClazzId(Integer clazzId, List<ClassInfo> infos) {
    // A null id removes the key, so `getClazzId` then returns its default of -1. The class type is
    // still written, and it is 0 when the id is not found.
    if (clazzId != null) {
      XHSPUtil.put("COURSE_CLASS_ID", clazzId);
    } else {
      XHSPUtil.remove("COURSE_CLASS_ID");
    }
    XHSPUtil.put("COURSE_CLASS_TYPE", getClazzType(infos, clazzId));
  }

  // 获取课程班级类型
  public static int getClazzType() {
    return XHSPUtil.getInt("COURSE_CLASS_TYPE");
  }

  // 在班级列表中查找课程班级类型，未找到时返回0
  private static int getClazzType(List<ClassInfo> infos, Integer clazzId) {
    try {

      if (CollectionUtil.isListNotEmpty(infos) && clazzId != null) {
        for (ClassInfo c : infos) {
          if (c.getClazzId() == clazzId) {
            return c.getClazzType();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    return 0;
  }

  /**
   * The ids come out in the same order as the stored class list.
   */
  public static List<Integer> getClazzIds() {
    List<Integer> ids = new ArrayList<>();
    for (ClassInfo c : getClazzs()) {
      ids.add(c.getClazzId());
    }
    return ids;
  }

  private static boolean checkUserInfo() {
    if (sCPVDUser == null) {
      sCPVDUser = CPVDUserData.getUser(XhBaseApplication.mContext);
    }
    // The retry still found no user, so the app is told to exit. Returning false makes callers
    // return their fallback values.
    if (sCPVDUser == null) {
      AppUtils.appExit();
      return false;
    }
    return true;
  }

  static {
    // Static initializers run in the order they appear in the source, so `sCPVDUser` has already
    // been fetched here.
    XHLog.i(TAG, "CPVDUserData after clearCache:" + sCPVDUser);
    if (sCPVDUser != null) {
      if (sCPVDUser.getLoginStatus() == 1) {
        XHSPUtil.put(KEY_CPVD_USER_DATA, JsonUtil.toJson(sCPVDUser));
      } else {
        XHSPUtil.remove(KEY_CPVD_USER_DATA);
        sCPVDUser = null;
      }
    } else {
      XHSPUtil.remove(KEY_CPVD_USER_DATA);
    }
  }

  /**
   * 获取年级
   */
  public static int getGrade() {
    // Called only for its side effect of retrying the fetch or exiting. Its result is ignored, and
    // `grade` is returned either way.
    checkUserInfo();
    return grade;
  }

  /**
   * 保存年级
   */
  public static void setGrade(int grd) {
    grade = grd;
  }


  public static boolean isControlPlatform(){
    return XHSPUtil.getBoolean("CONTROL_PLATFORM");
  }
}
