/*
 * Checks homework results against the tasks stored under a homework detail. isCompleteHomework
 * loads the tasks for the detail's task id and tries a per-catalog count check. If that fails, it
 * falls back to comparing the task count with the number of questions QuestionModel lists for each
 * job volume. checkScore(List) decides pass or fail from the summed scores of a task list.
 */
package com.xh.subject.util;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeworkUtils {
    /**
     * A null detail counts as complete. Otherwise the method returns false when both count checks
     * fail, or when loading tasks or the count checks throw an exception.
     */
    public static boolean isCompleteHomework(HomeWorkDetail homeWorkDetail) {
        if (homeWorkDetail == null) return true;
        try {
            TaskModel taskModel = new TaskModel();
            String taskId = homeWorkDetail.getTaskId();
            List<Task> tasks =taskModel. getTasks(taskId);
            //检查数量
            boolean amount = checkAmountByCatalog(tasks, homeWorkDetail.getJobVolume().size());
            if (!amount){
                amount = checkAmountByQuestions(tasks, homeWorkDetail.getJobVolume());
            }
            if (!amount) return false;


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
    /**
     * The pass mark is compared with 100 × score / total, or with the plain ratio when the first
     * task carries one specific label. The total for each task is totalScore × totalson. For
     * example, scores summing to 45 against 10 × 10 = 100 give 45, which passes with success 40. A
     * zero total returns false. The list must not be empty, because get(0) is read before the zero
     * check.
     */
    public static boolean checkScore(List<Task> tasks,int success) {
        float score = 0;
        float totalScore = 0;
        for (Task task : tasks) {
            totalScore += task.getTotalScore() * task.getTotalson();
            score += task.getScore();
        }
        int func = 100;
        if ("\u542c\u8bf4\u8003\u8bd5".equals(tasks.get(0).getLabel())) {
            func = 1;
        }
        if (0 == totalScore) {
            return false;
        }
        float fun = func * score / totalScore;
        return fun >= success;
    }

    public static boolean checkScore(Task task,int Success) {

        float score = task.getScore();
        int fun = 100;
        if ("\u542c\u8bf4\u8003\u8bd5".equals(task.getLabel())) {
            fun = 1;
        }

        return false;
    }

    /**
     * Groups the tasks by cid. The result is true only when the number of groups equals size and,
     * in every group, the first task's num equals the group's size. For example, with size 2, cids
     * A, A, B, num 2 on A and num 1 on B pass.
     */
    private static boolean checkAmountByCatalog(List<Task> tasks, int size) {
        Map<String, List<Task>> taskMap = new HashMap<>();
        for (Task task : tasks) {
            String cid = task.getCid();
            if (taskMap.containsKey(cid)) {
                taskMap.get(cid).add(task);
            } else {
                ArrayList<Task> list = new ArrayList<>();
                list.add(task);
                taskMap.put(cid, list);
            }
        }

        if (size == taskMap.size()) {
            Set<String> catalogIds = taskMap.keySet();
            for (String catalogId : catalogIds) {
                List<Task> catalogTasks = taskMap.get(catalogId);
                if (catalogTasks.get(0).getNum() != catalogTasks.size())
                    return false;
            }
            return true;
        }

        return false;
    }

    private static boolean checkAmountByQuestions(List<Task> tasks, List<JobVolume> jobVolume) {
        // The book id comes from the first volume, so an empty volume list throws here, and
        // isCompleteHomework turns that into false.
        QuestionModel questionModel = new QuestionModel(jobVolume.get(0).getBookId(), "");
        int num = 0;
        for (JobVolume jobV : jobVolume) {
            int size = questionModel.getQuestions(jobV.getCatalogId()).size();
            num += size;
        }
        // Catalogs with 3 and 4 questions need exactly 7 tasks.
        if (num == tasks.size()) {
            return true;
        }
        return false;
    }
}
