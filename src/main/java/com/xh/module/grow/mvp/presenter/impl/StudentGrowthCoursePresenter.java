/*
 * Loads statistics and score-chart data for one category for the current student and hands them to
 * the view. init must get a non-null category before either request, since both read its id.
 * getStatisticData goes through autoRequestHandleError and binds the first returned row or null.
 * getChartData asks for scores over the last two months and binds the resulting list.
 */
package com.xh.module.grow.mvp.presenter.impl;

import com.xh.library.data.entity.AppCategory;
import com.xh.module.grow.mvp.model.IStudentGrowthCourseModel;
import com.xh.module.grow.mvp.model.bean.ScoreRes;
import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.module.grow.mvp.model.impl.StudentGrowthCourseModel;
import com.xh.module.grow.mvp.presenter.IStudentGrowthCoursePresenter;
import com.xh.module.grow.mvp.view.IStudentGrowthCourseView;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.UserInfoUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudentGrowthCoursePresenter extends BasePresenter<IStudentGrowthCourseView> implements IStudentGrowthCoursePresenter {
    private IStudentGrowthCourseModel growthCourseModel = new StudentGrowthCourseModel();
    private AppCategory mCategory;
    private int dimGroupId = -1;

    @Override
    public void init(AppCategory category) {
        if (category == null) {
            // A null category is rejected here so that the later requests never meet a null
            // mCategory.
            throw new NullPointerException("category can not be null");
        }
        this.mCategory = category;


    }

    public void getStatisticData(int position) {
        // The position is passed to the model unchanged together with the category id.
        autoRequestHandleError(growthCourseModel.getStatisticData(mCategory.getCategoryId(), position), response -> {
            List data = response.getData();
            if (mView != null) {
                // Only the first element is used; a null or empty list binds null, so the view
                // must accept null.
                mView.bindStatisticData(CollectionUtil.isListNotEmpty(data) ? (Search) data.get(0) : null);
            }
        });
    }

    @Override
    public void getChartData() {
        Calendar calendar = Calendar.getInstance();//获取当前日期
        calendar.setTime(new Date());
        // Goes back two calendar months; when that month is shorter, Calendar uses its last day,
        // so the window ends now and starts two months earlier in epoch milliseconds.
        calendar.add(Calendar.MONTH, -2);//往前推两个月
        long timeInMillis = calendar.getTime().getTime();// 两个月前的时间
        ScoreRes scoreRes = new ScoreRes();
        scoreRes.setBookTypeId(mCategory.getCategoryId());
        scoreRes.setEndTime(System.currentTimeMillis());
        scoreRes.setStartTime(timeInMillis);
        scoreRes.setSchoolId(UserInfoUtil.getSchoolId());
        // The school and student ids come from the logged-in user, not from the category.
        scoreRes.setStudentId(UserInfoUtil.getIdWithInt());
        growthCourseModel.getStudentScore(scoreRes, new HttpCallBack<List<XhHearAvgPointDTO>>() {
            @Override
            public void netSuccess(List<XhHearAvgPointDTO> xhHearAvgPointDTOList) {
                if (mView == null) return;
                // Hides the progress indicator before binding the list.
                AppUtils.hideProgress();
                mView.bindChartData(xhHearAvgPointDTOList);
            }

            @Override
            public void netFailure(int code, String error, Object data, String requestUrl) {
                // Shows the error text as a toast and hides progress; the view is not told of the
                // failure.
                CustomToastUtil.showInfoToast(error);
                AppUtils.hideProgress();
            }
        });
    }

}
