/*
 * Renders one speaking question inside a LinearLayout. The caller hands over the question, display
 * flags and an IPlay player through one of the setParams overloads, and the content is built only
 * once, the first time the window becomes visible. That step takes the answers of the first
 * sub-question, derives a reference string and a scoring type from them, and fills the score
 * panel. The panel's play button is enabled or disabled by the score threshold, viewType and a
 * stored listen count kept per audio path. Audio for the play button and for each answer row goes
 * through the shared IPlay, whose callbacks clear the selected state when playback ends.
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
import com.xh.module_base.bean.VoiceBean;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.XScoreUtil;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewSpeak extends LinearLayout {

    private static final String TAG = "ViewSpeak";
    private TextView title, total;
    private ImageView play,ivContent;
    private TextView content;
    private TextView score;
    private Context context;
    private LinearLayout answers;
    private Questions q;
    private String path;
    private IPlay ip;
    private boolean show;
    private RelativeLayout parent;
    /**
     * viewType defaults to 0; only the later two setParams overloads change it, and the
     * play-button rules treat 1 and 2 specially.
     */
    private int p;
    private TextView redo;
    int viewType;
    /**
     * 是否已填充过内容
     */
    private boolean add = false;

    public ViewSpeak(Context context) {
        super(context);
        init(context);
    }

    public ViewSpeak(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewSpeak(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates view_speak with this view as the root, so the looked-up children belong to this
     * layout. The report-error button is optional in the layout, which is why it is null-checked.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_speak, this);
        title = (TextView) view.findViewById(R.id.title);
        total = (TextView) view.findViewById(R.id.total);
        content = (TextView) view.findViewById(R.id.content);
        play = (ImageView) view.findViewById(R.id.play_audio);
        ivContent = (ImageView) view.findViewById(R.id.iv_content);
        score = (TextView) view.findViewById(R.id.score);
        answers = (LinearLayout) view.findViewById(R.id.answers);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        redo = (TextView) view.findViewById(R.id.redo);
        View ivReportError = view.findViewById(R.id.iv_report_error);
        if (ivReportError != null) {
            ivReportError.setOnClickListener(v -> ReportErrorUtil.showDialog(getParentQuestionId()));
        }
    }

    /**
     * 获取题目报错时所需的题目id
     */
    private String getParentQuestionId() {
        if (null != q) {
            Question question = q.getQuestion();
            if (null != question) {
                String parentQuestionId = question.getParentQuestionId();
                if (!TextUtils.isEmpty(parentQuestionId) && !"0".equals(parentQuestionId)) {
                    return parentQuestionId;
                } else {
                    return question.getId();
                }
            }
        }
        return "";
    }


    /**
     * Only acts when total was found in the layout; it then hides the whole score panel as well.
     */
    public void hideScore() {
        if (total != null) {
            total.setVisibility(GONE);
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The add flag makes this run once per view, so reattaching or showing the window again
        // does not add the answer rows a second time. setParams must run before the window first
        // becomes visible: with q null the sub-question fallback below also yields null and
        // getAnswer throws outside any try.
        if (!add && visibility == View.VISIBLE) {
            add = true;
            try {
                title.setText(q.getName());
                float maxScore = XScoreUtil.calcBigQuesttionScore(q);
                String totalStr = "（共" + maxScore + "分）";
                total.setText(totalStr);
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
            }
            // 取第一个子题，没有子题时使用本题
            Questions sons = null;
            // When getSons is null or empty the exception is caught and the question itself
            // supplies the answer.
            try {
                sons = q.getSons().get(0);
            } catch (Exception e) {
                e.printStackTrace();
                sons = q;
            }
            List<AnswerDetail> list = new ArrayList<>();
            // Content type 3 is parsed as one AnswerDetail and 5 as a list. Any other type tries a
            // list first and falls back to a single object; a failed parse leaves the list empty.
            switch (sons.getAnswer().getContentType()) {
                case 3:
                    try {
                        list.add(JsonUtil.fromUrlDecodeJson(sons.getAnswer().getContent(), AnswerDetail.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        list = JsonUtil.listFromUrlDecodeJson(sons.getAnswer().getContent(), new TypeToken<List<AnswerDetail>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    try {
                        list = JsonUtil.listFromUrlDecodeJson(sons.getAnswer().getContent(), new TypeToken<List<AnswerDetail>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            list.add(JsonUtil.fromUrlDecodeJson(sons.getAnswer().getContent(), AnswerDetail.class));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
            }

            String answer = "";

            VoiceBean voiceBean = null;
            // Each answer's filtered text is prefixed with "/", so the leading slash has to be cut
            // off afterwards. Answers that yield points are also collected into one VoiceBean,
            // together with their filtered text.
            for (int i = 0; i < list.size(); i++) {
                answer += "/" + HtmlUtil.splitAndFilterString(list.get(i).getAnswerContent());
                List<String> point = HtmlUtil.getPoints(list.get(i).getAnswerContent());
                if (point == null || point.size() == 0) {
                    continue;
                }
                if (voiceBean == null) {
                    voiceBean = new VoiceBean();
                }
                voiceBean.addTexts(point);
                voiceBean.addLms(HtmlUtil.splitAndFilterString(list.get(i).getAnswerContent()));
            }

            // With an empty list answer is "", substring(1) throws, the exception is caught, and
            // answer stays "".
            try {
                answer = answer.substring(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: two plain answers "a" and "b" build "/a/b", trimmed to "a/b", so type is 3.
            // A single answer without "/" gives type 2. If any answer had points, type is 4 and
            // answer is replaced by the VoiceBean JSON.
            int type;
            if (voiceBean != null) {
                type = 4;
                answer = JsonUtil.toJson(voiceBean);
            } else if (answer.contains("/")) {
                type = 3;
            } else {
                type = 2;
            }

            if (show) {
                QuestionModel question = new QuestionModel(q.getBookId(), "");
                setImg(q.getQuestion().getId(), question.getContent(q.getQuestion().getId()));
                parent.setVisibility(VISIBLE);

                // A stored question score of -1 means the score is recomputed from the saved
                // result text; any other value is shown directly with one decimal.
                if (-1 == q.getQuestionScore()) {
                    String text = q.getText();
                    MeasureResult smr = null;
                    // 是否是 Base64
                    if (EncryptUtil.isBase64(text)) {
                        // The Base64 text is decoded and scored against the reference answer and
                        // type. The result times the max score, truncated to int and divided by
                        // 100, is what gets shown. For example, a result of 85 with a max score of
                        // 10 gives x = 850 and shows 8.5.
                        float score = ScoreUtil.getScore(null, new String(Base64.decode(text, Base64.DEFAULT)), answer, type);
                        int x = (int) (score * q.getMaxScore());
                        //设置当前分数
                        this.score.setText(String.format(Locale.getDefault(), "%s", NumberUtil.div(x, 100.0, 1)));
                    } else {

                        smr = (MeasureResult) JsonUtil.fromJson(text, MeasureResult.class);
                        if (smr == null) {
                            this.score.setText("0");
                            XHLog.e(TAG, "measureResult is null");
                        } else {
                            float score = q.getQuestionScore();
                            //设置当前分数
                            this.score.setText(score + "");
                        }

                    }

                } else {
                    // 设置当前分数
                    this.score.setText(String.format(Locale.getDefault(), "%s", NumberUtil.div(q.getQuestionScore(), 1.0, 1)));
                }
                // The score view ends up showing myScore, "0" unless setScore was called, and sc
                // below is parsed from that text.
                score.setText(myScore);

                Double sc = NumberUtil.toDou(score.getText().toString());
                // 当 path 不为空
                if (!TextUtils.isEmpty(q.getPath())) {

                    // m is the number of times the audio at this path has been played so far, read
                    // from the sound service.
                    int m = DBUtil.getSoundService().getSoundPlayTime(q.getPath());

                    // 正在播放原音，可点击并保持选中
                    if (q.isAnswerPlay()) {
                        play.setEnabled(true);
                        play.setImageResource(R.drawable.play);
                        play.setSelected(true);
                    }
                    // 分数不够阈值不能点击
                    else if (((sc / q.getMaxScore()) * 100) < XHSPUtil.getInt("submitThreshold") && this.viewType != 2) {
                        play.setEnabled(false);
                        play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                    }
                    // viewType 为 1 时不能点
                    else if (this.viewType == 1) {
                        play.setEnabled(false);
                        play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                    }
                    // viewType 为 2 时不检测次数
                    else if (this.viewType == 2) {
                        play.setEnabled(true);
                        play.setImageResource(R.drawable.play);
                    }
                    // 听原音是否过多
                    else if (this.viewType == 0 && m >= XHSPUtil.getInt("listenLimit")) {
                        play.setEnabled(false);
                        play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                    }
                    // 各种原因都不能点，那就可以点了
                    else {
                        play.setEnabled(true);
                        play.setImageResource(R.drawable.play);
                    }
                } else {// 没有答案原音
                    play.setEnabled(false);
                    play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                }

                play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Clicks closer together than 500 ms are dropped, so one tap cannot toggle
                        // playback twice.
                        if (OnClickHelper.isFastDoubleClick(500)) {
                            return;
                        }
                        //判断当前题目音频路径是否存在
                        if (XHStringUtil.isEmpty(q.getPath())) {
                            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                            return;
                        }
                        // The selected state is the play/stop toggle. Deselecting stops playback
                        // and disables the button once the stored count reaches listenLimit,
                        // unless viewType is 2.
                        view.setSelected(!view.isSelected());
                        if (!view.isSelected()) {
                            ip.stop();
                            int i = DBUtil.getSoundService().getSoundPlayTime(q.getPath());
                            if (i < XHSPUtil.getInt("listenLimit") || viewType == 2) {
                                // 仍可再次播放
                            } else {
                                play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                                play.setEnabled(false);
                            }
                            q.setAnswerPlay(false);
                        } else {
                            // Tells the shared PlayAudio which view is now playing; it is only
                            // present when the PlayAudio overload of setParams was used.
                            if (playAudio != null) {
                                playAudio.getLastPlayView(view);
                            }

                            q.setAnswerPlay(true);
                            int time = 0;
                            // The count is increased before playing, and playback starts only
                            // while the new count is within listenLimit or viewType is 2. Example:
                            // with a limit of 3, the third play reaches 3 and still plays.
                            time = DBUtil.getSoundService().updateSoundPlayTime(q.getPath());
                            if (time <= XHSPUtil.getInt("listenLimit") || viewType == 2) {
                                ip.play(q.getPath(), playip);
                            }
                        }
                    }
                });
            } else {
                parent.setVisibility(GONE);
            }

            // The stem is shown with its answers taken out and then filtered to text.
            content.setText(HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(q.getQuestion().getStemContent())));

            try {

                // Each AnswerDetail becomes one CheckView row; failures while building rows are
                // caught so the rest of the view stays as it is.
                if (isShowAnswer) {
                    answers.setVisibility(VISIBLE);
                    if (list != null)
                        for (AnswerDetail an : list) {
                            answers.addView(getchild(an, ip));
                        }
                } else {
                    answers.setVisibility(GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    PlayAudio playAudio;
    boolean isShowAnswer = false;

    /**
     * Leaves viewType and playAudio as they were, so this overload keeps viewType at 0 on a fresh
     * view. Hides the redo view on every call.
     */
    public void setParams(Questions q, boolean isShowAnswer, boolean show, String path, IPlay ip, int... type) {
        redo.setVisibility(GONE);
        this.q = q;
        this.show = show;
        this.path = path;
        this.isShowAnswer = isShowAnswer;
        this.ip = ip;
    }

    public void setParams(int viewType, boolean isShowAnswer, Questions q, boolean show, String path, IPlay ip, int... type) {
        this.viewType = viewType;
        this.isShowAnswer = isShowAnswer;
        redo.setVisibility(GONE);
        this.q = q;
        this.show = show;
        this.path = path;
        this.ip = ip;
    }

    /**
     * Also clears the question's answer-playing flag, so the play button starts unselected on the
     * first fill.
     */
    public void setParams(PlayAudio mplayAudio, boolean isShowAnswer, int viewType, Questions q, boolean show, String path, IPlay ip, int... type) {
        this.viewType = viewType;
        this.playAudio = mplayAudio;
        this.isShowAnswer = isShowAnswer;
        redo.setVisibility(GONE);
        this.q = q;
        this.show = show;
        this.path = path;
        this.ip = ip;
        q.setAnswerPlay(false);
    }

    /**
     * Inflates one row with no parent and returns the CheckView found in it. Rows whose answer has
     * no audio URL get no click listener and are passed to remove instead.
     */
    private View getchild(final AnswerDetail an, final IPlay ip) {
        CheckView check = (CheckView) LayoutInflater.from(context).inflate(R.layout.check, null).findViewById(R.id.check);
        check.setText(HtmlUtil.splitAndFilterString(an.getAnswerContent()));
        if (an.getAnswerAudioUrl() != null && !"".equals(an.getAnswerAudioUrl())) {
            check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }
                    //判断答案音频是否存在
                    if (TextUtils.isEmpty(an.getAnswerAudioUrl())) {
                        CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                        return;
                    }

                    // The selection toggles playback: selecting plays the answer audio and
                    // deselecting stops the shared player. Both over and fail clear the row's
                    // selection so it can be tapped again.
                    view.setSelected(!view.isSelected());
                    if (!view.isSelected()) {
                        ip.stop();
                    } else {
                        ip.play(an.getAnswerAudioUrl(), new IPlay.IPlayOver() {
                            @Override
                            public void over() {
                                check.setSelected(false);
                            }

                            @Override
                            public void fail() {
                                check.setSelected(false);
                            }

                            @Override
                            public void percent(int progress) {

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

    /**
     * Shared completion callback for the main play button. UI changes are posted to the main
     * handler so they run on the main thread whichever thread reports the end of playback.
     */
    private IPlay.IPlayOver playip = new IPlay.IPlayOver() {
        @Override
        public void over() {
            // The count is read when playback ends; reaching listenLimit greys the icon, except
            // for viewType 2. The button stays enabled here.
            int time = DBUtil.getSoundService().getSoundPlayTime(q.getPath());
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (time >= XHSPUtil.getInt("listenLimit") && viewType != 2) {
                        play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                    }
                    play.setSelected(false);
                }
            });
        }

        @Override
        public void fail() {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    play.setSelected(false);
                }
            });

        }

        @Override
        public void percent(int progress) {

        }
    };
    /**
     * Score text shown in the score view; it starts at "0" so the threshold check has a number to
     * parse.
     */
    String myScore = "0";

    /**
     * Stores the score used by the next fill; it has no effect once the view has already been
     * built.
     */
    public void setScore(String score) {
        if (this.myScore != null) {
            this.myScore = score;
        }
    }

    /**
     * Only acts when the content contains an img tag. The image data pulled from it is turned into
     * a bitmap through MemoryCache under the question id. Any failure closes the current activity
     * and shows the illegal-state toast.
     */
    public void setImg(String questionId, String content) {
        try {
            if (content.contains("<img")) {
                String k = HtmlUtil.getBit(content);
                Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(questionId, k);
                ivContent.setImageBitmap(bitmap);
                ivContent.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
        }
    }
}
