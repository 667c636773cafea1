/*
 * Loads the locally stored books of one category, drops books with no Bk record or with stuUsable
 * 1, shows them and requests per-book desk data over the network. It also starts single-book
 * downloads with a progress dialog, and before opening a book's practice screen it fetches that
 * day's practice count. getList(Bundle) reads the AppCategory and derives a tab position from its
 * name, then calls getList(), which runs at most once per 500 ms. downLoadBook registers this
 * presenter with the download service, so progress comes back through down(code, result), which
 * updates or closes the dialog and refreshes the view on success.
 */
package com.xh.alsstu.self.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.alsstu.R;
import com.xh.alsstu.net.GetDesk;
import com.xh.alsstu.net.GetNumber;
import com.xh.alsstu.self.model.bean.Desk;
import com.xh.alsstu.self.presenter.ILocalListPre;
import com.xh.alsstu.self.view.ILocalListFra;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Bk;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.book.model.impl.BookModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.dao.IDownLoad;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.service.BkService;
import com.xh.module_bookshelf.service.DowloadBookService;
import com.xh.module_bookshelf.utils.BookDownloadUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.DownLoadDialog;
import com.xh.module_seaworld.mvp.ui.impl.SeaCatalogActivity;
import com.xh.subject.common.Settings;
import com.xh.subject.ui.impl.QuestionListActivity;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LocalListPresenter extends XhBasePresenter<ILocalListFra> implements ILocalListPre, IDownLoad {
    /**
     * Set only by getList(Bundle); getList() reads its name and id directly, so a valid category
     * must have been loaded first.
     */
    AppCategory appCategory;
    public AppCategory getAppCategory() {
        return appCategory;
    }
    /**
     * Tab index from the category name: "课内" gives 0, "课外" 1, "听说考试" 2; any other name keeps the
     * previous value, which starts at 0.
     */
    private int position = 0;

    @Override
    public void getList(Bundle bundle) {
        // A null bundle or a detached view leaves all state unchanged.
        if(bundle==null || mView==null){
            return;
        }
        appCategory = (AppCategory) bundle.getSerializable(Params.APPCATELOG);
        if (appCategory == null){
            return;
        }

        this.label = appCategory.getCategoryName();
        // Example: a category named "课外" sets position to 1 before the list is loaded.
        switch (label){
            case "课内":
                position = 0;
                break;
            case "课外":
                position = 1;
                break;
            case "听说考试":
                position = 2;
                break;
        }
        getList();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The filtered list from the last accepted getList() run; getDesks() builds its request from
     * it.
     */
    private List<Local> books;
    /**
     * Callback for the desk request: a non-null result goes to the view via notify, while a
     * failure is reported on the UI thread.
     */
    private HttpCallBack<List<Desk>> back = new HttpCallBack<List<Desk>>() {
        @Override
        public void netSuccess(List<Desk> bean) {
            if(mView == null){
                return;
            }
            if (mView != null && bean != null) {
                mView.notify(bean);
            }

        }

        @Override
        public void netFailure(int code, String msg, Object paramsMap, String updateInfo) {
            if(mView == null){
                return;
            }
            // Toasts and dialogs are shown from the UI thread, so the failure handling is posted
            // there.
            mView.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Three-step fallback: if ErrorInfoUtil does not handle updateInfo (returns
                    // false), a tip dialog is tried for the code, and only if that also returns
                    // false is a plain error toast shown with code and msg.
                    if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (mView != null && errorInfo != null) {
                                VToast.showShort(errorInfo.getMsg());
                            }

                        }
                    })) {
                        if (!TipDialogHelper.showTipDialog(mView.activity(), code, "", "", new TipDialogHelper.OnDismissListener() {
                                    @Override
                                    public void onNegativeDismiss() {
                                    }

                                    @Override
                                    public void onPositiveDismiss(boolean showFlag) {
                                    }
                                })
                                ) {
                            VToast.showError(code, msg);
                        }
                    }
                }
            });
        }
    };
    /**
     * Time in milliseconds of the last accepted getList() run; it starts at 0, so the first call
     * always passes.
     */
    private long now;
    @Override
    public void getList() {
        if (mView == null) {
            return;
        }
        long current = System.currentTimeMillis();
        // Throttle: if a run was accepted at 10000 ms, a call at 10400 is dropped (400 < 500) and
        // a call at 10500 runs.
        if (current - now < 500){
            return;
        }
        now = current;
        DBUtil.getLocalService().queryAll();

        // Reads local books by the current category's name and id.
        books = bm.getLocalsByNameAndColumn(appCategory.getCategoryName(),appCategory.getCategoryId());



        // A null result becomes an empty list so that the filter loop and getDesks() can iterate
        // it.
        if(books == null){
            books = new ArrayList<>();
        }

        //下线书本处理
        BkService bkService = DBUtil.getBkService();
        // After a removal, i is stepped back so the element that slid into slot i is checked next;
        // for [A, B, C] with A dropped, B moves to index 0 and is examined when i returns to 0.
        for (int i=0; i<books.size(); i++){
            Bk book = bkService.getBookById(books.get(i).getBookId());

            // Drops a book when the book table has no record for its id or marks it with stuUsable
            // 1.
            if (book == null || book.getStuUsable() == 1){
                books.remove(i);
                i--;
            }

        }

        if (mView == null) {
            return;
        }


        // The desk request is asynchronous, so the view is refreshed with the filtered books at
        // once and gets desk data later through notify.
        getDesks();
        mView.refresh(books);
    }

    public void download(String bookId) {

    }


    private BookModel bm = new BookModel();

    /**
     * Fetched lazily from BookDownloadUtil; used for downloads and also as the source of string
     * resources for toasts and dialogs.
     */
    private DowloadBookService downLoadService;
    @Override
    public void downLoadBook(String bookId) {
        // A null or empty id does nothing.
        if(TextUtils.isEmpty(bookId)){
            return;
        }
        if (downLoadService == null) {
            downLoadService = BookDownloadUtil.getDowloadBookService();
        }
        //查询数据库 看看本地有没有书本
        if (DBUtil.getBookService().getBookById(bookId) == null) {
            AppUtils.showToast(downLoadService.getString(R.string.this_book_non_exit));
            return;
        }
        // A non-null static bookId on the service blocks a new download; the toast differs by
        // whether it matches the requested id.
        if (DowloadBookService.bookId != null) {
            if (bookId.equals(DowloadBookService.bookId)) {
                AppUtils.showToast(downLoadService.getString(R.string.this_book_downloading));

            } else {
                AppUtils.showToast(downLoadService.getString(R.string.other_book_down_loading));
            }
            return;
        }

        // Registers this presenter before the download starts so every progress report reaches
        // down().
        downLoadService.setO(this);

        downLoadService.down(bookId);


        // With no live current activity the download still runs, but no new dialog is created.
        Activity activity = AppUtils.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDownLoadDialog = new DownLoadDialog(activity);
        // The dialog's confirm action cancels the download through the service; its cancel action
        // does nothing.
        mDownLoadDialog.setParams(new ICommonDialog() {


            @Override
            public void confirm(Object... objects) {

                if (downLoadService != null) {
                    downLoadService.cancel();
                }
            }

            @Override
            public void cancel(Object... objects) {

            }
        });
        mDownLoadDialog.show();

        // Initial text shown before the first progress report, passed with code -1.
        mDownLoadDialog.setContent("准备下载地址", -1);


    }

   
    /**
     * Builds the id list from books; with no books no request is sent and no progress indicator is
     * shown, otherwise it shows progress and sends the request with the shared callback.
     */
    private void getDesks() {
        List<String> bks = new ArrayList<>();
        for (Local local : books) {
            bks.add(local.getBookId());
        }
        if (bks.size() == 0) {
            return;
        }
        AppUtils.showProgress("", "true");
        GetDesk.desk(bks, back);
    }

    /**
     * Category name stored by getList(Bundle); the label parameter of getNumber shadows it inside
     * that method.
     */
    private String label;
    /**
     * Fetches the book's practice count for the day, stores it in Settings (0 when the result is
     * null), then opens the book's practice screen only if Settings still allows training.
     */
    public void getNumber(final String bookId, final String bookName, final String label, final int bookType) {

        GetNumber.number(bookId, new HttpCallBack<Integer>() {
            @Override
            public void netSuccess(Integer data) {

                if (data != null) {
                    Settings.getInstance().setNow(data);
                } else {
                    Settings.getInstance().setNow(0);
                }
                // When no practice is left, a toast explains it and nothing is opened.
                if (!Settings.getInstance().canTrain()) {
                    VToast.showShort("这本书今天的自练次数已经用完，请试试其他书本");
                    return;
                }

                if (mView == null) {
                    return;
                }
                // A null intent means the book has no questions; getQuestionTypeIntent has already
                // shown a dialog about it.
                Intent intent = getQuestionTypeIntent(bookId);
                if(intent == null){
                    return;
                }
                // Every screen opened from getNumber carries the same four extras: book name, id,
                // label and type.
                intent.putExtra(Params.bookName, bookName);
                intent.putExtra(Params.bookId, bookId);
                intent.putExtra(Params.label, label);
                intent.putExtra(Params.bookType, bookType);

                
                AppUtils.startActivity(intent);

            }

            @Override
            public void netFailure(int code, String msg, Object paramsMap, String updateInfo) {

                if(mView == null){
                    return;
                }
                mView.activity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Handled errors show the message, then open the book's practice
                                // screen anyway, except for one specific error code, where only
                                // the message is shown.
                                if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                                    @Override
                                    public void onHandle(ErrorInfo errorInfo) {
                                        if (mView == null) {
                                            return;
                                        }
                                        if (errorInfo != null) {
                                            VToast.showShort(errorInfo.getMsg());
                                            if (errorInfo.getCode() == 10500521007L) {

                                            } else {
                                                Intent intent = getQuestionTypeIntent(bookId);
                                                if(intent == null){
                                                    return;
                                                }
                                                intent.putExtra(Params.bookName, bookName);
                                                intent.putExtra(Params.bookId, bookId);
                                                intent.putExtra(Params.label, label);
                                                intent.putExtra(Params.bookType, bookType);

                                                AppUtils.startActivity(intent);

                                            }

                                        }
                                    }
                                })) {
                                    // When a tip dialog is shown, a positive dismiss opens the
                                    // type-specific screen and a negative dismiss opens
                                    // QuestionListActivity directly.
                                    if (!TipDialogHelper.showTipDialog(mView.activity(), code, "", "", new TipDialogHelper.OnDismissListener() {
                                                                @Override
                                                                public void onPositiveDismiss(boolean showFlag) {
                                                                    Intent intent = getQuestionTypeIntent(bookId);
                                                                    if(intent == null){
                                                                        return;
                                                                    }
                                                                    intent.putExtra(Params.bookName, bookName);
                                                                    intent.putExtra(Params.bookId, bookId);
                                                                    intent.putExtra(Params.label, label);
                                                                    intent.putExtra(Params.bookType, bookType);

                                                                    AppUtils.startActivity(intent);

                                                                }

                                                                @Override
                                                                public void onNegativeDismiss() {
                                                                    if(mView == null){
                                                                        return;
                                                                    }
                                                                    Intent intent = new Intent(mView.activity(), QuestionListActivity.class);
                                                                    intent.putExtra(Params.bookName, bookName);
                                                                    intent.putExtra(Params.bookId, bookId);
                                                                    intent.putExtra(Params.label, label);
                                                                    intent.putExtra(Params.bookType, bookType);

                                                                    AppUtils.startActivity(intent);

                                                                }
                                                            }
                                            )
                                            ) {
                                        VToast.showError(code, msg);

                                        // Runs only when no tip dialog was shown; a shown dialog
                                        // opens a screen when it is dismissed.
                                        Intent intent = new Intent(mView.activity(), QuestionListActivity.class);
                                        intent.putExtra(Params.bookName, bookName);
                                        intent.putExtra(Params.bookId, bookId);
                                        intent.putExtra(Params.label, label);
                                        intent.putExtra(Params.bookType, bookType);
                                        AppUtils.startActivity(intent);
                                    }
                                }
                            }
                        }
                );
            }

        });
    }

    /**
     * Chooses the screen from the first stored question's system type: 20 or any unlisted type
     * opens QuestionListActivity, while 18 or 19 opens SeaCatalogActivity with an extra "BOOK_ID";
     * for example, type 19 leads to SeaCatalogActivity. With no questions it shows a confirm
     * dialog and returns null.
     */
    @Nullable
    private Intent getQuestionTypeIntent(String bookId) {
        Intent intent;
        List<Question> questions = SubjectDBUtil.getQuestionService(bookId).queryAll();
        if (Utils.isListEmpty(questions)) {
            if (downLoadService == null) {
                downLoadService = BookDownloadUtil.getDowloadBookService();
            }
            CommonDialogUtils.showConfirmDialog(downLoadService.getString(R.string.book_have_none_catalog), "确定", false, false);
            return null;
        }
        // Only the first question's type decides, so the book is assumed to use one system type
        // throughout.
        Question question = questions.get(0);
        if (question.getQuestionSystemType() == 20) {
            intent = new Intent(AppUtils.getCurrentActivity(), QuestionListActivity.class);
        } else if (question.getQuestionSystemType() == 18 || question.getQuestionSystemType() == 19) {
            intent = new Intent(AppUtils.getCurrentActivity(), SeaCatalogActivity.class);
            intent.putExtra("BOOK_ID", bookId);

        } else {
            intent = new Intent(AppUtils.getCurrentActivity(), QuestionListActivity.class);
        }
        return intent;
    }


    /**
     * The dialog from the most recent downLoadBook call; it is kept after dismissal and is what
     * down() acts on.
     */
    private DownLoadDialog mDownLoadDialog;
    /**
     * Progress callback from the download service; result is a status text and code is passed to
     * the dialog with it.
     */
    @Override
    public void down(int code, String result) {
        if (mView == null) {
            return;
        }
        // Text is updated only while the dialog is showing, but the status handling below still
        // runs for a hidden dialog.
        if (mDownLoadDialog != null) {
            if (mDownLoadDialog.isShowing()) {
                mDownLoadDialog.setContent(result, code);
            }
        }
        // With no dialog at all, no status is acted on, so a success here does not trigger
        // updateNet.
        if (mDownLoadDialog == null) {
            return;
        }
      

        // The result string selects the step: "下载完成，正在解压" sets setEx(true); "失败" dismisses; "成功"
        // dismisses and refreshes; any other text sets setEx(false).
        if ("下载完成，正在解压".equals(result)) {
            mDownLoadDialog.setEx(true);


        } else if ("失败".equals(result)) {



            mDownLoadDialog.dismiss();
            mDownLoadDialog.setEx(false);


        } else if ("成功".equals(result)) {

            // On success the dialog is closed and the view reloads through updateNet.
            mDownLoadDialog.dismiss();
            mDownLoadDialog.setEx(false);
            if (mView != null) {
                mView.updateNet();
            }

        } else {
            mDownLoadDialog.setEx(false);

        }
    }

}
