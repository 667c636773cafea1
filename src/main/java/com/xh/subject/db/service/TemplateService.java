/*
 * Looks up Template rows through the greenDAO DAO passed to the base service. Rows are matched on
 * both the user-questions and system-topic columns, or on the system-topic column alone, and
 * hasTemplate reports whether the table holds any row. The two-key lookups catch query failures,
 * print the stack trace and show a confirm dialog offering to report. They differ only in what
 * they return when nothing is found or the query fails: the overload taking Questions returns
 * null, the other returns an empty Template.
 */
package com.xh.subject.db.service;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.R;
import com.xh.subject.TemplateDao;
import com.xh.subject.bean.local.Template;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class TemplateService extends BaseService<Template, String> {


    public TemplateService(AbstractDao dao) {
        super(dao);
    }

    /**
     *  获取模版
     */
    public Template getTemplate(int userQuestions, int systemTopic, Questions questions) {
        try {
            List<Template> list = mDao.queryBuilder().where(TemplateDao.Properties.UserQuestions.eq(userQuestions),
                    TemplateDao.Properties.SystemTopic.eq(systemTopic)
            ).list();
            // When several rows match both keys, the first one in query order is returned; the
            // Questions argument plays no part in the query.
            if (!Utils.isListEmpty(list))
                return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.query_template_failed), "上报", true, false);
        }
        return null;
    }

    public Template getTemplate(int userQuestions, int systemTopic) {
        try {
            List<Template> list = mDao.queryBuilder().where(TemplateDao.Properties.UserQuestions.eq(userQuestions),
                    TemplateDao.Properties.SystemTopic.eq(systemTopic)).list();

            if (!Utils.isListEmpty(list))
                return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.query_template_failed), "上报", true, false);
        }
        return new Template();
    }

    public Template getTemplateBySys(int systemTopic) {


        // greenDAO's unique() returns null when no row has this system topic, which falls through
        // to an empty Template below.
        Template template = mDao.queryBuilder().where(
                TemplateDao.Properties.SystemTopic.eq(systemTopic)
        ).unique();

        if (template!=null)
            return template;

        return new Template();
    }

    public boolean hasTemplate(){

        // Loads every stored row only to test for emptiness, so the result is true as soon as at
        // least one Template exists.
        List<Template> userQuestionsList = mDao.queryBuilder().build().list();

        if (userQuestionsList!=null&&userQuestionsList.size()!=0){
            return true;
        }
        return false;

    }
}
