/*
 * Shows a scenario-dialogue question as a vertical layout: a heading, the stem, an optional large
 * speaker, and a RecyclerView with one row per sub-question. Each row has the sub-question stem,
 * an optional question-audio button, playback of the learner's recording with its score, and the
 * reference answers. A caller first stores the question, player and flags through a setParams
 * overload. The view then binds its content once, when its window first becomes visible. Every
 * play button goes through the shared IPlay ip, and play state is kept on each Questions item so
 * that rebinding rows restores the selected state of the buttons.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SpaceItemDecoration;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:情景对话
 */
public class Duihua extends LinearLayout {


    private TextView title;
    private TextView total;
    private TextView content;
    private TextView redo;
    private RecyclerView list;
    private RelativeLayout titles;
    /**
     * Parent question whose getSons() become the list rows and whose bookId and max score every
     * row uses; onWindowVisibilityChanged dereferences it without a check, so a setParams overload
     * must run before the view is first shown.
     */
    private Questions questions;
    private Adapter adapter;
    /**
     * Player shared by the large speaker, row buttons and answer chips; it is assigned only in
     * setParams, so every click handler depends on setParams having run.
     */
    private IPlay ip;
    private Context context;
    /**
     * Caches the scaled score from getScore by adapter position, so a row whose stored score is -1
     * is scored only once across rebinds.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    /**
     * Controls whether each row's myanswer block is visible; setParams sets it from isShowScore
     * and hideScore clears it.
     */
    private boolean show = true;
    /**
     * Guard that makes the first-visible binding in onWindowVisibilityChanged happen only once.
     */
    private boolean add = false;
    View lastView;
    /**
     * Optional external audio helper; answer chips call it before playing, and it stays null
     * unless setParamsNew2 or the PlayAudio overload of setParams supplies it.
     */
    PlayAudio playAudio;
    /**
     * Row-level switch for the question-audio button, which is read in convert; rows that have no
     * local listening URL hide the button regardless.
     */
    boolean isShowSmall = false;
    int tempPosition = 0;
    /**
     * Selects how recording playback is gated in convert: 1 always disables it, 0 also applies the
     * listenLimit check, and 2 skips the score threshold and the listen limit; only setParamsNew2
     * sets it, so it defaults to 0.
     */
    int viewType;
    /**
     * Whether rows show their reference-answer area; setParams overwrites it from isShowStem.
     */
    boolean isShowAnswer = false;


    /**
     * Every constructor ends in init, so the child views exist whichever inflation path creates
     * this view.
     */
    public Duihua(Context context) {
        super(context);
        init(context);
    }

    public Duihua(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Duihua(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates view_sence directly into this layout and caches its children; questions is still
     * null at this point, so nothing content-related is bound here.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_sence, this);
        title = (TextView) view.findViewById(R.id.title);
        total = (TextView) view.findViewById(R.id.total);
        content = (TextView) view.findViewById(R.id.content);
        list = view.findViewById(R.id.list);
        titles = view.findViewById(R.id.titles);
        redo = view.findViewById(R.id.redo);

        // The layout may lack the report button, hence the null check; the id is computed when the
        // button is clicked, so it reflects questions set later.
        View reportErrorView = view.findViewById(R.id.iv_report_error);
        if (reportErrorView != null) {
            reportErrorView.setOnClickListener(v -> ReportErrorUtil.showDialog(getParentQuestionId()));
        }
        initWorkRecycle();
    }

