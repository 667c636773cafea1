/*
 * Reads Question rows and assembles them into Questions trees: a root found by id, with children
 * found by parent id in question-index order, recursively, each stem decrypted through
 * ExamBookManager as it is loaded. It also returns a single decrypted stem and the top-level
 * questions filtered by system type, and checkType builds on getParents to classify a set of
 * question ids into one wrong-question type. Most queries print exceptions and fall back to null,
 * an empty string or an empty list.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.QuestionDao;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.storageclient.ExamBookManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class QuestionService extends BaseService<Question, String> {
    public QuestionService(AbstractDao dao) {
        super(dao);
    }

    /**
     * 根据 ID 获取 Questions
     */
    public Questions getQuestions(String id) {
        return getQuestions(id, true);
    }

    public Questions getQuestionsWithoutSons(String id) {
        return getQuestions(id, false);
    }

    /**
     * Only the first row with this id is used; the root gets index 0 and, when getSons is true,
     * its whole subtree from depth 1.
     */
    public Questions getQuestions(String id, boolean getSons) {
        List<Question> qs = null;
        try {
            qs = mDao.queryBuilder()
                    .where(QuestionDao.Properties.Id.eq(id))
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (qs == null || qs.size() == 0) {
            return null;
        }
        Questions root = new Questions();
        Question q = qs.get(0);
        // The stem is replaced in place with its decrypted text, so the returned entity already
        // holds plain text.
        q.setStemContent(ExamBookManager.decrypt(q.getStemContent()));
        root.setIndex(0);
        root.setQuestion(q);
        if (getSons) {
            root.setSons(getSons(q.getId(), 1));
        }
        return root;
    }

    /**
     * 根据父 ID 获取子 Questions
     */
    public List<Questions> getSons(String pId, int index) {
        List<Questions> sons = new ArrayList<>();
        List<Question> qs = null;
        try {
            qs = mDao.queryBuilder().where(QuestionDao.Properties.ParentQuestionId.eq(pId))
                    .orderAsc(QuestionDao.Properties.QuestionIndex)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (qs == null || qs.size() == 0) {
            return sons;
        }
        for (Question c : qs) {
            c.setStemContent(ExamBookManager.decrypt(c.getStemContent()));
            Questions q = new Questions();
            q.setIndex(index);
            q.setQuestion(c);
            // Each child's subtree is loaded before the child is added, with one query per node;
            // depth grows by one per level and recursion stops at questions with no children.
            q.setSons(getSons(c.getId(), index + 1));
            sons.add(q);
        }
        return sons;
    }

    /**
     * Returns an empty string both on query failure and when no row matches, otherwise the
     * decrypted stem.
     */
    public String getContent(String id) {
        Question q = null;
        try {
            q = mDao.queryBuilder()
                    .where(QuestionDao.Properties.Id.eq(id))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (q == null) {
            return "";
        }
        return ExamBookManager.decrypt(q.getStemContent());
    }

    /**
     * Keeps only those ids from the given list that are top-level (parent id "0") and whose system
     * type is one of 13 to 20; any failure returns an empty list.
     */
    public List<Question> getParents(List<String> ids) {
        try {
            QueryBuilder builder = mDao.queryBuilder();
            List<Question> questions = builder
                    .where(QuestionDao.Properties.ParentQuestionId.eq("0"),
                            QuestionDao.Properties.QuestionSystemType.in(13, 14, 15, 16, 17, 18, 19, 20),
                            QuestionDao.Properties.Id.in(ids))
                    .build().list();
            return questions;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return new ArrayList<>();
        }
    }

    /**
     * 检查错题类型
     */
    public String checkType(String type, List<String> ids) {
        List<Question> qs = getParents(ids);
        if (qs == null) {
            return null;
        }
        List<String> types = new ArrayList<>();
        // Each question's system type maps to a label and distinct labels are collected; any type
        // not listed in the switch ends the whole check with null at once.
        for (Question q : qs) {
            String qType;
            switch (q.getQuestionSystemType()) {
                case 4:
                    qType = "填空题";
                    break;
                case 24:
                    qType = "语音填空题";
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                    qType = "听说考试";
                    break;
                case 18:
                    qType = "场景对话";
                    break;
                case 19:
                    qType = "海象音频";
                    break;
                case 20:
                    qType = "课内";
                    break;
                default:
                    return null;
            }
            if (-1 == types.indexOf(qType)) {
                types.add(qType);
            }
        }
        // With exactly one label: an empty requested type yields that label, except "课内", which
        // yields an empty string; a requested type equal to the label is kept; "课外" is kept when
        // the label is "课内"; otherwise the found label wins. Example: type "课外" with every id of
        // system type 20 returns "课外".
        if (1 == types.size()) {
            if (XHStringUtil.isEmpty(type)) {
                if ("课内".equals(types.get(0))) {
                    return "";
                } else {
                    return types.get(0);
                }
            } else {
                if (type.equals(types.get(0))) {
                    return type;
                } else if (type.equals("课外") && types.get(0).equals("课内")) {
                    return type;
                } else {
                    return types.get(0);
                }
            }
        } else if (types.size() > 1) {
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.one_cannot_have_other_question),"确定",true,false);
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns direct children only, in no requested order, and an empty list on failure.
     */
    public List<Question> getList(String parentId) {
        List<Question> questions;
        try {
            questions = mDao.queryBuilder().where(QuestionDao.Properties.ParentQuestionId.eq(parentId)).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return questions == null ? new ArrayList<Question>() : questions;
    }

    /**
     * unique() turns several matching rows into an exception, which is caught here and returned as
     * null.
     */
    public Question getQuestionByQid(String id) {
        try {
            return mDao.queryBuilder().where(QuestionDao.Properties.Id.eq(id)).unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts top-level questions by loading them all; 0 on failure.
     */
    public int getToatal() {
        List<Question> questions = null;
        try {
            questions = mDao.queryBuilder().where(QuestionDao.Properties.ParentQuestionId.eq("0")).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (questions == null) {
            return 0;
        }

        return questions.size();
    }
}
