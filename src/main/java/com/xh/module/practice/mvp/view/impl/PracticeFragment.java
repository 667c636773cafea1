/*
 * Shows a list of SelfTrain items and turns a tap on one into a ReportCardDoneEvent. The presenter
 * is set up from the fragment arguments in initView. The list is only requested the first time the
 * fragment becomes visible to the user, and results come back through refresh into an adapter that
 * starts empty. A tap passes a double-click guard and needs a non-empty item id and a usable book
 * from BookDownHelper. The presenter then checks templates. Its callback posts the event with a
 * flag chosen by task type: false for exam types, true for oral, word and paragraph types. Any
 * other type shows a toast.
 */
package com.xh.module.practice.mvp.view.impl;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.Template;
import com.xh.module.practice.mvp.model.bean.SelfTrain;
import com.xh.module.practice.mvp.presenter.impl.PracticeListPresenter;
import com.xh.module.practice.mvp.view.IPracticeFra;
import com.xh.module.practice.mvp.view.adapter.PracticeAdapter;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.eventbus.event.ReportCardDoneEvent;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.common.BaseListFragment;
import com.xh.module_bookshelf.help.BookDownHelper;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.EventBusHelper;
import com.xh.tingsd.commoncore.help.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PracticeFragment extends BaseListFragment<IPracticeFra, PracticeListPresenter>implements IPracticeFra, BaseQuickAdapter.OnItemClickListener {
    private PracticeAdapter adapter;

    @Override
    protected void initView() {
        // Called before the inherited recycler is given an adapter.
        super.initView();
        // Starts with an empty list; rows appear only when refresh is called.
        adapter = new PracticeAdapter(new ArrayList<>());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Arguments go to the presenter here, which is why getBundleData is left empty.
        presenter.init(getArguments());
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public PracticeListPresenter initPresenter() {
        return new PracticeListPresenter();
    }

    /**
     * 可见后才可以加载
     */
    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        presenter.request();
    }

    @Override
    public void refresh(List<SelfTrain> listItems) {
        // A null list leaves the current rows as they are, while an empty list clears them.
        if (listItems == null) {
            return;
        }
        adapter.setNewData(listItems);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Copied into a local so that the null check and the callback below use the same presenter
        // reference.
        PracticeListPresenter practiceListPresenter = this.presenter;
        // The adapter parameter hides the field of the same name; an item that is not there gives
        // null, and the check below then ignores the tap.
        SelfTrain item = (SelfTrain) adapter.getItem(position);
        FragmentActivity activity = getActivity();
        if (item != null && activity != null && practiceListPresenter != null) {
            // The fast-click guard runs only after the item, activity and presenter are known to
            // be present.
            if (OnClickHelper.isFastDoubleClick()) {
                return;
            }
            String id = item.getId();
            Integer taskType = item.getTaskType();
            // A null or empty id stops here with a toast, before any book lookup.
            if (TextUtils.isEmpty(id)) {
                MessageHelper.showToast("缺少任务ID，无法预览");
                return;
            }
            // The click only goes on when the first element is a book and the second is false; in
            // every other case the tap ends here with no message.
            Pair<Book, Boolean> pair = BookDownHelper.checkAutoDown(item.getBookId(), activity);
            Book book = pair.getFirst();
            if (book != null && !pair.getSecond()) {
                // The item's own task type wins; only when it is null is the book's arrange mode
                // used, so an item with task type null takes whatever getArrangeMode returns.
                int newTaskType = taskType == null ? book.getArrangeMode() : taskType;
                practiceListPresenter.checkTemplate(item, new Action<List<Template>>() {
                    @Override
                    public void apply(List<Template> templateList) {
                        // The template list handed to the callback is not read; only the task type
                        // chosen above decides which event, if any, is posted.
                        switch (newTaskType) {
                            case TaskTypeConstant.EXAM:
                            case TaskTypeConstant.NORMAL_EXAM:
                                // Exam and normal exam types post the event with false and the
                                // item id captured before the callback.
                                EventBusHelper.post(new ReportCardDoneEvent(false,id));
                                break;
                            case TaskTypeConstant.NORMAL_ORAL:
                            case TaskTypeConstant.NORMAL_WORD:
                            case TaskTypeConstant.NORMAL_PARAGRAPH:
                                // Oral, word and paragraph practice post the same event with true.
                                EventBusHelper.post(new ReportCardDoneEvent(true,id));
                                break;
                            default:
                                MessageHelper.showToast("未知类型，无法预览");
                                break;
                        }
                    }
                });
            }
        }
    }
}
