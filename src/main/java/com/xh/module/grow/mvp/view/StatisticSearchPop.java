/*
 * Popup offering six time ranges, this week through last term, with the label given at
 * construction shown in the brand colour. Tapping a range posts a StatisticEvent with the matching
 * type on the default EventBus, then passes the label and type to the callback, then dismisses.
 * Dismissal, however it happens, calls the callback's onDismiss before the base popup's own
 * handling. A tap therefore reaches EventBus subscribers even with no callback, and a callback
 * sees onItemClick followed by onDismiss.
 */
package com.xh.module.grow.mvp.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xh.module.grow.R;
import com.xh.module.grow.mvp.model.StatisticEvent;
import com.xh.module.grow.mvp.model.bean.StatisticSearchType;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.widget.blackpop.BasePopup;
import com.xh.xhcore.common.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class StatisticSearchPop extends BasePopup implements View.OnClickListener {

    /**
     * Compared without regard to case against the six labels; null or an unmatched label
     * highlights nothing.
     */
    private String initSelect = null;

    /**
     * Optional; each use is checked for null first.
     */
    private StatisticSearchPop.Callback callback;

    public StatisticSearchPop(Context context, String initSelect, Callback callback) {
        super(context);
        this.initSelect = initSelect;
        setContentView(R.layout.grow_pop_statistic_time_select);
        // A fixed size, converted from dp to pixels.
        setWidth(DensityUtil.dp2px(154));
        setHeight(DensityUtil.dp2px(384));
        this.callback = callback;
    }

    @Override
    protected void onPopupWindowViewCreated(View rootView) {
        // tv_1 to tv_6 carry the labels in order, and onClick maps the same ids to event types, so
        // labels and types stay paired only while both lists agree.
        TextView tvTheWeek = rootView.findViewById(R.id.tv_1);
        tvTheWeek.setText("本周");
        tvTheWeek.setOnClickListener(this);

        TextView tvLastWeek = rootView.findViewById(R.id.tv_2);
        tvLastWeek.setText("上周");
        tvLastWeek.setOnClickListener(this);

        TextView tvTheMonth = rootView.findViewById(R.id.tv_3);
        tvTheMonth.setText("本月");
        tvTheMonth.setOnClickListener(this);

        TextView tvLastMonth = rootView.findViewById(R.id.tv_4);
        tvLastMonth.setText("上月");
        tvLastMonth.setOnClickListener(this);

        TextView tvTheTerm = rootView.findViewById(R.id.tv_5);
        tvTheTerm.setText("本学期");
        tvTheTerm.setOnClickListener(this);

        TextView tvLastTerm = rootView.findViewById(R.id.tv_6);
        tvLastTerm.setText("上学期");
        tvLastTerm.setOnClickListener(this);

        // At most one label can match, so at most one entry is highlighted.
        if (StringUtil.equalsIgnoreCase(initSelect, "本周")) {
            tvTheWeek.setTextColor(ResourceUtil.getColor(R.color.color_brand2));
        } else if (StringUtil.equalsIgnoreCase(initSelect, "上周")) {
            tvLastWeek.setTextColor(ResourceUtil.getColor(R.color.color_brand2));
        } else if (StringUtil.equalsIgnoreCase(initSelect, "本月")) {
            tvTheMonth.setTextColor(ResourceUtil.getColor(R.color.color_brand2));
        } else if (StringUtil.equalsIgnoreCase(initSelect, "上月")) {
            tvLastMonth.setTextColor(ResourceUtil.getColor(R.color.color_brand2));
        } else if (StringUtil.equalsIgnoreCase(initSelect, "本学期")) {
            tvTheTerm.setTextColor(ResourceUtil.getColor(R.color.color_brand2));
        } else if (StringUtil.equalsIgnoreCase(initSelect, "上学期")) {
            tvLastTerm.setTextColor(ResourceUtil.getColor(R.color.color_brand2));
        }
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            // The callback hears of the dismissal before the base popup handles it.
            callback.onDismiss(this);
        }
        super.onDismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_1) {
            // The event is posted before the callback check, so subscribers get it even when no
            // callback is set.
            EventBus.getDefault().post(new StatisticEvent(StatisticSearchType.Type.THE_WEEK));
            if (callback != null) {
                // The second argument is the StatisticSearchType.Type constant, passed in the
                // parameter named position.
                callback.onItemClick("本周", StatisticSearchType.Type.THE_WEEK);
            }
        } else if (id == R.id.tv_2) {
            EventBus.getDefault().post(new StatisticEvent(StatisticSearchType.Type.LAST_WEEK));
            if (callback != null) {
                callback.onItemClick("上周", StatisticSearchType.Type.LAST_WEEK);
            }
        } else if (id == R.id.tv_3) {
            EventBus.getDefault().post(new StatisticEvent(StatisticSearchType.Type.THE_MONTH));
            if (callback != null) {
                callback.onItemClick("本月", StatisticSearchType.Type.THE_MONTH);
            }
        } else if (id == R.id.tv_4) {
            EventBus.getDefault().post(new StatisticEvent(StatisticSearchType.Type.LAST_MONTH));
            if (callback != null) {
                callback.onItemClick("上月", StatisticSearchType.Type.LAST_MONTH);
            }
        } else if (id == R.id.tv_5) {
            EventBus.getDefault().post(new StatisticEvent(StatisticSearchType.Type.THE_TERM));
            if (callback != null) {
                callback.onItemClick("本学期", StatisticSearchType.Type.THE_TERM);
            }
        } else if (id == R.id.tv_6) {
            EventBus.getDefault().post(new StatisticEvent(StatisticSearchType.Type.LAST_TERM));
            if (callback != null) {
                callback.onItemClick("上学期", StatisticSearchType.Type.LAST_TERM);
            }
        }
        // Dismissing here runs onDismiss, so the callback receives onItemClick and then onDismiss.
        dismiss();
    }

    /**
     * Implemented by the popup's caller to learn the chosen label and type, and when the popup
     * closes.
     */
    public interface Callback {
        void onDismiss(BasePopup basePopup);

        void onItemClick(String text, int position);
    }
}
