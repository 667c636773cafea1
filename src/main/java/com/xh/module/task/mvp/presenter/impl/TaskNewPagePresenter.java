/*
 * Drives the new-homework list screen: it loads pages of homework through the task page model and
 * hands them to the view. It also routes a tapped item either to a book download prompt, an
 * exam-data upload prompt, a work page, a transcript, or an upload of stored answers. Stored
 * answers are read from the local task database and packed into a Submit for upload; after a
 * successful upload the local state records are removed and the list reloads from page 0. The page
 * counter and the last tapped position are shared by these paths, and both list loading and item
 * taps clear that position.
 */
package com.xh.module.task.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.Template;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.task.mvp.model.ITaskPageModel;
import com.xh.module.task.mvp.model.impl.TaskPageModel;
import com.xh.module.task.mvp.presenter.ITaskNewPagePresenter;
import com.xh.module.task.mvp.view.ITaskNewPageView;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.help.TaskTypeHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.rx.RxErrorHandle;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.BigDecimalUtil;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.service.CatalogService;
import com.xh.module_bookshelf.widget.DownLoadDialogPlus;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.db.service.RedoStateService;
import com.xh.subject.db.service.TaskStateService;
import com.xh.subject.exammode.contract.CommonPrepareContract;
import com.xh.subject.exammode.view.impl.ExamPrepareActivity;
import com.xh.subject.exammode.view.impl.HearExamCommonPrepareAct;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.RedoState;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.TaskState;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.net.bean.Work;
import com.xh.subject.view.impl.OralFollowReadActivity;
import com.xh.tingsd.business.notice.help.NoticeHelper;
import com.xh.tingsd.commoncore.help.BuryHelper;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新作业列表Presenter
 */
public class TaskNewPagePresenter extends BasePresenter<ITaskNewPageView> implements ITaskNewPagePresenter {

    /**
     * Source of the paged list requests; only requestNewTaskList is used here.
     */
    private ITaskPageModel taskPageModel = new TaskPageModel();
    /**
     * Row the user last opened a work page from, or null. It is set only after a jump to a work
     * page and is handed out once through getLastClickPosition.
     */
    private Integer lastClickPosition = null;

    /**
     * 当前请求列表数据分页页码
     */
    private int pageIndex = 0;

    /**
     * Tag passed to the user event log for every event this presenter records.
     */
    private static final String TAG = "TaskNewPagePresenter";

    /**
     * Moves the page counter before the request, so a load-more from page 2 asks for page 3 and a
     * refresh asks for page 0. Results and the isLoadMore flag go to the view, which decides
     * whether to append or replace.
     */
    @Override
    public void loadData(final boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        // A reload can reorder rows, so a remembered tap position would no longer point at the
        // same item.
        lastClickPosition = null;
        autoRequestHandleErrorNoLoading(taskPageModel.requestNewTaskList(pageIndex),
                new Consumer<List<HomeWorkDetail>>() {
                    @Override
                    public void accept(List<HomeWorkDetail> data) throws Exception {
                        // The response can arrive after the view is detached, so the result is
                        // only logged in that case.
                        if (mView != null) {
                            mView.bindData(isLoadMore, data);
                        } else {
                            LogUtils.e("新作业列表数据请求成功，但是view已销毁");
                        }
                    }
                }, new RxErrorHandle.BaseErrorHandlerAdapter<Throwable>() {
                    @Override
                    protected boolean handle(Throwable ex) {
                        if (mView != null) {
                            // Ends the pull-to-refresh or load-more spinner, which would otherwise
                            // keep spinning after a failure.
                            mView.resetRefreshLayout();
                        }

                        //数据请求失败也需要重置pageIndex
                        pageIndex--;
                        // Worked case: a failed load-more from page 2 to 3 returns the counter to
                        // 2. A failed refresh at 0 would give -1, which is clamped back to 0.
                        // Returning false leaves the error to the default handling.
                        pageIndex = Math.max(pageIndex, 0);
                        return false;
                    }
                });
    }

