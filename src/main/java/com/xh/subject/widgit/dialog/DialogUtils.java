/*
 * Static helpers that report question-data and evaluation-mode problems as single-button alert
 * dialogs. Each dialog goes on whatever Activity AppUtils reports as current, and is skipped when
 * there is none or it is finishing. Several helpers post their work to XHApplication.mMainHandler,
 * so they can be called off the main thread and pick the Activity when the post runs.
 * showTemplateException and both showNoModelException overloads show the dialog directly, so they
 * belong on the UI thread. showErrorInfoDialog also sends the error to the log uploader through
 * uploadCustomError, which builds the record on an RxJava io thread.
 */
package com.xh.subject.widgit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;

import com.xh.logutils.LogManager;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.util.XHLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * description: 自定义Dialog工具
 */
public class DialogUtils {
    /**
     * 评测模式异常
     */
    public static boolean showTemplateException(int bookModel, int currentModel) {
        // Returns true whenever the models differ, even if no dialog could be shown. For example,
        // bookModel 2 with currentModel 3 gives true; equal values give false with no side effect.
        if (bookModel != currentModel) {
            // 显示对话框
            Activity currentActivity = AppUtils.getCurrentActivity();
            if (null != currentActivity && !currentActivity.isFinishing()) {
                TipDialogHelper.showNoNegativeDialog(currentActivity,
                        "警告", "题目评测模式异常", "确定",
                        new SimpleXHDialogListener());
            }
            return true;
        }
        return false;
    }

