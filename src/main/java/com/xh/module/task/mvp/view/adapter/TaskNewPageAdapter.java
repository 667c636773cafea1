/*
 * Binds unfinished HomeWorkDetail rows, choosing a layout and a binder from getItemType: exams,
 * normal exams, oral-style tasks (oral, word, paragraph), and unsupported or old types that show
 * only a title. Oral and normal-exam rows show the remaining or overdue time from the hand-over
 * and now times, in red within a day of the deadline. Task state comes from TaskStateHelper or,
 * for exams, from whether a local cache file exists. States are recorded in taskStateMap as exam
 * and task rows bind; getTaskStatus reads that map later, and setNewData clears it.
 */
package com.xh.module.task.mvp.view.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module.task.R;
import com.xh.module_base.base.BaseStateMultiItemAdapter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.TaskCondition;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.help.TaskTypeHelper;
import com.xh.module_base.util.JodaTimeUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 新任务
 */
public class TaskNewPageAdapter extends BaseStateMultiItemAdapter<HomeWorkDetail, BaseViewHolder> {

    private static final String TAG = "TaskNewPageAdapter";

    /**
     * Task states as stored in taskStateMap and compared against TaskStateHelper results.
     * saveTaskState accepts only 0 through 2.
     */
    private static final int TASK_STATUS_NEW = 0;
    private static final int TASK_STATUS_CONTINUE = 1;
    private static final int TASK_STATUS_UPLOAD = 2;

    private static final int TYPE_OLD_COMMON = 1;
    private static final int TYPE_UN_SUPPORT = 0;
    private static final int TYPE_EXAM = 2;
    private static final int TYPE_NORMAL_ORAL = 1100;
    private static final int TYPE_NORMAL_EXAM = 1200;
    private static final int TYPE_NORMAL_WORLD = 1300;
    private static final int TYPE_NORMAL_PARAGRAPH = 1400;



    // 不显示任务类型的标识符
    private final static String STR_PLACE_HOLDER = "_";
    private final int DAY = (int) TimeUnit.DAYS.toMillis(1);

    /**
     * Maps a task id to the last state seen while binding. saveTaskState fills it and
     * getTaskStatus reads it.
     */
    private HashMap<String, Integer> taskStateMap = new HashMap<>();

    public TaskNewPageAdapter(List<HomeWorkDetail> list) {
        super(list);
        // 不支持的
        addItemType(TYPE_UN_SUPPORT, R.layout.item_task_un_suppert);

        // Old common tasks reuse the unsupported layout, and the word and paragraph tasks below
        // reuse the oral layout. This matches how convert groups them.
        addItemType(TYPE_OLD_COMMON, R.layout.item_task_un_suppert);

        // 考试的
        addItemType(TYPE_EXAM, R.layout.item_task_exam);

        // 普通口语任务
        addItemType(TYPE_NORMAL_ORAL, R.layout.item_task_normal_oral);
        addItemType(TYPE_NORMAL_EXAM, R.layout.item_task_normal_exam);
        addItemType(TYPE_NORMAL_WORLD, R.layout.item_task_normal_oral);
        addItemType(TYPE_NORMAL_PARAGRAPH, R.layout.item_task_normal_oral);

    }


    @Override
    public void setNewData(List<HomeWorkDetail> data) {
        // Cleared so that states from the previous list cannot answer getTaskStatus for the new
        // one. Rows fill it again as they bind.
        if (taskStateMap != null) {
            taskStateMap.clear();
        }
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeWorkDetail item) {
        int itemType = item.getItemType();
        // This dispatch must agree with the types registered in the constructor. An unknown type
        // is logged and its row is left unbound.
        switch (itemType) {
            case TYPE_EXAM:
                bindExamData(helper, item);
                break;
            case TYPE_NORMAL_ORAL:
            case TYPE_NORMAL_WORLD:
            case TYPE_NORMAL_PARAGRAPH:
                bindNormalOralData(helper, item);
                break;
            case TYPE_NORMAL_EXAM:
                bindNormalExamData(helper, item);
                break;
            case TYPE_UN_SUPPORT:
            case TYPE_OLD_COMMON:
                bindUnSupportData(helper, item);
                break;
            default:
                LogUtils.e(item.getTitle() + ",发现未知的任务类型(" + itemType + "),跳过列表条目数据绑定，可能数据出错了！！！！");
                break;
        }

    }


