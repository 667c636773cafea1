/*
 * Shows a bottom-aligned dialog that pages through a list of Excellent entries, each with a user
 * name, a score and, on demand, a scrolling list of question views built from its Work items.
 * Last/next clicks and setParams(int) move position and call check(), which refreshes the header
 * and, while details are expanded, runs showHide(). showHide() asks the server whether answers may
 * be shown, then initExcellentContent() fetches missing questions one by one and initHomeWork()
 * turns the Work list into views on an io thread for ViewSimpleAdapter. Two players are kept: mm,
 * driven through IPlay with the mmRun progress ticker, and MediaWraper, driven through PlayAudio
 * callbacks that track lastPlayAudioView. setMediaManager and the three-argument setParams must
 * run before the dialog is shown, and setHomeWorkDetail before details are expanded.
 */
package com.xh.module.task.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.library.data.entity.Template;
import com.xh.module.task.R;
import com.xh.module.task.common.bean.Excellent;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.widget.Duihua;
import com.xh.module_bookshelf.widget.FillInBankReadView;
import com.xh.module_bookshelf.widget.ViewRead;
import com.xh.module_bookshelf.widget.ViewSelect;
import com.xh.module_bookshelf.widget.ViewSence;
import com.xh.module_bookshelf.widget.ViewSpeak;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.GetAnswerShowStateFromNet;
import com.xh.subject.net.requestbean.AnswerShowStateResponse;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the IPlay for every question view it builds and as the MediaManager state listener, so
 * mm completion and error events come back to complete() and error().
 */
public class SeniorDetailDialog1 extends Dialog implements View.OnClickListener, MediaManager.IPlayMediaState, IPlay {
    /**
     * Last view whose MediaWraper audio was started; each PlayAudio callback and
     * PlayerCallbackListener deselect it so at most one play button looks active.
     */
    View lastPlayAudioView;
    /**
     * Set from the answer-visibility response and passed to every question view built afterwards.
     */
    boolean isShowAnswer = false;
    private Context context;
    private ImageView last, next;
    private TextView name, score;
    private TextView detail, pormpt;
    private ImageView close;

    private ViewRead read;

    private MediaManager mm;

    private String bookId;
    private CatalogModel cm;
    private QuestionModel qm;
    private int position;
    private String mediaPath;
    private List<Excellent> ts;
    private RecyclerView parent;
    private ViewSimpleAdapter mAdapter;
    private boolean stop = true;
    private View v;
    /**
     * The IPlayOver that currently owns mm playback; it receives percent updates from mmRun and
     * over() or fail() when playback ends.
     */
    private IPlay.IPlayOver ip;
    private String savePath;
    /**
     * Remembers whether mm was playing at onPause, so onResume and setProgress restart it only in
     * that case.
     */
    private boolean isPlay = false;
    private PlayerCallback playerCallbackListener;
    private String dpath;
    /**
     * Expanded state of the detail list; kept across last/next so the next entry opens expanded
     * too.
     */
    private boolean showMore = false;
    /**
     * Position whose question views were last built; -1 means none yet, so the first expand always
     * loads.
     */
    private int loadP = -1;
    /**
     * Path last handed to mm; playLocal compares against it to resume rather than reload, and
     * complete() reloads it.
     */
    private String playPath;
    private HomeWorkDetail homeWorkDetail;
    /**
     * Child questions fetched from the network for the current load; cleared on every click and
     * searched in initHomeWork when local lookup fails.
     */
    private ArrayList<Questions> tempQuesionsList = new ArrayList<Questions>();
    private TemplateModel templateModel = null;
    /**
     * Index into the list of missing question ids being fetched; reset to 0 on each accepted click
     * so fetching restarts from the first id.
     */
    private int currentRequestIndex;
    /**
     * Progress ticker for mm: every 200 ms it reports playback percent to ip and posts itself
     * again until stop is true.
     */
    private Runnable mmRun = new Runnable() {
        @Override
        public void run() {
            if (stop) {
                return;
            }
            // Both values are divided by 1000 and truncated before the percent is taken.
            int cp = (mm.getCurrentPosition()) / 1000;
            int tp = (mm.getDuration()) / 1000;
            // A zero total would divide by zero; the ticker ends here without rescheduling.
            if (tp == 0) {
                return;
            }
            // For example 30 and 120 after division give 30 * 100 / 120 = 25.
            int p = cp * 100 / tp;
            if (ip != null) {
                ip.percent(p);
            }
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
        }
    };
    /**
     * Big (parent) questions fetched from the network, matched by id in initHomeWork to fill local
     * gaps.
     */
    List<Questions> questionsBig = new ArrayList<>();
    /**
     * Read only by addRead, so it must be set through showMyAnswer before the views are built.
     */
    boolean isShowMyAnswer = false;

