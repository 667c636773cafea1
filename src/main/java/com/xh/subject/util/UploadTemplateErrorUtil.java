/*
 * Packs the details of a template failure into a TemplateError and posts its text to crash
 * reporting as a caught hint exception, so nothing is thrown to the caller.
 */
package com.xh.subject.util;

import com.tencent.bugly.crashreport.BuglyHintException;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.subject.model.bean.TemplateError;

public class UploadTemplateErrorUtil {

    public static void upload(String message, String version, String template, String json, int type, int schoolId) {
        TemplateError templateError = new TemplateError(message, version, template, json, type, schoolId);
        CrashReport.postCatchedException(new BuglyHintException(templateError.toString()));
    }
}
