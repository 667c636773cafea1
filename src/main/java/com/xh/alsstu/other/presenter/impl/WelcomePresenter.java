/*
 * Runs the startup checks of the welcome screen and then hands over to the main screen. init
 * clears cached grade and user data, validates the platform user, stores its session data and asks
 * for the micro-service address list; success, or the continue choice after a failure, leads to
 * toNext. toNext loads the full user configuration, checks the engine type, initializes the voice
 * engine and calls getBookInfo, which syncs the English shelf into the local database before
 * MainActivity starts. Every network callback checks mView first, so answers arriving after the
 * view is detached go no further.
 */
package com.xh.alsstu.other.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.alsstu.main.view.impl.MainActivity;
import com.xh.alsstu.net.bean.UserAllInformation;
import com.xh.alsstu.other.model.IWelcomeModel;
import com.xh.alsstu.other.model.impl.WelcomeModel;
import com.xh.alsstu.other.presenter.IWelPre;
import com.xh.alsstu.other.ui.IWelAct;
import com.xh.bookshelf.LocalDao;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Bk;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.BkService;
import com.xh.module_bookshelf.net.GetBookMark;
import com.xh.subject.common.Settings;
import com.xh.subject.net.GetTemplate;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.view.TipDialogHelper;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.VoiceInitConfig;
import com.xh.voicengine.entity.Weight;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;
import com.xh.xhcore.common.util.XHTipView;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.control.ControlServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class WelcomePresenter extends XhBasePresenter<IWelAct> implements IWelPre {
    private IWelcomeModel welcomeModel;
    private static final String TAG = "WelcomePresenter";

    /**
     * Creates the model that toNext uses for the configuration request.
     */
    public WelcomePresenter() {
        welcomeModel = new WelcomeModel();
    }

    /**
     * The intent is not read. Each failed check below shows a one-button dialog whose button
     * finishes the activity, and the method returns at once, so none of the later steps run.
     */
    @Override
    public void init(Intent intent) {
        // The user cache is cleared before getUser so that the user read below is not served from
        // that cache.
        DBUtil.getGradeService().deleteAll();
        CPVDUserData.clearCache();
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.mContext);
        // Without a platform user the dialog asks for sign-in through the platform.
        if (user == null) {
            TipDialogHelper.showNoNegativeDialog((Activity) mView, "温馨提醒", "请从智通云平台登录",
                    "恩,我知道了", new SimpleXHDialogListener() {
                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            dialog.dismiss();
                            if (mView != null) {
                                ((Activity) mView).finish();
                            }
                        }
                    });
            return;
        }
        // Only user type 1 may continue; any other type gets the dialog asking for a student
        // account.
        if (user.getUserType() != 1) {
            TipDialogHelper.showNoNegativeDialog((Activity) mView, "温馨提醒", "请登录学生账号",
                    "恩,我知道了", new SimpleXHDialogListener() {
                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            dialog.dismiss();
                            if (mView != null) {
                                ((Activity) mView).finish();
                            }
                        }
                    });
            return;
        }
        // A login status other than 1 is handled like a missing user and shows the same sign-in
        // prompt.
        if (user.getLoginStatus() != 1) {
            TipDialogHelper.showNoNegativeDialog((Activity) mView, "温馨提醒", "请从智通云平台登录",
                    "恩,我知道了", new SimpleXHDialogListener() {
                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            dialog.dismiss();
                            if (mView != null) {
                                ((Activity) mView).finish();
                            }
                        }
                    });
            return;
        }
        XHLog.e("useridbidui", "CPVDuserID = " + user.getUserId());
        // When tipUpdateDialog returns true startup stops here; the cancel listener passed in
        // dismisses the dialog, printing and ignoring any exception, and finishes the activity if
        // the view is still attached.
        if (XHTipView.tipUpdateDialog((Context) mView, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mView != null) {
                    ((Activity) mView).finish();
                }
            }
        })) {
            return;
        }
        // Session and preference values are written before the micro-service and configuration
        // requests are started.
        setCPVDUserData(user);
        if (mView != null) {
            mView.isShowLoadingTips(true);
        }

        // Asks for the micro-service address list; its success callback hides the loading tip and
        // moves on to toNext.
        XHMicroServer.getInstance().getMicroServiceIPListWithRESTFul(new XHRequestCallBack.HttpCallBack() {
            @Override
            public void success(Object data) {
                // A detached view ends the flow here, so toNext never runs for a screen that is
                // gone.
                if (mView == null) {
                    return;
                }
                if (mView != null) {
                    mView.isShowLoadingTips(false);
                }
                // Marks the app as using micro-services before toNext issues the configuration
                // request.
                BoxServer.getInstance().checkBoxStatus(null);
                XHApplication.getXHApplication().setUseMicroService(true);
                toNext();
            }

            @Override
            public void failed(int errCode, String errMsg) {
                // The tip ends with the code and message, e.g. code 500 with message timeout gives
                // (500:timeout) on its last line.
                final String tip = "微服务错误,继续使用可能有异常情况,建议上报退出并重新登陆后再试\n("
                        + errCode + ":" + errMsg + ")";
                // When the view is not an Activity only a toast and a log entry appear, and
                // startup does not move on.
                if (mView instanceof Activity) {
                    TipDialogHelper.showNoTitleDialog((Activity) mView, tip,
                            "继续", "上报并退出", new SimpleXHDialogListener() {
                                // The negative action hides the loading tip, turns micro-service
                                // use off and still calls toNext, so startup continues without it.
                                @Override
                                public void onNegativeAction(Dialog dialog) {
                                    super.onNegativeAction(dialog);
                                    if (mView != null) {
                                        mView.isShowLoadingTips(false);
                                    }
                                    XHApplication.getXHApplication().setUseMicroService(false);
                                    toNext();
                                }

                                // The positive action uploads the error code and message, then
                                // exits the app 500 ms later through the main handler.
                                @Override
                                public void onPositiveAction(Dialog dialog) {
                                    super.onPositiveAction(dialog);
                                    DialogUtils.uploadCustomError(errCode, errMsg);
                                    XHApplication.mMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.appExit();
                                        }
                                    }, 500);
                                }
                            });
                } else {
                    AppUtils.showToast(tip);
                    XHLog.e("XHMicroServer-failed", tip);
                }
            }
        });
    }

    /**
     * Reached from either micro-service outcome. It starts the time-control request and the
     * configuration request, then calls GetTemplate.getTemplate straight after issuing them rather
     * than from their callbacks.
     */
    @Override
    public void toNext() {
        if (mView != null) {
            mView.isShowLoadingTips(true);
        }
        // Reads the platform user again from CPVDUserData instead of reusing the one init checked.
        initControlService(CPVDUserData.getUser(XhBaseApplication.mContext));
        welcomeModel.initUserAllInfo(new HttpCallBack<UserAllInformation>() {
            @Override
            public void netSuccess(UserAllInformation data) {
                if (mView == null) return;

                // A successful call with no body is reported as a user-info initialization failure
                // and stops the flow; the dialog listener adds no action.
                if (data == null) {
                    DialogUtils.showErrorInfoDialog(-1, "用户信息初始化失败", new SimpleXHDialogListener());
                    return;
                }
                if (mView != null) {
                    mView.isShowLoadingTips(false);
                }
                Integer sdk =  data.getSDK();
                // Only engine types 1, 2 and 3 are accepted; null, 0, negatives or 4 and above
                // show an error quoting the value, such as null, and both dialog buttons kill the
                // activity.
                if(sdk == null || sdk <= 0 || sdk > 3) {
                    DialogUtils.showErrorInfoDialog(-1, "评测引擎参数出错:"+sdk+",请退出重试", new SimpleXHDialogListener() {
                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            super.onPositiveAction(dialog);
                            AppUtils.killCurrentActivity();
                        }

                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            super.onNegativeAction(dialog);
                            AppUtils.killCurrentActivity();
                        }
                    });
                    return;
                }
                // Saves the engine type per user, e.g. under key sdk1024 for user id 1024, then
                // builds the voice engine from that user id, the converted weights, the white list
                // and the same type.
                XHSPUtil.put(String.format(Locale.getDefault(), "sdk%d", UserInfoUtil.getId()), sdk);
                VoiceEngine.init(XHApplication.getXHApplication(), new VoiceInitConfig.Builder()
                        .userId(UserInfoUtil.getId() + "")
                        .weights(convertWeights(data))
                        .whiteList(data.getWhiteList())
                        .engineType(sdk)
                        .build());
                // The shelf is loaded only after the voice engine has been initialized.
                getBookInfo();
            }

            // Hides the progress and loading tip and shows the server's code and message; either
            // button kills the activity, so a failed configuration load never reaches the main
            // screen.
            @Override
            public void netFailure(int code, String msg, Object data, String url) {
                if (mView == null) return;
                AppUtils.hideProgress();
                if (mView != null) {
                    mView.isShowLoadingTips(false);
                }
                DialogUtils.showErrorInfoDialog(code, msg, new SimpleXHDialogListener() {
                    @Override
                    public void onPositiveAction(Dialog dialog) {
                        super.onPositiveAction(dialog);
                        AppUtils.killCurrentActivity();
                    }

                    @Override
                    public void onNegativeAction(Dialog dialog) {
                        super.onNegativeAction(dialog);
                        AppUtils.killCurrentActivity();
                    }
                });
            }
        });
        GetTemplate.getTemplate(null);
    }

    /**
     * Converts one scale list into voice engine weights, copying score and scale for each entry.
     * Only the first list given by the map's values iterator is used, so when several types are
     * stored the rest are ignored. Null data, a null or empty map, or a null first list yields an
     * empty list, never null.
     */
    @NonNull
    private ArrayList<Weight> convertWeights(UserAllInformation data) {
        ArrayList<Weight> weights = new ArrayList<>();
        if (data != null && data.getScaleConfigs() != null && data.getScaleConfigs().size() > 0) {
            Collection<List<com.xh.module_bookshelf.utils.Weight>> lists = data.getScaleConfigs().values();
            if (lists.size() > 0) {
                List<com.xh.module_bookshelf.utils.Weight> voiceWeights = lists.iterator().next();
                if (voiceWeights != null)
                    for (com.xh.module_bookshelf.utils.Weight oldWeight : voiceWeights) {
                        weights.add(new Weight(oldWeight.getScore(), oldWeight.getScale()));
                    }
            }
        }
        return weights;
    }

    /**
     * Requests the user's English shelf books, using the stored stage type as the category;
     * success mirrors them into the local book, Local and Bk tables before MainActivity opens, and
     * failure opens MainActivity anyway.
     */
    public void getBookInfo() {
        int category = UserInfoUtil.getStageType();
        if (mView != null) {
            mView.isShowLoadingTips(true);
        }
        GetBookMark.shelfBook(0, category, SubjectEnum.ENGLISH.value, 0, 0, 0, new HttpCallBack<List<Book>>() {
            @Override
            public void netSuccess(List<Book> data) {
                if (mView == null) {
                    return;
                }
                if (mView != null) {
                    mView.isShowLoadingTips(false);
                }
                // Books are upserted first; then each Local row whose book id matches takes the
                // arrangeMode sent by the server, and books without a Local row are skipped.
                DBUtil.getBookService().insertOrUpdate(data);
                for (Book item : data) {
                    // a fresh builder per book, since where() adds to the previous conditions
                    QueryBuilder<Local> builder = DBUtil.getLocalService().queryBuilder();
                    // unique() expects at most one Local row per book id and gives null when there
                    // is none.
                    Local local = builder
                            .where(LocalDao.Properties.BookId.eq(item.getBookId()))
                            .unique();
                    if (local != null) {
                        local.setArrangeMode(item.getArrangeMode());
                        DBUtil.getLocalService().update(local);
                    }
                }
                // 恢复阅读记录
                BkService bkService = DBUtil.getBkService();
                // The Bk table is rebuilt from scratch: all rows go, and the same book list is
                // serialized to JSON and parsed back through JsonUtil.listFromUrlDecodeJson as Bk
                // objects, so Bk fields are filled from matching JSON names.
                bkService.deleteAll();
                List<Bk> bks = JsonUtil.listFromUrlDecodeJson(JsonUtil.toJson(data), new TypeToken<List<Bk>>() {
                }.getType());
                bkService.insert(bks);
                ((Activity)mView).startActivity(new Intent((Activity)mView, MainActivity.class));
                ((Activity)mView).finish();
            }

            // A failed shelf request is not shown to the user; startup still goes on to
            // MainActivity.
            @Override
            public void netFailure(int code, String msg, Object data, String url) {
                if (mView == null) {
                    return;
                }
                if (mView != null) {
                    mView.isShowLoadingTips(false);
                }
                ((Activity)mView).startActivity(new Intent((Activity)mView, MainActivity.class));
                ((Activity)mView).finish();
            }
        });
    }

    /**
     * Starts the time-control data request for the user's school and id. A null user is only
     * logged, and any exception while starting the request is printed and logged, so toNext always
     * goes on to the configuration request.
     */
    private void initControlService(CPVDUser user) {
        try {
            if (user == null) {
                XHLog.e(TAG,"用户信息为null,时间管控初始化失败");
                return;
            }
            long userId = user.getUserId();
            int schoolId = user.getSchoolId();
            ControlServer.getInstance().reqControlData(XhBaseApplication.mContext, schoolId, userId, null);
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.e(TAG,"时间管控初始化失败");
        }
    }

    /**
     * 设置登录数据
     */
    private void setCPVDUserData(CPVDUser user) {
        // Every string passes through getstr, so the preference writes below store an empty string
        // in place of a missing value.
        long oldUserId = user.getUserId();
        XHLog.e("oldUserId", "oldUserId = " + oldUserId);
        int school_id = user.getSchoolId();
        // The XH setting is turned on only for school ids 2747 and 3563 and off for every other
        // school.
        Settings.getInstance().setXH(school_id == 2747 || 3563 == school_id);
        String school_name = getstr(user.getSchoolName());
        String account_name = getstr(user.getAccountName());
        String username = getstr(user.getUsername());
        int usertype = user.getUserType();
        String accessToken = getstr(user.getAccessToken());
        // The access token becomes the application session and is also saved under ussessionid.
        XHApplication.getXHApplication().setSession(accessToken);
        String phone = getstr(user.getPhone());
        XHSPUtil.put("usid", String.valueOf(oldUserId));
        XHSPUtil.put("PHONE", TextUtils.isEmpty(phone)?"":phone);
        XHSPUtil.put("school_id", school_id);
        XHSPUtil.put("school_name", TextUtils.isEmpty(school_name)?"":school_name);
        XHSPUtil.put("usuid", TextUtils.isEmpty(account_name)?"":account_name);
        XHSPUtil.put("ussessionid", TextUtils.isEmpty(accessToken)?"":accessToken);
        XHSPUtil.put("usname", TextUtils.isEmpty(username)?"":username);
        // Stores 0 when the user type is 1 and 1 otherwise; because init only calls this for type
        // 1 users, the stored value is 0 on that path.
        XHSPUtil.put("usertype", 1!=usertype?1:0);
    }

    /**
     * Turns a value that XHStringUtil.isEmpty reports as empty into "" and returns any other value
     * unchanged.
     */
    private String getstr(String str) {
        if (XHStringUtil.isEmpty(str)) {
            return "";
        }
        return str;
    }
}
