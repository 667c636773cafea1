/*
 * Binds each wrapped book to a row. The cover is loaded through Glide with a default image shown
 * while loading and on failure. The cover, the update container and the update button are
 * registered for child clicks, so taps reach the adapter's item-child-click listener. The update
 * container is hidden when book.canUseBookFile() returns false. categoryId and bookType are plain
 * values set and read by the owner; convert does not use them.
 */
package com.xh.module_seaworld.common.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.entity.Book;
import com.xh.module_bookshelf.book.model.bean.BookWarp;
import com.xh.module_seaworld.R;

import java.util.List;

/**
 * @Description 海语列表adapter
 */

public class SeaWorldAdapter extends BaseQuickAdapter<BookWarp, BaseViewHolder> {

    private static final int STATUS_OPEN = 1;
    private static final int STATUS_CLOSE = 2;
    private static final int STATUS_UNKNOWN = 3;

    private int categoryId;
    private int bookType;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public SeaWorldAdapter(int layoutResId, List<BookWarp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookWarp item) {
        //封面
        Book book = item.getBook();

        helper.addOnClickListener(R.id.sw_iv_book_cover);
        //更新模块
        helper.addOnClickListener(R.id.sw_rl_book_update_container)
                .addOnClickListener(R.id.sw_tv_update);

        // asBitmap decodes the cover as a still bitmap. DiskCacheStrategy.ALL keeps both the
        // source and the resized image on disk, so recycled rows reload from the cache.
        Glide.with(mContext)
                .load(book.getBookCoverUrl())
                .asBitmap()
                .placeholder(R.mipmap.empty_defaultbook_sea)
                .error(R.mipmap.empty_defaultbook_sea)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(((ImageView) helper.getView(R.id.sw_iv_book_cover)));

        // Both branches set visibility explicitly because a recycled row may carry the previous
        // book's state.
        if (!book.canUseBookFile()) {
            helper.setGone(R.id.sw_rl_book_update_container, true);
        } else {
            helper.setGone(R.id.sw_rl_book_update_container, false);
        }
    }
}
