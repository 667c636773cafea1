/*
 * Prepares a catalog view. init takes the catalog list, a label and a book id from the Bundle and
 * shows the local list right away in one of two layouts picked by label. request then fetches a
 * list of Assign for the book id and passes it to the view's refresh. While fetching it shows a
 * progress indicator. On failure it hides the indicator and tries, in order, the error-info
 * handler, a tip dialog for the code, and finally an error toast.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import android.os.Bundle;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Assign;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.presenter.IBookPre;
import com.xh.module_bookshelf.book.view.IBookfra;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.net.GetCatalogs;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class BookPresenter extends XhBasePresenter<IBookfra> implements IBookPre {

    private List<Catalogs> ts;
    private String label;
    private String bookId;

    @Override
    public void init(Bundle bundle) {
        if (mView == null) {
            return;
        }

        if (bundle != null) {
            ts = (List<Catalogs>) bundle.getSerializable(Params.list);
            label = bundle.getString(Params.label);
            bookId = bundle.getString(Params.bookId);

            // An empty or absent list stops here, so neither a layout nor the network request
            // happens.
            if (ts == null || ts.size() == 0) {
                return;
            }
            // The three exam-style labels get initExam; the two course labels and any other label
            // go to initNormal.
            switch (label) {
                case "听说考试":
                case "场景对话":
                case "海象音频":
                    mView.initExam(ts);
                    break;
                case "课内":
                case "课外":
                    mView.initNormal(ts);
                    break;
                default:
                    mView.initNormal(ts);
                    break;
            }

            request();
        }
    }

    /**
     * 网络请求
     */
    private void request() {
        AppUtils.showProgress(
                XhBaseApplication.getXhBaseApplication().getString(
                        R.string.updte_category
                ),
                "false");
        GetCatalogs.catalogs(bookId,
                new HttpCallBack<List<Assign>>() {

                    @Override
                    public void netSuccess(List<Assign> list) {
                        // The progress shown by request is hidden on both success and failure
                        // before the view null check, so it does not stay on screen when the view
                        // is gone.
                        AppUtils.hideProgress();
                        if (mView != null) mView.refresh(list);
                    }

                    @Override
                    public void netFailure(
                            final int code,
                            String msg,
                            Object o,
                            final String updateInfo) {
                        AppUtils.hideProgress();
                        if (mView == null) {
                            return;
                        }
                        // Error UI is posted to the activity's UI thread, and mView is checked
                        // again inside because it can be cleared before the posted task runs.
                        mView.activity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A true result from handleErrorInfo ends handling here; its
                                // callback shows the message only when the view and the error info
                                // are non-null.
                                if (!ErrorInfoUtil.handleErrorInfo(updateInfo,
                                        new ErrorInfoUtil.Callback() {
                                            @Override
                                            public void onHandle(ErrorInfo errorInfo) {
                                                if (mView != null && errorInfo != null) {
                                                    VToast.showShort(errorInfo.getMsg());
                                                }
                                            }
                                        })) {
                                    if (mView == null) {
                                        return;
                                    }
                                    // If no tip dialog is shown for the code, the fallback is an
                                    // error toast with the code and message; both dismiss
                                    // callbacks do nothing.
                                    if (!TipDialogHelper.showTipDialog(
                                            mView.activity(),
                                            code,
                                            "",
                                            "",
                                            new TipDialogHelper.OnDismissListener() {
                                                @Override
                                                public void onPositiveDismiss(boolean isUpdated) {

                                                }

                                                @Override
                                                public void onNegativeDismiss() {

                                                }
                                            })) {
                                        VToast.showError(code, msg);
                                    }
                                }
                            }
                        });
                    }
                });

    }

}
