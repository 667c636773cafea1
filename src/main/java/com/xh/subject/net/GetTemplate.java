/*
 * Downloads the school's English homework templates, replaces the locally stored templates with
 * them, and then signals completion through the callback with a null payload.
 */
package com.xh.subject.net;

import com.xh.library.data.entity.Template;
import com.xh.library.data.service.TemplateService;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.manager.AppDBManager;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 获取作业内容模板数据
 */

public class GetTemplate {

    /**
     * 获取英语作业模板数据
     */
    public static void getTemplate(final HttpCallBack<String> back) {
        // When NetCheckTipUtil.neterro returns true, the method returns without sending a request
        // and without calling back, so a caller waiting on back gets no answer.
        if (NetCheckTipUtil.neterro(null)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("subjects", SubjectEnum.ENGLISH.value);
        // The school id fills the %d path segment; for example, school 12 gives
        // /api/v1/school/12/template.
        String route = String.format(Locale.getDefault(), "/api/v1/school/%d/template", UserInfoUtil.getSchoolId());
        HttpEngin.httpReq(route, map, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<List<Template>>() {
            @Override
            public void success(List<Template> temp) {
                // deleteAll runs before the inserts so the table holds only this response. A null
                // list leaves stored templates untouched, while an empty list clears them. Each
                // row is tagged with the school id and the English subject before insert.
                if (temp != null) {
                    TemplateService templateService = AppDBManager.get().getBookTemplateService();
                    templateService.deleteAll();
                    for (Template t : temp) {
                        t.setSchoolId(UserInfoUtil.getSchoolId());
                        t.setSubject(SubjectEnum.ENGLISH.value);
                        templateService.insert(t);
                    }
                }
                if (back != null) {
                    back.netSuccess(null);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (back != null) {
                    back.netFailure(code, message, null, getBusinessErrorMsg());
                }
            }
        }, false);
    }
}
