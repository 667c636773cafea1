/*
 * Holds a FIFO queue of named BaseProcessRunnable steps and runs them one at a time. Callers chain
 * add() to build the sequence, then call pollRun() once for each step. Alongside the queue it
 * builds an arrow-joined list of step names, which previewAllProcess logs together with the paper
 * id and the template.
 */
package com.xh.subject.exammode.presenter;

import com.xh.library.data.entity.Template;
import com.xh.module_base.util.UserEventUtil;
import com.xh.tingsd.commoncore.help.JsonHelper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 描述：对流程处理的封装,按顺序分发每个流程处理的逻辑事务。
 */
public class QuestionProcessHelper {

    private static final String TAG = "考试模式-QuestionProcessHelper";

    /**
     * Gains a name each time a step is added and never shrinks, so it still lists steps that have
     * already run.
     */
    private StringBuilder allInfoBuilder = new StringBuilder();
    private Queue<BaseProcessRunnable> processQueue = new LinkedList<>();

    public QuestionProcessHelper() {

    }

    /**
     * 添加流程队列
     *
     * @param runnable 流程任务
     */
    public QuestionProcessHelper add(BaseProcessRunnable runnable) {
        // Null steps are skipped silently, so they neither run nor appear in the logged sequence.
        if (runnable != null) {
            processQueue.add(runnable);
            allInfoBuilder.append(runnable.getProcessName()).append("-->");
        }
        return this;
    }

    /**
     * 运行下一步流程
     */
    public void pollRun() throws Exception {
        // poll removes the head of the queue, so each step runs at most once; an empty queue only
        // logs that it is finished.
        BaseProcessRunnable poll = processQueue.poll();
        if (poll != null) {
            UserEventUtil.printEventLog(TAG, "流程任务执行中:" + poll.getProcessName());
            // An exception from run propagates to the caller, and the remaining steps stay queued.
            poll.run();
        } else {
            UserEventUtil.printEventLog(TAG, "流程任务执行完成,NO MORE!");
        }
    }

    public void previewAllProcess(String paperId, Template template) {
        previewAllProcess(TAG, paperId, template);
    }

    public void previewAllProcess(String tag, String paperId, Template template) {
        if (processQueue == null) {
            return;
        }

        // For example, adding steps A then B logs "题目(id)做题流程为:A-->B-->流程结束!", and a null template
        // prints as NULL instead of JSON.
        UserEventUtil.printEventLog(tag, "题目(" + paperId + ")做题流程为:" + allInfoBuilder.toString() + "流程结束!" +
                "\n(注:配置信息 " + (template == null ? "NULL" : JsonHelper.toJson(template)) + ")");

    }
}
