/*
 * Loads the questions of a section and picks a category label from the system type of its first
 * question. An empty list, an unknown type or any exception shows an error toast and returns null;
 * on an exception the current activity is closed first.
 */
package com.xh.module_bookshelf.utils;

import com.xh.module_base.R;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

/**
 * 题目分类 工具类<br>
 */
@Deprecated
public class QuestionUtil {

    /**
     * Every failure returns null, so callers must check it; only the first question decides, and
     * later questions of other types do not change the result.
     */
    @Deprecated
    public static String checkCategoryType( String sectionId) {
        try {
            QuestionModel questionModel = new QuestionModel(sectionId, "");
            List<Questions> questions = questionModel.getQuestions();
            if (CollectionUtil.isListEmpty(questions)) {
                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getResources().getString(R.string.question_have_error));
                return null;
            }

            Questions questions2 = questions.get(0);
            int questionSystemType = questions2.getQuestion().getQuestionSystemType();
            // 按第一题的系统题型确定分类
            switch (questionSystemType) {
                case 14:
                case 15:
                case 16:
                case 17:
                    return "听说考试";
                case 18:
                    return "场景对话";
                case 19:
                    return "海象音频";
                case 20:
                    return "课内";
                default:
                    CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(com.xh.module_bookshelf.R.string.system_quesiton_type_error));
                    break;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getResources().getString(R.string.question_have_error));
            return null;
        }
    }

}