    public static void showNoModelException(Questions questions) {
        // questions.getQuestion() must be non-null. Its user type and id, plus the book name and
        // id, are joined into a multi-line message that identifies the failing item.
        Question question = questions.getQuestion();
        String errotrContent = "未找到评测该题型评测模式\n" + "用户题型为:" + question.getQuestionUserType() +
         "\n"+"书名： " + questions.getBookName() + "\n"+"书本id： " + questions.getBookId() + "\n"
                        +"题目id：" + question.getId();
        Activity currentActivity = AppUtils.getCurrentActivity();
        if (null != currentActivity && !currentActivity.isFinishing()) {
            TipDialogHelper.showNoNegativeDialog(currentActivity, "警告",
                    errotrContent, "确定",
                    new XHAlertDialog.DialogActionListener() {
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

    public static void showNoModelException(Questions questions, String modelName) {
        Question question = questions.getQuestion();
        // modelName becomes the first line, in place of the fixed missing-model text used by the
        // other overload.
        String errotrContent = modelName + " \n" +
                "用户题型为:" + question.getQuestionUserType() + "\n"+"书名： " + questions.getBookName() + "\n"+
                "书本id： " + questions.getBookId() + "\n"+"题目id：" + question.getId();
        Activity currentActivity = AppUtils.getCurrentActivity();
        if (null != currentActivity && !currentActivity.isFinishing()) {
            TipDialogHelper.showNoNegativeDialog(currentActivity,
                    "警告", errotrContent, "确定",
                    new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            // Confirm closes the current Activity. The dialog is then dismissed
                            // only if the Activity captured when it was shown is not finishing
                            // afterwards and the dialog is still showing.
                            AppUtils.killCurrentActivity();
                            if (currentActivity.isFinishing()) {
                                return;
                            }
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            // Report only dismisses, and only while the captured Activity is alive
                            // and the dialog is showing.
                            if (currentActivity.isFinishing()) {
                                return;
                            }
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    public static void showContentException(Questions questions) {
        Question question = questions.getQuestion();
        // The message is built on the calling thread; only the dialog work is posted, so the
        // Activity is looked up when the runnable runs, not at call time.
        String content = "听力题必须有小题哦" + "\n用户题型为:" + question.getQuestionUserType() + "\n"+
                "书名： " + questions.getBookName() + "\n"+"书本id： " + questions.getBookId() + "\n"+
                "题目id：" + question.getId();
        XHApplication.mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                Activity currentActivity = AppUtils.getCurrentActivity();
                if (null != currentActivity && !currentActivity.isFinishing()) {
                    TipDialogHelper.showNoNegativeDialog(currentActivity,
                            "警告", content, "确定",
                            new XHAlertDialog.DialogActionListener() {
                                @Override
                                public void onNegativeAction(Dialog dialog) {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog
                                            && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPositiveAction(Dialog dialog) {
                                    // Same confirm flow as showNoModelException with a model name:
                                    // close the current Activity, then dismiss only if the
                                    // captured one is not finishing.
                                    AppUtils.killCurrentActivity();
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog
                                            && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onReportAction(Dialog dialog) {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog
                                            && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });
    }

    public static void showDetailsContentException(String questions) {
        // questions is shown verbatim as the message body; nothing is added to it.
        XHApplication.mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                Activity currentActivity = AppUtils.getCurrentActivity();
                if (null != currentActivity && !currentActivity.isFinishing()) {
                    TipDialogHelper.showNoNegativeDialog(currentActivity,
                            "警告", questions, "确定",
                            new XHAlertDialog.DialogActionListener() {
                                @Override
                                public void onNegativeAction(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveAction(Dialog dialog) {
                                    // Here the finishing check also runs before
                                    // killCurrentActivity, so confirming on a finishing Activity
                                    // closes nothing.
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    AppUtils.killCurrentActivity();
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog
                                            && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onReportAction(Dialog dialog) {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog
                                            && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 点击结果出错,显示框提示,并打印日志,错误提示可以自定义,也可直接使用自定义的
     * @param errorCode  错误码
     * @param errorMsg 错误提示
     * @param dialogActionListener 错误弹框处理
     */
    public static void showErrorInfoDialog(int errorCode, final String errorMsg, @Nullable XHAlertDialog.DialogActionListener dialogActionListener) {
        // Code 60011 is dropped before anything else: no upload, no toast and no dialog.
        if (errorCode == 60011) {
            return;
        }
        // For example, errorCode 500 and errorMsg "timeout" give the two-line message Code:500
        // then ErrMsg:timeout.
        final String errotrContent =
                "Code:" + errorCode + "\n" + "ErrMsg:" + errorMsg;
        // The upload happens for every other code, before and regardless of whether any UI can be
        // shown.
        uploadCustomError(errorCode, errorMsg);
        final Activity currentActivity = AppUtils.getCurrentActivity();
        // With no usable Activity, the user gets a toast with only errorMsg and no code, and the
        // supplied listener is never called.
        if (currentActivity == null || currentActivity.isFinishing()) {
            CustomToastUtil.showErrorToast(errorMsg);
            return;
        }
        final XHAlertDialog.DialogActionListener finalDialogActionListener = dialogActionListener;
        XHApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the Activity may finish between posting and running.
                if (currentActivity.isFinishing()) {
                    return;
                }
                TipDialogHelper.showNoNegativeDialog(currentActivity, "错误提示",
                        errotrContent, "确定",
                        new XHAlertDialog.DialogActionListener() {
                            @Override
                            public void onNegativeAction(Dialog dialog) {
                                // A supplied listener fully replaces the default handling for each
                                // action, including dismissing the dialog. Without one, the dialog
                                // is dismissed if the Activity is alive and the dialog is showing.
                                if (finalDialogActionListener != null) {
                                    finalDialogActionListener.onNegativeAction(dialog);
                                } else {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onPositiveAction(Dialog dialog) {
                                if (finalDialogActionListener != null) {
                                    finalDialogActionListener.onPositiveAction(dialog);
                                } else {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onReportAction(Dialog dialog) {
                                if (finalDialogActionListener != null) {
                                    finalDialogActionListener.onReportAction(dialog);
                                } else {
                                    if (currentActivity.isFinishing()) {
                                        return;
                                    }
                                    if (null != dialog && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        });

    }

    public static void uploadCustomError(int code, final String msg) {
        // The Single only carries code into map, which builds an ErrorInfo from code and msg.
        // subscribeOn(Schedulers.io()) runs both steps and the consumer on an io thread, so the
        // caller is not blocked.
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws Exception {
                e.onSuccess(code);
            }
        }).map(new Function<Integer, ErrorInfo>() {
            @Override
            public ErrorInfo apply(Integer integer) throws Exception {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setCode(integer.intValue());
                errorInfo.setMsg(msg);
                return errorInfo;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new BiConsumer<ErrorInfo, Throwable>() {
            @Override
            public void accept(ErrorInfo errorInfo, Throwable throwable) throws Exception {
                // The BiConsumer gets either a value or a throwable. uploadLog runs in both cases,
                // with errorInfo null on failure, and a failure is then also logged.
                LogManager.getInstance().uploadLog(JsonUtil.toJson(errorInfo));
                if (throwable != null) {
                    String errorMsg = LogManager.getErrorMsg(throwable);
                    throwable.printStackTrace();
                    XHLog.e("uploadCustomError", errorMsg);
                }
            }
        });
    }
}
