/*
 * Shows a practice list of sentences in a RecyclerView where one card at a time is expanded. In
 * the expanded card the learner can play the reference audio, record an attempt for evaluation and
 * play the recording back. The fragment keeps the selection state (current id, position and the
 * expanded card's views) and moves it on each card click. It hands playback, recording, scoring
 * and the go-to-test decision to TrainListPresenter. Delayed work goes to the shared main handler
 * with this fragment as token: the first card's autoplay, a 2000 ms touch lock and the score
 * footer update.
 */
package com.xh.subject.ui.impl;

import android.graphics.Bitmap;
import android.os.SystemClock;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;
import com.xh.subject.bean.event.OralQuestionsWritingStepEvent;
import com.xh.subject.presenter.impl.TrainListPresenter;
import com.xh.subject.ui.ITrainFra;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class TrainFragment extends AbstractFragment<ITrainFra, TrainListPresenter> implements ITrainFra {
    private RecyclerView recycler;
    private BaseQuickAdapter adapter;
    private View toTestFooter;
    private TextView nextTv;
    private View minView, maxView, parentsView, toTestLl, canStopView;
    /**
     * Singleton used to turn a base64 image found in a question stem into a bitmap, keyed by the
     * question id.
     */
    private MemoryCache cache;

    /**
     * Title, question and card of the most recently highlighted item. An item click uses them to
     * restore the previous card's plain background and to grey its title unless that question was
     * evaluated.
     */
    private BabushkaText lastTextView = null;
    private Questions lastQuestions = null;
    private View lastParentContent = null;

    /**
     * Id of the expanded item. It stays null until the first row binds, and that null is what
     * triggers the one-time autoplay.
     */
    private String currentQuestionId;
    /**
     * -1 means nothing is selected yet; the first bind of adapter position 0 sets it to 0.
     */
    private int currentPos = -1;
    /**
     * False while a recording start holds the 2000 ms lock, during which the overlay consumes
     * touches.
     */
    private boolean isScreenCanClick = true;

    /**
     * Views of the expanded row, kept so an item click can collapse that row directly before
     * expanding the new one.
     */
    private View currentItemView;
    /**
     * Delayed autoplay start that has not run yet; its run() sets this back to null.
     */
    private Runnable pendingAudio;


    @Override
    protected int layoutId() {
        return R.layout.fragment_train;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        // Clears and stops the voice engine so playback from elsewhere cannot report into this
        // screen.
        VoiceEngine.setCallback(null);
        VoiceEngine.stop();
        recycler = (RecyclerView) getView(R.id.recycler);
        canStopView = getView(R.id.is_can_stop_tv);

        // The overlay swallows touches only while isScreenCanClick is false.
        canStopView.setOnTouchListener(new ExamTouchListener());
        // The to-test footer is inflated once and kept, so isShowGotoTest can remove and re-add
        // the same instance.
        toTestFooter = View.inflate(getActivity(), R.layout.train_footer, null);
        toTestLl = toTestFooter.findViewById(R.id.to_test_ll);
        nextTv = (TextView) toTestFooter.findViewById(R.id.next_tv);
        initWorkRecycle();
        cache = MemoryCache.getInstance();
        // Hands the fragment arguments to the presenter once the recycler, footer and cache are
        // set.
        presenter.init(getArguments());
    }

    @Override
    public void addListener() {
        nextTv.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.next_tv) {
            // Passing true asks the presenter to act on moving to the test; the boolean result is
            // not used here.
            isCanGotoTest(true);
        }
    }

    /**
     * 练习
     */
    protected void initWorkRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayout.VERTICAL);
        // Change animations are turned off so that notifyItemChanged rebinds a row in place
        // without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recycler.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A start held back by onPause is posted again 300 ms after resume. removeCallbacks first
        // prevents it from being queued twice.
        if (pendingAudio != null) {
            XHApplication.mMainHandler.removeCallbacks(pendingAudio);
            XHApplication.mMainHandler.postAtTime(pendingAudio, this, SystemClock.uptimeMillis() + 300);
        }
        // Exceptions from the presenter refresh are printed and swallowed so the rest of resume is
        // not interrupted.
        try {
            presenter.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        try {
            presenter.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TrainListPresenter initPresenter() {
        return new TrainListPresenter();
    }

    @Override
    public void setView(String titile, List<Questions> data) {
        // With a null list no adapter is created, so notifyItem later does nothing.
        if (data == null) {
            return;
        }
        adapter = new BaseQuickAdapter<Questions, BaseViewHolder>(R.layout.item_train, data) {
            @Override
            protected void convert(BaseViewHolder helper, Questions data) {
                // Stem text with its answers dropped. It is hidden when it equals the answer
                // string shown as the title, so the sentence is not displayed twice.
                String initShowContent = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(data.getQuestion().getStemContent()));
                String answers = AnswerManager.getInstance().getAnswerString(1, data);
                TextView questionContentTv = helper.getView(R.id.question_content_tv);
                questionContentTv.setText(initShowContent);
                questionContentTv.setVisibility(initShowContent.equals(answers) ? View.GONE : View.VISIBLE);
                View item_view = helper.itemView;
                View parents = helper.getView(R.id.parents);
                View parenntContent = helper.getView(R.id.parent_content);
                Question question = data.getQuestion();
                ImageView min = helper.getView(R.id.min);
                ImageView max = helper.getView(R.id.max);
                RelativeLayout self_p = helper.getView(R.id.self_p);
                TextView category_click = helper.getView(R.id.category_click);
                BabushkaText titleView = helper.getView(R.id.title);

                // Label built from the 1-based position, so adapter position 0 reads as sentence
                // 1.
                category_click.setText(String.format(Locale.getDefault(), "第%d句", helper.getAdapterPosition() + 1));

                // Rows are recycled, so every bind first resets to the plain card; only the
                // current row gets the highlighted background further down.
                parenntContent.setBackgroundResource(R.drawable.corner10_white_0);
                // The first bind of position 0 with nothing selected makes it current and seeds
                // the last* fields that later clicks restore.
                if (currentPos == -1 && helper.getAdapterPosition() == 0) {
                    currentPos = 0;
                    presenter.setCurrentSentenceIndex(currentPos);
                    lastTextView = titleView;
                    lastParentContent = parenntContent;
                    lastQuestions = data;
                }

                // Titles start grey; the current unevaluated row is switched to assist1 below.
                titleView.setTextColor(getResources().getColor(R.color.color_ff999999));
                String question_explain = HtmlUtil.splitAndFilterString(data.getQuestion().getExplainContent());
                TextView tv_question_explain = helper.getView(R.id.question_explain_tv);
                tv_question_explain.setText(question_explain);
                tv_question_explain.setVisibility(presenter.isShowExplain() ? View.VISIBLE : View.GONE);
                TextView score = helper.getView(R.id.score);
                ImageButton play_self = helper.getView(R.id.play_self);
                ImageButton show = helper.getView(R.id.show);
                show.setSelected(false);
                // Evaluated questions get their result drawn by the presenter. Others show the
                // plain answer, hide the score while keeping its space (INVISIBLE), and hide the
                // self-playback row.
                if (presenter.check(data.getQuestion().getId())) {//评测
                    presenter.setMesureResult(titleView, score, self_p, answers, question.getId());
                } else {
                    titleView.setText(answers);
                    score.setVisibility(View.INVISIBLE);
                    self_p.setVisibility(View.GONE);
                }
                CircularMusicProgressBar mAlbumArt = helper.getView(R.id.album_art);
                CircularMusicProgressBar mAlbumShow = helper.getView(R.id.album_show);
                CircularMusicProgressBar mAlbumSelf = helper.getView(R.id.album_self);
                // Progress rings are reset on every bind because the holder may carry state from
                // another row.
                mAlbumArt.initFirst();
                mAlbumShow.initFirst();
                mAlbumSelf.initFirst();
                // Non-current rows collapse: thumbnail shown, large image and controls hidden.
                if (currentQuestionId != null && !currentQuestionId.equals(data.getQuestion().getId())) {
                    if (tempSelfP != null)
                        tempSelfP.setVisibility(View.GONE);

                    min.setVisibility(View.VISIBLE);
                    max.setVisibility(View.GONE);
                    parents.setVisibility(View.GONE);
                } else {
                    // Only while no row has been current yet, the first current row's reference
                    // audio is scheduled once.
                    if (currentQuestionId == null) {
                        startAudio(question,mAlbumArt);
                    }
                    if (!presenter.check(question.getId())) {
                        titleView.setTextColor(getResources().getColor(R.color.assist1));
                    }
                    // Records this row's views as the expanded ones so the next item click can
                    // collapse them.
                    currentQuestionId = question.getId();
                    currentItemView = item_view;
                    minView = min;
                    maxView = max;
                    parentsView = parents;
                    min.setVisibility(View.GONE);
                    max.setVisibility(View.VISIBLE);
                    parents.setVisibility(View.VISIBLE);
                    parenntContent.setBackgroundResource(R.mipmap.rectangle_card_bg);
                    if (tempSelfP != null)
                        tempSelfP.setVisibility(View.VISIBLE);
                }

                String imageNmae = question.getId();
                // A null bitmap, meaning no image could be built, hides the picture area;
                // otherwise both the thumbnail and the large image use it.
                String imageBase64 = HtmlUtil.getBit(question.getStemContent());

                Bitmap bitmap = cache.stringtoBitmap(imageNmae, imageBase64);
                LinearLayout pic_parent = helper.getView(R.id.pic_parent);
                if (bitmap != null) {
                    pic_parent.setVisibility(View.VISIBLE);
                    min.setImageBitmap(bitmap);
                    max.setImageBitmap(bitmap);
                } else {
                    pic_parent.setVisibility(View.GONE);
                }
                helper.getView(R.id.paly).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback needs no click within the last 1000 ms and an idle presenter;
                        // otherwise the blocked state is logged.
                        if (!OnClickHelper.isFastDoubleClick(1000L) && !presenter.isWork()) {
                            mAlbumArt.initFirst();
                            presenter.playLocal(question.getId(), question.getLocalListeningUrl(), mAlbumArt, question.getListeningUrl());
                        } else {
                            XHLog.e("iswork", OnClickHelper.isFastDoubleClick(1000L) + "   work = " + presenter.isWork());
                        }
                    }
                });

                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OnClickHelper.isFastDoubleClick(1000L)) return;
                        // If the presenter reports that it stopped a recording, the click only
                        // ends that recording and the selection stays.
                        if (presenter.stopRecord(tempRecordImageButton, mAlbumShow)) {
                            return;
                        }
                        // Clicking the row that is already current does nothing.
                        if (currentQuestionId.equals(question.getId())) {
                            return;
                        }
                        if (lastParentContent != null)
                            lastParentContent.setBackgroundResource(R.drawable.corner10_white_0);
                        lastParentContent = parenntContent;
                        // The previous title turns grey only if its question has no evaluation, so
                        // evaluated colouring is kept.
                        if (lastTextView != null && lastQuestions != null) {
                            if (!presenter.check(lastQuestions.getQuestion().getId()))
                                lastTextView.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                        parenntContent.setBackgroundResource(R.mipmap.rectangle_card_bg);
                        lastTextView = titleView;
                        lastQuestions = data;
                        if (!presenter.check(question.getId()))
                            titleView.setTextColor(getResources().getColor(R.color.assist1));
                        // Rebinding the old position runs convert after currentQuestionId has
                        // changed, so that row binds as a collapsed, non-current row.
                        if (currentPos >= 0)
                            adapter.notifyItemChanged(currentPos);
                        currentPos = helper.getAdapterPosition();
                        presenter.setCurrentSentenceIndex(currentPos);
                        // Playback is stopped before the new sentence's audio starts.
                        presenter.stop();
                        // Collapses the previously expanded row through its stored views, then
                        // stores this row's views as the new expanded set.
                        currentItemView.setBackgroundResource(R.color.item_default);
                        parentsView.setVisibility(View.GONE);
                        maxView.setVisibility(View.GONE);
                        minView.setVisibility(View.VISIBLE);
                        currentQuestionId = question.getId();
                        currentItemView = item_view;
                        parentsView = parents;
                        maxView = max;
                        minView = min;
                        // The self-playback row shows only when this question already has an
                        // evaluation.
                        if (presenter.check(data.getQuestion().getId())) {
                            self_p.setVisibility(View.VISIBLE);
                        } else
                            self_p.setVisibility(View.GONE);
                        max.setVisibility(View.VISIBLE);
                        min.setVisibility(View.GONE);
                        parents.setVisibility(View.VISIBLE);
                        mAlbumArt.initFirst();
                        presenter.playLocal(question.getId(), question.getLocalListeningUrl(), mAlbumArt, question.getListeningUrl());
                    }
                });

                show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OnClickHelper.isFastDoubleClick(1000L)) return;
                        // Keeps the record button so a later item click can pass it to stopRecord.
                        tempRecordImageButton = (ImageButton) v;

                        // Locks touches for 2000 ms before recording starts.
                        setScreenEnable();


                        titleView.setTextColor(getResources().getColor(R.color.assist1));

                        presenter.start(tempRecordImageButton, self_p, question.getId(), answers, question.getLocalListeningUrl(), mAlbumShow, data);

                    }
                });


                play_self.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OnClickHelper.isFastDoubleClick(1000L)) return;
                        // Resets this row's own progress ring, then plays the learner's recording
                        // for this question.
                        mAlbumSelf.initFirst();
                        presenter.playSelf(question.getId(), mAlbumSelf);
                    }
                });
            }
        };
        // The sentence footer is attached before the adapter is set; the to-test footer is added
        // later by isShowGotoTest.
        adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.train_sentence_footer, null));
        recycler.setAdapter(adapter);

        // Passing false refreshes the go-to-test state without moving on.
        isCanGotoTest(false);
    }

    private void startAudio(Question question, CircularMusicProgressBar mAlbumArt) {
        // Playback starts 300 ms later on the shared main handler. onPause holds a pending start
        // back and onResume posts it again; onDestroy removes this fragment's posts, so a pending
        // start never runs after the fragment is gone.
        pendingAudio = new Runnable() {
            @Override
            public void run() {
                pendingAudio = null;
                mAlbumArt.initFirst();
                presenter.playLocal(question.getId(), question.getLocalListeningUrl(), mAlbumArt, question.getListeningUrl());
            }
        };
        XHApplication.mMainHandler.postAtTime(pendingAudio, this, SystemClock.uptimeMillis() + 300);
    }

    @Override
    public void notifyItem() {
        if (adapter != null) {
            // Wrapped in runOnUiThread so the refresh runs on the main thread whichever thread
            // calls it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the queued post is removed; pendingAudio stays non-null so onResume can post it
        // again.
        if (pendingAudio != null)
            XHApplication.mMainHandler.removeCallbacks(pendingAudio);
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(this) drops the pending posts made by this fragment. That
        // includes the autoplay start, the 2000 ms unlock and any queued footer update.
        XHApplication.mMainHandler.removeCallbacksAndMessages(this);
        // Playback is stopped and results uploaded before super.onDestroy runs.
        presenter.stopMediaPlayer();
        presenter.upload();
        super.onDestroy();
        System.gc();
    }

    /**
     * Last record button clicked; null until a show button is pressed.
     */
    ImageButton tempRecordImageButton;
    View tempSelfP = null;

    /**
     * Swallows touches while the screen is temporarily locked.
     */
    public class ExamTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event, so while locked no touch reaches the views under
            // the overlay.
            return !isScreenCanClick;
        }

    }

    /**
     * A single shared instance, so removeCallbacks in setScreenEnable cancels the earlier unlock.
     */
    private final Runnable screenEnableRunnable = new Runnable() {
        @Override
        public void run() {
            isScreenCanClick = true;
        }
    };

    @Override
    public void setScreenEnable() {
        // Repeated calls push the unlock back: calls at 0 ms and 1500 ms unlock at 3500 ms.
        isScreenCanClick = false;
        XHApplication.mMainHandler.removeCallbacks(screenEnableRunnable);
        XHApplication.mMainHandler.postAtTime(screenEnableRunnable, this, SystemClock.uptimeMillis() + 2000);
    }

    @Override
    public void updateScore(String questionId, int score) {
        ((TrainActivity) activity).updateMapQuestionScore(questionId, score);
    }

    @Override
    public boolean isCanGotoTest(boolean isNext) {
        return presenter.isCantoTest(isNext);
    }

    @Override
    public void isShowGotoTest(boolean isShow) {
        // Posted at the current uptime, so it runs on the main thread as soon as possible. It
        // carries this fragment as token so onDestroy can drop it.
        XHApplication.mMainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (toTestLl != null) {
                    final TextView toTestTv = (TextView) toTestLl.findViewById(R.id.to_test_tv);
                    // A score of -1 means there is no score yet, so the footer is hidden.
                    if (presenter.getScore() == -1) {
                        toTestLl.setVisibility(View.GONE);
                    } else {
                        // Step 3 is used when the requirement is not met and step 4 when it is;
                        // the step is posted on EventBus only when the presenter reports the test
                        // lock.
                        int step = 3;
                        if (isShow) {
                            // The score is shown with one decimal, so 87.46 becomes "87.5".
                            toTestTv.setText("你练习得分为" + (String.format("%.01f", presenter.getScore())) + "分，已达要求");
                            toTestTv.setTextColor(getResources().getColor(R.color.black_dark));
                            toTestLl.setBackgroundColor(getResources().getColor(R.color.color_EAF0FF));
                            step = 4;
                            nextTv.setVisibility(View.VISIBLE);
                        } else {
                            toTestTv.setText("你练习得分为" + (String.format("%.01f", presenter.getScore())) + "分，未达要求，请继续多练习吧");
                            toTestTv.setTextColor(getResources().getColor(R.color.color_E1483C));
                            toTestLl.setBackgroundColor(getResources().getColor(R.color.color_F7EBED));
                            nextTv.setVisibility(View.GONE);
                        }
                        if (presenter.isTestLock()) {
                            EventBus.getDefault().post(new OralQuestionsWritingStepEvent(step));
                        }
                        // Removing before adding keeps a single copy of the footer; an exception
                        // from the removal is printed and ignored.
                        try {
                            adapter.removeFooterView(toTestFooter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.addFooterView(toTestFooter);
                        toTestLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

    @Override
    public void gotoTest() {
        ((TrainActivity) activity).gotoTest();
    }

    public void saveTask() {
        // Passes the save request straight to the presenter.
        presenter.saveTask();
    }

    public boolean isWokr() {
        // Returns true when no presenter exists, so callers see the fragment as busy.
        if (presenter != null) {
            return presenter.isWork();
        } else {
            return true;
        }

    }
}
