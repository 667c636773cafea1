/*
 * Decides whether a question group's introduction should be played, by comparing the user type of
 * the first question in the current group with that of the previous group.
 */
package com.xh.subject.common.manager;

import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;
import java.util.Map;

public class DoQuestionUtils {

    /**
     * 判断是否播放说明userType
     *
     * @param mNowQuestionP 当前题组位置
     * @param mGroupQuestions 题组数据
     * @return 与上一题组的 userType 不同时为 true
     */
    public static boolean isPlayIntroduce(int mNowQuestionP, Map<Integer, List<Questions>> mGroupQuestions) {
        //默认播放说明
        boolean isPlayIntroduce = true;
        // Position 0 has no previous group, so it keeps the default true. Example: previous type 2
        // and current type 2 give false, while 2 then 3 gives true. A missing group or an empty
        // question list throws, which shows an error toast and leaves the result true.
        if (mNowQuestionP > 0) {
            try {
                Questions previousQuestions = mGroupQuestions.get(mNowQuestionP - 1).get(0);
                Questions currentQuestions = mGroupQuestions.get(mNowQuestionP).get(0);

                int previousUserType = previousQuestions.getQuestion().getQuestionUserType();
                int currentUserType = currentQuestions.getQuestion().getQuestionUserType();
                isPlayIntroduce = currentUserType != previousUserType;
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(XhBaseApplication
                        .getXhBaseApplication()
                        .getString(R.string.question_exception_call_xh));
            }
        }
        return isPlayIntroduce;
    }
}
