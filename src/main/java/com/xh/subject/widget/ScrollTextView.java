/*
 * Shows a vertical list of sentence cards that the user scrolls one card at a time, snapping to
 * the nearest card when the finger lifts. setItems pads the caller's JSON strings with blank
 * entries at both ends, then initData sizes the view and builds one card per entry through
 * createView. onScrollChanged repaints which card looks current from the scroll offset, while the
 * scrollerTask started on ACTION_UP polls until scrolling stops, snaps to a card boundary, records
 * selectedIndex and notifies the OnWheelViewListener. Indices inside the class count the padding;
 * getSeletedIndex and setSeletion convert to and from the caller's indices.
 */
package com.xh.subject.widget;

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

import com.xh.module_base.util.JsonUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐句滚动显示文字的列表
 */
public class ScrollTextView extends ScrollView {
    public static final String TAG = ScrollTextView.class.getSimpleName();

    /**
     * 选中 上部
     */
    private static final int SCROLL_DIRECTION_UP = 0;
    /**
     * 选中 下部
     */
    private static final int SCROLL_DIRECTION_DOWN = 1;
    /**
     * Number of blank entries added at each end of the list; setOffset must run before setItems
     * for a new value to affect padding and index math.
     */
    public static final int OFF_SET_DEFAULT = 1;
    /**
     * 偏移量（需要在最前面和最后面补全）
     */
    int offset = OFF_SET_DEFAULT;
    /**
     * 当前选中
     */
    int selectedIndex = OFF_SET_DEFAULT;
    /**
     * Polls the scroll position every newCheck milliseconds after a touch release until two
     * readings match.
     */
    Runnable scrollerTask;
    int newCheck = 50;
    /**
     * 元素高度
     */
    int itemHeight = 0;
    private LinearLayout views;
    /**
     * Scroll Y from the previous poll; the task compares the current value against it to detect
     * that scrolling has stopped.
     */
    int initialY;

    /**
     * 数据源
     */
    List<String> items;

    /**
     * 显示元素的个数
     */
    int displayItemCount;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Content text size in pixels, read once from sp_26 in init.
     */
    private int normal;

    private OnWheelViewListener onWheelViewListener;

    /**
     * Content TextView of the card last painted as current by refreshItemView; null until a
     * repaint has marked one.
     */
    TextView currentTv = null;

    private MemoryCache cache;

    private int scrollDirection = -1;

