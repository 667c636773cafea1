/*
 * Adapter base over BaseQuickAdapter that tracks a list state (INIT, NORMAL, EMPTY, NO_MORE) and
 * reflects it in the empty view, an optional no-more footer, an optional SmartRefreshLayout's
 * load-more switch and one StateChangeListener. With auto state on, every setNewData and addData
 * override first runs checkedState with the current item count and the incoming count, which picks
 * a state by comparing the incoming count with pageCount; setState then calls handle to apply it.
 * Callers that drive state themselves turn auto state off and call setState directly.
 */
package com.xh.module_base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;

public abstract class BaseStateAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Static, so one initializer is shared by every adapter and must be set before an adapter is
     * constructed to affect it; each constructor passes its context, possibly null, and type to
     * it.
     */
    protected static DefaultInitializer mInitializer;

    private boolean mEnableAutoState = true;
    private int state = State.INIT;
    private int oldState = State.INIT;
    private SmartRefreshLayout mSmartRefreshLayout;
    private View noMoreView;
    /**
     * Page size used by checkedState: an incoming batch smaller than this means the last page was
     * reached.
     */
    private int pageCount = 10;
    private StateChangeListener mStateChangeListener;

    public BaseStateAdapter(List<T> data) {
        this(null, 0, data, 0);
    }

    public BaseStateAdapter(int layoutResId) {
        this(null, layoutResId, null, 0);
    }

    public BaseStateAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null, 0);
    }

    public BaseStateAdapter(Context context, int layoutResId, int type) {
        this(context, layoutResId, null, type);
    }

    public BaseStateAdapter(Context context, int layoutResId, List<T> data, int type) {
        super(layoutResId, data);
        init(context, type);
    }

    public static final int DEFAULT_TYPE = 0;

    private void init(Context context, int type) {
        if (mInitializer != null) mInitializer.initialize(this, context, type);
    }

    public static void setInitializer(DefaultInitializer mInitializer) {
        BaseStateAdapter.mInitializer = mInitializer;
    }

    public void setEmptyView(Context context, int layoutResId) {
        setEmptyView(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    @AdapterState
    public static final class State {
        public static final int INIT = 0;
        public static final int NORMAL = 1;
        public static final int EMPTY = 2;
        public static final int NO_MORE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdapterState {
    }

    public interface DefaultInitializer {
        void initialize(BaseStateAdapter adapter, Context context, int type);
    }

    /**
     * 在不想增加 {@link BaseStateAdapter} 的子类状态管理耦合下
     * -- 可以选择实现此监听
     * 例如：自定义底部 {@link BaseStateAdapter#setNoMoreView(Context, int)}
     * <p>
     * 不过 更推荐的做法还是扩展 {@link BaseStateAdapter}
     */
    public interface StateChangeListener {
        void onStateChange(BaseStateAdapter adapter, @AdapterState int oldState, @AdapterState int newState);
    }

    public void setNoMoreView(View noMoreView) {
        this.noMoreView = noMoreView;
    }

    public void setNoMoreView(Context context, int layoutResId) {
        setNoMoreView(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void addStateChangeListener(StateChangeListener listener) {
        // Replaces any previous listener; only one is held.
        this.mStateChangeListener = listener;
    }

    public void bindRefresh(SmartRefreshLayout smartRefreshLayout) {
        this.mSmartRefreshLayout = smartRefreshLayout;
    }

    public void setState(@AdapterState int state) {
        setState(state, true);
    }

    public void setState(@AdapterState int state, boolean switchPage) {
        setState(state, switchPage, true);
    }

    public void setState(@AdapterState int state, boolean switchPage, boolean isNotify) {
        setState(state, switchPage, isNotify, true);
    }

    public void setState(@AdapterState int state, boolean switchPage, boolean isNotify, boolean isNotifyListener) {
        // The previous state is saved in the field too because handle reads this.oldState when
        // notifying the listener and the refresh layout.
        int oldState = this.oldState = this.state;
        this.state = state;
        // With switchPage false only the state fields change and the listener may be told; empty
        // view, footer, notifyDataSetChanged and refresh layout are left untouched.
        if (switchPage) {
            handle(state, isNotify, isNotifyListener);
        } else if (isNotifyListener) {
            notifyListener(oldState, this.state);
        }
    }

    @Override
    public void setNewData(List<T> data) {
        // State.INIT, which is 0, is passed as oldNum, so a new list is judged as a first page:
        // with pageCount 10, a null or empty list gives EMPTY, 4 items NO_MORE and 10 items
        // NORMAL. isNotify is false so handle does not call notifyDataSetChanged itself.
        if (isEnableAutoState()) checkedState(State.INIT, data == null ? 0 : data.size(), false);
        super.setNewData(data);
    }

    @Override
    public void addData(T data) {
        // This runs before super.addData, so getData().size() is the count before the insert.
        if (isEnableAutoState()) checkedState(1, false);
        super.addData(data);
    }

    @Override
    public void addData(Collection<? extends T> newData) {
        // The whole collection counts as one loaded page against pageCount, measured against the
        // size before the insert.
        if (isEnableAutoState()) checkedState(newData.size(), false);
        super.addData(newData);
    }

    @Override
    public void addData(int position, T data) {
        if (isEnableAutoState()) checkedState(1, false);
        super.addData(position, data);
    }

    @Override
    public void addData(int position, Collection<? extends T> newData) {
        if (isEnableAutoState()) checkedState(newData.size(), false);
        super.addData(position, newData);
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        // Keeps the new empty view hidden until handle switches it on for the EMPTY state.
        if (isEnableAutoState()) isUseEmpty(false);
    }

    /**
     * 如果需要使用自行通过 {@link BaseStateAdapter#setState(int)} 更改状态
     * 则需要关闭 {@link BaseStateAdapter#isEnableAutoState()}
     *
     * @param enable true 自动更改状态
     */
    public void setEnableAutoState(boolean enable) {
        this.mEnableAutoState = enable;
    }

    public boolean isEnableAutoState() {
        return mEnableAutoState;
    }

    public boolean isBindRefresh() {
        return mSmartRefreshLayout != null;
    }

    public void checkedState(int newNum) {
        checkedState(newNum, true);
    }

    public void checkedState(int newNum, boolean isNotify) {
        checkedState(getData().size(), newNum, isNotify);
    }

    public void checkedState(int oldNum, int newNum, boolean isNotify) {
        checkedState(oldNum, newNum, isNotify, true);
    }

    public void checkedState(int oldNum, int newNum, boolean isNotify, boolean isNotifyListener) {
        boolean isEmpty = oldNum == 0;
        int addSize = newNum;
        // Only a zero total gives EMPTY; any other total ends NO_MORE when addSize is below
        // pageCount and NORMAL otherwise. Example with pageCount 10: 20 existing plus 4 new gives
        // NO_MORE, 0 plus 10 gives NORMAL.
        if (oldNum + addSize == 0) setState(State.EMPTY, true, isNotify, isNotifyListener);
        else if (isEmpty) {
            if (addSize == 0) setState(State.EMPTY, true, isNotify, isNotifyListener);
            else if (addSize < pageCount) setState(State.NO_MORE, true, isNotify, isNotifyListener);
            else setState(State.NORMAL, true, isNotify, isNotifyListener);
        } else {
            if (addSize < pageCount) setState(State.NO_MORE, true, isNotify, isNotifyListener);
            else setState(State.NORMAL, true, isNotify, isNotifyListener);
        }
    }

    private void handle(@AdapterState int state, boolean isNotifyData, boolean isNotifyListener) {
        switch (state) {
            case State.INIT:
                // INIT hides the empty view; EMPTY shows it and drops the footer; NORMAL drops the
                // footer; NO_MORE adds it. Other values change no views.
                isUseEmpty(false);
                break;
            case State.EMPTY:
                isUseEmpty(true);
                updateNoMoreView(false);
                break;
            case State.NORMAL:
                updateNoMoreView(false);
                break;
            case State.NO_MORE:
                updateNoMoreView(true);
                break;
        }


        // The listener is told before notifyDataSetChanged, and the refresh layout is updated last
        // from the same old and new state.
        if (isNotifyListener) notifyListener(oldState, state);
        if (isNotifyData) notifyDataSetChanged();
        if (isBindRefresh()) updateBindRefresh(oldState, state);
    }

    public boolean isCanLoadMore(@AdapterState int state) {
        switch (state) {
            case State.NO_MORE:
            case State.EMPTY:
                return false;
            case State.INIT:
            case State.NORMAL:
            // Any value outside the four states is treated as able to load more.
            default:
                return true;
        }
    }

    public boolean isCanLoadMore() {
        return isCanLoadMore(state);
    }

    protected void updateBindRefresh(@AdapterState int oldState, @AdapterState int newState) {
        mSmartRefreshLayout.setEnableLoadMore(isCanLoadMore(newState));
    }

    private void updateNoMoreView(boolean isAdd) {
        if (noMoreView == null) return;

        if (isAdd) {
            // isAddNoMoreView guards both directions, so repeated NO_MORE states never add the
            // footer twice and a footer that is absent is never removed.
            if (!isAddNoMoreView())
                addFooterView(noMoreView);
        } else {
            if (isAddNoMoreView())
                removeFooterView(noMoreView);
        }
    }

    private void notifyListener(@AdapterState int oldState, @AdapterState int newState) {
        if (mStateChangeListener != null)
            mStateChangeListener.onStateChange(BaseStateAdapter.this, oldState, newState);
    }

    private boolean isAddNoMoreView() {
        // True only when the footer layout exists and holds this exact view as a child.
        return noMoreView != null && getFooterLayoutCount() > 0 && getFooterLayout().indexOfChild(noMoreView) >= 0;
    }

    /**
     * Declared as an inner class, so each instance needs an enclosing BaseStateAdapter; subclasses
     * override only the callbacks they need.
     */
    public abstract class BaseStateChangeAdapterListener implements BaseStateAdapter.StateChangeListener {

        @Override
        public void onStateChange(BaseStateAdapter adapter, int oldState, int newState) {
            switch (newState) {
                case State.INIT:
                    break;
                case State.NORMAL:
                    normal();
                    break;
                case State.EMPTY:
                    empty();
                    break;
                case State.NO_MORE:
                    noMore();
                    break;
            }
            // INIT calls no state callback, but canLoadMore runs for every state, using the
            // adapter passed in.
            canLoadMore(adapter.isCanLoadMore(newState));
        }

        /**
         * {@link BaseStateAdapter.State#NORMAL}
         */
        public void normal() {

        }

        /**
         * {@link BaseStateAdapter.State#EMPTY}
         */
        public void empty() {

        }

        /**
         * {@link BaseStateAdapter.State#NO_MORE}
         */
        public void noMore() {

        }

        /**
         * @param isCanLoadMore 是否可以加载更多
         */
        public void canLoadMore(boolean isCanLoadMore) {

        }
    }
}