    /**
     * Uses the dialog style from the module resources.
     */
    public SeniorDetailDialog1(Context context) {
        super(context, R.style.type_dialog);
        this.context = context;
    }

    public SeniorDetailDialog1(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected SeniorDetailDialog1(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Returns this so it can be chained; must be called before onCreate because check() uses mm.
     */
    public SeniorDetailDialog1 setMediaManager(MediaManager mm) {
        this.mm = mm;
        return this;
    }

    public void setHomeWorkDetail(HomeWorkDetail homeWorkDetail) {
        this.homeWorkDetail = homeWorkDetail;
    }

    /**
     * Must be called before the dialog is shown, since check() in onCreate reads ts and position.
     */
    public void setParams(int position, List<Excellent> ts, String savePath) {
        this.position = position;
        this.ts = ts;
        this.savePath = savePath;
    }

    /**
     * Calls check() right away, so it only works after onCreate has bound the views.
     */
    public void setParams(int position) {
        this.position = position;
        check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_senior_detail1);
        // Touching outside does not dismiss, so the dismiss listener runs only on explicit
        // dismissal.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Bottom gravity with full width and wrapped height makes the dialog a bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        templateModel = new TemplateModel();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // Download folder for remote audio; play() caches files here by their last URL segment.
        dpath = FileUtil.getDownPath();
        last = (ImageView) findViewById(R.id.last_iv);
        name = (TextView) findViewById(R.id.name);
        score = (TextView) findViewById(R.id.score);
        next = (ImageView) findViewById(R.id.next_iv);
        close = (ImageView) findViewById(R.id.img_close);
        detail = (TextView) findViewById(R.id.detail);
        pormpt = (TextView) findViewById(R.id.pormpt);
        parent = (RecyclerView) findViewById(R.id.parent);
        close.setOnClickListener(this);
        last.setOnClickListener(this);
        next.setOnClickListener(this);
        detail.setOnClickListener(this);
        parent.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ViewSimpleAdapter();
        parent.setAdapter(mAdapter);
        // The listener is kept in a field so the dismiss listener can remove the same instance.
        MediaWraper.addListener(playerCallbackListener = new PlayerCallbackListener());
        // Dismissing removes that MediaWraper listener and stops mm playback and its ticker. The
        // played view is deselected directly only when no listener is set.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                }
                MediaWraper.removeListener(playerCallbackListener);
                if (mm.isPlaying()) {
                    mm.stopMedia();
                    try {
                        XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stop = true;
                    if (ip != null) {
                        ip.over();
                    } else {
                        if (v != null) {
                            v.setSelected(false);
                            v = null;
                        }
                    }
                }
            }
        });

