/*
 * Builds the practice desk for one category and starts practice on a chosen book. initData stores
 * the category. prepareData then loads the locally downloaded books for it and requests desk data
 * for their ids. It pairs each book with its matching desk entry and its stored operate time,
 * sorts the pairs with the newest first and passes them to the view. operateBook chooses a path
 * from the book's state and arrange mode. Passing the daily count check posts the catalog event
 * and stamps the operate time, which moves that book to the front on the next prepareData.
 */
package com.xh.module.practice.mvp.presenter.impl;

import android.content.Intent;

import com.xh.book.BookRxHelper;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.module.practice.mvp.model.IPracticeSubPageModel;
import com.xh.module.practice.mvp.model.bean.BookAndDesk;
import com.xh.module.practice.mvp.model.bean.Desk;
import com.xh.module.practice.mvp.model.impl.PracticeSubPageModel;
import com.xh.module.practice.mvp.presenter.IPracticeSubPagePresenter;
import com.xh.module.practice.mvp.view.IPracticeSubPageView;
import com.xh.module_base.constants.ArrangeModeConstant;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.BookDetailModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.eventbus.BookPracticeCatalogEvent;
import com.xh.module_bookshelf.widget.DownLoadDialogPlus;
import com.xh.tingsd.commoncore.base.BasePresenter;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.EventBusHelper;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目书桌：本栏目已下载的书本 + 服务端书桌数据（POST /api/v1/user/{id}/studentDesk），最近操作的在前
 */
public class PracticeSubPagePresenter extends BasePresenter<IPracticeSubPageView> implements IPracticeSubPagePresenter {

    private final IPracticeSubPageModel model = new PracticeSubPageModel();
    /**
     * This is null until initData runs, and prepareData does nothing while it is null.
     */
    private AppCategory appCategory;

    @Override
    public void initData(AppCategory data) {
        this.appCategory = data;
    }

    public AppCategory getAppCategory() {
        return appCategory;
    }

    @Override
    public void prepareData() {
        if (appCategory == null) {
            return;
        }
        // 需要更新的书本也放在书桌上
        autoRequest(BookRxHelper.getLocalDownBook(appCategory.getCategoryId(), true)
                .flatMap(books -> {
                    if (books.isEmpty()) {
                        // With no local books, the view gets an empty list without a network
                        // request.
                        return Single.just(new ArrayList<BookAndDesk>());
                    }
                    List<String> bookIds = new ArrayList<>();
                    for (Book book : books) {
                        bookIds.add(book.getBookId());
                    }
                    return model.getDeskData(bookIds)
                            .observeOn(Schedulers.io())
                            .map(response -> toBookAndDesk(books, response.getData()));
                }), list -> {
            // The view may have been detached by the time the response arrives.
            if (mView != null) {
                mView.updateView(list);
            }
        });
    }

    /**
     * Each book takes the first desk whose bookId matches ignoring case; if desks is null or
     * nothing matches, the desk is null. Books that the server did not return are therefore kept,
     * unlike in checkBookCanUse.
     */
    private ArrayList<BookAndDesk> toBookAndDesk(List<Book> books, List<Desk> desks) {
        ArrayList<BookAndDesk> list = new ArrayList<>();
        for (Book book : books) {
            Desk desk = null;
            if (desks != null) {
                for (Desk d : desks) {
                    if (StringUtil.equalsIgnoreCase(d.getBookId(), book.getBookId())) {
                        desk = d;
                        break;
                    }
                }
            }
            BookAndDesk bookAndDesk = new BookAndDesk(book, desk);
            bookAndDesk.setOperateTime(DBUtil.getBookExtendPropertyService()
                    .getBookExtendPropertyByBookId(book.getBookId()).getOperateTime());
            list.add(bookAndDesk);
        }
        // This sorts newest first, for example operate times 5, 9 and 7 become 9, 7, 5.
        // Collections.sort is stable, so equal times keep the order the books were loaded in.
        Collections.sort(list, (a, b) -> Long.compare(b.getOperateTime(), a.getOperateTime()));
        return list;
    }

    /**
     * 书桌接口不再返回的书本已下架
     */
    @Override
    public void checkBookCanUse(Book book, Action<Boolean> back) {
        List<String> bookIds = new ArrayList<>();
        bookIds.add(book.getBookId());
        // The request asks about this one book only.
        autoRequest(model.getDeskData(bookIds), response -> {
            boolean canUse = false;
            if (response.getData() != null) {
                for (Desk desk : response.getData()) {
                    // The OR keeps canUse true once any returned desk matches. A null or empty
                    // list leaves it false, so the callback always receives a value.
                    canUse |= StringUtil.equalsIgnoreCase(desk.getBookId(), book.getBookId());
                }
            }
            back.apply(canUse);
        });
    }

    public void operateBook(Book book) {
        String bookId = book.getBookId();
        // 未下载完整或需要更新：先下载
        if (book.getBookStateUi() != Book.STATE_READY) {
            // A book that is not in the ready state opens the download dialog instead of a
            // practice path.
            new DownLoadDialogPlus(AppUtils.getCurrentActivity()).show(bookId);
            return;
        }
        switch (book.getArrangeMode()) {
            // This mode only shows a toast and starts nothing.
            case 1000:
                MessageHelper.showLongToast("请到《海底世界》页面使用书本");
                break;
            case ArrangeModeConstant.ORAL:
            case ArrangeModeConstant.WORD:
                checkBookPracticeCount(book);
                break;
            case ArrangeModeConstant.EXAM:
                // 先检查此书是否允许自练
                autoRequest(new BookDetailModel().checkBookPower(bookId), response -> {
                    // A null response is treated like a closed book, so practice starts only when
                    // the server says it is open.
                    if (response == null || !response.isOpen()) {
                        MessageHelper.showLongToast("此书已被关闭自练,不可以自练");
                        return;
                    }
                    checkBookPracticeCount(book);
                });
                break;
            default:
                // Other arrange modes are only logged and do nothing.
                LogUtils.e("未知的布置模式，不处理:" + book.getArrangeMode());
                break;
        }
    }

    private void checkBookPracticeCount(Book book) {
        String bookId = book.getBookId();
        autoRequest(new BookDetailModel().checkBookPracticeCount(bookId), response -> {
            // A null count is stored as 0. The count is stored in Settings before canTrain is
            // asked, so canTrain judges this book's count.
            Settings.getInstance().setNow(response.getData() == null ? 0 : response.getData());
            if (!Settings.getInstance().canTrain()) {
                MessageHelper.showLongToast("这本书今天的自练次数已经用完，请试试其他书本");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(Params.bookName, book.getBookName());
            intent.putExtra(Params.bookId, bookId);
            intent.putExtra(Params.bookMode, book.getArrangeMode());
            // The category id goes under the bookType key.
            intent.putExtra(Params.bookType, book.getCategoryId());
            // 打开章节列表页（MainActivity 接收）
            EventBusHelper.post(new BookPracticeCatalogEvent(intent));
            // The operate time is stamped after the event is posted and only on this path, so
            // books that were refused keep their place in the sort.
            DBUtil.getBookExtendPropertyService().updateOperateTime(bookId, System.currentTimeMillis());
        });
    }
}
