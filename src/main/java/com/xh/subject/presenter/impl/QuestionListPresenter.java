/*
 * Presents a book's catalog list and, when a catalog is picked, opens a practice screen chosen by
 * the system type of that catalog's first question. init reads the book id, name and type from the
 * launching Intent, loads the assembled catalogs through CatalogModel, looks up a category name as
 * the label and hands all of it to the view. next runs the template load through autoRequest, and
 * only its success consumer calls start, which reads the question properties and the question from
 * the book's local database and builds the Intent. start reuses bookName, label and bookType as
 * extras, so init must have run first.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.Template;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.local.QuestionProperty;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_seaworld.mvp.ui.impl.SeaCatalogActivity;
import com.xh.subject.presenter.IQuestionListPre;
import com.xh.subject.view.IQuestionListAct;
import com.xh.subject.view.impl.OralFollowReadActivity;
import com.xh.subject.view.impl.SeniorActivity;
import com.xh.tingsd.commoncore.base.BasePresenter;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.xhcore.common.util.XHActivityUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class QuestionListPresenter extends BasePresenter<IQuestionListAct> implements IQuestionListPre {
    private CatalogModel catalogModel;
    private List<Catalogs> catalogsList;//组装好章节信息
    private String bookName;
    private int bookType;
    /**
     * Stays empty unless a category is found for bookType; it is passed both to the view and as an
     * extra.
     */
    private String label = "";

    @Override
    public void init(Intent data) {
        // Both the intent and the view are required; otherwise nothing is set and the fields stay
        // null.
        if (data != null && mView != null) {
            String id = data.getStringExtra(Params.bookId);
            bookName = data.getStringExtra(Params.bookName);
            catalogModel = new CatalogModel(id);
            catalogsList = catalogModel.getCatalogs();
            // A null catalog list finishes the screen, but an empty list still reaches the view.
            if (catalogsList == null) {
                ((Activity) mView).finish();
                return;
            }
            // bookType defaults to 0 when the extra is absent, and the same value is used as the
            // category id for the lookup.
            bookType = data.getIntExtra(Params.bookType, 0);
            AppCategory appCategory = new AppCategoryModel().getAppCategoryById(bookType);
            if (appCategory != null) {
                label = appCategory.getCategoryName();
            }
            mView.addFragment(bookName, label, catalogsList, id);
        }
    }

    @Override
    public void next(Catalogs catalogs) {
        // The loaded template list is ignored; the load only has to succeed before start runs.
        autoRequest(BookHelper.loadTemplateByCode(), new Consumer<List<Template>>() {
            @Override
            public void accept(List<Template> templates) throws Exception {
                start(catalogs);
            }
        });
    }

    private void start(Catalogs catalogs) {
        Catalog catalog = catalogs.getCatalog();
        QuestionService questionService = SubjectDBUtil.getQuestionService(catalog.getBookId());
        List<QuestionProperty> propertyList = SubjectDBUtil.getQuestionPropertyService(catalog.getBookId()).getPropertys(catalog.getId());

        // Only the first property decides the routing, so an empty property list and a missing
        // question abort with the same toast.
        if (CollectionUtil.isListEmpty(propertyList)) {
            CustomToastUtil.showErrorToast("该目录没有任何题目，请把书本删除重新下载试一下...");
            return;
        }

        Question question = questionService.getQuestionByQid(propertyList.get(0).getQuestionId());

        if (question == null) {
            CustomToastUtil.showErrorToast("该目录没有任何题目，请把书本删除重新下载试一下...");
            return;
        }

        int type = question.getQuestionSystemType();
        // Type 20 opens OralFollowReadActivity from the current foreground activity, passing the
        // book and catalog ids and this question's id as the parent question id, after the click
        // event is recorded.
        if (type == 20) {
            Activity activity = AppUtils.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("KEY_PAGE_PARAM_BOOK_ID", catalog.getBookId());
            intent.putExtra("KEY_PAGE_PARAM_CATALOG_ID", catalog.getId());
            intent.putExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID", question.getId());
            startBury();
            XHActivityUtil.startActivity(activity, OralFollowReadActivity.class, intent, false);
        } else {
            Intent intent;
            // Types 18 and 19 open SeaCatalogActivity with only the book id. Any other type opens
            // SeniorActivity with the chosen catalog wrapped as a one-element list. Both routes
            // share the extras below and are started from the view.
            if (type == 18 || type == 19) {
                Activity activity = AppUtils.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                    return;
                }
                intent = new Intent(activity, SeaCatalogActivity.class);
                intent.putExtra("BOOK_ID", catalog.getBookId());
            } else {
                ArrayList<Catalogs> list = new ArrayList<>();
                list.add(catalogs);
                // mView is cast to Context here and to Activity in init, so the view must be an
                // Activity.
                intent = new Intent((Context) mView, SeniorActivity.class);
                intent.putExtra("BOOK_ID", catalog.getBookId());
                intent.putExtra(Params.list, list);
            }
            intent.putExtra(Params.name, catalogs.getName());
            intent.putExtra(Params.bookName, bookName);
            intent.putExtra(Params.bean, catalogs);
            intent.putExtra(Params.label, label);
            intent.putExtra(Params.bookType, bookType);
            ((Context) mView).startActivity(intent);
        }

    }

    /**
     * Records the click event with its fixed id just before the follow-read screen is launched.
     */
    private void startBury() {
        // 打开跟读
        BuryHelper.click("10267");
    }
}
