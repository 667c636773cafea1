// Stand-in for the maker's common-UI library: the "report a question error" button.
package com.xh.tingsd.commonui.widget.report;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.OnClickHelper;

/**
 * An icon button; a tap (not a fast repeat) hands the report action's name to the callback,
 * which opens the app's error report.
 */
public class QuestionReportView extends AppCompatImageView {
    public static final String ACTION_REPORT = "题目报错";

    public QuestionReportView(Context context) {
        this(context, null);
    }

    public QuestionReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_menu_report_image);
        }
        setContentDescription(ACTION_REPORT);
    }

    public void setCallBack(Action<String> callBack) {
        setOnClickListener(v -> {
            if (callBack != null && !OnClickHelper.isFastDoubleClick()) {
                callBack.apply(ACTION_REPORT);
            }
        });
    }
}
