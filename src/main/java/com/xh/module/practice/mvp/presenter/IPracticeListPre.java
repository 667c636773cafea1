/*
 * Presenter contract for a practice list. init reads setup from arguments, and checkTemplate
 * resolves the templates for one self-training entry through a callback.
 */
package com.xh.module.practice.mvp.presenter;

import android.os.Bundle;

import com.xh.library.data.entity.Template;
import com.xh.module.practice.mvp.model.bean.SelfTrain;
import com.xh.tingsd.commoncore.call.Action;

import java.util.List;

public interface IPracticeListPre {

    void init(Bundle args);

    //检查模板
    void checkTemplate(SelfTrain train,Action<List<Template>> call);
}
