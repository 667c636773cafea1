/*
 * Builds the widget for one read-aloud question: a title with the total score, the learner's
 * scored text, an optional stem image, a button that replays the learner's recording, a button for
 * the stem audio and, if enabled, reference answers with their own audio. Callers pass the
 * question, player and flags through one of the setParams variants, plus setTitleName and
 * setshowMyAnswer, before the view is first shown. onWindowVisibilityChanged then fills every
 * child once. All audio goes through the single shared IPlay. The playip and localip callbacks
 * reset button selection and the question's answer-play flag when playback ends or fails.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.XScoreUtil;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.utils.ColorSentenceUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ViewRead extends LinearLayout {

    /**
     * Guards the one-time build in onWindowVisibilityChanged. Answer rows are appended to
     * answersLl, so a second run would add them again.
     */
    private boolean add = false;
    private Context context;
    private LinearLayout answersLl;
    private TextView title, total, local;
    private TextView score, redo;
    private BabushkaText content;
    private ImageView play;
    private ImageView ivContent;
    private RelativeLayout parent;
    /**
     * Question being shown. It must be set through a setParams variant before the first VISIBLE
     * event, because the build and the click handlers read it mostly without null checks.
     */
    private Questions q;
    /**
     * When true, the score row is hidden and the recording play button never gets a click
     * listener.
     */
    private boolean show;
    /**
     * Base directory that is joined with the question's local listening URL when looking for the
     * stem audio file.
     */
    private String path;
    /**
     * Callbacks for stem audio playback. They only deselect the stem audio button and update it
     * directly, without posting to the main handler.
     */
    private IPlay.IPlayOver localip = new IPlay.IPlayOver() {

        @Override
        public void percent(int per) {
        }

        @Override
        public void over() {
            local.setSelected(false);
        }

        @Override
        public void fail() {

            local.setSelected(false);
        }
    };

    private IPlay ip;
    private ImageView questionTipsIV;
    private LinearLayout questionTipsLl;
    /**
     * Callbacks for the learner's recording. UI updates are posted to the main handler. The stem
     * audio click handler also calls over() directly to reset the recording button.
     */
    private IPlay.IPlayOver playip = new IPlay.IPlayOver() {

        @Override
        public void percent(int per) {
        }

        @Override
        public void over() {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After playback, the stored play count is checked against listenLimit.
                        // With a limit of 3, a count of 3 disables the button and shows the grey
                        // icon, unless viewType is 2.
                        int time = DBUtil.getSoundService().getSoundPlayTime(q.getPath());
                        if (!(time < XHSPUtil.getInt("listenLimit")) && viewType != 2) {
                            play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                            play.setEnabled(false);
                        }
                        play.setSelected(false);
                        q.setAnswerPlay(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void fail() {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    play.setSelected(false);
                    q.setAnswerPlay(false);
                }
            });
        }
    };
    private int p;

    public ViewRead(Context context) {
        super(context);
        init(context);
    }

    public ViewRead(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewRead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates view_read into this layout and caches its children. The report-error button is
     * optional, which is why the listener is only attached when it is found.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_read,
                this);
        title = (TextView) view.findViewById(R.id.title);
        total = (TextView) view.findViewById(R.id.total);
        local = (TextView) view.findViewById(R.id.local);
        content = (BabushkaText) view.findViewById(R.id.content);
        play = (ImageView) view.findViewById(R.id.play_audio);
        ivContent = (ImageView) view.findViewById(R.id.iv_content);
        score = (TextView) view.findViewById(R.id.score);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        redo = (TextView) view.findViewById(R.id.redo);
        questionTipsIV = (ImageView) findViewById(R.id.question_tips_iv);
        questionTipsLl = (LinearLayout) findViewById(R.id.question_tips_ll);
        answersLl = (LinearLayout) view.findViewById(R.id.answers);
        View reportErrorIV = view.findViewById(R.id.iv_report_error);
        if (reportErrorIV != null) {
            reportErrorIV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportErrorUtil.showDialog(getParentQuestionId());
                }
            });
        }
    }

    /**
     * 获取小问的父问id
     */
    private String getParentQuestionId() {
        if (q != null) {
            Question question = q.getQuestion();
            if (question != null) {
                String parentQuestionId = question.getParentQuestionId();
                if (TextUtils.isEmpty(parentQuestionId)
                        || "0".equals(parentQuestionId)) {
                    // 如果不存在父问或者父问则表示单独原始小问
                    return question.getId();
                }
                // A real parent id is returned. Otherwise the question's own id is returned, or an
                // empty string when q or its Question is null.
                return parentQuestionId;
            }
        }
        return "";
    }

    /**
     * Builds the content the first time the window becomes visible, reading the values the setters
     * stored earlier.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!add && visibility == View.VISIBLE) {
            add = true;
            Double shownScore;
            try {
                // Any failure here, including a null q, shows an error toast and closes the
                // current activity.
                String totalStr = "（共"
                        + XScoreUtil.calcBigQuesttionScore(q)
                        + "分）";
                title.setText(questionsName);
                total.setText(totalStr);
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
                AppUtils.killCurrentActivity();
            }

            // With show off, the score row appears only after setshowMyAnswer, and the scored text
            // and play button are prepared.
            if (!show) {
                if (isShowMyAnswer) {
                    parent.setVisibility(View.VISIBLE);
                } else {
                    parent.setVisibility(View.GONE);
                }
                try {
                    // Base64 text is decoded and scored by ScoreUtil against the stem with its
                    // answers dropped and its HTML filtered. The result is written into the
                    // content view.
                    if (EncryptUtil.isBase64(q.getText())) {
                        String answer = HtmlUtil.dropAnswers(q.getQuestion()
                                .getStemContent());
                        String content = HtmlUtil.splitAndFilterString(answer);
                        ScoreUtil.getScore(this.content, new String(Base64.decode(
                                        q.getText(), Base64.DEFAULT)),
                                content, 2);
                        q.getMaxScore();
                        score.setText(String.valueOf(q.getQuestionScore()));
                    } else {
                        // Otherwise the text is parsed as a MeasureResult. If it parses to null,
                        // the score label keeps any value from setScore and the content is left
                        // unchanged.
                        MeasureResult r = JsonUtil.fromJson(q.getText(),
                                MeasureResult.class);
                        if (null != r) {
                            float score = q.getQuestionScore();
                            this.score.setText(score + "");
                            List<MeasureResult.MeasureWord> list = r.getDetails();
                            // Per-word details produce a colored sentence. Without them, the plain
                            // filtered stem is shown.
                            if (list != null && !list.isEmpty()) {
                                content.setText(ColorSentenceUtil.toColorful("", list));
                            } else {
                                String answer = HtmlUtil.dropAnswers(q
                                        .getQuestion().getStemContent());
                                String content = HtmlUtil
                                        .splitAndFilterString(answer);
                                this.content.setText(content);
                            }
                        }
                    }
                    // The image is looked up by question id. setImg shows it only when the
                    // returned content holds an img tag.
                    QuestionModel questionModel = new QuestionModel(q.getBookId(), "");
                    String imgUrl = questionModel.getContent(q.getQuestion().getId());
                    setImg(q.getQuestion().getId(), imgUrl);
                    // The score is read back from the label, so it reflects whichever branch
                    // above, or setScore, last wrote it. Unparsable text is left to NumberUtil.
                    shownScore = NumberUtil.toDou(score.getText().toString());
                    if (!TextUtils.isEmpty(q.getPath())) {
                        int time = DBUtil.getSoundService().getSoundPlayTime(q.getPath());
                        // The checks run in order: a recording already playing stays enabled and
                        // selected; a score percentage below submitThreshold disables the button
                        // unless viewType is 2; viewType 1 disables it; viewType 0 at or above
                        // listenLimit disables it; anything else enables it. A score of 6 out of
                        // 10 gives 60, which is not below a threshold of 60. With a zero max score
                        // the double ratio is infinite or NaN, and both fail the below-threshold
                        // test.
                        if(q.isAnswerPlay()){
                        	play.setEnabled(true);
                            play.setImageResource(R.drawable.play);
                            play.setSelected(true);
                        }else if ((shownScore / q.getMaxScore() * 100 < XHSPUtil.getInt("submitThreshold")) && viewType != 2) {
                        	play.setEnabled(false);
                        	play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                        } else {
                        	if(viewType == 1){
                        		play.setEnabled(false);
                            	play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                        	}else if(viewType == 0 && time >= XHSPUtil.getInt("listenLimit")){
                        		play.setEnabled(false);
                            	play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                        	}else{
                                play.setEnabled(true);
                                play.setImageResource(R.drawable.play);
                        	}
                        }
                    } else {
                    	// Without a recording path, the button is always disabled.
                    	play.setEnabled(false);
                    	play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Taps within one second of the previous tap are ignored. An empty recording path
                // shows the damaged-file dialog instead of playing.
                play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (OnClickHelper.isFastDoubleClick(1000))
                            return;
                        if (XHStringUtil.isEmpty(q.getPath())) {
                            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                            return;
                        }
                        try {
                            // A selected button means the recording is playing. This tap stops it
                            // and rechecks the play limit as playip.over does.
                            if (v.isSelected()) {
                                int time = DBUtil.getSoundService().getSoundPlayTime(q.getPath());
                                if (!(time < XHSPUtil.getInt("listenLimit")) && viewType != 2) {
                                    play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                                    play.setEnabled(false);
                                }
                                q.setAnswerPlay(false);
                                v.setSelected(false);
                                ip.stop();
                            } else {
                                v.setSelected(true);
                                q.setAnswerPlay(true);
    							// Playback starts only when the count returned by
    							// updateSoundPlayTime is at or below listenLimit, or when viewType
    							// is 2. The button is selected and q is flagged as playing before
    							// that check.
    							int time = DBUtil.getSoundService().updateSoundPlayTime(q.getPath());
    							if(time <= XHSPUtil.getInt("listenLimit") || viewType==2){// viewType 为 2 时不限播放次数
    								ip.play(q.getPath(), playip);
    							}
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
                            AppUtils.killCurrentActivity();
                        }

                    }
                });
            } else {
                // With show on, the score row is hidden whatever setshowMyAnswer requested.
                parent.setVisibility(View.GONE);
            }

            // Stem audio toggle. When q and its Question are present, an empty local listening URL
            // shows the damaged-file dialog instead.
            local.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (OnClickHelper.isFastDoubleClick(500))
                        return;
                    if (q != null && q.getQuestion() != null) {
                        if (TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                            return;
                        }
                    }

                    // playip.over() resets the recording button before the shared player is
                    // stopped or reused for stem audio.
                    v.setSelected(!v.isSelected());
                    playip.over();
                    if (!v.isSelected()) {
                        ip.stop();
                    } else {
                        // The file under path is preferred. If it is missing, the local listening
                        // URL is used as given, and the plain listening URL is used only when the
                        // local one is empty.
                        String path_local = path + "/" + q.getQuestion().getLocalListeningUrl();
                        if (!FileUtil.isFileExist(path_local) && !TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                            path_local = q.getQuestion().getLocalListeningUrl();
                        } else if (!FileUtil.isFileExist(path_local) && TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                            path_local = q.getQuestion().getListeningUrl();
                        }
                        ip.play(path_local, localip);
                    }
                }
            });
            try {
                // Reference answers are added only when setParamsNew or setParamsNew2 asked for
                // them. A null or empty parse result adds nothing.
                if (isShowAnswer) {
                    answersLl.setVisibility(View.VISIBLE);
                    List<AnswerDetail> answerDetails = getAnswerDetails();
                    if (!CollectionUtil.isListEmpty(answerDetails)) {
                        for (AnswerDetail answer : answerDetails) {
                            answersLl.addView(getchild(answer, ip));
                        }
                    }
                } else {
                    answersLl.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the total and the score row. If called before the first build, that build can make the
     * score row visible again when show is off and setshowMyAnswer was called.
     */
    public void hideScore() {
        if (title != null) {
            total.setVisibility(View.GONE);
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves isShowAnswer, viewType and playAudio unchanged. The trailing varargs are ignored.
     */
    public void setParams(Questions q, boolean show, String path, IPlay ip,
                          int... arg) {
        redo.setVisibility(View.GONE);

        this.q = q;

        this.show = show;

        this.path = path;

        this.ip = ip;
    }

    /**
     * Also clears the question's answer-play flag, so the build starts with the recording button
     * not selected.
     */
    public void setParamsNew(Questions q, boolean isShowAnswer, boolean show,
                             String path, IPlay ip, PlayAudio audio, int... arg) {
        redo.setVisibility(View.GONE);

        this.q = q;
        if (null != this.q)
            q.setAnswerPlay(false);

        this.show = show;
        this.isShowAnswer = isShowAnswer;
        this.path = path;

        this.ip = ip;

        this.playAudio = audio;
    }

    boolean isShowAnswer = false;

    /**
     * Unlike setParamsNew, this keeps the question's answer-play flag. A question still marked as
     * playing therefore builds with its button enabled and selected.
     */
    public void setParamsNew2(int viewType, boolean isShowAnswer, Questions q,
                              boolean show, String path, IPlay ip, PlayAudio audio,
                              int... arg) {
        this.isShowAnswer = isShowAnswer;
        this.viewType = viewType;
        redo.setVisibility(View.GONE);

        this.q = q;

        this.show = show;

        this.path = path;

        this.ip = ip;

        this.playAudio = audio;
    }

    /**
     * Read only during the build, and only when show is off.
     */
    boolean isShowMyAnswer = false;

    public void setshowMyAnswer() {
        this.isShowMyAnswer = true;
    }

    /**
     * Stays 0 unless setParamsNew2 sets it. The play-limit checks treat 0, 1 and 2 differently.
     */
    int viewType;
    String questionsName = "";

    public void setShowQuestionStemAudio(boolean show) {
        if (null != local) {
            local.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleName(String questionsName) {
        this.questionsName = questionsName;
    }

    String sScore = "";

    /**
     * The label may be overwritten during the build, but this value remains when the measure
     * result is null.
     */
    public void setScore(String score) {
        this.sScore = score;

        if (null != this.score) {
            this.score.setText(sScore);
        }
    }

    /**
     * Content without an img tag leaves the image view unchanged. A null argument or a decoding
     * failure closes the current activity and shows an error toast.
     */
    public void setImg(String id, String code3Content) {
        try {
            if (code3Content.contains("<img")) {
                String code4Content = HtmlUtil.getBit(code3Content);
                Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(id, code4Content);
                ivContent.setImageBitmap(bitmap);
                ivContent.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
        }

    }

    /**
     * Creates one answer row. An answer with audio toggles playback through the shared player, and
     * an answer without audio calls check.remove().
     */
    private View getchild(final AnswerDetail answer, final IPlay ip) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 通过布局生成一个 View 对象。
        View v = inflater.inflate(R.layout.check, null);
        final CheckView check = (CheckView) v.findViewById(R.id.check);
        String htmlContent = answer.getAnswerContent();
        htmlContent = HtmlUtil.splitAndFilterString(htmlContent);
        check.setText(htmlContent);
        // Both the content and the audio URL are required for a row to be clickable.
        if (answer.getAnswerContent() != null
                && !TextUtils.isEmpty(answer.getAnswerAudioUrl())) {
            check.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (OnClickHelper.isFastDoubleClick(500))
                        return;
                    if (TextUtils.isEmpty(answer.getAnswerAudioUrl())) {
                        CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                        return;
                    }
                    v.setSelected(!v.isSelected());
                    if (!v.isSelected()) {
                        ip.stop();
                    } else {
                        ip.play(answer.getAnswerAudioUrl(), new IPlay.IPlayOver() {

                            @Override
                            public void percent(int per) {

                            }

                            @Override
                            public void over() {
                                check.setSelected(false);
                            }

                            @Override
                            public void fail() {
                                check.setSelected(false);
                            }
                        });
                    }
                }
            });

        } else {
            check.remove();
        }

        return check;

    }

    PlayAudio playAudio;

    /**
     * Content type 3 is parsed as a single answer and type 5 as a list. Any other type tries a
     * list first and falls back to a single answer. A parse failure in types 3 or 5 returns an
     * empty list.
     */
    private List<AnswerDetail> getAnswerDetails() {
        List<AnswerDetail> listAnswerDetails = new ArrayList<>();
        switch (q.getAnswer().getContentType()) {
            case 3:
                try {
                    AnswerDetail answerDetail = JsonUtil.fromUrlDecodeJson(q
                            .getAnswer().getContent(), AnswerDetail.class);
                    listAnswerDetails.add(answerDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    Type type = new TypeToken<List<AnswerDetail>>() {
                    }.getType();
                    List<AnswerDetail> answer = JsonUtil
                            .listFromUrlDecodeJson(q.getAnswer().getContent(),
                                    type);
                    listAnswerDetails = answer;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    Type type = new TypeToken<List<AnswerDetail>>() {
                    }.getType();
                    List<AnswerDetail> answer = JsonUtil
                            .listFromUrlDecodeJson(q.getAnswer().getContent(),
                                    type);
                    listAnswerDetails = answer;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        AnswerDetail answerDetail = JsonUtil.fromUrlDecodeJson(
                                q.getAnswer().getContent(), AnswerDetail.class);
                        // A failed list parse leaves the original empty list in place, so the
                        // single answer is added to that list.
                        listAnswerDetails.add(answerDetail);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
        return listAnswerDetails;
    }


}
