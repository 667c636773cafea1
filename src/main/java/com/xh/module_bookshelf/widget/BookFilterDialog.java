/*
 * Shows a dialog where the user picks one grade or one book series from a three-column grid, then
 * hands the choice to a listener on confirm. show(listener) only opens the dialog when searchType
 * is 1 (grades) or 2 (series). It restores the last confirmed choice from XHSPUtil, fetches the
 * list over the network and, if the dialog is still showing, replaces the content of parent with a
 * fresh Check grid. The dialog and the grid cells share the grade, series and view fields: binding
 * a cell whose name matches the restored choice marks it selected, and tapping a cell moves the
 * selection. setSearchType must be called before show.
 */
package com.xh.module_bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.net.GetGrades;
import com.xh.module_bookshelf.net.GetSeries;
import com.xh.module_bookshelf.utils.ViewUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

/**
 * 书本筛选
 */
public class BookFilterDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();
    private LinearLayout parent;
    private TextView tvConfirm;
    private int searchType;
    /**
     * The cell currently marked selected, so that a tap on another cell can clear it; it is set
     * both when a matching row is bound and when a cell is tapped.
     */
    private ViewCheck view;
    private Context context;
    /**
     * Current grade choice, first restored from saved JSON in show and then replaced by the list
     * item with the same name when that row is bound.
     */
    private Grade grade = null;
    private Series series = null;

    private FilterActionListener actionListener;


    public BookFilterDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public BookFilterDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_booktype1);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            View v = window.getDecorView();
            // parent and tvConfirm are only assigned when the window exists; setGradeList and
            // setSeriesList rely on parent having been found here.
            parent = (LinearLayout) ViewUtil.getView(v, R.id.parent);
            tvConfirm = (TextView) ViewUtil.getView(v, R.id.confirm);
            tvConfirm.setOnClickListener(confirmView -> {
                if (actionListener != null) {
                    // The grade is checked before the series, so if both are set only the grade is
                    // saved and reported. If neither is chosen the listener is not called and the
                    // dialog just closes.
                    if (grade != null) {
                        XHSPUtil.put("KEY_LAST_CHOOSE_GRADE", JsonUtil.toJson(grade));
                        actionListener.onNegativeAction(searchType, grade);
                    } else if (series != null) {
                        XHSPUtil.put("KEY_LAST_CHOOSE_SERIES", JsonUtil.toJson(series));
                        actionListener.onNegativeAction(searchType, series);
                    }
                }
                // Runs whether or not the listener was called, so confirm always closes the
                // dialog.
                dismiss();
            });
        }
    }

    public void setGradeList(List<Grade> list) {
        // Each call builds a new grid and removes whatever parent held, so only one grid is shown
        // at a time.
        Check check = new Check(context);
        check.setGradeList(list);
        parent.removeAllViews();
        parent.addView(check);
    }

    public void setSeriesList(List<Series> list) {
        Check check = new Check(context);
        check.setSeriesList(list);
        parent.removeAllViews();
        parent.addView(check);
    }


    /**
     * 1 selects grades and 2 selects series; any other value makes show do nothing.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void show(FilterActionListener listener) {
        actionListener = listener;
        if (searchType == 1 || searchType == 2) {
            // The dialog is shown before the request is sent, so onCreate has already assigned
            // parent by the time a success callback calls setGradeList or setSeriesList.
            super.show();
            if (searchType == 1) {
                // Restoring the saved grade here lets the matching cell appear selected when the
                // grid is bound.
                grade = JsonUtil.fromJson(XHSPUtil.getString("KEY_LAST_CHOOSE_GRADE"), Grade.class);
                GetGrades.getGrades(new HttpCallBack<List<Grade>>() {
                    @Override
                    public void netSuccess(List<Grade> gradeList) {
                        // The response can arrive after the dialog was closed; this check skips
                        // building the grid in that case. A failure only shows a toast with the
                        // error code and message.
                        if (isShowing()) {
                            setGradeList(gradeList);
                        }
                    }

                    @Override
                    public void netFailure(int errorCode, String message, Object other, String detail) {
                        MessageHelper.showToast("code:" + errorCode + ",msg:" + message);
                    }
                });
            } else {
                series = JsonUtil.fromJson(XHSPUtil.getString("KEY_LAST_CHOOSE_SERIES"), Series.class);
                GetSeries.getSeries(new HttpCallBack<List<Series>>() {
                    @Override
                    public void netSuccess(List<Series> seriesList) {
                        if (isShowing()) {
                            setSeriesList(seriesList);
                        }
                    }

                    @Override
                    public void netFailure(int errorCode, String message, Object other, String detail) {
                        MessageHelper.showToast("code:" + errorCode + ",msg:" + message);
                    }
                });
            }
        }
    }

    /**
     * Both callbacks share one name and are told apart by the argument type; searchType is the
     * value given to setSearchType.
     */
    public interface FilterActionListener {
        void onNegativeAction(int searchType, Grade grade);

        void onNegativeAction(int searchType, Series series);
    }


    /**
     * A LinearLayout that inflates view_recycler into itself and shows items in a vertical
     * three-column grid with dp_20 spacing; its adapter is built later by setGradeList or
     * setSeriesList.
     */
    private class Check extends LinearLayout {
        private RecyclerView recycler;
        private BaseQuickAdapter adapter;

        public Check(Context context) {
            super(context);
            init(context);
        }

        public Check(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public Check(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.view_recycler, this);
            recycler = v.findViewById(R.id.recycler);
            initWorkRecycle(context);
            // adapter is still null when init runs from a constructor, so this does nothing then;
            // the two setters attach their own adapter.
            if (adapter != null) {
                recycler.setAdapter(adapter);
            }
        }

        private void initWorkRecycle(Context mContext) {
            GridLayoutManager manager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
            recycler.setLayoutManager(manager);
            recycler.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_20), 3));
            recycler.setHasFixedSize(true);
        }

        public void setGradeList(List<Grade> list) {
            adapter = new BaseQuickAdapter<Grade, BaseViewHolder>(R.layout.view_grade, list) {
                @Override
                protected void convert(BaseViewHolder helper, Grade item) {
                    ViewCheck tv = helper.getView(R.id.check);
                    tv.setText(item.getGradeName());
                    // Matching is by name rather than by object, because the restored grade is a
                    // new object built from JSON; the field is then switched to the list's own
                    // item.
                    if (grade != null && item.getGradeName().equals(grade.getGradeName())) {
                        tv.setSelected(true);
                        view = tv;
                        grade = item;
                    } else {
                        tv.setSelected(false);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps that OnClickHelper.isFastDoubleClick(500) flags are dropped,
                            // and tapping the already selected cell does nothing, so a cell cannot
                            // be deselected by tapping it.
                            if (OnClickHelper.isFastDoubleClick(500))
                                return;
                            if (tv.isSelected())
                                return;
                            tv.setSelected(true);
                            grade = item;
                            // The previous cell is cleared before the new one is remembered, so
                            // only one cell shows as selected.
                            if (view != null)
                                view.setSelected(false);
                            view = tv;
                        }
                    });
                }
            };
            if (recycler != null)
                recycler.setAdapter(adapter);
        }

        public void setSeriesList(List<Series> seriesList) {
            adapter = new BaseQuickAdapter<Series, BaseViewHolder>(R.layout.view_grade, seriesList) {
                @Override
                protected void convert(BaseViewHolder helper, Series item) {
                    ViewCheck tv = helper.getView(R.id.check);
                    tv.setText(item.getBookSeriesName());
                    // Same name-based matching as for grades, using the series name.
                    if (series != null && item.getBookSeriesName().equals(series.getBookSeriesName())) {
                        tv.setSelected(true);
                        view = tv;
                        series = item;
                    } else {
                        tv.setSelected(false);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (OnClickHelper.isFastDoubleClick(500))
                                return;
                            if (tv.isSelected())
                                return;
                            tv.setSelected(true);
                            // Records the tapped series so that confirm saves and reports it.
                            series = item;
                            if (view != null)
                                view.setSelected(false);
                            view = tv;
                        }
                    });
                }
            };
            if (recycler != null)
                recycler.setAdapter(adapter);
        }
    }
}
