/*
 * Shows modal warning and error dialogs over whichever activity AppUtils reports as current, and
 * uploads error details as a log. Each show method first builds its message text. It then shows a
 * one-button dialog through TipDialogHelper, but only when a current activity exists and is not
 * finishing. When there is no such activity, nothing is shown, except in showErrorInfoDialog,
 * which falls back to a toast. Some methods show the dialog inline on the caller's thread, while
 * others post the work to XhBaseApplication.mMainHandler. showErrorInfoDialog calls
 * uploadCustomError before choosing between dialog and toast, unless the code is 60011.
 */
package com.xh.subject.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.xh.logutils.LogManager;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds only static methods and no fields, so each call reads the current activity afresh.
 */
public class DialogUtils {

    /**
     * Returns true when the two types differ, whether or not the dialog could be shown, so callers
     * can stop on a mismatch even with no visible activity. For example, 2 and 5 give true, and 4
     * and 4 give false with nothing shown.
     */
    public static boolean showTemplateException(int templateType, int realTemplateType) {
        if (templateType != realTemplateType) {
            Activity activity = AppUtils.getCurrentActivity();
            if (activity != null &&
                    !activity.isFinishing()) {
                // Shown inline rather than posted to mMainHandler, so it runs on whatever thread
                // the caller is on.
                TipDialogHelper.showNoNegativeDialog(activity, "警告", "题目评测模式异常", "确定", new SimpleXHDialogListener());
            }
            return true;
        }
        return false;
    }

