/*
 * Shows short, centred toasts that pair an icon chosen by type with a line of text. Every public
 * call is routed to the main thread through RxFunctions.runMainThreadSafe. A single static Toast
 * is reused: each call inflates a fresh layout, sets it as the toast's view and shows it again. An
 * unknown type falls back to the info icon.
 */
package com.xh.module_base.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.module_base.R;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.xhcore.common.base.XhBaseApplication;

public class CustomToast {
    public static final int SUCCESS = 0; //成功
    public static final int ERROR = 1; //错误
    public static final int INFO = 2; //提示
    /**
     * Created lazily on first use with the application context, then reused for every later toast.
     */
    private static Toast sCustomToast;

    /**Toast
     */
    public static void show(final int type, final String text) {
        RxFunctions.runMainThreadSafe(new Runnable() {
            @Override
            public void run() {
                showInner(type,text);
            }
        });
    }
    static void showInner(int type, String text) {
       // Any value other than SUCCESS or ERROR, including INFO, shows the info icon.
       switch (type) {
            case SUCCESS:
                show(text, R.mipmap.ic_toast_success);
                break;
            case ERROR:
                show(text, R.mipmap.ic_toast_error);
                break;
            case INFO:
                show(text, R.mipmap.ic_toast_info);
                break;
            default:
                show(text, R.mipmap.ic_toast_info);
                break;
        }
    }


    static void show( String text, int iconResId) {
        // The layout is inflated with no parent, so each call gets a new view to install on the
        // shared toast.
        View toastView = LayoutInflater.from(XhBaseApplication.mContext).inflate(R.layout.toast_custom, null);
        ImageView toastIcon = (ImageView) toastView.findViewById(R.id.toast_image);
        toastIcon.setImageResource(iconResId);
        TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
        toastText.setText(text);

        // Duration is set only at creation. Later calls swap the view and position, then show
        // again.
        if (sCustomToast == null) {
            sCustomToast = new Toast(XhBaseApplication.mContext);
            sCustomToast.setDuration(Toast.LENGTH_SHORT);
        }
        sCustomToast.setView(toastView);
        sCustomToast.setGravity(Gravity.CENTER, 0, 0);
        sCustomToast.show();
    }
}
