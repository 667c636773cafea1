/*
 * Shows one ranking row per search result: name, average score, total score and a count, with a
 * medal image for the top three ranks and the rank number otherwise.
 */
package com.xh.alsstu.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.alsstu.R;
import com.xh.alsstu.grow.bean.Search;
import com.xh.alsstu.grow.holder.RankListViewHolder;

import java.util.List;

public class RankListItemAdapter extends BaseQuickAdapter<Search, RankListViewHolder> {


    public RankListItemAdapter(@Nullable List<Search> data) {
        super(R.layout.item_rank_list, data);
    }

    @Override
    protected void convert(RankListViewHolder helper, Search item) {
        TextView textView = helper.getView(R.id.stu_num);
        // Both the number text and the image are set in every branch, so a recycled row from a
        // top-three rank doesn't keep its medal or its number.
        if (item.getRank() == 1) {
            textView.setText("");
            helper.setImageResource(R.id.stu_img, R.mipmap.billboard_one);
        } else if (item.getRank() == 2) {
            textView.setText("");
            helper.setImageResource(R.id.stu_img, R.mipmap.billboard_two);
        } else if (item.getRank() == 3) {
            textView.setText("");
            helper.setImageResource(R.id.stu_img, R.mipmap.billboard_three);
        } else {
            // Resource 0 clears the image.
            helper.setImageResource(R.id.stu_img, 0);
            textView.setText(item.getRank() + "");
        }
        helper.setText(R.id.name, item.getStudentName());
        // Zero values show "-" rather than 0.
        helper.setText(R.id.fraction, item.getHomeworkAvgScore() == 0 ? "-" : item.getHomeworkAvgScore() + "");
        helper.setText(R.id.all_fraction, item.getHomeworkTotalScore() == 0 ? "-" : item.getHomeworkTotalScore() + "");
        helper.setText(R.id.xx_num, item.getIsDisplayNum() == 0 ? "-" : item.getIsDisplayNum() + "");
    }
}
