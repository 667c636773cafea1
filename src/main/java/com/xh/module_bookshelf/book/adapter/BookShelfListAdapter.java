/*
 * Binds BookBean rows of a bookshelf list and picks one of two layouts per item type. Each row
 * gets its size, name, tag, cover and a download-state label. Taps on the cover and on the state
 * label go to the adapter's child-click listener. getOriginBookList unwraps the current rows back
 * into Book objects for callers that need the underlying entities.
 */
package com.xh.module_bookshelf.book.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.entity.Book;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.BookBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookShelfListAdapter
        extends BaseMultiItemQuickAdapter<BookBean, BaseViewHolder> {

    /**
     * Starts without a data list. Type 0 rows use the item_book_shelf_book_h layout and type 1
     * rows use item_book_shelf_book, chosen by the item type each BookBean reports.
     */
    public BookShelfListAdapter() {
        super(null);
        addItemType(0, R.layout.item_book_shelf_book_h);
        addItemType(1, R.layout.item_book_shelf_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookBean item) {
        int state = item.getState();
        // Size is printed with one decimal, so 12.34 becomes "12.3MB", and the default locale may
        // turn the point into a comma. The tag icon shows only when isStuAvailable is false.
        helper.setText(R.id.tv_book_size, String.format(Locale.getDefault(), "%.1fMB", item.getBookSize()))
                .setText(R.id.tv_book_name, item.getBookName())
                .setVisible(R.id.iv_tag, !item.isStuAvailable())
                .setText(R.id.tv_state, getStateInfo(state))
                .addOnClickListener(R.id.iv_book_cover)
                .addOnClickListener(R.id.tv_state);


        ImageView view = helper.getView(R.id.iv_book_cover);
        // The same drawable serves as both placeholder and error image, so a missing or failed
        // cover still shows a book graphic. The RESULT strategy caches the transformed image on
        // disk.
        Glide.with(mContext)
                .load(item.getBookCoverUrl())
                .error(R.mipmap.book_hor)
                .placeholder(R.mipmap.book_hor)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(view);

        // Already downloaded books cannot be downloaded again
        helper.getView(R.id.tv_state).setEnabled(state != 2);
    }


    /**
     * Builds a new list in display order holding each row's Book, and returns an empty list when
     * there are no rows.
     */
    public List<Book> getOriginBookList(){
        List<BookBean> list = getData();
        List<Book> books = new ArrayList<>();
        for (BookBean bookBean : list) {
            books.add(bookBean.getBook());
        }
        return books;
    }


    /**
     * Maps states 0, 1 and 2 to their labels, and any other value gives an empty label.
     */
    private String getStateInfo(int state){
        switch (state) {
            case 0:
                return "下载";
            case 1:
                return "更新";
            case 2:
                return "已下载";
            default:
                return "";

        }

    }
}
