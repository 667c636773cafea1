/*
 * Presents the completed-homework list and opens a report for a finished item. `loadData` keeps
 * the page counter in `pageIndex` and steps it back when a request fails. `checkTemplate` loads
 * the templates for the item's school and passes them to the caller's `Action`.
 * `jumpToReportDetail` runs a chain of guards in a fixed order: missing homework id, unpublished
 * exam result, unsupported item type, unknown book, book not ready. The first guard that fails
 * shows a toast or a dialog and stops. Only an item that passes every guard builds the Intent and
 * starts a transcript screen.
 */
package com.xh.module.task.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.Template;
import com.xh.module.task.common.Params;
import com.xh.module.task.mvp.model.ITaskPageModel;
import com.xh.module.task.mvp.model.impl.TaskPageModel;
import com.xh.module.task.mvp.presenter.ITaskDonePagePresenter;
import com.xh.module.task.mvp.view.ITaskDonePageView;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.rx.RxErrorHandle;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.widget.DownLoadDialogPlus;
import com.xh.subject.view.impl.ExamTranscriptsDoneActivity;
import com.xh.subject.view.impl.TranscriptsDoneActivity;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

public class TaskDonePagePresenter extends BasePresenter<ITaskDonePageView> implements ITaskDonePagePresenter {

    private ITaskPageModel taskPageModel = new TaskPageModel();
    /**
     * Zero-based index of the last page requested. It is shared by refresh, load-more and the
     * error rollback.
     */
    private int pageIndex = 0;

    @Override
    public void loadData(boolean isLoadMore) {
        // Load-more asks for the next page. A refresh restarts from page 0, and the view is told
        // which case applies through `isLoadMore`.
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        autoRequestHandleError(taskPageModel.requestDoneTaskList(pageIndex), new Consumer<List<HomeWorkDetail>>() {
            @Override
            public void accept(List<HomeWorkDetail> homeWorkDetails) throws Exception {
                if(mView != null){
                    mView.bindData(isLoadMore,homeWorkDetails);
                }else {
                    LogUtils.e("新作业列表数据请求成功，但是view已销毁");
                }
            }
        }, new RxErrorHandle.BaseErrorHandlerAdapter<Throwable>() {
            @Override
            protected boolean handle(Throwable throwable) {
                if(mView != null){
                    mView.resetRefreshLayout();
                }
                // Rolls back the increment so the same page is retried, then clamps at zero. For
                // example, a load-more from 2 to 3 fails and the counter returns to 2. A refresh
                // of page 0 fails and the counter goes to -1, then is clamped to 0.
                pageIndex--;
                pageIndex = pageIndex < 0 ? 0 : pageIndex;
                return false;
            }
        });
    }

    @Override
    public void checkTemplate(HomeWorkDetail homeWorkDetailBean, final Action<List<Template>> success) {
        // The school id of the homework item is turned into a `Long` for the template lookup. Only
        // success is handled here and it goes to `success`, so failures are left to `autoRequest`.
        autoRequest(BookHelper.loadTemplateBySchool(Long.valueOf(homeWorkDetailBean.getSchoolId())), new Consumer<List<Template>>() {
            @Override
            public void accept(List<Template> templates) throws Exception {
                success.apply(templates);
            }
        });
    }

