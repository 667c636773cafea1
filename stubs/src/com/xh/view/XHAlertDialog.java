// Stand-in for the maker's view library: the app's alert dialog (title, content, negative and positive
// buttons), built in code. Buttons call the listener with the dialog; the listener decides about dismissing.
package com.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XHAlertDialog extends Dialog {

    public interface DialogActionListener {
        default void onNegativeAction(Dialog dialog) {
        }

        default void onPositiveAction(Dialog dialog) {
        }

        default void onReportAction(Dialog dialog) {
        }
    }

    /** What the dialog shows; a null label hides that button, a null title hides the title. */
    public static class DialogProperty {
        private String title;
        private String content;
        private String negativeLab;
        private String positiveLab;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNegativeLab() {
            return negativeLab;
        }

        public void setNegativeLab(String negativeLab) {
            this.negativeLab = negativeLab;
        }

        public String getPositiveLab() {
            return positiveLab;
        }

        public void setPositiveLab(String positiveLab) {
            this.positiveLab = positiveLab;
        }
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button negativeButton;
    private final Button positiveButton;

    public XHAlertDialog(Context context, DialogProperty property, DialogActionListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);
        root.setMinimumWidth(dp(context, 320));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        negativeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeAction(this);
            } else {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveAction(this);
            } else {
                dismiss();
            }
        });
        apply(property == null ? new DialogProperty() : property);
    }

    private void apply(DialogProperty p) {
        titleView.setText(p.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(p.getTitle()) ? TextView.GONE : TextView.VISIBLE);
        contentView.setText(p.getContent());
        negativeButton.setText(p.getNegativeLab());
        negativeButton.setVisibility(p.getNegativeLab() == null ? Button.GONE : Button.VISIBLE);
        positiveButton.setText(p.getPositiveLab());
        positiveButton.setVisibility(p.getPositiveLab() == null ? Button.GONE : Button.VISIBLE);
    }

    public TextView getContentView() {
        return contentView;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
