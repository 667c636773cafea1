/*
 * Shows the result screen of a graded test. initView stops media, creates a Handler that the
 * presenter can reach through getHandler, and passes the intent to SeniorReportPresenter. The
 * presenter answers through setTitle, setScore and setView, and through initFinish, which fills
 * the list using SeniorReportDetailActivity.Adapter and hides the progress indicator. The over
 * view either uploads and posts FinishBean, which closes SeniorActivity, or redoes; the redo view
 * always redoes. The back view asks for confirmation, the hardware back key is ignored, and a
 * lost-connection WifiStateEvent shows a toast.
 */
package com.xh.subject.ui.impl;

import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.event.WifiStateEvent;
import com.xh.subject.common.Settings;
import com.xh.subject.model.bean.ViewModel;
import com.xh.subject.presenter.impl.SeniorReportPresenter;
import com.xh.subject.ui.ISeniorReportAct;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeniorReportActivity extends BaseActivity<ISeniorReportAct, SeniorReportPresenter> implements ISeniorReportAct {
    private TextView back;
    private ImageView play, ivBg;
    private TextView uplaod, score, over, redo, text, name;
    private RecyclerView views;
    private LinearLayout parent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_senior_report;
    }


    @Override
    public void initView() {
        MediaWraper.stop();
        // Created here and handed out through getHandler. onDestroy sets it to null, so a caller
        // of getHandler after destruction gets null.
        handler = new Handler();
        parent = (LinearLayout) findViewById(R.id.parent);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        views = (RecyclerView) findViewById(R.id.views);
        back = (TextView) findViewById(R.id.back);
        play = (ImageView) findViewById(R.id.play);
        score = (TextView) findViewById(R.id.score);
        uplaod = (TextView) findViewById(R.id.uplaod);
        over = (TextView) findViewById(R.id.over);
        redo = (TextView) findViewById(R.id.redo);
        text = (TextView) findViewById(R.id.text);
        name = (TextView) findViewById(R.id.name);
        back.setOnClickListener(this);
        play.setOnClickListener(this);
        uplaod.setOnClickListener(this);
        over.setOnClickListener(this);
        redo.setOnClickListener(this);
        presenter.init(getIntent());
    }


    @Override
    public SeniorReportPresenter initPresenter() {
        return new SeniorReportPresenter();
    }


    @Override
    public void onViewClick(View v) {
        if (v == null) {
            return;
        }
        if (v == back) {
            // Back first asks for confirmation; only the positive action closes the screen, and
            // the negative one just dismisses the dialog.
            TipDialogHelper.showNoTitleDialog(this, "退出后作业数据不上传", null, null, new XHAlertDialog.DialogActionListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    try {
                        // All three steps share one try, so if isScoreBad throws, the dialog stays
                        // open and the activity does not finish.
                        presenter.isScoreBad();
                        dialog.dismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onReportAction(Dialog dialog) {

                }
            });


        } else if (v == play) {
            presenter.play(v);
        } else if (v == uplaod) {

        } else if (v == over) {
            // over is selected only after setScore has run in redo mode. The same view therefore
            // means redo-all in that mode and upload-then-broadcast otherwise.
            if (v.isSelected()) {
                presenter.redo();
            } else {
                presenter.upload();
                // FinishBean reaches SeniorActivity's subscriber, which finishes that screen; this
                // screen itself stays open.
                EventBus.getDefault().post(new FinishBean());
            }
        } else if (v == redo) {
            presenter.redo();
        }
    }

    @Override
    public void setTitle(String t) {
        // An empty title hides the name view entirely instead of showing blank text.
        if (XHStringUtil.isEmpty(t)) {
            try {
                name.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                name.setVisibility(View.VISIBLE);
                name.setText(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setView(final boolean show, final float score) {
        // Both arguments are ignored, and the only effect is hiding the play view. It runs on the
        // UI thread, so any thread may call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                play.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void initFinish(final List<ViewModel> data) {
        // Root is made visible first. The adapter setup then runs later from root's message queue,
        // and the progress indicator is hidden after the adapter is set.
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                SeniorReportDetailActivity.Adapter adapter = new SeniorReportDetailActivity.Adapter(data);
                views.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                views.setAdapter(adapter);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void setScore(String scoreText, int res, boolean redo1, boolean textShow) {
        score.setText(scoreText);
        ivBg.setImageResource(res);
        // In redo mode the upload and separate redo views are hidden, and over is marked selected
        // and relabelled, which switches its click to redo.
        if (redo1) {
            uplaod.setVisibility(View.GONE);
            over.setSelected(true);
            redo.setVisibility(View.GONE);
            over.setText("全部重做");
        }
        if (!textShow) {
            try {
                // INVISIBLE keeps the text's space in the layout instead of collapsing it.
                text.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!redo1 && Settings.getInstance().isXH()) {

        }
    }

    @Override
    public void disableUp() {
        try {
            uplaod.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disabling upload is followed immediately by finishing the activity.
        finish();
    }

    Handler handler = null;

    @Override
    public Handler getHandler() {
        return handler;
    }


    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }


    /**
     * The handler and presenter are nulled before super.onDestroy, so anything reaching them
     * afterwards sees null.
     */
    @Override
    protected void onDestroy() {
        handler = null;
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Only a disconnect is handled. ThreadMode.MAIN already delivers on the main thread, so the
     * extra post queues the toast and hideProgress behind work already pending there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiStateEvent event) {
        if (!event.isConnection()) {
            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VToast.showShort(XHApplication.getXHApplication().getString(R.string.net_not_work));
                    hideProgress();
                }
            });
        }
    }
}