        // Renders the entry at the position given to setParams.
        check();
    }

    @Override
    public void onClick(View v) {
        // Cleared before the null and double-click checks, so even rejected clicks drop fetched
        // children.
        tempQuesionsList.clear();
        if (v == null) {
            return;
        }
        // Clicks within 1000 ms of the previous one are ignored.
        if (OnClickHelper.isFastDoubleClick(1000)) {
            return;
        }
        currentRequestIndex = 0;
        int id = v.getId();
        if (id == R.id.img_close) {
            if (MediaWraper.isPlaying()) {
                MediaWraper.stop();
            }
            dismiss();
        } else if (id == R.id.last_iv) {
            // check() rejects an out-of-range position without undoing the decrement, so the
            // buttons' enabled state guards the ends.
            position--;
            // Moving back means a later entry exists, so next is re-enabled; check() disables the
            // buttons again at the ends.
            next.setEnabled(true);
            check();
        } else if (id == R.id.next_iv) {
            position++;
            last.setEnabled(true);
            check();
        } else if (id == R.id.detail) {
            // Hides any progress from an earlier expand before toggling.
            AppUtils.hideProgress();
            // The detail view's selected state is the toggle: selected means expanded, and
            // clicking again collapses.
            if (v.isSelected()) {
                v.setSelected(false);
                showMore = false;
                detail.setText("展示详情");
                pormpt.setVisibility(View.GONE);
                parent.setVisibility(View.GONE);
            } else {
                AppUtils.showProgress("获取题目");
                v.setSelected(true);
                detail.setText("收起详情");
                showMore = true;
                pormpt.setVisibility(View.VISIBLE);
                // If the entry has no homework, the label switches to expanded and the prompt
                // shows, but the list stays hidden.
                List<Work> workList = ts.get(position).getHomework();
                if (workList == null || workList.size() == 0) {
                    AppUtils.hideProgress();
                    return;
                }
                // Views for this position are already in the adapter, so they are shown again
                // without a new request.
                if (this.position == this.loadP) {
                    AppUtils.hideProgress();
                    parent.setVisibility(View.VISIBLE);
                } else {
                    showHide();
                }
            }
        }
    }

    /**
     * Refreshes the header for position, stops any running audio, and rebuilds the list when
     * expanded.
     */
    private void check() {
        // An out-of-range index, including an empty ts, returns before any view or player is
        // touched.
        if (position < 0 || position >= ts.size()) {
            return;
        }
        // Re-registers this dialog as mm's state listener each time an entry is shown.
        mm.setPlayMediaState(this);
        try {
            if (MediaWraper.isPlaying()) {
                MediaWraper.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops mm playback, ticker first, and tells the owning question view it is over so its
        // button resets.
        if (mm.isPlaying()) {
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
            if (ip != null) {
                ip.over();
            } else {
                if (v != null) {
                    v.setSelected(false);
                    v = null;
                }
            }
            mm.stopMedia();
        }
        // Both buttons end up disabled when ts holds a single entry.
        if (position == 0) {
            last.setEnabled(false);
        }
        if (position == ts.size() - 1) {
            next.setEnabled(false);
        }
        Excellent excellent = ts.get(position);
        // bookId, the two models and mediaPath come from the first entry shown and are reused for
        // every later entry.
        if (cm == null) {
            bookId = excellent.getBookId();
            cm = new CatalogModel(bookId);
            qm = new QuestionModel(bookId, "");
            mediaPath = FileUtil.getBookPath() + "/" + bookId;
        }
        name.setText(excellent.getUserName());
        // A zero score shows an empty label rather than 0.
        if (0 == excellent.getScore()) {
            score.setText("");
        } else {
            String scoreText = "" + NumberUtil.div(excellent.getScore(), 1.0, 1);
            // Strips a trailing .0 from the formatted text, so 85.0 shows as 85 while 85.5 is
            // kept.
            scoreText = scoreText.replace(".0", "");
            score.setText(scoreText + "分");
        }

        List<Work> homeworkList = excellent.getHomework();
        // Without homework there is nothing to expand, so the list is hidden even when showMore is
        // set.
        if (homeworkList == null || homeworkList.size() == 0) {
            parent.setVisibility(View.GONE);
            return;
        }
        if (showMore) {
            showHide();
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Requests whether answers may be shown for the task, then builds the content for the current
     * position.
     */
    private void showHide() {
        if (homeWorkDetail != null) {

            String taskId = homeWorkDetail.getTaskId();
            GetAnswerShowStateFromNet.isShowAnswer(taskId, null, new HttpCallBack<AnswerShowStateResponse>() {
                @Override
                public void netSuccess(AnswerShowStateResponse result) {
                    try {
                        if (result != null) {
                            // Only a data value of 1 turns answers on; a null result leaves the
                            // previous setting.
                            isShowAnswer = result.getData() == 1;
                        }
                        // Content is built only after the answer-visibility request succeeds,
                        // because every view reads isShowAnswer.
                        initExcellentContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void netFailure(int code, String name, Object object, String message) {
                    // On failure only the progress is hidden; the list is not rebuilt and loadP is
                    // unchanged.
                    AppUtils.hideProgress();
                }
            });
        } else {
            // Without homeWorkDetail no request is made, the progress is hidden and a toast is shown.
            AppUtils.hideProgress();
            CustomToastUtil.showErrorToast("不存在任何题目，请退出重进...");
        }
    }

    /**
     * Checks which questions of the entry are missing locally and either fetches them first or
     * builds the views directly.
     */
    private void initExcellentContent() {
        // Marked as loaded before the content exists, so a later expand of the same position
        // reuses whatever the adapter holds.
        loadP = position;
        parent.setVisibility(View.VISIBLE);
        List<Work> workList = ts.get(position).getHomework();

        //收集未在本地目录下的题目集合
        ArrayList<String> wrongQuestionsId = new ArrayList<String>();

        for (Work work : workList) {
            String catalogId = work.getCatalogId();
            String questionId = "";
            // A Work with a non-empty parent id other than 0 is a sub question, so its parent is
            // looked up and fetched as a whole.
            if (!TextUtils.isEmpty(work.getParentId()) && !"0".equals(work.getParentId())) {
                questionId = work.getParentId();
            } else {
                questionId = work.getQuestionId();
            }
            List<Questions> list = qm.getQuestions(catalogId, "", questionId);
            if (CollectionUtil.isListEmpty(list)) {
                // Each missing id is collected once, even when several Works share a parent.
                if (wrongQuestionsId.indexOf(questionId) == -1) {
                    wrongQuestionsId.add(questionId);
                }
            }
        }

        if (!CollectionUtil.isListEmpty(wrongQuestionsId)) {
            // The fetch chain calls initHomeWork itself when the last id is done, so this path
            // stops here.
            getQuestionFromNet(workList, wrongQuestionsId);
            return;
        }

        AppUtils.hideProgress();
        initHomeWork(workList);
    }

    private void getQuestionFromNet(final List<Work> workList, final ArrayList<String> wrongQuestionsId) {

        // Fetches ids strictly one after another; each success advances currentRequestIndex and
        // recurses until all ids are done.
        String questionId = wrongQuestionsId.get(currentRequestIndex);
        Questions bigQuestion = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail, questionId);
        QuestionFromNetModel.getInstance().getQuestionFromNetById(bigQuestion, null, new BaseRequestCallBack<List<Questions>>() {
            @Override
            public void success(List<Questions> list) {
                Questions mainQuestion = null;
                // When more than one question comes back, the first is taken as the main question
                // and the rest become its sons; a single result is used as is.
                if (list.size() > 1) {
                    mainQuestion = list.remove(0);
                    mainQuestion.setSons(list);
                } else {
                    mainQuestion = list.get(0);
                }
                questionsBig.add(mainQuestion);
                // Sons are collected for matching by child id; a question without sons is
                // collected itself.
                if (!CollectionUtil.isListEmpty(mainQuestion.getSons())) {
                    tempQuesionsList.addAll(mainQuestion.getSons());
                } else if (mainQuestion != null) {
                    tempQuesionsList.add(mainQuestion);
                }
                currentRequestIndex += 1;
                if (currentRequestIndex < wrongQuestionsId.size()) {
                    getQuestionFromNet(workList, wrongQuestionsId);
                } else {
                    initHomeWork(workList);
                }
            }
        });
    }

    /**
     * Groups Works by their index into question lists with scores applied, then maps each group to
     * a question view; both steps run on an io thread and the views reach the adapter on the main
     * thread.
     */
    private void initHomeWork(final List<Work> workList) {
        // Clears children of the list before the new views are delivered.
        parent.removeAllViews();
        Observable<List<View>> viewsObservable = Observable.just(workList)
                .map(new Function<List<Work>, Map<Integer, List<Questions>>>() {
                    @Override
                    public Map<Integer, List<Questions>> apply(List<Work> homeworks) throws Exception {
                        Map<Integer, List<Questions>> maps = new HashMap<>();
                        //先根据大题index分组
                        for (Work work : homeworks) {
                            //获取catalogId
                            String catalogId = work.getCatalogId();
                            List<Questions> questionsList;
                            // The first Work of an index loads the questions; later Works with the
                            // same index reuse that list and only update the matching son.
                            if (!maps.containsKey(work.getIndex())) {
                                Catalogs catalogs = cm.getCatalogs(catalogId);
                                // A missing catalog dismisses the dialog and returns the groups
                                // built so far.
                                if (catalogs == null || catalogs.getCatalog() == null) {
                                    dismiss();
                                    return maps;
                                }
                                String catalogName = catalogs != null ? catalogs.getName() : "";

                                questionsList = qm.getQuestions(work.getCatalogId(), catalogName, work.getQuestionId());
                                //在本地目录未找到该题，而在从后台能获取到该题的情况
                                if (CollectionUtil.isListEmpty(questionsList)) {
                                    // Finds the fetched child whose id is this Work's question id,
                                    // takes its parent id (0 means the child is itself the top
                                    // question), and adds the fetched big question with that id.
                                    for (Questions questions : tempQuesionsList) {
                                        if (questions.getQuestion().getId().equals(work.getQuestionId())) {
                                            String parentId = questions.getQuestion().getParentQuestionId();
                                            if ("0".equals(parentId)) {
                                                parentId = questions.getQuestion().getId();
                                            }
                                            for (Questions mainQuestion : questionsBig) {
                                                if (mainQuestion.getQuestion().getId().equals(parentId)) {
                                                    questionsList.add(mainQuestion);
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                }
                            } else {
                                questionsList = maps.get(work.getIndex());
                            }
                            if (questionsList != null) {
                                for (int i = 0; i < questionsList.size(); i++) {
                                    Questions questions = questionsList.get(i);
                                    List<Questions> sons = questions.getSons();
                                    // A question without sons takes its score, maximum, text and
                                    // audio straight from the Work.
                                    if (!CollectionUtil.isListNotEmpty(sons)) {
                                        questions.setBookId(bookId);
                                        questions.setQuestionScore(work.getScore());
                                        questions.setMaxScore(work.getTotalScore());
                                        questions.setText(work.getTextContent());
                                        try {
                                            questions.setPath(work.getAudioFile());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        continue;
                                    }
                                    int size = sons.size();
                                    for (int j = 0; j < size; j++) {
                                        Questions tempQuestion = sons.get(j);
                                        // Only the son whose id equals this Work's question id
                                        // receives the Work's text, score and audio.
                                        if (tempQuestion.getQuestion().getId().equals(work.getQuestionId())) {
                                            tempQuestion.setText(work.getTextContent());
                                            tempQuestion.setQuestionScore(work.getScore());
                                            tempQuestion.setPath(work.getAudioFile());
                                            // For these system types the parent's maximum is the
                                            // son count times the Work's total; for example 3 sons
                                            // with a total of 2 give 6, and each son's score is
                                            // added to the parent.
                                            if (14 == questions.getQuestion().getQuestionSystemType() || 16 == questions.getQuestion().getQuestionSystemType() || 24 == questions.getQuestion().getQuestionSystemType() || 17 == questions.getQuestion().getQuestionSystemType()) {
                                                try {
                                                    tempQuestion.setQuestionScore(work.getScore());
                                                    tempQuestion.setMaxScore(work.getTotalScore());
                                                    questions.setMaxScore(size * work.getTotalScore());
                                                    questions.addSonQuestionScore(work.getScore());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                questions.setMaxScore(work.getTotalScore());
                                                tempQuestion.setMaxScore(work.getTotalScore());
                                            }
                                            // For system type 24 every son's maximum comes from
                                            // the template: the blank score when its first answer
                                            // is keyboard input, the template score otherwise.
                                            if (questions.getQuestion().getQuestionSystemType() == 24) {
                                                Template template = templateModel.getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType());
                                                List<Questions> testList = questions.getSons();
                                                for (Questions question : testList) {
                                                    if (!CollectionUtil.isListEmpty(question.getAnswerList())) {
                                                        List<Answer> answerList = question.getAnswerList();
                                                        int inputType = answerList.get(0).getInputType();
                                                        if (inputType == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                                                            question.setMaxScore(template.getBlankScore());
                                                        } else {
                                                            question.setMaxScore(template.getScore());
                                                        }
                                                    } else {
                                                        question.setMaxScore(template.getScore());
                                                    }
                                                }
                                                //正常题目的题目分数就是题目总分
                                            } else {
                                                questions.setQuestionScore(work.getScore());
                                            }
                                            questions.setBookId(bookId);
                                            tempQuestion.setBookId(bookId);
                                        }
                                    }
                                }
                                // The list is stored again under the index so the next Work with
                                // that index continues from it.
                                maps.put(work.getIndex(), questionsList);
                            }
                        }
                        return maps;
                    }
                })
                .map(new Function<Map<Integer, List<Questions>>, List<View>>() {
                    @Override
                    public List<View> apply(Map<Integer, List<Questions>> listMap) throws Exception {
                        // Reads keys 0 to size - 1, so indices must run from 0 without gaps; with
                        // indices 1 and 2 only key 1 is read.
                        int size = listMap.size();
                        List<View> views = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final List<Questions> questionsList = listMap.get(i);
                            if (questionsList != null) {
                                // An empty group or one without question data ends the loop and
                                // returns the views built so far.
                                if (questionsList.size() == 0 || questionsList.get(0).getQuestion() == null) {
                                    return views;
                                }
                                int questionUserType = questionsList.get(0).getQuestion().getQuestionUserType();
                                int questionSystemType = questionsList.get(0).getQuestion().getQuestionSystemType();
                                int score = 0;
                                for (Questions questions : questionsList) {
                                    score += questions.getMaxScore();
                                }
                                // The user type picks the view; any user type not listed falls
                                // back to the system type, and an unknown system type adds no
                                // view.
                                switch (questionUserType) {
                                    //选择
                                    case 1401:
                                    case 1402:
                                    case 1403:
                                    case 1404:
                                    case 1405:
                                        views.add(addListen(questionsList));
                                        break;
                                    //阅读
                                    case 1501:
                                        views.add(addRead(questionsList.get(0)));
                                        break;
                                    case 1502:
                                    case 1503:
                                        views.add(addSpeak(questionsList.get(0)));
                                        break;
                                    //补全会话
                                    case 1601:
                                        views.add(addSence(questionsList.get(0)));
                                        break;
                                    //对话扮演
                                    case 1701:
                                    case 1702:
                                        views.add(addDuihua(questionsList, questionUserType, questionSystemType));
                                        break;
                                    default:
                                        switch (questionsList.get(0).getQuestion().getQuestionSystemType()) {
                                            //听力,卷面听力
                                            case 14:
                                                views.add(addListen(questionsList));
                                                break;
                                            //阅读，卷面阅读
                                            case 15:
                                                views.add(addRead(questionsList.get(0)));
                                                break;
                                            //看图写话，卷面看图写话
                                            case 16:
                                                views.add(addSence(questionsList.get(0)));
                                                break;
                                            //翻译、填空、选词填空、听二遍录音回答
                                            case 24:
                                                // The group index is passed on to the fill-in view.
                                                views.add(addFillInBankAndRetell(questionsList.get(0), i));
                                                break;
                                            //个人反馈题目，交流，卷面交流
                                            case 17:
                                                views.add(addDuihua(questionsList, questionUserType, questionSystemType));
                                                break;
                                        }
                                        break;
                                }
                            }
                        }
                        AppUtils.hideProgress();
                        return views;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        viewsObservable.subscribe(new Consumer<List<View>>() {
            @Override
            public void accept(List<View> views) throws Exception {
                // Replaces all adapter views at once on the main thread.
                mAdapter.setViews(views);
                AppUtils.hideProgress();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the adapter keeps its previous views; only the progress is hidden.
                throwable.printStackTrace();
                AppUtils.hideProgress();
            }
        });
    }

    /**
     * 阅读
     */
    private View addRead(Questions question) {
        // The field always refers to the most recently built reading view.
        read = new ViewRead(context);
        int questionUserType = question.getQuestion().getQuestionUserType();
        int questionSystemType = question.getQuestion().getQuestionSystemType();
        // The template supplies the display name, the audio play mode and the title.
        Template template = new TemplateModel().getTemplate(questionUserType, questionSystemType, question);
        //模板里重新设置一下名称
        question.setName(template.getQuestionsName());
        question.setAnswerPlay(false);
        // Stem audio plays through MediaWraper from the book folder, stopping any MediaWraper
        // audio first.
        read.setParamsNew2(2, isShowAnswer, question, false, mediaPath, this, new PlayAudio() {
            @Override
            public void play(String path) {
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                }
                MediaWraper.play(FileUtil.getBookPath() + "/" + bookId + "/" + path);
            }

            @Override
            public void stop(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                MediaWraper.stop();
            }

            @Override
            public View getLastPlayView(View view) {
                // Deselects the previous view even when it is the same view, then records the new
                // one.
                if (lastPlayAudioView != null) {
                    lastPlayAudioView.setSelected(false);
                }
                lastPlayAudioView = view;
                return lastPlayAudioView;
            }
        });
        // The flag is applied again after setshowMyAnswer, so its final value follows the
        // template's audio play mode of 1.
        if (template != null && template.getAudioPlayMode() == 1) {
            read.setShowQuestionStemAudio(true);
        } else {
            read.setShowQuestionStemAudio(false);
        }
        if (isShowMyAnswer) {
            read.setshowMyAnswer();
        }
        if (template != null && template.getAudioPlayMode() == 1) {
            read.setShowQuestionStemAudio(true);
        } else {
            read.setShowQuestionStemAudio(false);
        }
        read.setTitleName(template.getQuestionsName());
        return read;
    }

    /**
     * 跟读
     */
    private View addSpeak(Questions question) {
        ViewSpeak speak = new ViewSpeak(context);
        // Question audio goes through this dialog's IPlay methods.
        speak.setParams(2, isShowAnswer, question, true, mediaPath, this);
        // Shows the question score as plain text.
        speak.setScore("" + question.getQuestionScore());
        return speak;
    }

    /**
     * 看图写话
     */
    private View addSence(Questions questions) {
        ViewSence sence = new ViewSence(context);
        Template template = new TemplateModel().getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType(), questions);
        // This play callback calls MediaWraper.play without stopping current MediaWraper audio
        // first.
        sence.setParams(new PlayAudio() {
            @Override
            public void play(String path) {
                MediaWraper.play(FileUtil.getBookPath() + "/" + bookId + "/" + path);
            }

            @Override
            public void stop(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                }
            }

            @Override
            public View getLastPlayView(View view) {
                // The previous view is deselected only when a different view starts playing.
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                lastPlayAudioView = view;
                return lastPlayAudioView;
            }
        }, 2, isShowAnswer, template.getAudioPlayMode(), questions, mediaPath, this);
        return sence;
    }

    /**
     * 对话
     */
    private View addDuihua(final List<Questions> questionsList, int questionUserType, int questionSystemType) {
        // Builds one Duihua per question inside a vertical layout inflated from view_layout.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_layout, null);
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.layout);
        final int count = questionsList.size();
        //分数
        int totalScore = 0;
        for (Questions questions : questionsList) {
            // Total is each question's maximum times its son count; for example maxima 2 with 3
            // sons and 4 with 1 son give 2 * 3 + 4 * 1 = 10.
            totalScore += questions.getMaxScore() * questions.getSons().size();
        }
        Template template = new TemplateModel().getTemplate(questionUserType, questionSystemType, questionsList.get(0));
        //反向添加到linearLayout中
        for (int i = count - 1; i >= 0; i--) {
            final Questions question = questionsList.get(i);
            final Duihua duihua = new Duihua(context);
            duihua.setParamsNew2(2, isShowAnswer, question, mediaPath, this, totalScore, new PlayAudio() {
                @Override
                public void play(String path) {
                    // Audio is resolved under each question's own book id rather than the dialog's
                    // bookId.
                    MediaWraper.play(FileUtil.getBookPath() + "/" + question.getBookId() + "/" + path);
                }

                @Override
                public void stop(View view) {
                    if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                        lastPlayAudioView.setSelected(false);
                    }
                    MediaWraper.stop();
                }

                @Override
                public View getLastPlayView(View view) {
                    if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                        lastPlayAudioView.setSelected(false);
                    }
                    lastPlayAudioView = view;
                    return lastPlayAudioView;
                }
            });
            // Only the first dialogue view shows the total score.
            if (i == 0) {
                duihua.setScore(totalScore);
            }
            // Mode 1 shows only the big audio control, 2 only the small one, 3 both; any other
            // mode leaves the view's defaults.
            if (template.getAudioPlayMode() == 1) {
                duihua.setShowBigAudio(true);
                duihua.setshowSmallAudio(false);
            } else if (template.getAudioPlayMode() == 2) {
                duihua.setShowBigAudio(false);
                duihua.setshowSmallAudio(true);
            } else if (template.getAudioPlayMode() == 3) {
                duihua.setShowBigAudio(true);
                duihua.setshowSmallAudio(true);
            }
            linearLayout.addView(duihua, 0);
        }
        return linearLayout;
    }

    /**
     * 翻译,填空、选择、听二遍录音回答
     */
    private View addFillInBankAndRetell(Questions question, int i) {
        Template template = new TemplateModel().getTemplate(question.getQuestion().getQuestionUserType(), question.getQuestion().getQuestionSystemType(), question);

        for (Questions questions : question.getSons()) {
            if (!CollectionUtil.isListEmpty(questions.getAnswerList())) {
                List<Answer> answerList = questions.getAnswerList();
                int inputType = answerList.get(0).getInputType();
                if (inputType != ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                    questions.setQuestionScore(questions.getQuestionScore());
                }
            }
        }
        question.setName(template.getQuestionsName());
        FillInBankReadView read = null;
        // The view is built with the current activity, and null is returned when there is none or
        // it is finishing.
        final Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            read = new FillInBankReadView(currentActivity);
            read.initData(2, isShowAnswer, question, this, template.getAudioPlayMode(), i);
        }
        return read;
    }

    /**
     * 选择
     */
    private View addListen(List<Questions> questionsList) {
        ViewSelect view = new ViewSelect(context);
        Questions questions = questionsList.get(0);
        Template template = new TemplateModel().getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType(), questions);
        // The play mode is set before setParams so the view has it while binding its questions.
        view.setPlayAudio(template.getAudioPlayMode());
        questionsList.get(0).setName(template.getQuestionsName());
        view.setParams(questionsList, isShowAnswer, mediaPath, this);
        view.setTitle(template.getQuestionsName());
        return view;
    }

    /**
     * Plays path on mm from the percent in p[0], resuming in place when the same owner asks for
     * the same path again.
     */
    private void playLocal(String path, IPlay.IPlayOver ip, int... p) {
        if (this.ip == ip) {
            // Same owner and same path: restart the ticker, seek and resume without reloading the
            // source.
            if (this.playPath != null && this.playPath.equals(path)) {
                try {
                    XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                stop = false;
                try {
                    int d = mm.getDuration();
                    // Seeks to a percent of the duration; a duration of 60000 with p[0] = 50 seeks
                    // to 30000. An empty p throws here and is caught, so playback resumes from its
                    // current point.
                    int pp = d * p[0] / 100;
                    mm.seekTo(pp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mm.restartMedia();
                return;
            }
        }
        // A different request stops current playback and lets the previous owner reset its button
        // before ownership changes.
        if (mm.isPlaying()) {
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
            if (this.ip != null) {
                this.ip.over();
            } else {
                if (v != null) {
                    v.setSelected(false);
                    v = null;
                }
            }
            mm.stopMedia();
        }
        // Ownership moves before loading, so if setPath fails ip is the new owner while playPath
        // still names the old path.
        this.ip = ip;
        if (!mm.setPath(context, path, true)) {
            return;
        }
        try {
            int d = mm.getDuration();
            int pp = d * p[0] / 100;
            mm.seekTo(pp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mm.restartMedia();
        // Recorded only after a successful load, so the resume branch matches only paths that
        // actually loaded.
        this.playPath = path;
        XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
        stop = false;
    }

    @Override
    public void play(final String path, final IPlay.IPlayOver ip, final int... p) {
        if (this.ip != ip) {
            try {
                if (mm.isPlaying()) {
                    try {
                        XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stop = true;
                    if (this.ip != null) {
                        this.ip.over();
                    } else {
                        if (v != null) {
                            v.setSelected(false);
                            v = null;
                        }
                    }
                    mm.stopMedia();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null path shows the missing-audio dialog instead of playing.
        if (path == null) {
            CommonDialogUtils.showConfirmDialog(context.getString(com.xh.subject.R.string.audio_lost), "上报", false, false);
            return;
        }
        // Only paths starting with http: are downloaded; every other path goes straight to
        // playLocal.
        if (path.startsWith("http:")) {
            // The name keeps its leading slash, so for a path ending in /a.mp3 the cache file is
            // dpath + /a.mp3.
            final String fileName = path.substring(path.lastIndexOf("/"));
            // A file already downloaded is played from the cache without a new request.
            if (new File(dpath + fileName).exists()) {
                playLocal(dpath + fileName, ip, p);
            } else {
                DownloadUtil.getInstance().downUrl(path, dpath + fileName, new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String object) {
                        AppUtils.hideProgress();
                        playLocal(dpath + fileName, ip, p);
                    }

                    @Override
                    public void failed(int code, String error) {
                        AppUtils.hideProgress();
                        try {
                            // The owner is told the download failed so it can reset its state.
                            ip.fail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int totalSize, final double progress, double compressSize, String fileSize) {
                        super.onProgress(totalSize, progress, compressSize, fileSize);
                    }
                });
            }
        } else {
            playLocal(path, ip, p);
        }
    }

    @Override
    public void prepared() {
    }

    @Override
    public void pause(IPlay.IPlayOver ip) {
        if (this.ip != null && ip == this.ip) {
            onPause();
        }
    }

    @Override
    public int getDuration(String path) {
        mm.setPath(context, path, false);
        return mm.getDuration();
    }

    /**
     * Pauses both players; isPlay records whether mm was actually playing so onResume restarts
     * only that case.
     */
    public void onPause() {
        if (mm.isPlaying()) {
            isPlay = true;
            mm.pauseMedia();
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
        } else {
            isPlay = false;
        }
        if (MediaWraper.isPlaying()) {
            MediaWraper.pause();
        }
    }

    /**
     * Restarts mm and its ticker only if onPause found it playing, and resumes MediaWraper only if
     * it is paused.
     */
    public void onResume() {
        if (isPlay) {
            mm.restartMedia();
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
        }
        if (MediaWraper.isPause()) {
            MediaWraper.resumePlay();
        }
    }

    @Override
    public void setProgress(int p, IPlay.IPlayOver ip) {
        if (this.ip != null && ip == this.ip) {
            int d = mm.getDuration();
            int pp = d * p / 100;
            mm.seekTo(pp);
            if (isPlay) {
                mm.restartMedia();
                XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                stop = false;
            }
        }
    }

    @Override
    public void stop() {
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            mm.pauseMedia();
            stop = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void complete() {
        if (v != null) {
            v.setSelected(false);
            v = null;
        }
        if (this.ip != null) {
            this.ip.over();
            // Clearing ip makes the next request take the full load path in playLocal, even from
            // the same view.
            this.ip = null;
        }
        try {
            mm.stopMedia();
            mm.setPath(context, playPath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
        isPlay = false;
    }

    @Override
    public void error(String path) {
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
        if (ip != null) {
            ip.fail();
            ip = null;
        }
    }

    @Override
    public void down(String path, String name, IPlay.IPlayOver ip) {

    }

    /**
     * Affects only reading views built after this call.
     */
    public void showMyAnswer() {
        isShowMyAnswer = true;
    }

    /**
     * Hosts prebuilt views: each row is an empty FrameLayout and the view for its position is
     * placed into it on bind.
     */
    class ViewSimpleAdapter extends RecyclerView.Adapter<ViewSimpleAdapter.Holder> {
        private List<View> views = new ArrayList<>();

        /**
         * Copies the given views into its own list, so later changes to the caller's list do not
         * affect the adapter.
         */
        public void setViews(List<View> views) {
            this.views.clear();
            this.views.addAll(views);
            notifyDataSetChanged();
        }

        @Override
        public ViewSimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(layout);
        }

        @Override
        public void onBindViewHolder(ViewSimpleAdapter.Holder holder, int position) {
            // A recycled row may still hold the view of another position, so it is emptied first.
            if (((FrameLayout) holder.itemView).getChildCount() > 0) {
                ((FrameLayout) holder.itemView).removeAllViews();
            }
            // A view can have only one parent, so it is detached from any earlier row before being
            // added here.
            ViewGroup parent = (ViewGroup) views.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ((FrameLayout) holder.itemView).addView(views.get(position));
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            public Holder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Clears the selected state of lastPlayAudioView when MediaWraper playback completes or fails,
     * so the play button looks idle again.
     */
    public class PlayerCallbackListener extends PlayerCallback {
        @Override
        public void onProgressChanged(MediaPlayer mediaPlayer, int percent, float secondsProgress) {
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (lastPlayAudioView != null) {
                lastPlayAudioView.setSelected(false);
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (lastPlayAudioView != null) {
                lastPlayAudioView.setSelected(false);
            }
            // Returns the base class result, so the default error handling still applies.
            return super.onError(mediaPlayer, what, extra);
        }

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            super.onSeekComplete(mediaPlayer);
        }
    }
}
