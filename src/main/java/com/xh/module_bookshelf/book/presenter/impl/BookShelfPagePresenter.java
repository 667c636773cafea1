/*
 * Drives one bookshelf category page. initData reads the category from the arguments and restores
 * the last grade or series choice from shared preferences. queryNewData asks the page model for
 * that category's books and passes them to the view. The other methods open a book's detail page,
 * offer a download for a missing book, push the stored filter to a filter control, and decide
 * whether an outside book change needs a refresh. The category and the three ids are state shared
 * by these calls, so initData must run before the no-argument query.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xh.book.BookRxHelper;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.rx.RxErrorHandle;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.book.model.impl.BookShelfPageModel;
import com.xh.module_bookshelf.book.presenter.IBookShelfPagePresenter;
import com.xh.module_bookshelf.book.view.IBookFilterControl;
import com.xh.module_bookshelf.book.view.IBookShelfPageView;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.net.bean.BookMark;
import com.xh.module_bookshelf.widget.DownLoadDialogPlus;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import io.reactivex.Single;

import java.util.List;

/**
 * 管理默认栏目-每个栏目显示的书籍信息是这个类
 */
public class BookShelfPagePresenter extends BasePresenter<IBookShelfPageView> implements IBookShelfPagePresenter {
    private static final String TAG = "BookShelfPagePresenter";

    private BookShelfPageModel pageModel = new BookShelfPageModel();
    /**
     * These are the current query filters. They stay 0 when no category, no stored choice or no
     * parsed choice is found, and each explicit queryNewData call replaces them.
     */
    private int mCategoryId, mGradeId, mSerial;
    private AppCategory category;

    private IBookFilterControl bookFilterControl;   // 栏目过滤对象


    /**
     * 初始化页面的基本数据啊，这里是栏目标识和过滤的基本值
     */
    @Override
    public void initData(Bundle arguments) {
        // When this argument is missing, the ids keep their default of 0 and no stored filter is
        // read.
        category = (AppCategory) arguments.getSerializable(Params.APP_CATEGORY);

        if (category != null) {
            mCategoryId = category.getCategoryId();

            // 1: 按年级过滤, 2: 按系列过滤
            if (category.getSearchType() == 1) {
                // Search type 1 restores the grade stored as JSON under this key. A null parse
                // result leaves mGradeId unchanged.
                String gradeJson = XHSPUtil.getString("KEY_LAST_CHOOSE_GRADE");
                Grade grade = JsonUtil.fromJson(gradeJson, Grade.class);
                if (grade != null) mGradeId = grade.getGradeCode();
            } else if (category.getSearchType() == 2) {
                String seriesJson = XHSPUtil.getString("KEY_LAST_CHOOSE_SERIES");
                Series series = JsonUtil.fromJson(seriesJson, Series.class);
                if (series != null) mSerial = series.getBookSeriesId();
            }
        }
    }

    public boolean isArrange() {
        // Only the exact flag value 1 counts as arranged; every other value returns false.
        return category.getIsArrange() == 1;
    }

    // 查询数据
    @Override
    public void queryNewData() {
        queryNewData(mCategoryId, mGradeId, mSerial);
    }

    /**
     * 获取栏目下的书籍列表信息
     */
    @Override
    public void queryNewData(int categoryId, int gradeId, int serial) {
        // -1 keeps the current category so that grade and series can change alone. For example,
        // queryNewData(-1, 3, 0) keeps mCategoryId, sets the grade to 3 and clears the series to
        // 0.
        if (categoryId != -1) this.mCategoryId = categoryId;
        this.mGradeId = gradeId;
        this.mSerial = serial;

        BookMark bookMark = new BookMark(mCategoryId, gradeId, serial);
        // On error only the refresh indicator is reset, and the handler returns false to the
        // adapter.
        autoRequestHandleError(pageModel.getBookWarp(bookMark),
                books -> {
                    // The view can detach while the request runs, so it is checked before the
                    // books are passed on.
                    if (mView != null) mView.setNewData(books);
                },
                new RxErrorHandle.BaseErrorHandlerAdapter<Throwable>() {
                    @Override
                    protected boolean handle(Throwable throwable) {
                        if (mView != null) mView.resetRefreshLayout();
                        return false;
                    }
                });
    }

