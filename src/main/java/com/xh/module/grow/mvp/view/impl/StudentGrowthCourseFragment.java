/*
 * Shows a student's course statistics as six counters and a line chart of scores over dates. The
 * presenter is initialized from the category in the fragment arguments, and it later calls back
 * bindStatisticData and bindChartData with its results. On first visibility both the chart and the
 * statistics are requested. On later visibility only the statistics are requested, and only when a
 * StatisticEvent has changed the filter group since the last request. dimGroupId holds the group
 * last requested and newGroupId the latest one received, and the two are compared on each
 * visibility.
 */
package com.xh.module.grow.mvp.view.impl;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jakewharton.rxbinding3.view.RxView;
import com.xh.library.data.entity.AppCategory;
import com.xh.module.grow.R;
import com.xh.module.grow.mvp.model.StatisticEvent;
import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.module.grow.mvp.presenter.impl.StudentGrowthCoursePresenter;
import com.xh.module.grow.mvp.view.IStudentGrowthCourseView;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.blackpop.BasePopup;
import com.xh.xhcore.common.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class StudentGrowthCourseFragment extends BaseFragment<IStudentGrowthCourseView, StudentGrowthCoursePresenter>
        implements IStudentGrowthCourseView {
    /**
     * Key under which newInstance stores the category and getBundleData reads it back.
     */
    private static final String PARAM_CATEGORY = "APP_CATEGORY";
    private LineChart mpLineChart;
    private TextView tvAvgScore;
    private TextView tvAvgPractice;
    private TextView tvAvgWork;
    private TextView tvExcellentNum;
    private TextView tvLateHandInNum;
    private TextView tvNotHandInNum;
    private TextView tvAvgTip;
    /**
     * Group id used by the last statistics request; both ids start at 1, so nothing reloads until
     * an event brings a different value.
     */
    private int dimGroupId = 1;
    /**
     * Latest filter type received from StatisticEvent; it is copied into dimGroupId only when the
     * fragment becomes visible.
     */
    private int newGroupId = 1;

    /**
     * The category travels in the fragment arguments, so it is still available after the framework
     * recreates the fragment.
     */
    public static StudentGrowthCourseFragment newInstance(AppCategory appCategory) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM_CATEGORY, appCategory);
        StudentGrowthCourseFragment fragment = new StudentGrowthCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.grow_fragment_student_growth_course;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = this.getArguments();
        // Without arguments presenter.init is never called, and the presenter gets no category.
        if (bundle != null) {
            AppCategory category = (AppCategory) bundle.getSerializable(PARAM_CATEGORY);
            presenter.init(category);
        }
    }

    @Override
    public void initView() {
        mpLineChart = mRootView.findViewById(R.id.chart);
        tvAvgScore = (TextView) findViewById(R.id.tv_avg_score);
        tvAvgPractice = (TextView) findViewById(R.id.tv_avg_practice);
        tvAvgWork = (TextView) findViewById(R.id.tv_avg_work);
        tvExcellentNum = (TextView) findViewById(R.id.tv_excellent_num);
        tvLateHandInNum = (TextView) findViewById(R.id.tv_late_hand_in_num);
        tvNotHandInNum = (TextView) findViewById(R.id.tv_not_hand_in_num);
        tvAvgTip = (TextView) findViewById(R.id.tv_avg_tip);
        // Click handling is wired only when the layout contains the tip view.
        if (tvAvgTip != null) {
            // throttleFirst lets only the first tap in each 2-second window through: taps at 0 s
            // and 1 s open one popup, and a tap at 2.5 s opens another.
            addDisposable(RxView.clicks(tvAvgTip)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(aVoid -> {
                        showAvgTipPop(tvAvgTip);
                    }));
        }
    }

    private void showAvgTipPop(View v) {
        // A fresh 260×64 dp popup is built on every tap and shown anchored to the tip view,
        // shifted 10 dp on the last offset argument.
        BasePopup popup = new BasePopup(getContext())
                .setContentView(R.layout.grow_pop_statistic_avg_tip)
                .setWidth(DensityUtil.dp2px(260))
                .setHeight(DensityUtil.dp2px(64))
                .setFocusAndOutsideEnable(true)
                .createPopup();
        popup.showAtAnchorView(tvAvgTip, 2, 0, 0, DensityUtil.dp2px(10));
    }


    @Override
    protected void onFirstUserVisible() {
        // The chart is loaded only here, so later visibility never reloads it.
        presenter.getChartData();
        // Takes up any filter change received before first display, so the first statistics
        // request already uses it.
        if (dimGroupId != newGroupId) {
            dimGroupId = newGroupId;
        }
        presenter.getStatisticData(dimGroupId);
    }

    @Override
    protected void onUserVisible() {
        refresh();
    }

    /**
     * Example: an event with type 3 arrives while the fragment is hidden, so newGroupId becomes 3
     * while dimGroupId is 1; on becoming visible the statistics reload with 3, and showing the
     * fragment again without a new event sends no request.
     */
    public void refresh() {
        // Reload statistics only when the filter type has changed
        if (dimGroupId != newGroupId) {
            dimGroupId = newGroupId;
            presenter.getStatisticData(dimGroupId);
        }
    }

    /**
     * Only records the id and sends no request; the reload waits for refresh or first visibility.
     * This depends on useEventBus returning true.
     */
    @Subscribe
    public void updateFilterTypeEvent(StatisticEvent event) {
        newGroupId = event.getType();
    }

    @Override
    public StudentGrowthCoursePresenter initPresenter() {
        return new StudentGrowthCoursePresenter();
    }

    @Override
    public void bindStatisticData(Search xhSearch) {
        // A null result shows zeros: the average appears as "0.0" because it falls back to 0f, and
        // the counts appear as "0".
        tvAvgScore.setText(String.valueOf(null == xhSearch ? 0f : xhSearch.getAvgScore()));
        tvAvgPractice.setText(String.valueOf(null == xhSearch ? 0 : xhSearch.getSelfPracticeNum()));
        tvAvgWork.setText(String.valueOf(null == xhSearch ? 0 : xhSearch.getHomeworkNum()));
        tvExcellentNum.setText(String.valueOf(null == xhSearch ? 0 : xhSearch.getIsDisplayNum()));
        tvLateHandInNum.setText(String.valueOf(null == xhSearch ? 0 : xhSearch.getLateUploadNum()));
        tvNotHandInNum.setText(String.valueOf(null == xhSearch ? 0 : xhSearch.getNotHandInNum()));
    }

    @Override
    public void bindChartData(List<XhHearAvgPointDTO> xhHearAvgPointDTOS) {
        List<Entry> vals = new ArrayList<>();
        for (int i = 0; i < xhHearAvgPointDTOS.size(); i++) {
            vals.add(new Entry(i, xhHearAvgPointDTOS.get(i).getPoint()));
        }
        LineDataSet lineDataSet = new LineDataSet(vals, UserInfoUtil.getName() + "的成绩");
        LineData lineData = new LineData(lineDataSet);
        lineDataSet.setColor(Color.parseColor("#5a90eb"));
        lineDataSet.setCircleColor(Color.parseColor("#8d68ff"));
        lineDataSet.setLineWidth(3);
        lineDataSet.setCircleRadius(5);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setHighlightEnabled(false);

        // Only the left axis is shown. It is fixed at 0 to 100 with 11 labels, which gives steps
        // of 10 (0, 10, …, 100).
        YAxis axisRight = mpLineChart.getAxisRight();
        axisRight.setEnabled(false);

        YAxis yAxis = mpLineChart.getAxisLeft();
        yAxis.setAxisMaximum(100);
        yAxis.setInverted(false);
        yAxis.setTextColor(Color.parseColor("#666666"));
        yAxis.setTextSize(16);
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(11);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawLabels(true);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setGranularity(1f);
        yAxis.setGridColor(getResources().getColor(R.color.color_e9e9e9));
        yAxis.setAxisLineColor(getResources().getColor(R.color.color_e9e9e9));
        yAxis.enableGridDashedLine(getResources().getDimensionPixelSize(R.dimen.dp_4),
                getResources().getDimensionPixelSize(R.dimen.dp_4), 0);
        yAxis.setAxisLineWidth(2);


        XAxis xAxis = mpLineChart.getXAxis();
        // Up to 10 labels, not forced, so the library may place fewer.
        xAxis.setLabelCount(10,false);
        xAxis.setTextColor(Color.parseColor("#666666"));
        xAxis.setTextSize(14);
        xAxis.setAxisMinimum(0);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGridColor(getResources().getColor(R.color.color_e9e9e9));
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_e9e9e9));
        xAxis.enableGridDashedLine(getResources().getDimensionPixelSize(R.dimen.dp_4),
                getResources().getDimensionPixelSize(R.dimen.dp_4), 0);
        xAxis.enableAxisLineDashedLine(0, 0, 0);
        xAxis.setAxisLineWidth(2);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        // One formatter instance is captured and reused for every label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an x value back to a list index. For example, 2.0 shows element 2's date
                // (epoch milliseconds via Date(long)) as MM/dd, and a value at or past the list
                // size shows today's date. A negative index such as -1 throws inside the try, so
                // it prints the trace and also falls back to today.
                Date date = new Date();
                try {
                    date = xhHearAvgPointDTOS.size() > value ? new Date(xhHearAvgPointDTOS.get((int) value).getDate()) : new Date();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return simpleDateFormat.format(date);
            }
        });

        Description description = new Description();
        description.setEnabled(false);
        mpLineChart.setDescription(description);
        mpLineChart.setDrawGridBackground(false);
        mpLineChart.setTouchEnabled(true);
        mpLineChart.setDragEnabled(true);
        mpLineChart.setScaleXEnabled(false);
        mpLineChart.setScaleYEnabled(false);
        // The score value is drawn above each point.
        lineData.setDrawValues(true);
        mpLineChart.setData(lineData);
        // Scaling is off, so at most an x span of 9 (about ten points) is visible at once and
        // dragging scrolls the rest. The range is set after setData and followed by invalidate to
        // redraw.
        mpLineChart.setVisibleXRangeMaximum(9f);
        mpLineChart.invalidate();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
