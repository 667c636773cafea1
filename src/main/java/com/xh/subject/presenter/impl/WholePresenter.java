/*
 * Loads a list of listening questions and plays each question's local audio in order with
 * ExoPlayer. Questions come either from a homework detail passed in the intent or from book,
 * catalog and parent question ids. init must run first: it creates the repository and registers
 * the play listener before loading starts. Loaded questions go through updateView, which builds
 * one media source per question and gives the list to the view. When a clip ends, the listener
 * advances currentQuestionIndex and playNext either loops back to the first question or stops,
 * depending on playMode.
 */
package com.xh.subject.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.xh.library.media.ExoPlayerManager;
import com.xh.library.media.listener.BasePlayEventListener;
import com.xh.library.media.listener.IPlayEventListener;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.help.book.BookQuestionHelper;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.helper.QuestionsConvertHelper;
import com.xh.subject.model.OralQuestionRepo;
import com.xh.subject.presenter.IWholeListenPresenter;
import com.xh.subject.view.IWholeListenView;
import com.xh.tingsd.business.questions.utils.ExoPlayerHelper;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.tingsd.commoncore.help.DataPorterHelper;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WholePresenter extends BasePresenter<IWholeListenView> implements IWholeListenPresenter {

    /**
     * When non-null the screen is in homework mode; when null it is in practice mode. This choice
     * drives isShowExplain, getParentQuestionId and whether startBuryOriginRadio sends anything.
     */
    private HomeWorkDetail homeWorkDetail;

    private String bookId;
    private String catalogId;
    private String parentQuestionId;

    private OralQuestionRepo questionRepo;
    private ExoPlayerManager exoPlayerManager;
    /**
     * Used as an indexed container rather than a playlist: child i holds question i's audio and is
     * taken out with getMediaSource and prepared on its own.
     */
    private ConcatenatingMediaSource concatenatedSource;

    private int currentQuestionIndex;
    /**
     * Set only by prepareMediaSource, so it stays 0 until a non-empty list has loaded.
     */
    private int questionSize;

    private List<Questions> questionList;

    private float playSpeed = 1.0f;
    /**
     * 0 means loop back to the first question after the last one; any other value stops there, and
     * the default 1 stops.
     */
    private int playMode = 1;

    private IPlayEventListener playEventListener;

    public WholePresenter() {
        super();
        concatenatedSource = new ConcatenatingMediaSource();
    }

    @Override
    public void init(Intent intent) {
        // Without both a view and an intent nothing is set up, and the repository and player stay
        // null.
        if (mView != null && intent != null) {

            questionRepo = new OralQuestionRepo();

            // The view is cast to Context, so it must be a Context such as an Activity or this
            // throws ClassCastException.
            initPlayer((Context) mView);

            String homeWork = intent.getStringExtra("PAGE_PARAM_HOME_WORK_DETAIL");
            // The extra is a key resolved through DataPorterHelper; a non-null detail selects
            // homework mode, otherwise the three practice ids are read from the intent.
            this.homeWorkDetail = (HomeWorkDetail) DataPorterHelper.get(homeWork);
            if (homeWorkDetail != null) {
                initHomeworkData(homeWorkDetail);
            } else {
                bookId = intent.getStringExtra("KEY_PAGE_PARAM_BOOK_ID");
                catalogId = intent.getStringExtra("KEY_PAGE_PARAM_CATALOG_ID");
                parentQuestionId = intent.getStringExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID");
                initPracticeData(bookId, catalogId, parentQuestionId);
            }
        }
    }

    private void initPracticeData(String bookId, String catalogId, String parentQuestionId) {
        BookQuestionHelper helper = BookQuestionHelper.with(bookId);
        ProgressViewController progressController = mView.getProgressController();
        helper.setViewController(progressController);
        // first() yields an empty list if the source completes without emitting. updateView runs
        // before the audio check, so the list is shown while audio is still loading. flatMap waits
        // for autoLoadUrl and then passes the original list on. The progress view is hidden in
        // doFinally on both success and error, and errors are only logged because the subscriber
        // ignores them.
        addDisposable(
                questionRepo.getPracticeQuestionList(bookId, catalogId, parentQuestionId)
                        .first(new ArrayList<>())
                        .doOnSuccess(this::updateView)
                        .doOnSuccess(ls -> progressController.setMsg("音频检查中..."))
                        .flatMap(ls ->
                                helper.autoLoadUrl(QuestionsConvertHelper.convertQuestions(ls), null)
                                        .map(ra -> ls)
                        )
                        .doOnSubscribe(dis ->
                                mView.showProgressViewController("题目加载中...")
                        )
                        .doFinally(progressController::hideController)
                        .doOnError(LogUtils::e)
                        .subscribe(ls -> {}, throwable -> {})
        );
    }

    private void initHomeworkData(HomeWorkDetail homeWorkDetail) {
        bookId = homeWorkDetail.getBookId();
        BookQuestionHelper helper = BookQuestionHelper.with(bookId);
        ProgressViewController progressController = mView.getProgressController();
        helper.setViewController(progressController);
        // Same chain as the practice load, but the questions come from the homework detail. bookId
        // is taken from the homework first so that audio paths resolve against the right book.
        addDisposable(
                questionRepo.getTaskQuestionList(homeWorkDetail, false, false)
                        .first(new ArrayList<>())
                        .doOnSuccess(this::updateView)
                        .doOnSuccess(ls -> progressController.setMsg("音频检查中..."))
                        .flatMap(ls ->
                                helper.autoLoadUrl(QuestionsConvertHelper.convertQuestions(ls), null)
                                        .map(ra -> ls)
                        )
                        .doOnSubscribe(dis ->
                                mView.showProgressViewController("题目加载中...")
                        )
                        .doFinally(progressController::hideController)
                        .doOnError(LogUtils::e)
                        .subscribe(ls -> {}, throwable -> {})
        );
    }

    /**
     * Media sources are built before the view receives the list. With an empty list the old
     * sources and questionSize are kept, but questionList is still replaced.
     */
    private void updateView(List<Questions> questions) {
        questionList = questions;

        prepareMediaSource(questions);

        if (mView != null) {
            mView.setQuestionList(questionList, isShowExplain());
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        if (exoPlayerManager != null) {
            exoPlayerManager.pause();
            if (mView != null) {
                mView.stopAnimation();
            }
        }
    }

    @Override
    public void playQuestion(int position) {
        // Nothing is playable until prepareMediaSource has filled the source.
        if (concatenatedSource.getSize() == 0) {
            return;
        }
        currentQuestionIndex = position;
        MediaSource mediaSource = concatenatedSource.getMediaSource(position);
        playByExoPlayer(mediaSource);
    }

    private void initPlayer(Context context) {
        exoPlayerManager = ExoPlayerManager.getInstance(context);
        // The listener comes from getPlayEventListener's cached instance, so onDestroy removes the
        // same object that was added here.
        exoPlayerManager.addListener(getPlayEventListener());
    }

    private void playByExoPlayer(MediaSource mediaSource) {
        if (exoPlayerManager == null) {
            LogUtils.e("播放器尚未初始化");
            return;
        }

        if (mediaSource == null) {
            LogUtils.e("mediaSource is null,无法播放空资源");
            return;
        }

        // setPlayWhenReady(true) starts playback as soon as the newly prepared source is ready.
        // The view then highlights currentQuestionIndex out of questionSize.
        exoPlayerManager.prepare(mediaSource);
        exoPlayerManager.setPlayWhenReady(true);

        if (mView != null) {
            mView.startAnimation();
            mView.notifyQuestionItem(currentQuestionIndex, questionSize);
        }
    }

    /**
     * The index is the question to play after the previous one ended. With 3 questions, the end of
     * question 2 gives index 3, and 3 >= 3 resets to 0. Loop mode then replays question 0;
     * otherwise the code shows a toast and resets the view.
     */
    private void playNext(int index) {
        if (index >= questionSize) {
            // Reset in both modes, so a later play starts from the first question.
            currentQuestionIndex = 0;

            if (playMode == 0) {
                MediaSource mediaSource = concatenatedSource.getMediaSource(0);
                playByExoPlayer(mediaSource);

                LogUtils.d("播放完毕,目前处于循环播放模式,继续从第一条开始播放");
            } else {
                AppUtils.showToast("播放完毕");
                if (mView != null) {
                    mView.resetAllViewStatus(questionSize);
                }
                LogUtils.d("播放完毕");
            }
        } else {
            currentQuestionIndex = index;
            MediaSource mediaSource = concatenatedSource.getMediaSource(index);
            playByExoPlayer(mediaSource);
        }
    }

    /**
     * Sends the event only in practice mode, with bookId and parentQuestionId as parameters.
     */
    private void startBuryOriginRadio() {
        if (homeWorkDetail == null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bookId", bookId);
            hashMap.put("questionId", parentQuestionId);
            BuryHelper.custom("10264", hashMap);
        }
    }

    private void prepareMediaSource(List<Questions> questionList) {
        if (CollectionUtil.isListEmpty(questionList)) {
            return;
        }

        if (concatenatedSource == null) {
            concatenatedSource = new ConcatenatingMediaSource();
        } else {
            // Clearing first makes the child indices restart at 0, so they line up with the new
            // question list.
            concatenatedSource.clear();
        }

        questionSize = questionList.size();
        for (int i = 0; i < questionSize; i++) {
            Questions questions = questionList.get(i);
            String localListeningUrl = questions.getQuestion().getLocalListeningUrl();
            // The playable path combines bookId with the question's local listening url. It relies
            // on exoPlayerManager, which init creates before any load starts.
            String fullLocalAudioFilePathFromBook = KFileUtil.getFullLocalAudioFilePathFromBook(bookId, localListeningUrl);
            ProgressiveMediaSource mediaSource = exoPlayerManager.createMediaSource(fullLocalAudioFilePathFromBook);
            concatenatedSource.addMediaSource(i, mediaSource);
        }
        LogUtils.d("共" + questionSize + "条题目数据,共" + concatenatedSource.getSize() + "条媒体资源");
    }

    private IPlayEventListener getPlayEventListener() {
        // Created lazily and kept, so repeated calls return one listener.
        if (playEventListener == null) {
            playEventListener = new BasePlayEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    super.onPlayerStateChanged(playWhenReady, playbackState);

                    // Advance to the next question once the current one has finished
                    switch (playbackState) {
                        case Player.STATE_ENDED:
                            // The pre-increment updates the field before playNext reads it, so
                            // finishing question 1 passes 2.
                            playNext(++currentQuestionIndex);
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    super.onPlayerError(error);
                    // Errors are turned into a readable message and shown as a toast. Playback
                    // does not advance to the next question.
                    String msg = ExoPlayerHelper.INSTANCE.getPlayExceptionMsg(error);
                    MessageHelper.showToast(msg);
                }

                @Override
                public void onProgressChanged(long progress, long total, int percent) {
                    LogUtils.d("ExoPlayerManager", "onProgressChanged:当前播放位置 " + progress + "-总时长 " + total + "-播放进度百分比" + percent + "%");
                }

            };
        }
        return playEventListener;
    }

    /**
     * In homework mode this returns the first question id of the first job volume; in practice
     * mode it returns parentQuestionId. It returns an empty string when neither is available.
     */
    public String getParentQuestionId() {
        String questionId = "";
        if (homeWorkDetail != null) {
            List<JobVolume> jobVolume = homeWorkDetail.getJobVolume();
            if (CollectionUtil.isListNotEmpty(jobVolume)) {
                List<String> questionIdList = jobVolume.get(0).getQuestionId();
                if (CollectionUtil.isListNotEmpty(questionIdList)) {
                    questionId = questionIdList.get(0);
                }
            }
        } else {
            if (StringUtil.isNotEmpty(parentQuestionId)) {
                questionId = parentQuestionId;
            }
        }
        return questionId;
    }

    /**
     * The view's selected state works as a playing flag. Tapping while selected deselects it,
     * stops the animation and pauses. Otherwise the view is selected and the current question's
     * source is prepared and played again. If the player is null, the pause branch falls through
     * to playQuestion.
     */
    @Override
    public void play(View view) {
        if (view != null) {
            boolean isSelected = view.isSelected();
            view.setSelected(!isSelected);
            if (isSelected) {
                if (mView != null) mView.stopAnimation();
                if (exoPlayerManager != null) {
                    exoPlayerManager.pause();
                    return;
                }
            }
        }
        playQuestion(currentQuestionIndex);
        startBuryOriginRadio();
    }

    /**
     * Both modes read a translation flag, and only the value 1 turns explanations on. Any
     * exception leaves the result false.
     */
    public boolean isShowExplain() {
        boolean isShowExplain = false;
        try {
            if (homeWorkDetail != null) {
                isShowExplain = homeWorkDetail.getTranslation() == 1;
            } else {
                isShowExplain = Settings.getInstance().getIsTranslate() == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowExplain;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Calls before init are ignored. Speed is sent to the player only when it changes, while mode
     * is just stored and read when the list ends.
     */
    public void playControl(float playSpeed,int playMode) {
        if (exoPlayerManager == null) {
            return;
        }

        if (this.playMode != playMode) {
            this.playMode = playMode;
        }

        if (this.playSpeed != playSpeed) {
            this.playSpeed = playSpeed;
            exoPlayerManager.setPlaybackParameters(new PlaybackParameters(playSpeed));
        }
    }

    public void onDestroy() {
        if (mView != null) {
            mView.stopAnimation();
        }
        if (exoPlayerManager != null) {
            // The listener is removed before stopping, so the stop state change does not reach
            // playNext.
            exoPlayerManager.removeListener(playEventListener);
            exoPlayerManager.stop();
        }
    }
}
