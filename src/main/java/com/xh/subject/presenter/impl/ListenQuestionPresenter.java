/*
 * Presenter for a listening-question screen, built around initData, which must run before the
 * getters return useful values. initData reads the question-group map from MemoryCache, takes the
 * group at the intent's position and stamps the book id on every entry and child. It then resolves
 * the template and Task record for the first entry and either jumps to the next homework screen by
 * reusing completed work, or resets the score and hands the view its header texts and a fragment.
 * A one-shot countdown posts tempTime to the view after one second. gotoNextStep stores a progress
 * index before routing to the next group.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IListenQuestionPresenter;
import com.xh.subject.util.FragmentFactory;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.RoutManager;
import com.xh.subject.view.IListenQuestionView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ListenQuestionPresenter extends XhBasePresenter<IListenQuestionView> implements IListenQuestionPresenter {
    private String bookPath;
    private int questionPosition;
    private Template template;
    private Questions questions;
    private Task taskDeatail;
    /**
     * These models, the group map and the fields below are filled in by initData and shared with
     * the getters and the countdown code.
     */
    TemplateModel templateModel = null;
    TaskModel taskModel = null;
    QuestionModel questionModel = null;
    Map<Integer, List<Questions>> mQuestionMaps = null;
    private String homeWorkName;
    private String downLoadPath;
    private int bigQuestionPosition = 0;
    private boolean isReDo;
    private String bookId;
    private List<String> ids = new ArrayList<>();
    private String homeWorkDetailId;
    private int user_type;
    private int sys_type;
    private HomeWorkDetail homeWorkDetail;

    public String getBookPath() {
        return bookPath;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public String getHomeWorkName() {
        return homeWorkName;
    }

    @Override
    public void initData(Intent intent) {
        // Without an attached view nothing is initialized, so every field keeps its default.
        if (mView == null) {
            return;
        }
        XHLog.e("time_consuming", System.currentTimeMillis() + "开始初始化");
        templateModel = new TemplateModel();
        taskModel = new TaskModel();
        mQuestionMaps = MemoryCache.getInstance().getQuestions();
        //获取intent参数
        if (CollectionUtil.isMapEmpty(mQuestionMaps)) {
            AppUtils.killCurrentActivity();
            return;
        }
        // The position is the map key for this group; plus one it is both the displayed group
        // number and the next group to route to, so position 0 shows 第1大题 and routes with 1.
        questionPosition = intent.getIntExtra(Params.position, 0);
        homeWorkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        isReDo = intent.getBooleanExtra(Params.redo, false);
        questionses = mQuestionMaps.get(questionPosition);
        homeWorkName = intent.getStringExtra(Params.name);
        if (TextUtils.isEmpty(homeWorkName)) {
            // The fallback name comes from the group's first entry, so the group must not be empty
            // here.
            homeWorkName = questionses.get(0).getName();
        }
        bookId = intent.getStringExtra(Params.bookId);
        questionModel = new QuestionModel(bookId, "");
        bookPath = FileUtil.getBookPath() + "/" + bookId;
        downLoadPath = FileUtil.getDownPath();
        if (CollectionUtil.isMapEmpty(mQuestionMaps)) {
            String message = XhBaseApplication.getXhBaseApplication().getString(R.string.question_was_exception);
            CommonDialogUtils.showConfirmDialog(message, "上报", true, false);
        }
        // If the first entry has an empty task id and Settings.canTrain() is false, the quota
        // message is shown and the screen closes; if no usable activity exists, only an error
        // toast is shown.
        if (TextUtils.isEmpty(questionses.get(0).getTaskId()) && !Settings.getInstance().canTrain()) {//逻辑，如果是训练题，不受次数限制
            int res = com.xh.subject.R.string.train_time_over;
            Activity activity = AppUtils.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                VToast.showShort(activity.getResources().getString(res));
                mView.finish();
            } else {
                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
            }
            return;
        }
        // questionsSize counts child questions across all entries and feeds the total in the tips:
        // entries with 3 and 2 children give 5.
        int questionsSize = 0;
        for (Questions q : questionses) {
            // setSons runs before getSons is read, so the list checked below is the one left after
            // that call.
            questionModel.setSons(q);
            q.setBookId(bookId);
            List<Questions> sons = q.getSons();
            if (!CollectionUtil.isListEmpty(sons)) {
                questionsSize += q.getSons().size();
                for (Questions son : sons) {
                    son.setBookId(bookId);
                    // ids collects each child question id in visiting order.
                    this.ids.add(son.getQuestion().getId());
                }
            } else {
                //小题信息为空，提示反馈
                String errA = "题目ID: " + q.getQuestion().getId() + "\n" + "小节ID:" + q.getCatalogId()
                        + "\n" + "书本ID:" + bookId + "\n" + "小题信息为空请反馈给青禾老师";
                // A single entry with no children stops initialization after the dialog; entries
                // visited before it keep the book id set above.
                CommonDialogUtils.showConfirmDialog(errA, "确定", true, false);
                return;
            }
        }
        // bigQuestionPosition stays 0 in this class, so the group's first entry drives the
        // template, the task and the timing.
        questions = questionses.get(bigQuestionPosition);
        user_type = questions.getQuestion().getQuestionUserType();
        sys_type = questions.getQuestion().getQuestionSystemType();
        // The template is chosen by user type, system type and the entry itself; a null result
        // ends initialization with a report dialog.
        template = templateModel.getTemplate(user_type, sys_type, questions);
        if (template == null) {
            String message = XhBaseApplication.getXhBaseApplication().getString(com.xh.subject.R.string.template_cannot_none);
            CommonDialogUtils.showConfirmDialog(message, "上报", true, false);
            return;
        }
        String taskId = questions.getTaskId();
        taskDeatail = taskModel.getTask1(bookId, questions.getTaskId(), questions.getQuestion().getId());
        taskDeatail.setLabel(questions.getLabel());
        taskDeatail.setLow((int) questions.getLowScore());
        // State 1 makes the old record get deleted and a fresh one fetched with getTask, and label
        // and low score are set again on the new object.
        if (1 == taskDeatail.getState()) {
            //状态为1时删除旧记录并重新获取
            taskModel.delete(taskDeatail);
            taskDeatail = taskModel.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
            taskDeatail.setLabel(questions.getLabel());
            taskDeatail.setLow((int) questions.getLowScore());
        } else if (!isReDo && taskDeatail.getHomeworkList() != null && !"".equals(taskDeatail.getHomeworkList()) && HomeworkUtils.isCompleteHomework((HomeWorkDetail) intent.getParcelableExtra(Params.homeworkDetail))) {
            Type type1 = new TypeToken<List<Work>>() {
            }.getType();
            // homeworkList is decoded as URL-encoded JSON into a list of Work items.
            List<Work> works = JsonUtil.listFromUrlDecodeJson(taskDeatail.getHomeworkList(), type1);
            if (works != null) {
                //可用已完成作业替换已经下载下来的大题
                if (questions.getSons().size() == works.size()) {
                    questions.setMaxScore(template.getScore());
                    questions.setQuestionScore(taskDeatail.getScore());
                    for (Questions son : questions.getSons()) {
                        for (Work work : works) {
                            if (work.getQuestionId().equals(son.getQuestion().getId())) {
                                son.setText(work.getTextContent());
                                son.setPath(work.getAudioFile());
                                son.setQuestionScore(work.getScore());
                                works.remove(work);
                                break;
                            }
                        }
                    }
                    RoutManager.toNextHomeWorkActivity(homeWorkName, isReDo, questionPosition + 1, mQuestionMaps,
                            homeWorkDetailId, homeWorkDetail);
                    mView.finish();
                    return;
                }
            }
        }
        // Every path that gets this far starts the attempt from a score of 0.
        taskDeatail.setScore(0);
        XHLog.e("time_consuming", System.currentTimeMillis() + "数据初始化完成，开始生成界面");
        if (!"".equals(questions.getQuestion().getStemContent())) {
            //图片
            mView.setImg(questions.getQuestion().getId(), questions.getQuestion().getStemContent());
        }
        // The quota check is repeated on the selected entry's task id; the empty branch means the
        // question may proceed.
        if (!TextUtils.isEmpty(taskId) || Settings.getInstance().canTrain()) {
            //逻辑，taskId不为空，或者是训练题，不受次数限制
        } else {
            int res = com.xh.subject.R.string.tran_6_time_already;
            Activity activity = AppUtils.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                VToast.showShort(activity.getString(res));
                mView.finish();
            } else {
                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
            }
            return;
        }
        //开始答题时间
        questions.setStart(System.currentTimeMillis());
        // The audio play mode selects the fragment; a null fragment gives both an error toast and
        // a report dialog.
        Fragment fragment = FragmentFactory.getFragment(template.getAudioPlayMode());
        if (fragment == null) {
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(com.xh.subject.R.string.template_was_error));
            String message = XhBaseApplication.getXhBaseApplication().getString(com.xh.subject.R.string.template_was_error);
            CommonDialogUtils.showConfirmDialog(message, "上报", true, false);
            return;
        }

        // A per-child score of 2 with 5 children gives a stated total of 10.
        String tips = "(每小题" + template.getScore() + "分，共" + (template.getScore() * questionsSize) + "分)";
        if (mView != null) {
            mView.setTipsContent(homeWorkName,
                    "第" + (questionPosition + 1) + "大题(共" + mQuestionMaps.size() + "题)" + template.getQuestionsName(),
                    template.getDescription(), tips);
            mView.initFragment(fragment);
        }
    }

    /**
     * The current group's entry list, set in initData from mQuestionMaps.
     */
    private List<Questions> questionses;

    @Override
    public Template getTemplate() {
        try {
            // When no template is held yet, it is resolved again lazily. An evaluation mode of 0
            // is rejected and the field is cleared so a later call retries. Any exception is only
            // printed, and the current field is returned.
            if (template == null) {
                template = templateModel.getTemplate(user_type, sys_type, questions);
                if (template == null) {
                    String message = XhBaseApplication.getXhBaseApplication().getString(com.xh.subject.R.string.template_evaluation_mode_cannot_0);
                    CommonDialogUtils.showConfirmDialog(message, "上报", true, false);
                    return null;
                }
                int evaluationMode = template.getEvaluationMode();
                if (evaluationMode == 0) {
                    String err = "题目ID: " + questions.getQuestion().getId() + "\n" + XhBaseApplication.getXhBaseApplication().getString(com.xh.subject.R.string.exit_enter);
                    CommonDialogUtils.showConfirmDialog(err, "上报", true, false);
                    template = null;
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    @Override
    public Questions getQuestions() {
        // Falls back to the list entry at bigQuestionPosition; on an exception the current value,
        // possibly null, is returned.
        try {
            if (questions == null) {
                questions = questionses.get(bigQuestionPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    @Override
    public void detach() {
        removeHandler();
        super.detach();
    }

    @Override
    public void playTipsAudio() {

    }

    @Override
    public void skipCurrentStep() {

    }

    @Override
    public void countDownTime(int time) {
        // When not paused, a time of 1 or more is stored and 0 or less becomes 0; when paused, the
        // value is stored unchanged. Each call posts one update after 1000 ms. The runnable
        // neither decrements nor reposts, so the caller drives every tick.
        if (!isPause) {
            if (time - 1 >= 0) {
                this.tempTime = time;
            } else {
                this.tempTime = 0;
            }
        } else {
            this.tempTime = time;
        }
        XhBaseApplication.mMainHandler.postDelayed(countDownTime, 1000);
    }

    /**
     * Set by onPause and setPause; only setPause clears it.
     */
    boolean isPause;

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    @Override
    public void onPause() {
        isPause = true;
    }

    @Override
    public void gotoNextStep() {
        try {
            //保存做题本地记录
            saveHomeWorkIndex();
            EventBus.getDefault().post(new NotifyEvent());
            //导向下一步作业页面
            RoutManager.toNextHomeWorkActivity(homeWorkName, isReDo, questionPosition + 1, mQuestionMaps,
                    homeWorkDetailId, homeWorkDetail);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("跳转失败,请退出重试...");
        }
    }

    @Override
    public Task getTaskDetail() {
        return taskDeatail;
    }

    @Override
    public TaskModel getTaskModel() {
        return taskModel;
    }

    @Override
    public boolean isPlayIntroduce() {
        //判断当前用户题型和上一题用户题型是否相同
        int before_user_type = -1;
        // For later groups, the user type of the previous group's first entry is compared with the
        // current one's. A difference plays the intro; an exception shows a toast and falls
        // through to true.
        if (questionPosition > 0) {
            try {
                before_user_type = mQuestionMaps.get(questionPosition - 1).get(0).getQuestion().getQuestionUserType();
                if (questions.getQuestion().getQuestionUserType() != before_user_type) {
                    return true;//题型不一致，播放题型介绍
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast("获取用户题型有问题，请退出重试...");
            }
        }
        //第一题，默认播放题型介绍
        return true;
    }

    @Override
    public String getParentQuestionId() {
        if (questions != null) {
            Question question = questions.getQuestion();
            if (null != question) {
                String parentQuestionId = question.getParentQuestionId();
                // An empty or "0" parent id marks a top-level question, so its own id is returned;
                // with no question at all the result is "".
                if (TextUtils.isEmpty(parentQuestionId) || "0".equals(parentQuestionId)) {
                    return question.getId();
                }
                return parentQuestionId;
            }
        }
        return "";
    }

    public boolean isCanSkipTime() {
        // Skipping is allowed only while the last stored time is above zero.
        return tempTime > 0;
    }

    public void removeHandler() {
        XhBaseApplication.mMainHandler.removeCallbacks(countDownTime);
    }

    /**
     * tempTime is written by countDownTime and read by the runnable when it fires.
     */
    int tempTime = 0;
    public Runnable countDownTime = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.updateTime(tempTime);
            }
        }
    };

    @Override
    public void saveHomeWorkIndex() {
        try {
            String taskId = "";
            // The progress key is the homework's task id when present, otherwise the entry's
            // catalog id. The stored value is the next group index, so finishing group 0 stores 1.
            if (homeWorkDetail != null && !TextUtils.isEmpty(homeWorkDetail.getTaskId())) {
                taskId = homeWorkDetail.getTaskId();
            } else {
                taskId = questions.getCatalogId();
            }
            DBUtil.getHomeWorkIndexService().insertOrUpdate(new HomeWorkIndex(taskId, questionPosition + 1));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("保存做题数据出错,请退出...");
        }
    }
}
