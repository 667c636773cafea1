/*
 * Plays the listening audio of the first question stored for a book and catalog, and downloads it
 * first when no usable local copy exists. The constructor reads ids from the Intent, looks up the
 * question in the local database and derives listenerUrl, localfilePath and the isDown flag; play,
 * startDownLoad and replay then work from those fields. Playback goes through the static
 * MediaWraper, which all presenter instances share, so initData registers the view's player
 * callback and release removes it and resets the player. startDown either acts at once on a local
 * file or runs an Rx download that updates localfilePath before it plays or changes speed.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.help.book.BookQuestionHelper;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.module_seaworld.common.util.Preconditions;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.presenter.ISeaAudioDetailPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaAudioDetailView;
import com.xh.tingsd.commoncore.help.JsonHelper;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SeaAudioDetailPresenter extends BasePresenter<ISeaAudioDetailView> implements ISeaAudioDetailPresenter {

    private static final String TAG = "SeaAudioDetailPresenter";

    private String catalogName;
    /**
     * listenerUrl and localfilePath start empty, so when no question is found, play and startDown
     * stop at their empty-url check.
     */
    private String catalogId, listenerUrl = "", localfilePath = "";
    private String bookId;

    private Question mQuestion;
    /**
     * True once the local audio file is usable; startDown then skips the download and acts on
     * localfilePath directly.
     */
    private boolean isDown;

    public SeaAudioDetailPresenter(Intent intent) {
        catalogId = intent.getStringExtra("CATALOG_ID");
        catalogName = intent.getStringExtra("CATALOG_NAME");
        bookId = intent.getStringExtra("BOOK_ID");

        // Only the first question of the catalog is used; an empty or missing list asks the view
        // to close instead.
        List<Question> questions = SeaDBUtil.getQuestions(bookId, catalogId);
        if (!SeaWorldUtils.isListEmpty(questions)) {
            mQuestion = questions.get(0);
            if (mQuestion == null) {
                if (mView != null) {
                    mView.killSelf("题目为空，请稍候再试");
                }

                return;
            }

            UserEventUtil.printEventLog("海底世界详情页 题目信息->" + JsonHelper.toJson(mQuestion));
            listenerUrl = mQuestion.getListeningUrl();
            UserEventUtil.printEventLog("音频地址->" + listenerUrl);

            // The local path is derived from the book and the url, so it is known before any
            // download; isDown records whether a file there can already be used.
            localfilePath = BookQuestionHelper.getVideoLocalPath(bookId, listenerUrl);
            UserEventUtil.printEventLog("本地地址->" + localfilePath);

            isDown = BookQuestionHelper.canUseLocalVideo(localfilePath);
            UserEventUtil.printEventLog("是否可用->" + isDown);
        } else {
            if (mView != null) {
                mView.killSelf("题目暂未录入，请稍候再试");
            }
        }
    }

    @Override
    public void initData() {
        if (mView != null) {
            MediaWraper.addListener(mView.getPlayerCallback());
        }

        if (null != mView && null != mQuestion) {
            mView.setData(mQuestion.getStemContent());
        }
    }

    @Override
    public String getCatalogId() {
        return catalogId;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void showRegulator() {
        if (MediaWraper.isPlaying()) {
            MediaWraper.pause();
        }

        if (null != mView) {
            mView.showRegulator();
        }
    }

    @Override
    public String getQuestionId() {
        // Returns the parent id when there is one, e.g. parentId "57" gives "57", while a null,
        // empty or "0" parent falls back to the question's own id; with no question it returns an
        // empty string.
        if (mQuestion == null) {
            return "";
        }

        String parentId = mQuestion.getParentQuestionId();
        if (!TextUtils.isEmpty(parentId) && !"0".equals(parentId)) {
            return parentId;
        }

        return mQuestion.getId();
    }

    @Override
    public boolean play() {
        if (TextUtils.isEmpty(listenerUrl)) {
            UserEventUtil.printEventLog("音频地址为空，无法操作->" + listenerUrl);
            MessageHelper.showToast("音频地址为空，无法操作");
            return false;
        }

        if (MediaWraper.isPlaying()) {
            MediaWraper.pause();
            return true;
        } else {
            startDown(0, 1);
            return false;
        }
    }

    /**
     * Restarts playback from localfilePath and stops any running audio first; unlike play it does
     * not go through startDown, so it never downloads a missing file.
     */
    public void replay() {
        if (TextUtils.isEmpty(listenerUrl)) {
            UserEventUtil.printEventLog("音频地址为空，无法操作->" + listenerUrl);
            MessageHelper.showToast("音频地址为空，无法操作");
            return;
        }

        if (MediaWraper.isPlaying()) {
            MediaWraper.stop();
        }

        MediaWraper.play(localfilePath);
    }

    @Override
    public void seekTo(int progress) {
        MediaWraper.seekTo(progress);
    }

    public void pause() {
        MediaWraper.pause();
    }

    @Override
    public void release() {
        // Undoes the listener registration made in initData, then resets the shared player.
        if (mView != null) {
            MediaWraper.removeListener(mView.getPlayerCallback());
        }

        MediaWraper.reset();
    }

    public void changeRate(int id) {
        // Below API level 23 the speed is left unchanged and only an error is logged; any id other
        // than the three cases is ignored.
        if (Build.VERSION.SDK_INT >= 23) {
            // 272/273/274 select 1.0x, 1.1x and 1.2x playback speed
            switch (id) {
                case 272:
                    MediaWraper.changeRate(1, localfilePath);
                    break;
                case 273:
                    MediaWraper.changeRate(1.1f, localfilePath);
                    break;
                case 274:
                    MediaWraper.changeRate(1.2f, localfilePath);
                    break;
            }
        } else {
            XHLog.e(TAG, "系统版本太低,方法changeRate()无法执行");
        }
    }

    /**
     * Makes sure the audio is local before applying a speed: flag 1 makes doOnFinally call
     * changeRate(playSpeed) instead of play, e.g. startDownLoad(273) ends at a 1.1x rate.
     */
    public void startDownLoad(int playSpeed) {
        startDown(1, playSpeed);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public int getBookType() {
        // Gives the book's category id, or 0 when the book manager has no book with this id.
        Preconditions.checkNotNull(bookId, "bookId can not be null");
        Book book = BookManager.getInstance().getBookHandler().getBook(bookId);
        return book == null ? 0 : book.getCategoryId();
    }

    /**
     * Shared by play and startDownLoad: the flag and speed are carried to doOnFinally, which runs
     * at once for a usable local file or after a successful download.
     */
    private void startDown(int flag, int playSpeed) {
        if (TextUtils.isEmpty(listenerUrl)) {
            UserEventUtil.printEventLog("音频地址为空，无法操作->" + listenerUrl);
            MessageHelper.showToast("音频地址为空，无法操作");
            return;
        }

        if (isDown) {
            doOnFinally(flag, playSpeed);
            return;
        }

        BookQuestionHelper helper = BookQuestionHelper.with(bookId);
        // From here mView must be attached, since its progress controller is fetched without a
        // null check and is used again inside the stream.
        ProgressViewController progressController = mView.getProgressController();
        helper.setViewController(progressController);

        // Order in the chain: subscribing shows the loading view, the first doOnSuccess switches
        // the message to the audio check, autoLoadUrl fetches the file, and on success that file
        // becomes localfilePath and isDown is set so later calls skip the download.
        addDisposable(Single.just(localfilePath)
                .doOnSuccess(s -> mView.getProgressController().setMsg("音频检查中..."))
                .flatMap(new Function<String, SingleSource<BookQuestionHelper.QuestionVideo>>() {
                    @Override
                    public SingleSource<BookQuestionHelper.QuestionVideo> apply(String localFile) throws Exception {
                        return helper.autoLoadUrl(listenerUrl, new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String s) {
                                return null;
                            }
                        });
                    }
                })
                .doOnSubscribe(disposable -> mView.showProgressViewController("题目加载中..."))
                .doOnSuccess(new Consumer<BookQuestionHelper.QuestionVideo>() {
                    @Override
                    public void accept(BookQuestionHelper.QuestionVideo video) throws Exception {
                        isDown = true;
                        localfilePath = video.getLocalPath();
                        doOnFinally(flag, playSpeed);
                    }
                })
                .doFinally(() -> progressController.hideController())
                .doOnError(t -> LogUtils.e(t))
                .subscribe(video -> { }, t -> { }));
    }

    // flag 0 starts playback, any other flag applies the playback speed
    private void doOnFinally(int flag, int playSpeed) {
        if (flag == 0) {
            MediaWraper.play(localfilePath);
        } else {
            changeRate(playSpeed);
        }
    }

}
