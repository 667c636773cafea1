/*
 * Lists practice submissions with a date header over the first row of each day, plus each
 * submission's score, title and book name, and either a hand-in time or an upload button. The
 * header logic reads neighbouring items from the adapter data, so it relies on each date's items
 * sitting next to each other in the list. The book name comes from a database lookup on every
 * bind. Tapping upload passes the task and its current position to the view set through setParams.
 */
package com.xh.alsstu.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.alsstu.R;
import com.xh.alsstu.main.model.SelfTrain;
import com.xh.alsstu.self.view.IPracticeFra;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.BookService;
import com.xh.subject.util.TimeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeAdapter extends BaseQuickAdapter<SelfTrain, BaseViewHolder> {

    /**
     * Same list as passed to the constructor; its size is the count shown beside the first header.
     */
    private List<SelfTrain> data;

    /**
     * Maps a date key to the position of the row that shows that date's header. It is set again
     * from the current list on every bind, so the first row of a date shows the header and other
     * rows of that date hide it.
     */
    private Map<String, Integer> maps = new HashMap<>();

    private String today;

    private IPracticeFra fra;
    private BookService service;

    public PracticeAdapter(@Nullable List<SelfTrain> data) {
        super(R.layout.item_practice, data);
        this.data = data;
        // Read once, so the "今天" label compares against the date at construction time.
        today = TimeHelper.getToadyY2D();
        service = DBUtil.getBookService();
    }

    public void setParams(IPracticeFra fra) {
        this.fra = fra;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SelfTrain task) {
        if (task == null) {
            return;
        }

        String key = TimeHelper.millsToY2D(task.getHandedInTime());
        LinearLayout parent = (LinearLayout) helper.getView(R.id.date_parent);
        final int postion = helper.getAdapterPosition();
        // Walks backwards while the previous item has the same date key. Example: keys A, B, B, B
        // at positions 0 to 3; binding position 3 stops at 1, so the header map records 1 for B.
        int first = postion;
        while (first > 0 && first - 1 < getData().size() && getData().get(first - 1) != null
                && key.equals(TimeHelper.millsToY2D(getData().get(first - 1).getHandedInTime()))) {
            first--;
        }
        maps.put(key, first);
        if (!maps.containsKey(key)) {
            parent.setVisibility(View.VISIBLE);
            maps.put(key, postion);
            if (postion == 0) {
                helper.setText(R.id.total, "共" + data.size() + "份");
            } else {
                helper.setText(R.id.total, "");
            }

            helper.setText(R.id.date, key.equals(today) ? "今天" : key);
        } else {
            // Only the row whose position equals the recorded first position of its date shows the
            // header; in the example, position 1 shows B and positions 2 and 3 hide it.
            if (maps.get(key) == postion) {
                parent.setVisibility(View.VISIBLE);
                maps.put(key, postion);
                // The count "共N份" appears only on the very first row of the list; other headers
                // get an empty count.
                if (postion == 0) {
                    helper.setText(R.id.total, "共" + data.size() + "份");
                } else {
                    helper.setText(R.id.total, "");
                }

                helper.setText(R.id.date, key.equals(today) ? "今天" : key);
            } else {
                parent.setVisibility(View.GONE);
            }
        }

        TextView score = (TextView) helper.getView(R.id.score);
        // The text ".0" is dropped, so a score formatted as "85.0" shows as "85".
        score.setText(("" + NumberUtil.div(task.getScore(), 1.0D, 1)).replace(".0", ""));

        TextView title = (TextView) helper.getView(R.id.title);
        title.setText(task.getTitle());

        TextView bookName = (TextView) helper.getView(R.id.book_name);
        Book book = service.getBookById(task.getBookId());

        if (book != null) {
            bookName.setText(book.getBookName());
        } else {
            bookName.setText("请先查看书架");
        }

        TextView upTime = (TextView) helper.getView(R.id.up_time);
        final TextView upload = (TextView) helper.getView(R.id.upload);
        // Type 0 rows show the hand-in time; any other type hides it and shows the upload button.
        if (task.getType() == 0) {
            upload.setVisibility(View.GONE);
            upTime.setVisibility(View.VISIBLE);
            upTime.setText("上交：" + TimeHelper.millsToM(task.getHandedInTime()));
        } else {
            upTime.setVisibility(View.GONE);
            upload.setVisibility(View.VISIBLE);
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }

                    if (fra != null) {
                        // Position is read at click time, not bind time, because rows can move
                        // after binding.
                        int currentPosition = helper.getAdapterPosition();


                        fra.upload(task, currentPosition);
                    }
                }
            });
        }
    }
}
