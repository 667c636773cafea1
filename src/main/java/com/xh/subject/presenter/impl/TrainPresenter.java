/*
 * Prepares a practice list from the intent and decides whether the learner may go on to the test.
 * init picks the questions to show and sets the pass mark. The view reports each practised item
 * through updateTrainMap, and isCantoTest compares the mean of those scores with the pass mark.
 */
package com.xh.subject.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.presenter.ITrainPre;
import com.xh.subject.ui.ITrainAct;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrainPresenter extends XhBasePresenter<ITrainAct> implements ITrainPre {

    private List<Questions> qs;
    private List<Questions> ts;
    private String bookId;
    /**
     * Pass mark compared with the mean practice score; it stays 60 unless a task id is present.
     */
    private int trainSubmitScore = 60; //默认60
    /**
     * Latest score per practised item id; a repeated id replaces its earlier score instead of
     * adding an entry.
     */
    private Map<String, Integer> trainScoreMap = new HashMap<>();

    @Override
    public void init(Intent intent) {
        // Without an intent, a view or questions, the view is never set up.
        if (null == intent || null == mView) {
            return;
        }
        //给标记赋值
        qs = (List<Questions>) intent.getSerializableExtra(Params.list);
        if (null == qs || qs.size() == 0) {
            return;
        }

        if (mView == null) {
            return;
        }
        bookId = intent.getStringExtra(Params.bookId);
        // For assigned practice the pass mark is the homework's test score.
        if (!TextUtils.isEmpty(intent.getStringExtra(Params.taskid))) {
            // Reads 0 when the score extra is absent.
            trainSubmitScore = intent.getIntExtra(Params.testScore, 0);
        }
        // A single question is shown as given. Longer lists keep only user types 1301 and 2001,
        // and that filtered list in ts is what isCantoTest checks.
        if (1 == qs.size()) {
            mView.setView(intent.getStringExtra(Params.name), bookId, qs);
        } else {
            ts = new ArrayList<>();
            List<Questions> qs1 = qs;
            for (Questions questions : qs1) {
                if (questions.getQuestion().getQuestionUserType() == 1301 || questions.getQuestion().getQuestionUserType() == 2001) {
                    ts.add(questions);
                }
            }
            mView.setView(intent.getStringExtra(Params.name), bookId, ts);
        }
    }

    /**
     * 是否可以执行考试
     */
    public boolean isCantoTest(boolean isShowMsg) {
        // Returns true only when the number of stored scores reaches the number of items in ts and
        // their integer mean reaches the pass mark. Example: scores 70 and 55 give 125/2 = 62,
        // which passes 60. Only the sizes are compared, not which ids are stored; isShowMsg
        // decides whether each refusal shows a toast.
        boolean isTest = false;
        if (Utils.isListEmpty(ts)) {
            if (isShowMsg) {
                CustomToastUtil.showInfoToast("题目为空");
            }
        } else {
            if (trainScoreMap.size() >= ts.size()) {
                int count = 0;
                Iterator<String> iterator = trainScoreMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    count += trainScoreMap.get(key);
                }
                int score = count / trainScoreMap.size();
                if (trainSubmitScore <= score) {
                    isTest = true;
                } else {
                    if (isShowMsg) {
                        CustomToastUtil.showInfoToast("尚未达到上交分数");
                    }
                }
            } else {
                if (isShowMsg) {
                    CustomToastUtil.showInfoToast("尚有句子没有练习哦");
                }
            }
        }
        return isTest;
    }

    public void updateTrainMap(String id, int score) {
        // Called for each practised item; the last score stored for an id is the one averaged.
        trainScoreMap.put(id, score);
    }

}
