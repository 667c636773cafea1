/*
 * Opens the next homework screen on top of the current activity. The screen is chosen by the
 * question system type of the first question in the entry for the given position, and the report
 * screen is used when this is the last volume or the position is past the map's size. Position,
 * book id, audio path, detail id and detail travel as extras. Any exception shows an error toast
 * and closes the current activity.
 */
package com.xh.subject.util;

import android.app.Activity;
import android.content.Intent;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.common.Params;
import com.xh.subject.R;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.ReadFillInBanksActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;
import java.util.Map;

public class RoutManager {
    public static void toNextHomeWorkActivity(String audioPath, boolean lastVolume,
                                              int position, Map<Integer,
            List<Questions>> qusetions, String homeworkDetailId, HomeWorkDetail buildDetail) {
        try {
            Activity activity = AppUtils.getCurrentActivity();
            // Nothing happens when there is no current activity or it is already finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The book id always comes from the first question under key 0, so the map needs that
            // key with a non-empty list; otherwise the exception reaches the catch block.
            Questions questions = qusetions.get(0).get(0);

            Intent intent = null;
            // The map is read by key, while the position is compared with its size, so the keys
            // are expected to run from 0 to size - 1. With size 3, position 3 goes to the report.
            if (!lastVolume && position < qusetions.size()) {
                int questionSystemType = qusetions.get(position).get(0).getQuestion().getQuestionSystemType();
                switch (questionSystemType) {
                        /*听力*/
                    case 14: {
                        intent = new Intent(activity, ListenQuestionActivity.class);
                        break;
                    }
                    /*朗读*/
                    case 15: {
                        intent = new Intent(activity, ReadQuestionActivity.class);
                        break;
                    }
                    /*情景*/
                    case 16: {
                        intent = new Intent(activity, SenceActivity.class);
                        break;
                    }
                    /*对话or独白*/
                    case 17: {
                        intent = new Intent(activity, DialogueOrMonologueActivity.class);
                        break;
                    }
                    case 24: {
                        intent = new Intent(activity, ReadFillInBanksActivity.class);
                        break;
                    }
                }
            } else {
                intent = new Intent(activity, SeniorReportActivity.class);
            }

            // A system type other than 14, 15, 16, 17 or 24 leaves intent null, and the method
            // returns without navigating.
            if (intent == null) {
                return;
            }
            intent.putExtra(Params.position, position);
            intent.putExtra(Params.bookId, questions.getBookId());
            intent.putExtra(Params.name, audioPath);
            intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
            intent.putExtra(Params.homeworkDetail, buildDetail);
            XHActivityUtil.startActivity(activity, null, intent, true);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }
    }
}