    /**
     * 不支持的类型，（老类型），只绑定标题，其他的一律不显示
     *
     * @param helper ViewHolder
     * @param item   数据item
     */
    private void bindUnSupportData(BaseViewHolder helper, HomeWorkDetail item) {
        helper.setText(R.id.tv_title,
                StringUtil.isNotEmpty(item.getTitle()) ? item.getTitle() : STR_PLACE_HOLDER);
    }

    /**
     * 普通口语任务数据绑定
     *
     * @param helper ViewHolder
     * @param item   普通口语任务数据
     */
    private void bindNormalOralData(BaseViewHolder helper, HomeWorkDetail item) {
        // The state icon shows only in the continue state and the upload button only in the upload
        // state, so at most one of them is visible. For non-exam items, setting the state image
        // also records the task state through getTaskCompleteProgress. The training score appears
        // only when testRequire is 1.
        helper.setText(R.id.tv_title,
                StringUtil.isNotEmpty(item.getTitle()) ? item.getTitle() : STR_PLACE_HOLDER)
                .setText(R.id.tv_rest_time, getRestTimeInfo(item))
                .setTextColor(R.id.tv_rest_time, getTaskRestTimeColorInt(item))
                .setGone(R.id.iv_task_state, isOralTaskContinueVisible(item))
                .setGone(R.id.tv_upload_oral_homework, isTaskUploadVisible(item))
                .setGone(R.id.iv_difficult, item.isDifficultTask())
                .setImageResource(R.id.iv_task_state, getTaskStateImageRes(item))
                .setText(R.id.tv_book_name, getBookName(item.getBookId()))
                .setText(R.id.tv_train_score, "跟读练·" + item.getTestScore() + "分")
                .setGone(R.id.tv_train_score, item.getTestRequire() == 1)
                .setGone(R.id.tv_recite_require, item.getReciteSet() == 1)
                .setText(R.id.tv_test_require, "测试·" + item.getMinScore() + "分/" + item.getTestPass() + "遍")
                .setGone(R.id.tv_role_require, item.getRolePlay() == 1)
                .setGone(R.id.tv_translate_require, item.getTranslation() == 1)
                .setGone(R.id.tv_redo_state, item.isRedo());

        if (item.isDifficultTask()) {
            TaskTypeHelper taskTypeHelper = new TaskTypeHelper(item);
            switch (taskTypeHelper.getCondition()) {
                case TaskCondition.ORAL_DIFFICULT_SENTENCE:
                    helper.setImageResource(R.id.iv_difficult, R.mipmap.lable_sentence);
                    break;
                case TaskCondition.DIFFICULT_WORD_IN_SENTENCE:
                case TaskCondition.DIFFICULT_WORD_IN_WORD:
                case TaskCondition.DIFFICULT_WORD_IN_SELECTIONS:
                    helper.setImageResource(R.id.iv_difficult, R.mipmap.lable_tesk_word);
                    break;
            }
        }
        // Registers the upload button as a child click, so taps reach the adapter's item-child
        // click listener rather than the row click.
        helper.addOnClickListener(R.id.tv_upload_oral_homework);
    }

    /**
     * 普通考试数据绑定
     *
     * @param helper ViewHolder
     * @param item   普通考试数据
     */
    private void bindNormalExamData(BaseViewHolder helper, HomeWorkDetail item) {
        helper.setText(R.id.tv_title,
                StringUtil.isNotEmpty(item.getTitle()) ? item.getTitle() : STR_PLACE_HOLDER)
                .setText(R.id.tv_rest_time, getRestTimeInfo(item))
                .setTextColor(R.id.tv_rest_time, getTaskRestTimeColorInt(item))
                .setGone(R.id.iv_task_state, isTaskStateVisible(item))
                .setGone(R.id.tv_redo_state, item.isRedo())
                .setImageResource(R.id.iv_task_state, getTaskStateImageRes(item))
                .setText(R.id.tv_book_name, getBookName(item.getBookId()));
    }

