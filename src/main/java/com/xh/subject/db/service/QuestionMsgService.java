/*
 * Looks up one QuestionMsg by the pair of book id and question id, and rejects empty ids with an
 * error log.
 */
package com.xh.subject.db.service;

import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.QuestionMsgDao;
import com.xh.subject.bean.QuestionMsg;
import com.xh.xhcore.common.http.strategy.LogUtils;

import org.greenrobot.greendao.AbstractDao;

public class QuestionMsgService extends BaseService<QuestionMsg, String> {

    private final static String TAG = "QuestionMsgService";

    public QuestionMsgService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Returns null without querying when either id is empty. greenDAO's unique() also returns null
     * when nothing matches, and it throws if more than one row shares the pair.
     */
    public QuestionMsg getQuestionMsg(String bookId, String qid) {
        if (StringUtil.isEmpty(bookId)) {
            LogUtils.e(TAG, "bookId is null");
            return null;
        }
        if (StringUtil.isEmpty(qid)) {
            LogUtils.e(TAG, "qid is null");
            return null;
        }
        return mDao.queryBuilder()
                .where(QuestionMsgDao.Properties.BookId.eq(bookId),QuestionMsgDao.Properties.Qid.eq(qid))
                .unique();
    }
}
