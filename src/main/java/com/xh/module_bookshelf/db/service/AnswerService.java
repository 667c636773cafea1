/*
 * Looks up Answer rows by their Id column through the DAO held by BaseService, in three variants
 * that differ only in what they return when the id is null or nothing matches.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.AnswerDao;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.tingsd.business.questions.utils.ExamProgressHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class AnswerService extends BaseService<Answer, String> {
    public AnswerService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Returns null for a null id, a fresh empty Answer when no row matches, and otherwise the
     * first match. More than one match is logged as an error unless the first row's input type is
     * the keyboard type, so repeated keyboard answers are accepted silently.
     */
    public Answer getAnswer(String questionId) {
        if (questionId == null) {
            return null;
        }
        QueryBuilder qb = mDao.queryBuilder();
        List<Answer> eas = qb.where(AnswerDao.Properties.Id.eq(questionId)).list();
        if (CollectionUtil.isListNotEmpty(eas)) {
            if (eas.size() > 1 && eas.get(0).getInputType() != ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                LogUtils.e(XhBaseApplication.getXhBaseApplication().getString(R.string.has_more_answer));
            }
            return eas.get(0);
        }
        return new Answer();
    }

    public List<Answer> getMultipleAnswer(String questionId) {
        if (questionId == null) {
            return null;
        }
        QueryBuilder qb = mDao.queryBuilder();
        return qb.where(AnswerDao.Properties.Id.eq(questionId)).list();
    }

    /**
     * Unlike getAnswer, this signals no match with null rather than an empty Answer, and it never
     * logs duplicates.
     */
    public Answer getAnser(String qid) {
        if (qid == null) {
            return null;
        }
        QueryBuilder qb = mDao.queryBuilder();
        List<Answer> eas = qb.where(AnswerDao.Properties.Id.eq(qid)).list();
        if (eas == null || eas.size() == 0) {
            return null;
        }
        return eas.get(0);
    }
}