    /**
     * 考试数据绑定
     *
     * @param helper ViewHolder
     * @param item   考试数据
     */
    private void bindExamData(BaseViewHolder helper, HomeWorkDetail item) {
        // The duration is in whole minutes, truncated. For example, 5,430,000 ms between open and
        // end gives 90.
        int minute = (int) ((item.getEndTime() - item.getOpenTime()) / (1000 * 60));
        helper.setText(R.id.tv_title,
                StringUtil.isNotEmpty(item.getTitle()) ? item.getTitle() : STR_PLACE_HOLDER)
                .setText(R.id.tv_begin_time, "开始时间·" + TimeUtil.getFormatTimeByTimeStamp4(item.getOpenTime()))
                .setGone(R.id.iv_task_state, isTaskStateVisible(item))
                .setImageResource(R.id.iv_task_state, getTaskStateImageRes(item))
                .setText(R.id.tv_exam_duration, "考试时长·" + minute + "分钟");
    }

    /**
     * An empty id gives the placeholder without a lookup. The lookup is not wrapped in a try, so
     * anything it throws reaches convert.
     */
    private String getBookName(String bookId) {
        String bookName = STR_PLACE_HOLDER;
        if (StringUtil.isNotEmpty(bookId)) {
            Book book = BookManager.getInstance().getBookHandler().getBook(bookId);
            if (book != null && book.getBookName() != null) {
                bookName = "《" + book.getBookName() + "》";
            }
        }
        return bookName;
    }

    private int getTaskStateImageRes(HomeWorkDetail item) {
        // Exams always get the upload icon. Other tasks get it only when their state is upload,
        // and that check also records the state in taskStateMap.
        if (item.isExam()) { // 考试任务
            return R.mipmap.ic_task_upload;
        } else if (getTaskCompleteProgress(item)) { // 普通口语任务
            return R.mipmap.ic_task_upload;
        }
        return R.mipmap.ic_task_continue;
    }

    /**
     * 检查任务缓存进度
     *
     * @param item 要检查的任务
     * @return {@code true}表示可以上传（有缓存），{@code false}表示需要继续练习（无缓存）
     */
    private boolean getTaskCompleteProgress(HomeWorkDetail item) {
        String taskId = item.getTaskId();
        boolean complete = false;
        // For an exam, progress means the exam cache path is a file and exists. Present means
        // upload and absent means new, and the result is recorded either way.
        if (item.isExam()) {
            String cacheFilePath = KFileUtil.getExamCacheFile(taskId);
            complete = XHFileUtil.isFile(cacheFilePath) && XHFileUtil.isFileExists(cacheFilePath);
            saveTaskState(taskId, complete ? TASK_STATUS_UPLOAD : TASK_STATUS_NEW);
        } else {
            // Other tasks record TaskStateHelper's state unchanged. Only the upload state counts
            // as complete, so a continue state returns false.
            int taskState = TaskStateHelper.getTaskState(taskId);
            saveTaskState(taskId, taskState);
            if (taskState == TASK_STATUS_UPLOAD) {
                complete = true;
            }
        }

        return complete;
    }

    /**
     * 检查任务是否有本地答题缓存，有则TaskStateImageView显示，反之不显示
     *
     * @param item 要检查的任务
     * @return {@code true}显示，{@code false}不显示
     */
    private boolean isTaskStateVisible(HomeWorkDetail item) {
        String taskId = item.getTaskId();
        boolean complete = false;
        // This repeats the cache-file check from getTaskCompleteProgress and records the result.
        if (item.isExam()) {
            String cacheFilePath = KFileUtil.getExamCacheFile(taskId);
            complete = XHFileUtil.isFile(cacheFilePath) && XHFileUtil.isFileExists(cacheFilePath);
            saveTaskState(taskId, complete ? TASK_STATUS_UPLOAD : TASK_STATUS_NEW);
        } else {
            int taskState = TaskStateHelper.getTaskState(taskId);
            // Non-exam tasks show the icon for the continue or upload state. Unlike the exam
            // branch, nothing is recorded here.
            if (taskState != TASK_STATUS_NEW) {
                complete = true;
            }
        }
        return complete;
    }

