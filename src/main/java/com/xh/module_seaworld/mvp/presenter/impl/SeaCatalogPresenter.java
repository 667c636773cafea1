/*
 * Builds and drives a two-level catalog list for one book. The constructor resolves the book from
 * the intent's BOOK_ID extra and loads top-level catalogs with their children from the local
 * database into a flat list. initData hands that list to the view, then requests per-catalog
 * status from the server; the callback rewrites the lock flags of the child entries kept in the
 * shared sons list and asks the view to refresh. Opening a child either shows a locked toast or
 * sends an analytics event and routes to the audio detail screen.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.bookshelf.CatalogDao;
import com.xh.module_base.config.SeaWorldConfig;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.bean.SeaChaterCountEntity;
import com.xh.module_seaworld.common.bean.XHCatalogEntity;
import com.xh.module_seaworld.common.bean.XHFakeBottomEntity;
import com.xh.module_seaworld.common.db.DaoFactory;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.common.net.SeaWorldApi;
import com.xh.module_seaworld.common.util.RoutManager;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.presenter.ISeaCatalogPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaCatalogView;
import com.xh.tingsd.commoncore.base.BasePresenter;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SeaCatalogPresenter extends BasePresenter<ISeaCatalogView> implements ISeaCatalogPresenter {
    private static final String TAG = "SeaCatalogPresenter";
    private String mBookId;
    private Book mBook;
    private List<MultiItemEntity> mCatalogs;

    /**
     * Holds every child entity made by getCatalogs; the same objects sit under their parents in
     * mCatalogs, so lock changes made here show in the view after refreshUI.
     */
    private List<XHCatalogEntity> sons = new ArrayList<>();
    /**
     * Read once per presenter; it is the starting lock of every entry and the fallback for
     * children that the server status does not mention.
     */
    private boolean defLocked = SeaWorldConfig.getDefLocked();

    public SeaCatalogPresenter(Intent intent) {
        mBookId = intent.getStringExtra("BOOK_ID");
        mBook = BookManager.getInstance().getBookHandler().getBook(mBookId);
        if (mBook == null) {
            AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.this_book_not_exit));
            XHLog.e(TAG, "未找到这本书(BookId):" + mBookId);
            if (mView != null) {
                ((Activity) mView).finish();
            }
        } else {
            mCatalogs = getCatalogs(mBook.getBookId());
        }
    }

    public List<MultiItemEntity> getCatalogs(String bookId) {
        // Cleared first so a repeated call does not leave old children here for addLockState to
        // keep updating.
        sons.clear();
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        try {
            CatalogDao catalogDao = DaoFactory.getCatalogDao(bookId);
            if (catalogDao != null) {
                // Parents are rows with ParentId 0 and DeleteType 2; their children are fetched
                // with the same DeleteType filter, one query per parent.
                List<Catalog> catalogs =
                        catalogDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq(0),
                                CatalogDao.Properties.DeleteType.eq(2)).list();
                for (Catalog catalog : catalogs) {
                    XHCatalogEntity parent = new XHCatalogEntity(catalog, 0, defLocked);
                    List<Catalog> catalogSons = catalogDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq(catalog.getId()), CatalogDao.Properties.DeleteType.eq(2)).list();
                    for (Catalog catalogSon : catalogSons) {
                        XHCatalogEntity son = new XHCatalogEntity(catalogSon, 1, defLocked);
                        sons.add(son);
                        parent.addSubItem(son);
                    }
                    list.add(parent);
                    // A filler entry follows each parent, so two parents give four top-level items
                    // (parent, filler, parent, filler); children live only as sub-items.
                    list.add(new XHFakeBottomEntity());
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getBookType() {
        if (mBook == null) {
            return 0;
        }
        // The book name is compared with two localized strings: a match on the first gives 6, on
        // the second 4, any other name 5; with no book the result is 0.
        return TextUtils.equals(mBook.getBookName(), SeaWorldUtils.getString(R.string.sw_hisea)) ? 6 : TextUtils.equals(mBook.getBookName(), SeaWorldUtils.getString(R.string.sw_walrus_audio)) ? 4 : 5;
    }

    @Override
    public String getBookName() {
        return mBook == null ? "未命名" : mBook.getBookName();
    }

    @Override
    public String getStatisticsInfo() {
        SeaChaterCountEntity countEntity = SeaWorldUtils.getStatisticsInfo(mBookId);
        return String.format(Locale.getDefault(), "共%s个场景，%s组对话", countEntity.getChatorCount(), countEntity.getChatorSonCount());
    }

    @Override
    public void initData() {
        if (mBook == null) {
            AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.this_book_not_exit));
            XHLog.e(TAG, "未找到这本书(BookId):" + mBookId);
            if (mView != null) {
                ((Activity) mView).finish();
            }
        } else {
            if (mView != null) {
                mView.updateUI(mCatalogs);
            }
            // The status request starts after the first render, so the list appears first with
            // defLocked locks and is corrected when the reply arrives.
            getCatalogStatusStu();
        }
    }

    private void getCatalogStatusStu() {
        // Only a success consumer is given here, and no loading indicator is shown.
        autoRequestNoLoading(SeaWorldApi.INSTANCE.getCatalogStatus(mBookId), new Consumer<List<SeaCatalogStatus>>() {
            @Override
            public void accept(List<SeaCatalogStatus> status) throws Exception {
                addLockState(status);
                if (null != mView)
                    mView.refreshUI();
            }
        });
    }

    public void jumpToDetail(XHCatalogEntity catalog) {
        if (catalog == null) {
            return;
        }
        // A locked entry only gets a toast: no analytics event and no navigation.
        if (catalog.isLocked()) {
            AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.this_book_locked));
        } else {
            startBury(catalog.getBookId(), catalog.getId());
            RoutManager.toAudioDetail(catalog.getBookId(), catalog.getId(), catalog.getName());
        }
    }

    public void addLockState(List<SeaCatalogStatus> status) {
        // An empty reply leaves the current flags untouched, whereas a child missing from a
        // non-empty reply is reset to defLocked.
        if (CollectionUtil.isListEmpty(status)) {
            return;
        }

        // Only children are updated; parent entries keep the lock they were built with.
        for (XHCatalogEntity son : sons) {
            SeaCatalogStatus catalogStatus = find(son.getId(), status);
            if (catalogStatus != null) {
                // Only status 2 unlocks; a status of 1 or 3, for example, marks the child locked.
                boolean locked = catalogStatus.getStatus() != 2;
                son.setLocked(locked);
            } else {
                son.setLocked(defLocked);
            }
        }
    }

    /**
     * Linear scan where the first match wins if ids repeat, so addLockState costs children times
     * statuses comparisons.
     */
    private SeaCatalogStatus find(String catalogId, List<SeaCatalogStatus> status) {
        for (SeaCatalogStatus seaCatalogStatus : status) {
            if (Objects.equals(catalogId, seaCatalogStatus.getCatalogId())) {
                return seaCatalogStatus;
            }
        }
        return null;
    }

    private void startBury(String bookId, String catalogId) {
        List<Question> questions = SeaDBUtil.getQuestions(bookId, catalogId);
        // Stays empty when the catalog has no questions, and the event is still sent.
        String questionId = "";
        if (questions != null && questions.size() > 0) {
            String parentId = questions.get(0).getParentQuestionId();
            // Uses the first question's parent id, unless that id is empty or "0"; then the first
            // question's own id is reported.
            if (TextUtils.isEmpty(parentId) || "0".equals(parentId))
                questionId = questions.get(0).getId();
            else
                questionId = parentId;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        map.put("questionId", questionId);
        BuryHelper.custom("10263", map);
    }
}
