/*
 * Shows one big question as a card: a title, a total score, the stem text and a list of
 * sub-questions, each with its stem, a score, playback of the recorded answer and optional
 * reference answers. A setParams overload stores the question, the IPlay player and the display
 * flags. When the window next becomes visible, onWindowVisibilityChanged fills the header and
 * builds an Adapter over the sub-questions. Adapter.convert binds each row: it computes the score
 * through getScore, caches it in map, and uses it with stored play counts to enable or disable
 * playback. Playing state lives on each Questions item, so rows that are rebound after an over or
 * fail callback redraw their icons correctly.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.net.Uri;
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
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.XScoreUtil;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewSence extends LinearLayout {

    private static final String TAG = "ViewSence";

    /**
     * Each of the three constructors calls init, so the layout and click wiring are the same
     * however the view is created.
     */
    public ViewSence(Context context) {
        super(context);
        init(context);
    }

    public ViewSence(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewSence(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private RecyclerView list;
    private TextView total;
    private TextView title;
    private Context context;
    private TextView content;
    private TextView redo;
    private Adapter adapter;

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with this view as its root, so the returned view is the widget
        // itself and the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_sence, this);
        title = view.findViewById(R.id.title);
        total = view.findViewById(R.id.total);
        content = view.findViewById(R.id.content);
        redo = view.findViewById(R.id.redo);
        list = view.findViewById(R.id.list);
        // The report button may be absent from the layout, hence the null check. The id is worked
        // out at click time, so it reflects whatever q holds when tapped.
        View report = view.findViewById(R.id.iv_report_error);
        View.OnClickListener listener = v -> ReportErrorUtil.showDialog(getParentQuestionId());
        if (report != null) {
            report.setOnClickListener(listener);
        }
        initWorkRecycle();
    }

    /**
     * 获取大题的id
     */
    private String getParentQuestionId() {
        // Returns the big question's id for error reports: the parent id when one is set, or the
        // question's own id when the parent id is empty or "0". Returns "" when q or its Question
        // is null.
        if (null != q) {
            Question question = q.getQuestion();
            if (question != null) {
                String parentQuestionId = question.getParentQuestionId();
                if (TextUtils.isEmpty(parentQuestionId) || "0".equals(parentQuestionId)) {
                    return question.getId();
                } else {
                    return parentQuestionId;
                }
            }
        }
        return "";
    }

    private void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Change animations are switched off because playback callbacks call notifyDataSetChanged,
        // which would otherwise cross-fade every row. The cast relies on the default RecyclerView
        // animator being a SimpleItemAnimator.
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).build());
        ((SimpleItemAnimator) (list.getItemAnimator())).setSupportsChangeAnimations(false);
        list.setLayoutManager(layoutManager);
    }

    /**
     * Builds one reference-answer chip from the answer content, with HTML filtered, whitespace
     * trimmed and two trailing spaces added. Answers with no audio URL get remove() called on the
     * chip and no click handler.
     */
    private CheckView getView(AnswerDetail answer) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.check, null);
        final CheckView c = inflate.findViewById(R.id.check);
        String s = HtmlUtil.splitAndFilterString(answer.getAnswerContent()).trim() + "  ";
        c.setText(s);
        if (answer.getAnswerAudioUrl() != null && !"".equals(answer.getAnswerAudioUrl())) {
            c.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the previous one are ignored, so a double tap cannot
                    // start and stop playback at once.
                    if (OnClickHelper.isFastDoubleClick(500))
                        return;
                    // The selected state is the play/stop toggle. Deselecting stops the shared
                    // player. Selecting first hands the view to playAudio, when one was supplied,
                    // and then plays the URL.
                    v.setSelected(!v.isSelected());
                    if (!v.isSelected()) {
                        ip.stop();
                    } else {
                        if (playAudio != null) {
                            playAudio.stop(v);
                            playAudio.getLastPlayView(v);
                        }
                        // Both over and fail clear the selection, so the chip returns to its idle
                        // look whether playback ends normally or with an error.
                        ip.play(answer.getAnswerAudioUrl(), new IPlay.IPlayOver() {
                            @Override
                            public void over() {
                                c.setSelected(false);
                            }

                            @Override
                            public void fail() {
                                c.setSelected(false);
                            }

                            @Override
                            public void percent(int percent) {

                            }
                        });
                    }

                }
            });
        } else {
            c.remove();
        }
        return c;
    }

    /**
     * Hides the total, then clears show and rebinds all rows so convert hides each row's myanswer
     * block. Nothing happens if the total view was not found.
     */
    public void hideScore() {
        if (total != null) {
            total.setVisibility(GONE);
            show = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * q is the big question. Its sons fill the list, and its max score scales every computed
     * sub-score. It must be set before the window becomes visible, because
     * onWindowVisibilityChanged reads it without a null check.
     */
    private Questions q;
    private IPlay ip;
    /**
     * viewType controls the answer play button: 2 skips both the score threshold and the listen
     * limit, 1 always disables it, and 0 applies the listen limit.
     */
    private int viewType;
    private int last = -1;
    boolean isShowAnswer = false;
    PlayAudio playAudio;

    /**
     * The first two overloads record viewType and type and always pass show=true. Calling either
     * of them after hideScore therefore makes scores visible on the next bind.
     */
    public void setParams(int viewType, boolean isShowAnswer, int type, Questions q, String id, IPlay ip, int... data) {
        this.viewType = viewType;
        this.type = type;
        this.isShowAnswer = isShowAnswer;
        setParams(q, isShowAnswer, true, id, ip, data);
    }

    public void setParams(PlayAudio playAudio, int viewType, boolean isShowAnswer, int type, Questions q, String id, IPlay ip, int... data) {
        this.playAudio = playAudio;
        this.viewType = viewType;
        this.type = type;
        this.isShowAnswer = isShowAnswer;
        setParams(q, isShowAnswer, true, id, ip, data);
    }

    /**
     * Hides the redo button and stores the flags, the player and the question. It does not rebind,
     * so the rows pick up the new values only on the next visibility change or adapter refresh.
     */
    public void setParams(Questions q, boolean isShowAnswer, boolean show, String id,
                          IPlay ip, int... data) {
        redo.setVisibility(GONE);
        this.isShowAnswer = isShowAnswer;
        this.ip = ip;
        this.show = show;
        this.q = q;
    }

    /**
     * Returns a sub-question's score scaled to the big question's max score, and stores it in map
     * under the row position. If there is no stored answer, or the answer parses to no details, it
     * shows the exception dialog and returns 0 without caching.
     */
    private int getScore(int position, Questions questions) {
        Answer answer = questions.getAnswer();
        if (answer == null) {
            try {
                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.question_was_exception), "上报", true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            List<AnswerDetail> ans = new ArrayList<>();
            int contentType = answer.getContentType();
            // Content type 3 holds a single AnswerDetail and type 5 a list. Any other type is
            // tried as a list first, then as a single object if that fails. A parse failure leaves
            // ans as it was, which is empty or whatever the list parse returned.
            if (contentType == 3) {
                try {
                    AnswerDetail fromUrlDecodeJson = JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class);
                    ans.add(fromUrlDecodeJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (contentType == 5) {
                try {
                    ans = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ans = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        AnswerDetail fromUrlDecodeJson = JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class);
                        ans.add(fromUrlDecodeJson);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            if (ans != null && ans.size() != 0) {
                String content = "";
                //题目所有空格答案的串联
                for (AnswerDetail answerDetail : ans) {
                    // Every blank's answer is joined with a leading "/". For answers "a" and "b"
                    // this gives "/a/b", and substring(1) below turns it into "a/b".
                    content += "/" + answerDetail.getAnswerContent();
                }

                int res = 0;
                try {
                    content = content.substring(1);
                    String audioUrl = questions.getText();
                    // getText() holds either Base64 text, which is decoded and scored against the
                    // joined answers, or MeasureResult JSON, whose score is used directly. Both
                    // are 0-100, so they are taken as that share of the big question's max score
                    // and cast to int, which drops any fraction.
                    if (EncryptUtil.isBase64(audioUrl)) {
                        String lastString = "";
                        if (audioUrl != null) {
                            lastString = audioUrl;
                        }
                        String src = new String(Base64.decode(lastString, Base64.DEFAULT));
                        res = ScoreUtil.getScore(null, src, content, 3);//百分制
                        // Example: ScoreUtil returns 75 and q's max score is 5, so 5 * 75 / 100 =
                        // 3.75, and the cast stores 3.
                        res = (int) (q.getMaxScore() * res / 100);//转为本题分数
                        map.put(position, res);
                    } else {
                        MeasureResult measureResult = JsonUtil.fromJson(audioUrl, MeasureResult.class);
                        if (measureResult != null) {
                            // A MeasureResult with a null score keeps res at 0, so the cached
                            // score is 0 rather than missing.
                            if (measureResult.getScore() != null) {
                                res = measureResult.getScore();
                            }
                            res = (int) (q.getMaxScore() * res / 100);//转为本题分数
                            map.put(position, res);
                        } else {
                            map.put(position, 0);
                            XHLog.e(TAG, "measureResult is null");
                        }
                    }
                } catch (Exception e) {
                    // An exception here returns the res reached so far. The position may then be
                    // left out of map, so the next bind calls getScore again.
                    e.printStackTrace();
                }
                return res;
            } else {
                try {
                    CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.question_was_exception), "上报", true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }
    }

    /**
     * show toggles the per-row myanswer block. map caches scores by adapter position, which lets
     * rebinds after playback skip parsing and scoring. type selects the play buttons: 1 or 3 shows
     * the big question's audio, and 2 or 3 shows each sub-question's audio.
     */
    private boolean show = true;
    private boolean add = false;
    private int type = -1;
    private Map<Integer, Integer> map = new HashMap<>();

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When add is false and the window turns visible, the header, the stem and a fresh Adapter
        // are set up from q. If q has no sons, the list keeps whatever adapter it already had.
        if (!add && visibility == VISIBLE) {
            title.setText(q.getName());
            try {
                // The total is wrapped in full-width brackets. A failure in calcBigQuesttionScore
                // leaves the previous text in place.
                total.setText("（共" + XScoreUtil.calcBigQuesttionScore(q) + "分）");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (type == 1 || type == 3) {
                findViewById(R.id.play_big_sound).setVisibility(VISIBLE);
                findViewById(R.id.play_audio).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (OnClickHelper.isFastDoubleClick(500))
                            return;
                        // With no local listening file, the damaged-file dialog is shown and
                        // nothing plays.
                        if (TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                            return;
                        }
                        String path = FileUtil.getBookPath() + "/" + q.getBookId();
                        // If the book folder exists, the local listening file inside it is played.
                        // Otherwise the local URL is passed to the player as it stands.
                        if (FileUtil.isFileExist(path)) {
                            path = Uri.fromFile(new File(path + "/" + q.getQuestion().getLocalListeningUrl())).getPath();
                        } else if (!TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                            path = q.getQuestion().getLocalListeningUrl();
                        } else if (TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                            path = q.getQuestion().getListeningUrl();
                        }
                        // The same toggle pattern as the answer chips: deselecting stops the
                        // player, and over or fail clears the selection.
                        v.setSelected(!v.isSelected());
                        if (!v.isSelected()) {
                            ip.stop();
                        } else {
                            ip.play(path, new IPlay.IPlayOver() {
                                @Override
                                public void over() {
                                    if (v != null) {
                                        v.setSelected(false);
                                    }
                                }

                                @Override
                                public void fail() {
                                    if (v != null) {
                                        v.setSelected(false);
                                    }
                                }

                                @Override
                                public void percent(int percent) {

                                }
                            });
                        }

                    }
                });
            } else {
                findViewById(R.id.play_big_sound).setVisibility(GONE);
            }
            content.setText(Html.fromHtml(HtmlUtil.dropAnswers(q.getQuestion().getStemContent()), DrawableUtils.getImageGetter(), null));
            List<Questions> subs = q.getSons();
            if (subs == null)
                return;
            adapter = new Adapter(subs);
            list.setAdapter(adapter);
        }
    }

    /**
     * Binds one sub-question per row from item_sence. It reads the enclosing view's q, ip,
     * playAudio, show, type, viewType, isShowAnswer and map, so changing any of these takes effect
     * on the next bind.
     */
    private class Adapter extends BaseQuickAdapter<Questions, BaseViewHolder> {


        public Adapter(List<Questions> list) {
            super(R.layout.item_sence, list);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Questions item) {
            // The adapter position serves both as the 1-based label number, so position 0 shows
            // "问题1", and as the key into map.
            final int position = helper.getAdapterPosition();
            RelativeLayout myAnswer = helper.getView(R.id.myanswer);

            if (show) {
                myAnswer.setVisibility(VISIBLE);
            } else {

                myAnswer.setVisibility(GONE);
            }
            final View lineAnswer = helper.getView(R.id.line_answer);
            TextView numView = helper.getView(R.id.question_num);
            int pos = position + 1;
            numView.setText("问题" + pos);
            final ImageView playQuestion = helper.getView(R.id.play_question);
            // The selection is restored from the item rather than the view, because a recycled row
            // may still hold another item's state.
            playQuestion.setSelected(item.isQuestionPlay());
            if (type == 2 || type == 3) {
                playQuestion.setVisibility(VISIBLE);
                playQuestion.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (OnClickHelper.isFastDoubleClick(500))
                            return;
                        // Without a local listening URL the damaged-file dialog is shown. The file
                        // is looked up in the book folder named by the big question's book id.
                        if (TextUtils.isEmpty(item.getQuestion().getLocalListeningUrl())) {
                            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                            return;
                        }
                        String path = FileUtil.getBookPath() + "/" + q.getBookId();
                        // The book folder path and the local listening URL are joined with a
                        // separator.
                        Uri uri = Uri.fromFile(new File(path + "/" + item.getQuestion().getLocalListeningUrl()));
                        v.setSelected(!v.isSelected());
                        if (!v.isSelected()) {
                            ip.stop();
                            item.setQuestionPlay(false);
                        } else {
                            if (playAudio != null) {
                                playAudio.stop(v);
                                playAudio.getLastPlayView(v);
                            }
                            // The playing flag is stored on the item before play starts. over and
                            // fail clear it and refresh the whole list, so the icon resets even if
                            // the row was recycled meanwhile.
                            item.setQuestionPlay(true);
                            ip.play(uri.getPath(), new IPlay.IPlayOver() {
                                @Override
                                public void over() {
                                    item.setQuestionPlay(false);
                                    list.getAdapter().notifyDataSetChanged();
                                }

                                @Override
                                public void fail() {
                                    item.setQuestionPlay(false);
                                    list.getAdapter().notifyDataSetChanged();
                                }

                                @Override
                                public void percent(int percent) {

                                }
                            });
                        }

                    }
                });
            } else {
                playQuestion.setVisibility(GONE);
            }
            TextView text = helper.getView(R.id.text);
            text.setText(Html.fromHtml(HtmlUtil.dropAnswers(item.getQuestion().getStemContent()), DrawableUtils.getImageGetter(), null));

            TextView pointText = helper.getView(R.id.position);
            pointText.setText(pos + ".");

            final ImageView play = helper.getView(R.id.play_answer);
            TextView score = helper.getView(R.id.score);
            // A stored question score other than -1 is shown as it is. Otherwise the cached value
            // from map is used, or getScore computes it. The float prints with a decimal, for
            // example "3.0".
            final float sc = -1f == item.getQuestionScore() ? map.containsKey(position) ? map.get(position) : getScore(position, item) : item.getQuestionScore();
            score.setText(sc + "");

            if (!TextUtils.isEmpty(item.getPath())) {
                // A zero item max score falls back to the big question's. Math.max keeps the
                // divisor at least 1, so the percentage below never divides by zero.
                float maxScore = item.getMaxScore() == 0 ? q.getMaxScore() : item.getMaxScore();
                maxScore = Math.max(maxScore, 1f);
                int playTime = DBUtil.getSoundService().getSoundPlayTime(item.getPath());
                // The checks run in order. An answer that is already playing stays enabled. Then,
                // unless viewType is 2, a score below the submitThreshold percentage disables it.
                // viewType 1 disables it. viewType 0 disables it once the play count reaches
                // listenLimit. Everything else is enabled.
                if (item.isAnswerPlay()) {
                    play.setEnabled(true);
                    play.setImageResource(R.drawable.play);
                    play.setSelected(true);
                } else if (sc / maxScore * 100 < XHSPUtil.getInt("submitThreshold") && viewType != 2) {
                    play.setEnabled(false);
                    play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                } else if (viewType == 1) {
                    play.setEnabled(false);
                    play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                } else if (viewType == 0 && playTime >= XHSPUtil.getInt("listenLimit")) {
                    play.setEnabled(false);
                    play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                } else {
                    play.setEnabled(true);
                    play.setImageResource(R.drawable.play);
                }
            } else {
                play.setEnabled(false);
                play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
            }
            play.setSelected(item.isAnswerPlay());
            play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (OnClickHelper.isFastDoubleClick(500))
                        return;
                    // A missing recording shows the damaged-file dialog instead of playing.
                    if (XHStringUtil.isEmpty(item.getPath())) {
                        CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                        return;
                    }
                    if (v.isSelected()) {//正在播放
                        //stop
                        ip.stop();
                        item.setAnswerPlay(false);
                        v.setSelected(false);
                        // After stopping, the count is read again. Once it has reached
                        // listenLimit, and viewType is not 2, the icon switches to the disabled
                        // one so the row looks used up.
                        int playTime = DBUtil.getSoundService().getSoundPlayTime(item.getPath());
                        if (playTime >= XHSPUtil.getInt("listenLimit") && viewType != 2) {
                            play.setImageResource(R.mipmap.excellent_icon_play_begin_d);
                        }
                    } else {
                        // Starting playback goes through updateSoundPlayTime. Its returned count
                        // is compared with a strict > against listenLimit, and viewType 2 is
                        // exempt. When over the limit, the tap returns before any state changes.
                        int playTime = DBUtil.getSoundService().updateSoundPlayTime(item.getPath());
                        if (playTime > XHSPUtil.getInt("listenLimit") && viewType != 2) {
                            return;
                        }
                        item.setAnswerPlay(true);
                        v.setSelected(true);
                        //play
                        String path = item.getPath();
                        // over and fail clear the item's flag and refresh the list. The null
                        // checks guard a callback that arrives after the adapter has been removed.
                        ip.play(path, new IPlay.IPlayOver() {
                            @Override
                            public void over() {
                                item.setAnswerPlay(false);
                                if (list != null && list.getAdapter() != null) {
                                    list.getAdapter().notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void fail() {
                                item.setAnswerPlay(false);
                                if (list != null && list.getAdapter() != null) {
                                    list.getAdapter().notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void percent(int percent) {

                            }
                        });
                    }
                }
            });
            LinearLayout answers = helper.getView(R.id.answers);
            // A recycled row keeps the answer chips added for its previous item, so every child
            // except the one at index 0 is removed before new chips are added.
            int count = answers.getChildCount();
            if (count > 1) {
                for (int i = count - 1; i > 0; i--) {
                    answers.removeViewAt(i);
                }
            }
            Answer answer = item.getAnswer();
            // An answer missing from the item is looked up by question id in the book's answer
            // store. If it is still missing, the method returns and leaves the container's
            // visibility as it was.
            AnswerService answerService = SubjectDBUtil.getAnswerService(q.getBookId());
            if (answerService != null && answer == null) {
                answer = answerService.getAnswer(item.getQuestion().getId());
            }
            if (answer == null)
                return;
            List<AnswerDetail> ans = new ArrayList<>();
            int contentType = answer.getContentType();
            // This uses the same content-type parsing as getScore: 3 is a single detail, 5 is a
            // list, and anything else is a list with a single-object fallback.
            if (contentType == 3) {
                try {
                    AnswerDetail fromUrlDecodeJson = JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class);
                    ans.add(fromUrlDecodeJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (contentType == 5) {
                try {
                    ans = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ans = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        AnswerDetail fromUrlDecodeJson = JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class);
                        ans.add(fromUrlDecodeJson);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // When answers are shown, one chip is added per detail whose content is not the empty
            // string. A null ans hides both the container and its divider line.
            if (isShowAnswer) {
                if (ans != null) {
                    for (AnswerDetail answerDetail : ans) {
                        if (answerDetail != null && !"".equals(answerDetail.getAnswerContent())) {
                            answers.addView(ViewSence.this.getView(answerDetail));
                        }
                    }
                    answers.setVisibility(VISIBLE);
                    lineAnswer.setVisibility(VISIBLE);
                } else {
                    answers.setVisibility(GONE);
                    lineAnswer.setVisibility(GONE);
                }
            } else {
                answers.setVisibility(GONE);
                lineAnswer.setVisibility(GONE);
            }

        }
    }


}