    // 打开书籍的详情页面
    @Override
    public void toBookDetail(Book book) {
        // Returns early without an attached view, although the page itself is started from the
        // current activity.
        if (mView == null) return;
        Intent intent = new Intent();
        // The whole book, its id and the category name go in as separate extras, and the category
        // itself is added as a Serializable through a bundle.
        intent.putExtra(Params.name, book);
        intent.putExtra(Params.bookId, book.getBookId());
        intent.putExtra(Params.label, category.getCategoryName());

        Bundle bundle = new Bundle();
        bundle.putSerializable(Params.APPCATELOG, category);
        intent.putExtras(bundle);

        // If no current activity is found, the detail page is not opened and nothing is reported.
        Activity activity = AppUtils.getCurrentActivity();
        if (activity != null) {
            XHActivityUtil.startActivity(activity, BookDetailActivity.class, intent);
        }
    }

    /**
     * A download dialog for this book id is shown only when the book's state check fails;
     * otherwise the tap does nothing here.
     */
    @Override
    public void bookStateClick(Book b, int index) {
        // 检查书本不存在,打开一个下载的对话框
        if (!BookHelper.checkBookState(b.getBookId())) {
            new DownLoadDialogPlus(AppUtils.getCurrentActivity()).show(b.getBookId());
        }
    }

    public void setBookFilterControl(IBookFilterControl bindView) {
        this.bookFilterControl = bindView;
    }

    /**
     * 栏目更新后，通知过滤栏目更新信息哈
     */
    public void notifyFilter() {
        // Nothing is sent unless both a filter control and a category are set.
        if (bookFilterControl != null && category != null) {
            int category_type = category.getSearchType();
            Grade grade = null;
            Series series = null;
            // Unlike initData, an empty stored value becomes a placeholder named 全部 (all). Only
            // the object that matches the search type is filled; the other is passed as null.
            if (category_type == 1) {
                String gradeJson = XHSPUtil.getString("KEY_LAST_CHOOSE_GRADE");
                if (StringUtil.isNotEmpty(gradeJson)) {
                    grade = JsonUtil.fromJson(gradeJson, Grade.class);
                } else {
                    grade = new Grade();
                    grade.setGradeName("全部");
                }
            } else if (category_type == 2) {
                String seriesJson = XHSPUtil.getString("KEY_LAST_CHOOSE_SERIES");
                if (StringUtil.isNotEmpty(seriesJson)) {
                    series = JsonUtil.fromJson(seriesJson, Series.class);
                } else {
                    series = new Series();
                    series.setBookSeriesName("全部");
                }
            }

            bookFilterControl.setFilterInfo(grade, series);
        }
    }


    // 触发检查是否是本栏目的数据
    @Override
    public void checkedNeedReloadData(String bookId, boolean isTop, List<Book> books) {
        Log.e(TAG, "checkedNeedReloadData() called with: bookId = [" + bookId + "], categoryId = [" + mCategoryId + "]");
        // A book that is already in the page's list means an update or delete within this
        // category. In that case only its local version is reloaded and no new page query is made.
        Book b = findBookByBookId(bookId, books);
        if (b != null) { // 由于动作是更新或者删除,同时也是本栏目的动作
            Log.e(TAG, "checkedNeedReloadData() categoryId = [" + mCategoryId + "]" + ",由于动作是更新或者删除  " + "刷新本地版本号即可");
            reloadLocalVersion(b, books);
            return;
        }
        Log.e(TAG, "checkedNeedReloadData() categoryId = [" + mCategoryId + "]" + ",开始检查是否是此栏目下的");
        // Otherwise the book might belong here without being shown yet. Membership is checked
        // asynchronously, and the whole page is queried again with the current filters when the
        // check says yes.
        autoRequest(checkedNeedReload(bookId, mCategoryId), is -> {
            if (is) {
                // 属于本栏目，重新查询数据
                Log.e(TAG, "checkedNeedReloadData() categoryId = [" + mCategoryId + "]" + ",是本栏目下的 " + "需要重新加载数据");
                queryNewData();
            } else {
                Log.e(TAG, "checkedNeedReloadData() categoryId = [" + mCategoryId + "]" + ",不是本栏目下的 " + "不需要刷新");
            }
        });
    }

    /* 刷新本地版本号 */
    private void reloadLocalVersion(Book b, List<Book> books) {
        // The same books list is sent to the view again after the version reload, if the view is
        // still attached.
        autoRequest(BookRxHelper.reloadBookLocalVersion(b), reloadedBook -> {
            if (mView != null) mView.setNewData(books);
        });
    }

    private Single<Boolean> checkedNeedReload(String bookId, int categoryId) {
        return BookRxHelper.checkedBookIsInCategory(bookId, categoryId);
    }

    /**
     * This is a linear search where the first match wins and null means the book is not on this
     * page. bookId must not be null, because equals is called on it.
     */
    private Book findBookByBookId(String bookId, List<Book> books) {
        for (Book b : books) {
            if (bookId.equals(b.getBookId())) return b;
        }
        return null;
    }
}