    /**
     * 检查口语任务是否处于继续练习状态，是则显示继续练习icon
     *
     * @param item 要检查的任务
     * @return {@code true}，显示继续练习icon，{@code false}，不显示继续练习icon
     */
    private boolean isOralTaskContinueVisible(HomeWorkDetail item) {
        int state = TaskStateHelper.getTaskState(item.getTaskId());
        return state == TASK_STATUS_CONTINUE;
    }

    /**
     * 检查口语任务是否可以DIY练习并上传，有则显示DIY练习并上传view，反之显示继续练习icon
     *
     * @param item 要检查的任务
     * @return {@code true},显示DIY练习并上传控件，{@code false},不显示DIY练习并上传控件
     */
    private boolean isTaskUploadVisible(HomeWorkDetail item) {
        int state = TaskStateHelper.getTaskState(item.getTaskId());
        return state == TASK_STATUS_UPLOAD;
    }

    /**
     * 保存任务的状态，已存在则覆盖
     *
     * @param id    任务id
     * @param state 任务状态state
     */
    private void saveTaskState(String id, int state) {

        // Empty ids are logged and dropped, so getTaskStatus later reports new for them.
        if (StringUtil.isEmpty(id)) {
            LogUtils.e(TAG, "任务id为null，无法保存任务状态");
            return;
        }
        // Out-of-range states are ignored; for example, a state of 3 never reaches the map.
        if (state < TASK_STATUS_NEW || state > TASK_STATUS_UPLOAD) {
            LogUtils.e(TAG, id + "--不是有效的任务状态：" + state);
            return;
        }
        // Overwrites any earlier state for the same id.
        taskStateMap.put(id, state);
        LogUtils.d(TAG, "任务id为" + id + "，任务状态已更新：" + state);
    }

    /**
     * 获取任务的剩余时间时的颜色，任务截止当天任务栏文字颜色为红色，反之为灰色
     *
     * @param item 任务数据
     * @return 任务栏文字颜色
     */
    private int getTaskRestTimeColorInt(HomeWorkDetail item) {
        long restTime = item.getHandOverTime() - item.getNowTime();
        // DAY is 86,400,000 ms. Overdue tasks have a negative rest time, so they are red too. With
        // 36 hours left, the text keeps the normal colour.
        if (restTime <= DAY) {
            return ResourceUtil.getColor(R.color.red_ff483f);
        }
        return ResourceUtil.getColor(R.color.color_text1);
    }

    /**
     * 获取任务的剩余时间或是超期时间
     *
     * @param item 任务数据
     * @return 任务栏文字内容
     */
    private String getRestTimeInfo(HomeWorkDetail item) {
        long endTime = item.getHandOverTime();
        long currentTime = item.getNowTime();
        String resultStr;
        // For overdue tasks the arguments are swapped, so residue always gets the earlier time
        // first. A deadline equal to now counts as remaining.
        if (endTime - currentTime >= 0) {
            resultStr = "剩余" + JodaTimeUtil.residue(currentTime, endTime);
        } else {
            resultStr = "逾期" + JodaTimeUtil.residue(endTime, currentTime);
        }

        return resultStr;
    }

    /**
     * 获取任务的状态
     *
     * @return 任务状态，未知时为新任务状态
     */
    public int getTaskStatus(HomeWorkDetail item) {
        // Null items, empty ids, and tasks whose rows have not been bound since the last
        // setNewData all report the new state.
        if (item == null) {
            return TASK_STATUS_NEW;
        }
        String taskId = item.getTaskId();
        if (StringUtil.isEmpty(taskId)) {
            return TASK_STATUS_NEW;
        }
        Integer taskState = taskStateMap.get(taskId);
        return taskState != null ? taskState : TASK_STATUS_NEW;
    }
}