    /**
     * Each guard below shows its own message and returns, so order matters. `position` is not read
     * in this method.
     */
    public void jumpToReportDetail(HomeWorkDetail homeWorkDetail, String bookName, int position) {
        if (homeWorkDetail == null) {
            return;
        }
        // A missing homework id means the item was never submitted. The toast wording depends on
        // whether it is an exam.
        if (StringUtil.isEmpty(homeWorkDetail.getHomeWorkId())) {
            String toastMsg = homeWorkDetail.isExam() ? "你未参加考试，不能查看成绩单" : "你未完成作业，不能查看成绩单";
            MessageHelper.showToast(toastMsg);
            UserEventUtil.printEventLog("作业未做，不可查看" + "HomeWorkId is null" +
                    ",taskId:" + homeWorkDetail.getTaskId() + "," + homeWorkDetail.getTitle());
            return;
        }
        // An exam result is hidden until it is opened for viewing. Non-exam items skip this check.
        if (!homeWorkDetail.isShowTranscript() && homeWorkDetail.isExam()) {
            MessageHelper.showToast("考试成绩未公布,请耐心等待老师开放");
            return;
        }
        // 当前版本不支持查看成绩单的作业类型
        Integer[] itemTypes = {0, 1, 1000};
        List<Integer> topicList = Arrays.asList(itemTypes);
        // `getItemType()` is boxed to match the `Integer` list. Types 0, 1 and 1000 stop with a
        // dialog that asks for an update.
        if (topicList.contains(homeWorkDetail.getItemType())) {
            TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "提示", "未知作业类型(" + homeWorkDetail.getItemType() + ")，请更新版本后再试",
                    null, new SimpleXHDialogListener());
            return;
        }

        Book book = BookManager.getInstance().getBookHandler().getBook(homeWorkDetail.getBookId());
        if (book == null) {
            MessageHelper.showLongToast("未查询到书本信息，书本id:" + homeWorkDetail.getBookId());
            return;
        }
        // The operate time is stamped before the ready check, so a book that still needs
        // downloading is also marked as used.
        DBUtil.getBookExtendPropertyService().updateOperateTime(book.getBookId(), System.currentTimeMillis());
        // Any UI state other than 2 opens the download dialog for the book, and the report is not
        // opened.
        if (book.getBookStateUi() != 2) {
            DownLoadDialogPlus downLoadDialog = new DownLoadDialogPlus(AppUtils.getCurrentActivity());
            downLoadDialog.show(homeWorkDetail.getBookId());
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Class target;
        bundle.putParcelable(Params.homeworkDetail, homeWorkDetail);
        bundle.putString("bookId", homeWorkDetail.getBookId());
        // Exam types go to the exam transcript screen and also carry the homework id under
        // "work_id". Oral, word and paragraph types go to the normal transcript screen and record
        // the "10260" click.
        switch (homeWorkDetail.getItemType()) {
            case TaskTypeConstant.EXAM:
                target = ExamTranscriptsDoneActivity.class;
                bundle.putString("work_id", homeWorkDetail.getHomeWorkId());
                break;
            case TaskTypeConstant.NORMAL_EXAM:
                target = ExamTranscriptsDoneActivity.class;
                bundle.putString("work_id", homeWorkDetail.getHomeWorkId());
                break;
            case TaskTypeConstant.NORMAL_ORAL:
                target = TranscriptsDoneActivity.class;
                startBury();
                break;
            case TaskTypeConstant.NORMAL_WORD:
            case TaskTypeConstant.NORMAL_PARAGRAPH:
                target = TranscriptsDoneActivity.class;
                startBury();
                break;
            // Any other item type starts nothing. The bundle is discarded.
            default:
                return;
        }
        intent.putExtras(bundle);
        intent.putExtra(Params.homeworkDetail, homeWorkDetail);
        intent.putExtra(Params.score, homeWorkDetail.getScore());
        // The `taskid` key carries the homework id, not `getTaskId()`.
        intent.putExtra(Params.taskid, homeWorkDetail.getHomeWorkId());
        intent.putExtra(Params.lowScore, homeWorkDetail.getMinScore());
        intent.putExtra(Params.name, homeWorkDetail.getTitle());
        intent.putExtra(Params.bookId, homeWorkDetail.getBookId());
        // Params.bookName carries the bookName argument.
        intent.putExtra(Params.bookName, bookName);

        // Starting a screen needs an `Activity` as context. If the view is not one, the whole
        // preparation ends without navigation.
        if (mView instanceof Activity) {
            XHActivityUtil.startActivity((Activity) mView, target, intent);
        }
    }

    private void startBury() {
        BuryHelper.click("10260");
    }

}
