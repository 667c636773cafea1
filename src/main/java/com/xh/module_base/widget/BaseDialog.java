/*
 * Base for dialog fragments whose subclasses supply a layout id and bind views in convertView.
 * Chainable setters store width and height in dp, the dim amount, the outside-cancel flag and the
 * animation style, and onStart applies them to the dialog window each time the dialog starts, so
 * values set later take effect only on the next start. ViewHolder caches view lookups for binding,
 * and subscriptions added through addDisposable are cleared when the fragment is destroyed.
 */
package com.xh.module_base.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * DialogFragment 基类：子类给出布局（intLayoutId）并在 convertView 中绑定；宽高以 dp 计，0 为自适应
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * In dp; zero or negative means wrap content, as does height.
     */
    private int width;
    private int height;
    /**
     * Dim behind the window, from 0 for none to 1 for fully dark.
     */
    private float dimAmount = 0.5f;
    /**
     * Controls both cancelling on an outside touch and cancelling with back.
     */
    private boolean outCancel = true;
    /**
     * Zero keeps the default window animation.
     */
    private int animStyle;
    /**
     * Created on the first addDisposable call.
     */
    private CompositeDisposable compositeDisposable;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        // Binding runs right after inflation, before the view is attached.
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog, e.g. when the fragment is shown embedded, the window is left
        // untouched.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(outCancel);
        setCancelable(outCancel);
        Window window = dialog.getWindow();
        // A transparent background lets the layout's own background define the shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        // E.g. width 300 on a screen of density 2.0 gives 600 px.
        lp.width = width > 0 ? dp2px(width) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = height > 0 ? dp2px(height) : WindowManager.LayoutParams.WRAP_CONTENT;
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        // Writes the attributes back so the changes take effect.
        window.setAttributes(lp);
    }

    private int dp2px(int dp) {
        // Truncates toward zero; e.g. 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        // Uses the current time as the tag, so separate shows get different tags.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null) {
            // clear disposes the current subscriptions but keeps the container usable.
            compositeDisposable.clear();
        }
        super.onDestroy();
    }

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View view) {
            this.convertView = view;
        }

        public View getConvertView() {
            return convertView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId) {
            // A cached null looks the same as a miss, so absent ids are searched again on each
            // call.
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
            // caller.
            return (T) view;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            // The id must refer to a TextView or a subclass of it.
            TextView textView = getView(viewId);
            textView.setText(text);
            return this;
        }

        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }
    }
}
