/*
 * Loads and shows one class's ranking list. initClazzInfo runs first and fills the shared
 * HearRankInputDTO with class, book type, school and user ids plus fixed search settings. Each
 * setParams call then adds the dimension group and sort key and sends the dto through
 * GetSearch.search. The back callback hands results to the view, or on failure shows an error
 * message or tip dialog on the UI thread.
 */
package com.xh.alsstu.grow.presenter.impl;

import android.os.Bundle;

import com.xh.alsstu.R;
import com.xh.alsstu.grow.bean.Search;
import com.xh.alsstu.grow.presenter.IClazzRankListChildPresenter;
import com.xh.alsstu.grow.ui.IClazzRankListChildView;
import com.xh.alsstu.net.GetSearch;
import com.xh.module.grow.mvp.model.bean.HearRankInputDTO;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

public class ClazzRankListChildPresenter extends XhBasePresenter<IClazzRankListChildView> implements IClazzRankListChildPresenter {
    /**
     * Both start at -1, which holds only until setParams stores the caller's values.
     */
    private int dimGroupId = -1;
    private int sort = -1;
    /**
     * sort indexes this array: 0 is homeworkAvgScore, 1 homeworkTotalScore, 2 isDisplayNum; the
     * chosen string becomes the dto's sort key, matching Search field names.
     */
    private String[] sorts = new String[]{"homeworkAvgScore", "homeworkTotalScore", "isDisplayNum"};
    /**
     * initClazzInfo sets its fixed fields once; each setParams call overwrites only dimGroupId and
     * sort before sending it.
     */
    private HearRankInputDTO dto = new HearRankInputDTO();

    public void setParams(int index, int sort) {
        try {
            // Compared with the last accepted call: calls at t=1000 and t=1300 send one request,
            // while a third at t=1600 is 600 ms after the first and sends again.
            long now = System.currentTimeMillis();
            // ignore repeated requests within 500 ms
            if (now - this.now < 500) {
                return;
            } else {
                this.now = now;
            }
            dimGroupId = index;
            this.sort = sort;
            dto.setDimGroupId(index);
            try {
                // An out-of-range sort throws here and is caught, so the request still goes out
                // with the dto's previous sort value.
                dto.setSort(sorts[sort]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.showProgress(XHApplication.getXHApplication().getString(R.string.update_rank_list), "false");
            GetSearch.search(dto, back);
        } catch (Exception e) {
            // Any other failure is only logged under the client_error tag; no callback runs, so
            // the view gets no refresh.
            XHLog.e("client_error", e.getMessage());
        }
    }

    @Override
    public void initClazzInfo(Bundle bundle) {
        // The bundle and its CLASS_INFO entry must be non-null, since neither is checked before
        // getClazzId.
        ClassInfo classInfo = (ClassInfo) bundle.getSerializable("CLASS_INFO");
        // Book type falls back to 0 when the label id is absent.
        int bookTypeId = bundle.getInt(Params.labelid, 0);

        // These three values are the same for every request this presenter sends.
        dto.setSearchType(2);
        dto.setSubjectId(SubjectEnum.ENGLISH.value);
        dto.setUserType(1);

        // School and user ids come from shared preferences; the user id is stored as a String and
        // converted with NumberUtil.toInt.
        dto.setSchooId(XHSPUtil.getInt("school_id"));
        String userId = XHSPUtil.getString("usid");
        dto.setUserId(NumberUtil.toInt(userId));
        dto.setBookTypeId(bookTypeId);
        dto.setClassId(classInfo.getClazzId());
    }

    /**
     * Time in ms of the last accepted setParams call; it is 0 until then, so the first call always
     * passes the throttle.
     */
    private long now;
    /**
     * One callback shared by every search; each handler returns at once if mView is null.
     */
    private HttpCallBack<List<Search>> back = new HttpCallBack<List<Search>>() {
        @Override
        public void netSuccess(List<Search> fields) {
            if (null == mView) {
                return;
            }

            // A null or empty result still refreshes the view with an empty list, so rows from an
            // earlier search are replaced.
            if (null == fields || fields.size() == 0) {
                mView.refresh(new ArrayList<Search>());
                return;
            }


            mView.refresh(fields);
        }

        @Override
        public void netFailure(final int code, final String msg, Object o, final String updateInfo) {
            if (null == mView) {
                return;
            }

                // Messages and dialogs are shown on the activity's UI thread; mView is checked
                // again inside because it may be cleared before the Runnable runs.
                mView.activity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null == mView){
                            return;
                        }

                        if (null == mView) {
                            return;
                        }
                        // handleErrorInfo gets the first chance with updateInfo; only if it
                        // returns false is a tip dialog tried for code, and only if that also
                        // returns false does a toast show code and msg.
                        if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                            @Override
                            public void onHandle(ErrorInfo info) {
                                if (null == mView) {
                                    return;
                                }

                                if (mView != null && null != info) {
                                    VToast.showShort(info.getMsg());
                                }
                            }
                        })) {

                            //网络有问题，弹框提示重试
                            if (null == mView) {
                                return;
                            }
                            if (!TipDialogHelper.showTipDialog(mView.activity(), code, "",
                                    "", new TipDialogHelper.OnDismissListener() {
                                        @Override
                                        public void onNegativeDismiss() {

                                        }

                                        @Override
                                        public void onPositiveDismiss(boolean exit) {
                                        }
                                    })) {
                                VToast.showError(code, msg);
                            }



                        }
                    }
                });

        }
    };
}
