/*
 * Turns a question and recording settings into a StartObject request for the speech-evaluation
 * engine. create checks its inputs in a fixed order, and the first failed check stores its message
 * in lastErrorInfo, logs it, optionally shows a tip dialog and returns null. On success the
 * message is cleared, so getError reflects only the latest create call. The core type picks a
 * builder that decodes the answer with getAnswerDetails and fills in the reference text, and for
 * some types a reference-text list and key words.
 */
package com.xh.subject.common.manager;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.tingsd.commoncore.help.JsonHelper;
import com.xh.view.TipDialogHelper;
import com.xh.voicengine.entity.StartObject;

import java.util.ArrayList;
import java.util.List;

public class VoiceRequestFactory {
    private static final String TAG = "VoiceRequstFactory";
    private static final String SYMBOL_SPOT = ".";

    private static final int SINGLE_ANSWER = 3;
    private static final int MULT_ANSWER = 5;

    /**
     * This overload always allows the tip dialog on failure.
     */
    public static StartObject create(int coreType, String mediaPath, boolean localFile, int maxRecorderTime, Questions questions) {
        return create(coreType, mediaPath, localFile, maxRecorderTime, questions, true);
    }

    /**
     * 构建评测请求的原始参数对象
     *
     * @param coreType 录音类型 ,1~6 范围内
     * @return StartObject对象 或 null
     */
    public static StartObject create(int coreType, String mediaPath, boolean localFile, int maxRecorderTime, Questions questions, boolean showMassage) {
        // Checks stop at the first failure, in this order: core type 1 to 6, a non-empty path, a
        // dot in the path, a question present, an answer present, and an answer content type of 3
        // or 5. The last check means getAnswerDetails below decodes real content rather than
        // returning an empty list for an unknown type.
        if (coreType > 6 || coreType < 1) {
            lastErrorInfo = "评测模式非法(FOUND):" + coreType;
            UserEventUtil.printEventLog(TAG, lastErrorInfo);
            showTipDialog(showMassage, lastErrorInfo);
            return null;
        }
        if (StringUtil.isEmpty(mediaPath)) {
            lastErrorInfo = "文件保存路径不能为空(FOUND):" + mediaPath;
            UserEventUtil.printEventLog(TAG, lastErrorInfo);
            showTipDialog(showMassage, lastErrorInfo);
            return null;
        }
        if (!mediaPath.contains(SYMBOL_SPOT)) {
            lastErrorInfo = "不是完整的文件路径(FOUND):" + mediaPath;
            UserEventUtil.printEventLog(TAG, lastErrorInfo);
            showTipDialog(showMassage, lastErrorInfo);
            return null;
        }
        if (questions == null) {
            lastErrorInfo = "题目数据不能为空(FOUND):null";
            UserEventUtil.printEventLog(TAG, "题目数据不能为空(FOUND):null");
            showTipDialog(showMassage, "题目数据不能为空(FOUND):null");
            return null;
        }
        if (questions.getAnswer() == null) {
            lastErrorInfo = "题目答案数据不能为空(FOUND):" + questions.getAnswer();
            UserEventUtil.printEventLog(TAG, lastErrorInfo);
            showTipDialog(showMassage, lastErrorInfo);
            return null;
        }
        int contentType = questions.getAnswer().getContentType();
        if (contentType != SINGLE_ANSWER && contentType != MULT_ANSWER) {
            lastErrorInfo = "题目答案数据类型非法(Require 3|5 but Found):" + contentType;
            UserEventUtil.printEventLog(TAG, lastErrorInfo);
            showTipDialog(showMassage, lastErrorInfo);
            return null;
        }
        StartObject startObject = new StartObject()
                .setLocalFile(localFile)
                .setMediaPath(mediaPath)
                .setCoreType(coreType)
                .setMaxRecorderTime(maxRecorderTime);

        // Types 1 and 6 share the short-sentence parameters, and 4 and 5 share the
        // picture-description parameters; the range check above keeps the default branch from
        // being reached.
        switch (coreType) {
            case 1:    //口语-短句
            case 6:
                buildSentParams(startObject, questions);
                break;
            case 2:    //口语-段落
                buildPredParams(startObject, questions);
                break;
            case 3:    //口语-多答案
                buildPchaParams(startObject, questions);
                break;
            case 4:
            case 5://口语看图说话
                buildPictParams(startObject, questions);
                break;
            default:
                buildSentParams(startObject, questions);
                break;
        }
        UserEventUtil.printEventLog(TAG, "评测请求参数构建完成:" + JsonHelper.toJson(startObject));
        lastErrorInfo = null;
        return startObject;

    }

