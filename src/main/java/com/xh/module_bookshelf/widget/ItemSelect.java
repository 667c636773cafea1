/*
 * Renders one answered choice question with optional audio. setParams decodes the saved
 * ChoiceAnswer and compares the chosen and correct text, ignoring case, to set the icon and score.
 * It fills the numbered stem text and starts a background Tasks to decode an inline image. For
 * play models 2 and 3 it resolves an audio path and wires the play button to the shared IPlay.
 * Playback feedback arrives through playip, which posts its UI updates to the main handler, while
 * the SeekBar listener pauses on touch and seeks on release; setPlayModel has to be called before
 * setParams, because the audio section is decided there.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

public class ItemSelect extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private ImageView play, icon;
    private TextView now, total, content, answer, right, correctAnswerTv;


    private ImageView img;

    private Context context;
    private LinearLayout audio;
    private SeekBar sb;
    private QuestionService qservise;
    private MemoryCache cache;
    private RelativeLayout parent;
    private RelativeLayout correctAnswerRl;
    private View lineAnswer;
    private IPlay ip;
    /**
     * Score earned by this item, 0 when wrong or unanswered; read through getScore after
     * setParams.
     */
    private int score;
    /**
     * Also converts progress percentages back into mm:ss text.
     */
    private int duration;   //总时长秒数

    public int getScore() {
        return score;
    }


    public ItemSelect(Context context) {
        super(context);
        init(context);
    }


    public ItemSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context ctx) {
        context = ctx;
        LayoutInflater factory = LayoutInflater.from(ctx);
        View view = factory.inflate(R.layout.item_select, this);

        audio = view.findViewById(R.id.audio);
        play = view.findViewById(R.id.play_audio);
        now = view.findViewById(R.id.time_now);
        total = view.findViewById(R.id.time_total);
        content = view.findViewById(R.id.content);
        img = view.findViewById(R.id.img);
        icon = view.findViewById(R.id.icon);

        answer = view.findViewById(R.id.answer);
        right = view.findViewById(R.id.right_answer);
        parent = view.findViewById(R.id.parent);
        sb = view.findViewById(R.id.sb);
        // Progress is kept as a percentage 0..100, matching playip's percent values and the value
        // passed to ip.setProgress.
        sb.setMax(100);
        sb.setOnSeekBarChangeListener(this);
        correctAnswerRl = view.findViewById(R.id.correct_parent);
        correctAnswerTv = view.findViewById(R.id.correct_answer);
        lineAnswer = view.findViewById(R.id.line_answer);


    }

    public void hideScore() {
        if (parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    public void setParams(Questions question, boolean showRightAnswer, String bookPath, float ratio, int no, final IPlay ip, final PlayAudio playAudio) {
        this.ip = ip;
        boolean isRight = false;
        String text = question.getText();
        cache = MemoryCache.getInstance();
        // No saved answer counts as wrong with score 0; the answer text views are then left
        // unchanged.
        if (text == null || "".equals(text)) {
            score = 0;
            this.icon.setImageResource(R.mipmap.icon_wrong);
        } else {
            ChoiceAnswer answer = JsonUtil.fromUrlDecodeJson(text, ChoiceAnswer.class);
            this.answer.setText(answer.getText());
            this.right.setText(answer.getRight());
            correctAnswerTv.setText(answer.getRight());
            if (StringUtil.equalsIgnoreCase(answer.getText(), answer.getRight())) {
                this.icon.setImageResource(R.mipmap.icon_right);
                // Score scales with ratio and is truncated to int, e.g. ratio 0.5 gives 50 and
                // 0.333 gives 33.
                score = (int) (100 * ratio);
                isRight = true;
            } else {
                score = 0;
                this.icon.setImageResource(R.mipmap.icon_wrong);
                isRight = false;
            }

        }
        // A correct answer never shows the correct-answer row; a wrong one shows it only when
        // showRightAnswer is set.
        if (correctAnswerRl != null && isRight == true) {
            correctAnswerRl.setVisibility(GONE);
            lineAnswer.setVisibility(GONE);
        } else if (correctAnswerRl != null && isRight == false) {
            if (showRightAnswer) {
                correctAnswerRl.setVisibility(VISIBLE);
                lineAnswer.setVisibility(VISIBLE);
            } else {
                correctAnswerRl.setVisibility(GONE);
                lineAnswer.setVisibility(GONE);
            }
        }
        qservise = SubjectDBUtil.getQuestionService(question.getBookId());
        String articleh = null;
        try {
            // A null stem makes trim throw; the exception is printed and articleh stays null,
            // which triggers the database fallback below.
            articleh = question.getQuestion().getStemContent().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (articleh == null || "".equals(articleh)) {
            // Fallback content comes from the book's question database by question id; null
            // becomes empty so the replace and contains calls below always have a string.
            articleh = qservise.getContent(question.getQuestion().getId());
            if (articleh == null) {
                articleh = "";
            }
        }
        try {
            articleh = articleh.replace("<br/>", "\n");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Shown as number, dot and text, e.g. no 3 gives "3." followed by the stem with its image
        // data dropped and HTML filtered.
        content.setText(no + "." + HtmlUtil.splitAndFilterString(HtmlUtil.dropBit(articleh)));
        // Image decoding runs on a background AsyncTask, which receives the question id and the
        // raw HTML as its two parameters.
        if (articleh.contains("<img")) {
            img.setVisibility(VISIBLE);
            new Tasks().execute(question.getQuestion().getId(), articleh);
        } else {
            img.setVisibility(GONE);
        }
        // playModel defaults to 0, so without setPlayModel(2 or 3) no click listener is set and
        // duration keeps its previous value.
        if (playModel == 3 || playModel == 2) {
            final String url = question.getQuestion().getLocalListeningUrl();
            audio.setVisibility(VISIBLE);
            String playPath;
            // A url starting with "/" is appended directly, otherwise a "/" is inserted, e.g.
            // bookPath "/b" with "a.mp3" gives "/b/a.mp3".
            if (url != null && url.startsWith("/")) {
                playPath = bookPath + url;
            } else {
                playPath = bookPath + "/" + url;
            }
            // If that file is missing, a non-empty local url is used as given; an empty one falls
            // back to the question's listening url.
            if (!FileUtil.isFileExist(playPath) && !TextUtils.isEmpty(question.getQuestion().getLocalListeningUrl())) {
                playPath = question.getQuestion().getLocalListeningUrl();
            } else if (!FileUtil.isFileExist(playPath) && TextUtils.isEmpty(question.getQuestion().getLocalListeningUrl())) {
                playPath = question.getQuestion().getListeningUrl();
            }

            final String finalPlayPath = playPath;
            // getDuration is divided by 1000 with integer division, e.g. 125400 gives 125 whole
            // seconds.
            duration = ip.getDuration(finalPlayPath) / 1000;
            play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }
                    // The flipped selection decides the action: deselected stops the player, while
                    // selected resets the bar to 0 and plays from that position.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected() == false) {
                        ip.stop();


                    } else {


                        sb.setProgress(0);
                        if (playAudio != null) {
                            playAudio.getLastPlayView(v);
                        }
                        if (url != null && url.startsWith("/")) {
                            ip.play(finalPlayPath, playip, sb.getProgress());
                        } else {
                            ip.play(finalPlayPath, playip, sb.getProgress());
                        }

                    }
                }
            });
        }
        now.setText("00:00");
        // Total time as mm:ss, e.g. 125 seconds gives 02:05.
        total.setText(String.format("%02d:%02d", duration / 60, duration % 60));
    }

    /**
     * Each callback posts its view changes to XhBaseApplication.mMainHandler, so the views are
     * updated on that handler's thread.
     */
    private IPlay.IPlayOver playip = new IPlay.IPlayOver() {

        @Override
        public void over() {
            // Finishing and failing both return the button, bar and time text to the idle state.
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    play.setSelected(false);
                    sb.setProgress(0);
                    now.setText("00:00");
                }
            });
        }

        @Override
        public void fail() {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    play.setSelected(false);
                    sb.setProgress(0);
                    now.setText("00:00");
                }
            });
        }

        @Override
        public void percent(final int percent) {
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bar only moves forward, so a smaller percent arriving later does not
                    // pull it back; the time text updates either way.
                    if (sb.getProgress() < percent) {
                        sb.setProgress(percent);
                    }
                    //进度条每次设定百分比还有还原成时间显示
                    int time = duration * percent / 100;
                    now.setText(String.format("%02d:%02d", time / 60, time % 60));
                }
            });
        }
    };

    /**
     * Expects exactly the question id and the HTML; any other argument count yields null.
     * onPostExecute sets the bitmap only if it is non-null and not recycled.
     */
    private class Tasks extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... params) {
            if (params == null || 2 != params.length) {
                return null;
            }


            String bit = HtmlUtil.getBit(params[1]);
            return MemoryCache.getInstance().stringtoBitmap(params[0], bit);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (img != null && bitmap != null && !bitmap.isRecycled()) {
                img.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar pauses playback through playip; the new position is applied only on
        // release.
        if (ip != null) {
            ip.pause(playip);
            XHLog.e("sekk", "percent: " + seekBar);

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Converts the released percent to seconds, e.g. duration 125 at 40 gives 50, shown as
        // 00:50, then seeks the player to that percent.
        int percent = seekBar.getProgress();
        int time = duration * percent / 100;
        now.setText(String.format("%02d:%02d", time / 60, time % 60));
        if (ip != null) {
            ip.setProgress(percent, playip);
        }
    }


    public void setPlayModel(int playModel) {
        this.playModel = playModel;

    }
    /**
     * Defaults to 0, which keeps the audio section out of setParams.
     */
    int playModel = 0;
}
