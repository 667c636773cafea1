/*
 * Presenter for a question's content view. init takes a Questions object and a book id from the
 * Bundle, sends the question stem to the view as material, and calls showContent. showContent
 * gives the view either the question itself or its sub-questions, and builds the plain text that
 * getContent returns. getQuestionInfoOnNet fetches fresh sub-question details from the server,
 * puts them in the order of an id list, and runs showContent again.
 */
package com.xh.subject.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.subject.net.GetQuestionDetail;
import com.xh.subject.presenter.IContentPre;
import com.xh.subject.view.IContentFra;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ContentPresenter extends XhBasePresenter<IContentFra> implements IContentPre {
    /**
     * Holds the filtered stem text built by showContent; it stays empty until a question has been
     * shown.
     */
    private String content = "";

    @Override
    public void init(Bundle bundle) {
        if (bundle != null && mView != null) {
            Questions questions = (Questions) bundle.getSerializable(Params.bean);
            String bookId = bundle.getString(Params.bookId);
            // The QuestionModel gets the question before the null check, so a null question
            // reaches setSons too.
            QuestionModel model = new QuestionModel(bookId, "");
            model.setSons(questions);
            // With no question in the Bundle the view receives neither material nor content.
            if (questions != null) {
                mView.setMaterialScience(questions.getQuestion().getStemContent());
                showContent(questions);
            }
        }
    }

    /**
     * 获取题目信息
     */
    private void getQuestionInfoOnNet(final Questions questions, final List<String> list) {
        // The error toast is shown before the request is sent, whatever the request's outcome.
        CustomToastUtil.showErrorToast("题目有纠正");
        //向服务端请求最新的题目信息
        GetQuestionDetail.request(questions, list, new BaseRequestCallBack<List<Questions>>() {
            @Override
            public void success(List<Questions> result) {
                List<Questions> tempList = new ArrayList<>();
                //按list中questionId的顺序将questions存入tempList中
                for (int i = 1; i < list.size(); i++) {
                    String id = list.get(i);
                    for (int j = 0; j < result.size(); j++) {
                        Questions newQuestion = result.get(j);
                        if (newQuestion.getQuestion().getId().equals(id)) {
                            tempList.add(newQuestion);
                        }
                    }
                }

                //将最新的题目集合存入questions中
                questions.setSons(tempList);
                showContent(questions);
            }
        });
    }

    private void showContent(Questions question) {
        if (mView == null) {
            return;
        }
        List<Questions> sons = question.getSons();
        // A question without sub-questions is shown as a one-item list, and its own stem becomes
        // the content.
        if (sons == null || sons.size() == 0) {
            content = HtmlUtil.splitAndFilterString(question.getQuestion().getStemContent());
            List<Questions> list = new ArrayList<>();
            list.add(question);
            mView.setView(list, "");
        } else {
            //全文
            for (Questions bean : sons) {
                // Appends each sub-question's filtered stem and a newline to whatever content
                // already holds.
                content = content + HtmlUtil.splitAndFilterString(HtmlUtil.dropBit(bean.getQuestion().getStemContent())) + "\n";
            }
            mView.setView(sons, "");
        }
        // Trimming drops the newline left after the last sub-question.
        content = content.trim();
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * 当前任务是否是自主练习（TaskID为空）
     */
    private boolean isSelfPractice(Questions questions) {
        // A null or empty task id both count as self practice.
        return TextUtils.isEmpty(questions.getTaskId());
    }
}