    /**
     * 数据监听回调
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }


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
     * Copies the list into its own list, then pads it: with offset 1, [a, b] becomes ["", a, b,
     * ""]. Existing cards are removed before rebuilding, so a second call replaces the whole list.
     */
    public void setItems(List<String> list) {
        if (null == items) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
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
     * 初始化字体大小、容器和滚动停止检测任务
     */
    private void init(Context context) {
        cache = MemoryCache.getInstance();
        this.context = context;
        normal = context.getResources().getDimensionPixelSize(R.dimen.sp_26);

        XHLog.d(TAG, "parent: " + getParent());

        this.setVerticalScrollBarEnabled(false);

        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // All cards live in this single vertical container, which refreshItemView walks by child
        // index.
        this.addView(views);

        scrollerTask = new Runnable() {
            @Override
            public void run() {
                // Skips until initData has set a card height, which also keeps the division and
                // modulo below off zero.
                if (itemHeight == 0) {
                    return;
                }
                int newY = getScrollY();
                // Equal readings 50 ms apart mean scrolling has stopped; otherwise the task stores
                // the new reading and reschedules itself.
                if (initialY - newY == 0) { // stopped
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;
                    // Snap math with a card height of 600 px and offset 1: initialY 1800 gives
                    // remainder 0 and selects index 4 directly; initialY 1000 gives remainder 400,
                    // more than half, so it scrolls to 1200 and selects 3; initialY 1250 gives
                    // remainder 50 and scrolls back to 1200. The two Math.min calls cap the index
                    // at the last real entry, items.size() - offset - 1.
                    if (remainder == 0) {
                        selectedIndex = Math.min(divided + offset, items.size() - offset - 1);
                        onSeletedCallBack();
                    } else {
                        if (remainder > itemHeight / 2) {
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
                    initialY = getScrollY();
                    ScrollTextView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    /**
     * Called on every ACTION_UP; records the current scroll Y and starts polling, so a fling that
     * continues after the release is followed until it settles.
     */
    public void startScrollerTask() {

        initialY = getScrollY();
        this.postDelayed(scrollerTask, newCheck);
    }

    /**
     * 初始化数据集
     */
    private void initData() {
        // 显示item的数量
        displayItemCount = offset * 2;


        // Card height and view sizes are set only on the first call and kept by later calls. The
        // container is itemHeight * offset * 2 tall, and this view's own layout params are cast to
        // LinearLayout.LayoutParams, so the view must already sit in a LinearLayout with params
        // set or the cast throws.
        if (itemHeight == 0) {
            itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_300);
            // item 的高度及根布局高度
            views.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

            //scrollview 的高度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.width, itemHeight * displayItemCount);
            // The bottom margin is set on new params; margins from the view's previous params are
            // not carried over.
            lp.bottomMargin = (int) XhBaseApplication.getXhBaseApplication().getResources().getDimension(R.dimen.dp_200);
            this.setLayoutParams(lp);
        }

        // 数据
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i);
            views.addView(createView(s, i));
        }
        // Paints the cards for scroll position 0 right away, before any scroll event arrives.
        refreshItemView(0);
    }

    /**
     * Null or whitespace-only input yields an empty string; otherwise the filtered result is
     * trimmed.
     */
    private String splitAndFilterString(String input) {
        if (input == null || "".equals(input.trim())) {
            return "";
        }
        // Order matters. Known entities and line breaks become characters before the generic
        // entity and tag patterns strip whatever is left, so "a<br>b&nbsp;c" becomes "a\nb c". The
        // last three replacements remove those sequences wherever they occur, not only at the
        // start.
        return input.replaceAll("<br>", "\n")
                .replaceAll("<br/>", "\n")
                .replaceAll("&rsquo;", "'")
                .replaceAll("&hellip;", "...")
                .replaceAll("&nbsp;", " ")
                .replaceAll("\\&[a-zA-Z]{1,10};", "")
                .replaceAll("<[^>]*>", "")
                .replaceAll("/>", "")
                .replaceAll("[><]", "")
                .replace("2b ", "")
                .replace("2d ", "")
                .replace("3a ", "")
                .trim();
    }

    private LinearLayout createView(String data, int position) {
        // Each entry is a JSON string for Item; if parsing returns null, an Item with empty id and
        // text is used instead.
        Item item = JsonUtil.fromJson(data, Item.class);
        if (null == item) {
            item = new Item();
        }

        // When the text carries bitmap data, it is handed to the shared MemoryCache under the
        // item's id, and the bitmap part is dropped before the text is filtered for display.
        if (HtmlUtil.isBit(item.getText())) {
            cache.stringtoBitmap(item.getId(), HtmlUtil.getBit(item.getText()));
        }
        String answer = splitAndFilterString(HtmlUtil.dropBit(item.getText()));

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight));
        layout.setOrientation(LinearLayout.VERTICAL);
        // The tips label is added before the content, so in each card the tips view is the
        // second-to-last child and the content the last, which refreshItemView relies on.
        createTips(layout, context);

        layout.addView(getContentTextView(answer));
        return layout;
    }

    /**
     * 获取文字内容
     */
    public TextView getContentTextView(String text) {
        TextView textView = new TextView(context);
        // Consumes long presses by returning true, so no further long-click handling runs for the
        // card text.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, unlike the padding and minimum height, which come from dimension
        // resources.
        params.setMargins(24, 24, 24, 24);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normal);
        textView.setText(text);
        textView.setLineSpacing(6, 1);
        textView.setMinimumHeight((int) XhBaseApplication.getXhBaseApplication().getResources().getDimension(R.dimen.dp_240));
        textView.setGravity(Gravity.CENTER);
        int padding = (int) XhBaseApplication.getXhBaseApplication().getResources().getDimension(R.dimen.dp_24);
        // Padding is applied only on the left and bottom.
        textView.setPadding(padding, 0, 0, padding);
        textView.setBackgroundResource(R.mipmap.rectangle_card_bg);
        return textView;
    }

    private TextView createTips(LinearLayout layout, Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) XhBaseApplication.getXhBaseApplication().getResources().getDimension(R.dimen.dp_30);
        params.bottomMargin = (int) XhBaseApplication.getXhBaseApplication().getResources().getDimension(R.dimen.dp_12);
        int size = (int) XhBaseApplication.getXhBaseApplication().getResources().getDimension(R.dimen.sp_24);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setText("下一句");
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setGravity(Gravity.LEFT);
        layout.addView(textView);
        return textView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
        // Scrolling to a larger offset counts as down; a smaller or unchanged offset counts as up.
        if (t > oldt) {
            scrollDirection = SCROLL_DIRECTION_DOWN;
        } else {
            scrollDirection = SCROLL_DIRECTION_UP;
        }
    }

