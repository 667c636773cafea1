/*
 * Drives the launch screen's startup chain, in which each step starts the next from its callback.
 * init checks the locally stored user and the intent, clears the temporary unzip directory, and
 * stops if an update is required; otherwise it saves user data and requests the micro-service
 * address list. Success there starts time-control setup, whose every outcome calls toNext, which
 * loads user info, sets up the voice engine, fetches phonetic symbols and finally opens a push
 * target or the home page. Most async callbacks recheck mView for null, and failures end in a tip
 * dialog instead of advancing.
 */
package com.xh.module.launch.mvp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module.launch.manager.SchemeExternalManager;
import com.xh.module.launch.mvp.model.IWelcomeModel;
import com.xh.module.launch.mvp.model.WelcomeModel;
import com.xh.module.launch.mvp.view.IWelAct;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.subject.helper.SymbolHelper;
import com.xh.subject.widget.dialog.DialogUtils;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.VoiceInitConfig;
import com.xh.voicengine.entity.Weight;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHTipView;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.control.ControlServer;
import com.xuehai.service.control.ForbidTime;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Desc	欢迎页 Presenter
 */
public class WelcomePresenter extends BasePresenter<IWelAct> implements IWelPre {
    private static final String TAG = "WelcomePresenter";
    /**
     * Created in the constructor as a WelcomeModel and used by toNext and getSymbolInfo.
     */
    private IWelcomeModel welcomeModel;

    public WelcomePresenter() {
        welcomeModel = new WelcomeModel();
    }

