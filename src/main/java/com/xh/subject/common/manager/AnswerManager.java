/*
 * Builds the reference-answer text that a question is evaluated against, through one shared,
 * lazily created instance. getAnswerString first finds the question's Answer: its own field, then
 * the book's answer database, then its answer list. It decodes that answer into AnswerDetail
 * entries, and getString shapes them for the given mode as slash-joined plain text, slash-joined
 * multi-answer text, or a JSON VoiceBean of key points. A missing answer raises a toast and yields
 * an empty string, and an exception on that path opens the mode-exception dialog instead.
 */
package com.xh.subject.common.manager;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.VoiceBean;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.widget.dialog.DialogUtils;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AnswerManager {
    /**
     * Double-checked locking: the unlocked first check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one; the volatile field makes the fully built object visible to other threads.
     */
    public static AnswerManager getInstance() {
        if(singleton == null) {
            synchronized(AnswerManager.class) {
                if(singleton == null)
                    singleton = new AnswerManager();
            }
        }

        return singleton;
    }

    private static volatile AnswerManager singleton;

    private AnswerManager() {
    }

    public static String getAnswerPreDiAudio() {
        return "file:///android_asset/dingdong_4204.mp3";
    }


    // 答案展示
    public String getAnswerString(int modelType, Questions questions) {
        String answerString = "";
        try {
            //找到答案
            Answer answer = questions.getAnswer();
            // The book's answer database is queried, by book id and question id, only when the
            // question carries neither a single answer nor an answer list; the first stored row is
            // written back into questions, so later calls read it from the field without another
            // query.
            if (answer == null &&
                    CollectionUtil.isListEmpty(questions.getAnswerList())) {
                //试题中答案为空
                AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
                if (answerService != null) {
                    List<Answer> answerList = answerService.getMultipleAnswer(questions.getQuestion().getId());
                    if (!CollectionUtil.isListEmpty(answerList)) {
                        questions.setAnswer(answerList.get(0));
                        answer = questions.getAnswer();
                    }
                }
            }
            // A non-empty answer list skips the database lookup above, so its first entry is taken
            // here as the answer.
            if (answer == null
                    && !CollectionUtil.isListEmpty(questions.getAnswerList())) {
                answer = questions.getAnswerList().get(0);
            }
            // No answer came from any of the three sources: the user gets a toast and the caller
            // an empty string, without the exception dialog.
            if (answer == null) {
                VToast.showShort(XhBaseApplication
                        .getXhBaseApplication()
                        .getString(R.string.question_exception_call_xh));
                return "";
            }
            List<AnswerDetail> answerDetails = getAnswerDetails(answer);
            answerString = getString(modelType, questions, answerString, answerDetails);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showNoModelException(questions, "评测模式异常，请联系知行老师检查配置表!!!");
        }
        return answerString;
    }

    private String getString(int modelType, Questions questions, String answerString, List<AnswerDetail> answerDetails) {
        // An unknown mode shows the configuration dialog and returns answerString unchanged, which
        // is the empty string passed in by getAnswerString.
        switch (modelType) {
            case 1:
                // 短句评测 直接去掉所有标签
                answerString = readAnswer(answerString, answerDetails);
                break;
            case 2:
                // 段落评测  将答案的所有段落过滤
                answerString = longAnswer(answerString, answerDetails);
                break;
            case 3:
                answerString = manyAnswerModel(answerString, answerDetails);
                break;
            case 4:
                //看图说话
                answerString = mainPointModel(answerString, answerDetails);
                break;
            //未找到适应的评测模式.
            default:
                DialogUtils.showNoModelException(questions, "没有适配到该题的配置表信息，请联系知行老师，检查配置信息！！！");
                break;
        }
        return answerString;
    }

    /**
     * Raw contents are joined with a leading slash each, so ["a","b"] gives "/a/b"; the first
     * slash is dropped and the whole string is filtered once with the multi-answer filter. An
     * empty detail list makes substring(1) throw on "", which getAnswerString catches.
     */
    private String manyAnswerModel(String answerString, List<AnswerDetail> answerDetails) {
        for (AnswerDetail answerDetail : answerDetails) {
            answerString += "/" + answerDetail.getAnswerContent();
        }
        //过滤选择填空的选项
        answerString = HtmlUtil.splitAndFilterStringManyAnswer(answerString.substring(1));
        return answerString;
    }

    /**
     * One entry per detail goes into the bean: its key points, or the tag-filtered content as the
     * single point when HtmlUtil finds none, plus the filtered full content. The bean is returned
     * as JSON.
     */
    private String mainPointModel(String answerString, List<AnswerDetail> answerDetails
    ) {
        //解析json
        VoiceBean voiceBean = new VoiceBean();
        for (AnswerDetail answerDetail : answerDetails) {
            List<String> points = HtmlUtil.getPoints(answerDetail.getAnswerContent());
            if (points == null || points.size() == 0) {
                points = new ArrayList<>();
                /*没有转换的，过滤掉多余的标签*/
                points.add(HtmlUtil.splitAndFilterString(answerDetail.getAnswerContent()));
            }
            voiceBean.addTexts(points);
            voiceBean.addLms(HtmlUtil.splitAndFilterString(answerDetail.getAnswerContent()));
        }
        answerString = JsonUtil.toJson(voiceBean);
        return answerString;
    }


    /**
     * Content type 3 holds one URL-encoded JSON object and type 5 a JSON array. Any other type
     * tries the array form first and falls back to the single-object form when that parse throws
     * or yields null. An empty result only raises a toast, and the list is still returned.
     */
    private List<AnswerDetail> getAnswerDetails(Answer answer) {
        List<AnswerDetail> answerDetails = new ArrayList<>();
        int contentType = answer.getContentType();
        switch (contentType) {
            case 3:
                answerDetails.add(JsonUtil.fromUrlDecodeJson(answer.getContent(),
                        AnswerDetail.class));
                break;
            case 5:// 多个答案的  每个对象中包含都应有对象
                answerDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                        new TypeToken<List<AnswerDetail>>() {
                        }.getType());
                break;
            default:
                List<AnswerDetail> listDetails = null;
                try {
                    listDetails = JsonUtil.listFromUrlDecodeJson(answer.getContent(),
                            new TypeToken<List<AnswerDetail>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listDetails != null) {
                    answerDetails = listDetails;
                } else {
                    answerDetails.add(JsonUtil.fromUrlDecodeJson(answer.getContent(),
                            AnswerDetail.class));
                }
                break;
        }
        if (answerDetails == null || answerDetails.size() == 0) {
            VToast.showShort(XhBaseApplication
                    .getXhBaseApplication()
                    .getString(R.string.question_exception_call_xh));
        }
        return answerDetails;
    }


    /**
     * Each detail's tags are filtered and the results joined with slashes: details "a" and "b"
     * give "/a/b", then "a/b" once the leading slash is cut. With no details, the cut fails on the
     * empty string and is swallowed, so the result is "".
     */
    public String longAnswer(String answerString, List<AnswerDetail> answerDetails) {
        String answerContent = "";
        for (AnswerDetail answerDetail : answerDetails) {
            answerContent = answerContent + "/" + HtmlUtil.splitAndFilterString(answerDetail.getAnswerContent());
        }
        try {
            answerContent = answerContent.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerContent;
    }


    /**
     * Produces the same slash-joined, tag-filtered text as longAnswer; getString uses it for mode
     * 1.
     */
    public String readAnswer(String answerString, List<AnswerDetail> answerDetails) {
        String answerContent = "";
        for (AnswerDetail answerDetail : answerDetails) {
            answerContent = answerContent + "/" + HtmlUtil.splitAndFilterString(answerDetail.getAnswerContent());
        }
        try {
            answerContent = answerContent.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerContent;
    }

    /**
     * 获取听力题目答案
     *
     * @param questions 题目
     * @return 答案选项 A~E，其他情况为 null
     */
    public String getListenQuestionAnswer(Questions questions) {
        // Only answer content that, upper-cased, is exactly one letter A to E is returned, e.g.
        // "c" gives "C". Any other content, a non-XH setting, or a missing answer (whose exception
        // is caught) gives null.
        if (questions == null) return null;
        if (Settings.getInstance().isXH()) {
            try {
                String content = questions.getAnswer().getContent().toUpperCase();
                switch (content) {
                    case "A":
                        return "A";
                    case "B":
                        return "B";
                    case "C":
                        return "C";
                    case "D":
                        return "D";
                    case "E":
                        return "E";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
