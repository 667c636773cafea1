/*
 * Backs the dialogue detail screen: the constructor loads the dialogue list for the book and
 * catalog named in the launching intent, and initData shows that list and binds SeaIMService. Once
 * the service connects, the same list is handed to it through setIMData. release unbinds the
 * connection that initData creates, so it belongs after initData. The first dialogue's question
 * supplies the question id this screen reports, and the book's category id is looked up on demand
 * through BookManager.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.services.SeaIMService;
import com.xh.module_seaworld.common.util.Preconditions;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.model.ISeaDialogueDetailModel;
import com.xh.module_seaworld.mvp.model.impl.SeaDialogueDetailModel;
import com.xh.module_seaworld.mvp.presenter.ISeaDialogueDetailPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaDialogueDetailView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SeaDialogueDetailPresenter extends XhBasePresenter<ISeaDialogueDetailView> implements ISeaDialogueDetailPresenter {
    private static final String TAG = "SeaDialogueDetailPresenter";

    private String mCatalogId;
    private String mBookId;
    private String mCatalogName;
    private ISeaDialogueDetailModel mModel;
    private ServiceConnection conn;
    private SeaIMService seaIMService;
    /**
     * Loaded once in the constructor; onServiceConnected reloads it from the model only if
     * SeaWorldUtils.isListEmpty reports it empty, so the service is not handed an empty list when
     * a second load could fill it.
     */
    private List<XHDialogueEntity> xhDialogueEntities;

    public SeaDialogueDetailPresenter(Intent intent) {
        mBookId = intent.getStringExtra("BOOK_ID");
        mCatalogId = intent.getStringExtra("CATALOG_ID");
        mCatalogName = intent.getStringExtra("CATALOG_NAME");
        mModel = new SeaDialogueDetailModel();
        xhDialogueEntities = mModel.getXHDialogues(mBookId, mCatalogId);
    }

    @Override
    public void initData() {
        Intent intent = new Intent(XhBaseApplication.mContext, SeaIMService.class);
        SeaWorldUtils.bindService(intent, getServiceConnection());
        // The view is filled right away from the constructor's list; it does not wait for the
        // service to connect.
        if (mView != null) {
            mView.updateUI(xhDialogueEntities);
        }
    }

    /**
     * Creates the connection on first use and reuses it afterwards, so the bind here and the
     * unbind in release refer to the same object.
     */
    private ServiceConnection getServiceConnection(){
        if (conn == null){
            conn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    seaIMService = ((SeaIMService.MyBinder) service).getService();
                    if (seaIMService != null) {
                        if (SeaWorldUtils.isListEmpty(xhDialogueEntities)){
                            xhDialogueEntities = mModel.getXHDialogues(mBookId, mCatalogId);
                        }
                        seaIMService.setIMData(xhDialogueEntities);
                    }
                }
            };
        }
        return conn;
    }

    @Override
    public String getCatalogId() {
        return mCatalogId;
    }

    @Override
    public String getBookId() {
        return mBookId;
    }

    @Override
    public void release() {
        SeaWorldUtils.unBindService(conn);
    }

    @Override
    public String getParentQuestionId() {
        // Returns the first dialogue's parent question id when it is set, otherwise that
        // question's own id, and an empty string when there are no dialogues. Example: a parent id
        // of "0" or an empty one falls through to question.getId(), while a parent id of "57" is
        // returned as is.
        if (xhDialogueEntities != null && !xhDialogueEntities.isEmpty()) {
            XHDialogueEntity mDialogueEntity = xhDialogueEntities.get(0);
            Question question = mDialogueEntity.getQuestion();
            //注意parentQuestionId为0的情况
            String parentQuesId = question.getParentQuestionId();
            if (!TextUtils.isEmpty(parentQuesId) &&
                    !"0".equals(parentQuesId)) {
                return parentQuesId;
            }
            return question.getId();
        }
        return "";
    }

    public String getCatalogName() {
        return mCatalogName;
    }

    public int getBookType(){
        // Throws at once when the intent carried no BOOK_ID; an id with no stored book gives 0
        // instead of a category id.
        Preconditions.checkNotNull(mBookId,"bookId can not be null");
        com.xh.book.entity.Book book = BookManager.getInstance().getBookHandler().getBook(mBookId);
        if (book == null){
            return 0;
        }
        return book.getCategoryId();
    }
}
