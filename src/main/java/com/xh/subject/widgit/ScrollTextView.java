/*
 * A vertical ScrollView that stacks one card row per item inside a single LinearLayout and snaps
 * to a whole row when scrolling stops. setItems pads the list with offset empty strings at each
 * end. initData then builds each row: the string is parsed as JSON into Item, any embedded bitmap
 * is cached, markup is stripped, and a tips label is placed above a content TextView. Releasing a
 * touch starts scrollerTask, which samples getScrollY every newCheck ms until two samples match,
 * then rounds to the nearest row, scrolls there, sets selectedIndex and calls the listener.
 * onScrollChanged restyles every row on each move, so the row nearest the top is dark and the rest
 * grey.
 */
package com.xh.subject.widgit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义滚轮
 *
 */

public class ScrollTextView extends ScrollView {

    public static final   String TAG = ScrollTextView.class.getSimpleName();
    /**
     * Number of blank padding entries added at each end of the list. A change through setOffset
     * only affects the padding on the next setItems call, but the index arithmetic uses the new
     * value at once.
     */
    public static final int  OFF_SET_DEFAULT = 1;
    int offset = OFF_SET_DEFAULT; // 偏移量（需要在最前面和最后面补全）

    List<String>         items;
    private LinearLayout views;

    /**
     * Set to offset * 2 in initData; on the first build it fixes the heights of this view and its
     * row container at that many rows.
     */
    int displayItemCount; // 每页显示的数量

    /**
     * Index into the padded items list, so with offset 1 the value 1 is the first real item;
     * getSeletedIndex subtracts offset for callers.
     */
    int selectedIndex = 1;

    /**
     * initialY is the last scroll sample taken by scrollerTask; newCheck is the delay in
     * milliseconds between samples.
     */
    int    initialY;
    int    newCheck     = 50;
    private Context context;

    /**
     * Content text size in pixels, read from sp_26 and applied with COMPLEX_UNIT_PX.
     */
    private int   normal;

    Runnable scrollerTask;

    /**
     * Pixel height of one row, 0 until the first initData; scrollerTask does nothing while it is
     * 0.
     */
    int itemHeight = 0;

    // 0 正在向上走  1向下走
    private static final int SCROLL_DIRECTION_UP   = 0;
    /**
     * Values written to scrollDirection by onScrollChanged; a scroll whose new top equals the old
     * one is recorded as up.
     */
    private static final int SCROLL_DIRECTION_DOWN = 1;


    /**
     * Content TextView of the row refreshItemView last highlighted.
     */
    TextView         currentTv    = null;

    private OnWheelViewListener onWheelViewListener;
    private int scrollDirection = -1;

    /**
     * Shared MemoryCache instance that receives decoded item bitmaps keyed by item id.
     */
    private MemoryCache cache;

