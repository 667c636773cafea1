/*
 * Binds locally held books to rows showing cover, title, last practice name, total count, score
 * and practice count, joined with per-book desk records passed to refresh. Each bind searches the
 * desk list for the entry whose book id matches the row. With no match the row shows zeros and a
 * start label; with a match whose package version differs from the book's version it shows an
 * update label. The button's click reads its own label to choose between updating the stored
 * version and telling the list view to open the book, so the bind must set that label before a
 * tap.
 */
package com.xh.alsstu.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.alsstu.R;
import com.xh.alsstu.self.model.bean.Desk;
import com.xh.alsstu.self.view.ILocalListFra;
import com.xh.alsstu.widget.interfaces.RefreshItemListener;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.xhcore.common.util.XHLog;

import java.text.DecimalFormat;
import java.util.List;

public class LocalAdapter extends BaseQuickAdapter<Local, BaseViewHolder> {

    private ILocalListFra ilf;
    private List<Desk> desks;
    RefreshItemListener refreshItemListener;

    public LocalAdapter(@Nullable List<Local> data, ILocalListFra ilf) {
        super(R.layout.item_local_book, data);
        this.ilf = ilf;
    }

    /**
     * Replaces the desk list by reference and rebinds every row, so scores and labels are
     * recomputed from the new list.
     */
    public void refresh(List<Desk> desks) {
        this.desks = desks;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final Local item) {
        if (item == null) {
            return;
        }

        // Linear search: the first desk with an equal book id wins, and a null desk list leaves
        // the row unmatched.
        Desk tempDesk = null;
        if (desks != null) {
            for (Desk d : desks) {
                if (d.getBookId().equals(item.getBookId())) {
                    tempDesk = d;
                    break;
                }
            }
        }
        final Desk desk = tempDesk;

        if (item.getCoverUrl() != null && !"".equals(item.getCoverUrl()))
            Glide.with(XHApplication.getXHApplication())
                    .load(item.getCoverUrl())
                    .fitCenter()
                    .placeholder(R.mipmap.book_hor)
                    .into((ImageView) helper.getView(R.id.cover));
        else {
            // Clearing first cancels any Glide load still pending for this recycled view, so an
            // older cover can't replace the placeholder later.
            Glide.clear((ImageView) helper.getView(R.id.cover));
            helper.setImageResource(R.id.cover, R.mipmap.book_hor);
        }

        helper.setText(R.id.title, item.getBookName());
        final TextView next = (TextView) helper.getView(R.id.next);
        final Desk finalTempDesk = tempDesk;
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnClickHelper.isFastDoubleClick(500)) {
                    return;
                }

                if (ilf != null) {
                    // The label is set further down in convert: "更新" only when the matched desk's
                    // package version differs from the book's version.
                    if ("更新".equals(next.getText().toString())) {
                        if (refreshItemListener != null) {
                            if (finalTempDesk != null) {

                                // Copies the row's book type and arrange mode onto the stored
                                // Book. It then records the desk's package max version as the temp
                                // version on both records and writes both back before the listener
                                // refreshes the row.
                                Book bookById = DBUtil.getBookService().getBookById(item.getBookId());
                                bookById.setBookType(item.getBookType());
                                bookById.setArrangeMode(item.getArrangeMode());
                                bookById.setTempVersion(finalTempDesk.getPackageMaxVersion());
                                item.setTempVersion(finalTempDesk.getPackageMaxVersion());
                                DBUtil.getBookService().insertOrUpdate(bookById);
                                DBUtil.getLocalService().insertOrUpdate(item);
                            }


                            // Called even when no desk matched, in which case nothing was written.
                            refreshItemListener.refresh(item);
                        }
                    } else {
                        ilf.next(item.getBookId(), item.getBookName(), item.getLable(), item.getBookType());
                    }
                }
            }
        });

        String lastTitle = item.getLastName();
        helper.setText(R.id.last, "上一次自练：" + (lastTitle == null ? "" : lastTitle));

        helper.setText(R.id.total, "/" + item.getTotalNum());


        if (desk == null) {
            helper.setText(R.id.score, "0");
            helper.setText(R.id.num, "0");
            next.setSelected(false);
            helper.setText(R.id.next, "开始自练");
        } else {
            // For example a total score of 90 shows as "90.0" and an arrange count of 12 as "12".
            DecimalFormat df = new DecimalFormat("0.0");
            helper.setText(R.id.score, df.format(desk.getTotalScore()));

            df = new DecimalFormat("0");
            helper.setText(R.id.num, df.format(desk.getArrangeNum()));

            if (desk.getPackageMaxVersion() != item.getVersion()) {
                XHLog.e("bookVersion", "desk = " + desk.getPackageMaxVersion() + "    book = " + item.getVersion());
                next.setSelected(true);
                helper.setText(R.id.next, "更新");
            } else {
                next.setSelected(false);
                helper.setText(R.id.next, "开始自练");
            }
        }
    }

    public void setRefreshItemListener(RefreshItemListener refreshItemListener) {
        this.refreshItemListener = refreshItemListener;
    }
}
