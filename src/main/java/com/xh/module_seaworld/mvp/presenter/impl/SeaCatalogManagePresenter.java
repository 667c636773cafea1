/*
 * Presenter for a book's catalog management page: the constructor resolves the book from the
 * Intent's BOOK_ID and loads its catalogs from the local database once. initData shows that list
 * at once, then asks the model for catalog status for the current user and shows the same list
 * again when the request ends. setCatalogStatus submits a status update for the book and, on
 * success, broadcasts an UPDATE_CATALOG event before it tells the view.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.content.Intent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.config.SeaWorldConfig;
import com.xh.module_base.eventbus.MessageEvent;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.bean.SeaChaterCountEntity;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.model.ISeaCatalogManageModel;
import com.xh.module_seaworld.mvp.model.impl.SeaCatalogManageModel;
import com.xh.module_seaworld.mvp.presenter.ISeaCatalogManagePresenter;
import com.xh.module_seaworld.mvp.ui.ISeaCatalogManageView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class SeaCatalogManagePresenter extends XhBasePresenter<ISeaCatalogManageView>
        implements ISeaCatalogManagePresenter {

    private static final String TAG = "SeaCatalogPresenter";

    private Book mBook;
    private List<MultiItemEntity> mCatalogs = null;
    /**
     * Read from SeaWorldConfig when the presenter is created and passed to the database query that
     * builds mCatalogs.
     */
    private boolean defLocked = SeaWorldConfig.getDefLocked();
    private ISeaCatalogManageModel mModel = new SeaCatalogManageModel();

    /**
     * If the book is missing, the activity is killed and mBook stays null. setCatalogStatus
     * dereferences mBook without a check.
     */
    public SeaCatalogManagePresenter(Intent intent) {
        String bookId = intent.getStringExtra("BOOK_ID");
        mBook = BookManager.getInstance().getBookHandler().getBook(bookId);
        if (null == mBook) {
            AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.this_book_not_exit));
            XHLog.e(TAG, "未找到这本书(BookId):" + bookId);
            AppUtils.killCurrentActivity();
        } else {
            mCatalogs = SeaDBUtil.getCatalogs(mBook.getBookId(), defLocked);
        }
    }

    @Override
    public String getBookName() {
        // Falls back to a fixed "unnamed" label when the book was not found.
        return null == mBook ? "未命名" : mBook.getBookName();
    }

    @Override
    public String getStatisticsInfo() {
        if (null == mBook)
            return "";
        SeaChaterCountEntity info = SeaWorldUtils.getStatisticsInfo(mBook.getBookId());
        // Formats the scene and dialogue-group counts, e.g. 3 and 12 give "共3个场景，12组对话"; a missing
        // book gives an empty string instead.
        return String.format(Locale.getDefault(), "共%s个场景，%s组对话", info.getChatorCount(), info.getChatorSonCount());
    }

    @Override
    public void initData() {
        // A missing book returns before any progress dialog or request.
        if (null == mBook)
            return;
        if (mView != null)
            mView.updateUI(mCatalogs);
        AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.update_small_matter));
        // Both callbacks hide the progress dialog and redraw the same mCatalogs list, so the page
        // ends in the same state whether the request succeeds or fails.
        mModel.getCatalogStatus(String.valueOf(UserInfoUtil.getId()), mBook.getBookId(), new BaseRequestCallBack<List<SeaCatalogStatus>>() {
            @Override
            public void success(List<SeaCatalogStatus> seaCatalogStatus) {
                AppUtils.hideProgress();
                if (mView != null)
                    mView.updateUI(mCatalogs);
            }

            @Override
            public void failed(int errorCode, String message, boolean forceKillActivity, ErrorInfo errorInfo) {
                AppUtils.hideProgress();
                if (mView != null)
                    mView.updateUI(mCatalogs);
            }
        });
    }

    @Override
    public void setCatalogStatus() {
        AppUtils.showProgress();
        // Only success posts the UPDATE_CATALOG event for other EventBus subscribers and notifies
        // the view; failure just hides the progress dialog.
        mModel.setCatalogStatus(mBook.getBookId(), new BaseRequestCallBack<String>() {
            @Override
            public void success(String s) {
                AppUtils.hideProgress();
                EventBus.getDefault().post(new MessageEvent("UPDATE_CATALOG"));
                if (mView != null)
                    mView.updateSuccess();
            }

            @Override
            public void failed(int errorCode, String message, boolean forceKillActivity, ErrorInfo errorInfo) {
                AppUtils.hideProgress();
            }
        });
    }
}