    public ScrollTextView(Context context) {
        super(context);
        init(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private List<String> getItems() {
        return items;
    }

    /**
     * Copies the list into this view's own list, pads it and rebuilds all rows; list must not be
     * null. With offset 1, ["x","y"] becomes ["", "x", "y", ""], and each string is expected to be
     * JSON for Item.
     */
    public void setItems(List<String> list) {
        if (null == items) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            // Each pass adds one blank at the front and one at the end, 2 * offset entries in
            // total.
            items.add(0, "");
            items.add("");
        }
        // Clears the old rows so the rebuild does not append to them.
        views.removeAllViews();
        initData();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Creates the one direct child the ScrollView holds, a vertical LinearLayout that all rows go
     * into, and the polling task that drives snapping.
     */
    private void init(Context context) {
        this.cache=MemoryCache.getInstance();
        this.context = context;
        normal= context.getResources().getDimensionPixelSize(R.dimen.sp_26);
        XHLog.d(TAG,"parent: "+getParent());


        this.setVerticalScrollBarEnabled(false);

        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        this.addView(views);

        scrollerTask = new Runnable() {

            public void run() {

                if (itemHeight == 0) {
                    return;
                }

                int newY = getScrollY();
                // Two samples taken newCheck ms apart are equal, so scrolling has stopped.
                if (initialY - newY == 0) { // stopped
                    // Rounds to the nearest row. With itemHeight 300 and offset 1, initialY 700
                    // gives divided 2 and remainder 100; since 100 <= 150 it scrolls back to 600
                    // and selects index 3. At 800 the remainder is 200, so it scrolls on to 900
                    // and selects min(4, size - 2).
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;

                    if (remainder == 0) {
                        // The min keeps the selection from passing the last real item, index size
                        // - offset - 1, onto the trailing padding.
                        selectedIndex = Math.min(divided + offset, items.size() - offset - 1);

                        onSeletedCallBack();
                    } else {
                        if (remainder > itemHeight / 2) {
                            // The snap is posted to the view's message queue, and the selection
                            // and callback happen in that same posted run right after
                            // smoothScrollTo starts.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, initialY - remainder + itemHeight);
                                    selectedIndex = Math.min(divided + offset + 1, items.size() - offset - 1);

                                    onSeletedCallBack();
                                }
                            });
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, initialY - remainder);
                                    selectedIndex = divided + offset;

                                    onSeletedCallBack();
                                }
                            });
                        }
                    }

                } else {
                    // Still moving: takes a new sample and checks again after newCheck ms.
                    initialY = getScrollY();
                    ScrollTextView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    /**
     * Begins the settle-and-snap polling from the current scroll position; onTouchEvent calls it
     * on finger release.
     */
    public void startScrollerTask() {

        initialY = getScrollY();
        this.postDelayed(scrollerTask, newCheck);
    }

    /**
     * itemHeight is read from dp_300 only on the first call, and later setItems calls reuse it. On
     * that first call this view's layout params must already be LinearLayout.LayoutParams,
     * otherwise the cast fails.
     */
    private void initData() {
        displayItemCount = offset * 2 ;

        if (itemHeight == 0) {
            itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_300);

            views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  itemHeight * displayItemCount));

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
            // Keeps the parent-given width and sets the height to displayItemCount rows with a
            // dp_200 bottom margin; with offset 1 the view is two rows tall.
            LinearLayout.LayoutParams newLP=new LinearLayout.LayoutParams(lp.width, itemHeight * (displayItemCount));
            newLP.bottomMargin=(int)XHApplication.getXHApplication().getResources().getDimension(R.dimen.dp_200);
            this.setLayoutParams(newLP);
        }

        // One row per padded entry, blanks included, so row i matches items index i.
        for (int i = 0; i < items.size(); i++) {
            String     text = items.get(i);
            LinearLayout view = createView(text, i);
            views.addView(view);
        }

        // Styles the rows for scroll position 0 before any scroll event arrives.
        refreshItemView(0);
    }

    /**
     * 分割字符串并过滤所有标签
     */
    private String splitAndFilterString(String content) {

        if (content == null || "".equals(content.trim()))
            return "";
        content = content
                .replaceAll("<br>", "\n")
                .replaceAll("<br/>", "\n")
                .replaceAll("&rsquo;","'")
                .replaceAll("&hellip;","...")
                .replaceAll("&nbsp;", " ")
                .replaceAll("\\&[a-zA-Z]{1,10};", "")
                .replaceAll("<[^>]*>", "")
                .replaceAll("/>", "")
                .replaceAll("[><]", "")
                .replace("2b ", "")
                .replace("2d ", "")
                .replace("3a ", "");
        return content.trim();
    }

    /**
     * If JSON parsing yields null, an Item with empty id and text is used. Text that HtmlUtil
     * reports as holding a bitmap has it decoded into the cache under the item id, and dropBit
     * removes it before filtering. The row's children are the tips label and then the content
     * view, an order refreshItemView depends on.
     */
    private LinearLayout createView(String item,final int pos) {
        Item xhItem= JsonUtil.fromJson(item,Item.class);
        if(xhItem==null){
           xhItem=new Item();
        }
        if(HtmlUtil.isBit(xhItem.getText())){
            String bit = HtmlUtil.getBit(xhItem.getText());

            cache.stringtoBitmap(xhItem.getId(), bit);

        }
        String ttext=splitAndFilterString(HtmlUtil.dropBit(xhItem.getText()));
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, itemHeight);

        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);

        createTips(layout,context);

        TextView contentTextView=getContentTextView(ttext);
        layout.addView(contentTextView);

        return layout;
    }


    /**
     * Builds a card-backed content view; the long-click listener returns true, so a long press
     * counts as handled. Padding is applied only on the left and bottom (dp_24), and line spacing
     * adds 6 px with multiplier 1.
     */
    public TextView getContentTextView(String text){
        TextView tv = new TextView(context);
        tv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        LinearLayout.LayoutParams veiwLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        veiwLp.setMargins(24,24,24,24);


        tv.setLayoutParams(veiwLp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,normal);
        tv.setText(text);
        tv.setLineSpacing(6,1);

        tv.setMinimumHeight((int)XHApplication.getXHApplication().getResources().getDimension(R.dimen.dp_240));
        tv.setGravity(Gravity.CENTER);
        int padding=(int)XHApplication.getXHApplication().getResources().getDimension(R.dimen.dp_24);
        tv.setPadding(padding,0,0,padding);
        tv.setBackgroundResource(R.mipmap.rectangle_card_bg);
        return tv;
    }


    /**
     * Adds the "下一句" label to the row as its first child; refreshItemView later clears or restores
     * this text.
     */
    private TextView createTips(LinearLayout layout,Context context) {
       TextView tv = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int topMargin=(int)XHApplication.getXHApplication().getResources().getDimension(R.dimen.dp_30);
        int bottomMargin=(int)XHApplication.getXHApplication().getResources().getDimension(R.dimen.dp_12);
        lp.topMargin=topMargin;
        lp.bottomMargin=bottomMargin;
        float textSize=XHApplication.getXHApplication().getResources().getDimension(R.dimen.sp_24);
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)textSize);
        tv.setText("下一句");
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setGravity(Gravity.LEFT);
        layout.addView(tv);
        return tv;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

         // Restyles on every scroll step, using t, the new top offset in pixels.
         refreshItemView(t);

        if (t > oldt) {
            scrollDirection = SCROLL_DIRECTION_DOWN;
        } else {
            scrollDirection = SCROLL_DIRECTION_UP;

        }
    }

    /**
     * Picks the row index nearest the top and highlights it. With itemHeight 300 and offset 1: y 0
     * gives 0; y 400 has remainder 100 <= 150, so it keeps 1; y 500 has remainder 200 > 150, so it
     * gives 2.
     */
    private void refreshItemView(int y) {
        int position = y / itemHeight + offset - 1;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;

        if (remainder == 0) {
            position = divided + offset-1;
        } else {
            if (remainder > itemHeight / 2) {
                position = divided + offset;
            }
        }

        int childSize = views.getChildCount();

        for (int i = 0; i < childSize; i++) {
            LinearLayout layout= (LinearLayout) views.getChildAt(i);

            if(layout==null){
                // A missing child ends the whole pass, leaving later rows unstyled.
                return;
            }

            int childCount=layout.getChildCount();
            // Relies on the row layout from createView: the last child is the content view and the
            // one before it is the tips label.
            TextView itemView = (TextView) layout.getChildAt(childCount-1);
            TextView tipsView=(TextView) layout.getChildAt(childCount-2);
            // The highlighted row loses its tips label, gets dark text and becomes currentTv.
            if (position == i) {
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                tipsView.setText("");
                itemView.setTextColor(Color.parseColor("#333333"));
                currentTv = itemView;
                layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                // The final row, trailing padding, is blanked out: no label, no card background,
                // no text.
                if(i == childSize-1){
                    tipsView.setText("");
                    itemView.setBackgroundResource(0);
                    itemView.setText("");
                }else {
                    tipsView.setText("下一句");
                    itemView.setBackgroundResource(R.mipmap.rectangle_card_bg);
                }
                itemView.setTextColor(Color.parseColor("#dcdcdc"));
                layout.setGravity(Gravity.CENTER);
            }
        }
    }



    /**
     * Passes the padded index and the raw item string, which is the JSON given to setItems, not
     * the filtered display text.
     */
    private void onSeletedCallBack() {
        if (null != onWheelViewListener) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * position is an unpadded index. It is stored with offset added, and the scroll is posted, so
     * position 2 with itemHeight 300 scrolls to 600. The listener is not called here.
     */
    public void setSeletion(final int position) {
        selectedIndex = position + offset;
        this.post(new Runnable() {
            @Override
            public void run() {
                ScrollTextView.this.smoothScrollTo(0, position * itemHeight);
            }
        });

    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    /**
     * Passes one third of the velocity, so flings travel less far before snapping.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP starts the snap polling; the event still goes to ScrollView so a fling
        // can begin.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }

        return super.onTouchEvent(ev);
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;

    }

    public TextView getCurrentTv() {
        return currentTv;
    }

    /**
     * A class with an empty default, so subclasses override onSelected as needed.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {}
    }

    /**
     * JSON target for each item string; both fields default to "" when parsing yields nothing.
     */
    public static class Item {
        private String id = "";
        private String text = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
