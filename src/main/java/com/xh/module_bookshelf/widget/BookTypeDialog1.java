/*
 * Shows a single-panel picker. It first lists all grades stored in the local database and can
 * switch to a list of English book series. appCategoryId records the mode, and confirm dismisses
 * the dialog and reports either the chosen grade or the chosen series to the ICommonDialog
 * callback. setParams must run before the dialog is created, and setSeries(Series) before
 * setSeries(), because each grid compares every row with that stored value. setSeries() also needs
 * the parent panel, which exists only after onCreate.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.bookshelf.SeriesDao;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.book.model.impl.GradeModel;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.utils.ViewUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class BookTypeDialog1 extends Dialog implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private String[] titles = {"小学", "初中", "高中"};
    private TextView confirm;
    private GradeModel gm;
    private Context context;
    /**
     * Set by setParams, then replaced by the matching or tapped grade item; reported when the mode
     * is 1.
     */
    private Grade grade;
    private ICommonDialog common;
    /**
     * The selected cell, shared by the grade and series grids; tapping clears the old one.
     */
    private ViewCheck view;
    private LinearLayout parent;
    // 1: grade selection, 2: series selection
    int appCategoryId = 1;


    public BookTypeDialog1(@NonNull Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    public BookTypeDialog1(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BookTypeDialog1(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_booktype1);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View decor = getWindow().getDecorView();
        parent = (LinearLayout) ViewUtil.getView(decor, R.id.parent);
        confirm = (TextView) ViewUtil.getView(decor, R.id.confirm);
        gm = new GradeModel();
        // If the grade query or grid setup throws, the panel stays empty, but confirm still
        // reports the grade given to setParams.
        try {
            Check check = new Check(context);
            check.setParams(DBUtil.getGradeService().queryAll());
            parent.addView(check);
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirm.setOnClickListener(this);
    }

    public void setParams(Grade grade, ICommonDialog common) {
        this.grade = grade;
        this.common = common;
        XHLog.d(TAG, "grade:" + grade);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.isSelected()) {
            return;
        }
        if (view == confirm) {
            dismiss();
            XHLog.d(TAG, "onClick----grade:" + grade);
            if (common != null) {
                // Mode 1 reports the grade and mode 2 the series. With any other value the dialog
                // is dismissed with no callback.
                if(appCategoryId == 1){
                    common.confirm(TAG, grade);
                } else if(appCategoryId == 2){
                    common.confirm(TAG, series);
                }
            }
        }
    }

    /**
     * Switches to series mode and lists only series whose subject is English. The grade grid is
     * replaced by a new series grid.
     */
    public void setSeries(){
        appCategoryId = 2;
        List<Series> series = DBUtil.getSeriesService().queryBuilder().where(SeriesDao.Properties.SubjectId.eq(SubjectEnum.ENGLISH.value)).list();
        final Check check = new Check(context);
        check.setParamsSeries(series);
        // The old grid is removed before the new one is added, so only one list is shown at a
        // time.
        parent.removeAllViews();
        parent.addView(check);
    }

    /**
     * Set by setSeries(Series), then replaced by the matching or tapped series item; reported when
     * the mode is 2.
     */
    Series series;

    public void setSeries(Series series){
        this.series = series;
    }

    /**
     * The grid page for either list: a three-column grid whose cells share one selection rule.
     */
    private class Check extends LinearLayout {
        private RecyclerView recycler;
        private BaseQuickAdapter adapter;

        public Check(Context context) {
            super(context);
            init(context);
        }

        public Check(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public Check(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_recycler, this);
            recycler = (RecyclerView) view.findViewById(R.id.recycler);
            initWorkRecycle(context);
            // Nothing has set adapter during construction; setParams or setParamsSeries attaches
            // it later.
            if (adapter != null) {
                recycler.setAdapter(adapter);
            }
        }

        private void initWorkRecycle(Context context) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            recycler.setLayoutManager(layoutManager);
            GridSpacingItemDecoration item = new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_20), 3);
            recycler.addItemDecoration(item);
            recycler.setHasFixedSize(true);
        }

        /**
         * Same selection rule as the series grid, but it matches on grade name.
         */
        public void setParams(List<Grade> list) {
            adapter = new BaseQuickAdapter<Grade, BaseViewHolder>(R.layout.view_grade, list) {
                @Override
                protected void convert(BaseViewHolder helper, Grade item) {
                    ViewCheck tv = helper.getView(R.id.check);
                    tv.setText(item.getGradeName());
                    // When the stored grade and a row share a name, that row is shown selected on
                    // bind, and its object replaces grade.
                    if (item.getGradeName().equals(grade.getGradeName())) {
                        tv.setSelected(true);
                        view = tv;
                        grade = item;
                    }
                    // Taps within 500 ms, or on the selected cell, are ignored; otherwise the
                    // tapped grade becomes the choice.
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (OnClickHelper.isFastDoubleClick(500)) {
                                return;
                            }
                            if (tv.isSelected()) {
                                return;
                            }
                            tv.setSelected(true);
                            grade = item;
                            if (view != null) {
                                view.setSelected(false);
                            }
                            view = tv;

                        }
                    });
                }
            };
            if (recycler != null) {
                recycler.setAdapter(adapter);
            }
        }
        /**
         * Builds the series grid. Every bind reads series, so it must already be set by
         * setSeries(Series).
         */
        public void setParamsSeries(List<Series> list) {
            adapter = new BaseQuickAdapter<Series, BaseViewHolder>(R.layout.view_grade, list) {
                @Override
                protected void convert(BaseViewHolder helper, Series item) {
                    ViewCheck tv = helper.getView(R.id.check);
                    tv.setText(item.getBookSeriesName());
                    // For example, if the stored series has the same name as the second row, that
                    // row is selected on bind, and confirm later reports the list's instance
                    // instead of the stored one.
                    if (item.getBookSeriesName().equals(series.getBookSeriesName())) {
                        tv.setSelected(true);
                        view = tv;
                        series = item;
                    }
                    // A tap on an unselected series records it and moves the selection mark from
                    // the previous cell.
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (OnClickHelper.isFastDoubleClick(500)) {
                                return;
                            }
                            if (tv.isSelected()) {
                                return;
                            }
                            tv.setSelected(true);
                            series = item;
                            if (view != null) {
                                view.setSelected(false);
                            }
                            view = tv;

                        }
                    });
                }
            };
            if (recycler != null) {
                recycler.setAdapter(adapter);
            }
        }
    }


}
