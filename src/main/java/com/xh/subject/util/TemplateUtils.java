/*
 * Loads question templates from the local database for the current school, by subject and topic. A
 * lazily created singleton holds the template service and the school id, and both are filled on
 * the first getInstance call. Lookups report query failures to crash reporting and return null
 * instead of throwing.
 */
package com.xh.subject.util;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.subject.TemplateDao;
import com.xh.subject.bean.local.Template;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.TemplateService;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 模版数据获取.
 */
public class TemplateUtils {
    static TemplateUtils templateUtils;
    static TemplateService templateService;
    static long schoolId;

    private TemplateUtils() {
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The school id is read
     * from preferences only here, with 0 as the default, so later changes to the stored value are
     * not seen.
     */
    public synchronized static TemplateUtils getInstance() {
        if (null == templateUtils) {
            templateUtils = new TemplateUtils();
            if (templateService == null) {
                templateService = DBUtil.getTemplateService();
                schoolId = XHSPUtil.get("school_id", 0).intValue();
            }
        }
        return templateUtils;
    }


    public Template getQuestionTemplate(int subject, int topic) {
        try {
            // Looks up the template by the school read at startup, by subject and by topic. Any query error
            // is reported to crash reporting, and null is returned.
            return templateService.queryBuilder().where(TemplateDao.Properties.SchoolId.eq(schoolId), TemplateDao.Properties.Subject.eq(subject),
                    TemplateDao.Properties.SystemTopic.eq(topic)).unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return null;
    }

   /**
    * Works like getQuestionTemplate, but the subject is fixed to English and the topic to 14. A
    * failure is reported and gives null.
    */
   public Template getEnglishListenTemplate(){
        try {
           return templateService.queryBuilder().where(TemplateDao.Properties.SchoolId.eq(schoolId), TemplateDao.Properties.Subject.eq(SubjectEnum.ENGLISH.value),
                   TemplateDao.Properties.SystemTopic.eq(14)).unique();
        }catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
       return null;
   }
}