    @Override
    public void init(Intent intent) {
        LogUtils.d("init");
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.mContext);
        // The user is read before this check; with no view nothing further runs, because every
        // later step reports through mView.
        if (mView == null) {
            return;
        }
        // A missing user or intent ends startup; the dialog's only action closes the screen by
        // casting mView to Activity, so the view is expected to be an Activity.
        if (user == null || intent == null) {
            String title = "温馨提醒";
            String content = "请从智通云平台登录";
            mView.showTipDialog(title, content, new SimpleXHDialogListener() {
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
        // 仅允许学生账号登录
        if (user.getUserType() != 1) {
            // Runs only after the null check above, so getUserType is never called on a null user;
            // any type other than 1 ends startup the same way.
            mView.showTipDialog("温馨提醒", "请登录学生账号", new SimpleXHDialogListener() {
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
        // A loginStatus other than 1 gets the same platform-login prompt as a missing user.
        if (user.getLoginStatus() != 1) {
            mView.showTipDialog("温馨提醒", "请从智通云平台登录", new SimpleXHDialogListener() {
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
        // A leftover temporary zip directory is deleted on each launch that passes the account
        // checks.
        String zipPath = FileUtil.getTmpZipPath();
        File zipPathFile = new File(zipPath);        //检查资源解压目录是否存在
        if (zipPathFile.exists()) {
            FileUtil.deleteDir(zipPathFile);        //强制删除解压缩包文件
        }
        // A true result means an update is required, as the log below records; startup stops here
        // and the dialog closes the activity, with dismiss wrapped in try so a failing dismiss
        // still reaches finish.
        if (XHTipView.tipUpdateDialog(((Context) mView), (dialog) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mView != null) {
                ((Activity) mView).finish();
            }

        })) {
            LogUtils.d(TAG, "应用需要升级");
            return;
        }
        // User name and ids are stored by setCPVDUserData before requestMicroServer starts the
        // network chain.
        TaskStateHelper.INSTANCE.migrate();
        setCPVDUserData(user);
        requestMicroServer(user);

    }


    /***
     * 加载微服务地址
     *
     * @param user
     */
    private void requestMicroServer(final CPVDUser user) {
        LogUtils.d("requestMicroServer");
        // The box status check runs on both success and failure, but only success continues to
        // time control and from there to toNext.
        XHMicroServer.getInstance().getMicroServiceIPListWithRESTFul(new XHRequestCallBack.HttpCallBack() {
            @Override
            public void success(Object response) {
                if (mView == null) {
                    return;
                }
                //检查学生盒子使用状态
                BoxServer.getInstance().checkBoxStatus(null);
                //初始化时间管控
                initControlService(user);
            }

            // Failure shows the code and message and leaves startup stopped at this step.
            @Override
            public void failed(int code, String msg) {
                //检查学生盒子使用状态
                BoxServer.getInstance().checkBoxStatus(null);
                if (mView != null) {
                    mView.showTipDialog(code, msg);
                }
            }

        });
    }


    /**
     * 使用校园云初始化时间管控服务
     *
     * @param user
     */
    private void initControlService(final CPVDUser user) {
        try {
            // Each of the three exits, the success callback, the failed callback and a thrown
            // exception, calls toNext, so time control never blocks startup.
            ControlServer.getInstance().reqControlData(XhBaseApplication.mContext, user.getSchoolId(), user.getUserId(), new XHRequestCallBack.HttpCallBack<ForbidTime>() {
                @Override
                public void success(ForbidTime response) {
                    LogUtils.e(TAG, "时间管控初始化成功");
                    toNext(user);
                }

                @Override
                public void failed(int code, String msg) {
                    LogUtils.e(TAG, "时间管控初始化失败：" + "code:" + code + " msg:" + msg);
                    toNext(user);  //即使失败还是继续执行
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "时间管控初始化失败");
            toNext(user);  //即使失败还是继续执行
        }
    }

    @Override
    public void toNext(CPVDUser user) {
        LogUtils.d("initUserAllInfo");
        // Only a non-null response whose engine settings pass initVoiceEngine continues to
        // getSymbolInfo; the two calls after this request run as soon as it is issued, not when it
        // answers.
        welcomeModel.initUserAllInfo(new HttpCallBack<UserAllInformation>() {
            @Override
            public void netSuccess(UserAllInformation response) {
                if (mView == null) {
                    return;
                }
                if (response == null) {
                    // A null body shows an error dialog whose listener adds no action, so startup
                    // simply halts here.
                    DialogUtils.showErrorInfoDialog(-1, "用户信息初始化失败", new SimpleXHDialogListener());
                    return;
                }
                // The audio limit is stored before engine setup, so it is kept even when the
                // engine checks then fail.
                XHSPUtil.put("AudioLimitDuration", response.getAudioLimitDuration());
                LogUtils.d("initUserAllInfo-netSuccess");
                //引擎初始化
                boolean initSuccess = initVoiceEngine(response);
                LogUtils.d("initUserAllInfo-initVoiceEngine");
                if (!initSuccess) {
                    if (mView != null) {
                        mView.showTipDialog(-1, "评测引擎参数出错:" + response.getSDK() + ",请退出重试");
                    }
                    return;
                }
                getSymbolInfo();
            }

            @Override
            public void netFailure(int errorCode, String msg, Object object, String url) {
                if (mView == null) {
                    return;
                }
                // Hides any shown progress indicator before the error dialog.
                AppUtils.hideProgress();
                mView.showTipDialog(errorCode, msg);
            }
        });
        welcomeModel.transferData();
        BookHelper.init();
    }


    /**
     * 初始化评测
     *
     * @param response
     * @return
     */
    private boolean initVoiceEngine(UserAllInformation response) {
        // sdk must be 1 to 5; a null defSDK falls back to sdk and must then also be 1 to 5.
        // Example: sdk 3 with defSDK null gives defSDK 3, both are saved and true is returned; sdk
        // 6 returns false and toNext shows the engine parameter error.
        Integer sdk = response.getSDK();
        Integer defSDK = response.getDefSDK();
        UserEventUtil.printEventLog("评测模块：", "评测配置默认sdk" + defSDK);
        UserEventUtil.printEventLog("评测模块：", "评测配置模拟考试sdk" + sdk);
        if (sdk == null || sdk.intValue() <= 0 || sdk.intValue() > 5) {
            return false;
        }

        if (defSDK == null) {
            defSDK = sdk;
        }

        if (defSDK.intValue() <= 0 || defSDK.intValue() > 5) {
            return false;
        }

        VoiceEngineHelper.saveSdk(defSDK);
        // The default engine is also kept under a per-user key, so user id 42 gives the key sdk42.
        XHSPUtil.put(String.format(Locale.getDefault(), "sdk%d", UserInfoUtil.getId()), defSDK);
        VoiceEngineHelper.saveMockTestSdk(sdk);

        VoiceEngine.setLogCallBack((tag, content) -> {
            UserEventUtil.printEventLog("评测模块：" + tag, content);
        });

        ArrayList<Weight> weights = convertWeights(response);
        List<String> whiteWords = response.getOldWhiteWords();
        String userId = "" + UserInfoUtil.getId();
        VoiceInitConfig defaultConfig = new VoiceInitConfig.Builder()
                .userId(userId)
                .weights(weights)
                .whiteList(whiteWords)
                .engineType(defSDK)
                .scoreCoeff(response.getTAIScoreCoeff())
                .build();
        List<VoiceInitConfig> configs = new ArrayList<>();
        // 引擎类型 5 不追加备用配置
        if (!sdk.equals(5)) {
            // The backup differs from the default config only in its engine type, taken from sdk;
            // when sdk equals defSDK it repeats the default engine.
            VoiceInitConfig backupConfig = new VoiceInitConfig.Builder()
                    .userId(userId)
                    .weights(weights)
                    .whiteList(whiteWords)
                    .engineType(sdk.intValue())
                    .scoreCoeff(response.getTAIScoreCoeff())
                    .build();
            configs.add(backupConfig);
        }

        // The config list passed with the default config is empty when sdk is 5.
        VoiceEngine.init(XhBaseApplication.getXhBaseApplication(), defaultConfig, configs);
        return true;
    }


    private ArrayList<Weight> convertWeights(UserAllInformation response) {
        ArrayList<Weight> weights = new ArrayList<>();
        // A null response or a null or empty scale config map gives an empty weight list, never
        // null.
        if (response == null || response.getScaleConfigs() == null || response.getScaleConfigs().size() <= 0) {
            return weights;
        }
        Collection<List<com.xh.module_bookshelf.utils.Weight>> scaleConfigLists = response.getScaleConfigs().values();
        if (scaleConfigLists.size() > 0) {
            // Only the first list in the map's value iteration is used, so which one is chosen
            // depends on the map's iteration order; each entry is copied by score and scale into
            // the voice engine's Weight type.
            List<com.xh.module_bookshelf.utils.Weight> firstScaleConfig = scaleConfigLists.iterator().next();
            if (firstScaleConfig != null) {
                for (com.xh.module_bookshelf.utils.Weight weight : firstScaleConfig) {
                    weights.add(new Weight(weight.getScore(), weight.getScale()));
                }
            }
        }
        return weights;
    }

    /***
     * 继续业务流程
     */
    private void toHomePage() {
        //打开推送外跳逻辑
        SchemeExternalManager.get().initSuccess();
        // Navigation happens only when the view is an Activity; handleInitTag gets the first
        // chance to open a push target, and MainActivity opens only when it returns false.
        if (mView instanceof Activity) {
            LogUtils.d("toHomePage");
            //推送处理
            SchemeExternalManager.get();
            boolean handlePush = SchemeExternalManager.handleInitTag((Activity) mView);
            if (!handlePush) {
                XHActivityUtil.startActivity(((Activity) mView), MainActivity.class, true);
            }
        }
    }

    /***
     * 存储CPVDUser数据
     *
     * @param cpvdUser
     */
    private void setCPVDUserData(CPVDUser cpvdUser) {
        int schoolId = cpvdUser.getSchoolId();
        // The XH flag is set true only for school id 2747 or 3563 and false for any other, so each
        // launch overwrites the previous value.
        Settings.getInstance().setXH(2747 == schoolId || 3563 == schoolId);
        cpvdUser.getAccountName();
        String username = cpvdUser.getUsername();
        // A null or empty username is saved as an empty string.
        UserInfoUtil.saveName(TextUtils.isEmpty(username) ? "" : username);
        // Read by subject, bookshelf and grow code under the keys the old startup wrote.
        XHSPUtil.put("usid", String.valueOf(cpvdUser.getUserId()));
        XHSPUtil.put("school_id", schoolId);
        LogUtils.d("setCPVDUserData");
    }

    /**
     * 获取音标
     */
    private void getSymbolInfo() {
        // No error consumer is passed here, so toHomePage runs only after the symbol list arrives
        // and has been saved.
        autoRequestNoLoading(welcomeModel.getSymbolInfo(), new Consumer<ArrayList<String>>() {
            @Override
            public void accept(ArrayList<String> symbolBeans) throws Exception {
                SymbolHelper.INSTANCE.saveSymbolListInfo(symbolBeans);
                toHomePage();
            }
        });
    }
}
