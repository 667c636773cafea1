/*
 * Loads the list for one task. init reads the task id, name and book id from the launching Intent,
 * stops any media that is playing, shows the name and sends the request; the shared callback then
 * hands the results to the view. getBook and getBookId see a null book id until init has run. A
 * failure is reported on the UI thread: a handled error-info message first, otherwise a tip dialog
 * for the code, otherwise an error toast.
 */
package com.xh.alsstu.main.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.xh.alsstu.main.model.Excellent;
import com.xh.alsstu.main.presenter.IExcellentPre;
import com.xh.alsstu.main.view.IExcellentAct;
import com.xh.alsstu.net.GetExcellent;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class ExcellentPresenter extends XhBasePresenter<IExcellentAct> implements IExcellentPre {

    /**
     * Shared callback for each request; it drops the result if the view has been detached or the
     * list is null.
     */
    private HttpCallBack<List<Excellent>> back = new HttpCallBack<List<Excellent>>() {
        @Override
        public void netSuccess(List<Excellent> o) {
            if (mView == null || o == null) {
                return;
            }
            mView.refresh(o);
        }

        @Override
        public void netFailure(final int code, final String msg, Object object, final String updateInfo) {
            if (mView == null) {
                return;
            }
            ((Activity)mView).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A false result means updateInfo was not handled, so the dialog and toast
                    // path below runs.
                    if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo info) {
                            if (mView == null){
                                return;
                            }
                            if (info != null){
                                VToast.showShort(info.getMsg());
                            }
                        }
                    })){
                        // Shows a dialog chosen by code with an empty title and message; when no
                        // dialog is shown, the method falls back to a toast with the code and
                        // message.
                        boolean b = TipDialogHelper.showTipDialog((Activity)mView, code, "", "", new TipDialogHelper.OnDismissListener() {
                            @Override
                            public void onNegativeDismiss() {

                            }

                            @Override
                            public void onPositiveDismiss(boolean isRetry) {

                            }
                        });

                        if (!b) {
                            VToast.showError(code, msg);
                        }
                    }
                }
            });

        }
    };


    @Override
    public void init(Intent intent) {
        // With no view or no intent, nothing is read and no request is sent.
        if (mView == null || intent == null){
            return;
        }
        MediaWraper.stop(); //停止正在播放的音频或视频
        taskId = intent.getStringExtra(Params.taskid);
        name = intent.getStringExtra(Params.name);
        bookId = intent.getStringExtra(Params.bookId);
        mView.setView(name);
        // The request uses the taskId that was just read.
        request();
    }

    /**
     * These three fields are set only by init and stay null until then.
     */
    private String taskId ;
    private  String  name  ;
    private String  bookId;

    public Book getBook(){
        // Queries the local database on every call, using the bookId stored by init.
        return DBUtil.getBookService().getBookById(bookId);
    }



    private void request(){
        GetExcellent.excellent(taskId,back);
    }

    public String getBookId(){
        return bookId;
    }
}
