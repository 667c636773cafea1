// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): a vertical layout holding its
// content between a refresh header and a load-more footer (from the default creators, or children
// that are RefreshHeader / RefreshFooter views). A refresh or load-more starts from code
// (autoRefresh / autoLoadMore) or by dragging the content past its top or bottom edge; the header
// or footer shows until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final String TAG = "SmartRefreshLayout";
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mHeaderView;
    private View mFooterView;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mRefreshing;
    private boolean mLoading;
    private int[] mPrimaryColors;
    private float mDownY;
    private final int mDragDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mDragDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
                mHeaderView = child;
                child.setVisibility(GONE);
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
                mFooterView = child;
                child.setVisibility(GONE);
            } else if (mContent == null) {
                mContent = child;
                child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            onFinishInflate();
        }
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            mHeaderView = mRefreshHeader.getView();
            addEdgeView(mHeaderView, 0);
        }
        if (mRefreshFooter == null && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            mFooterView = mRefreshFooter.getView();
            addEdgeView(mFooterView, getChildCount());
        }
        if (mHeaderView != null && mPrimaryColors != null && mPrimaryColors.length > 0) {
            mHeaderView.setBackgroundColor(mPrimaryColors[0]);
        }
    }

    private void addEdgeView(View view, int index) {
        if (view == null || view.getParent() != null) return;
        view.setVisibility(mRefreshing && index == 0 || mLoading && index > 0 ? VISIBLE : GONE);
        addView(view, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // ---- refresh / load more ----

    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) return false;
        mRefreshing = true;
        if (mHeaderView != null) mHeaderView.setVisibility(VISIBLE);
        Log.d(TAG, "refresh");
        // The listener runs right away, inside this call. The library first animates the header
        // open and calls onRefresh after that.
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mRefreshing || mLoading || !mEnableLoadMore) return false;
        mLoading = true;
        if (mFooterView != null) mFooterView.setVisibility(VISIBLE);
        Log.d(TAG, "load more");
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        // The header is hidden at once, with no finish state and no closing animation, unlike the
        // library.
        if (mHeaderView != null) mHeaderView.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        if (mFooterView != null) mFooterView.setVisibility(GONE);
        return this;
    }

    // ---- settings ----

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        // Only the header's background takes the first colour here. The library passes the colours
        // to the header and to the footer.
        if (mHeaderView != null && mPrimaryColors.length > 0) mHeaderView.setBackgroundColor(mPrimaryColors[0]);
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    // ---- touch: swallow while disabled, drag past an edge to start ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing && mDisableContentWhenRefresh || mLoading && mDisableContentWhenLoading) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mContent == null) break;
                // A refresh or load-more starts as soon as a move passes the drag distance. The
                // header is not pulled along with the finger and nothing waits for the finger to
                // lift, as it does in the library.
                if (dy > mDragDistance && !mContent.canScrollVertically(-1)) return autoRefresh();
                if (dy < -mDragDistance && !mContent.canScrollVertically(1)) return autoLoadMore();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mRefreshing && mDisableContentWhenRefresh || mLoading && mDisableContentWhenLoading
                || super.onTouchEvent(event);
    }
}
