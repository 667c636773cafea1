/*
 * Wraps a PopupWindow that is built lazily: the setters record layout, size, focus and dim
 * options, and createPopup builds the window once from them, inflating the layout if no view is
 * held, then calls the two hooks that subclasses may override. showAtAnchorView creates the window
 * if needed, measures the content and turns the two gravity codes into drop-down offsets. The
 * width, height and layout setters also update a window that already exists, while the focus flag
 * is read only when the window is created. Every dismissal goes through onDismiss, which restores
 * the activity window's alpha.
 */
package com.xh.module_base.widget.blackpop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow 封装：先设置布局与尺寸，createPopup 时创建窗口并回调
 * onPopupWindowCreated / onPopupWindowViewCreated，showAtAnchorView 相对锚点显示。
 * 竖直方向 0 居中 1 上方 2 下方 3 顶部对齐 4 底部对齐；水平方向 0 居中 1 左侧 2 右侧 3 左对齐 4 右对齐
 */
public class BasePopup implements PopupWindow.OnDismissListener {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Applied to both focusable and outside-touchable; changing it after createPopup does not
     * affect the window already built.
     */
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable = false;
    /**
     * Window alpha applied to the host activity while the popup shows; applyDim(false) puts it
     * back to 1.
     */
    private float mDimValue = 0.7f;

    public BasePopup(Context context) {
        this.mContext = context;
    }

    public BasePopup(Context context, int layoutId) {
        this(context);
        this.mLayoutId = layoutId;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Clears the held view; if the window already exists, the new layout is inflated at once,
     * swapped in and the view hook runs again, otherwise inflation waits for createPopup. With a
     * layout id of 0 on a live window, the held view stays null while the window keeps its old
     * content.
     */
    public BasePopup setContentView(int layoutId) {
        this.mLayoutId = layoutId;
        this.mContentView = null;
        if (mPopupWindow != null && mLayoutId != 0) {
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            mPopupWindow.setContentView(mContentView);
            onPopupWindowViewCreated(mContentView);
        }
        return this;
    }

    public BasePopup setWidth(int width) {
        this.mWidth = width;
        if (mPopupWindow != null) {
            mPopupWindow.setWidth(width);
        }
        return this;
    }

    public BasePopup setHeight(int height) {
        this.mHeight = height;
        if (mPopupWindow != null) {
            mPopupWindow.setHeight(height);
        }
        return this;
    }

    public BasePopup setFocusAndOutsideEnable(boolean enable) {
        this.mFocusAndOutsideEnable = enable;
        return this;
    }

    public BasePopup setBackgroundDimEnable(boolean enable) {
        this.mBackgroundDimEnable = enable;
        return this;
    }

    public View getContentView() {
        return mContentView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Does nothing after the first call. onPopupWindowCreated runs before the content view, size
     * and focus are applied; a view held from earlier is reused, otherwise the layout is inflated
     * here, and with no layout id the window gets a null content view.
     */
    public BasePopup createPopup() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
            onPopupWindowCreated();
            if (mContentView == null && mLayoutId != 0) {
                mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            }
            mPopupWindow.setContentView(mContentView);
            onPopupWindowViewCreated(mContentView);
            mPopupWindow.setWidth(mWidth);
            mPopupWindow.setHeight(mHeight);
            mPopupWindow.setFocusable(mFocusAndOutsideEnable);
            mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
            // Outside-touch dismissal depends on a background being set on older platform
            // versions; colour 0 makes that background fully transparent.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Routes every dismissal, including outside touches and back presses, to onDismiss so
            // the dim is undone.
            mPopupWindow.setOnDismissListener(this);
        }
        return this;
    }

    protected void onPopupWindowCreated() {
    }

    protected void onPopupWindowViewCreated(View contentView) {
    }

    /**
     * Offsets are relative to showAsDropDown's default spot, the anchor's bottom-left corner; x
     * and y add extra shifts on top.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        createPopup();
        // Unspecified specs let a wrap-content popup report its natural size; a positive mWidth or
        // mHeight overrides the measured value, while WRAP_CONTENT (negative) falls back to it.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = mWidth > 0 ? mWidth : mContentView.getMeasuredWidth();
        int h = mHeight > 0 ? mHeight : mContentView.getMeasuredHeight();
        int offY;
        switch (vertGravity) {
            case 1: offY = -(anchor.getHeight() + h); break;
            case 2: offY = 0; break;
            case 3: offY = -anchor.getHeight(); break;
            case 4: offY = -h; break;
            // Default centres vertically: anchor height 40 and popup height 100 give offY = -140 /
            // 2 = -70, so the popup spans -30 to 70 around the anchor's 0 to 40 and both centres
            // sit at 20. Code 1 gives -140 (popup ends at anchor top), 3 gives -40 (tops aligned),
            // 4 gives -100 (bottoms aligned).
            default: offY = -(anchor.getHeight() + h) / 2; break;
        }
        int offX;
        switch (horizGravity) {
            case 1: offX = -w; break;
            case 2: offX = anchor.getWidth(); break;
            case 3: offX = 0; break;
            case 4: offX = anchor.getWidth() - w; break;
            // Default centres horizontally: anchor width 200 and popup width 80 give offX = 60;
            // code 1 gives -80 (left of anchor), 2 gives 200 (right of it), 4 gives 120 (right
            // edges aligned).
            default: offX = (anchor.getWidth() - w) / 2; break;
        }
        mPopupWindow.showAsDropDown(anchor, offX + x, offY + y, Gravity.NO_GRAVITY);
        // Dims only after the window is shown, and only when dimming is enabled and the context is
        // an Activity.
        applyDim(true);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 窗口关闭回调，也可直接调用来关闭
     */
    @Override
    public void onDismiss() {
        // Restores alpha first; dismiss() then closes the window only if it is still showing, so
        // the callback from a window already closing does not dismiss it twice.
        applyDim(false);
        dismiss();
    }

    private void applyDim(boolean dim) {
        // The alpha is set on the Activity's own window, so any other kind of context, or dimming
        // turned off, leaves the screen untouched.
        if (!mBackgroundDimEnable || !(mContext instanceof android.app.Activity)) {
            return;
        }
        WindowManager.LayoutParams lp = ((android.app.Activity) mContext).getWindow().getAttributes();
        // Alpha changes the opacity of the whole activity window: mDimValue (0.7) while shown, 1
        // for full opacity.
        lp.alpha = dim ? mDimValue : 1f;
        ((android.app.Activity) mContext).getWindow().setAttributes(lp);
    }
}
