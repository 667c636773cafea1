/*
 * Shows one listening question with its sub-questions. Every constructor calls initView to inflate
 * the layout, and initData must run after that, because it fills the stem image, stem text and
 * explanation, reads the audio length, wires the play button and builds one child view per
 * sub-question. Sub-questions with voice input get a FillAndReadView and those with keyboard input
 * get a FillInBankView, and their scores are added up into the header. Playback goes through
 * IPlay. The shared localIp callback drives the seek bar and time labels, and the duration field
 * links initAudio, those callbacks and the seek listener.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.tingsd.business.questions.utils.ExamProgressHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.List;

public class FillInBankReadView extends RelativeLayout {
    public FillInBankReadView(Context context) {
        super(context);
        initView(context);
    }

    public FillInBankReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FillInBankReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView redo;
    private ImageView playBigQuestionAudioIv;
    private ImageView questionContentImg;
    private TextView questionTitleTv;
    /**
     * 大题上的听力时间
     */
    private TextView audioPlayTimeNowProgressTv;
    /**
     * 大题上的听力进度
     */
    private SeekBar audioPlayProgressSb;
    /**
     * 大题听力总时间
     */
    private TextView audioPlayTimeTotalProgressTv;
    /**
     * 大题的总分值
     */
    private TextView questionTotalTcoreTv;
    private LinearLayout smallQuestionLl, audioLl;
    /**
     * Length in seconds, set by initAudio; the 0-100 progress values are scaled by it, e.g. 150 s
     * at 40 percent gives 60 s, shown as "01:00".
     */
    private int duration;//总时间
    /**
     * initData sets this and iPlay to the same listener; the seek bar uses this field and the play
     * button and child views use iPlay.
     */
    private IPlay playListener;
    private Questions questions;
    private int viewType;
    private boolean isShowAnswer = false;
    /**
     * 书本目录路径
     */
    private String defaultPath;
    private IPlay iPlay;
    private TextView questionStemContentTv;
    private TextView questionExplainContentTv;//问题解析（答案解析）
    private int playModel;

    /**
     * 初始化控件
     */
    public void initView(Context context) {
        View view = View.inflate(context, R.layout.custom_fill_in_bank_read, this);

        questionContentImg = (ImageView) view.findViewById(R.id.image);
        questionTitleTv = (TextView) view.findViewById(R.id.title);

        audioPlayTimeNowProgressTv = (TextView) view.findViewById(R.id.time_now);
        audioPlayTimeTotalProgressTv = (TextView) view.findViewById(R.id.time_total);
        questionTotalTcoreTv = (TextView) view.findViewById(R.id.score);

        playBigQuestionAudioIv = (ImageView) view.findViewById(R.id.play_audio);

        audioPlayProgressSb = (SeekBar) view.findViewById(R.id.audio_play_progress_sb);
        // The range is 0-100 so the progress value is a percentage, the same unit the player
        // reports through percent() and receives in setProgress().
        audioPlayProgressSb.setMax(100);
        audioPlayProgressSb.setOnSeekBarChangeListener(new AudioPlayProgressListener());

        smallQuestionLl = (LinearLayout) view.findViewById(R.id.small_question_ll);
        audioLl = (LinearLayout) view.findViewById(R.id.audio_ll);
        // Same lookup as view.findViewById, because inflating with this as root returns this.
        questionStemContentTv = (TextView) findViewById(R.id.question_stem_content_tv);
        questionExplainContentTv = (TextView) findViewById(R.id.question_explain_tv);//问题解析（答案解析）
        redo = (TextView) view.findViewById(R.id.redo);

        // The report button may be absent from the layout, so it is wired only when found.
        View ivReportError = view.findViewById(R.id.iv_report_error);
        if (ivReportError != null) {
            ivReportError.setOnClickListener(v -> ReportErrorUtil.showDialog(getParentQuestionId()));
        }
    }

    /**
     * Returns the parent question id, falling back to the question's own id when the parent id is
     * empty or "0"; returns "" before initData has set a question.
     */
    private String getParentQuestionId() {
        if (questions != null) {
            Question question = questions.getQuestion();
            if (question != null) {
                String parentId = question.getParentQuestionId();
                if (TextUtils.isEmpty(parentId) || "0".equals(parentId)) {
                    parentId = question.getId();
                }
                return parentId;
            }
        }
        return "";
    }


    /**
     * @param type      viewType
     * @param questions questions
     */
    public void initData(int type, boolean ifShowAnswer, Questions questions, IPlay playListener, int playMode, int answerType) {
        // Fields are stored first because initBigQuestionInfo and initSmallQuestion read
        // questions, viewType, isShowAnswer, iPlay and playModel.
        this.questions = questions;
        this.viewType = type;
        this.isShowAnswer = ifShowAnswer;
        this.playModel = playMode;
        redo.setVisibility(View.GONE);
        this.iPlay = playListener;
        this.playListener = playListener;

        Html.fromHtml(HtmlUtil.dropAnswers(questions.getQuestion().getStemContent()), DrawableUtils.getImageGetter(), null);

        // The book folder, which initBigQuestionInfo uses to check whether the audio file exists.
        defaultPath = FileUtil.getBookPath() + "/" + questions.getBookId();

        setImg(questions.getQuestion().getId(), questions.getQuestion().getStemContent(), questionContentImg);//大题的图
        questionStemContentTv.setText(HtmlUtil.splitAndFilterString(questions.getQuestion().getStemContent()));
        questionExplainContentTv.setText(HtmlUtil.splitAndFilterString(questions.getQuestion().getExplainContent()));
        initAudio(questions, playListener);
        initBigQuestionInfo();
        initSmallQuestion(questions);
    }

    /**
     * 加载图片
     *
     * @param mId
     * @param strContent
     * @param qImg
     */
    public void setImg(String mId, String strContent, ImageView qImg) {
        try {
            // Only stems containing "<img" set a bitmap; otherwise the image view keeps the
            // visibility it has in the layout.
            if (strContent.contains("<img")) {
                String bit = HtmlUtil.getBit(strContent);
                qImg.setImageBitmap(MemoryCache.getInstance().stringtoBitmap(mId, bit));
                qImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while decoding the image closes the current activity and shows an error
            // toast instead of leaving the screen half built.
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("状态非法，请退出重进...");
        }
    }


    /**
     * 初始化通用音频播放控件
     *
     * @param question
     * @param play
     */
    private void initAudio(Questions question, IPlay play) {

        String url = question.getQuestion().getLocalListeningUrl();
        String filePath = FileUtil.getBookPath() + "/" + question.getBookId();
        // A relative url gets a separator and a leading-slash url is appended directly, so
        // "audio/1.mp3" and "/audio/1.mp3" both give ".../12/audio/1.mp3" for book 12.
        if (!url.startsWith("/")) {
            filePath = filePath + "/" + url;
        } else {
            filePath = filePath + url;
        }
        // The player's value is divided by 1000 and shown as minutes and seconds, e.g. 95000
        // becomes 95, which displays as "01:35".
        duration = play.getDuration(filePath) / 1000;
        audioPlayTimeTotalProgressTv.setText(String.format("%02d:%02d", duration / 60, duration % 60));//设置总时间
    }


    /**
     * 初始化大题布局
     * 需要初始化音频和图片
     */
    private void initBigQuestionInfo() {
        try {
            // The audio row and its click handler appear only when the url is non-empty and the
            // file exists under defaultPath, joined with the same slash rule as initAudio.
            if (!TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl()) && FileUtil.isFileExist(defaultPath + (questions.getQuestion().getLocalListeningUrl().startsWith("/") ? "" : "/") + questions.getQuestion().getLocalListeningUrl())) {
                audioLl.setVisibility(View.VISIBLE);
                playBigQuestionAudioIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Clicks within 500 ms of the previous one are ignored so one tap
                            // can't toggle play twice.
                            if (OnClickHelper.isFastDoubleClick(500L)) {
                                return;
                            }
                            if (TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl())) {
                                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed),
                                        "上报", false, false);
                                return;
                            }
                            String basePath = FileUtil.getBookPath() + "/" + questions.getBookId();
                            Uri parse = Uri.fromFile(new File(basePath + (questions.getQuestion().getLocalListeningUrl().startsWith("/") ? "" : "/") + questions.getQuestion().getLocalListeningUrl()));

                            // The selected state is flipped first, and the new state decides the
                            // action. Unselected means it was playing, so it stops; selected
                            // restarts from the beginning, because the bar is reset just before
                            // percent is read, so percent is always 0.
                            v.setSelected(!v.isSelected());
                            if (!v.isSelected()) {//在播放，点击暂停
                                iPlay.stop();
                                questions.setQuestionPlay(false);
                            } else {//没有播放，点击开始播放
                                audioPlayProgressSb.setProgress(0);
                                questions.setQuestionPlay(true);
                                final int percent = audioPlayProgressSb.getProgress();
                                // localIp is passed so the player's progress, end and failure
                                // reach this view's bar and labels.
                                iPlay.play(parse.getPath(), localIp, percent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {//没有，则隐藏播放控件
                audioLl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 每道大题有多道少题，用一个线性布局包裹起来
     */
    void initSmallQuestion(Questions questions) {
        try {
            double totalScore = 0;
            AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
            // Each sub-question is completed, tagged with the book id, and turned into a child
            // view according to its first answer's input type.
            for (Questions q : questions.getSons()) {
                // 小题没有答案时从数据库补全
                List<Answer> tempAnswerList = q.getAnswerList();
                // The database is queried only when the sub-question has neither an answer list
                // nor a single answer. More than one row becomes the list and exactly one becomes
                // the single answer.
                if (CollectionUtil.isListEmpty(tempAnswerList) && null == q.getAnswer()) {
                    List<Answer> answerList = answerService.getMultipleAnswer(q.getQuestion().getId());
                    if (!CollectionUtil.isListEmpty(answerList) && answerList.size() > 1) {
                        q.setAnswerList(answerList);
                    } else if (!CollectionUtil.isListEmpty(answerList) && answerList.size() == 1) {
                        q.setAnswer(answerList.get(0));
                    }
                    tempAnswerList = q.getAnswerList();
                }

                q.setBookId(questions.getBookId());
                int inputType;
                // With an empty list the type comes from the single answer. With neither, the type
                // is unknown, so the sub-question is neither shown nor counted.
                if (CollectionUtil.isListEmpty(tempAnswerList)) {
                    inputType = null == q.getAnswer() ? 0 : q.getAnswer().getInputType();
                } else {
                    inputType = tempAnswerList.get(0).getInputType();
                }
                if (inputType == ExamProgressHelper.ANSWER_INPUT_VOICE) {
                    FillAndReadView fillAndReadView = new FillAndReadView(getContext());
                    fillAndReadView.initData(viewType, isShowAnswer, q, iPlay, playModel);
                    smallQuestionLl.addView(fillAndReadView);
                    // Voice questions count their max score once.
                    totalScore += q.getMaxScore();
                } else {
                    if (inputType == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                        FillInBankView fillAndReadView = new FillInBankView(getContext());
                        fillAndReadView.initData(viewType, isShowAnswer, q, iPlay, playModel);
                        smallQuestionLl.addView(fillAndReadView);
                        // Keyboard questions count the max score once per blank, e.g. max 2 with
                        // three answers adds 6; with only a single answer it adds 2.
                        totalScore += q.getMaxScore() * (CollectionUtil.isListEmpty(tempAnswerList) ? 1 : tempAnswerList.size());
                    }
                }
            }
            // totalScore is a double, so the header reads like "(共6.0分)".
            questionTotalTcoreTv.setText("(共" + totalScore + "分)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared callback for big-question playback, passed to play, pause and setProgress so every
     * path updates the same controls.
     */
    private IPlay.IPlayOver localIp = new IPlay.IPlayOver() {
        @Override
        public void over() {
            // When playback ends, the bar, the button state and the current-time label return to
            // their start.
            audioPlayProgressSb.setProgress(0);
            playBigQuestionAudioIv.setSelected(false);
            audioPlayTimeNowProgressTv.setText("00:00");
        }

        @Override
        public void fail() {
            playBigQuestionAudioIv.setSelected(false);
        }

        @Override
        public void percent(int percent) {
            // Posted to the main handler so view updates run on the UI thread, whichever thread
            // reports progress.
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bar only moves forward here, so a lower report never pulls it back,
                    // while the time label always follows the reported percent.
                    if (audioPlayProgressSb.getProgress() < percent) {
                        audioPlayProgressSb.setProgress(percent);
                    }
                    // Converts the percent to seconds, e.g. 25 percent of 200 s is 50 s, shown as
                    // "00:50".
                    int end = percent * duration / 100;
                    audioPlayTimeNowProgressTv.setText(String.format("%02d:%02d", end / 60, end % 60));
                }
            });
        }
    };


    public class AudioPlayProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        //停止
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback pauses while the user drags so the player and the bar don't fight over the
            // position.
            if (playListener != null) {
                playListener.pause(localIp);
            }
        }

        //开始
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the chosen percent is shown as a time, e.g. 50 of 120 s is "01:00", and
            // handed to the player together with localIp to continue from there.
            int progress = seekBar.getProgress();
            int end = progress * duration / 100;
            audioPlayTimeNowProgressTv.setText(String.format("%02d:%02d", end / 60, end % 60));
            if (playListener != null) {
                playListener.setProgress(progress, localIp);
            }
            XHLog.e("seekbar", "percent: " + end);
        }
    }

}