    /**
     * questions and its getQuestion() result must be non-null, or building the message throws
     * NullPointerException before any activity check is made.
     */
    public static void showNoModelException(Questions questions) {
        Question question = questions.getQuestion();
        String errorInfo = "未找到评测该题型评测模式\n用户题型为:" + question.getQuestionUserType() + "\n书名： " + questions.getBookName()
                + "\n书本id： " + questions.getBookId()
                + "\n题目id：" + question.getId();
        Activity activity = AppUtils.getCurrentActivity();
        if (activity != null &&
                !activity.isFinishing()) {
            // All three actions only dismiss the dialog, so closing it leaves the current activity
            // running.
            TipDialogHelper.showNoNegativeDialog(activity, "警告", errorInfo, "确定", new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onReportAction(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Uses the same message layout as the one-argument overload, but starts with the caller's
     * questionType text instead of the fixed first line, and its positive action also calls
     * killCurrentActivity.
     */
    public static void showNoModelException(Questions questions, String questionType) {
        Question question = questions.getQuestion();
        String errorInfo = questionType + " " + "\n用户题型为:" + question.getQuestionUserType() + "\n书名： " + questions.getBookName()
                + "\n书本id： " + questions.getBookId()
                + "\n题目id：" + question.getId();
        Activity activity = AppUtils.getCurrentActivity();
        if (activity != null &&
                !activity.isFinishing()) {
            TipDialogHelper.showNoNegativeDialog(activity, "警告", errorInfo, "确定", new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    // killCurrentActivity runs before the finishing check, so dismiss is reached
                    // only if the activity is still not finishing after that call. The negative
                    // action, by contrast, dismisses with no check.
                    AppUtils.killCurrentActivity();
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onReportAction(Dialog dialog) {
                    // activity is the one captured when the dialog was shown, not read again, so
                    // the check refers to the dialog's own host.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds the message on the caller's thread, then posts the activity lookup and the dialog to
     * mMainHandler. The activity used is the one current when the posted Runnable runs, not when
     * this method was called.
     */
    public static void showContentException(final Questions questions) {
        final Question question = questions.getQuestion();
        final String content = "听力题必须有小题哦\n用户题型为:" + question.getQuestionUserType() + "\n书名： " + questions.getBookName()
                + "\n书本id： " + questions.getBookId()
                + "\n题目id：" + question.getId();
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getCurrentActivity();
                if (activity != null &&
                        !activity.isFinishing()) {
                    TipDialogHelper.showNoNegativeDialog(activity, "警告", content, "确定", new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            // Only the positive action calls killCurrentActivity; the negative and
                            // report actions just dismiss when the host is not finishing.
                            AppUtils.killCurrentActivity();
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * The parameter is the message itself, shown verbatim as the dialog body. Display is posted to
     * mMainHandler in the same way as showContentException.
     */
    public static void showDetailsContentException(String questions) {
        final String content = questions ;
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getCurrentActivity();
                if (activity != null &&
                        !activity.isFinishing()) {
                    TipDialogHelper.showNoNegativeDialog(activity, "警告", content, "确定", new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            // The negative action dismisses without checking the host, unlike the
                            // other two actions.
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            // Checked before killCurrentActivity as well as after it, so nothing
                            // at all happens if the host was already finishing when the button was
                            // pressed.
                            if (activity.isFinishing()) {
                                return;
                            }
                            AppUtils.killCurrentActivity();
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 请求错误提示
     */
    public static void showErrorInfoDialog(int code, String errMsg, final XHAlertDialog.DialogActionListener actionListener) {
        // Code 60011 returns here before any upload, dialog or toast. Every other code, including
        // 0 and negative values, continues.
        if (code == 60011) {
            return;
        }
        // For example, code 500 with errMsg "timeout" gives a two-line body, Code:500 and
        // ErrMsg:timeout. A null errMsg appears as the text null.
        final String errotrContent = "Code:" + code + "\nErrMsg:" + errMsg;
        // The upload comes before the activity check, so the error is logged even when only a
        // toast is shown.
        uploadCustomError(code, errMsg);
        // The activity is read now, on the caller's thread, and captured. The dialog is later
        // shown on mMainHandler over this same activity, even if another activity has become
        // current in the meantime.
        final Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity != null &&
                !currentActivity.isFinishing()) {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may have begun finishing between the post
                    // and this run.
                    if (currentActivity.isFinishing()) {
                        return;
                    }
                    TipDialogHelper.showNoNegativeDialog(currentActivity, "错误提示", errotrContent, "确定", new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            // A non-null actionListener takes over each action completely,
                            // including dismissing the dialog. The default path dismisses only
                            // when the host is not finishing and the dialog is showing.
                            if (null != actionListener) {
                                actionListener.onNegativeAction(dialog);
                            } else {
                                if (currentActivity.isFinishing()) {
                                    return;
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            if (null != actionListener) {
                                actionListener.onPositiveAction(dialog);
                            } else {
                                if (currentActivity.isFinishing()) {
                                    return;
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            if (null != actionListener) {
                                actionListener.onReportAction(dialog);
                            } else {
                                if (currentActivity.isFinishing()) {
                                    return;
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                        }
                    });
                }
            });
        } else {
            // With no current activity, or one that is finishing, only errMsg is shown as a toast;
            // the code and the composed content are not displayed.
            CustomToastUtil.showErrorToast(errMsg);
        }
    }


    /**
     * 上传错误日志
     */
    public static void uploadCustomError(final int code, final String msg) {
        // The returned Disposable is not kept, so the upload cannot be cancelled by the caller and
        // continues after this method returns.
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                // Emits the code on the io scheduler chosen by subscribeOn below, so building the
                // ErrorInfo and the upload both run off the caller's thread.
                emitter.onSuccess(code);
            }
        }).map(new Function<Integer, ErrorInfo>() {
            @Override
            public ErrorInfo apply(Integer statusCode) throws Exception {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setCode(statusCode);
                errorInfo.setMsg(msg);
                return errorInfo;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new BiConsumer<ErrorInfo, Throwable>() {
            @Override
            public void accept(ErrorInfo errorInfo, Throwable throwable) throws Exception {
                // The BiConsumer receives either (errorInfo, null) on success or (null, throwable)
                // on error. This upload line runs in both cases, before the error branch.
                LogManager.getInstance().uploadLog(JsonUtil.toJson(errorInfo));
                String errorMsg = "";
                if (throwable != null) {
                    // The error is only printed and logged under the tag uploadCustomError; it is
                    // not rethrown or passed back to the caller.
                    errorMsg = LogManager.getErrorMsg(throwable);
                    throwable.printStackTrace();
                    XHLog.e("uploadCustomError", errorMsg);
                }
            }
        });
    }


}
