/*
 * Binds finished HomeWorkDetail rows into one shared row layout, showing the title, score,
 * requirement tags, book name, hand-in time and state badges. Rows are grouped by day: a row shows
 * a date header when its formatted hand-in day differs from the row above. At most one row's
 * detail panel is expanded at a time. Its position lives in lastExpendItemPosition, which the
 * arrow click listener updates and convert reads on every bind. setNewData clears that position so
 * it never points into a replaced list.
 */
package com.xh.module.task.mvp.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module.task.R;
import com.xh.module_base.base.BaseStateAdapter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.TaskCondition;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.help.TaskTypeHelper;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 已完成任务
 */
public class TaskDonePageAdapter extends BaseStateAdapter<HomeWorkDetail, BaseViewHolder> {

    /**
     * These type values must match HomeWorkDetail.getItemType(). TaskTypeConstant.NORMAL_WORD in
     * convert is the word-task type, which also shows the oral info block.
     */
    private static final int TYPE_UN_SUPPORT = 0;
    private static final int TYPE_EXAM = 2;
    private static final int TYPE_NORMAL_ORAL = 1100;
    private static final int TYPE_NORMAL_EXAM = 1200;


    private ArrayList<String> cacheDataStr = new ArrayList<>();
    // 不显示任务类型的标识符
    private final static String STR_PLACE_HOLDER = "_";
    private final int DAY = (int) TimeUnit.DAYS.toMillis(1);

