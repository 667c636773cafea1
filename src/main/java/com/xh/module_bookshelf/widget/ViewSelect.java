/*
 * A compound selection question is shown as a title, a score summary, an optional stem image, an
 * optional audio bar and one ItemSelect row per sub-question. setParams builds the rows and adds
 * up their scores. It also picks the audio file and wires the play button to the IPlay player it
 * is given. The playip callback and the SeekBar listener keep the bar, the time labels and the
 * player in step, both as percentages. setPlayAudio must be called before setParams, because the
 * rows and the audio bar read playModel while they are built.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.xhcore.common.util.XHLog;

import java.math.BigDecimal;
import java.util.List;

public class ViewSelect extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private TextView title, scoretv;
    /**
     * Sum of getScore from every ItemSelect made by addView; it is only ever added to, never
     * reset, in this class.
     */
    private int score;
    private Context mContext;
    private LinearLayout layout_2;
    private ImageView image;
    private QuestionService qservise;
    private TextView redo;
    private TextView now;
    private TextView total;
    private LinearLayout audioLl;
    private ImageView play;
    private SeekBar sb;
    /**
     * Audio length in seconds, taken from the URL chosen for the last son in setParams; percent
     * and onStopTrackingTouch convert percentages to seconds with it.
     */
    private int duration;
    String sName;
    private IPlay ip;
    private boolean isShowAnswer = false;
    private List<Questions> mList_Images = null;
    /**
     * Values 1 and 3 make the audio bar visible, and the value is passed to every ItemSelect row.
     */
    int playModel = 0;
    private PlayAudio playAudio;

    public int getScore() {
        return score;
    }

    public ViewSelect(Context context) {
        super(context);
        init(context);
    }

    public ViewSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_select, this);
        layout_2 = (LinearLayout) view.findViewById(R.id.layout);
        audioLl = (LinearLayout) view.findViewById(R.id.audio);
        title = (TextView) view.findViewById(R.id.title);
        scoretv = (TextView) view.findViewById(R.id.score);
        redo = (TextView) view.findViewById(R.id.redo);
        image = (ImageView) view.findViewById(R.id.image);
        play = (ImageView) view.findViewById(R.id.play_audio);
        sb = (SeekBar) view.findViewById(R.id.sb);
        // A maximum of 100 makes the bar a percentage, the same unit used by IPlay.percent and
        // IPlay.setProgress.
        sb.setMax(100);
        now = (TextView) view.findViewById(R.id.time_now);
        total = (TextView) view.findViewById(R.id.time_total);
        View reportError = view.findViewById(R.id.iv_report_error);
        if (reportError != null) {
            reportError.setOnClickListener(v -> ReportErrorUtil.showDialog(getParentQuestionId()));
        }
        sb.setOnSeekBarChangeListener(this);
    }

    /**
     * Uses only the first question in the list. A parent id that is empty or "0" falls back to the
     * question's own id, and an empty list or null question gives "".
     */
    private String getParentQuestionId() {
        if (mList_Images != null && !mList_Images.isEmpty()) {
            Question question = mList_Images.get(0).getQuestion();
            if (question != null) {
                String parentId = question.getParentQuestionId();
                if (!TextUtils.isEmpty(parentId) && !"0".equals(parentId)) {
                    return parentId;
                } else {
                    return question.getId();
                }

            }
        }
        return "";
    }

    /**
     * Every child of layout_2 is cast to ItemSelect, which holds because only addView results are
     * added there.
     */
    public void hideScore() {
        if (scoretv != null) {
            scoretv.setVisibility(View.GONE);
            int count = layout_2.getChildCount();
            for (int i = 0; i < count; i++) {
                ItemSelect itemSelect = (ItemSelect) layout_2.getChildAt(i);
                itemSelect.hideScore();
            }
        }

    }

    /**
     * Each question without sons gives one row, and each question with sons gives one row per son.
     * size counts the rows for the total shown in scoretv.
     */
    public void setParams(List<Questions> list, boolean isShowAnswer, String qid, IPlay ip, int... ks) {
        if (list == null) return;
        this.mList_Images = list;
        this.ip = ip;
        this.isShowAnswer = isShowAnswer;
        redo.setVisibility(View.GONE);
        title.setText(sName);
        int size = 0;
        float itemScore = 0;
        for (Questions q : list) {
            // The per-item score and stem image come from the first question whose max score (or
            // first son's) is non-zero. A zero score makes the next question try again.
            if (0 == itemScore) {
                if (CollectionUtil.isListEmpty(q.getSons())) {
                    itemScore = q.getMaxScore();
                } else {
                    itemScore = q.getSons().get(0).getMaxScore();
                }
                if (!TextUtils.isEmpty(q.getQuestion().getStemContent())) {
                    String dstr = "";
                    qservise = SubjectDBUtil.getQuestionService(q.getBookId());
                    // Content from the book's question database is used when it holds this
                    // question; otherwise the bean's stem content is used.
                    if (qservise.getQuestions(q.getQuestion().getId()) == null) {
                        dstr = q.getQuestion().getStemContent();
                    } else {
                        dstr = qservise.getContent(q.getQuestion().getId());
                    }
                    // The stem image is only decoded when the content has an img tag; decoding
                    // runs off the UI thread in Tasks.
                    if (dstr.contains("<img")) {
                        image.setVisibility(View.VISIBLE);
                        new Tasks().execute(q.getQuestion().getId(), dstr);
                    }
                }
            }
            // 没有子题时，题目本身作为一项添加
            List<Questions> minList = q.getSons();
            if (minList == null || minList.size() == 0) {
                View view = addView(q, qid, q.getMaxScore(), 1, ip);
                layout_2.addView(view);
                size += 1;
                continue;
            }
            int sonCount = minList.size();
            size += sonCount;
            // The rows are numbered 1..n and each gets the parent's max score. The play listener
            // is replaced on every pass, so the last son's URL is the one played.
            for (int i = 0; i < sonCount; i++) {
                Questions son = minList.get(i);
                String audioUrl = q.getQuestion().getLocalListeningUrl();
                if (playModel == 1 || playModel == 3) {//听力题需要播放音频
                    audioLl.setVisibility(VISIBLE);
                } else {
                    audioLl.setVisibility(View.GONE);
                }
                View view = addView(son, qid, q.getMaxScore(), i + 1, ip);
                layout_2.addView(view);
                // The file under the book folder is tried first. If it does not exist, the raw
                // local URL is used when non-empty, otherwise the online URL.
                String url = FileUtil.getBookPath() + "/" + q.getBookId() + "/" + audioUrl;
                boolean isExist = FileUtil.isFileExist(url);
                if (!isExist) {//如果本地不存在，去获取本地听力地址
                    if (!TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {
                        url = q.getQuestion().getLocalListeningUrl();
                    } else if (!isExist && TextUtils.isEmpty(q.getQuestion().getLocalListeningUrl())) {//再次判断，如果本地地址不可用后，用在线地址
                        url = q.getQuestion().getListeningUrl();
                    }
                }
                // getDuration is divided by 1000, so it is read as milliseconds.
                duration = ip.getDuration(url) / 1000;
                String currentpath = url;
                play.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps within 500 ms of the last one are ignored, so one tap cannot toggle
                        // the play state twice.
                        if (OnClickHelper.isFastDoubleClick(500)) {
                            return;
                        }
                        // The selected state stands for "playing". Selecting it restarts from
                        // progress 0, and deselecting it stops the player.
                        v.setSelected(!v.isSelected());
                        if (!v.isSelected()) {
                            ip.stop();
                        } else {
                            sb.setProgress(0);
                            ip.play(currentpath, playip, sb.getProgress());
                        }
                    }
                });

            }
        }
        now.setText("00:00");
        // Example: a duration of 125 s is shown as "02:05".
        total.setText(String.format("%02d:%02d", duration / 60, duration % 60));
        // Example: four sons at 2.5 points give "（每小题2.5分，共10.0分）", since 4 × 2.5 is cast to
        // double.
        scoretv.setText("（每小题" + BigDecimal.valueOf(itemScore).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "分，共" + (double) (size * itemScore) + "分）");
    }

    private String getStr(double num) {
        return ("" + num).replace(".0", "");
    }

    private View addView(Questions qu, String qid, float score, int now, IPlay ip) {
        ItemSelect itemSelect = new ItemSelect(mContext);
        itemSelect.setPlayModel(playModel);
        itemSelect.setParams(qu, isShowAnswer, qid, score, now, ip, playAudio);
        this.score += itemSelect.getScore();
        return itemSelect;
    }

    /**
     * over and fail both reset the button, the bar and the time label, so the next tap starts from
     * zero.
     */
    private IPlay.IPlayOver playip = new IPlay.IPlayOver() {

        @Override
        public void over() {
            play.setSelected(false);
            sb.setProgress(0);
            now.setText("00:00");
        }

        @Override
        public void fail() {
            play.setSelected(false);
            sb.setProgress(0);
            now.setText("00:00");
        }

        @Override
        public void percent(int percent) {
            // The bar only moves forward here, so a report lower than the shown progress leaves
            // the bar unchanged.
            if (sb.getProgress() < percent)
                sb.setProgress(percent);
            // Example: a duration of 200 s at 30 percent gives 60 s, shown as "01:00".
            int s = duration * percent / 100;
            now.setText(String.format("%02d:%02d", s / 60, s % 60));
            XHLog.e("sekk", "percent");
        }
    };

    /**
     * The audio object must be stored before setParams, because addView hands it to every row it
     * creates.
     */
    public void setParamsNew(List<Questions> mList_Images, boolean isShowAnswer2, String qid, IPlay play, PlayAudio audio) {
        playAudio = audio;
        this.ip = ip;
        setParams(mList_Images, isShowAnswer2, qid, play);
    }

    /**
     * The label is set right away if it exists; setParams also reapplies sName, so the order of
     * the two calls does not matter.
     */
    public void setTitle(String sName) {
        this.sName = sName;
        if (title != null)
            title.setText(sName);
    }

    /**
     * The task expects exactly two strings, the question id and the HTML content, and returns null
     * for any other input.
     */
    private class Tasks extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            if (params == null || params.length != 2)
                return null;
            String dstr = HtmlUtil.getBit(params[1]);
            return MemoryCache.getInstance().stringtoBitmap(params[0], dstr);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null or recycled bitmap is skipped, so the image view keeps its previous content.
            if (image != null && result != null && !result.isRecycled()) {
                image.setImageBitmap(result);
            }
        }
    }

    /**
     * 设置 播放模式,做特殊处理
     */
    public void setPlayAudio(int model) {
        this.playModel = model;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback is paused while the user drags, so percent callbacks do not fight the finger.
        if (ip != null) {
            ip.pause(playip);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int k = seekBar.getProgress();
        // Example: with 200 s of audio and the bar released at 25, the label shows "00:50" and the
        // player seeks to 25 percent.
        int s = duration * k / 100;
        now.setText(String.format("%02d:%02d", s / 60, s % 60));
        if (ip != null) {
            ip.setProgress(k, playip);
        }
    }

}
