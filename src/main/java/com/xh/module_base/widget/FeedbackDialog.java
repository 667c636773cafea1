/*
 * Shows a dialog for reporting an error on a question. It loads error types from the server into a
 * three-column grid, lets the user pick one and type a message, then posts the report. newInstance
 * puts the question id in the arguments, which onCreate reads back. convertView binds the views
 * and starts the type request, and a successful reply creates the adapter that postErrorInfo later
 * reads the selection from.
 */
package com.xh.module_base.widget;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.R;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.http.bean.ErrorReportInputDTO;
import com.xh.module_base.http.bean.ErrorTypeOutputDTO;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.util.inputfilter.InputFilterUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.List;

public class FeedbackDialog extends BaseDialog {

    private static final String TAG = "FeedbackDialog";

    /**
     * Bundle key that newInstance writes the question id under and onCreate reads it back from.
     */
    private static final String QUESTION_ID = "QUESTION_ID";

    private String questionId;

    /**
     * Column count shared by the grid layout manager and the item decoration's column test, which
     * only treats remainders 0 and 2 as outer columns.
     */
    private int spanCount = 3;
    private RecyclerView recyclerView;
    private EditText etErrorMessage;
    /**
     * Stays null until the error-type request succeeds with a non-empty list, and postErrorInfo
     * treats null as no type chosen.
     */
    private ErrorTypeAdapter errorTypeAdapter;

    public static FeedbackDialog newInstance(String questionId) {
        Bundle bundle = new Bundle();
        bundle.putString(QUESTION_ID, questionId);
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        feedbackDialog.setArguments(bundle);
        return feedbackDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the arguments or the key are missing, questionId stays null and postErrorInfo
            // refuses to submit.
            questionId = arguments.getString(QUESTION_ID);
        }
        this.setWidth(532);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_feedback_error;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        recyclerView = holder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        //item装饰器--居中处理
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The remainder gives the column. With 3 columns, position 4 gives 1, the middle
                // column, which gets 12dp on both sides. Columns 0 and 2 get only the 12dp bottom
                // gap, so the space between columns comes from the middle cell.
                if (position % spanCount == 0) {
                    outRect.set(0, 0, 0, DensityUtil.dp2px(12));
                } else if (position % spanCount == 2) {
                    outRect.set(0, 0, 0, DensityUtil.dp2px(12));
                } else {
                    outRect.set(DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
                }
            }
        });
        etErrorMessage = holder.getView(R.id.et_error_message);
        InputFilterUtil.handle(etErrorMessage, 50);
        holder.setOnClickListener(R.id.tv_cancel, v -> {
            dismiss();
        });
        // The dialog closes only when postErrorInfo returns true, meaning validation passed and
        // the request was sent. On false it stays open so the user can correct the input.
        holder.setOnClickListener(R.id.tv_confirm, v -> {
            if (postErrorInfo()) {
                dismiss();
            }
        });
        // Runs after recyclerView is assigned, because the success callback needs it to attach the
        // adapter.
        requestErrorTypes();
    }

    /**
     * Checks in order: question id, message text, loaded types, then the selected type. It stops
     * at the first failure with a toast or a red hint and returns false. Otherwise it sends the
     * report asynchronously and returns true without waiting, so the result toast appears after
     * the dialog has closed.
     */
    private boolean postErrorInfo() {
        if (TextUtils.isEmpty(questionId)) {
            AppUtils.showToast("题目信息有误");
            return false;
        }
        Editable editable = etErrorMessage.getText();
        if (editable == null) {
            etErrorMessage.setText("");
            etErrorMessage.setHint(ResourceUtil.getString(R.string.input_error_message_tip));
            etErrorMessage.setHintTextColor(Color.parseColor("#F13223"));
            return false;
        }
        // Trimming makes input of only spaces count as empty, so the next check rejects it.
        String errorMessage = editable.toString().trim();
        if (TextUtils.isEmpty(errorMessage)) {
            // Clearing the text makes the hint visible, and the hint is recoloured to flag the
            // missing message.
            etErrorMessage.setText("");
            etErrorMessage.setHint(ResourceUtil.getString(R.string.input_error_message_tip));
            etErrorMessage.setHintTextColor(Color.parseColor("#F13223"));
            return false;
        }
        if (errorTypeAdapter == null) {
            AppUtils.showToast("请选择报错类型");
            return false;
        }
        ErrorTypeOutputDTO currentItem = errorTypeAdapter.getCurrentItem();
        if (currentItem == null) {
            AppUtils.showToast("请选择报错类型");
            return false;
        }
        ErrorReportInputDTO errorReportInputDTO = new ErrorReportInputDTO(currentItem.getErrorCode(),
                currentItem.getErrorName(), errorMessage,
                XHAppUtil.getPackageName(), questionId, UserInfoUtil.getId());
        // The user event is logged before the request is sent, so it is recorded whatever the
        // server answers.
        UserEventUtil.customEvent("点击上报题目错误信息:题目id=" + questionId
                + ",报错类型="+currentItem.getErrorName() + ",报错附加信息="+errorMessage);
        HttpEngin.httpReq("/api/v1/errorReport", errorReportInputDTO, HttpRequest.RequestMethod.POST, new BaseRequestCallBack<String>() {
            @Override
            public void success(String response) {
                AppUtils.showToast("上报成功");
            }

            @Override
            public void failed(int statusCode, String errorMessage, boolean isShowToast, ErrorInfo errorInfo) {
                // Uses the message from the parsed ErrorInfo when present, otherwise the raw error
                // message.
                AppUtils.showToast("code:" + statusCode + ",msg:" + (errorInfo != null ? errorInfo.getMsg() : errorMessage));
            }
        }, false);
        return true;
    }

    private void requestErrorTypes() {
        HttpEngin.httpReq("/api/v1/errorType", null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<List<ErrorTypeOutputDTO>>() {
            @Override
            public void success(List<ErrorTypeOutputDTO> response) {
                // A null or empty list leaves the grid without an adapter, so a later submit keeps
                // showing the choose-type toast.
                if (recyclerView != null && response != null && !response.isEmpty()) {
                    errorTypeAdapter = new ErrorTypeAdapter(R.layout.item_error_type, response);
                    recyclerView.setAdapter(errorTypeAdapter);
                }
            }

            @Override
            public void failed(int statusCode, String errorMessage, boolean isShowToast, ErrorInfo errorInfo) {
                AppUtils.showToast("code:" + statusCode + ",msg:" + errorMessage);
            }
        }, false);
    }

    /**
     * Single-selection grid of error types. currentItem holds the chosen entry and starts null, so
     * nothing is selected until a tap.
     */
    class ErrorTypeAdapter extends BaseQuickAdapter<ErrorTypeOutputDTO, BaseViewHolder> {

        private ErrorTypeOutputDTO currentItem;

        ErrorTypeAdapter(int layoutResId, @Nullable List<ErrorTypeOutputDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull  BaseViewHolder holder, ErrorTypeOutputDTO item) {
            holder.setText(R.id.tv_type, item.getErrorName());
            // The selection is matched by object identity against the instance stored on tap, not
            // by equals.
            holder.getView(R.id.tv_type).setSelected(currentItem == item);
            holder.getView(R.id.tv_type).setOnClickListener(v -> {
                currentItem = item;
                // Rebinds every row, so the previously selected cell loses its selected state and
                // only the tapped one keeps it.
                notifyDataSetChanged();
            });
        }

        ErrorTypeOutputDTO getCurrentItem() {
            return currentItem;
        }
    }
}