    /**
     * Returns the parent question id when it is non-empty and not "0", otherwise the question's
     * own id, and "" when questions or its Question is null; for example, a parent id of "0" with
     * an own id of "q7" yields "q7".
     */
    private String getParentQuestionId() {
        if (questions != null) {
            Question question = questions.getQuestion();
            if (question != null) {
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
     * Vertical list; change animations are disabled so the notifyDataSetChanged calls after
     * playback ends rebind rows in place without a change animation.
     */
    private void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.addItemDecoration(new SpaceItemDecoration(0));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) list.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        list.setLayoutManager(layoutManager);

    }

    //设置大喇叭是否显示，并绑定播放题目音频
    public void setShowBigAudio(boolean isShow) {
        // The whole setup sits in a try, so a layout without play_big_sound only prints a stack
        // trace and does not crash.
        try {
            findViewById(R.id.play_big_sound).setVisibility(isShow ? VISIBLE : GONE);
            findViewById(R.id.play_big_sound).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-second debounce; a repeated tap within that window is ignored entirely.
                    if (OnClickHelper.isFastDoubleClick(1000)) return;
                    // A question with no local listening URL shows the damaged-file dialog instead
                    // of playing.
                    if (TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl())) {
                        CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication()
                                .getString(R.string.file_was_dagamed), "上报", false, false);
                        return;
                    }
                    // The selected state doubles as the playing flag: deselecting stops the shared
                    // player, and selecting starts playback.
                    v.setSelected(!v.isSelected());
                    if (!v.isSelected()) {
                        ip.stop();
                    } else {
                        // Path resolution: when neither bookPath/bookId/localUrl nor localUrl
                        // taken as a path exists, the online listening URL is played; when
                        // localUrl exists as a path on its own, it wins; otherwise the
                        // book-relative path is kept.
                        String path = FileUtil.getBookPath() + "/" + questions.getBookId() + "/"
                                + questions.getQuestion().getLocalListeningUrl();
                        if (!FileUtil.isFileExist(path) && !FileUtil.isFileExist(questions.getQuestion().
                                getLocalListeningUrl())) {
                            //本地文件都不存在时播放在线地址
                            path = questions.getQuestion().getListeningUrl();
                        } else if (FileUtil.isFileExist(questions.getQuestion().
                                getLocalListeningUrl())) {
                            path = questions.getQuestion().getLocalListeningUrl();
                        }
                        // Both normal completion and failure clear the selection, so the speaker
                        // returns to its idle look.
                        ip.play(path, new IPlay.IPlayOver() {
                            @Override
                            public void over() {
                                v.setSelected(false);
                            }

                            @Override
                            public void fail() {
                                v.setSelected(false);
                            }

                            @Override
                            public void percent(int i) {

                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //控制下面的小喇叭是否显示
    public void setshowSmallAudio(boolean isshowSmall) {
        isShowSmall = isshowSmall;
    }

    /**
     * Builds one reference-answer chip from the check layout, inflated without a parent so the
     * caller can add it to a row; the text is filtered by HtmlUtil, trimmed and padded with two
     * spaces.
     */
    private CheckView getView(AnswerDetail answer) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.check, null);

        CheckView cv = view.findViewById(R.id.check);
        cv.setText(HtmlUtil.splitAndFilterString(answer.getAnswerContent()).
                trim() + "  ");

        //点击播放答案音频
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 500 ms debounce for answer chips.
                if (OnClickHelper.isFastDoubleClick(500)) return;
                v.setSelected(!v.isSelected());
                if (!v.isSelected()) {
                    ip.stop();
                } else {
                    // Before the shared player starts, playAudio is given this chip; this is
                    // skipped when no PlayAudio was supplied.
                    if (playAudio != null) {
                        playAudio.stop(cv);
                        playAudio.getLastPlayView(cv);
                    }
                    // The answer audio URL is played as given, with none of the local-file lookup
                    // the question buttons do.
                    ip.play(answer.getAnswerAudioUrl(), new IPlay.IPlayOver() {
                        @Override
                        public void over() {
                            v.setSelected(false);
                        }

                        @Override
                        public void fail() {
                            v.setSelected(false);
                        }

                        @Override
                        public void percent(int i) {

                        }
                    });
                }
            }
        };

        // A chip is clickable only when its audio URL is non-empty; otherwise remove() is called
        // on it and no listener is attached.
        if (answer.getAnswerAudioUrl() != null && !"".equals(answer.getAnswerAudioUrl())) {
            cv.setOnClickListener(listener);
        } else {
            cv.remove();
        }
        return cv;
    }

    /**
     * 对外部调用的隐藏分数
     */
    public void hideScore() {
        // Safe to call before first display: the adapter is null then, and show = false is picked
        // up when rows are later bound.
        if (total != null) {
            total.setVisibility(GONE);
            show = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores playAudio, viewType and isShowAnswer, then delegates; the chain sets isShowAnswer
     * again from the same value and forces show to true.
     */
    public void setParamsNew2(int viewType, boolean isShowAnswer, Questions questions, String para, IPlay ip,
                              int time, PlayAudio playAudio, int... ids) {
        this.playAudio = playAudio;
        this.viewType = viewType;
        this.isShowAnswer = isShowAnswer;
        setParams(questions, isShowAnswer, para, ip, time, ids);
    }

    /**
     * Convenience overload that keeps scores visible.
     */
    public void setParams(Questions questions, boolean isShowStem, String para, IPlay ip,
                          int time, int... ids) {
        setParams(questions, isShowStem, true, para, ip, time, ids);
    }

    public void setParams(Questions questions, boolean isShowStem, String para, IPlay ip,
                          int time, PlayAudio playAudio, int... ids) {
        this.playAudio = playAudio;
        setParams(questions, isShowStem, true, para, ip, time, ids);
    }

    /**
     * Only stores state and hides redo; nothing is bound here, and because binding happens once on
     * first visibility, calling this after the view has been shown does not refresh the rows.
     */
    public void setParams(Questions questions, boolean isShowStem, boolean isShowScore, String para, IPlay ip,
                          int time, int... ids) {
        redo.setVisibility(GONE);
        this.questions = questions;
        this.ip = ip;
        this.show = isShowScore;
        this.isShowAnswer = isShowStem;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!add && visibility == VISIBLE) {
            add = true;
            title.setText(questions.getName());
            final List<Questions> sons = questions.getSons();
            if (sons == null) return;

            // The stem is rendered as HTML with answers stripped by HtmlUtil.dropAnswers and
            // images loaded through the shared image getter.
            content.setText(Html.fromHtml(HtmlUtil.dropAnswers(questions.getQuestion().getStemContent()),
                    DrawableUtils.getImageGetter(), null));
            titles.setVisibility(VISIBLE);
            adapter = new Adapter(sons);
            list.setAdapter(adapter);

        }
    }

    /**
     * The float is concatenated directly, so a score of 10 renders as "（共10.0分）".
     */
    public void setScore(float score) {
        total.setText("（共" + score + "分）");
        titles.setVisibility(VISIBLE);
    }

    /**
     * Scores one row (i is its position, questions is the row item) by building the reference text
     * from the row's answer and comparing it with the row's stored text; a missing or unparsable
     * answer shows the exception dialog and returns 0 without caching.
     */
    private int getScore(int i, Questions questions) {
        int v = 0;
        Answer answer = questions.getAnswer();
        if (answer == null) {
            try {
                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().
                        getString(R.string.question_was_exception), "上报", true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        List<AnswerDetail> answerDetails = new ArrayList<>();
        int contentType = answer.getContentType();
        // Content type 3 is parsed as one object and type 5 as a list; any other type tries a list
        // first and falls back to a single object.
        if (contentType == 3) {
            try {
                answerDetails.add(
                        JsonUtil.<AnswerDetail>fromUrlDecodeJson(answer.getContent(), AnswerDetail.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (contentType == 5) {
            try {
                answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                        new TypeToken<List<AnswerDetail>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                        new TypeToken<List<AnswerDetail>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    answerDetails.add(JsonUtil.<AnswerDetail>fromUrlDecodeJson(answer.getContent(),
                            AnswerDetail.class));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // A failed parse leaves the list empty or null, which leads to the same dialog-and-zero
        // path as a missing answer.
        if (answerDetails == null || answerDetails.size() == 0) {
            try {
                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().
                        getString(R.string.question_was_exception), "上报", true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        // Reference texts are joined with "/" and the leading slash is dropped; for example, "Hi"
        // and "Hello" give "/Hi/Hello" and then "Hi/Hello".
        String standardText = "";
        for (AnswerDetail ad : answerDetails) {
            standardText += "/" + HtmlUtil.splitAndFilterString(ad.getAnswerContent());
        }
        try {
            standardText = standardText.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64 text is decoded and scored locally by ScoreUtil against the reference text with 3
        // as its last argument; other text is read as a MeasureResult JSON whose score is used
        // directly, and a null score leaves 0.
        if (EncryptUtil.isBase64(questions.getText())) {
            v = ScoreUtil.getScore(null,
                    new String(Base64.decode(questions.getText(), Base64.DEFAULT)),
                    standardText, 3);
        } else {
            MeasureResult measureResult = JsonUtil.fromJson(questions.getText(), MeasureResult.class);
            if (measureResult != null) {
                if (measureResult.getScore() != null) {
                    v = measureResult.getScore();
                }
            } else {
                XHLog.e("Duihua", "measureResult is null");
            }
        }

        // The raw 0-100 score is taken as that share of the parent question's max score and
        // truncated toward zero. For example, 73 × 5 / 100 = 3.65 gives 3.
        v = (int) (v * this.questions.getMaxScore() / 100);
        // Only this path caches; the early zero returns above are not stored, so getScore runs
        // again the next time that row is bound.
        map.put(i, v);
        return v;


    }

    /**
     * Row adapter over the sons list; convert resets every view on each bind so recycled holders
     * carry no state from another row.
     */
    private class Adapter extends BaseQuickAdapter<Questions, BaseViewHolder> {

        public Adapter(List<Questions> data) {
            super(R.layout.item_sence, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Questions item) {
            // The adapter position supplies the visible numbering and is also the key into map.
            int position = helper.getAdapterPosition();

            RelativeLayout myanswer = helper.getView(R.id.myanswer);
            if (show) {
                myanswer.setVisibility(VISIBLE);
            } else {
                myanswer.setVisibility(GONE);
            }
            View line_answer = helper.getView(R.id.line_answer);

            ImageView play_question = helper.getView(R.id.play_question);
            if (TextUtils.isEmpty(item.getQuestion().getLocalListeningUrl())) {
                play_question.setVisibility(GONE);
            } else {
                play_question.setVisibility(isShowSmall ? VISIBLE : GONE);
            }
            // Selection is restored from the item flag, so a scrolled-away row that comes back
            // still shows itself as playing.
            if (item.isQuestionPlay()) {
                play_question.setSelected(true);
            } else {
                play_question.setSelected(false);
            }

            play_question.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnClickHelper.isFastDoubleClick(500)) return;
                    if (TextUtils.isEmpty(item.getQuestion().getLocalListeningUrl())) {
                        CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication()
                                .getString(R.string.file_was_dagamed), "上报", false, false);
                        return;
                    }
                    // The same three-way path resolution as the large speaker, using this row's
                    // question and the parent's bookId.
                    String path = FileUtil.getBookPath() + "/" + questions.getBookId() + "/"
                            + item.getQuestion().getLocalListeningUrl();
                    if (!FileUtil.isFileExist(path) && !FileUtil.isFileExist(item.getQuestion().getLocalListeningUrl())) {
                        //本地文件都不存在时播放在线地址
                        path = item.getQuestion().getListeningUrl();
                    } else if (FileUtil.isFileExist(item.getQuestion().getLocalListeningUrl())) {
                        path = item.getQuestion().getLocalListeningUrl();
                    }
                    // The toggle happens after path resolution, and the item flag is kept in step
                    // with the view so rebinding preserves it.
                    v.setSelected(!v.isSelected());
                    if (!v.isSelected()) {
                        ip.stop();
                        item.setQuestionPlay(false);
                    } else {
                        item.setQuestionPlay(true);
                        ip.play(path, new IPlay.IPlayOver() {
                            @Override
                            public void over() {

                                v.setSelected(false);
                                item.setQuestionPlay(false);
                            }

                            @Override
                            public void fail() {
                                // On failure the flag is cleared and the whole list is refreshed,
                                // so convert redraws the button as not selected.
                                item.setQuestionPlay(false);
                                list.getAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void percent(int i) {

                            }
                        });
                    }
                }
            });

            TextView sentenceText = helper.getView(R.id.text);
            // The number is prefixed before answers are dropped, so row 0 renders as "1." followed
            // by the stem HTML.
            String text = HtmlUtil.dropAnswers(
                    (position + 1) + "." + item.getQuestion().getStemContent());
            sentenceText.setText(Html.fromHtml(text, DrawableUtils.getImageGetter(), null));

            TextView numText = helper.getView(R.id.position);
            numText.setText((position + 1) + ".");

            final ImageView playText = helper.getView(R.id.play_answer);
            TextView score = helper.getView(R.id.score);
            // A stored score of -1 means none is recorded; the cached value in map is used if
            // present, otherwise getScore computes and caches it.
            float showScore = item.getQuestionScore();
            if (-1.0f == showScore) {
                if (map.containsKey(position)) {
                    showScore = map.get(position);
                } else {
                    showScore = getScore(position, item);
                }
            }

            // Without a recording path the play button is always disabled.
            if (!TextUtils.isEmpty(item.getPath())) {
                int time = DBUtil.getSoundService().getSoundPlayTime(item.getPath());
                // The first match wins: playing stays enabled; a percentage below submitThreshold
                // disables unless viewType is 2; for example, a score of 3 out of a max of 5 is
                // 60, which is disabled under a threshold of 70.
                if (item.isAnswerPlay()) {
                    playText.setEnabled(true);
                    playText.setImageResource(R.drawable.play);
                    playText.setSelected(true);
                } else if (showScore / questions.getMaxScore() * 100 < XHSPUtil.getInt("submitThreshold")
                        && viewType != 2) {
                    playText.setEnabled(false);
                    playText.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                } else if (viewType == 1) {
                    playText.setEnabled(false);
                    playText.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                } else if (viewType == 0 &&
                        time >= XHSPUtil.getInt("listenLimit")) {
                    playText.setEnabled(false);
                    playText.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                } else {
                    playText.setEnabled(true);
                    playText.setImageResource(R.drawable.play);
                }
            } else {
                playText.setEnabled(false);
                playText.setImageResource(R.mipmap.excellent_icon_play_begin_d);
            }
            // The float is shown as-is, so a score of 3 appears as "3.0".
            score.setText(showScore + "");
            playText.setSelected(item.isAnswerPlay());
            playText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if (OnClickHelper.isFastDoubleClick(500)) return;

                    if (XHStringUtil.isEmpty(item.getPath())) {
                        CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication()
                                .getString(R.string.file_was_dagamed), "上报", false, false);
                        return;
                    }
                    // Stopping may swap in the disabled icon once the listen limit is reached, but
                    // the enabled state changes only when the row is next bound.
                    if (view.isSelected()) {
                        ip.stop();
                        item.setAnswerPlay(false);
                        view.setSelected(false);

                        if (DBUtil.getSoundService().getSoundPlayTime(item.getPath()) >= XHSPUtil.
                                getInt("listenLimit") && viewType != 2) {
                            playText.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                        }

                    } else {
                        // The value returned by updateSoundPlayTime must be at most listenLimit,
                        // unless viewType is 2, or the click does nothing; the update call runs
                        // before that check.
                        int time = DBUtil.getSoundService().updateSoundPlayTime(item.getPath());
                        if (time <= XHSPUtil.getInt("listenLimit") || viewType == 2) {
                            item.setAnswerPlay(true);
                            view.setSelected(true);
                            String path = item.getPath();
                            ip.play(path, new IPlay.IPlayOver() {
                                @Override
                                public void over() {
                                    // Refreshing the whole list lets convert recompute the button
                                    // state from the new count.
                                    item.setAnswerPlay(false);
                                    list.getAdapter().notifyDataSetChanged();
                                }

                                @Override
                                public void fail() {
                                    item.setAnswerPlay(false);
                                    list.getAdapter().notifyDataSetChanged();
                                }

                                @Override
                                public void percent(int i) {

                                }
                            });
                        }

                    }
                }
            });
            LinearLayout ll_answers = helper.getView(R.id.answers);
            // Because convert runs on every rebind and appends chips, the chips from the previous
            // bind must be cleared first or they would pile up.
            int childCount = ll_answers.getChildCount();

            if (childCount > 1) {
                for (int i = childCount - 1; i > 0; i--) {
                    ll_answers.removeViewAt(i);//保留第一个子View，移除之前添加的答案
                }
            }

            // 显示答案 从答案表或者试题对象中获取
            Answer answer = item.getAnswer();
            // When the item carries no answer, it is looked up by question id in the book's answer
            // database; if that also fails, the row's answer area is left as it is.
            AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
            if (answerService != null && answer == null) {
                answer = answerService.getAnswer(item.getQuestion().getId());
            }
            if (answer== null) return;

            // The same content-type parsing as getScore, but parse failures here are only printed
            // and show no dialog.
            List<AnswerDetail> answerDetails = new ArrayList<>();
            int contentType = answer.getContentType();
            if (contentType==5){

                try {
                    answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                            new TypeToken<List<AnswerDetail>>() {
                            }.getType());
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (contentType==3){
                try {
                    answerDetails.add(
                            JsonUtil.<AnswerDetail>fromUrlDecodeJson(answer.getContent(), AnswerDetail.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                            new TypeToken<List<AnswerDetail>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        answerDetails.add(JsonUtil.<AnswerDetail>fromUrlDecodeJson(answer.getContent(),
                                AnswerDetail.class));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // When answers are shown, the area and its divider become visible and one chip from
            // getView is added for each non-null detail whose content is not "".
            if (isShowAnswer) {
                ll_answers.setVisibility(VISIBLE);
                line_answer.setVisibility(VISIBLE);

                if (answerDetails != null) {
                    for (AnswerDetail ad : answerDetails) {
                        if (ad != null && !"".equals(ad.getAnswerContent())) {
                            ll_answers.addView(getView(ad));
                        }
                    }
                }
            } else {
                ll_answers.setVisibility(GONE);
                line_answer.setVisibility(GONE);
            }
        }
    }
}
