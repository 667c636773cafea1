/*
 * Shows the finished-homework list in a pull-to-refresh RecyclerView, fed by a HomePresenter that
 * calls back through the IHomeFra methods here. refresh and refreshData replace the list, while
 * loadmore and addData append to it; loadmore(boolean) and addData also turn paging on or off and
 * show a "no more" footer. The adapter is created on the first data delivery and reused after
 * that. The maps field is shared between data replacement and row binding to decide which row
 * shows each date header. Tapping a row or its excellent label stores the item in hw and a mode in
 * state, which toNext reads to choose the screen to open.
 */
package com.xh.alsstu.main.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xh.alsstu.R;
import com.xh.alsstu.main.presenter.impl.HomePresenter;
import com.xh.alsstu.main.view.IHomeFra;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SimpleDividerDecoration;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.bean.event.TaskEvent;
import com.xh.subject.ui.impl.ReportDetailActivity;
import com.xh.subject.ui.impl.SeniorReportDetailActivity;
import com.xh.subject.util.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class DoneFragment extends AbstractFragment<IHomeFra, HomePresenter> implements IHomeFra {

    private RecyclerView recycler;
    private SmartRefreshLayout srl;
    private int size;
    private BaseQuickAdapter adapter;
    private ImageView img;
    private LinearLayout parent;

    /**
     * Key is the handed-in date string from TimeHelper.millsToY2D; value is the adapter position
     * of the row that shows that date's header. It is cleared only when the data is replaced, so
     * appended rows from a date already on screen do not repeat the header.
     */
    private Map<String, Integer> maps = new HashMap<>();

    //一天的毫秒数据
    private final int DAY = 1000 * 60 * 60 * 24;

    @Subscribe
    public void onEvent(TaskEvent event) {
        // Returns to the top and reloads the first page whenever a TaskEvent arrives.
        recycler.scrollToPosition(0);
        presenter.getList(true);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_refreshrecycler;
    }

    @Override
    protected void initView() {
        recycler = (RecyclerView) getView(R.id.recycler);
        srl = (SmartRefreshLayout) getView(R.id.refreshLayout);
        img = (ImageView) getView(R.id.img);
        parent = (LinearLayout) getView(R.id.parent);
        img.setBackgroundResource(R.mipmap.empty_homework);
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both indicators close at once, before the request is made, so the spinner does
                // not wait on the network; setAdapter closes them again when data arrives.
                refreshLayout.finishRefresh();
                srl.finishLoadMore();
                presenter.getList(true);
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Closes both indicators the same way, then asks the presenter for the next page.
                refreshLayout.finishRefresh();
                srl.finishLoadMore();
                presenter.getmore();
            }
        });
        initWorkRecycle();
    }


    protected void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.addItemDecoration(new SimpleDividerDecoration(activity, R.dimen.dp_1, R.color.line));
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler.setLayoutManager(layoutManager);
    }

    @Override
    public HomePresenter initPresenter() {
        return new HomePresenter(1);
    }

    @Override
    public void refresh(List<HomeWorkDetail> ts, int size) {
        // ts is kept as a local copy of everything shown, and loadmore(boolean) counts it. The
        // presenter's own list, not ts, goes to setAdapter, so a null or empty page leaves ts
        // empty and shows the empty view.
        if (this.ts == null) {
            this.ts = new ArrayList<>();
        }
        this.ts.clear();
        if (ts != null && ts.size() != 0) {
            this.ts.addAll(ts);
        }
        this.size = size;
        setAdapter(ts, false);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onFirstUserVisible() {
        presenter.getList(true);
    }

    private List<HomeWorkDetail> ts = new ArrayList<>();
    private HomeWorkDetail hw;

    @Override
    public void loadmore(List<HomeWorkDetail> list, int size) {
        if (ts == null) {
            ts = new ArrayList<>();
        }
        // Appends to the local copy, keeping its size in step with the rows appended to the
        // adapter.
        this.ts.addAll(list);
        this.size = size;
        setAdapter(list, true);
    }

    @Override
    public void loadmore(boolean b) {
        if (srl == null) {
            return;
        }
        // Paging is switched to match b. When it is turned off, the footer is replaced, but it is
        // added back only when more than 10 rows have built up in ts. For example, 8 rows gives no
        // footer and 12 rows gives one.
        srl.setEnableLoadMore(b);
        if (!b) {
            //没有更多数据
            try {
                if (adapter != null) {
                    adapter.removeAllFooterView();
                }
                if (adapter != null && 10 < ts.size()) {
                    adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.text, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Any exception thrown while removing the footer is printed and ignored.
                adapter.removeAllFooterView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setLoadMoreEnable(boolean is) {

    }

    /**
     * state picks the screen toNext opens. It starts at 0, which is EXCELLENT.
     */
    private final int EXCELLENT = 0, NEXT = 1;
    private int state;

    @Override
    public void toDoHomeWork() {

    }

    @Override
    public void toNext(boolean is) {
        // hw must already be set by a click handler. The boolean argument is not read.
        switch (state) {
            case EXCELLENT:
                // hw goes in twice under the same key, once inside a Bundle and once as a direct
                // extra, together with its task id, book id and title.
                Intent excellentIntent = new Intent(activity, ExcellentActivity.class);
                Bundle b = new Bundle();
                b.putParcelable(Params.homeworkDetail, hw);
                excellentIntent.putExtras(b);
                excellentIntent.putExtra(Params.homeworkDetail, hw);
                excellentIntent.putExtra(Params.taskid, hw.getTaskId());
                excellentIntent.putExtra(Params.bookId, hw.getBookId());
                excellentIntent.putExtra(Params.name, hw.getTitle());
                activity.startActivity(excellentIntent);
                break;
            case NEXT:
                Intent intent;
                // The row click sets NEXT only after getLabel returned a label for this book type.
                // A category name of "听说考试" opens the senior report; anything else opens the
                // standard report.
                if ("听说考试".equals(presenter.getLabel(hw.getBookType()).getCategoryName())) {
                    intent = new Intent(activity, SeniorReportDetailActivity.class);
                } else {
                    intent = new Intent(activity, ReportDetailActivity.class);
                }

                Bundle b1 = new Bundle();
                b1.putParcelable(Params.homeworkDetail, hw);
                intent.putExtras(b1);
                intent.putExtra(Params.homeworkDetail, hw);
                intent.putExtra(Params.score, hw.getScore());
                // On this path the task id extra carries the homework id, while the excellent path
                // sends getTaskId.
                intent.putExtra(Params.taskid, hw.getHomeWorkId());
                intent.putExtra(Params.lowScore, hw.getMinScore());
                intent.putExtra(Params.name, hw.getTitle());
                intent.putExtra(Params.bookId, hw.getBookId());
                intent.putExtra(Params.bookName, presenter.getBookName(hw.getBookId()));
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public Activity activity() {
        return activity;
    }

    @Override
    public void refreshData(List<HomeWorkDetail> list, int total) {
        // This replacement path neither updates ts nor closes the refresh indicators, unlike
        // refresh/setAdapter. It does clear maps so date headers are worked out again.
        this.size = total;
        if (adapter == null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            initAdapter(list);
            recycler.setAdapter(adapter);
        } else {
            maps.clear();
            adapter.setNewData(list);
        }
        if (list == null || list.size() == 0) {
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }

        // A non-empty page turns paging back on. An empty page turns it off and shows the footer
        // only if the adapter still holds rows. Because setNewData has just replaced the data
        // here, that does not happen on this path.
        if (!Utils.isListEmpty(list)) {
            adapter.removeAllFooterView();
            srl.setEnableLoadMore(true);
        } else {
            adapter.removeAllFooterView();
            if (!Utils.isListEmpty(adapter.getData())) {
                adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.text, null));
            }
            srl.setEnableLoadMore(false);
        }
    }

    @Override
    public void addData(List<HomeWorkDetail> list, int total) {
        // The adapter must already exist, so a replace call has to come first.
        this.size = total;
        if (list != null) {
            adapter.addData(list);
        }
        // For example, with 20 rows shown and an empty page returned, the footer appears and
        // load-more is turned off.
        if (!Utils.isListEmpty(list)) {
            adapter.removeAllFooterView();
            srl.setEnableLoadMore(true);
        } else {
            adapter.removeAllFooterView();
            if (!Utils.isListEmpty(adapter.getData())) {
                adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.text, null));
            }
            srl.setEnableLoadMore(false);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void isCanLoadMore(int i) {

    }

    /**
     * Shows the list, either replacing the current data or appending to it when isMore is true.
     */
    private void setAdapter(List<HomeWorkDetail> list, boolean isMore) {

        // Both indicators are closed on every delivery, whether it replaces or appends.
        srl.finishRefresh();
        srl.finishLoadMore();


        // Only a replacement resets the date headers and decides the empty view. An append keeps
        // maps, so its rows do not get a second header for a date already shown.
        if (!isMore) {
            maps.clear();
            if (list == null || list.size() == 0) {
                // An empty list stands in for null so the adapter always gets a non-null backing
                // list.
                list = new ArrayList<>();
                parent.setVisibility(View.VISIBLE);
            } else {
                parent.setVisibility(View.GONE);
            }
        }
        // On the first delivery the adapter is built around list and attached. On later ones it
        // either appends to or replaces its data.
        if (adapter == null) {

            initAdapter(list);

            recycler.setAdapter(adapter);
        } else {
            if (isMore) {
                adapter.addData(list);
            } else {
                adapter.setNewData(list);
            }
        }
    }

    private void initAdapter(List<HomeWorkDetail> list) {
        adapter = new BaseQuickAdapter<HomeWorkDetail, BaseViewHolder>(R.layout.item_done, list) {

            @Override
            protected void convert(BaseViewHolder helper, final HomeWorkDetail item) {

                // The bound position is what maps stores as the owner of a date header.
                final int p = helper.getAdapterPosition();
                // Dates are compared as formatted strings, so any two times on the same day give
                // the same key. The header reads "今天" when the handed-in date matches the current
                // day.
                final String timenow = TimeHelper.millsToY2D(item.getNowTime());
                final String timedeadline = TimeHelper.millsToY2D(item.getHandedInTime());

                // A handed-in time strictly before the hand-over time counts as on time and shows
                // in gray. An equal or later time shows "迟交" in red.
                if (item.getHandedInTime() < item.getHandOverTime()) {//正常上交
                    helper.setText(R.id.donetime, "上交：" + TimeHelper.millsToD2M(item.getHandedInTime()));
                    helper.setTextColor(R.id.donetime, Color.GRAY);
                } else {//迟到
                    helper.setText(R.id.donetime, "迟交：" + TimeHelper.millsToD2M(item.getHandedInTime()));
                    helper.setTextColor(R.id.donetime, Color.RED);
                }
                LinearLayout ll = helper.getView(R.id.date_parent);
                // The first row bound for a date claims its header. Re-binding that same position
                // shows it again, and every other row of that date hides it. For example, if rows
                // 0 and 1 share a date and 0 binds first, row 1 hides the header, and scrolling
                // back to 0 keeps it. This relies on rows binding in list order the first time.
                if (!maps.containsKey(timedeadline)) {
                    ll.setVisibility(View.VISIBLE);
                    maps.put(timedeadline, p);
                    helper.setText(R.id.date, (timedeadline.equals(timenow) ? "今天" : timedeadline));
                } else if (maps.get(timedeadline) == p) {
                    ll.setVisibility(View.VISIBLE);
                    maps.put(timedeadline, p);
                    helper.setText(R.id.date, (timedeadline.equals(timenow) ? "今天" : timedeadline));
                } else {
                    ll.setVisibility(View.GONE);
                }
                // The redo tag shows only when redoStatus is non-zero.
                if (item.getRedoStatus() == 0) {
                    helper.getView(R.id.redo).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.redo).setVisibility(View.VISIBLE);
                }

                final String finalS = item.getTitle();
                helper.setText(R.id.title, finalS == null ? "" : finalS);
                // The score goes through NumberUtil.div with scale 1, then any ".0" is removed
                // from the text, so a value shown as 85.0 displays as 85.
                helper.setText(R.id.score, ("" + NumberUtil.div(item.getScore(), 1d, 1)).replace(".0", ""));

                int pass = item.getTestPass();
                ImageView multiple = helper.getView(R.id.multiple);

                // A testPass of 1 hides the multiplier badge; 2 and 3 each pick their own image.
                if (1 == pass) {
                    multiple.setVisibility(View.GONE);
                } else {
                    multiple.setVisibility(View.VISIBLE);
                    if (2 == pass) {
                        multiple.setImageResource(R.mipmap.multy2);
                    } else if (3 == pass) {
                        multiple.setImageResource(R.mipmap.multy3);
                    }
                }

                TextView redo = helper.getView(R.id.redo);
                if (item.getRedoStatus() == 0) {
                    redo.setVisibility(View.GONE);
                }else {
                    redo.setVisibility(View.VISIBLE);
                }

                final TextView excellent = helper.getView(R.id.explain);
                excellent.setText("优展 " + item.getExcellentCounts());
                // A zero count disables the label, so its click listener below cannot fire.
                if (0 == item.getExcellentCounts()) {
                    excellent.setEnabled(false);
                } else {
                    excellent.setEnabled(true);
                }
                // This name is captured here for the row and for the intent sent when the book
                // type is 1300.
                final String bookName = presenter.getBookName(item.getBookId());

                helper.setText(R.id.bookname, bookName);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With no label for the book type, an error dialog is shown. Only book
                        // type 1300 still goes on to the senior report, and that intent carries no
                        // hw or score extras.
                        if (presenter.getLabel(item.getBookType()) == null) {//如果没有该类型的标签
                            CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.label_error), "确定", false, true);

                            if (1300 == item.getBookType()) {//当为1300 则直接进入
                                Intent intent = new Intent(activity, SeniorReportDetailActivity.class);
                                intent.putExtra(Params.taskid, item.getHomeWorkId());
                                intent.putExtra(Params.lowScore, item.getMinScore());
                                intent.putExtra(Params.name, finalS);
                                intent.putExtra(Params.bookId, item.getBookId());
                                intent.putExtra(Params.bookName, bookName);

                                activity.startActivity(intent);
                            }

                        } else {
                            // When downLoadBkByhw returns true, only the item and the NEXT mode
                            // are stored and no screen is opened here. Otherwise toNext opens the
                            // report at once.
                            if (presenter.downLoadBkByhw(item)) {
                                state = NEXT;
                                hw = item;
                            } else {
                                state = NEXT;
                                hw = item;
                                toNext(true);
                            }
                        }
                    }
                });
                excellent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern for the excellent screen, except this path does not check
                        // for a label first.
                        if (presenter.downLoadBkByhw(item)) {
                            state = EXCELLENT;
                            hw = item;

                        } else {
                            hw = item;
                            state = EXCELLENT;
                            toNext(true);
                        }
                    }
                });
            }
        };
    }

}
