/*
 * Looks up Template rows, keyed by String, by user-question and system-topic values. The two
 * lookups fail differently: getTemplate catches any exception, logs it, shows a long toast and
 * returns null. getTemplateBySys never returns null but hands back a new empty Template when
 * nothing matches.
 */
package com.xh.library.data.service;

import com.xh.library.data.entity.Template;
import com.xh.library.data.gen.TemplateDao;
import com.xh.library.data.util.CollectionUtil;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class TemplateService extends BaseService<Template, String> {
    public TemplateService(AbstractDao mDao) {
        super(mDao);
    }

    /**
     * 根据单元所有题目的点
     *
     * @param systemTopic 系统编号
     * @return
     */
    public Template getTemplate(int userQuestions, int systemTopic) {
        // Every exception from the query is caught, so callers get null both for a failed query
        // and for no match.
        try {
            List<Template> list = mDao.queryBuilder()
                    .where(TemplateDao.Properties.UserQuestions.eq(userQuestions),
                            TemplateDao.Properties.SystemTopic.eq(systemTopic))
                    .list();
            // Several rows may match; only the first is used.
            if (!CollectionUtil.isListEmpty(list)) {
                return list.get(0);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            ToastUtil.showLong(XhBaseApplication.mContext, "听说考试做题配置异常，请上报并耐心等待技术解决");
        }

        return null;
    }

    /**
     * 根据单元所有题目的点
     *
     * @param systemTopic 系统编号
     * @return
     */
    public Template getTemplateBySys(int systemTopic) {
        // unique() throws when more than one row has this topic, and that exception is not caught
        // here.
        Template template = mDao.queryBuilder()
                .where(TemplateDao.Properties.SystemTopic.eq(systemTopic))
                .unique();
        return template != null ? template : new Template();
    }


    /**
     * 判断是否有缓存题目
     *
     * @return
     */
    public boolean hasTemplate() {
        // True once any Template row exists, whatever its values.
        List<Template> list = mDao.queryBuilder()
                .build().list();
        return CollectionUtil.isListNotEmpty(list);
    }
}
