/*
 * Turns a stored Answer's URL-encoded JSON content into AnswerDetail objects, and picks the parse
 * by content type: type 3 yields one object and type 5 yields a list. getAnswerDetail builds on
 * getAnswerDetails and takes element 0.
 */
package com.xh.module_bookshelf.help;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.tingsd.commoncore.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerHelper {
    private static final int SINGLE_ANSWER = 3;
    private static final int MULT_ANSWER = 5;

    /**
     * 获取第一个答案
     */
    public static AnswerDetail getAnswerDetail(Answer answer) {
        return ListUtil.safeGet(0, getAnswerDetails(answer));
    }

    public static List<AnswerDetail> getAnswerDetails(Answer answer) {
        List<AnswerDetail> answerDetails = new ArrayList<>();
        if (answer == null) {
            return answerDetails;
        }
        // Any other content type falls through with the empty list. No branch returns null, so
        // callers always get a list.
        switch (answer.getContentType()) {
            case SINGLE_ANSWER://单个答案
                answerDetails.add(JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class));
                break;
            case MULT_ANSWER://多个选项答案
                answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {}.getType());
                // A failed or empty list parse is replaced by an empty list, which keeps the
                // non-null return rule.
                if (answerDetails == null) {
                    answerDetails = new ArrayList<>();
                }
                break;
        }
        return answerDetails;
    }
}
