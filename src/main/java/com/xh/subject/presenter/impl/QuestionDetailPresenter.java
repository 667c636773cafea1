/*
 * Drives the start screen of a spoken-practice question: init reads the catalog, homework detail
 * and task extras from the launching Intent, loads the parent question from the local cache, and
 * falls back to network requests when the question or its sons are missing. Once questions are
 * ready, initUI tells the view whether the task's average sentence score meets the pass mark and,
 * for self practice, fetches the last transcript and caches its score through QuestionMsgService.
 * next forwards the gathered state to the following screen, and uploadTrainList submits
 * follow-read sentence scores. An empty taskId marks self practice throughout and switches the DB,
 * lock and upload paths.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.help.OralFollowReadStateHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.subject.R;
import com.xh.subject.bean.QuestionMsg;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.QuestionMsgService;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TrainSentenceModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.subject.net.GetLastTranscript;
import com.xh.subject.net.GetQuestionDetail;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.presenter.IQuestionDetailPre;
import com.xh.subject.view.IQuestionDetailAct;
import com.xh.subject.view.impl.ReportDetailActivity;
import com.xh.tingsd.commoncore.help.DataPorterHelper;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Several methods cast mView to Activity or Context without a check, so for them to work the view
 * implementation has to be an Activity.
 */
public class QuestionDetailPresenter extends XhBasePresenter<IQuestionDetailAct> implements IQuestionDetailPre {
    //题目名称
    private String name;
    //读那一章的
    private Catalogs c;

    //是否有翻译
    private int translation;
    // 是否是角色扮演
    private int rolePlay;
    //任务id
    private String taskId;

    /**
     * Id of the parent question: the first cached question's id, or the homework volume's first
     * question id when the cache is empty; it keys the QuestionMsg row and the network fallback.
     */
    private String qid;
    //所读书本
    private String bookId;

    //Task
    private Task task;

    //详情服务
    private QuestionMsgService service;
    /**
     * Built in init from the book id and name, and used to read questions from the local cache.
     */
    private QuestionModel qm;
    /**
     * Cached score record, loaded only for self practice and created on demand when the last
     * transcript arrives.
     */
    private QuestionMsg msg;
    //书本目录id
    private String catalogId;
    /**
     * Read with default 0 and only forwarded in next; isScoreAchieve takes its pass mark from
     * homeWorkDetail instead.
     */
    private int testScore;
    /**
     * Defaults to 1 and is copied onto every question; initUI sets it back to 1 when the task has
     * a redo state.
     */
    private int time;

    /**
     * False when no homework detail was passed, so self practice never counts as
     * difficult-sentence mode.
     */
    public boolean isDifficultSentence() {
        return (homeWorkDetail!=null&&homeWorkDetail.isDifficultSentence());
    }

    /**
     * Low-score threshold copied onto each question; falls back to the Settings value when the
     * Intent lacks it.
     */
    private int score;
    /**
     * Stays null until the self-practice transcript request succeeds; it is what the report screen
     * receives.
     */
    private Transcript transcript;
    private HomeWorkDetail homeWorkDetail;
    private int bookType;
    private int testRequire;
    private int reciteSet;
    /**
     * Created lazily by init() and reused by uploadBack to store the task.
     */
    private TaskModel tm;

    /**
     * Starts from the Intent and is replaced by the server response after a successful upload, so
     * later submits carry the new id.
     */
    private String homeworkDetailId;
    //书名
    private String bookName;
    private TrainSentenceModel trainSentenceModel;
    private List<Questions> questions;
    /**
     * Rebuilt on every init() call before an upload.
     */
    private Submit submit;

    //标签
    private String label;


