/*
 * Backs an exam catalog list. init stores the catalogs, builds a question model from the first
 * catalog's book and shows the list. dialog loads one catalog's questions into an exam dialog, and
 * onPause and onResume pause and resume that dialog with the host. The question model is created
 * only in init from a non-empty list, so that must happen before dialog is used.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import android.os.Bundle;

import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.book.presenter.ICatalogListPre;
import com.xh.module_bookshelf.book.view.ICatalogListFra;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.widget.ExamDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class CatalogListPresenter extends XhBasePresenter<ICatalogListFra> implements ICatalogListPre {
    private QuestionModel qm;
    private List<Catalogs> ts;
    private String name;
    private ExamDialog dialog;
    private boolean show;

    @SuppressWarnings("unchecked")
    @Override
    public void init(Bundle bundle) {
        if (mView != null && bundle != null) {
            ts = (List<Catalogs>) bundle.getSerializable(Params.list);
            name = bundle.getString(Params.name);
            // The model uses only the first catalog's book id, with an empty second argument.
            if (ts != null && ts.size() != 0)
                qm = new QuestionModel(ts.get(0).getCatalog().getBookId(), "");
            mView.initExam(name, ts);
        }
    }

    @Override
    public void dialog(Catalogs catalogs) {
        if (mView == null || mView.activity() == null) return;
        List<Questions> list = qm.getQuestions(catalogs.getCatalog().getId(), catalogs.getCatalog().getName());
        // For a null or empty question list, a confirm dialog with the question error string is
        // shown and no exam dialog is made.
        if (list == null || list.size() == 0) {
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.question_was_exception),"上报", true,false);
            return;
        }
        // Each call makes a new dialog and drops the reference to the previous one.
        dialog = new ExamDialog(mView.activity());
        dialog.setParams(list);
        dialog.show();
    }


    public void onPause() {
        if (dialog != null && dialog.isShowing()) {
            // The flag records that the dialog was visible at pause, so only that case is resumed,
            // and it is cleared after resuming.
            show = true;
            dialog.onPause();
        }
    }

    public void onResume() {
        if (!show) return;
        if (dialog != null) {
            dialog.resume();
            show = false;
        }
    }

}
