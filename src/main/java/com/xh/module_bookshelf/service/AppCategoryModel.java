/*
 * Reads app category rows from the local database and returns them either filtered by the
 * IsArrange flag or unfiltered. Each list getter shows a warning dialog on the current activity
 * when its result is empty, and confirming that dialog exits the app.
 */
package com.xh.module_bookshelf.service;

import android.app.Activity;
import android.app.Dialog;

import com.xh.library.data.gen.AppCategoryDao;
import com.xh.library.data.service.BaseService;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;

import java.util.List;

public class AppCategoryModel {
    /**
     * Category service fetched once in the constructor and shared by the three list getters.
     */
    BaseService service;

    public AppCategoryModel(){
        service= DBUtil.getAppCategoryService();
    }

    /**
     * 可以提交的题目
     */
    public List<AppCategory> getAppCategoryByCanSubmit(){
        // Rows with IsArrange equal to 1, or equal to 2 in the next getter; an empty result is
        // still returned after the warning.
        List<AppCategory> list= service.queryBuilder().where(AppCategoryDao.Properties.IsArrange.eq(1)).list();
        if(Utils.isListEmpty(list)) noColumnWarning();
        return list;
    }

    /**
     * 不可以提交的题目
     */
    public List<AppCategory> getAppCategoryByCanNotSubmit(){
        List<AppCategory> list= service.queryBuilder().where(AppCategoryDao.Properties.IsArrange.eq(2)).list();
        if(Utils.isListEmpty(list)) noColumnWarning();
        return list;
    }

    /**
     * 所有栏目
     */
    public List<AppCategory> getAppCategoryAll(){
        List<AppCategory> list= service.queryAll();
        if(Utils.isListEmpty(list)) noColumnWarning();
        return list;
    }
    public AppCategory getAppCategoryById(int  appCategoryId){
        // Matches on CategoryId through a freshly fetched service; unique() gives null when no row
        // matches.
        return DBUtil.getAppCategoryService().queryBuilder().where(AppCategoryDao.Properties.CategoryId.eq(appCategoryId)).unique();
    }
    public void noColumnWarning(){
        Activity activity = AppUtils.getCurrentActivity();
        // Without a live foreground activity there is nothing to attach the dialog to, so the
        // warning is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TipDialogHelper.showNoNegativeDialog(activity, "警告", XHApplication.getXHApplication().getString(R.string.have_none_label), "确定", new XHAlertDialog.DialogActionListener() {
            @Override
            public void onNegativeAction(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveAction(Dialog dialog) {
                // Confirming the warning quits the whole app.
                AppUtils.appExit();
                dialog.dismiss();
            }

            @Override
            public void onReportAction(Dialog dialog) {
                dialog.dismiss();

            }
        });
    }
}