    @Override
    public void init(Intent intent) {
        // Without an Intent or an attached view nothing is set up.
        if(intent==null||mView==null) return;
        c = (Catalogs) intent.getSerializableExtra(Params.bean);
        // With no catalog none of the later lookups can run, so the error dialog closes the screen
        // instead.
        if(c == null || c.getCatalog() == null){
            erro();
            return;
        }
        translation = intent.getIntExtra(Params.translation, 0);
        rolePlay = intent.getIntExtra(Params.rolePlay, 0);
        bookName = intent.getStringExtra(Params.bookName);
        label = intent.getStringExtra(Params.label);
        bookId = c.getCatalog().getBookId();
        name = intent.getStringExtra(Params.name);
        testScore = intent.getIntExtra(Params.testScore, 0);

        // An empty or absent name falls back to the catalog's own name; the name is also a key for
        // the cache lookup below.
        if (name == null || "".equals(name)) {
            name = c.getName();
        }
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        catalogId = c.getCatalog().getId();
        homeWorkDetail = intent.getExtras().getParcelable(Params.homeworkDetail);
        qm = new QuestionModel(bookId, bookName);

        //作业详情
        if (homeWorkDetail != null) {
            // initQuestion returns null in both branches; its effect is the dialog or the
            // qm.getQuestion call, and the next statement assigns questions again.
            questions = initQuestion(homeWorkDetail.getJobVolume().get(0));

        }
        //从本地缓存中拿题目
        questions = qm.getQuestionsWihtoutSons(c.getCatalog().getId(), name);
        // With no cached question, the homework volume's first question id becomes qid; without a
        // homework detail or any ids, the warning dialog is shown and setup stops.
        if (CollectionUtil.isListEmpty(questions)) {
            if (homeWorkDetail == null || CollectionUtil.isListEmpty(homeWorkDetail.getJobVolume().get(0).getQuestionId())) {
                isListEmptyOrShowException(questions);
                return;
            }
            qid = homeWorkDetail.getJobVolume().get(0).getQuestionId().get(0);
        } else {
            qid = questions.get(0).getQuestion().getId();
        }
        taskId = intent.getStringExtra(Params.taskid);

        // Self practice is refused once Settings reports no training left; tasks are not limited
        // here.
        if ((taskId == null || "".equals(taskId)) && !Settings.getInstance().canTrain()) {
            //如果是自主练习 并且自主练习次数已经超过上限
            VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.book_has_run_out_of_self_training_today));
            ((Activity) mView).finish();
            return;
        }

        // Only self practice reads the stored QuestionMsg, so service stays null for tasks;
        // request, which writes through service, is likewise reached only for self practice.
        if (taskId == null || "".equals(taskId)) {
            service = DBUtil.getQuestionMsgService();
            msg = service.getQuestionMsg(bookId, qid);
        }
        bookType = intent.getIntExtra(Params.bookType, 0);
        time = intent.getIntExtra(Params.times, 1);

        // Defaults: low score from Settings, test requirement 0, recite setting 2.
        score = intent.getIntExtra(Params.lowScore, Settings.getInstance().getLowScore());
        testRequire = intent.getIntExtra(Params.testRequire, 0);
        reciteSet = intent.getIntExtra(Params.reciteSet, 2);

        if (questions != null) {
            for (Questions q : questions) {
                q.setTime(time);
                q.setLowScore(score);
                q.setBookType(bookType);
                // taskId is copied only when present, so during self practice setTaskId is not
                // called.
                if (taskId != null) {
                    q.setTaskId(taskId);
                }
                q.setLabel(label);
            }
        }
        trainSentenceModel = new TrainSentenceModel();

        // Two network fallbacks: no cached parent at all, or a homework whose filtered son list is
        // empty. getQuestions trims the sons in place, so for tasks this check also changes
        // this.questions.
        if (CollectionUtil.isListEmpty(questions)) {
            //如果试题列表为空，就直接去网络请求
            getQuestionFromNet();
            return;
        } else if (CollectionUtil.isListEmpty(getQuestions().getSons()) && homeWorkDetail != null) {
            //如果试题子题列表为空，就直接去网络请求
            getQuestionFromNet();
            return;
        }
        // Every getTrainSentenceList call in this class passes the same "121" argument.
        List<TrainSentence> list = trainSentenceModel.getTrainSentenceList(questions.get(0), "121");
        initUI(list);

        UserEventUtil.customEvent("进入口语题目开始界面,任务id=" + taskId + ",名称="+name+",书本id="+bookId+",书名="+bookName+",题目id="+qid);

    }

    private void initUI(List<TrainSentence> list) {
        boolean scoreAchieve = isScoreAchieve(list);
        if (mView == null) {
            return;
        }
        // 自主练习或者句子不足，弹出非练习动画。任务则根据是否达标判断是否给动画
        mView.setView(name, false, testRequire, taskId, CollectionUtil.isListEmpty(list), scoreAchieve);


        if (taskId != null && !"".equals(taskId)) {
            // A recorded redo state for the task resets each question's repeat count to 1.
            if (DBUtil.getRedoStateService().getTaskState(taskId) != null) {
                for (Questions questions : this.questions) {
                    questions.setTime(1);
                }
            }

        } else {
            // The last transcript is fetched only for self practice.
            request();
        }


    }

    /**
     * Shows a confirm dialog when the volume has no question ids; otherwise asks qm for the first
     * id. Both paths return null.
     */
    private List<Questions> initQuestion(JobVolume volume) {
        if(CollectionUtil.isListEmpty(volume.getQuestionId())){
            CommonDialogUtils.showConfirmDialog("questionId为空", "确定", true, false);
            return null;
        }
        qm.getQuestion(volume.getQuestionId().get(0));
        return null;
    }


    /**
     * Recomputes the sentence list from the first question; self practice always returns false.
     */
    public boolean isScoreAchieve(List<TrainSentence> list) {

        List<TrainSentence> trainSentenceList = this.trainSentenceModel.getTrainSentenceList(questions.get(0), "121");
        if (TextUtils.isEmpty(taskId)) {//非任务
            return false;
        }

        // If the size check throws, for example because sons is null, the score counts as not
        // achieved.
        try {//任务，句子不足
            // A task passes only when every son has a training sentence.
            if (trainSentenceList.size() != questions.get(0).getSons().size()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        int totalScore = 0;
        for (TrainSentence sentence : trainSentenceList) {
            totalScore += sentence.getScore();
        }
        // Integer average over the sons: four sons scoring 70, 80, 50 and 90 give 290 / 4 = 72.5,
        // truncated to 72.
        int averageScore = (int) (((float) totalScore / (float) questions.get(0).getSons().size()));
        int jobScore = 0;
        // A test score of 0 means none was set, so 60 is used; with the example above, 72 >= 60
        // passes.
        jobScore = homeWorkDetail.getTestScore() != 0 ? homeWorkDetail.getTestScore() : 60;

        return averageScore >= jobScore;
    }


    /**
     * Returns the first cached question after QuestionModel.setSons is applied to it; for tasks
     * its sons are then filtered to the homework's question ids.
     */
    private Questions getQuestions() {
        Questions questions = this.questions.get(0);
        QuestionModel questionModel = new QuestionModel(bookId, "");
        questionModel.setSons(questions);
        List<Questions> sons = questions.getSons();
        if (!isSelfPractice()) {
            JobVolume volume = this.homeWorkDetail.getJobVolume().get(0);
            List<String> questionId = volume.getQuestionId();
            if (questionId == null || questionId.isEmpty()) {
                // When the volume lists no ids, the catalog's ids from the model are used instead.
                questionId = questionModel.getQuestionIds(volume.getCatalogId());
            }
            if (questionId.size() > 1) {
                List<Questions> list = new ArrayList<>();
                String qid;
                // Index 0 is the parent id, so matching starts at 1; sons are collected in id-list
                // order, e.g. ids [P, C, A] with sons [A, B, C] give [C, A].
                for (int j = 1; j < questionId.size(); j++) {
                    qid = questionId.get(j);
                    for (int m = 0; m < sons.size(); m++) {
                        Questions q = sons.get(m);
                        if (q.getQuestion().getId().equals(qid)) {
                            list.add(q);
                        }
                    }
                }
                // With only the parent id, the sons are left unfiltered.
                questions.setSons(list);
            }
        }
        return questions;
    }


    /**
     * Returns true and shows a warning dialog when the list is empty, false otherwise.
     */
    private boolean isListEmptyOrShowException(List<Questions> questions) {
        if (CollectionUtil.isListEmpty(questions)) {
            TipDialogHelper.showNoNegativeDialog((Activity) mView, "警告",
                    XhBaseApplication.getXhBaseApplication().getString(R.string.question_list_null),
                    "上报", new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            // Only the positive button closes the screen; the other two just
                            // dismiss the dialog.
                            mView.finish();
                            dialog.dismiss();
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }


    /**
     * True while no transcript has been received.
     */
    public boolean transcript() {
        return transcript == null;
    }


    private void request() {
        // Without a network connection no request is sent, and the cached score is not shown.
        if (NetCheckTipUtil.neterro((Context)mView)) return;
        GetLastTranscript.lastTranscript(bookId, catalogId, back);
    }

    /**
     * Handles the last-transcript response for self practice.
     */
    private HttpCallBack<Transcript> back = new HttpCallBack<Transcript>() {
        @Override
        public void netSuccess(Transcript bean) {
            if(mView==null) return;
            if (bean != null) {
                transcript = bean;
                // Creates the score record the first time a transcript arrives for this book and
                // question.
                if (msg == null) {
                    msg = new QuestionMsg();
                    msg.setBookId(bookId);
                    msg.setQid(qid);
                }
                msg.setHomeWorkDetailId(bean.getId());
                msg.setScore(bean.getScore());
                // service was set in init on the same self-practice path that calls request, so it
                // is available here.
                service.insertOrUpdate(msg);
                mView.setScore(bean.getScore());
            }
        }

        @Override
        public void netFailure(final int erroId, final String msge, Object data, final String updateInfo) {
            if(mView==null) return;
            Activity act  = (Activity) mView;
            // UI work runs on the main thread because this callback may not be called there.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the locally cached score, if any, is still shown.
                    if (msg != null) {
                        mView.setScore(msg.getScore());
                    }
                    boolean handleState = ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (mView == null || errorInfo == null) return;
                            VToast.showShort(errorInfo.getMsg());
                        }
                    });
                    // Order of fallbacks: server-supplied update info first, then a tip dialog for
                    // the error id, and a toast only when neither handled it.
                    if (handleState) return;
                    boolean showTipDialog = TipDialogHelper.showTipDialog((Activity)mView, erroId,"", "", new TipDialogHelper.OnDismissListener() {
                        @Override
                        public void onPositiveDismiss(boolean isTourists) {

                        }
                        @Override
                        public void onNegativeDismiss() {

                        }
                    });
                    if (!showTipDialog){
                        VToast.showError(erroId, msge);
                    }
                }
            });


        }
    };

    @Override
    public void next(Class c, int... requestCode) {
        try {
            // Sons are cleared before serializing, so the next screen receives only the parent;
            // this also changes this.questions.
            questions.get(0).setSons(null);
            Intent intent = new Intent((Activity) mView, c);
            intent.putExtra(Params.list, (Serializable) questions);
            intent.putExtra(Params.homeworkDetail, homeWorkDetail);
            Bundle bundle=new Bundle();
            // The homework detail goes under the same key both directly and through the bundle.
            bundle.putParcelable(Params.homeworkDetail, homeWorkDetail);
            intent.putExtras(bundle);

            intent.putExtra(Params.rolePlay, rolePlay);
            intent.putExtra(Params.translation, translation);
            intent.putExtra(Params.taskid, taskId);
            intent.putExtra(Params.bookId,bookId);
            intent.putExtra(Params.name,name);
            intent.putExtra(Params.bookName, bookName);
            intent.putExtra(Params.testRequire, testRequire);
            intent.putExtra(Params.testScore,testScore);
            intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
            intent.putExtra(Params.reciteSet,reciteSet);

            intent.putExtra("PAGE_PARAM_HOME_WORK_DETAIL",
                    DataPorterHelper.save(homeWorkDetail));
            intent.putExtra("KEY_PAGE_PARAM_BOOK_ID",bookId);
            intent.putExtra("KEY_PAGE_PARAM_CATALOG_ID", catalogId);
            intent.putExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID", qid);

            // The report screen gets the transcript as its bean; every other screen gets the
            // catalog.
            if (c == ReportDetailActivity.class) {
                //进入报告界面
                intent.putExtra(Params.bean, transcript);
            } else {

                // this.c is needed because the parameter c shadows the catalog field.
                intent.putExtra(Params.bean, this.c);
            }

            // With request codes, only the first one is used for startActivityForResult.
            if(requestCode==null||requestCode.length==0){
                if(mView instanceof Activity){
                    ((Activity)mView).startActivity(intent);
                }
            }else{
                if(mView instanceof Activity){
                    ((Activity)mView).startActivityForResult(intent,requestCode[0]);
                }
            }

            //程序内更新本书的访问时间
            com.xh.module_bookshelf.db.DBUtil.getBookExtendPropertyService().updateOperateTime(bookId,System.currentTimeMillis());
        }catch (Exception e){
            // Any failure while building or starting the Intent is printed and swallowed, so
            // navigation just does nothing.
            e.printStackTrace();
        }

    }


    /**
     * 不是作业，就是自主练习
     *
     * @return 自主练习返回true
     */
    @Override
    public boolean isSelfPractice() {
        return TextUtils.isEmpty(taskId);
    }

    /**
     * @return testRequire=1 表示需要开启口语练习
     */
    public boolean isLockTrain() {
        return testRequire == 1;
    }


    @Override
    public void onDestroy() {
    }

    /**
     * Shows the question error dialog; both buttons dismiss it and close the screen.
     */
    private void erro(){
        TipDialogHelper.showNoTitleDialog(
                (Activity)mView,
                ((Activity)mView).getResources().getString(R.string.question_erro),
                 null, null, new XHAlertDialog.DialogActionListener() {
                    @Override
                    public void onNegativeAction(Dialog dialog) {
                        dialog.dismiss();
                        if (mView instanceof Activity){
                            ((Activity)mView).finish();
                        }
                    }

                    @Override
                    public void onPositiveAction(Dialog dialog) {
                        dialog.dismiss();
                        if (mView instanceof Activity){
                            ((Activity)mView).finish();
                        }
                    }
                    @Override
                    public void onReportAction(Dialog dialog) {

                    }
                });

    }

    /**
     * Builds the submit payload from the first question's training sentences; returns false,
     * without touching submit, when there are none.
     */
    private boolean init(){
        Questions questions = this.questions.get(0);
        List<TrainSentence> lts = trainSentenceModel.getTrainSentenceList(questions, "121");
        if(CollectionUtil.isListEmpty(lts)){
            return false;
        }
        if (tm == null) {
            tm = new TaskModel();
        }
        task = tm.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
        submit = new Submit(task, 1);
        submit.setSubmitType(1);
        submit.setUserId(UserInfoUtil.getIdWithInt());
        // Without a task id, the submit carries the task's question id instead.
        if (task.getTaskId() == null || "".equals(task.getTaskId())) {
            submit.setQid(task.getIQuestId());
        }
        submit.setUserId(UserInfoUtil.getIdWithInt());
        submit.setBookId(questions.getBookId());
        submit.setHomeworkDetailId(homeworkDetailId);
        submit.setSentence(lts);
        submit.setHomeworkList(null);
        // The sentence scores are submitted against a total of 100.
        submit.setTotalScore(100);
        return true;
    }

    /**
     * 需要跟读练习时上传句子成绩
     */
    public void uploadTrainList() {
        try {
            // Uploads only when the homework requires follow-read practice.
            if(homeWorkDetail.getTestRequire()!=1){
                return;
            }
            if(!init()){
                return;
            }

            // UpLoadTask gets the application context and the prepared submit, and reports through
            // uploadBack.
            UpLoadTask upLoadTask = new UpLoadTask(XhBaseApplication.getXhBaseApplication().getApplicationContext(), submit, uploadBack);
            upLoadTask.check();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tasks lock only when testRequire is 1 and the task's follow-read state is 0; self practice
     * locks when the catalog's state is 0.
     */
    public boolean getExamLockState(){
        boolean isLock = false;
        if(StringUtil.isNotEmpty(taskId)){
            LogUtils.d("检查任务的跟读练完成状态 testRequire is "+testRequire);
            if(testRequire == 1){
                int state = OralFollowReadStateHelper.getState(taskId);
                if(state==0){
                    isLock = true;
                }
            }
        }else{
            if (StringUtil.isNotEmpty(catalogId)) {
                LogUtils.d("检查自练的跟读练完成状态");
                int state = OralFollowReadStateHelper.getState(catalogId);
                if(state==0){
                    isLock = true;
                }
            }else{
                LogUtils.d("检查跟读练完成状态 出错，默认开放(不锁)");
                isLock = false;
            }
        }
        return isLock;
    }

    /**
     * Stores the returned id and, for tasks, saves the task locally.
     */
    private HttpCallBack<String> uploadBack = new HttpCallBack<String>() {
        @Override
        public void netSuccess(String response) {
            if(mView==null)
                return;
            // Later init() calls put this id in the submit.
            homeworkDetailId = response;
            try {
                if (!isSelfPractice()) {
                    tm.insert(task);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void netFailure(int code, String msg, Object obj, String updateInfo) {
            // Failures only show an error toast; homeworkDetailId and the stored task stay
            // unchanged.
            CustomToastUtil.showErrorToast(msg);
        }
    };

    private void getQuestionFromNet(){

        // The first id is the parent question, and the rest are requested as its sons. With no
        // ids, no son ids are requested.
        final List<String> questionIds = homeWorkDetail.getJobVolume().get(0).getQuestionId();
        ArrayList<String> newQuestionIds = new ArrayList<>();
        if (!CollectionUtil.isListEmpty(questionIds)) {
            newQuestionIds.addAll(questionIds);
            newQuestionIds.remove(0);
        }
        //题目列表为空
        if (CollectionUtil.isListEmpty(this.questions)) {
            // A placeholder question carrying only qid is sent, and the first returned question
            // becomes the parent.
            Questions q = new Questions();
            Question question = new Question();
            question.setId(qid);
            q.setQuestion(question);
            QuestionFromNetModel.getInstance().getQuestionFromNetById(q, null, new BaseRequestCallBack<List<Questions>>() {
                @Override
                public void success(List<Questions> questions) {
                    // The first result is taken as the parent and tagged with this book and task
                    // before being added.
                    Questions q = questions.remove(0);
                    q.setBookId(bookId);
                    q.setTaskId(taskId);
                    QuestionDetailPresenter.this.questions.add(q);
                    List<TrainSentence> list = trainSentenceModel.getTrainSentenceList(QuestionDetailPresenter.this.questions.get(0), "121");
                    initUI(list);
                }
            });
        }else{
            // The cached parent is kept and its sons are replaced with the questions fetched for
            // the remaining ids.
            GetQuestionDetail.request(this.questions.get(0),
                    newQuestionIds,
                    new BaseRequestCallBack<List<Questions>>() {
                        @Override
                        public void success(List<Questions> questions) {
                            QuestionDetailPresenter.this.questions.get(0).setSons(questions);
                            List<TrainSentence> list = trainSentenceModel.getTrainSentenceList(QuestionDetailPresenter.this.questions.get(0), "121");
                            initUI(list);
                        }
                    });
        }

    }

}
