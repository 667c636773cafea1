/*
 * Binds self-practice records and shows a date header only on the first row bound for each day.
 * The header of row 0 also carries the total count.
 */
package com.xh.module.practice.mvp.view.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.entity.Book;
import com.xh.module.practice.R;
import com.xh.module.practice.mvp.model.bean.SelfTrain;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.subject.util.TimeHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自练记录列表：同一天的记录只在第一条上显示日期
 */
public class PracticeAdapter extends BaseQuickAdapter<SelfTrain, BaseViewHolder> {

    /**
     * 日期 -> 显示该日期标题的位置
     */
    private Map<String, Integer> maps = new HashMap<>();

    /**
     * This is computed once in the constructor, so an adapter kept past midnight still labels the
     * earlier day as today.
     */
    private String today;

    public PracticeAdapter(@Nullable List<SelfTrain> data) {
        super(R.layout.item_practice, data);
        today = TimeHelper.getToadyY2D();
    }

    @Override
    public void setNewData(List<SelfTrain> data) {
        // The map is cleared on new data, so positions from the old list cannot hide headers in
        // the new one.
        maps.clear();
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SelfTrain task) {
        if (task == null) {
            return;
        }

        String key = TimeHelper.millsToY2D(task.getHandedInTime());
        LinearLayout parent = helper.getView(R.id.date_parent);
        final int postion = helper.getAdapterPosition();
        // The first position bound for a date owns its header, and rebinding that same position
        // shows it again. For example, if rows 0 and 1 share a day, row 0 records the date and row
        // 1 hides its header. This depends on the list being grouped by date and being bound from
        // the top.
        if (!maps.containsKey(key) || maps.get(key) == postion) {
            parent.setVisibility(View.VISIBLE);
            maps.put(key, postion);
            helper.setText(R.id.total, postion == 0 ? "共" + getData().size() + "份" : "");
            helper.setText(R.id.date, key.equals(today) ? "今天" : key);
        } else {
            parent.setVisibility(View.GONE);
        }

        // Any ".0" is removed from the text, so a score shown as 90.0 becomes 90.
        helper.setText(R.id.score, ("" + NumberUtil.div(task.getScore(), 1.0D, 1)).replace(".0", ""));
        helper.setText(R.id.title, task.getTitle());

        Book book = BookHelper.getBook(task.getBookId());
        // The book is looked up locally, and a book that is not found shows a prompt instead of a
        // name.
        helper.setText(R.id.book_name, book != null ? book.getBookName() : "请先查看书架");
        helper.setText(R.id.up_time, "上交：" + TimeUtil.getHour2MinuFromDate(new Date(task.getHandedInTime())));
    }
}
