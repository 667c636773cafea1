/*
 * Fills a Submit with the current user's class, school and identity data, derives its score, task
 * type and audio URLs, and POSTs it to /api/v1/task/submit/homework. On success it clears the
 * local caches tied to that submission. Submissions with a task id clear task-keyed state; those
 * without one store the returned record id in the question-message table and clear catalog-keyed
 * state. The values the success handler reads are captured in locals before the request, since the
 * anonymous callback can only use effectively final variables.
 */
package com.xh.subject.net;

import android.text.TextUtils;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.constants.ArrangeModeConstant;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.help.OralFollowReadStateHelper;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.help.WorkCountHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.BigDecimalUtil;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.RegexUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.bean.QuestionMsg;
import com.xh.subject.bean.event.TaskEvent;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.QuestionMsgService;
import com.xh.subject.helper.OralWorkDataHelper;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.net.bean.Work;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc：提交作业
 */

public class SubmitHomeWork {
    public static void submit(Submit submitObj, final HttpCallBack<String> back) {
        submitObj.setClassId(UserInfoUtil.getClazzId());
        submitObj.setClazzType(UserInfoUtil.getClazzType());
        submitObj.setSchoolId(UserInfoUtil.getSchoolId());
        // Given a question id, a stored QuestionMsg for the same book and question with a non-zero
        // id supplies the homework detail id. A missing or zero-id record leaves the field as it
        // was.
        if (null != submitObj.getQid()) {
            QuestionMsg question = DBUtil.getQuestionMsgService().getQuestionMsg(submitObj.getBookId(), submitObj.getQid());
            if (null != question && 0L != question.getId().longValue()) {
                submitObj.setHomeworkDetailId(question.getHomeWorkDetailId());
            }
        }
        // Class info from the caller is kept; only an empty or null list is replaced by the user's
        // classes.
        if (CollectionUtil.isListEmpty(submitObj.getClassInfoDTOs())) {
            submitObj.setClassInfoDTOs(UserInfoUtil.getClazzs());
        }

        submitObj.setUserName(UserInfoUtil.getName());
        submitObj.setSpecificGrade(UserInfoUtil.getGrade());

        final String taskId = submitObj.getTaskId();
        final List<Work> homeworkList = submitObj.getHomeworkList();
        Book book = BookManager.getInstance().getBookHandler().getBook(submitObj.getBookId());
        if (book != null) {
            int bookTaskType = book.getArrangeMode();
            // 该布置方式下总分为各题得分之和
            if (bookTaskType == ArrangeModeConstant.EXAM) {
                if (CollectionUtil.isListNotEmpty(homeworkList)) {
                    float score = 0;
                    for (Work w : homeworkList) {
                        score = BigDecimalUtil.add(score, w.getScore()).floatValue();
                    }
                    submitObj.setScore(score);
                }
            }
            // A task type of 0 takes the book's arrange mode; if no book is found it stays 0.
            if (submitObj.getTaskType() == 0) {
                submitObj.setTaskType(bookTaskType);
            }
        }
        //处理下音频信息
        List<Work> workList = submitObj.getHomeworkList();
        if (CollectionUtil.isListNotEmpty(workList)) {
            for (Work work : workList) {
                // Any audio file that is not a URL is replaced by the audio URL parsed from the
                // work's textContent as a MeasureResult, or by an empty string when parsing yields
                // null.
                if (!RegexUtil.isURL(work.getAudioFile())) {
                    MeasureResult measureResult = JsonUtil.fromJson(work.getTextContent(), MeasureResult.class);
                    work.setAudioFile(measureResult != null ? measureResult.getAudioUrl() : "");
                }
            }
        }
        //逐句练习
        List<TrainSentence> sentenceList = submitObj.getSentence();
        if (CollectionUtil.isListNotEmpty(sentenceList)) {
            for (TrainSentence trainSentence : sentenceList) {
                // Sentence-by-sentence recordings get the same audio replacement as the works
                // above.
                if (!RegexUtil.isURL(trainSentence.getAudioFile())) {
                    MeasureResult measureResult01 = JsonUtil.fromJson(trainSentence.getTextContent(), MeasureResult.class);
                    trainSentence.setAudioFile(measureResult01 != null ? measureResult01.getAudioUrl() : "");
                }
            }
        }
        final int taskType = submitObj.getTaskType();
        final boolean submitWorkIsNotEmpty = CollectionUtil.isListNotEmpty(homeworkList);
        HttpEngin.httpReq("/api/v1/task/submit/homework", submitObj, HttpRequest.RequestMethod.POST, new XHRequestCallBack.HttpCallBack<PageResponse<String>>() {
            @Override
            public void success(PageResponse<String> objectBaseResponse) {
                XHLog.e("upload_ok", System.currentTimeMillis() + "");
                AppUtils.hideProgress();
                if (back != null) {
                    back.netSuccess(objectBaseResponse.getData());
                }
                // With a task id, the task cache file is always deleted. The sentence cache, task
                // state and question records are cleared only when works were submitted.
                if (!TextUtils.isEmpty(taskId)) {
                    if (submitWorkIsNotEmpty) {
                        DBUtil.getTrainSentenceService().deleteByTaskId(taskId);
                        LogUtils.d("上传成功后,删除逐句练缓存数据,任务id:" + taskId);

                        TaskStateHelper.cleanTaskState(taskId);
                        DBUtil.getUserQuestionRecordRepo().deleteByTaskId(taskId);
                    }
                    String taskCacheFile = KFileUtil.getTaskCacheFile(taskId);
                    XHFileUtil.deleteFile(taskCacheFile);
                    LogUtils.d("上传成功后,删除任务缓存数据文件:" + taskCacheFile);
                }
                // TaskEvent is posted only when the submission carries no sentences.
                if (CollectionUtil.isListEmpty(submitObj.getSentence())) {
                    EventBus.getDefault().post(new TaskEvent());
                }
                // With no task id, Settings.addNow is called and the book's last-used info is
                // updated. The returned record id is saved against the book and question, so a
                // later submit can read it back as homeworkDetailId.
                if (StringUtil.isEmpty(submitObj.getTaskId())) {
                    Settings.getInstance().addNow();
                    com.xh.module_bookshelf.db.DBUtil.getBookExtendPropertyService().updateLastUsedInfo(submitObj.getBookId(), submitObj.getTitle());
                    //保存返回的作业详情id
                    String recordId = objectBaseResponse.getData();
                    if (StringUtil.isNotEmpty(recordId)) {
                        QuestionMsgService service = DBUtil.getQuestionMsgService();
                        QuestionMsg questionMsg = service.getQuestionMsg(submitObj.getBookId(), submitObj.getQid());
                        // A missing or zero-id record is replaced by a new one seeded with this
                        // submission's score, question id and book id. An existing record keeps
                        // its score and only gets the new detail id.
                        if (questionMsg == null || 0L == questionMsg.getId().longValue()) {
                            questionMsg = new QuestionMsg();
                            questionMsg.setScore(submitObj.getScore());
                            questionMsg.setQid(submitObj.getQid());
                            questionMsg.setBookId(submitObj.getBookId());
                        }
                        questionMsg.setHomeWorkDetailId(recordId);
                        service.insertOrUpdate(questionMsg);
                    }
                    //清除该目录的做题记录
                    if (CollectionUtil.isListNotEmpty(homeworkList) && (taskType == TaskTypeConstant.NORMAL_ORAL || taskType == TaskTypeConstant.NORMAL_WORD)) {
                        Work work = homeworkList.get(0);
                        DBUtil.getUserQuestionRecordRepo().deleteByCatalogId(work.getCatalogId());
                    }
                    XHLog.e("upload_ok", System.currentTimeMillis() + "");
                }
                // WorkCountHelper.decrease runs once for each successful task submission that
                // includes works.
                if (StringUtil.isNotEmpty(submitObj.getTaskId()) && CollectionUtil.isListNotEmpty(submitObj.getHomeworkList())) {
                    WorkCountHelper.decrease();
                }
                // Oral follow-read state is keyed by catalog id for submissions without a task id
                // and by task id for task submissions. The task branch also covers the paragraph
                // type and clears the oral homework data.
                if ((taskType == TaskTypeConstant.NORMAL_ORAL || taskType == TaskTypeConstant.NORMAL_WORD) && StringUtil.isEmpty(taskId)
                        && CollectionUtil.isListNotEmpty(submitObj.getHomeworkList())) {
                    OralFollowReadStateHelper.cleanState(homeworkList.get(0).getCatalogId());
                }
                if ((taskType == TaskTypeConstant.NORMAL_ORAL || taskType == TaskTypeConstant.NORMAL_WORD || taskType == TaskTypeConstant.NORMAL_PARAGRAPH)
                        && StringUtil.isNotEmpty(taskId) && CollectionUtil.isListNotEmpty(submitObj.getHomeworkList())) {
                    OralFollowReadStateHelper.cleanState(taskId);
                    OralWorkDataHelper.INSTANCE.clearOralHomeWorkData(taskId);
                }
            }

            @Override
            public void failed(int code, String message) {
                // The business error message is logged and then passed to the caller along with
                // the server code and message.
                XHLog.e("businessErrorMsg", getBusinessErrorMsg());
                AppUtils.hideProgress();
                if (back != null) {
                    back.netFailure(code, message, null, getBusinessErrorMsg());
                }
            }
        }, false);
    }
}