    /**
     * Formats the hand-in timestamp as year.month.day hour:minute in the default locale. One
     * instance is shared by every bind of this adapter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    // 保存最后一个展开的item的位置，默认为null
    private Integer lastExpendItemPosition = null;

    public TaskDonePageAdapter(List<HomeWorkDetail> data) {
        super(data);
        // Every row uses this single layout, so convert shows or hides views by item type instead
        // of switching layouts.
        mLayoutResId = R.layout.item_task_done;
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeWorkDetail item) {
        LogUtils.d("item:" + item.getTitle());
        // Captured once per bind. The arrow listener below closes over this value to decide which
        // row is expanded.
        final int adapterPosition = helper.getAdapterPosition();
        int itemType = item.getItemType();
        // This is the same day string that checkSectionDateVisible compares between neighbours, so
        // the header text and its visibility agree.
        String currItemDate = TimeUtil.getFormatTimeByTimeStamp5(item.getHandedInTime());
        // An excellent status of 1 turns the score green and shows the good icon.
        boolean excellent = item.getExcellentStatus() == 1;

        // setGone shows a view when its condition is true and hides it (GONE) otherwise. Every
        // flag is set again on each bind because row views are recycled. The late badge appears
        // only for non-exam tasks handed in after the hand-over time. The detail panel appears
        // only for the row whose position equals lastExpendItemPosition.
        helper.setGone(R.id.iv_task_exam, itemType == TYPE_EXAM)
                .setText(R.id.tv_title, StringUtil.isEmpty(item.getTitle()) ? STR_PLACE_HOLDER : item.getTitle())
                .setText(R.id.tv_excellent, String.format(Locale.getDefault(), "优展 %d", item.getExcellentCounts()))
                .setGone(R.id.tv_excellent, item.getExcellentCounts() != 0)
                .setGone(R.id.iv_difficult, item.isDifficultTask())
                .addOnClickListener(R.id.tv_excellent)
                .setText(R.id.tv_score, String.valueOf(item.getScore()))
                .setTextColor(R.id.tv_score, ResourceUtil.getColor(excellent ? R.color.color_function_success1 : R.color.color_text1))
                .setText(R.id.tv_train_score, String.format(Locale.getDefault(), "逐句练·%s分", item.getTestScore()))
                .setText(R.id.tv_test_require, "测试·" + item.getMinScore() + "分/" + item.getTestPass() + "遍")
                .setText(R.id.tv_hand_in_time, String.format(Locale.getDefault(), "上交时间：%s", dateFormat.format(new Date(item.getHandedInTime()))))
                .setGone(R.id.tv_role_require, item.getRolePlay() == 1)
                .setGone(R.id.tv_translate_require, item.getTranslation() == 1)
                .setGone(R.id.iv_good_icon, excellent)
                .setGone(R.id.tv_recite_require, item.getReciteSet() == 1)
                .setGone(R.id.rl_expend_info, lastExpendItemPosition != null && adapterPosition == lastExpendItemPosition)
                .setGone(R.id.tv_redo_state, item.isRedo())
                .setGone(R.id.tv_late_state, !item.isExam() &&
                        item.getHandedInTime() > item.getHandOverTime())
                .setGone(R.id.ll_oral_task_info, itemType == TYPE_NORMAL_ORAL || itemType == TaskTypeConstant.NORMAL_WORD)
                .setText(R.id.tv_book_name, getBookName(item))
                .setGone(R.id.tv_section_date, checkSectionDateVisible(adapterPosition))
                .setText(R.id.tv_section_date, currItemDate);

        // Difficult tasks pick their badge by condition: the sentence image for difficult
        // sentences, and the word image for the three word conditions. Any other condition leaves
        // the image as the layout or an earlier bind set it.
        if (item.isDifficultTask()) {
            TaskTypeHelper taskTypeHelper = new TaskTypeHelper(item);
            switch (taskTypeHelper.getCondition()) {
                case TaskCondition.ORAL_DIFFICULT_SENTENCE:
                    helper.setImageResource(R.id.iv_difficult, R.mipmap.lable_sentence);
                    break;
                case TaskCondition.DIFFICULT_WORD_IN_SENTENCE:
                case TaskCondition.DIFFICULT_WORD_IN_WORD:
                case TaskCondition.DIFFICULT_WORD_IN_SELECTIONS:
                    helper.setImageResource(R.id.iv_difficult, R.mipmap.lable_tesk_word);
                    break;
            }
        }

        final View icArrow = helper.getView(R.id.iv_arrow);
        final View rlExpendInfo = helper.getView(R.id.rl_expend_info);
        // Guarded because the view lookup can return null. Without an arrow the row cannot be
        // expanded.
        if (icArrow != null) {
            icArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is expanded yet, so this row becomes the expanded one.
                    if (lastExpendItemPosition == null) {
                        lastExpendItemPosition = adapterPosition;
                        rlExpendInfo.setVisibility(View.VISIBLE);
                    } else if (lastExpendItemPosition.equals(adapterPosition)) {
                        // Tapping the same row again toggles it. Collapsing also clears the
                        // position, so no row counts as expanded.
                        if (rlExpendInfo.getVisibility() == View.VISIBLE) {
                            rlExpendInfo.setVisibility(View.GONE);
                            lastExpendItemPosition = null;
                        } else {
                            rlExpendInfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Another row was expanded, so this row takes over and the old row is
                        // rebound. On rebind its position no longer matches, so its panel is
                        // hidden. Example: row 2 is open and row 5 is tapped;
                        // lastExpendItemPosition becomes 5 and row 2 rebinds collapsed.
                        int oldExpendPosition = lastExpendItemPosition;
                        lastExpendItemPosition = adapterPosition;
                        rlExpendInfo.setVisibility(View.VISIBLE);
                        notifyItemChanged(oldExpendPosition);
                    }
                }
            });
        }
    }

    @Override
    public void setNewData(List<HomeWorkDetail> data) {
        // The expanded position and cached strings refer to the old list, so both are cleared
        // before the new data is bound.
        cacheDataStr.clear();
        lastExpendItemPosition = null;
        super.setNewData(data);
    }

    /**
     * Returns the book name wrapped in 《》. It returns the placeholder for a null item, a missing
     * book or an empty name, and also when the lookup throws any exception.
     */
    public String getBookName(HomeWorkDetail item) {
        String bookName = STR_PLACE_HOLDER;
        if (item != null) {
            try {
                Book book = BookManager.getInstance().getBookHandler().getBook(item.getBookId());
                if (book != null) {
                    String name = book.getBookName();
                    if (StringUtil.isNotEmpty(name))
                        bookName = "《" + name + "》";
                }
            } catch (Exception e) {
                // 获取书籍失败时显示占位符
            }
        }
        return bookName;
    }

    /**
     * The first row always shows the date. Any other row shows it when its day differs from the
     * previous row. For days A,A,B,B the results are true, false, true, false.
     */
    private boolean checkSectionDateVisible(int currPosition) {

        if (currPosition == 0) {
            return true;
        }

        int lastPosition = currPosition - 1;

        // Missing data, a position past the end, a null neighbour or a null formatted date all
        // hide the header instead of failing.
        if (mData == null) {
            return false;
        }
        // 与上一个条目日期不同时显示日期
        if (mData.size() > currPosition && lastPosition >= 0) {
            if (mData.get(currPosition) == null
                    || mData.get(lastPosition) == null) {
                return false;
            }
            String lastItemDate = TimeUtil.getFormatTimeByTimeStamp5(mData.get(lastPosition).getHandedInTime());
            String currItemDate = TimeUtil.getFormatTimeByTimeStamp5(mData.get(currPosition).getHandedInTime());

            if (currItemDate == null || lastItemDate == null) {
                return false;
            }

            // 检查是否需要显示日期栏时，根据上一个条目的时间来决定
            return !currItemDate.equals(lastItemDate);
        } else {
            return false;
        }
    }

}
