/*
 * Loads one book for the detail screen and drives what the user can do from there. A book arrives
 * through init, which reads an id and an AppCategory from the Intent and fetches via BookRxHelper,
 * or through initRouter, which fetches via BookDetailNet and looks the category up itself; both
 * end in initBookSuccess. Once a book is held, refresh counts its catalog tree and toCatalog
 * passes that tree to BookCatalogActivity. download opens the download dialog, and operateBook
 * checks state, mode, permission and practice count before opening the practice page.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.book.BookManager;
import com.xh.book.BookRxHelper;
import com.xh.book.entity.Book;
import com.xh.library.data.LibraryDataRepo;
import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.constants.ArrangeModeConstant;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.Settings;
import com.xh.module_bookshelf.book.model.BookDetailModel;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.book.presenter.IBookDetailPresenter;
import com.xh.module_bookshelf.book.view.IBookDetailView;
import com.xh.module_bookshelf.book.view.impl.BookCatalogActivity;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.net.BookDetailNet;
import com.xh.module_bookshelf.widget.DownLoadDialogPlus;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.tingsd.commoncore.exception.CustomException;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xs.utils.LogUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDetailPresenter extends BasePresenter<IBookDetailView> implements IBookDetailPresenter {

    /**
     * Catalog tree and counts are filled by refresh and read by toCatalog, so they stay null or
     * zero until refresh has run.
     */
    private List<Catalogs> ts;
    private int unit;
    private int child;
    private Book book;
    /**
     * Created on the first refresh for the held book's id and reused afterwards.
     */
    private CatalogModel cm;
    private AppCategory appCategory;

    @Override
    public void init(Intent intent) {
        if (mView == null) {
            return;
        }

        String bookId = intent.getStringExtra(Params.bookId);
        appCategory = (AppCategory) intent.getExtras().getSerializable(Params.APPCATELOG);
        // On any load error, including an empty id, a toast is shown and the current activity is
        // closed.
        autoRequest(
                loadBookById(bookId),
                book -> {
                    initBookSuccess(book);
                },
                e -> {
                    LogUtil.e("BookDetail", e.getMessage());
                    String errorMsg = e.getMessage();
                    MessageHelper.showToast("获取书本错误");
                    AppUtils.killCurrentActivity();
                }
        );

    }

    @Override
    public void initRouter(String bookId) {
        if (mView == null) {
            return;
        }

        autoRequest(
                loadBookRouteById(bookId),
                book -> {
                    // The routed path carries no category in the Intent, so it is resolved from
                    // the loaded book's category id before the view is filled.
                    appCategory = LibraryDataRepo.appCategory().getAppCategoryById(
                            book.getCategoryId());
                    initBookSuccess(book);
                },
                e -> {
                    LogUtil.e("BookDetail", e.getMessage());
                    MessageHelper.showToast("获取书本错误");
                    AppUtils.killCurrentActivity();
                }
        );
    }

    private void initBookSuccess(Book book) {
        if (mView == null) {
            return;
        }

        this.book = book;
        /*书籍信息赋值*/
        mView.setView(book);

        // The catalog is only counted when bookStateUi is 2; otherwise ts keeps its earlier value,
        // and toCatalog shows an error if it was never filled.
        if (2 == book.getBookStateUi()) {
            refresh();
        }
    }

    private Single<Book> loadBookById(String bookId) {

        // Returning the empty id as a Single error sends it into the caller's error handler
        // instead of a lookup.
        if (TextUtils.isEmpty(bookId)) {
            return Single.error(new CustomException("bookId不能为空"));
        }

        return BookRxHelper.getBook(bookId);
    }

    public void refresh() {
        if (mView == null) {
            return;
        }

        if (cm == null) {
            cm = new CatalogModel(book.getBookId());
        }

        // Counting example: two top-level entries with 2 and 3 children give unit 5, and if those
        // five hold 4 grandchildren in total, child is 4. The counts are reset first so repeated
        // refreshes don't add up.
        ts = cm.getCatalogs();//一级列表
        unit = 0;
        child = 0;

        // 单元数取自二级目录，篇段数取自三级目录
        for (Catalogs item : ts) {
            List<Catalogs> sonCatalogsList = item.getSons();
            unit += sonCatalogsList.size();
            for (Catalogs grandsonItem : sonCatalogsList) {
                child += grandsonItem.getSons().size();
            }
        }

        // Without grandchildren the view gets the two-count overload, so no third-level total is
        // shown.
        if (child == 0) {
            mView.setCatalogs(ts.size(), unit);
        } else {

            mView.setCatalogs(ts.size(), unit, child);
        }
    }

    public boolean isTransverse() {
        // True only for a known category whose arrange value is 2; a null category counts as not
        // transverse.
        return appCategory != null && appCategory.getIsArrange() == 2;
    }

    public AppCategory getAppCategory() {
        return appCategory;
    }

    /**
     * Records the held book's local version through the shared book handler, then reapplies the
     * book to the view, which may recount the catalog.
     */
    public void reload() {
        if (book != null) {
            BookManager
                    .getInstance()
                    .getBookHandler()
                    .updateLocalVersion(
                            book
                    );
            initBookSuccess(book);
        }
    }

    /**
     * from only matters to startBury, which reports an event when it is 1.
     */
    public void operateBook(Book book, int from) {
        if (book == null) {
            return;
        }
        /*查询书籍下载状态后打开*/
        String bookId = book.getBookId();
        int arrangeMode = book.getArrangeMode();
        // This check runs before the mode checks, so a book in this state opens the download
        // dialog whatever its mode.
        if (book.getBookStateUi() == 1) {
            // 下载状态
            DownLoadDialogPlus downLoadDialogPlus = new DownLoadDialogPlus(AppUtils.getCurrentActivity());
            downLoadDialogPlus.show(bookId);
            return;
        }
        if (arrangeMode == 1000) {
            MessageHelper.showLongToast("请到《海底世界》页面使用书本");
            return;
        }

        switch (arrangeMode) {
            case ArrangeModeConstant.ORAL:
            case ArrangeModeConstant.WORD:
                checkBookPracticeCount(book, from);
                break;
            // Exam-mode books need a server check that self-practice is open; a null response
            // counts as closed, and only an open result goes on to the count check.
            case ArrangeModeConstant.EXAM:
                // 先检查此书是否允许自练
                autoRequest(
                        new BookDetailModel().checkBookPower(
                                bookId
                        ),
                        checkIfBookPowerResp -> {
                            if (checkIfBookPowerResp == null || !checkIfBookPowerResp.isOpen()) {
                                MessageHelper.showLongToast("此书已被关闭自练,不可以自练");
                                return;
                            }
                            checkBookPracticeCount(book, from);
                        }
                );
                break;
            default:
                LogUtils.e("未知的布置模式，不处理:" + arrangeMode);
                break;
        }
    }

    private void checkBookPracticeCount(Book book, int from) {
        if (book == null) {
            return;
        }
        String bookId = book.getBookId();
        int arrangeMode = book.getArrangeMode();
        autoRequest(
                new BookDetailModel().checkBookPracticeCount(
                        bookId
                ),
                checkBookPracticeCountResp -> {
                    // A null count is treated as 0. Settings stores it and canTrain decides
                    // whether practice may start; only then is the event sent, the practice page
                    // opened and the book's operate time set to now.
                    int practiceCount = checkBookPracticeCountResp.getData() == null ? 0 : checkBookPracticeCountResp.getData();
                    Settings.getInstance().setNow(practiceCount);
                    if (Settings.getInstance().canTrain()) {
                        startBury(
                                from,
                                book
                        );
                        /*跳转到练习界面*/
                        Intent intent = new Intent();
                        intent.putExtra(Params.bookName, book.getBookName());
                        intent.putExtra(Params.bookId, bookId);
                        intent.putExtra(Params.bookMode, arrangeMode);
                        intent.putExtra(Params.bookType, book.getCategoryId());

                        // mView is read once into a local and null-checked because the response
                        // arrives asynchronously; the database update runs either way.
                        IBookDetailView iBookDetailView = mView;
                        if (iBookDetailView != null) {
                            iBookDetailView.openPage(intent);
                        }

                        // 更新操作时间
                        DBUtil.getBookExtendPropertyService().updateOperateTime(
                                bookId,
                                System.currentTimeMillis()
                        );
                    } else {
                        MessageHelper.showLongToast("这本书今天的自练次数已经用完，请试试其他书本");
                    }
                }
        );

    }

    @Override
    public void toCatalog() {
        if (mView == null) {
            return;
        }

        // ts is only filled by refresh, so a book whose catalog was never counted shows the error
        // view instead of opening the catalog.
        if (ts == null || ts.size() == 0) {
            mView.showErro();
        } else {
            // These extra keys must match what BookCatalogPresenter.init reads: the book, the
            // catalog list, and "unit" and "child".
            Intent intent = new Intent((Activity) mView, BookCatalogActivity.class);
            intent.putExtra(Params.name, book);
            intent.putExtra(Params.list, (ArrayList<Catalogs>) ts);
            intent.putExtra("unit", unit);
            intent.putExtra("child", child);
            ((Activity) mView).startActivity(intent);
        }
    }

    @Override
    public void download() {
        // Returns early when NetCheckTipUtil.neterro returns true; the book must also have a
        // non-empty id.
        if (NetCheckTipUtil.neterro((Context) mView)) return;
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            return;
        }
        DownLoadDialogPlus downLoadDialogPlus = new DownLoadDialogPlus((Activity) mView);
        downLoadDialogPlus.show(book.getBookId());
    }

    private void startBury(int from, Book book) {
        // Only a from value of 1 sends the tracking event, with the book's category id as
        // bookType.
        if (from == 1) {
            HashMap params = new HashMap<>();
            params.put("bookType", book.getCategoryId());
            BuryHelper.custom("10262", params);
        }
    }

    /**
     * Same empty-id guard as loadBookById, but the book comes from BookDetailNet instead of
     * BookRxHelper.
     */
    private Single<Book> loadBookRouteById(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return Single.error(new CustomException("bookId不能为空"));
        }

        return BookDetailNet.getBook(bookId);
    }
}
