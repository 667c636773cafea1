/*
 * Loads one class's English listening rank list. initClazzInfo fills a shared HearRankInputDTO
 * from the arguments and the current user. Each setParams call then adds the group and sort key,
 * shows progress and sends the request through GetSearch. Results and errors arrive at the single
 * callback field back. initClazzInfo must run first, or the request goes out without class and
 * book type.
 */
package com.xh.module.grow.mvp.presenter.impl;

import android.os.Bundle;

import com.xh.module.grow.R;
import com.xh.module.grow.mvp.model.GetSearch;
import com.xh.module.grow.mvp.model.bean.HearRankInputDTO;
import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module.grow.mvp.model.bean.StatisticSearchType;
import com.xh.module.grow.mvp.presenter.IClazzRankListChildPresenter;
import com.xh.module.grow.mvp.view.IClazzRankListChildView;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class ClazzRankListChildPresenter extends XhBasePresenter<IClazzRankListChildView> implements IClazzRankListChildPresenter {

    private int dimGroupId = -1;
    private int sort = -1;
    /**
     * Sort indexes 0, 1 and 2 pick these keys; each string matches a field name in Search.
     */
    private String[] sorts = {"homeworkAvgScore", "homeworkTotalScore", "isDisplayNum"};
    private long now;

    private HearRankInputDTO dto = new HearRankInputDTO();

    @Override
    public void initClazzInfo(Bundle arguments) {
        if (null == arguments) {
            return;
        }
        ClassInfo classInfo = (ClassInfo) arguments.getSerializable("ext_class");
        // bookTypeId falls back to 0 if the key is absent. classInfo must not be null, because its
        // class id is read right away.
        int bookTypeId = arguments.getInt("ext_category", 0);

        dto.setSearchType(StatisticSearchType.Type.LAST_WEEK);
        dto.setSubjectId(SubjectEnum.ENGLISH.value);
        dto.setUserType(UserInfoUtil.getUserType());
        dto.setSchooId(UserInfoUtil.getSchoolId());
        dto.setUserId(UserInfoUtil.getIdWithInt());
        dto.setBookTypeId(bookTypeId);
        dto.setClassId(classInfo.getClazzId());
    }

    public void setParams(int dim, int sort) {
        try {
            // ignore repeated requests within 500 ms
            long current = System.currentTimeMillis();
            if (current - now < 500) {
                return;
            }
            // Only accepted calls move the timestamp, so rejected calls do not extend the window.
            // For example, calls at 1000, 1300 and 1600 ms send requests at 1000 and 1600.
            now = current;
            dimGroupId = dim;
            this.sort = sort;

            dto.setDimGroupId(dim);
            // An index outside 0 to 2, including the initial -1, throws here. The exception is
            // caught, the dto keeps its previous sort key, and the request is still sent.
            try {
                dto.setSort(sorts[sort]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.update_rank_list), "false");
            GetSearch.search(dto, back);
        } catch (Exception e) {
            XHLog.e("client_error", e.getMessage());
        }
    }


    private HttpCallBack<List<Search>> back = new HttpCallBack<List<Search>>() {
        @Override
        public void netSuccess(List<Search> searches) {
            if (null == mView) {
                return;
            }
            // A null or empty result becomes a new empty list, so the view always receives a list.
            if (null == searches || searches.size() == 0) {
                mView.refresh(new ArrayList<Search>());
                return;
            }
            mView.refresh(searches);
        }

        @Override
        public void netFailure(int errCode, String errMsg, Object obj, String errorInfo) {
            if (null == mView) {
                return;
            }
            // The work moves to the UI thread. mView is checked again inside, because the view can
            // detach before the runnable runs.
            mView.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mView) {
                        return;
                    }
                    // Handlers are tried in order: structured error info first, then a tip dialog
                    // for the code. Each one that returns true ends the handling.
                    if (ErrorInfoUtil.handleErrorInfo(errorInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (null == mView) {
                                return;
                            }
                            if (null != errorInfo) {
                                MessageHelper.showLongToast(errorInfo.getMsg());
                            }
                        }
                    })) {
                        return;
                    }

                    if (null == mView) {
                        return;
                    }

                    if (TipDialogHelper.showTipDialog(mView.activity(), errCode, "", "", new TipDialogHelper.OnDismissListener() {
                        @Override
                        public void onPositiveDismiss(boolean doNoTipAgain) {
                        }

                        @Override
                        public void onNegativeDismiss() {
                        }
                    })) {
                        return;
                    }
                    // The last fallback toast joins code and message with no separator; for
                    // example, 401 and "expired" give "401expired".
                    MessageHelper.showLongToast(errCode + errMsg);
                }
            });
        }
    };
}
