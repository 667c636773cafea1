/*
 * Drives the practice list screen for one category. init must run first. It reads the AppCategory
 * from the arguments and keeps its id as the book type. request later sends that book type to
 * fetch self-training entries and pushes them to the view. checkTemplate works on its own and
 * resolves the template list for one entry, by division code when the entry has one and by school
 * otherwise.
 */
package com.xh.module.practice.mvp.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.Template;
import com.xh.module.practice.R;
import com.xh.module.practice.common.GetSelfTrain;
import com.xh.module.practice.mvp.model.bean.SelfTrain;
import com.xh.module.practice.mvp.presenter.IPracticeListPre;
import com.xh.module.practice.mvp.view.IPracticeFra;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.common.Params;
import com.xh.tingsd.commoncore.base.BasePresenter;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.xhcore.common.base.XhBaseApplication;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class PracticeListPresenter extends BasePresenter<IPracticeFra> implements IPracticeListPre {

    /**
     * Stays 0 if init returned early, and request then sends 0.
     */
    private int bookType;
    private AppCategory appCategory;

    @Override
    public void init(Bundle args) {
        // Without arguments or an attached view nothing is set: appCategory stays null and
        // bookType stays 0.
        if(args == null || mView == null){
            return;
        }
        appCategory = (AppCategory) args.getSerializable(Params.APPCATELOG);
        if(appCategory == null){
            // A missing category only shows an error dialog, so bookType keeps its previous value.
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.label_error),"确定",false,true);
            return;
        }
        bookType = appCategory.getCategoryId();
    }

    @Override
    public void checkTemplate(SelfTrain selfTrain, Action<List<Template>> success) {
        // Starting from Single.just lets the choice of lookup happen inside the reactive chain,
        // and the callback gets only the emitted template list.
        autoRequest(Single.just(selfTrain)
                        //获取Template
                .flatMap(new Function<SelfTrain, SingleSource<List<Template>>>() {
                    @Override
                    public SingleSource<List<Template>> apply(SelfTrain train) throws Exception {
                      /*
                      先查询divisionCode，如果没有返回，再使用学校信息码查询
                       */
                        String divisionCode = train.getDivisionCode();
                        // A null or empty division code both fall back to the school lookup.
                        if(TextUtils.isEmpty(divisionCode)){
                            return BookHelper.loadTemplateBySchool();
                        }else {
                            return BookHelper.loadTemplateByCode(divisionCode);
                        }
                    }
                }), new Consumer<List<Template>>() {
                    @Override
                    public void accept(List<Template> templates) throws Exception {
                            success.apply(templates);
                    }
                });
    }

    /**
     * Shows progress, then fetches the entries for bookType. On success the view is refreshed only
     * if it is still attached; a failure shows a long toast.
     */
    public void request() {
        AppUtils.showProgress();
        GetSelfTrain.getSelfTrain(bookType, new HttpCallBack<List<SelfTrain>>() {
            @Override
            public void netSuccess(List<SelfTrain> trains) {
                AppUtils.hideProgress();
                if(mView != null){
                    mView.refresh(trains);
                }

            }

            @Override
            public void netFailure(int code, String msg, Object data, String businessErrorMsg) {
                AppUtils.hideProgress();
                // The toast reads like code:500,msg:error for code 500 and message error.
                MessageHelper.showLongToast("code:" + code + ",msg:" + msg);
            }
        });
    }
}
