/*
 * Builds the StartObject request for a speech evaluation from a question's answer, a recording
 * path and an evaluation mode from 1 to 4. create validates its inputs, returning null with a
 * logged error at the first failure. It then sets the common recording fields and hands off to one
 * builder per mode. Each builder decodes the answer's URL-encoded JSON into AnswerDetail items
 * through getAnswerDetails and sets the reference text, and some modes also set a reference text
 * list and keywords.
 */
package com.xh.subject.widgit.manager;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class VoiceRequstFactory {
    private static final String TAG = "VoiceRequstFactory";
    private static final String SYMBOL_SPOT = ".";
    private static final int SINGLE_ANSWER = 3;
    private static final int MULT_ANSWER = 5;

    /**
     * Convenience overload: records live rather than from a local file, with a maximum recorder
     * time of 15000.
     */
    @Nullable
    public static StartObject create(int coreTypes, String outPutRecorderPath, Questions questions) {
        return create(coreTypes, outPutRecorderPath, false, 15000, questions);
    }


    /**
     * 根据题目对象 , 评测模式 , 录音路径来创建评测请求参数对象
     *
     * @param coreTypes           评测模式
     */
    @Nullable
    public static StartObject create(@IntRange(from = 1, to = 4) int coreTypes,
                                     String outPutRecorderPath, boolean localFile, int maxRecorderTime,
                                     Questions questions) {
        // Checks run in this order, and each failure returns null: mode in 1 to 4, non-empty path,
        // path containing a dot, a question, an answer, and an answer content type of 3 or 5.
        // Under the dot check "rec/out" is rejected and "rec/out.wav" passes.
        if (coreTypes > 4 || coreTypes < 1) {
            XHLog.e(TAG, "评测模式非法(FOUND):" + coreTypes);
            return null;
        }
        if (TextUtils.isEmpty(outPutRecorderPath)) {
            XHLog.e(TAG, "文件保存路径不能为空(FOUND):" + outPutRecorderPath);
            return null;
        }
        if (!outPutRecorderPath.contains(SYMBOL_SPOT)) {
            XHLog.e(TAG, "不是完整的文件路径(FOUND):" + outPutRecorderPath);
            return null;
        }
        if (questions == null) {
            XHLog.e(TAG, "题目数据不能为空(FOUND):" + questions);
            return null;
        }
        if (questions.getAnswer() == null) {
            XHLog.e(TAG, "题目答案数据不能为空(FOUND):" + questions.getAnswer());
            return null;
        }
        int contentType = questions.getAnswer().getContentType();
        if (contentType != SINGLE_ANSWER && contentType != MULT_ANSWER) {
            XHLog.e(TAG, "题目答案数据类型非法(Require " + SINGLE_ANSWER + "|" + MULT_ANSWER + " but Found):" + contentType);
            return null;
        }
        // Common fields are set first; the mode builders below only add reference data to this
        // object.
        StartObject object = new StartObject()
                .setLocalFile(localFile)
                .setMediaPath(outPutRecorderPath)
                .setCoreType(coreTypes)
                .setMaxRecorderTime(maxRecorderTime);
        switch (coreTypes) {
            case 1:// 朗读
            {
                buildSentParams(object, questions);
                break;
            }
            case 2:// 长朗读
            {
                buildPredParams(object, questions);
                break;
            }
            case 3:// 段落朗读/口试/预习朗读
            {
                buildPchaParams(object, questions);
                break;
            }
            case 4:// 主要内容
            {
                buildPictParams(object, questions);
                break;
            }
            // Not reached for valid calls, since modes outside 1 to 4 were rejected above; it
            // falls back to the single reference text builder.
            default: {
                buildSentParams(object, questions);
                break;
            }
        }
        XHLog.i(TAG, "评测请求参数构建完成:" + JsonUtil.toJson(object));
        return object;
    }

    /**
     * @Description: PICT(主要内容)包含多个答案及关键词
     * @Param: [voiceObject, questions]
     * @return: void
     */
    private static void buildPictParams(StartObject voiceObject, Questions questions) {
        // Mode 4 uses the first detail's filtered content as the main reference text and every
        // detail's filtered content as the reference list. The points from all details are merged
        // into one keyword list, so points [a] and [b, c] give keywords [a, b, c].
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            voiceObject.setRefText(HtmlUtil.splitAndFilterString(answerDetails.get(0).getAnswerContent()));
            ArrayList<String> refTextList = new ArrayList<>();
            List<String> keyWordList = new ArrayList<>();
            for (AnswerDetail answerDetail : answerDetails) {
                refTextList.add(HtmlUtil.splitAndFilterString(answerDetail.getAnswerContent()));
                List<String> keyWords = HtmlUtil.getPoints(answerDetail.getAnswerContent());
                if (keyWords != null) {
                    keyWordList.addAll(keyWords);
                }
            }
            voiceObject.setRefTextList(refTextList);
            voiceObject.setKeyWords(keyWordList);
        } else {
            XHLog.e(TAG, "注意:构建多答案的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }


    /**
     * @Description: PCHA(段落朗读|口试|挑选朗读)
     * @Param: [voiceObject, questions]
     * @return: void
     */
    private static void buildPchaParams(StartObject voiceObject, Questions questions) {
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            // Mode 3 uses the many-answer filter for both the main reference text, taken from the
            // first detail, and the list of all details.
            voiceObject.setRefText(HtmlUtil.splitAndFilterStringManyAnswer(answerDetails.get(0).getAnswerContent()));
            ArrayList<String> refTextList = new ArrayList<>();
            for (AnswerDetail answerDetail : answerDetails) {
                refTextList.add(HtmlUtil.splitAndFilterStringManyAnswer(answerDetail.getAnswerContent()));
            }
            voiceObject.setRefTextList(refTextList);
        } else {
            XHLog.e(TAG, "注意:构建多答案的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }

    /**
     * @Description: PRED(长朗读)仅包含一个答案
     * @Param: [voiceObject, questions]
     * @return: void
     */
    private static void buildPredParams(StartObject voiceObject, Questions questions) {
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            // Modes 1 and 2 use only the first detail's filtered content; any further details are
            // ignored.
            voiceObject.setRefText(HtmlUtil.splitAndFilterString(answerDetails.get(0).getAnswerContent()));
        } else {
            XHLog.e(TAG, "注意:构建段落模式的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }

    /**
     * @Description: SENT(朗读)仅包含一个答案
     * @Param: [voiceObject, questions]
     * @return: void
     */
    private static void buildSentParams(StartObject voiceObject, Questions questions) {
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            voiceObject.setRefText(HtmlUtil.splitAndFilterString(answerDetails.get(0).getAnswerContent()));
        } else {
            XHLog.e(TAG, "注意:构建口语模式的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }

    /**
     * Type 3 gives a one-item list. Type 5 gives the decoded list, or an empty list when decoding
     * returns null, and any other type gives an empty list, so callers can test size() directly.
     */
    private static List<AnswerDetail> getAnswerDetails(Answer answer) {
        List<AnswerDetail> details = new ArrayList<>();
        switch (answer.getContentType()) {
            case SINGLE_ANSWER:
                AnswerDetail result = JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class);
                details.add(result);
                break;
            case MULT_ANSWER:
                details = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                }.getType());
                if (details == null) {
                    details = new ArrayList<>();
                }
                break;
        }
        return details;
    }
}
