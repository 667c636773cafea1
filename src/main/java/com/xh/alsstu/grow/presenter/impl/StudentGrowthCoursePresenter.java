/*
 * Loads one student's ranking for a category and dimension group, and the student's average points
 * for that category. init must run first: it reads the category from the fragment arguments and
 * fills one shared HearRankInputDTO with fixed search settings and school, user and class ids from
 * stored preferences. setId adds the group id to that dto and sends it through GetSearch, dropping
 * calls that come too close together; the shared callback back passes the first result to the
 * view. getStudentScore builds its own request over the last two months and hands the averages to
 * the view.
 */
package com.xh.alsstu.grow.presenter.impl;

import android.os.Bundle;

import com.xh.module.grow.mvp.model.bean.ScoreRes;
import com.xh.alsstu.grow.bean.Search;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.alsstu.grow.model.IStudentGrowthCourseModel;
import com.xh.alsstu.grow.model.impl.StudentGrowthCourseModel;
import com.xh.alsstu.grow.presenter.IStudentGrowthCoursePresenter;
import com.xh.alsstu.grow.ui.IStudentGrowthCourseView;
import com.xh.alsstu.net.GetSearch;
import com.xh.alsstu.net.bean.HearRankInputDTO;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudentGrowthCoursePresenter extends XhBasePresenter<IStudentGrowthCourseView> implements IStudentGrowthCoursePresenter {

    IStudentGrowthCourseModel model = null;
    private int dimGroupId = -1;

    /**
     * Time of the last accepted setId call in ms; it starts at 0, so the first call always passes.
     */
    private long now;

    public StudentGrowthCoursePresenter() {
        model = new StudentGrowthCourseModel();
    }

    public void setId(int id) {
        // ignore calls that come within 500 ms of the previous one
        long now1 = System.currentTimeMillis();
        // E.g. a call at t=1000 is accepted and sets now=1000; one at 1300 is dropped without
        // moving now, so one at 1500 passes.
        if (now1 - now < 500) return;
        now = now1;

        dto.setDimGroupId(id);

        // The same dto is reused, so every field set in init goes out with the new group id; the
        // reply arrives in back.
        GetSearch.search(dto, back);
    }

    AppCategory appCategory;

    private HearRankInputDTO dto = new HearRankInputDTO();

    @Override
    public void init(Bundle bundle) {
        // If either is missing, the method returns before filling dto and setting appCategory,
        // which setId and getStudentScore rely on.
        if (bundle == null) return;
        if (mView == null) return;
        if (!"听说考试".equals(bundle.getString(Params.label))) {
            mView.changeText();
        }
        // The category id set here feeds both the search dto and getStudentScore.
        appCategory = (AppCategory) bundle.getSerializable(Params.APPCATELOG);

        dto.setBookTypeId(appCategory.getCategoryId());// 目录id
        dto.setSearchType(3);
        dto.setSubjectId(SubjectEnum.ENGLISH.value);// 科目
        dto.setUserType(1);// 用户类型
        // School id goes into both school setters; usid is stored as a string and parsed to int
        // for both user and student id.
        dto.setSchooId(XHSPUtil.getInt("school_id"));
        dto.setSchoolId(XHSPUtil.getInt("school_id"));
        String usid = XHSPUtil.getString("usid");
        dto.setUserId(NumberUtil.toInt(usid));
        dto.setStudentId(NumberUtil.toInt(usid));

        dto.setClassId(XHSPUtil.getInt("COURSE_CLASS_ID"));
    }

    private HttpCallBack<List<Search>> back = new HttpCallBack<List<Search>>() {
        @Override
        public void netSuccess(List<Search> data) {
            if (mView == null) return;
            // A null or empty reply still calls setView with a new empty Search, so every success
            // updates the view.
            if (data == null || data.size() == 0) {
                mView.setView(new Search());
                return;
            }
            mView.setView(data.get(0));
        }

        @Override
        public void netFailure(int code, String message, Object data, final String updateinfo) {
            if (mView == null) return;
            // Tried in order: handleErrorInfo on the update info, then the code-based tip dialog,
            // then a plain error toast, each only when the one before reports it did not handle
            // the error.
            mView.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!ErrorInfoUtil.handleErrorInfo(updateinfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (mView == null) return;
                            if (errorInfo == null) return;

                            VToast.showShort(errorInfo.getMsg());
                        }
                    })) {

                        if (!TipDialogHelper.showTipDialog(mView.activity(), code, "", "", new TipDialogHelper.OnDismissListener() {
                            @Override
                            public void onPositiveDismiss(boolean forced) {
                            }

                            @Override
                            public void onNegativeDismiss() {

                            }
                        })) {
                            VToast.showError(code, message);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void getStudentScore() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add on MONTH clamps the day, so from the 31st of a month the start falls on the
        // last day of a shorter month.
        calendar.add(Calendar.MONTH, -2);
        Date date = calendar.getTime();
        long startTime = date.getTime();

        long endTime = System.currentTimeMillis();

        ScoreRes scoreRes = new ScoreRes();

        String usid = XHSPUtil.getString("usid");
        scoreRes.setBookTypeId(appCategory.getCategoryId());
        scoreRes.setEndTime(endTime);
        scoreRes.setStartTime(startTime);
        scoreRes.setSchoolId(XHSPUtil.getInt("school_id"));
        scoreRes.setStudentId(NumberUtil.toInt(usid));
        model.getStudentScore(scoreRes, new HttpCallBack<List<XhHearAvgPointDTO>>() {
            @Override
            public void netSuccess(List<XhHearAvgPointDTO> data) {
                if (mView == null) return;
                // On success the progress indicator is hidden only while the view is attached; on
                // failure it is always hidden.
                AppUtils.hideProgress();
                mView.setAvgPoints(data);
            }

            @Override
            public void netFailure(int code, String message, Object data, String updateinfo) {
                CustomToastUtil.showInfoToast(message);
                AppUtils.hideProgress();
            }
        });
    }
}
