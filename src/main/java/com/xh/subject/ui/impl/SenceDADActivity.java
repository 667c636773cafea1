/*
 * Runs a speaking exercise screen and is marked @Deprecated. It binds the exercise layout and
 * forwards the launching intent to SenceDADPresenter, which fills the text, prompt, time, tips,
 * counter and answer and feeds audio levels through the ISenceDADAct methods. change turns the
 * record button, level ring and counter on or off together, with no delay. The presenter is paused
 * in onPause but resumed only from onRestart. Leaving calls finish alone, and the hardware back
 * key is ignored.
 */
package com.xh.subject.ui.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.common.Settings;
import com.xh.subject.presenter.impl.SenceDADPresenter;
import com.xh.subject.view.ISenceDADAct;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widget.ViewHead;

@Deprecated
public class SenceDADActivity extends BaseActivity<ISenceDADAct, SenceDADPresenter> implements ISenceDADAct {
    private ImageView iv, record;
    private TextView skip, numtv, time, content, sence, prompt, tips, answer;
    private CircularMusicProgressBar cp;
    private ViewHead head;

    public int getLayoutResId() {
        return R.layout.activity_scence;
    }


    public void initView() {
        // If TimeUtil.canDo() is false the activity closes before any view is found, leaving all
        // view fields null for any setters that are still called.
        if (!TimeUtil.canDo()) {
            VToast.showShort(getString(R.string.do_this_only_6_23));
            finish();
            return;
        }
        ScreenLightUtil.keepOn(this);
        iv = (ImageView) findViewById(R.id.iv);
        skip = (TextView) findViewById(R.id.skip);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        record = (ImageView) findViewById(R.id.record);
        cp = (CircularMusicProgressBar) findViewById(R.id.album_show);

        prompt = (TextView) findViewById(R.id.prompt);
        tips = (TextView) findViewById(R.id.tips);
        head = (ViewHead) findViewById(R.id.head);
        sence = (TextView) findViewById(R.id.sence);
        numtv = (TextView) findViewById(R.id.numtv);
        answer = (TextView) findViewById(R.id.answer);
        if (Settings.getInstance().isXH()) {
            answer.setVisibility(View.VISIBLE);
        }
        cp.setVisibility(View.INVISIBLE);
        try {
            cp.initFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Record stays disabled and the ring stays hidden until the presenter calls change(true).
        record.setEnabled(false);
        skip.setOnClickListener(this);
        record.setOnClickListener(this);
        iv.setOnClickListener(this);
        presenter.init(getIntent());
    }


    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }


    /**
     * Here super.onDestroy runs before presenter.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ScreenLightUtil.keepOff(this);
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Resume is forwarded only on a restart from the stopped state. The presenter therefore gets
     * no resume call on the first start, only after the user returns to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onResume();
    }

    @Override
    public SenceDADPresenter initPresenter() {
        return new SenceDADPresenter();
    }


    public void setView(String content, String prompt, String title, String sence) {
        this.content.setText(content);
        this.prompt.setText(prompt);
        head.setTitle(title);
        this.sence.setText(sence);
    }


    public void setTime(String time) {
        this.time.setText(time);
    }


    @Override
    public void change(boolean enabled) {
        // The button follows the argument immediately. A false value also resets the ring through
        // initFirst, so the next take starts from an empty display.
        record.setEnabled(enabled);
        if (enabled) {
            cp.setVisibility(View.VISIBLE);
            numtv.setVisibility(View.VISIBLE);
        } else {
            cp.setVisibility(View.INVISIBLE);
            try {
                cp.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            numtv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void tips(String tips) {
        if (this.tips != null && tips != null) {
            this.tips.setText(tips);
        }
    }

    @Override
    public void showSkip(boolean show) {
        if (skip != null) {
            if (show) {
                skip.setVisibility(View.VISIBLE);
            } else {
                skip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNum(String num) {
        try {
            numtv.setText(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnswer(String url) {
        try {
            answer.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(int fft) {
        // Levels are drawn whenever the ring is visible, whatever the state of the record button.
        if (cp != null && cp.getVisibility() == View.VISIBLE) {
            try {
                cp.setValue(fft);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finishSelf() {
        // This only closes the activity; the voice engine is not stopped here.
        finish();
    }

    @Override
    public void onViewClick(View v) {
        // One try covers all branches, so if cp.initFirst throws on a record tap, presenter.stop
        // is not reached.
        try {
            if (v == skip) {
                presenter.skip();
            } else if (v == record) {
                cp.setVisibility(View.INVISIBLE);
                cp.initFirst();
                presenter.stop();

            } else if (v == iv) {
                // The prompt's visibility follows the new selected state: it is shown after
                // selecting and hidden after deselecting.
                boolean selected = v.isSelected();
                v.setSelected(!selected);
                prompt.setVisibility(selected ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This is empty, so the hardware back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
