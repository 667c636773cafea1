/*
 * Reads question-type templates from the book template service held by AppDBManager and checks
 * whether a template is usable. The getTemplate overloads look a template up by system and user
 * type after remapping 1301. checkConfigInfo reports the validation result as a boolean and logs
 * each step, and checkConfig reports it as a message.
 */
package com.xh.subject.model;

import android.text.TextUtils;

import com.xh.library.data.entity.Template;
import com.xh.library.data.service.TemplateService;
import com.xh.module_base.manager.AppDBManager;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.tingsd.commoncore.help.JsonHelper;

import java.util.List;

public class TemplateModel {
    private TemplateService service;

    public TemplateModel() {
        service = AppDBManager.get().getBookTemplateService();
    }

    public Template getTemplate(int questionSystemType, int questionUserType, Questions parent) {
        //1301 按 2001/20 的配置查询
        if (questionSystemType == 1301) {
            // Both codes are replaced, so whatever user type came with 1301 is ignored.
            questionSystemType = 2001;
            questionUserType = 20;
        }
        return service.getTemplate(questionSystemType, questionUserType);
    }

    public Template getTemplate(int questionSystemType, int questionUserType) {
        // Same remapping as the overload above: 1301 with any user type becomes 2001 and 20.
        if (questionSystemType == 1301) {
            questionSystemType = 2001;
            questionUserType = 20;
        }
        return service.getTemplate(questionSystemType, questionUserType);
    }

    public Template getTemplateBySys(int sysCode) {
        return service.getTemplateBySys(sysCode);
    }

    /**
     * 是否有配置
     */
    public boolean hasTemplate() {
        return service.hasTemplate();
    }

    public List<Template> queryAll() {
        return service.queryAll();
    }


    /**
     * 检查  题目类型 是否存在配置表里且配置有效
     */
    public boolean checkConfigInfo(int questionSystemType, int questionUserType) {
        // Passes only when a template is found, its questionsName is non-empty and its evaluation
        // mode is above zero; each failed step is logged and returns false.
        UserEventUtil.printEventLog("TemplateModel", "开始检测配置表信息 questionSystemType = " + questionSystemType + " questionUserType =" + questionUserType);
        Template template = service.getTemplate(questionUserType, questionSystemType);
        if (template == null) {
            UserEventUtil.printEventLog("TemplateModel", "配置表信息为null");
            return false;
        }
        UserEventUtil.printEventLog("TemplateModel", "获取配置表成功 template = " + JsonHelper.toJson(template));
        if (TextUtils.isEmpty(template.getQuestionsName())) {
            UserEventUtil.printEventLog("TemplateModel", "questionsName为空");
            return false;
        }
        // Zero and negative modes are rejected, so a template with mode 0 fails here even though
        // it has a name.
        if (template.getEvaluationMode() <= 0) {
            UserEventUtil.printEventLog("TemplateModel", "评测模式非法");
            return false;
        }
        UserEventUtil.printEventLog("TemplateModel", "检测通过");
        return true;
    }

    /**
     * Returns null when the template passes and an error message otherwise; unlike
     * checkConfigInfo, it does not look at the evaluation mode.
     */
    public String checkConfig(Template template) {
        String msg = null;
        if (template == null) {
            return "配置表数据为空";
        }

        if (TextUtils.isEmpty(template.getQuestionsName())) {
            return "配置表:questionsName 为空";
        }


        return msg;
    }
}
