/*
 * Drives the excellent-works screen. `init` reads the task id, title and book id from the Intent's
 * `Params` extras, stops media playback, sets the title on the view, and then requests data
 * through `GetExcellent`. The shared `back` callback either refreshes the view with the list or
 * reports the failure. The view must be an `Activity`, because the failure path casts it in order
 * to reach the UI thread. `getBook` and `getBookId` only return useful values after `init` has
 * read the extras.
 */
package com.xh.module.task.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.xh.book.entity.Book;
import com.xh.module.task.common.Params;
import com.xh.module.task.common.bean.Excellent;
import com.xh.module.task.mvp.model.GetExcellent;
import com.xh.module.task.mvp.presenter.IExcellentPre;
import com.xh.module.task.mvp.view.IExcellentAct;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class ExcellentPresenter extends XhBasePresenter<IExcellentAct> implements IExcellentPre {
    private String taskId;
    private String name;
    private String bookId;

    /**
     * One callback instance serves every request and reads `mView` when it fires, so it stays
     * quiet after the view detaches.
     */
    private HttpCallBack<List<Excellent>> back = new HttpCallBack<List<Excellent>>() {
        @Override
        public void netSuccess(List<Excellent> list) {
            if (mView != null && list != null) {
                mView.refresh(list);
            }
        }

        @Override
        public void netFailure(int code, String msg, Object data, final String updateInfo) {
            if (mView == null) return;
            // 切换到主线程
            ((Activity) mView).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A business error takes priority. If `ErrorInfoUtil` handles it, the tip
                    // dialog and the toast are skipped.
                    boolean isHandle = ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (mView != null && errorInfo != null) {
                                MessageHelper.showLongToast(errorInfo.getMsg());
                            }
                        }
                    });
                    if (isHandle) {
                        return;
                    }
                    // Asks the helper for a dialog that matches the error code, with an empty
                    // title, an empty message, and dismiss listeners that do nothing.
                    boolean tipDialogSuccess = TipDialogHelper.showTipDialog((Activity) mView, code, "", "", new TipDialogHelper.OnDismissListener() {
                        @Override
                        public void onPositiveDismiss(boolean isShowNextCheck) {

                        }

                        @Override
                        public void onNegativeDismiss() {

                        }
                    });
                    if (!tipDialogSuccess) {
                        // This runs only when no dialog was shown. The code and the message are
                        // joined without a separator, so code 500 with msg "error" shows
                        // "500error".
                        MessageHelper.showLongToast(code + msg);
                    }
                }
            });
        }
    };


    @Override
    public void init(Intent intent) {
        // Without a view or an Intent, nothing is read and no request is made, so the fields stay
        // null.
        if (mView == null || intent == null) {
            return;
        }
        MediaWraper.stop();
        taskId = intent.getStringExtra(Params.taskid);
        name = intent.getStringExtra(Params.name);
        bookId = intent.getStringExtra(Params.bookId);
        mView.setView(name);
        request();
    }

    public Book getBook() {
        // This depends on `bookId` from `init`, so before `init` the lookup runs with null.
        return BookHelper.getBook(bookId);
    }

    private void request() {
        GetExcellent.excellent(taskId, back);
    }

    public String getBookId() {
        return bookId;
    }
}
