/*
 * Shows a deprecated listening-question screen with a header (title, topic, question text, scores,
 * an optional image) and a RecyclerView of ViewChoice rows. It forwards each choice to the
 * presenter with the question id. Most view and lifecycle methods run inside try/catch blocks. On
 * an exception those blocks kill the current activity and show "信息异常，请退出重试..." (information error,
 * please exit and retry). Pause and resume reach the presenter only while presenter.isCanNext is
 * true.
 */
package com.xh.subject.ui.impl;

import android.graphics.Bitmap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.common.Settings;
import com.xh.subject.presenter.impl.ListenPresenter;
import com.xh.subject.ui.IListenAct;
import com.xh.subject.util.SpaceItemDecoration;
import com.xh.subject.widgit.ViewChoice;

import java.util.List;

@Deprecated
public class ListenActivity extends BaseActivity<IListenAct, ListenPresenter> implements IListenAct {
    private TextView title, submit, topic, scores, content, time, skip, tips;
    private ImageView back, img, more, multiple;
    private RecyclerView list;
    private LinearLayout contentP;
    private MemoryCache cache;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_listen;
    }

    @Override
    public void initView() {
        // When the time check fails, the return skips view binding and presenter.init, so the view
        // fields stay null.
        if (!TimeUtil.canDo()) {
            VToast.showShort("只能在6点到23点之间做题哦");
            finish();
            return;
        }
        try {
            back = (ImageView) findViewById(R.id.back);
            title = (TextView) findViewById(R.id.title);
            submit = (TextView) findViewById(R.id.submit);
            topic = (TextView) findViewById(R.id.topic);
            scores = (TextView) findViewById(R.id.scores);
            img = (ImageView) findViewById(R.id.img);
            multiple = (ImageView) findViewById(R.id.multiple);
            time = (TextView) findViewById(R.id.time);
            list = (RecyclerView) findViewById(R.id.list);
            more = (ImageView) findViewById(R.id.more);
            content = (TextView) findViewById(R.id.content);
            contentP = (LinearLayout) findViewById(R.id.content_parent);
            tips = (TextView) findViewById(R.id.tips);
            skip = (TextView) findViewById(R.id.skip);
            // The list is configured before presenter.init, so the adapter that setDatas installs
            // later lands on a ready RecyclerView.
            initWorkRecycle();
            presenter.init(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
    }

    @Override
    public void addListener() {
        try {
            back.setOnClickListener(this);
            more.setOnClickListener(this);
            multiple.setOnClickListener(this);
            submit.setOnClickListener(this);
            skip.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
    }

    /**
     * 设置作业列表
     */
    protected void initWorkRecycle() {
        // Sets up a vertical list with SpaceItemDecoration(0, 4) spacing. Turning off change
        // animations stops the cross-fade when a row is rebound in place.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.addItemDecoration(new SpaceItemDecoration(0, 4));
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setLayoutManager(layoutManager);
    }

    @Override
    public ListenPresenter initPresenter() {
        return new ListenPresenter();
    }


    @Override
    public void setView(String title, String topic, String question, String scores) {
        try {
            // A field changes only when both the view and the new value are non-null, so a null
            // argument keeps the previous text.
            if (this.title != null && title != null)
                this.title.setText(title);
            if (this.topic != null && topic != null)
                this.topic.setText(topic);
            if (this.content != null && question != null)
                this.content.setText(question);
            if (this.scores != null && scores != null)
                this.scores.setText(scores);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
    }

    @Override
    public void setImg(String code, String stamContent) {
        try {
            // The image is set and shown only when the stem contains "<img". Otherwise img keeps
            // its previous bitmap and visibility.
            if (stamContent.contains("<img")) {
                String bit = HtmlUtil.getBit(stamContent);
                cache = MemoryCache.getInstance();
                Bitmap b = cache.stringtoBitmap(code, bit);
                img.setImageBitmap(b);
                img.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
    }

    @Override
    public void setDatas(List<Questions> questionses) {
        Settings.getInstance().isXH();
        // A new adapter is built on every call. Each row's ViewChoice receives its question, its
        // 1-based row number, and a listener that sends the question id and the choice to
        // presenter.check.
        BaseQuickAdapter adapter = new BaseQuickAdapter<Questions, BaseViewHolder>(R.layout.item_listen, questionses) {
            @Override
            protected void convert(BaseViewHolder helper, final Questions item) {
                try {
                    ViewChoice choice = helper.getView(R.id.choice);
                    choice.setParams(item, helper.getAdapterPosition() + 1, new ViewChoice.CheckListener() {
                        @Override
                        public void check(String check) {
                            presenter.check(item.getQuestion().getId(), check);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.killCurrentActivity();
                    CustomToastUtil.showErrorToast("信息异常，请退出重试...");
                }
            }
        };
        // When the list view was not bound, the adapter is dropped.
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    @Override
    public void setTime(String tips, String time) {
        // Separate try blocks let tips still be set when setting time fails, and neither failure
        // closes the screen.
        try {
            this.time.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.tips.setText(tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableView() {
        try {
            submit.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSkip(boolean canSkip) {
        if (skip == null)
            return;
        if (canSkip) {
            skip.setVisibility(View.VISIBLE);
        } else {
            skip.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == null)
            return;
        try {
            if (v == back)
                finish();
            else if (more == v) {
                // The selected state of more tracks the visibility of contentP, so each tap flips
                // both together.
                if (more.isSelected()) {
                    more.setSelected(false);
                    contentP.setVisibility(View.GONE);
                } else {
                    more.setSelected(true);
                    contentP.setVisibility(View.VISIBLE);
                }
            } else if (multiple == v) {
                // Passes the screen position of the button's bottom-right corner. loc (100, 200)
                // with width 40 and height 30 gives dialog(140, 230).
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                presenter.dialog(loc[0] + multiple.getWidth(), loc[1] + multiple.getHeight());
            } else if (submit == v) {
                presenter.sub();
            } else if (skip == v) {
                presenter.skip();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
    }

    /**
     * Empty, so the system back key does nothing; only the back ImageView finishes the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        // presenter.onPause runs before super.onPause, and only while isCanNext is true.
        try {
            if (presenter.isCanNext()) {
                presenter.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When isCanNext is false, resume is not forwarded at all.
            if (!presenter.isCanNext()) {
                return;
            }
            presenter.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast("信息异常，请退出重试...");
        }
    }

    @Override
    protected void onDestroy() {
        // Not wrapped in try, unlike the other lifecycle methods, so an exception here propagates.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Empty body; the ready flag is ignored.
     */
    @Override
    public void changeState(boolean ready) {
    }
}