    /**
     * Read-and-clear: the first call after a jump returns the row position and every later call
     * returns null until another jump.
     */
    public Integer getLastClickPosition() {
        Integer clickPosition = lastClickPosition;
        lastClickPosition = null;
        return clickPosition;
    }

    /**
     * Checks run in a fixed order: null item, view present, known item type, book in the local
     * shelf, book ready. Only then is the school's template list requested, and the routing runs
     * in its callback. homeworkState is 0 for not started, 1 for in progress and 2 for finished.
     */
    @Override
    public void handleItemClick(final HomeWorkDetail homeWorkDetail, final int position, final int homeworkState) {
        lastClickPosition = null;

        if (homeWorkDetail == null) {
            LogUtils.e("homeWorkDetail is null");
            return;
        }

        UserEventUtil.printEventLog(TAG, "点击新作业列表Item:"
                + homeWorkDetail.getTitle() + "(" + homeWorkDetail.getTaskId() + "),任务类型:"
                + homeWorkDetail.getTaskType() + ",书本id:" + homeWorkDetail.getBookId());

        if (mView == null) {
            LogUtils.e("mView is null");
            return;
        }

        // The routing below uses the item type, while jumpToDoWorkPage picks the target page from
        // the task type.
        final int type = homeWorkDetail.getItemType();
        if (type == 0) { //未知类型是数据错误
            if (mView != null) {
                TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "提示", "未知作业类型，请更新版本后再试", null, new SimpleXHDialogListener());
            } else {
                MessageHelper.showLongToast("未知作业类型，请更新版本后再试");
            }
            return;
        }

        Book book = BookManager.getInstance().getBookHandler().getBook(homeWorkDetail.getBookId());

        if (book == null) {
            MessageHelper.showLongToast("未查询到书本信息，书本id:" + homeWorkDetail.getBookId());
            return;
        }

        //书本状态不是2时需要先下载更新
        if (book.getBookStateUi() != 2) {
            UserEventUtil.printEventLog(TAG, "书本需要更新，显示下载提示框");
            // The dialog downloads or updates the book; the tap ends here and the user taps again
            // once the book is ready.
            new DownLoadDialogPlus(AppUtils.getCurrentActivity()).show(homeWorkDetail.getBookId());
            return;
        }

