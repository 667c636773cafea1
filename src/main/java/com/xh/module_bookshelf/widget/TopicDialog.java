/*
 * Shows a question in a bottom-anchored dialog with its name, a type label, cleaned stem text, and
 * a play/pause button for a locally stored listening file. setParams must be called before the
 * dialog is first shown, because onCreate reads the question only then to build the text and give
 * the MediaManager its audio path. The MediaManager calls complete and error to reset the play
 * button, and complete sets the same path again so the clip can be replayed. The host calls
 * onPause and onResume to remember whether audio was playing and to resume it.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MediaManager;

import java.util.List;

/**
 * 类描述：题目弹窗
 */

public class TopicDialog extends Dialog implements MediaManager.IPlayMediaState {

    private final String SENT = "单词/短语";
    private final String PARA = "口语题";
    private Context context;
    private TextView title, type, content, play;
    private ImageView close;
    private Questions questions;
    /**
     * onPause sets this when audio was playing, so onResume can restart it. complete clears it.
     */
    private boolean isPlay = false;
    private String text;
    private MediaManager mm;

    public TopicDialog(Context context) {
        super(context, R.style.type_dialog);
        this.context = context;
    }

    public TopicDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void prepared() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic);
        getWindow().setGravity(Gravity.BOTTOM);
        mm = new MediaManager();
        close = findViewById(R.id.img_close);
        title = findViewById(R.id.title);
        type = findViewById(R.id.type);
        play = findViewById(R.id.play_audio);
        content = findViewById(R.id.content);

        if (questions != null) {
            // The audio path is the book directory, the book id and the question's local listening
            // file, joined with slashes.
            mm.setPath(context, FileUtil.getBookPath() + "/" + questions.getBookId()
                            + "/" + questions.getQuestion().getLocalListeningUrl()
                    , true);
            mm.setPlayMediaState(this);
            title.setText(questions.getName());
            List<Questions> list = questions.getSons();
            // A question with no child questions is shown as one spoken stem. Otherwise each
            // child's stem is listed.
            if (list == null || list.size() == 0) {//口语题
                type.setText(PARA);
                content.setText(HtmlUtil.splitAndFilterString(HtmlUtil.dropNotes(questions.getQuestion().getStemContent())));
            } else {//单词/短语
                type.setText(SENT);
                String content = "";
                for (Questions qe : list) {
                    // Each filtered child stem is followed by a newline, and trim then drops the
                    // last one, so three children give exactly three lines.
                    content += HtmlUtil.splitAndFilterString(HtmlUtil.dropNotes(HtmlUtil.dropBit(qe.getQuestion().getStemContent()))) + "\n";
                }
                content = content.trim();
                this.content.setText(content);
            }
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that OnClickHelper reports as a fast double click within 500 ms are
                // ignored.
                if (OnClickHelper.isFastDoubleClick(500L)) {
                    return;
                }
                // The button's selected state tracks playback: it is selected while playing.
                if (mm.isPlaying()) {
                    mm.pauseMedia();
                    play.setSelected(false);
                } else {
                    mm.restartMedia();
                    play.setSelected(true);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mm.pauseMedia();
                    mm.onDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }

    /**
     * Releasing the player here as well covers dismissals that skip the close button, such as back
     * or an outside touch. mm is null if onCreate never ran, and any exception from the player is
     * only logged.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mm != null) {
            try {
                mm.pauseMedia();
                mm.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setParams(Questions questions) {
        this.questions = questions;
    }

    @Override
    public void complete() {
        try {
            play.setSelected(false);
            mm.setPath(context, FileUtil.getBookPath() + "/" + questions.getBookId()
                    + "/" + questions.getQuestion().getLocalListeningUrl(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlay = false;
    }

    @Override
    public void error(String msg) {
        try {
            play.setSelected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs onCreate to have run, since mm is created there. It records whether audio was playing
     * before pausing it, so onResume restarts only playback that was running.
     */
    public void onPause() {
        if (mm.isPlaying()) {
            mm.pauseMedia();
            isPlay = true;
        } else {
            isPlay = false;
        }
    }

    public void onResume() {
        if (isPlay) {
            mm.restartMedia();
        }
    }
}