    /**
     * Chooses the current card from the scroll offset: by default divided + offset - 1, moving one
     * card further once the remainder passes half a card. With card height 600 and offset 1, y 900
     * gives remainder 300, not over half, so card 1; y 950 gives remainder 350, so card 2.
     */
    private void refreshItemView(int y) {
        int position = y / itemHeight + offset - 1;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;

        if (remainder == 0) {
            position = divided + offset - 1;
        } else {
            if (remainder > itemHeight / 2) {
                position = divided + offset;
            }
        }

        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            LinearLayout itemView = (LinearLayout) views.getChildAt(i);
            // A null child ends the whole repaint, leaving later cards as they were.
            if (null == itemView) {
                return;
            }
            int childCount = itemView.getChildCount();
            TextView itemText = (TextView) itemView.getChildAt(childCount - 1);
            TextView tipsText = (TextView) itemView.getChildAt(childCount - 2);
            // The current card gets dark text and no tips label; other cards get light text, and
            // every non-current card except the last shows the tips label and card background.
            if (position == i) {
                itemText.setGravity(Gravity.CENTER_VERTICAL);
                tipsText.setText("");
                itemText.setTextColor(Color.parseColor("#333333"));
                currentTv = itemText;
                itemView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                itemText.setGravity(Gravity.CENTER_VERTICAL);
                // The last card, a padding entry whenever offset is at least 1, is blanked: no
                // label, background or text.
                if (i == childSize - 1) {
                    tipsText.setText("");
                    itemText.setBackgroundResource(0);
                    itemText.setText("");
                } else {
                    tipsText.setText("下一句");
                    itemText.setBackgroundResource(R.mipmap.rectangle_card_bg);
                }
                itemText.setTextColor(Color.parseColor("#dcdcdc"));
                itemView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Passes the padded index and the raw JSON string of that entry, not the caller's index;
     * subtracting offset maps back.
     */
    private void onSeletedCallBack() {
        if (null != onWheelViewListener) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }

    }

    /**
     * 设置选择
     */
    public void setSeletion(final int position) {
        // Stores the padded index at once but scrolls in a posted runnable, so the scroll runs
        // after pending layout; no listener callback is made.
        selectedIndex = position + offset;
        this.post(new Runnable() {
            @Override
            public void run() {
                ScrollTextView.this.smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    /**
     * 获得选择项
     */
    public String getSeletedItem() {
        // Indexes the padded list, so when selectedIndex points at a padding entry the result is
        // an empty string.
        return items.get(selectedIndex);
    }

    /**
     * 获得选择的索引
     */
    public int getSeletedIndex() {
        // Converts back to the caller's list index, for example padded 3 with offset 1 gives 2.
        return selectedIndex - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Flings start with a third of the release velocity, so each one covers less distance.
        super.fling(velocityY / 3);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Touch handling is otherwise left to ScrollView, whose result is returned
                // unchanged.
                startScrollerTask();
                break;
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
     * Shape of each JSON entry: an id, used as the MemoryCache key, and the display text.
     */
    public static class Item {
        private String id = "";
        /**
         * 数据
         */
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
