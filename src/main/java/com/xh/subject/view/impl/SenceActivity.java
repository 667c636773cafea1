/*
 * A recording screen whose logic lives in SencePresenter: initView checks TimeUtil.canDo, binds
 * the views and then calls presenter.init(getIntent()). The presenter fills the screen back
 * through the ISenceAct setters: question text, timer, prompt, tips, answer and level values.
 * change(boolean) switches the record button and the circular progress ring between idle and
 * speaking. Lifecycle callbacks are forwarded to the presenter. Hardware back is ignored, so the
 * screen is left through the header back button, which stops VoiceEngine before finishing.
 */
package com.xh.subject.view.impl;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.presenter.impl.SencePresenter;
import com.xh.subject.view.ISenceAct;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widget.ViewHead;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commonui.widget.report.QuestionReportView;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

public class SenceActivity extends BaseActivity<ISenceAct, SencePresenter> implements ISenceAct{
    private ImageView iv,record;
    private TextView skip;
    private TextView content;
    private TextView time;
    private TextView prompt;
    private CircularMusicProgressBar cp;
    private TextView tips;
    private TextView sence;
    private ViewHead head;
    private TextView numtv;
    private TextView answer;
    /**
     * Holds the pending delayed task that enables the record button, so a later change call can
     * cancel it with removeCallbacks before it fires.
     */
    private Runnable enableRecordTask;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_scence;
    }

    @Override
    public void initView() {
        XHLog.e("time_test",System.currentTimeMillis()+" 获取数据0");
        // Outside the allowed time window the screen shows a toast, detaches and stops
        // VoiceEngine, and finishes. The return keeps presenter.init from running, and every view
        // field stays null.
        if(!TimeUtil.canDo()){
            VToast.showShort(getString(R.string.do_this_only_6_23));
            VoiceEngine.setCallback(null);
            VoiceEngine.stop();
            finish();
            return;
        }
        head = (ViewHead)findViewById(R.id.head);
        head.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
        ScreenLightUtil.keepOn(this); //设置亮屏
        iv = (ImageView)findViewById(R.id.iv);
        skip = (TextView)findViewById(R.id.skip);
        time = (TextView)findViewById(R.id.time);
        content = (TextView)findViewById(R.id.content);
        record = (ImageView)findViewById(R.id.record);
        cp = (CircularMusicProgressBar)findViewById(R.id.album_show);
        prompt = (TextView)findViewById(R.id.prompt);
        tips = (TextView)findViewById(R.id.tips);
        sence = (TextView)findViewById(R.id.sence);
        numtv = findViewById(R.id.numtv);
        answer = findViewById(R.id.answer);
        // The answer view is made visible only when Settings.isXH() is true; otherwise it keeps
        // the visibility set in the layout.
        if(Settings.getInstance().isXH()){
            answer.setVisibility(View.VISIBLE);
        }
        //初始化默认状态条件
        record.setEnabled(false);
        cp.setVisibility(View.INVISIBLE);
        // A failure in initFirst is only logged, so setup still reaches presenter.init.
        try{
            cp.initFirst();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        //设置点击事件监听
        skip.setOnClickListener(this);
        record.setOnClickListener(this);
        iv.setOnClickListener(this);
        //报告错误
        QuestionReportView iv_report_error_view = (QuestionReportView)findViewById(R.id.iv_report_error_view);
        iv_report_error_view.setVisibility(View.VISIBLE);
        iv_report_error_view.setCallBack(new Action<String>() {
            @Override
            public void apply(String str) {
                // The report dialog uses the presenter's parent question id; the string passed to
                // the callback is not used.
                ReportErrorUtil.showDialog(presenter.getParentQuestionId());
            }
        });
        //加载数据
        presenter.init(getIntent());
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XHLog.e("toNextInitData",System.currentTimeMillis()+"   显示");
        presenter.onResume();
    }


    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on set in initView before the presenter is torn down.
        ScreenLightUtil.keepOff(this); //设置消亮屏
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XHLog.e("onConfigurationChanged","onConfigurationChanged");
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public SencePresenter initPresenter() {
        return new SencePresenter();
    }

    @Override
    public void setView(CharSequence html, String title, String sence) {
        this.content.setText(html);
        this.head.setTitle(title);
        this.sence.setText(sence);
    }

    @Override
    public void setTime(String show) {
        time.setText(show);
    }

    @Override
    public void setPrompt(String text) {
        try{
            prompt.setText(text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void change(boolean isSpeakAble) {
        if(isSpeakAble){
            //延迟2秒后才允许录音
            XhBaseApplication.mMainHandler.removeCallbacks(enableRecordTask);
            enableRecordTask = new Runnable() {
                @Override
                public void run() {
                    record.setEnabled(isSpeakAble);
                }
            };
            XhBaseApplication.mMainHandler.postDelayed(enableRecordTask,2000);
        }else{
            XhBaseApplication.mMainHandler.removeCallbacks(enableRecordTask);
            record.setEnabled(isSpeakAble);
        }
        if (isSpeakAble) {
            cp.setVisibility(View.VISIBLE);
            numtv.setVisibility(View.VISIBLE);
        } else {
            cp.setVisibility(View.INVISIBLE);
            try{
                cp.initFirst();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            numtv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void tips(String tips) {
        // Null text leaves the current tips unchanged.
        if (this.tips == null || tips == null)
            return;
        this.tips.setText(tips);

    }

    @Override
    public void showSkip(boolean flag) {
        // The skip view can be null when initView returned early on the time check.
        if(skip == null){
            return;
        }
        if (flag) {
            skip.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the skip view gives up its layout space when hidden.
            skip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNum(String num) {
        try
        {
            numtv.setText(num);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setAnswer(String answer) {
        try
        {
            this.answer.setText(answer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setValue(int value) {
        // Level values are dropped while the ring is hidden and also during the 2 s before record
        // becomes enabled, so the ring moves only while recording is allowed.
        if (cp == null || cp.getVisibility() != View.VISIBLE)
            return;
       try{
           if (record.isEnabled())
               cp.setValue(value);
       }catch(Exception e)
       {
           e.printStackTrace();
       }
    }

    @Override
    public void finishSelf() {
        // The engine callback is cleared before stop and before finish, in the same order as the
        // time-check exit in initView.
        VoiceEngine.setCallback(null);
        VoiceEngine.stop();
        finish();
    }

    @Override
    public void onViewClick(View v) {
        if(v == null){
            return;
        }
        if (v == skip) {
            presenter.skip();
        }else if (v == record) {
            cp.setVisibility(View.INVISIBLE);
            try{
                cp.initFirst();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            presenter.stop();
        }else if (v == iv) {
            // The selected state read before toggling decides the result: an unselected iv becomes
            // selected and shows the prompt; a selected one is deselected and hides it.
            boolean isShow= v.isSelected();
            v.setSelected(!isShow);
            prompt.setVisibility(isShow?View.GONE:View.VISIBLE);
        }
    }
}