    //口语评测-看图说话模式-获取参考文本
    private static void buildPictParams(StartObject startObject, Questions questions) {
        // 参考文本取第一个答案，参考文本列表与关键点取自所有答案
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        // The first answer becomes the main reference text, while every answer contributes its
        // filtered text to the reference list and all its key points to one flat keyword list.
        if (answerDetails.size() > 0) {
            startObject.setRefText(HtmlUtil.splitAndFilterString(answerDetails.get(0).getAnswerContent()));
            // 答案列表
            ArrayList<String> strings = new ArrayList<>();
            // 关键点列表
            List<String> realWords = new ArrayList<>();
            for (AnswerDetail answerDetail : answerDetails) {
                strings.add(HtmlUtil.splitAndFilterString(answerDetail.getAnswerContent()));
                realWords.addAll(HtmlUtil.getPoints(answerDetail.getAnswerContent()));
            }
            startObject.setRefTextList(strings);
            startObject.setKeyWords(realWords);
        } else {
            UserEventUtil.printEventLog(TAG, "注意:构建多答案的请求参数时,未解析到答案数据,可能影响评测结果");
        }

    }


    //多答案模式-获取参考文本
    private static void buildPchaParams(StartObject startObject, Questions questions) {
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            // The multi-answer filter replaces the plain tag filter here, for both the main
            // reference text (the first answer) and the list of every answer.
            startObject.setRefText(HtmlUtil.splitAndFilterStringManyAnswer(answerDetails.get(0).getAnswerContent()));
            ArrayList<String> strings = new ArrayList<>();
            for (AnswerDetail answerDetail : answerDetails) {
                strings.add(HtmlUtil.splitAndFilterStringManyAnswer(answerDetail.getAnswerContent()));
            }
            startObject.setRefTextList(strings);
        } else {
            UserEventUtil.printEventLog(TAG, "注意:构建多答案的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }

    //段落模式-获取参考文本
    private static void buildPredParams(StartObject startObject, Questions questions) {
        // Only the first answer is used, so further answers have no effect on paragraph requests,
        // and the same holds for the short-sentence builder below.
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            startObject.setRefText(HtmlUtil.splitAndFilterString(answerDetails.get(0).getAnswerContent()));
        } else {
            UserEventUtil.printEventLog(TAG, "注意:构建段落模式的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }

    //短句模式-获取参考文本
    private static void buildSentParams(StartObject startObject, Questions questions) {
        List<AnswerDetail> answerDetails = getAnswerDetails(questions.getAnswer());
        if (answerDetails.size() > 0) {
            startObject.setRefText(HtmlUtil.splitAndFilterString(answerDetails.get(0).getAnswerContent()));
        } else {
            UserEventUtil.printEventLog(TAG, "注意:构建口语模式的请求参数时,未解析到答案数据,可能影响评测结果");
        }
    }

    /**
     * Type 3 yields a one-element list from a single JSON object, and type 5 a list from a JSON
     * array, replaced by an empty list when decoding yields null; any other type yields an empty
     * list. The result is never null, so the builders can call size() directly.
     */
    public static List<AnswerDetail> getAnswerDetails(Answer answer) {
        List<AnswerDetail> answerDetails = new ArrayList<>();
        int contentType = answer.getContentType();
        switch (contentType) {
            case SINGLE_ANSWER:
                answerDetails.add(JsonUtil.fromUrlDecodeJson(answer.getContent(),
                        AnswerDetail.class));
                break;
            case MULT_ANSWER:
                // 多个答案的  每个对象中包含都应有对象
                answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                        new TypeToken<List<AnswerDetail>>() {
                        }.getType());
                if (answerDetails == null)
                    answerDetails = new ArrayList<>();
                break;

            default:
                break;
        }
        return answerDetails;
    }

    /**
     * Holds the message of the most recent failed create call, or null after a success; being
     * static, it is shared by every caller.
     */
    private static String lastErrorInfo;

    private static void showTipDialog(String msg) {
        showTipDialog(true, msg);
    }

    /**
     * Nothing is shown when messages are off, the text is empty, or there is no current Activity
     * or it is finishing, so the dialog is only attached to a live Activity.
     */
    private static void showTipDialog(boolean showMassage, String msg) {
        if (!showMassage) return;
        if (StringUtil.isEmpty(msg)) return;
        Activity curAct = AppUtils.getCurrentActivity();
        if (curAct == null) return;
        if (curAct.isFinishing()) return;
        TipDialogHelper.showNoNegativeDialog(curAct, "提示", msg, null, new SimpleXHDialogListener());
    }

    public static String getError() {
        return lastErrorInfo;
    }
}
