/*
 * Loads the student's profile and app configuration in one request and spreads it into local
 * storage. On success it writes user and class fields to XHSPUtil, replaces the app-category,
 * whitelist and SetInfo tables, and sets the score weights. It then saves permissions and limits
 * and calls the caller's netSuccess. An exception anywhere in that chain is reported to Bugly and
 * shown as a confirm dialog. A failed request either opens a login-error dialog whose confirm
 * button exits the app, or forwards the error to the caller. getStudentScore separately fetches
 * daily average points for a ScoreRes query.
 */
package com.xh.alsstu.net;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.R;
import com.xh.alsstu.grow.bean.ScoreRes;
import com.xh.alsstu.grow.bean.XhHearAvgPointDTO;
import com.xh.alsstu.net.bean.UserAllInformation;
import com.xh.alsstu.net.bean.UserInfo;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.White;
import com.xh.module_bookshelf.common.SetInfo;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.db.service.SetInfoService;
import com.xh.module_bookshelf.net.GetBookLabels;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.utils.Weight;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.common.Settings;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StudentRequestList {

    /**
     * httpCallBack must be non-null, because both paths call it without a check. listenLimit and
     * submitThreshold are stored after netSuccess, so code that runs synchronously inside
     * netSuccess still sees their previous values.
     */
    public static void initUserAllInfo(final HttpCallBack<UserAllInformation> httpCallBack) {
        long userId = UserInfoUtil.getId();
        int subjectId = SubjectEnum.ENGLISH.value;
        final String url = String.format(Locale.getDefault(), "/api/v3/user/%s/subjects/%s", userId, subjectId);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<UserAllInformation>() {
            @Override
            public void success(UserAllInformation allInformation) {
                // A null body is routed through this callback's own failed with code 400, so the
                // caller gets netFailure instead of success.
                if (null == allInformation) {
                    failed(400, "用户及配置信息为空");
                    return;
                }
                try {
                    // User info is stored first, and getScaleConfigs is keyed by the user's
                    // specific grade. A null user DTO therefore throws here and lands in the catch
                    // below, skipping every later step.
                    initUserInfo(allInformation.getUserInfoOutputDTO());
                    XHSPUtil.put("HELP_CENTER", TextUtils.isEmpty(allInformation.getHelpCenter()) ? "" : allInformation.getHelpCenter());
                    initAppCategory(allInformation.getCategories());
                    initWeight(allInformation.getScaleConfigs(allInformation.getUserInfoOutputDTO().getSpecificGrade()));
                    // The whole whitelist is serialized to JSON text and stored as a single row.
                    initWhite(new Gson().toJson(allInformation.getWhiteList()));
                    if (!Utils.isListEmpty(allInformation.getAppSettingsOutputDTOS())) {
                        for (SetInfo setInfo : allInformation.getAppSettingsOutputDTOS()) {
                            if (null != setInfo) {
                                final long setInfoType = setInfo.getType();
                                // Type-2 settings carry the student permission string. An empty
                                // permission leaves the stored value unchanged, and when several
                                // type-2 entries have one, the last one wins.
                                if (2L == setInfoType) {
                                    String permission = setInfo.getPermissions();
                                    if (!TextUtils.isEmpty(permission)) {
                                        XHSPUtil.put("student_permission", permission);
                                    }
                                }
                            }
                        }

                    }
                    initSubjects(allInformation.getAppSettingsOutputDTOS());
                    httpCallBack.netSuccess(allInformation);
                    XHSPUtil.put("listenLimit", allInformation.getListenLimit());
                    XHSPUtil.put("submitThreshold", allInformation.getSubmitThreshold());
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                    CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.welcom_error), "确定", false, true);
                }
            }

            @Override
            public void failed(int code, String msg, boolean isNetUnavailable, @Nullable ErrorInfo errorInfo) {
                super.failed(code, msg, isNetUnavailable, errorInfo);
                // When the flag is true, the message and description come from errorInfo. That one
                // specific error code opens the blocking login dialog instead of notifying the
                // caller.
                if (isNetUnavailable) {
                    if (errorInfo.getCode() == 10500520005L) {
                        showLoginError(errorInfo);
                    } else {
                        httpCallBack.netFailure(code, errorInfo.getMsg(), errorInfo.getDescription(), "");
                    }
                } else {
                    // Otherwise the raw code and message go to the caller with empty extra fields,
                    // and an error toast is shown.
                    httpCallBack.netFailure(code, msg, "", "");
                    VToast.showError(code, msg);
                }
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception(url + "====" + code + "----" + msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 初始化归属栏目
     * @param appCategories
     */
    private static void initAppCategory(final List<AppCategory> appCategories) {
        // With an empty or null list a toast is shown and the existing categories are kept,
        // because deleteAll only runs in the else branch.
        if (Utils.isListEmpty(appCategories)) {
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.column_was_null));
        } else {
            //清空所有，插入新数据
            DBUtil.getAppCategoryService().deleteAll();
            DBUtil.getAppCategoryService().insert(appCategories);
        }
    }
    /**
     * 展示登录错误信息
     */
    public static void showLoginError(final ErrorInfo errorInfo) {
        // With no current activity, or one that is finishing, the method returns silently and the
        // error is never displayed.
        final Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        TipDialogHelper.showNoNegativeDialog(currentActivity, "警告", errorInfo.getMsg(), "确定", new XHAlertDialog.DialogActionListener() {
            @Override
            public void onNegativeAction(Dialog dialog) {
                try {
                    // Each handler rechecks isFinishing, because the activity may have finished
                    // while the dialog was open.
                    if (currentActivity.isFinishing()) {
                        return;
                    }
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositiveAction(Dialog dialog) {
                try {
                    if (currentActivity.isFinishing()) {
                        return;
                    }
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Only the confirm action exits the app; the negative and report actions just
                    // dismiss the dialog.
                    AppUtils.appExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReportAction(Dialog dialog) {
                try {
                    if (currentActivity.isFinishing()) {
                        return;
                    }
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存app配置信息等
     */
    private static void initSubjects(List<SetInfo> setInfos) {
        // The table is cleared before the check, so an empty list leaves it empty. That case is
        // reported to Bugly with the unformatted path template as its message.
        SetInfoService setInfoService = DBUtil.getSetInfoService();
        setInfoService.deleteAll();
        if (setInfos == null || setInfos.size() == 0) {
            try {
                CrashReport.postCatchedException(new Exception("/api/v3/user/%s/subjects/%s===size is 0"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (setInfos == null) {
                setInfos = new ArrayList<>();
            }
        } else if (setInfos != null) {
            setInfoService.insert(setInfos);
            for (SetInfo setInfo : setInfos) {
                // The first type-1 English entry wins; its config item becomes the global Settings
                // info.
                if (1L == setInfo.getType() && SubjectEnum.ENGLISH.value == setInfo.getSubjects()) {
                    Settings.getInstance().setInfo(setInfo.getConfigItem());
                    break;
                }
            }
            XHLog.d("netParams", JsonUtil.toJsonString(setInfos));
        }
    }

    private static void initWhite(String whiteList) {
        White white = new White();
        white.setParams(whiteList);
        //每次更新，先完全删除之前的
        DBUtil.getWhiteService().deleteAll();
        DBUtil.getWhiteService().insert(white);
    }

    /**
     * 初始化打分绩点
     * @param weights
     */
    private static void initWeight(List<Weight> weights) {
        ScoreUtil.setWeights(weights);
    }

    /**
     * 初始化用户信息
     * @param userInfo
     */
    private static void initUserInfo(UserInfo userInfo) {
        try {
            // usid is stored as a string and school_id as a number; GetWeight reads them back with
            // matching defaults.
            XHSPUtil.put("usid", "" + userInfo.getId());
            XHSPUtil.put("school_id", userInfo.getSchoolId());
            UserInfoUtil.setStageType(userInfo.getStageType());
            XHSPUtil.put("  SPECIFIGRADE", userInfo.getSpecificGrade());
            UserInfoUtil.setGrade(userInfo.getGrade());
            UserInfoUtil.setStageType(userInfo.getGrade());
            XHSPUtil.put("COURSE_GRADE", userInfo.getGrade());
            XHSPUtil.put("CLASS_INFO_LIST", com.xh.module_base.util.JsonUtil.toJson(userInfo.getClazzs()));
            GetBookLabels.getBookLabels(null);
            // The flag is true only when the school id equals one of the two fixed ids.
            Settings.getInstance().setXH(2747 == userInfo.getSchoolId() || 3563 == userInfo.getSchoolId());
            XHSPUtil.put("usname", userInfo.getName());
            XHSPUtil.put("school_name", userInfo.getSchoolName());
            // Only the first role counts: "teacher" maps to usertype 1 and anything else to 0. An
            // empty roles list throws here, and the catch skips all remaining writes.
            String role = (String) userInfo.getRoles().get(0);
            XHSPUtil.put("usertype", "teacher".equals(role) ? 1 : 0);
            if (Utils.isListEmpty(userInfo.getClazzs())) {
                XHSPUtil.put("COURSE_CLASS_NAME", "");
                XHSPUtil.put("COURSE_CLASS_ID", "");
                XHSPUtil.put("CLASS_INFO", "");
            } else {
                String classNames = "";
                for (ClassInfo classInfoOutXh : userInfo.getClazzs()) {
                    // Every class with clazzType 0 overwrites COURSE_CLASS_ID, so the last such
                    // class wins. CLASS_INFO always receives the full list. If no class has type
                    // 0, both keys keep their earlier values.
                    if (classInfoOutXh.getClazzType() == 0) {
                        XHSPUtil.put("COURSE_CLASS_ID", classInfoOutXh.getClazzId());
                        //写入用户所有班级信息
                        XHSPUtil.put("CLASS_INFO", com.xh.module_base.util.JsonUtil.toJson(userInfo.getClazzs()));
                    }
                    // Names are joined with commas in list order, e.g. "Class A" and "Class B"
                    // become "Class A,Class B".
                    if (TextUtils.isEmpty(classNames)) {
                        classNames = classInfoOutXh.getClazzName();
                    } else {
                        classNames = classNames + "," + classInfoOutXh.getClazzName();
                    }
                }
                XHSPUtil.put("COURSE_CLASS_NAME", classNames);
            }
        } catch (Exception e) {
            // An exception stops the remaining writes but is not rethrown, so initUserAllInfo
            // carries on with categories and weights.
            e.printStackTrace();
        }
    }

    /**
     * scoreRes itself is passed to the request. The returned list goes straight to the caller,
     * while a failure only shows a long toast and never calls listHttpCallBack.
     */
    public static void getStudentScore(ScoreRes scoreRes, final HttpCallBack<List<XhHearAvgPointDTO>> listHttpCallBack) {
        HashMap<String, String> disparameters = new HashMap<>();
        disparameters.put("bookTypeId", "" + scoreRes.getBookTypeId());
        disparameters.put("schoolId", "" + scoreRes.getSchoolId());
        disparameters.put("studentId", "" + scoreRes.getStudentId());
        disparameters.put("startTime", "" + scoreRes.getStartTime());
        disparameters.put("endTime", "" + scoreRes.getEndTime());
        HttpEngin.httpReq("/api/v1/pri/bigdata/xhhear/avgPointsDaily", scoreRes, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<List<XhHearAvgPointDTO>>() {

            @Override
            public void success(List<XhHearAvgPointDTO> s) {
                listHttpCallBack.netSuccess(s);
            }

            @Override
            public void failed(int code, String msg, boolean isNetUnavailable, @Nullable ErrorInfo errorInfo) {
                VToast.showLong(msg);
            }
        }, true);
    }
}
