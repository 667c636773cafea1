/*
 * Decides whether an introduction plays for the question group at a position. Groups are looked up
 * in the map by index, and the first question of each group is compared by question user type.
 */
package com.xh.subject.widgit.manager;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;

import java.util.List;
import java.util.Map;

public class DoQuestionUtils {
    /**
     * Returns false only when the previous group's first question has the same user type. Position
     * 0, a different type, or a failed lookup (which shows an error toast) all return true.
     */
    public static boolean isPlayIntroduce(int positon,Map<Integer, List<Questions>> mDataList){

        if (positon>0){
            try {
                Questions previousQuestions = mDataList.get(positon-1).get(0);
                Questions currentQuestions = mDataList.get(positon).get(0);
                int previousUserType = previousQuestions.getQuestion().getQuestionUserType();
                int currentUserType = currentQuestions.getQuestion().getQuestionUserType();
                if (currentUserType==previousUserType){
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            }
        }
        return true;
    }
}
