/*
 * Fetches the signed-in user's combined profile and configuration for the English subject in one
 * GET request. It then spreads each part into local stores: shared preferences, database tables,
 * settings singletons, scoring weights and the bookshelf area code. On success the steps run in a
 * fixed sequence inside one try block. The first exception, such as a null user info or an empty
 * division code, skips every later step and the caller's netSuccess, and shows a re-login dialog
 * instead. On failure, one server error code opens a blocking warning dialog whose confirm button
 * exits the app, and the other failures are passed to the caller's netFailure.
 */
package com.xh.module.launch.common;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module.launch.common.bean.UserInfo;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.AppStageTypeHelper;
import com.xh.module_base.help.StatisticsHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.White;
import com.xh.module_bookshelf.common.SetInfo;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.SetInfoService;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.Weight;
import com.xh.networkclient.HttpRequest;
import com.xh.tingsd.commoncore.exception.CustomException;
import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;
import java.util.Locale;

public class StudentRequestList {

    /**
     * The caller's callback gets netSuccess after every store step except the last two has
     * finished, or netFailure on request errors. It gets no call when a store step throws or when
     * the login-error dialog is shown.
     */
    public static void initUserAllInfo(HttpCallBack<UserAllInformation> httpCallBack) {
        // The id is a long, so the template's first %s takes its decimal text; for example, id 123
        // gives /api/v5/user/123/subjects/ followed by the English subject value.
        long userID = UserInfoUtil.getId();
        int subjectsValue = SubjectEnum.ENGLISH.value;
        HttpEngin.httpReq(String.format(Locale.getDefault(), API.URL_USERINFO_WEIGHT_WHITELIST_SUBJECTS, userID, subjectsValue), null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<UserAllInformation>() {
                    @Override
                    public void success(UserAllInformation data) {
                        // A null body is sent to the base callback's two-argument failed overload
                        // with code 400, and none of the stores below are touched.
                        if (null == data) {
                            failed(400, "用户及配置信息为空");
                            return;
                        }
                        try {
                            // Runs first and dereferences the user info, so a null user info
                            // throws here and lands in the catch before anything is written.
                            initUserInfo(data.getUserInfo());
                            XHSPUtil.put("CONTROL_PLATFORM", data.isControlPlatform());
                            // Stores an empty string rather than null when the help-center value
                            // is missing or empty.
                            XHSPUtil.put("HELP_CENTER", TextUtils.isEmpty(data.getHelpCenter()) ? "" : data.getHelpCenter());
                            initAppCategory(data.getCategories(), data.getCategoryAll());
                            // Looks up the weights for the user's specificGrade; a missing grade
                            // key gives null, which initWeight ignores, while a null scaleConfigs
                            // map throws.
                            initWeight(data.getScaleConfigs(data.getUserInfo().getSpecificGrade()));
                            // getOldWhiteWords returns a list even when there are no words, so the
                            // JSON here is at least "[]" and initWhite replaces the stored
                            // whitelist on every successful pass.
                            initWhite(new Gson().toJson(data.getOldWhiteWords()));
                            initSubjects(data.getAppSettings());
                            // An explicit chooseGrade wins; otherwise the user's grade is saved as
                            // the stage.
                            initSelectGrade(data.getChooseGrade(), data.getUserInfo().getGrade());
                            // Throws when the division code is empty, which skips netSuccess and
                            // the two limits below.
                            initBookData(data);
                            httpCallBack.netSuccess(data);
                            // These two values are written after netSuccess returns, so code run
                            // inside the caller's success handler still sees the previously stored
                            // values.
                            XHSPUtil.put("listenLimit", data.getListenLimit());
                            XHSPUtil.put("submitThreshold", data.getSubmitThreshold());
                        } catch (Exception e) {
                            LogUtils.e(e);
                            CommonDialogUtils.showConfirmDialog("应用初始化异常，请重新登录再试", "确定", false, true);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, boolean isErrorCode, ErrorInfo entity) {
                        // The base handling runs before the caller is told.
                        super.failed(errorCode, errorMsg, isErrorCode, entity);
                        // When isErrorCode is set, the server's ErrorInfo supplies the message and
                        // description; otherwise only the raw code and message are forwarded, with
                        // empty extras.
                        if (isErrorCode) {
                            // This one server code opens the login warning dialog instead of
                            // reporting to the caller, so netFailure is not called for it.
                            if (10500520005L == entity.getCode()) {
                                showLoginError(entity);
                            } else {
                                httpCallBack.netFailure(errorCode, entity.getMsg(), entity.getDescription(), "");
                            }
                        } else {
                            httpCallBack.netFailure(errorCode, errorMsg, "", "");
                        }
                        XHLog.e("netParams", errorCode + "----" + errorMsg);
                    }
                },
                false);
    }

    /**
     * Requires a non-empty division code and saves it as the bookshelf area code; an empty or null
     * code throws CustomException, which aborts the rest of initUserAllInfo's success path.
     */
    private static void initBookData(UserAllInformation userAllInformation) throws CustomException {
        String divisionCode = userAllInformation.getDivisionCode();
        if (TextUtils.isEmpty(divisionCode)) {
            throw new CustomException("默认区域code为空，无法使用");
        }
        UserEventUtil.printEventLog("welcome", "默认区域：" + divisionCode);
        BookSelfDataHelper.INSTANCE.saveAreaCode(divisionCode);
    }

    /**
     * Both category lists must be non-empty; if either is null or empty, an error toast is shown
     * and nothing is stored, but the init chain continues.
     */
    private static void initAppCategory(List<AppCategory> appCategories, List<AppCategoryAll> categoryAll) {
        if (CollectionUtil.isListEmpty(appCategories) || CollectionUtil.isListEmpty(categoryAll)) {
            CustomToastUtil.showErrorToast("栏目信息为空，请联系晨光老师");
            return;
        }
        AppCategoryModel appCategoryModel = new AppCategoryModel();
        appCategoryModel.initAppCategory(appCategories);
        appCategoryModel.initAppCategoryAll(categoryAll);
    }

    /**
     * Saves the stage from chooseGrade when it is present, else from stageType; for example,
     * chooseGrade null with stageType 2 saves 2, and chooseGrade 5 saves 5 whatever stageType is.
     */
    private static void initSelectGrade(Integer chooseGrade, int stageType) {
        if (chooseGrade != null) {
            AppStageTypeHelper.saveStage(chooseGrade);
        } else {
            AppStageTypeHelper.saveStage(stageType);
        }
    }

    /**
     * Shows a one-button warning with the server message on the current activity, and does nothing
     * when there is no activity or it is finishing. Each handler checks isFinishing again because
     * the activity can end while the dialog is open. Only the positive action exits the app after
     * dismissing; the other two just dismiss.
     */
    public static void showLoginError(ErrorInfo info) {
        Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity != null) {
            if (!currentActivity.isFinishing()) {
                TipDialogHelper.showNoNegativeDialog(currentActivity,
                        "警告", info.getMsg(), "确定", new XHAlertDialog.DialogActionListener() {
                            @Override
                            public void onNegativeAction(Dialog dialog) {
                                try {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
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
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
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
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }
    }

    /**
     * Replaces the stored settings table with the given list. The table is cleared first, so a
     * null or empty list leaves it empty and leaves the Settings values from earlier runs
     * unchanged.
     */
    private static void initSubjects(List<SetInfo> info) {
        SetInfoService setInfoService = DBUtil.getSetInfoService();
        setInfoService.deleteAll();
        if (CollectionUtil.isListEmpty(info)) {
            return;
        }
        setInfoService.insert(info);
        // The first English entry of type 1 feeds setInfo; because of the break, later entries of
        // the same type and subject are stored in the table but ignored here.
        for (SetInfo setInfo : info) {
            if (1L == setInfo.getType() && SubjectEnum.ENGLISH.value == setInfo.getSubjects()) {
                Settings.getInstance().setInfo(setInfo.getConfigItem());
                break;
            }
        }
        // The same rule applies to type 4, which feeds the rate time info; the two loops are
        // independent, so each picks its own first match.
        for (SetInfo setInfo : info) {
            if (4L == setInfo.getType() && SubjectEnum.ENGLISH.value == setInfo.getSubjects()) {
                Settings.getInstance().setRateTimeInfo(setInfo.getConfigItem());
                break;
            }
        }
        XHLog.d("netParams", JsonUtil.toJsonString(info));
    }


    /**
     * Keeps a single White row: the old rows are deleted before the new JSON text is inserted, and
     * an empty input leaves the table untouched.
     */
    private static void initWhite(String initWhite) {
        if (StringUtil.isEmpty(initWhite)) {
            return;
        }
        White white = new White();
        white.setParams(initWhite);
        DBUtil.getWhiteService().deleteAll();
        DBUtil.getWhiteService().insert(white);
    }

    /**
     * 权重
     */
    private static void initWeight(List<Weight> list) {
        // A null list keeps whatever weights ScoreUtil already holds.
        if (list == null) {
            return;
        }
        ScoreUtil.setWeights(list);
    }

    private static void initUserInfo(UserInfo userInfo) {
        // Statistics are keyed by the id as text; for example, id 42 becomes "42".
        StatisticsHelper.initStatistics(XhBaseApplication.mContext, "" + userInfo.getId(), userInfo.getRoles());
        UserInfoUtil.setGrade(userInfo.getGrade());
        // The flag is true only for these two school ids and false for every other school.
        Settings.getInstance().setXH(2747 == userInfo.getSchoolId() || 3563 == userInfo.getSchoolId());
        UserInfoUtil.saveName(userInfo.getName());
        UserInfoUtil.saveClazzId(userInfo.getClazzId(), userInfo.getClazzs());
        AppModuleManager.get().setSelf(userInfo.isSchoolFabricated());
        // With no class list, CLASS_INFO is cleared and the single class name is stored, or an
        // empty string when that name is null.
        if (CollectionUtil.isListEmpty(userInfo.getClazzs())) {
            XHSPUtil.put("CLASS_INFO", "");
            XHSPUtil.put("COURSE_CLASS_NAME", userInfo.getClazzName());

        } else {
            String clazzNameStr = "";
            // Joins class names with commas and leaves out the separator while the result is still
            // empty; for example, names "A" and "B" give "A,B", and names "" and "B" give "B".
            for (ClassInfo classInfo : userInfo.getClazzs()) {
                if (TextUtils.isEmpty(clazzNameStr)) {
                    clazzNameStr = classInfo.getClazzName();
                } else {
                    clazzNameStr += "," + classInfo.getClazzName();
                }
            }
            XHSPUtil.put("CLASS_INFO", com.xh.module_base.util.JsonUtil.toJson(userInfo.getClazzs()));
            XHSPUtil.put("COURSE_CLASS_NAME", clazzNameStr);

        }


    }
}
