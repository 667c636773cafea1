/*
 * Builds a question's reference answer string in one of four formats chosen by contentFavoring,
 * and extracts the choice letter for listening questions. getAnswerString first finds an Answer:
 * the question's own, then the database, then the question's answer list. getAnswerDetails then
 * decodes the Answer's URL-encoded JSON content into AnswerDetail items, and getString passes them
 * to the formatter for the mode. Problems surface as a toast or a dialog, sometimes with a crash
 * report, and the result then falls back to an empty string.
 */
package com.xh.subject.widgit.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.VoiceBean;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.common.Settings;
import com.xh.subject.widgit.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案管理
 */
public class AnswerManager {

    /**
     * Lazily created shared instance; it is volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    private volatile static AnswerManager singleton = null;

    private AnswerManager() {
    }

    public static AnswerManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (singleton == null) {
            synchronized (AnswerManager.class) {
                if (singleton == null) {
                    singleton = new AnswerManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns the formatted answer text for mode 1 to 4, or "" when no answer can be found or any
     * step throws.
     */
    public String getAnswerString(int contentFavoring, Questions questions) {
        String answerString = "";
        try {
//获取答案
            Answer answer = questions.getAnswer();
            //空判断
            if (answer == null && Utils.isListEmpty(questions.getAnswerList())) {
                // The database is consulted only when the question has neither an attached answer
                // nor an answer list. The first stored answer for the question id is set back onto
                // the question, so later calls skip this lookup.
                AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
                if (answerService != null) {
                    List<Answer> mlist = answerService.getMultipleAnswer(questions.getQuestion().getId());
                    if (!Utils.isListEmpty(mlist)) {
                        questions.setAnswer(mlist.get(0));
                        answer = questions.getAnswer();
                    }
                }
            }

            // Fallback when the database gave nothing: the first entry of the question's own
            // answer list.
            if (answer == null && !Utils.isListEmpty(questions.getAnswerList())) {
                answer = questions.getAnswerList().get(0);
            }

            if (answer == null) {
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
                CrashReport.postCatchedException(new Exception("answer is null"));
                return "";
            }
//获取答案详情
            List<AnswerDetail> details = getAnswerDetails(answer);
//处理不同类型的答案
            answerString = getString(contentFavoring, questions, answerString, details);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception above, from decoding or formatting, ends here with a dialog for the
            // question, and "" is returned because answerString was never reassigned.
            DialogUtils.showNoModelException(questions, "评测模式异常，请联系示例老师检查配置表!!!");
        }

        return answerString;
    }

    /**
     * For values outside 1-4 a dialog is shown and answerString is returned unchanged.
     */
    private String getString(int contentFavoring, Questions questions, String answerString,
                             List<AnswerDetail> details) {
        switch (contentFavoring) {
            case 1:
                answerString = readAnswer(answerString, details);
                break;
            case 2:
                answerString = longAnswer(answerString, details);
                break;
            case 3:
                answerString = manyAnswerModel(answerString, details);
                break;
            case 4:
                answerString = mainPointModel(answerString, details);
                break;
            default:
                DialogUtils.showNoModelException(questions, "没有适配到该题的配置表信息，请联系示例老师，检查配置信息！！！");
                break;
        }
        return answerString;
    }

    @NonNull
    private String manyAnswerModel(String answerString, List<AnswerDetail> details) {
        //处理多答案，要详细处理
        for (AnswerDetail detail : details) {
            // Each raw detail is appended with a leading "/", so details x and y give "/x/y".
            // substring(1) trims this to "x/y", and the whole string is then filtered in one pass.
            answerString = answerString + "/" + detail.getAnswerContent();
        }
        answerString = HtmlUtil.splitAndFilterStringManyAnswer(answerString.substring(1));
        return answerString;
    }

    @NonNull
    private String mainPointModel(String answerString, List<AnswerDetail> details) {
        //每条答案取要点，无要点时取整条答案
        VoiceBean bean = new VoiceBean();
        // For each detail, its points go to texts, or a one-item list of its whole filtered
        // content when it has no points. Its full filtered content goes to lms, and the bean is
        // returned as JSON.
        for (AnswerDetail detail : details) {
            List<String> points = HtmlUtil.getPoints(detail.getAnswerContent());
            if (points == null || points.size() == 0) {
                points = new ArrayList<>();
                points.add(HtmlUtil.splitAndFilterString(detail.getAnswerContent()));
            }
            bean.addTexts(points);
            bean.addLms(HtmlUtil.splitAndFilterString(detail.getAnswerContent()));
        }
        answerString = JsonUtil.toJson(bean);
        return answerString;
    }

    @Nullable
    private List<AnswerDetail> getAnswerDetails(Answer answer) {
        List<AnswerDetail> details = new ArrayList<>();
        // Content type 3 holds one JSON object and type 5 a JSON array; both are URL-decoded
        // before parsing.
        switch (answer.getContentType()) {
            case 3:
                details.add(JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class));
                break;
            case 5:
                details = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                }.getType());
                break;
            default:
                // Any other type is tried as an array first, then as a single object, and the
                // answer's id, content and type are sent to the crash report.
                List<AnswerDetail> list = JsonUtil.listFromUrlDecodeJson(answer.getContent(), new TypeToken<List<AnswerDetail>>() {
                }.getType());
                if (list != null) {
                    details = list;
                } else {
                    details.add(JsonUtil.fromUrlDecodeJson(answer.getContent(), AnswerDetail.class));
                }
                CrashReport.postCatchedException(new Exception(answer.getId() + "-----" + answer.getContent() + "====" + answer.getContentType()));
                break;
        }
        // An empty or null result only raises a toast; the value is still returned.
        if (details == null || details.size() == 0) {
            VToast.showShort(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
        return details;
    }

    public String longAnswer(String answerString, List<AnswerDetail> details) {
        //处理多答案，要详细处理
        for (AnswerDetail detail : details) {
            answerString = answerString + "/" + HtmlUtil.splitAndFilterString(detail.getAnswerContent());
        }

        // Same "/" joining as the other formats. The catch keeps answerString as "" when there are
        // no details.
        try {
            answerString = answerString.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerString;
    }

    /**
     * Filters each detail separately and joins them with "/", so x and y become "x/y".
     */
    public String readAnswer(String answerString, List<AnswerDetail> details) {
        //朗读拼接全部答案
        for (AnswerDetail detail : details) {
            answerString = answerString + "/" + HtmlUtil.splitAndFilterString(detail.getAnswerContent());
        }

        try {
            answerString = answerString.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerString;
    }

    public String getListenQuestionAnswer(Questions questions) {

        if (questions == null) {
            return null;
        }
        // Letters are returned only when Settings reports isXH; otherwise the result is always
        // null.
        if (Settings.getInstance().isXH()) {
            try {
                // The content is upper-cased, so "b" yields "B". Anything other than A to E yields
                // null, as does a missing answer or content, which throws and is caught.
                switch (questions.getAnswer().getContent().toUpperCase()) {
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
                    default:
                        return null;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getAnswerPreDiAudio() {
        // Fixed asset URL of an mp3 bundled with the app.
        return "file:///android_asset/dingdong_4204.mp3";
    }
}