        // The template list is only awaited; routing starts once the request succeeds and the list
        // itself is not read.
        autoRequest(BookHelper.loadTemplateBySchool(Long.valueOf(homeWorkDetail.getSchoolId())), new Consumer<List<Template>>() {
            @Override
            public void accept(List<Template> templates) throws Exception {
                if (homeWorkDetail.isExam()) {
                    // A cached exam answer file for this task means an earlier attempt was not
                    // uploaded yet, so the view asks the user to upload it before anything else.
                    String fileName = KFileUtil.getExamCacheFile(homeWorkDetail.getTaskId());
                    boolean isExistFile = XHFileUtil.isFile(fileName) && XHFileUtil.isFileExists(fileName);
                    if (isExistFile) { //本地指定路径存在数据就更新否则无需更新
                        UserEventUtil.printEventLog(TAG, "上传考试数据,缓存文件路径:" + fileName);
                        mView.showExamDataUploadDialog(homeWorkDetail);
                    } else {
                        jumpToDoWorkPage(homeWorkDetail, book);
                        // Remembered only after the jump call, so getLastClickPosition can name
                        // the row the user went into.
                        lastClickPosition = position;
                    }
                } else if (type == TaskTypeConstant.NORMAL_ORAL |
                        type == TaskTypeConstant.NORMAL_EXAM |
                        type == TaskTypeConstant.NORMAL_WORD |
                        type == TaskTypeConstant.NORMAL_PARAGRAPH) {
                    //作业状态: 0 未做, 1 在做, 2 已做完
                    if (homeworkState == 0 ||
                            homeworkState == 1) {
                        jumpToDoWorkPage(homeWorkDetail, book);
                        lastClickPosition = position;
                    } else if (homeworkState == 2) {
                        if (type == TaskTypeConstant.NORMAL_EXAM) {
                            // A finished listening exam is uploaded from the local database
                            // instead of showing a transcript. Other finished normal types open
                            // the transcript.
                            uploadHomeWork(homeWorkDetail, position);
                        } else {
                            if (mView != null) {
                                mView.openTranscriptActivity(homeWorkDetail);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets a homework so it can be redone. The task state is always cleared; stored answers are
     * deleted only when the item status is not 0. The list reloads only if something was actually
     * deleted.
     */
    @Override
    public void cleanHomeWorkData(HomeWorkDetail homeWorkDetail, int position, int itemTaskStatusOfNewWork) {
        if (homeWorkDetail == null) {
            LogUtils.e("homeWorkDetail is null");
            return;
        }

        final String taskId = homeWorkDetail.getTaskId();

        UserEventUtil.printEventLog(TAG, "注意:清理作业数据--" + homeWorkDetail.getTitle() + "(" + taskId +
                "),任务类型:" + homeWorkDetail.getTaskType() + ",书本id:" + homeWorkDetail.getBookId());

        if (mView == null) {
            LogUtils.e("mView is null");
            return;
        }

        //清理作业状态
        TaskStateHelper.cleanTaskState(taskId);

        //新作业没有做题数据 也不需要清理做题缓存数据
        if (itemTaskStatusOfNewWork == 0) {
            UserEventUtil.printEventLog(TAG, "新作业，未作状态无需清理做题数据");
            return;
        }

        // Exam tasks keep answers in a cache file, while other tasks keep them as Task rows in the
        // task database, so each kind is cleaned in its own place.
        if (homeWorkDetail.getItemType() == 2) { //考试任务
            final String fileName = KFileUtil.getExamCacheFile(taskId);
            boolean isExistFile = XHFileUtil.isFile(fileName) && XHFileUtil.isFileExists(fileName);

            if (isExistFile) {
                XHFileUtil.deleteFile(fileName);
                UserEventUtil.printEventLog(TAG, "已清理--考试任务的历史做题数据，已删除的文件路径为:" + fileName);
                // Reloaded from page 0 so the row shows its status without the removed answers.
                loadData(false);
            }

        } else { //普通任务
            TaskModel taskModel = new TaskModel();
            List<Task> taskList = taskModel.getTasks(taskId);
            if (CollectionUtil.isListNotEmpty(taskList)) {
                taskModel.delete(taskId);
                UserEventUtil.printEventLog(TAG, "已清理--普通作业任务的历史做题数据,任务Id:" + taskId);
                loadData(false);
            }
        }
    }

    /**
     * 普通任务提交作业数据，则取出数据库中保存的数据进行提交
     *
     * @param homeWorkDetail 作业信息
     * @param position       position
     */
    public void uploadHomeWork(final HomeWorkDetail homeWorkDetail, final int position) {
        // Flow: read the stored Task rows, build a Submit whose score depends on the book's exam
        // mode, then upload. On success the rows are marked and the local state records are
        // removed.
        if (homeWorkDetail == null)
            return;

        final TaskModel taskModel = new TaskModel();
        final String taskId = homeWorkDetail.getTaskId();
        final List<Task> taskList = taskModel.getTasks(taskId);

        // No stored answers means the finished state cannot be backed by data, so the index entry
        // is removed and the state is set to 0. The row is redrawn so the user can do the work
        // again.
        if (CollectionUtil.isListEmpty(taskList)) {
            DBUtil.getHomeWorkIndexService().deleteWorkIndex(taskId);
            TaskStateHelper.updateTaskState(taskId, 0);
            if (mView != null) {
                mView.refreshItem(position);
            }
            MessageHelper.showLongToast("没有找到需要上交的作业数据,已经尝试删除数据，请再次操作");
            return;
        }

        Activity activity = AppUtils.getCurrentActivity();
        // The upload task needs a live activity, so a finishing screen silently cancels the
        // upload.
        if (activity == null || activity.isFinishing())
            return;
        Book book = BookManager.getInstance().getBookHandler().getBook(homeWorkDetail.getBookId());
        if (book == null) {
            MessageHelper.showLongToast("缺少书本信息，无法上传作业");
            return;
        }

        Submit submit = new Submit();
        float count = 0;
        float score = 0;
        // In exam mode every stored task is sent. Each work's score is added into count and the
        // work list is written back into the task as JSON, while each task's total score is added
        // to the submit's total.
        if (book.isExamMode()) { //考试模式
            for (Task task : taskList) {
                List<Work> workList = JsonUtil.listFromUrlDecodeJson(
                        task.getHomeworkList(),
                        new TypeToken<List<Work>>() {
                        }.getType());
                // A task whose stored list decodes to nothing adds no score and is not added to
                // the submit.
                if (CollectionUtil.isListEmpty(workList))
                    continue;
                for (Work work : workList) {
                    if (work.getSystemTopic() != 15
                            && work.getSystemTopic() != 17
                            && work.getSystemTopic() != 16) {
                        score = work.getScore();
                        count = NumberUtil.add(score, count);
                    } else {
                        score = work.getScore();
                        count = NumberUtil.add(score, count);
                    }
                    work.setScore(score);
                }
                //重新赋值
                task.setHomeworkList(JsonUtil.toJson(workList));
                submit.addTotalScore(task.getTotalScore());
                submit.addTask(task);
            }

        } else { //非考试模式
            // The list is non-empty here; the latest stored task (highest id) is sent, and it is
            // scored out of a fixed 100.
            int lastIndex = Math.max(taskList.size() - 1, 0);
            Task task = taskList.get(lastIndex);
            submit.setTotalScore(100);
            count = task.getScore();
            submit.addTask(task);
        }

        // Formats with one decimal place and a dot separator in any locale. Worked case: 87.36
        // becomes "87.4" and 0 becomes ".0", which parseFloat reads as 0.0.
        DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String scoreText = df.format(count);

        List<Work> workList = submit.getHomeworkList();

        // This rounded sum is the final score unless the exam-mode block below replaces it.
        submit.setScore(Float.parseFloat(scoreText));
        // In exam mode the score becomes the exact BigDecimal sum of the work scores taken from
        // the submit's combined list, not the rounded count.
        if (CollectionUtil.isListNotEmpty(workList)) { //考试模式按合并后的做题数据重新计算成绩
            if (book != null && book.isExamMode()) {
                if (CollectionUtil.isListNotEmpty(workList)) {
                    float tempScore = 0f;
                    for (Work work : workList) {
                        tempScore = BigDecimalUtil.add(tempScore, work.getScore()).floatValue();
                    }
                    submit.setScore(tempScore);
                }
            }
        }
        submit.setSubjects(SubjectEnum.ENGLISH.value);
        submit.setUserId(UserInfoUtil.getIdWithInt());
        submit.setTitle(homeWorkDetail.getTitle());
        submit.setTaskId(taskId);
        submit.setBookId(homeWorkDetail.getBookId());
        submit.setTaskType(homeWorkDetail.getTaskType());
        submit.setHomeworkDetailId(homeWorkDetail.getHomeWorkId());
        // True when the homework is a difficult-word task of either the sentence or the section
        // kind.
        submit.setDifficultWordInSentence(new TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence() ||
                new TaskTypeHelper(homeWorkDetail).isDifficultWordBySections());

        // The progress indicator is hidden in both the success and the failure callback.
        AppUtils.showProgress();

        UpLoadTask task = new UpLoadTask(activity, submit,
                new HttpCallBack<String>() {
                    @Override
                    public void netSuccess(String data) {
                        // Each uploaded task is written back with state 1 so the database records
                        // it as submitted.
                        if (CollectionUtil.isListNotEmpty(taskList)) {
                            for (Task task : taskList) {
                                task.setState(1);
                                taskModel.insert(task);
                            }
                        }

                        // Both the task state and any redo state are deleted. The index entry is
                        // written with 0 so the list no longer treats the homework as pending
                        // upload.
                        if (StringUtil.isNotEmpty(taskId)) {
                            TaskStateService taskStateService = DBUtil.getTaskStateService();
                            TaskState taskState = taskStateService.getTaskState(submit.getTaskId());
                            if (taskState != null) {
                                taskStateService.delete(taskState);
                            }

                            RedoStateService redoStateService = DBUtil.getRedoStateService();
                            RedoState redoState = redoStateService.getTaskState(submit.getTaskId());
                            if (redoState != null) {
                                redoStateService.delete(redoState);
                            }
                            CustomToastUtil.showSuccessToast(XhBaseApplication.getXhBaseApplication().getString(com.xh.module.task.R.string.homework_upload_success));
                            DBUtil.getHomeWorkIndexService().insertOrUpdate(new HomeWorkIndex(submit.getTaskId(), 0));
                        }
                        AppUtils.hideProgress();

                        // Reloaded from page 0 so the uploaded homework shows its new status.
                        loadData(false);
                    }

                    @Override
                    public void netFailure(int code, String msg, Object data, String errMsg) {
                        AppUtils.hideProgress();
                        // ErrorInfoUtil tries to parse errMsg into an ErrorInfo and reports
                        // whether it handled it. Otherwise the raw code and message are shown.
                        boolean handle = ErrorInfoUtil.handleErrorInfo(errMsg, (ErrorInfo errorInfo) -> {
                            if (errorInfo != null) {
                                MessageHelper.showLongToast("作业数据上交失败，错误码:" +
                                        errorInfo.getCode() + ",错误信息:" + errorInfo.getMsg());
                            }
                        });

                        if (!handle) { //如果没有处理 默认提示错误信息
                            MessageHelper.showLongToast("作业数据上交失败，错误码:" + code + ",错误信息:" + msg);
                        }
                    }
                });
        // The callback above does its own failure reporting, so the task's built-in failure dialog
        // is turned off before check() is called.
        task.enableFailDialog(false);
        task.check();
    }

    /**
     * Validates in order: item, book, live activity, app category of the book, job volumes, and
     * question content. Each failure writes a user event, and the last three also show a dialog.
     * The target page is chosen by exam flag first and then by task type.
     */
    private void jumpToDoWorkPage(HomeWorkDetail homeWorkDetail, Book book) {
        if (homeWorkDetail == null) {
            UserEventUtil.customEvent(
                    "跳转做题页面" + "  " + "失败,homeWorkDetail is null");
            return;
        }

        if (book == null) {
            UserEventUtil.customEvent(
                    "跳转做题页面" + "  " + "失败,book is null");
            return;
        }

        final Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            UserEventUtil.customEvent(
                    "跳转做题页面" + "  " + "失败,currentActivity is null");
            return;
        }

        AppCategoryModel appCategoryModel = new AppCategoryModel();
        if (appCategoryModel.getAppCategoryById(book.getCategoryId()) == null) {
            UserEventUtil.customEvent(
                    "跳转做题页面" + "  " + "失败,栏目数据为空");
            TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "提示",
                    "未查询到作业对应的栏目信息，请尝试重启应用", null, new SimpleXHDialogListener());
            return;
        }

        // Copied into a new list before the emptiness check and before the first volume is read.
        List<JobVolume> jobVolumes = new ArrayList<>(homeWorkDetail.getJobVolume());
        if (CollectionUtil.isListEmpty(jobVolumes)) {
            UserEventUtil.customEvent(
                    "跳转做题页面" + "  " + "失败,作业数据错误，没有作业卷数据");
            TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "提示",
                    "作业数据错误，没有作业卷数据", null, new SimpleXHDialogListener());
            return;
        }

        ArrayList<String> questionList = getQuestionList(homeWorkDetail);
        // Work counts as empty only when the first volume has no words and no volume has any
        // question ids.
        if (CollectionUtil.isListEmpty(jobVolumes.get(0).getWords()) && CollectionUtil.isListEmpty(questionList)) {
            UserEventUtil.customEvent(
                    "跳转做题页面" + "  " + "失败,作业卷数据错误，没有题目信息");
            TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "提示",
                    "作业卷数据错误，没有题目信息", null, new SimpleXHDialogListener());
            return;
        }

        //记录点击时间
        com.xh.module_bookshelf.db.DBUtil.getBookExtendPropertyService()
                .updateOperateTime(book.getBookId(), System.currentTimeMillis());

        if (homeWorkDetail.isExam()) {
            UserEventUtil.customEvent("进入考试相关页面");
            //进入考试
            Intent intent = new Intent();
            // The exam prepare page reads the homework detail under this key.
            intent.putExtra("TASK_DETAIL", homeWorkDetail);
            XHActivityUtil.startActivity(currentActivity, ExamPrepareActivity.class, intent);

        } else if (TaskTypeConstant.NORMAL_ORAL == homeWorkDetail.getTaskType() ||
                TaskTypeConstant.NORMAL_WORD == homeWorkDetail.getTaskType() ||
                TaskTypeConstant.NORMAL_PARAGRAPH == homeWorkDetail.getTaskType()
        ) {
            // Records the click event for entering the read-aloud page before it opens.
            startBury();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("PAGE_PARAM_HOME_WORK_DETAIL", homeWorkDetail);

            intent.putExtras(bundle);
            XHActivityUtil.startActivity(AppUtils.getCurrentActivity(), OralFollowReadActivity.class, intent);

        } else if (TaskTypeConstant.NORMAL_EXAM == homeWorkDetail.getTaskType()) {
            // Listening exams go through the common prepare page, which gets the book id and the
            // homework together.
            HearExamCommonPrepareAct.starWork(
                    currentActivity,
                    new CommonPrepareContract.WorkAccessConfiguration(book.getBookId(), homeWorkDetail));
        } else {
            UserEventUtil.customEvent("跳转做题页面" + "  " + "fail,不支持的任务类型");
            TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "提示",
                    "不支持的任务类型:" + homeWorkDetail.getTaskType() + "(" + homeWorkDetail.getTaskId() + ")", null, new SimpleXHDialogListener());
        }
    }

    /**
     * 获取题目数据
     *
     * @param homeWorkDetail
     * @return
     */
    private ArrayList<String> getQuestionList(
            HomeWorkDetail homeWorkDetail) {
        // Gathers question ids from all volumes in order; volumes with no ids are skipped, and
        // duplicates are kept.
        ArrayList<String> questionList = new ArrayList<>();
        for (JobVolume jobVolume : homeWorkDetail.getJobVolume()) {
            if (CollectionUtil.isListEmpty(jobVolume.getQuestionId())) {
                continue;
            }
            List<String> questionIdList = jobVolume.getQuestionId();
            questionList.addAll(questionIdList);
        }
        return questionList;
    }

    /**
     * jobVolume convert catalogs
     *
     * @param bookId
     * @param jobVolumes
     * @return
     */
    private ArrayList<Catalogs> getCatalogs(String bookId, List<JobVolume> jobVolumes) {
        // Maps each job volume to its catalog from the book's own catalog database and renames it
        // with the volume content. A volume whose lookup or rename throws is logged and left out,
        // so the result may be shorter than the input.
        ArrayList<Catalogs> catalogsList = new ArrayList<>();
        if (jobVolumes == null || jobVolumes.size() == 0) {
            return catalogsList;
        }
        CatalogService catalogService = SubjectDBUtil.getCatalogService(bookId);
        for (JobVolume jobVolume : jobVolumes) {
            try {
                Catalogs catalogs = catalogService.getCatalogs(jobVolume.getCatalogId());
                catalogs.setName(jobVolume.getContent());
                catalogsList.add(catalogs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return catalogsList;
    }

    /**
     * Starts a manual check of the notice list through NoticeHelper with the given fragment
     * manager; autoRequest only subscribes and nothing is returned here.
     */
    public void notice(FragmentManager fragmentManager) {
        autoRequest(NoticeHelper.INSTANCE.manualCheckNoticeList(fragmentManager));
    }

    /**
     * 打点 进入朗读页
     */
    private void startBury() {
        // Sends the click event id for entering the read-aloud page.
        BuryHelper.click("10269");
    }
}
