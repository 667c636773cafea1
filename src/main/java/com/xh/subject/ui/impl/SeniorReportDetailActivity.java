/*
 * Shows a report screen whose rows are views built elsewhere and handed over by the presenter.
 * initView binds the header widgets, hides the root, the play button, the text and the button row,
 * and then passes the launching Intent to the presenter. When the presenter calls initFinish with
 * its ViewModel list, the root is shown and a vertical RecyclerView hosts one model view per row.
 * setTitle and setScore fill in the header, and the pause, resume and destroy callbacks are
 * forwarded to the presenter.
 */
package com.xh.subject.ui.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.subject.R;
import com.xh.subject.model.bean.ViewModel;
import com.xh.subject.presenter.impl.SeniorReportDetailPresenter;
import com.xh.subject.ui.ISeniorReportDetailAct;

import java.util.ArrayList;
import java.util.List;

public class SeniorReportDetailActivity extends BaseActivity<ISeniorReportDetailAct, SeniorReportDetailPresenter> implements ISeniorReportDetailAct {
    private LinearLayout parent;
    private RecyclerView views;
    private ImageView ivBg;
    private TextView score, name, text, back;
    private ImageView play;
    private LinearLayout bts;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_senior_report;
    }

    @Override
    public void initView() {
        ivBg = findViewById(R.id.iv_bg);
        parent = findViewById(R.id.parent);
        views = findViewById(R.id.views);
        back = findViewById(R.id.back);
        play = findViewById(R.id.play);
        score = findViewById(R.id.score);
        text = findViewById(R.id.text);
        // text is made INVISIBLE, so it keeps its space in the layout, while bts below is GONE and
        // takes none.
        text.setVisibility(View.INVISIBLE);
        bts = findViewById(R.id.bts);
        bts.setVisibility(View.GONE);
        name = findViewById(R.id.name);
        back.setOnClickListener(this);
        play.setOnClickListener(this);
        play.setVisibility(View.GONE);
        // The whole root stays hidden until initFinish makes it visible again.
        findViewById(R.id.root).setVisibility(View.GONE);
        // Called last, so every field above is assigned before the presenter receives the Intent.
        presenter.init(getIntent());
    }

    @Override
    public SeniorReportDetailPresenter initPresenter() {
        return new SeniorReportDetailPresenter();
    }

    @Override
    public void onViewClick(View v) {
        if (v == null) {
            return;
        }
        if (v == back) {
            finish();
        } else if (v == play) {
            presenter.play(v);
        }
    }

    @Override
    public void initFinish(final List<ViewModel> viewModels) {
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        // post queues the adapter setup on the UI thread to run after the root has been made
        // visible. The progress indicator is hidden only once the adapter is attached.
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                Adapter adapter = new Adapter(viewModels);
                views.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                views.setAdapter(adapter);
                AppUtils.hideProgress();
            }
        });
    }

    @Override
    public void setTitle(String t) {
        // Any exception from setText is printed and swallowed, so a failing title update does not
        // crash the screen.
        try {
            name.setText(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither parameter is used. The call only hides the play button, on the UI thread.
     */
    @Override
    public void setView(boolean b, final float s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                play.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setScore(String s, int image) {
        // Drops a trailing ".0" from the score, e.g. "85.0" is shown as "85". s must not be null.
        score.setText(s.replaceAll("\\.0$", ""));
        // image is a drawable resource id.
        ivBg.setImageResource(image);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Each ViewModel supplies a finished View. Each row is an empty FrameLayout that hosts one of
     * those views.
     */
    static class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        /**
         * The initial empty list is replaced by the constructor argument, which is stored by
         * reference.
         */
        private List<ViewModel> viewModels = new ArrayList<>();

        public Adapter(List<ViewModel> viewModels2) {
            viewModels = viewModels2;
        }

        static class Holder extends RecyclerView.ViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup p, int arg1) {
            // The row container is built in code, with full width and a height that wraps its
            // content.
            FrameLayout frameLayout = new FrameLayout(p.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(layoutParams);
            return new Holder(frameLayout);
        }

        @Override
        public void onBindViewHolder(Holder holder, int arg1) {
            try {
                // A recycled holder may still contain another model's view, so it is emptied
                // first. The model's view must also have no parent before addView. Note that the
                // parent is cleared with removeAllViews, which drops every child of that old
                // container, not just this view.
                if (((FrameLayout) holder.itemView)
                        .getChildCount() > 0) {
                    ((FrameLayout) holder.itemView).removeAllViews();
                }
                // detach the view from its previous container before re-adding it
                if ((ViewGroup) viewModels.get(arg1).getView().getParent() != null) {
                    ((ViewGroup) viewModels.get(arg1).getView().getParent()).removeAllViews();
                }
                ((FrameLayout) holder.itemView)
                        .addView(viewModels.get(arg1).getView());
            } catch (Exception e) {
                e.printStackTrace();
                // Any bind failure, such as an out-of-range position or a null view, is reported
                // in a confirm dialog that shows the exception message.
                CommonDialogUtils.showConfirmDialog("信息初始化异常：" + e.getMessage(), "确定", true, false);
            }
        }

        @Override
        public int getItemCount() {
            return viewModels.size();
        }
    }
}
