/*
 * Binds each book and desk pair to a practice card, and a footer item to the add-book card
 * instead. The click listeners are attached to both layouts, so the host tells the clicks apart by
 * view id and position.
 */
package com.xh.module.practice.mvp.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.entity.Book;
import com.xh.module.practice.R;
import com.xh.module.practice.mvp.model.bean.BookAndDesk;
import com.xh.module.practice.mvp.model.bean.Desk;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 书桌轮播卡片：书本卡片（封面、自练次数、总分、操作按钮），末尾一张“添加书本”卡片
 */
public class CardPageAdapter extends BaseQuickAdapter<BookAndDesk, BaseViewHolder> {

    public CardPageAdapter(@Nullable List<BookAndDesk> data) {
        super(R.layout.item_practice_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookAndDesk item) {
        boolean footer = item.getIsFooter();
        // setGone shows the view when the flag is true. A footer therefore shows only the add
        // button, and a book shows only the book layout.
        helper.setGone(R.id.ll_book, !footer)
                .setGone(R.id.tv_book_add, footer)
                .addOnClickListener(R.id.tv_book_add, R.id.iv_book_cover, R.id.tv_book_btn);
        if (footer) {
            // A footer has no book, so it returns before any book field is read.
            return;
        }
        Book book = item.getBook();
        Desk desk = item.getDesk();
        helper.setText(R.id.tv_book_name, book.getBookName());
        // 无书桌数据时次数与总分为 0
        helper.setText(R.id.tv_arrange_num, desk == null ? "0" : new DecimalFormat("0").format(desk.getArrangeNum()));
        // DecimalFormat rounds half-even, so a total of 87.25 shows as 87.2 and a missing desk
        // shows 0.0.
        helper.setText(R.id.tv_total_score, new DecimalFormat("0.0").format(desk == null ? 0 : desk.getTotalScore()));
        // 本地书本不是最新版本时需要先更新
        boolean ready = book.getBookStateUi() == Book.STATE_READY;
        // A book that is not ready gets the selected state and the update label.
        helper.getView(R.id.tv_book_btn).setSelected(!ready);
        helper.setText(R.id.tv_book_btn, ready ? "开始自练" : "更新");
        if (!TextUtils.isEmpty(book.getBookCoverUrl())) {
            Glide.with(mContext)
                    .load(book.getBookCoverUrl())
                    .fitCenter()
                    .placeholder(R.mipmap.book_ver)
                    .into((ImageView) helper.getView(R.id.iv_book_cover));
        } else {
            // Clearing any pending load first stops a recycled holder's earlier cover request from
            // replacing the placeholder.
            Glide.clear((ImageView) helper.getView(R.id.iv_book_cover));
            helper.setImageResource(R.id.iv_book_cover, R.mipmap.book_ver);
        }
    }
}
