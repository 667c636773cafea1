/*
 * Shows a book's catalog of questions. The presenter reads the launching intent and calls back
 * addFragment, which sets the book title and places a BookFragment in the container, passing it
 * the catalog list, a label and the book id. Catalog entries that reach operate are handed to the
 * presenter's next. The screen closes when the back image is tapped or when a FinishBean event
 * arrives on the event bus.
 */
package com.xh.subject.ui.impl;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.view.impl.BookFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IActivity;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.presenter.impl.QuestionListPresenter;
import com.xh.subject.ui.IQuestionListAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class QuestionListActivity extends BaseActivity<IQuestionListAct,QuestionListPresenter> implements IQuestionListAct,IActivity<Catalogs> {

    private ImageView back;
    private TextView bookName;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_question_list;
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.back);
        bookName = (TextView) findViewById(R.id.book_name);

        // Views are bound before init because the presenter may call addFragment from it, and
        // addFragment writes to bookName.
        presenter.init(getIntent());
        back.setOnClickListener(this);
    }

    @Override
    public QuestionListPresenter initPresenter() {
        return new QuestionListPresenter();
    }

    /**
     * This is only delivered because useEventBus returns true. Any FinishBean that is posted
     * closes this screen.
     */
    @Subscribe
    public void onEvent(FinishBean fb){
        this.finish();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void addFragment(String label1, String label2,List<Catalogs> list,String bookId) {
        // A null label1 leaves the title unchanged, but the fragment is still added.
        if(label1!=null && bookName!=null){
            bookName.setText("《"+label1+"》");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BookFragment fragment = new BookFragment();
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be an ArrayList so it can go into the Bundle as
        // Serializable. Any other List type throws ClassCastException here.
        bundle.putSerializable(Params.list, (ArrayList) list);
        bundle.putString(Params.label,label2);
        bundle.putString(Params.bookId,bookId);
        fragment.setArguments(bundle);
        // Using replace instead of add means a repeated call swaps out the previous fragment
        // rather than stacking a second one.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onViewClick(View v) {
        if(v==null){
            return;
        }
        if(v==back){
            this.finish();
        }
    }

    @Override
    public void operate(Catalogs catalogs) {
        presenter.next(catalogs);
    }
}
