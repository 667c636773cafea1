/*
 * Shows a grade picker with three stage tabs. Each tab is a Check page whose grid is filled from
 * GradeModel for stage 1 to 3. setParams must run before the dialog is created, because onCreate
 * uses the given grade to choose the opening tab and each grid compares against its name. All
 * pages share the grade and view fields, so choosing a cell on any page replaces the previous
 * choice. Confirm dismisses the dialog and hands the chosen grade to the ICommonDialog callback.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.module_base.widget.TextSizeSlidingTabLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.impl.GradeModel;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.utils.ViewUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class BookTypeDialog extends Dialog implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Pages in tab order: index 0 to 2 holds stage 1 to 3. They are built once in onCreate and
     * reused by the pager.
     */
    private List<View> views = new ArrayList<>();
    private TextSizeSlidingTabLayout tabLay;
    private ViewPager pager;
    private TextView confirm;
    private String[] titles = {"小学", "初中", "高中"};
    private Adapter adapter;
    private GradeModel gm;
    private Context context;
    /**
     * Starts as the grade passed to setParams. It is then replaced by the list item whose name
     * matches, or by the tapped item, and confirm reports it.
     */
    private Grade grade;
    private ICommonDialog common;
    /**
     * The one selected cell across all three pages, cleared when another cell is tapped.
     */
    private ViewCheck view;

    public BookTypeDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    public BookTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BookTypeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_booktype);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View decor = getWindow().getDecorView();
        tabLay = (TextSizeSlidingTabLayout) ViewUtil.getView(decor, R.id.tab_lay);
        pager = (ViewPager) ViewUtil.getView(decor, R.id.pager);
        confirm = (TextView) ViewUtil.getView(decor, R.id.confirm);
        gm = new GradeModel();
        // Stages are requested as 1 to 3, in the same order as titles. If a stage fails to load it
        // gets an empty page, so every page stays under its title and the three that getCount
        // reports exist.
        for (int i = 0; i < 3; i++) {
            try {
                Check check = new Check(context);
                check.setParams(gm.getGrades(i + 1));
                views.add(check);
            } catch (Exception e) {
                e.printStackTrace();
                views.add(new Check(context));
            }
        }
        // Pages are never recreated; destroyItem only detaches them, so a page scrolled back into
        // range is the same instance with its selection intact.
        pager.setOffscreenPageLimit(1);
        adapter = new Adapter(views);
        pager.setAdapter(adapter);
        tabLay.setViewPager(pager, titles);
        // Maps stage id 1..3 to page 0..2; for example, stage 2 opens the middle tab. This throws
        // if setParams was not called first.
        pager.setCurrentItem(grade.getStageId() - 1);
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
        // Only confirm is registered with this listener, so this guard passes it through unless
        // something else marks it selected.
        if (view.isSelected()) {
            return;
        }
        if (view == confirm) {
            // Dismisses the dialog before the callback runs, so the callback sees it already
            // closing.
            dismiss();
            XHLog.d(TAG, "onClick----grade:" + grade);
            if (common != null) {
                common.confirm(TAG, grade);
            }
        }
    }

    /**
     * Serves the prebuilt page list. The count is fixed at 3, so the list must hold at least three
     * views.
     */
    private class Adapter extends PagerAdapter {
        private List<View> views;

        public Adapter(List<View> views) {
            this.views = views;
        }

        /**
         * Swaps the page list and redraws it; the count stays 3 whatever the new list holds.
         */
        public void refresh(List<View> views) {
            this.views = views;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * instantiateItem returns the page view itself, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Attaches the existing page instead of inflating a new one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * Detaches the page from the pager but keeps it in the list for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    /**
     * One tab page: a vertical three-column grid of grade cells inflated into this layout.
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
            // During construction setParams has not run yet, so adapter is null here. The adapter
            // is attached in setParams instead.
            if (adapter != null) {
                recycler.setAdapter(adapter);
            }
        }

        private void initWorkRecycle(Context context) {
            // Three columns with dp_20 spacing; the decoration is given the same column count as
            // the layout.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            recycler.setLayoutManager(layoutManager);
            GridSpacingItemDecoration item = new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_20), 3);
            recycler.addItemDecoration(item);
            recycler.setHasFixedSize(true);
        }

        /**
         * Builds a new adapter over the list and attaches it. Binding selects the cell whose name
         * matches the current grade. Tapping a cell selects it, records its item as the grade and
         * deselects the previous cell, even on another page.
         */
        public void setParams(List<Grade> list) {
            adapter = new BaseQuickAdapter<Grade, BaseViewHolder>(R.layout.view_grade, list) {
                @Override
                protected void convert(BaseViewHolder helper, Grade item) {
                    ViewCheck tv = helper.getView(R.id.check);
                    tv.setText(item.getName());
                    // The matched item replaces grade, so confirm returns the list's object rather
                    // than the one from setParams. Because a tap also updates grade, rebinding
                    // re-selects the tapped cell.
                    if (item.getName().equals(grade.getName())) {
                        tv.setSelected(true);
                        view = tv;
                        grade = item;
                    }
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps within 500 ms of the previous one are ignored, as are taps on
                            // the already selected cell.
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
    }
}
