/*
 * Shows a book's catalogue in a BookFragment. presenter.init reads the launching intent and
 * reports back through addFragment with the book name, a label, the catalog list and the book id.
 * addFragment puts these into the fragment's arguments and swaps the fragment into the container.
 * A catalog chosen through the IActivity callback goes back to the presenter through operate. The
 * back arrow finishes the screen.
 */
package com.xh.subject.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.view.impl.BookFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IActivity;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.presenter.impl.QuestionListPresenter;
import com.xh.subject.view.IQuestionListAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class QuestionListActivity extends BaseActivity<IQuestionListAct,QuestionListPresenter> implements IQuestionListAct, IActivity<Catalogs> {
    private ImageView back;
    private TextView bookName;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_question_list;
    }

    @Override
    public void initView() {
        back=findViewById(R.id.back);
        bookName=findViewById(R.id.book_name);
        // Both views are looked up before the presenter starts, so a call back into addFragment
        // during init can already set the title.
        presenter.init(getIntent());
        back.setOnClickListener(this);
    }

    @Override
    public QuestionListPresenter initPresenter() {
        return new QuestionListPresenter();
    }

    @Override
    public void addFragment(String name,String label, List<Catalogs> catalogs, String bookId) {
        if(name!=null&&bookName!=null){
            // A name such as "Maths" is shown as 《Maths》; a null name leaves the title unchanged.
            bookName.setText(String.format("《%s》",name));
        }
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        BookFragment fragment = new BookFragment();
        Bundle bundle = new Bundle();
        // The cast needs the list to be an ArrayList or null, or a ClassCastException is thrown;
        // Bundle needs a Serializable value here.
        bundle.putSerializable(Params.list, (ArrayList) catalogs);
        bundle.putString(Params.label, label);
        bundle.putString(Params.bookId, bookId);
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in the container, so repeated calls never stack
        // fragments.
        mFragmentTransaction.replace(R.id.container, fragment);
        mFragmentTransaction.commit();

    }

    @Override
    public void onViewClick(View view) {
        if(view==null){
            return;
        }
        // The comparison is by reference against the bound back view.
        if(view==back){
            finish();
        }
    }

    @Override
    public void operate(Catalogs bean) {
        presenter.next(bean);
    }

    @Override
    public boolean useEventBus() {
        // Returning true opts this screen into EventBus; onEvent below supplies the @Subscribe
        // method that EventBus needs from a registered subscriber.
        return true;
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Receives FinishBean events without acting on them.
     */
    @Subscribe()
    public void onEvent(FinishBean bean){

    }
}
