/*
 * Shows one book and lets the user download, update, practise, delete or browse its catalog.
 * BookDetailPresenter loads the book from the intent, or from a bare book id when the intent
 * carries "fromRouter", and calls back setView, setCatalogs, showErro and openPage. setView keeps
 * the book in a field, and later clicks read it to decide between download, practice and refusal.
 * A DownBean on EventBus makes the presenter reload, which renders the book again. Clicks on the
 * delete button are throttled with RxBinding, and the subscriptions are registered through
 * addDisposable.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.xh.book.entity.Book;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.constants.ArrangeModeConstant;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.presenter.impl.BookDetailPresenter;
import com.xh.module_bookshelf.book.view.IBookDetailView;
import com.xh.module_bookshelf.common.DownBean;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.eventbus.BookDeleteEvent;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.ViewUtil;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.view.TipDialogHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailActivity extends BaseActivity<IBookDetailView, BookDetailPresenter> implements IBookDetailView {
    private ImageView cover, back;
    private TextView bookName, catalog, bookSize, operate, more, bookVersion, introduction, prompt,tvDeleteBook;
    private FrameLayout parent;
    /**
     * Null until the first setView. Every click handler checks it before using it.
     */
    private Book book;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_detail;
    }

    /**
     * back, operate and more send clicks to onViewClick through the base class. The delete button
     * has no listener here; it gets one only when setDeleteBookVisible(true) runs.
     */
    @Override
    public void initView() {
        View decorView = getWindow().getDecorView();
        back = ViewUtil.getView(decorView, R.id.back);
        cover = ViewUtil.getView(decorView, R.id.cover);
        bookName = ViewUtil.getView(decorView, R.id.book_name);
        catalog = ViewUtil.getView(decorView, R.id.catalog);
        bookSize = ViewUtil.getView(decorView, R.id.book_size);
        bookVersion = ViewUtil.getView(decorView, R.id.book_version);
        operate = ViewUtil.getView(decorView, R.id.operate);
        more = ViewUtil.getView(decorView, R.id.more);
        introduction = ViewUtil.getView(decorView, R.id.introduction);
        parent = ViewUtil.getView(decorView, R.id.parent);
        prompt = ViewUtil.getView(decorView, R.id.prompt);

        tvDeleteBook = findViewById(R.id.tv_delete_book);

        back.setOnClickListener(this);
        operate.setOnClickListener(this);
        more.setOnClickListener(this);
        Intent intent = getIntent();
        // With no intent the presenter is never initialised, so the screen stays empty.
        if (intent == null) {
            return;
        }
        // A routed launch hands over only the book id; any other launch passes the whole intent to
        // the presenter.
        if (intent.hasExtra("fromRouter")) {
            presenter.initRouter(intent.getStringExtra(Params.bookId));
        } else {
            presenter.init(intent);
        }
    }

    /**
     * Reloads with the same branching as initView when a new intent reaches this existing
     * instance. It reads the new intent, not getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("fromRouter")) {
            presenter.initRouter(intent.getStringExtra(Params.bookId));
        } else {
            presenter.init(intent);
        }
    }

    /**
     * Hiding also disables the button, so a GONE button cannot fire. Clicks use throttleFirst over
     * 2 seconds: taps at 0 s, 1 s and 2.5 s let through only the ones at 0 s and 2.5 s.
     */
    private void setDeleteBookVisible(boolean visible) {
        if (tvDeleteBook != null) {
            tvDeleteBook.setEnabled(visible);
            tvDeleteBook.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                addDisposable(RxView.clicks(tvDeleteBook)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(o -> showDeleteDialog()));
                // A long press clears only the book's audio and then shows an "audio cleared"
                // toast. It does nothing when no book id is known.
                addDisposable(RxView.longClicks(tvDeleteBook)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(o -> {
                            if (book != null && !StringUtil.isEmpty(book.getBookId())) {
                                com.xh.module_base.help.book.BookHelper.deleteBookAudio(book.getBookId());
                                MessageHelper.showToast("清理音频成功");
                            }
                        }));
            }
        }
    }

    /**
     * Returns without a dialog when no book id is known. The id is read before the dialog opens,
     * so the confirmed delete acts on that id.
     */
    private void showDeleteDialog() {
        if (book == null || StringUtil.isEmpty(book.getBookId())) {
            return;
        }
        String bookId = book.getBookId();
        TipDialogHelper.showNoTitleDialog(this, ResourceUtil.getString(R.string.tip_delete_book), null, null, new SimpleXHDialogListener() {
            @Override
            public void onPositiveAction(Dialog dialog) {
                // Resets the screen to the not-downloaded look before deleting. It then posts
                // BookDeleteEvent so other subscribers can drop the book, and finally closes this
                // screen.
                super.onPositiveAction(dialog);
                tvDeleteBook.setVisibility(View.GONE);//删除书籍，隐藏删除按钮
                operate.setText("下载");
                operate.setOnClickListener(null);
                com.xh.module_base.help.book.BookHelper.deleteBook(bookId);
                EventBus.getDefault().post(new BookDeleteEvent(bookId));
                com.xh.module_base.help.MessageHelper.showToast("删除成功");
                finish();
            }
        });
    }

    /**
     * Runs on the main thread. The DownBean's content is ignored: any non-null event reloads, but
     * only once a book has been shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownBean bean) {
        if (bean == null) {
            return;
        }
        if (book != null) {
            presenter.reload();
        }
    }

    /**
     * Returning true opts this activity in to EventBus, which onEvent needs.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public BookDetailPresenter initPresenter() {
        return new BookDetailPresenter();
    }

    /**
     * Called by the presenter each time it (re)loads the book, so it must reset every
     * state-dependent view. For example, version 3 is rendered as "版本：3".
     */
    @Override
    public void setView(Book book) {
        this.book = book;
        bookName.setText(book.getBookName());
        bookVersion.setText(String.format(Locale.getDefault(), "版本：%d", book.getPackageMaxVersion()));
        String fileSize = com.xh.tingsd.tings.bookshelf.helper.BookHelper.getBookFormatSize(book);
        bookSize.setText("大小：" + fileSize);
        int book_hor = R.mipmap.book_hor;
        // In transverse mode the vertical placeholder is used and the cover frame is resized to
        // dp_232 by dp_184.
        if (presenter.isTransverse()) {
            book_hor = R.mipmap.book_ver;
            parent.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_232), getResources().getDimensionPixelSize(R.dimen.dp_184)));
        }

        // Glide runs only for a non-null, non-empty URL; otherwise the cover keeps whatever image
        // the layout gives it.
        if (null != book.getBookCoverUrl() && !"".equals(book.getBookCoverUrl())) {
            Glide.with(this).load(book.getBookCoverUrl()).fitCenter().placeholder(book_hor).into(cover);
        }

        // When arrangeMode is 1000, the prompt text is shown and the catalog ("more") entry is
        // hidden.
        if (book.getArrangeMode() == 1000) {
            prompt.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
        } else {
            prompt.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
        }

        // UI state 2 takes its label from the app category: isArrange == 1 gives an enabled "start
        // self-practice"; any other value gives a disabled "downloaded". The delete button shows
        // for states 2 and 1 and hides for every other state.
        if (2 == book.getBookStateUi()) {
            //本地有数据,出按钮
            if (presenter == null || presenter.getAppCategory() == null) {
                // 无分类信息时不改按钮
            } else {
                if (presenter.getAppCategory().getIsArrange() == 1) {
                    operate.setText("开始自练");
                    operate.setEnabled(true);
                } else {
                    operate.setText("已下载");
                    operate.setEnabled(false);
                }
            }

            setDeleteBookVisible(true);
        } else if (1 == book.getBookStateUi()) {
            operate.setText("更新");
            operate.setEnabled(true);
            setDeleteBookVisible(true);
        } else {
            //未下载,去下载
            operate.setText("下载");
            operate.setEnabled(true);
            setDeleteBookVisible(false);
        }
        introduction.setText(HtmlUtil.splitAndFilterString(book.getBookIntroduction()));

        //更新操作时间
        DBUtil.getBookExtendPropertyService().updateOperateTime(book.getBookId(), System.currentTimeMillis());
    }

    /**
     * Three or more values fill modules, units and sections, so (4, 12, 30) gives
     * "共4个模块、12个单元、30个篇段". Exactly two fill modules and sections. Values past the third are
     * ignored, and fewer than two leave the text unchanged.
     */
    @Override
    public void setCatalogs(int... catas) {
        if (catas == null) {
            return;
        }
        if (catas.length >= 3) {
            catalog.setText(String.format(Locale.getDefault(), "共%d个模块、%d个单元、%d个篇段", catas[0], catas[1], catas[2]));
        } else if (catas.length >= 2) {
            catalog.setText(String.format(Locale.getDefault(), "共%d个模块、%d个篇段", catas[0], catas[1]));
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v == back) {
            finish();
        } else if (v == operate) {
            //操作
            if (operate == null || book == null) {
                return;
            }
            // States 0 and 1 both start a download. State 2 opens practice. Any other state does
            // nothing.
            if (1 == book.getBookStateUi() || book.getBookStateUi() == 0) {
                //未下载或需更新,去下载
                if (presenter != null) {
                    presenter.download();
                }
            } else if (2 == book.getBookStateUi()) {
                //本地有数据,出按钮
                if (book == null || presenter == null || presenter.getAppCategory() == null) {
                    CustomToastUtil.showErrorToast("做题信息异常，请退出重试");
                    AppUtils.killCurrentActivity();
                    return;
                }
                // Books that students may not use stop here with a "teacher-only material" toast.
                if (!book.stuUsable()) {
                    com.xh.module_base.help.MessageHelper.showLongToast("教师专用素材,学生不可使用");
                    return;
                }

                presenter.operateBook(book, 2);
            }
        } else if (v == more) {
            //目录
            presenter.toCatalog();
        }
    }

    /**
     * The positive button of the download-error dialog retries presenter.download().
     */
    @Override
    public void showErro() {
        TipDialogHelper.showNoTitleDialog(this, getResources().getString(R.string.down_erro), null, "立即下载", new SimpleXHDialogListener() {
            @Override
            public void onPositiveAction(Dialog dialog) {
                super.onPositiveAction(dialog);
                if (presenter != null) {
                    presenter.download();
                }
            }
        });
    }

    /**
     * Sets the question action and adds "exam" when bookMode equals ArrangeModeConstant.EXAM,
     * otherwise "oral". A missing bookMode extra reads as 0. The action and category together
     * decide which activity receives the intent.
     */
    @Override
    public void openPage(Intent intentPro) {
        intentPro.setAction("com.xh.alsstu.do.question");
        if (intentPro.getIntExtra(Params.bookMode, 0) == ArrangeModeConstant.EXAM) {
            intentPro.addCategory("exam");
        } else {
            intentPro.addCategory("oral");
        }
        startActivity(intentPro);
    }

    @Override
    public void refresh(Book book) {

    }
}
