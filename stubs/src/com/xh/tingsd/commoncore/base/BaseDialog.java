// Stand-in for the maker's common-core library: a DialogFragment base configured by subclasses.
package com.xh.tingsd.commoncore.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Inflates {@link #getLayoutResId()}, then calls {@link #init()}, {@link #initData(Bundle)} with the
 * arguments, and {@link #initView(View)}. Subclasses shape the window in
 * {@link #initConfiguration(Configuration)}.
 */
public abstract class BaseDialog extends DialogFragment {
    private final Configuration configuration = new Configuration();

    /** Shows the dialog tagged with its class name. */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    protected abstract int getLayoutResId();

    protected abstract void init();

    protected abstract void initView(View view);

    protected void initData(Bundle bundle) {
    }

    protected void initConfiguration(Configuration configuration) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfiguration(configuration);
        setCancelable(configuration.cancelable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(configuration.canceledOnTouchOutside);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initData(getArguments() != null ? getArguments() : new Bundle());
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = configuration.gravity;
        if (configuration.fullScreen) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (configuration.fullWidth) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (configuration.widthDp > 0) {
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    configuration.widthDp, getResources().getDisplayMetrics());
        }
        if (configuration.animFromBottom) {
            params.windowAnimations = android.R.style.Animation_InputMethod;
        }
        window.setAttributes(params);
    }

    /** How the dialog window looks and closes. */
    public static class Configuration {
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean fullScreen;
        boolean fullWidth;
        boolean animFromBottom;
        int widthDp;
        int gravity = Gravity.CENTER;

        public Configuration setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Configuration setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Configuration fullScreen() {
            this.fullScreen = true;
            return this;
        }

        public Configuration fullWidth() {
            this.fullWidth = true;
            return this;
        }

        public Configuration setWidthDp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Configuration setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Configuration animFromBottom() {
            this.animFromBottom = true;
            return this;
        }
    }
}
