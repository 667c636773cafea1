/*
 * Fetches listening statistics over HTTP in two styles. A callback request gets the daily average
 * accuracy points. An RxJava Single carries the monthly English rank search, whose request body is
 * filled from the logged-in user's school, id and class.
 */
package com.xh.module.grow.mvp.model.impl;

import com.google.gson.reflect.TypeToken;
import com.xh.module.grow.mvp.model.IStudentGrowthCourseModel;
import com.xh.module.grow.mvp.model.bean.HearRankInputDTO;
import com.xh.module.grow.mvp.model.bean.ScoreRes;
import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module.grow.mvp.model.bean.StatisticSearchType;
import com.xh.module.grow.mvp.model.bean.XhHearAvgPointDTO;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HTTPRequest;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.networkclient.HttpRequest;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.List;

public class StudentGrowthCourseModel implements IStudentGrowthCourseModel {


    /**
     * 统计近期学生各天听力平均正确率
     */
    @Override
    public void getStudentScore(ScoreRes res, HttpCallBack<List<XhHearAvgPointDTO>> listHttpCallBack) {
        HttpEngin.httpReq("/api/v1/pri/bigdata/xhhear/avgPointsDaily", res, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<List<XhHearAvgPointDTO>>() {

            @Override
            public void success(List<XhHearAvgPointDTO> xhHearAvgPointDTOList) {
                // A null callback is allowed; the result is then dropped.
                if (listHttpCallBack != null) {
                    listHttpCallBack.netSuccess(xhHearAvgPointDTOList);
                }
            }

            @Override
            public void failed(int errCode, String errMsg, boolean isShowToast, ErrorInfo errorInfo) {
                // On failure only a long toast with errMsg is shown, and listHttpCallBack is never
                // called, so a caller waiting on it hears nothing back.
                MessageHelper.showLongToast(errMsg);
            }
        }, true);
    }

    @Override
    public Single<PageResponse<List<Search>>> getStatisticData(int bookTypeId, int dimGroupId) {
        HearRankInputDTO searchPageParam = new HearRankInputDTO();
        searchPageParam.setBookTypeId(bookTypeId);
        // The period is always THE_MONTH (code 3) and the subject always English, whatever the
        // caller passes.
        searchPageParam.setSearchType(StatisticSearchType.Type.THE_MONTH);
        searchPageParam.setSubjectId(SubjectEnum.ENGLISH.value);
        // Both schooId and schoolId get the same school id, and the current user's int id fills
        // both userId and studentId.
        searchPageParam.setUserType(1);
        searchPageParam.setSchooId(UserInfoUtil.getSchoolId());
        searchPageParam.setSchoolId(UserInfoUtil.getSchoolId());
        searchPageParam.setUserId(UserInfoUtil.getIdWithInt());
        searchPageParam.setStudentId(UserInfoUtil.getIdWithInt());
        searchPageParam.setClassId(UserInfoUtil.getClazzId());
        searchPageParam.setDimGroupId(dimGroupId);
        // A TypeToken subclass keeps the full generic type PageResponse<List<Search>>, which a
        // plain class literal loses to erasure, so the response can be parsed into Search rows.
        Type type = new TypeToken<PageResponse<List<Search>>>() {}.getType();
        return HTTPRequest.sendPost("/api/v1/pri/bigdata/xhhear/search").setData(searchPageParam).send(type);
    }
}
