/*
 * Wraps the multi-item quick adapter with a small state machine (INIT, NORMAL, EMPTY, NO_MORE)
 * that decides whether the empty view, a no-more footer and the bound refresh layout's load-more
 * are active. With auto state on, setNewData and every addData overload call checkedState before
 * delegating to the superclass, so the count taken from getData() is the count before the new
 * items land. checkedState picks a state from that count and the incoming count, and setState
 * records the old and new state and runs handle. handle changes views, then notifies the listener,
 * then optionally calls notifyDataSetChanged, then updates the bound SmartRefreshLayout. A static
 * DefaultInitializer, shared by every instance, runs from each constructor.
 */
package com.xh.module_base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;

/**
 * 带状态的多类型Adapter
 * <p>
 * 1.setNewData中传入List也会直接切换状态,为null也会切换
 * <p>
 * 2.addData,add一个数据也会切换,自动判断是否加载到底
 * <p>
 * 3.如果不自动处理状态切换,可以setEnableAutoState(false),并对应使用checkedState或setState等api
 */

@SuppressWarnings({"unused", "rawtypes", "unchecked", "WeakerAccess"})
public abstract class BaseStateMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    // Gates the automatic state switch in setNewData, every addData overload and setEmptyView;
    // when false, callers drive the state through setState or checkedState themselves.
    private boolean mEnableAutoState = true;
    // state is the current state and oldState the one before the last setState; handle reads
    // oldState for the listener and the refresh layout.
    private int state = State.INIT;
    private int oldState = State.INIT;
    private StateChangeListener mStateChangeListener;
    private SmartRefreshLayout mSmartRefreshLayout;
    // Page size used by isNoMoreState: a batch smaller than this means the end was reached, e.g. 7
    // items with the default 10 gives NO_MORE.
    private int pageCount = 10;
    // When false, isNoMoreState is always false, so checkedState never reaches NO_MORE.
    private boolean enableNoMore = true;

    private View noMoreView;
    // Static, so one initializer set through setInitializer applies to every adapter created
    // afterwards, across all subclasses.
    protected static DefaultInitializer mInitializer;

    public static void setInitializer(DefaultInitializer mInitializer) {
        BaseStateMultiItemAdapter.mInitializer = mInitializer;
    }

    /**
     * 初始后做的其他需要动作,如绑定刷新布局
     */
    public interface DefaultInitializer {
        @SuppressWarnings("rawtypes")
        void initialize(BaseStateMultiItemAdapter adapter, Context context, int type);
    }


    // Type handed to the initializer by the constructors that take no type.
    public static final int DEFAULT_TYPE = 0x0000;

    /**
     * 状态改变监听
     */
    public interface StateChangeListener {
        void onStateChange(BaseStateMultiItemAdapter adapter, int oldState, int newState);
    }

    /**
     * 状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdapterState {
    }

    public final static class State {
        public static final int INIT = 0x0000;
        public static final int NORMAL = 0x0001;
        public static final int EMPTY = 0x0002;
        public static final int NO_MORE = 0x0003;
    }

    // The initializer runs inside the constructor, after super(data) but before subclass field
    // initializers, so it must not rely on subclass state.
    public BaseStateMultiItemAdapter(Context context, List<T> data, int type) {
        super(data);
        init(context, type);
    }

    @Deprecated
    public BaseStateMultiItemAdapter(List<T> data) {
        // Passes a null Context on to the initializer.
        this(null, data, DEFAULT_TYPE);
    }

    public BaseStateMultiItemAdapter(Context context) {
        this(context, null, DEFAULT_TYPE);
    }

    public BaseStateMultiItemAdapter(Context context, int type) {
        this(context, null, type);
    }

    private void init(Context context, int type) {
        if (mInitializer != null) {
            mInitializer.initialize(this, context, type);
        }
    }

    public void setEmptyView(Context context, int viewId) {
        setEmptyView(LayoutInflater.from(context).inflate(viewId, null));
    }

    /**
     * 设置到底布局,到底时以footer形式添加
     */
    public void setNoMoreView(View noMoreView) {
        this.noMoreView = noMoreView;
        // Having a no-more view turns the superclass load-more on; passing null turns it off.
        setEnableLoadMore(noMoreView != null);
    }

    public void setEnableNoMore(boolean enableNoMore) {
        this.enableNoMore = enableNoMore;
    }

    /**
     * 设置到底布局,到底时以footer形式添加
     */
    public void setNoMoreView(Context context, int noMoreViewId) {
        setNoMoreView(LayoutInflater.from(context).inflate(noMoreViewId, null));
    }

    /**
     * 一页显示多少数据
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void addStateChangeListener(StateChangeListener stateChangeListener) {
        this.mStateChangeListener = stateChangeListener;
    }

    public void bindRefresh(SmartRefreshLayout smartRefreshLayout) {
        this.mSmartRefreshLayout = smartRefreshLayout;
    }

    public void setState(@AdapterState int state) {
        setState(state, true);
    }

    public void setState(@AdapterState int state, boolean autoUpdate) {
        setState(state, autoUpdate, true);
    }

    public void setState(@AdapterState int state, boolean autoUpdate, boolean refresh) {
        setState(state, autoUpdate, refresh, true);
    }

    /**
     * @param state
     * @param autoUpdate   是否自动处理空白布局和加载到底布局
     * @param refresh      是否调用notifyDataSetChanged
     * @param notifyChange 是否通知监听
     */
    public void setState(@AdapterState int state, boolean autoUpdate, boolean refresh, boolean notifyChange) {
        // The previous state is kept both in a local and in the oldState field, because handle
        // reads the field while the else branch uses the local.
        int _oldState = this.state;
        this.oldState = _oldState;
        this.state = state;
        // With autoUpdate false only the fields change and the listener may be told; the empty
        // view, footer, redraw and refresh layout are left untouched.
        if (autoUpdate) {
            handle(state, refresh, notifyChange);
        } else if (notifyChange) {
            notifyListener(_oldState, state);
        }
    }

    /**
     * 开启自动状态时根据新数据量切换状态
     */
    @Override
    public void setNewData(List<T> data) {
        // The current count is forced to 0, so the new list is judged as a first page: with
        // pageCount 10, null or empty gives EMPTY, 4 items NO_MORE, 10 items NORMAL. refresh is
        // false, leaving the redraw to the superclass call.
        if (isEnableAutoState()) {
            checkedState(0, data == null ? 0 : data.size(), false);
        }
        super.setNewData(data);
    }

    @Override
    public void addData(T t) {
        // Runs before super.addData, so getData().size() still excludes the new item; a single
        // item is below any pageCount above 1, so it leads to NO_MORE when enableNoMore is set.
        if (isEnableAutoState()) {
            checkedState(1, false);
        }
        super.addData(t);
    }

    @Override
    public void addData(Collection<? extends T> newData) {
        if (isEnableAutoState()) {
            // Example with pageCount 10 and 20 items shown: adding 10 gives NORMAL, adding 3 gives
            // NO_MORE.
            checkedState(newData.size(), false);
        }
        super.addData(newData);
    }

    @Override
    public void addData(int position, T t) {
        if (isEnableAutoState()) {
            checkedState(1, false);
        }
        super.addData(position, t);
    }

    @Override
    public void addData(int position, Collection<? extends T> newData) {
        if (isEnableAutoState()) {
            checkedState(newData.size(), false);
        }
        super.addData(position, newData);
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        if (isEnableAutoState()) {
            // The empty view stays hidden until handle reaches EMPTY, so it does not show before
            // the first data arrives.
            isUseEmpty(false);
        }
    }

    /**
     * remove后,如果移除了所有数据,切换成空
     */
    @Override
    public void remove(int position) {
        // Checked before super.remove, so a size of 1 means this removal empties the list; the
        // state becomes EMPTY without its own redraw.
        if (getData().size() <= 1) {
            setState(State.EMPTY, true, false, true);
        }
        super.remove(position);
    }


    public void setEnableAutoState(boolean mEnableAutoState) {
        this.mEnableAutoState = mEnableAutoState;
    }

    public boolean isEnableAutoState() {
        return mEnableAutoState;
    }

    public boolean isBindRefresh() {
        return mSmartRefreshLayout != null;
    }

    /**
     * 根据当前{@link this#getData()}的数量判断状态
     */
    public void checkedState(int netDataCount) {
        checkedState(netDataCount, true);
    }

    /**
     * 根据当前{@link this#getData()}的数量判断状态
     */
    public void checkedState(int netDataCount, boolean refresh) {
        // The current count is getData().size(), the data count, not the adapter's row count.
        checkedState(getData().size(), netDataCount, refresh, true);
    }

    /**
     * 根据指定的currentDataCount值判断状态
     *
     * @param currentDataCount 当前数据量
     * @param netDataCount     网络返回数据量
     * @param refresh          是否调用notifyDataSetChanged
     */
    public void checkedState(int currentDataCount, int netDataCount, boolean refresh) {
        checkedState(currentDataCount, netDataCount, refresh, true);
    }

    public void checkedState(int currentDataCount, int netDataCount, boolean refresh, boolean notifyChange) {
        // isFirst means nothing is loaded yet; a short first page becomes NO_MORE rather than
        // NORMAL.
        boolean isFirst = currentDataCount == 0;
        // Both counts zero gives EMPTY. A later page with zero new items is not EMPTY: it goes to
        // isNoMoreState(0), which gives NO_MORE when enableNoMore is set and NORMAL otherwise.
        if (currentDataCount + netDataCount == 0) {
            setState(State.EMPTY, true, refresh, notifyChange);
        } else {
            if (isFirst) {
                if (netDataCount == 0) {
                    setState(State.EMPTY, true, refresh, notifyChange);
                } else if (isNoMoreState(netDataCount)) {
                    setState(State.NO_MORE, true, refresh, notifyChange);
                } else {
                    setState(State.NORMAL, true, refresh, notifyChange);
                }
            } else if (isNoMoreState(netDataCount)) {
                setState(State.NO_MORE, true, refresh, notifyChange);
            } else {
                setState(State.NORMAL, true, refresh, notifyChange);
            }
        }
    }

    public boolean isNoMoreState(int itemCount) {
        // Strictly less than: with pageCount 10, 9 items is no-more and 10 is not, so an exactly
        // full last page leaves NORMAL until a later, shorter fetch.
        return enableNoMore && itemCount < pageCount;
    }

    private void handle(int state, boolean refresh, boolean notifyChange) {
        // EMPTY shows the empty view and drops the footer; INIT only hides the empty view; NORMAL
        // drops the footer; NO_MORE adds it. Any other value changes no view.
        switch (state) {
            case State.EMPTY:
                isUseEmpty(true);
                updateNoMoreView(false);
                break;
            case State.INIT:
                isUseEmpty(false);
                break;
            case State.NORMAL:
                updateNoMoreView(false);
                break;
            case State.NO_MORE:
                updateNoMoreView(true);
                break;
        }
        // Order: listener first, then the redraw, then the refresh layout, so a listener sees the
        // new state before the list is redrawn.
        if (notifyChange) {
            notifyListener(oldState, state);
        }
        if (refresh) {
            notifyDataSetChanged();
        }
        if (isBindRefresh()) {
            // Load-more on the bound layout is off for EMPTY and NO_MORE and on for INIT, NORMAL
            // and any other value.
            updateBindRefresh(oldState, state);
        }
    }

    public boolean isCanLoadMore() {
        return isCanLoadMore(state);
    }

    protected void updateBindRefresh(int oldState, int newState) {
        mSmartRefreshLayout.setEnableLoadMore(isCanLoadMore(newState));
    }

    private void updateNoMoreView(boolean noMore) {
        // Without a no-more view, NO_MORE only affects the listener and the refresh layout.
        if (null == noMoreView) {
            return;
        }
        if (noMore) {
            // The isAddNoMoreView checks keep the footer added at most once and removed only when
            // present.
            if (!isAddNoMoreView()) {
                addFooterView(noMoreView);
            }
        } else {
            if (isAddNoMoreView()) {
                removeFooterView(noMoreView);
            }
        }
    }

    private void notifyListener(int oldState, int newState) {
        if (null != mStateChangeListener) {
            mStateChangeListener.onStateChange(this, oldState, newState);
        }
    }

    /**
     * 返回是否已经添加过了NoMoreView
     */
    private boolean isAddNoMoreView() {
        // True only when the view exists, the footer count is positive and the footer layout holds
        // the view as a direct child.
        return !(noMoreView == null || getFooterLayoutCount() <= 0 || getFooterLayout().indexOfChild(noMoreView) < 0);
    }

    /**
     * 当前是否可以加载更多
     *
     * @param newState 状态
     * @return {@link State#EMPTY}{@link State#NO_MORE} 不可加载
     */
    public boolean isCanLoadMore(int newState) {
        return !(State.EMPTY == newState || State.NO_MORE == newState);
    }

    /**
     * 状态改变监听
     */
    public static abstract class BaseStateChangeAdapterListener implements StateChangeListener {
        @Override
        public void onStateChange(BaseStateMultiItemAdapter adapter, int oldState, int newState) {
            // INIT falls to default and calls no state hook, but canLoadMore still runs afterwards
            // and receives true.
            switch (newState) {
                case State.EMPTY:
                    empty(adapter);
                    break;
                case State.NO_MORE:
                    noMore(adapter);
                    break;
                case State.NORMAL:
                    normal(adapter);
                    break;
                default:
                    break;
            }
            canLoadMore(adapter, adapter.isCanLoadMore(newState));
        }
        //--------------------> new state ------------>

        public void normal(BaseStateMultiItemAdapter adapter) {
        }

        public void noMore(BaseStateMultiItemAdapter adapter) {
        }

        public void empty(BaseStateMultiItemAdapter adapter) {
        }

        public void canLoadMore(BaseStateMultiItemAdapter adapter, boolean isCanLoadMore) {
        }
    }
}
