/*
 * Fetches small-question details from /api/v1/question/content by POST and turns each returned
 * QuestionDetail into a Questions object that inherits book, task and catalog fields from a parent
 * Questions. request takes an explicit id list, while requestBigQuestion sends only the parent
 * question's own id and shows a progress indicator around the call. Both pass the response to
 * questionDetailToQuestion, which uses getNowAnswer to map answer files into Answer objects. On
 * failure, either method shows a confirm dialog with the server message when a callback was given,
 * then passes the failure on.
 */
package com.xh.subject.net;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.local.QusetionsAnswer;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.net.bean.QuestionDetail;
import com.xh.subject.net.requestbean.RequestSmallQuestionDetails;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：获取小题详情
 */
public class GetQuestionDetail {

    /**
     * 请求小题详情
     *
     * @param bigQuestions 包含了待请求的小题
     * @param ids          id集合
     * @param callBack     接口的回调
     */
    public static void request(final Questions bigQuestions, List<String> ids, final BaseRequestCallBack<List<Questions>> callBack) {
        // A null or empty id list fails at once with code -1, and no request is sent.
        if (ids == null || ids.isEmpty()) {
            if (callBack != null) {
                callBack.failed(-1, "参数错误");
            }
            return;
        }

        XHLog.e("getquestions", ids.toString());

        HttpEngin.httpReq("/api/v1/question/content", new RequestSmallQuestionDetails(ids),
                HttpRequest.RequestMethod.POST, new BaseRequestCallBack<List<QuestionDetail>>() {
                    @Override
                    public void success(List<QuestionDetail> t) {
                        XHLog.e("getquestions", t.toString());
                        if (callBack != null) {
                            // Conversion runs only when a callback exists, because its result has
                            // no other consumer.
                            List<Questions> questions = questionDetailToQuestion(bigQuestions, t);
                            callBack.success(questions);
                        }
                    }

                    @Override
                    public void failed(int code, String message, boolean isExistsLocalData, ErrorInfo error) {
                        if (callBack != null) {
                            CommonDialogUtils.showConfirmDialog(message, "确定", true, false);
                            callBack.failed(code, message, isExistsLocalData, error);
                        }
                    }
                }, true);
    }

    /**
     * 加载一个大题的接口
     */
    public static void requestBigQuestion(final Questions bigQuestions, final BaseRequestCallBack<List<Questions>> callBack) {
        // A null parent is the only guard here; getQuestion() is then dereferenced for the id.
        if (bigQuestions == null) {
            if (callBack != null) {
                callBack.failed(-1, "参数错误");
            }
            return;
        }

        // The same parent id is logged and then sent as a one-element list.
        XHLog.e("getquestions", bigQuestions.getQuestion().getId());

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(bigQuestions.getQuestion().getId());
        AppUtils.showProgress("在线获取题目");

        HttpEngin.httpReq("/api/v1/question/content", new RequestSmallQuestionDetails(arrayList),
                HttpRequest.RequestMethod.POST, new BaseRequestCallBack<List<QuestionDetail>>() {
                    @Override
                    public void success(List<QuestionDetail> t) {
                        // Any exception from logging or conversion is caught and printed, and
                        // callBack.success is then skipped. hideProgress below still runs on this
                        // path, so the indicator is cleared either way.
                        try {
                            XHLog.e("getQuestions", t.toString());
                            if (callBack != null) {
                                List<Questions> questions = questionDetailToQuestion(bigQuestions, t);
                                callBack.success(questions);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppUtils.hideProgress();
                    }

                    @Override
                    public void failed(int code, String message, boolean isExistsLocalData, ErrorInfo error) {
                        if (callBack != null) {
                            CommonDialogUtils.showConfirmDialog(message, "确定", true, false);
                        }
                        AppUtils.hideProgress();
                        if (callBack != null) {
                            callBack.failed(code, message, isExistsLocalData, error);
                        }
                    }
                }, true);
    }

    /**
     * 将小题详情转换为题目
     */
    public static List<Questions> questionDetailToQuestion(Questions questions, List<QuestionDetail> questionDetails) {
        List<Questions> questionsList = new ArrayList<>();
        for (QuestionDetail questionDetail : questionDetails) {
            Questions nowQuestions = new Questions();

            List<QusetionsAnswer> qusetionsAnswer = questionDetail.getAnswerFiles();
            List<Answer> nowAnswer = getNowAnswer(qusetionsAnswer);

            // Answers stay a list unless the first answer file has voice input type; then only the
            // first converted answer is kept via setAnswer. For example, three files whose first
            // is voice give one Answer, and three text files give a list of three. get(0) has an
            // element in the else branch because the file list is non-empty there and getNowAnswer
            // returns one Answer per file.
            if (CollectionUtil.isListEmpty(qusetionsAnswer) || qusetionsAnswer.get(0).getInputType() != ExamProgressHelper.ANSWER_INPUT_VOICE) {
                nowQuestions.setAnswerList(nowAnswer);
            } else {
                nowQuestions.setAnswer(nowAnswer.get(0));
            }

            // Book, task and catalog ids come from the parent, not from the detail, so every
            // converted child shares its parent's context.
            nowQuestions.setBookId(questions.getBookId());
            nowQuestions.setBookName(questions.getBookName());
            nowQuestions.setTaskId(questions.getTaskId());
            nowQuestions.setCatalogId(questions.getCatalogId());

            Question question = new Question();
            question.setStemContent(questionDetail.getStemContent());
            question.setId(questionDetail.getQuestionId());
            question.setParentQuestionId(questionDetail.getParentQuestionId());
            question.setQuestionIndex(questionDetail.getQuestionIndex());
            question.setSonQuestionIds(questionDetail.getSonQuestionIds());

            question.setQuestionSystemType(questionDetail.getQuestionSystemType());
            question.setQuestionUserType(questionDetail.getQuestionUserType());
            question.setListeningUrl(questionDetail.getListeningUrl());

            nowQuestions.setQuestion(question);
            questionsList.add(nowQuestions);
        }
        return questionsList;
    }

    /**
     * Returns an empty list for null input. Otherwise it returns one Answer per file in the same
     * order, with the option file list stored as its toString() text and the Answer id taken from
     * the file's question id.
     */
    private static List<Answer> getNowAnswer(List<QusetionsAnswer> qusetionsAnswer) {
        //解析小题详情带来的答案
        List<Answer> answers = new ArrayList<>();
        if (qusetionsAnswer == null) {
            return answers;
        }
        for (QusetionsAnswer answers1 : qusetionsAnswer) {
            Answer answer = new Answer();
            answer.setContent(answers1.getAnswerContent());
            answer.setContentType(answers1.getAnswerContentType());
            answer.setInputType(answers1.getInputType());
            answer.setFileList(answers1.getOptionContentFileList().toString());
            answer.setIndex(answers1.getIndex());
            answer.setId(answers1.getQuestionId());
            answers.add(answer);
        }
        return answers;
    }

}
