/*
 * Builds the score report shown after an English exercise set, then plays its recorded audio and
 * lets the user upload or redo the set. init reads the question groups from MemoryCache and works
 * out each question's maximum score from its template. It then asks the server whether answers may
 * be shown, and only when that call succeeds does initQuestionInfo run and addAllViewAndShow build
 * one view per group. The add* builders run off the main thread and share score, total, submit and
 * tasks: each loads the stored Task, copies saved answers onto the questions, and adds its task
 * and maximum to submit. The main-thread subscriber replaces those sums with fullScore and the
 * homework-list total, picks a grade image and enables upload. Audio from the question views goes
 * through one MediaManager, and the mmRun runnable reports its progress every 200 ms while the
 * stop flag is false.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.Template;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.BigDecimalUtil;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.TaskScoreUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.IRedo;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.Duihua;
import com.xh.module_bookshelf.widget.FillInBankReadView;
import com.xh.module_bookshelf.widget.ViewRead;
import com.xh.module_bookshelf.widget.ViewSelect;
import com.xh.module_bookshelf.widget.ViewSence;
import com.xh.module_bookshelf.widget.ViewSpeak;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.HomeWorkIndexDao;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.helper.BookCatalogUsageRecordHelper;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.ViewModel;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.GetAnswerShowStateFromNet;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.requestbean.AnswerShowStateResponse;
import com.xh.subject.net.requestbean.RequestCatalogShowAnswer;
import com.xh.subject.presenter.ISeniorReportPre;
import com.xh.subject.view.ISeniorReportAct;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.ReadFillInBanksActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SeniorReportPresenter extends BasePresenter<ISeniorReportAct> implements ISeniorReportPre, MediaManager.IPlayMediaState, IPlay, IRedo {

  /**
   * Collects every Task and maximum score that the builders add; upload fills in the user, book
   * and homework fields and sends it.
   */
  private Submit submit;
  private TaskModel tm;
  private String path;
  private IPlay.IPlayOver ip;
  /**
   * Starts as the sum of the task scores added by the builders; the subscriber overwrites it with
   * the sum of the homework list in submit.
   */
  private float score;
  private boolean isPlay = false;
  /**
   * Question groups keyed by position 0..n-1; loops read them with get(i) for i below the map size
   * and skip a null group.
   */
  private Map<Integer, List<Questions>> questions;
  private String homeworkDetailId;
  private String name;
  private String mediaPath;
  private String playPath;
  /**
   * Pass threshold taken from the first question; it shifts all three grade bands in the
   * subscriber.
   */
  private int lowScore;
  /**
   * Read by mmRun on each tick; setting it to true ends the progress loop at the next tick.
   */
  private boolean stop = false;
  private List<Task> tasks = new ArrayList<>();
  /**
   * Set only when the percentage falls below lowScore and never cleared, so the bad grade also
   * blocks NotifyEvent.
   */
  private boolean isBad = false;
  /**
   * The audio item currently marked as selected; the PlayAudio callbacks deselect the previous one
   * before storing a new one, so at most one item shows as playing.
   */
  View lastPlayAudioView;
  private String bookId;
  private boolean isShowAnswer = false;
  private HomeWorkDetail homeWorkDetail;
  private MediaManager mm;

  private QuestionModel questionModel; //题目模型

  /**
   * Summed by the builders, then replaced by fullScore in the subscriber and raised to 1 when it
   * is zero, so it is safe to divide by.
   */
  private float total;
  private float questionScore;
  /**
   * Built in handleQuestion from template scores; a positive stored total from TaskScoreUtil
   * replaces it when the two differ.
   */
  private float fullScore;

  private boolean showtext;
  /**
   * Folder where remote audio is downloaded and looked up before play(String, ...) plays it.
   */
  private String dpath;
  /**
   * View passed to play(View); null means the audio at path has not been loaded yet, and complete
   * or error reset it to null.
   */
  private View v;

  @Override
  public void init(Intent intent) {
    if (intent == null || mView == null) {
      return;
    }
    // Stops any media on the new manager and registers this presenter, so complete and error
    // arrive here.
    mm = new MediaManager();
    mm.stopMedia();
    mm.setPlayMediaState(this);
    tm = new TaskModel();
    submit = new Submit();
    homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
    homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);

    // The question map must already be in MemoryCache from the answering screens; without it the
    // report cannot be built.
    questions = MemoryCache.getInstance().getQuestions();
    if (questions == null) {
      MessageHelper.showToast("题目数据异常");
      return;
    }

    // The first group supplies the book id, catalog id and lowScore; handleQuestion reads it, so
    // it has to be set before that call.
    questionsList = questions.get(0);
    handleQuestion(questions);
    RequestCatalogShowAnswer requestCatalogShowAnswer = null;
    String taskId = "";
    // With no homework detail, answer visibility is asked for the first question's catalog and
    // book, and taskId stays empty; with a detail, the request stays null and the task id is sent
    // instead.
    if (homeWorkDetail == null && !CollectionUtil.isMapEmpty(questions) && !CollectionUtil.isListEmpty(questionsList)) {
      Questions questions = questionsList.get(0);
      requestCatalogShowAnswer = new RequestCatalogShowAnswer();
      List<String> catalogIds = new ArrayList<>();
      catalogIds.add(questions.getCatalogId());
      requestCatalogShowAnswer.setCatalogIds(catalogIds);
      requestCatalogShowAnswer.setBookId(questions.getBookId());
      requestCatalogShowAnswer.setSubjects(SubjectEnum.ENGLISH.value);
    } else {
      // Reached when there is no homework detail and the map or the first group is empty.
      if (homeWorkDetail == null) {
        CustomToastUtil.showErrorToast("不存在任何题目，请退出重进...");
        return;
      }
      taskId = homeWorkDetail.getTaskId();
    }

    GetAnswerShowStateFromNet.isShowAnswer(taskId, requestCatalogShowAnswer, new HttpCallBack<AnswerShowStateResponse>() {
      @Override
      public void netSuccess(AnswerShowStateResponse bean) {
        if (bean != null) {
          // Answers are shown only when data equals 1; a null bean keeps the default of false.
          isShowAnswer = (bean.getData() == 1);
        }
        initQuestionInfo(intent);
      }

      @Override
      public void netFailure(int code, String msg, Object o, String updateInfo) {

      }
    });
  }

  /**
   * 追加category信息
   */
  private void handleQuestion(Map<Integer, List<Questions>> questionss) {
    // With no map, fullScore is taken only from the stored task total, keyed by task id for
    // homework and by catalog id otherwise.
    if (questionss == null) {
      if (CollectionUtil.isListEmpty(questionsList)) {
        return;
      }
      String catalogId = questionsList.get(0).getCatalogId();
      fullScore = TaskScoreUtil.getTotalScore(homeWorkDetail != null ? homeWorkDetail.getTaskId() : catalogId);
      return;
    }
    TemplateModel templateModel = new TemplateModel();
    String catalogId = "";
    String bookId = "";
    // Each question's maximum is its template score times its son count, and each son gets the
    // template score. For example, a template score of 2 with 5 sons gives every son 2, the parent
    // 10, and adds 10 to fullScore.
    for (Map.Entry<Integer, List<Questions>> entry : questionss.entrySet()) {
      List<Questions> value = entry.getValue();
      if (value == null) {
        continue;
      }
      for (Questions questions : value) {
        bookId = questions.getBookId();
        catalogId = questions.getCatalogId();
        Question question = questions.getQuestion();
        List<Questions> sons = questions.getSons();
        // Stays 0 when the question is null or its template has no name, so such questions add
        // nothing to fullScore.
        float quetionMax = 0;
        int sonCount = 1;
        if (question != null) {
          Template template = templateModel.getTemplate(question.getQuestionUserType(), question.getQuestionSystemType());
          if (template != null && StringUtil.isNotEmpty(template.getQuestionsName())) {
            quetionMax = template.getScore();
          }
          if (!CollectionUtil.isListEmpty(sons)) {
            sonCount = sons.size();
            for (Questions son : sons) {
              son.setMaxScore(quetionMax);
            }
          }
        }
        quetionMax = quetionMax * sonCount;
        questions.setMaxScore(quetionMax);
        fullScore += quetionMax;
      }
    }
    // Records the book and catalog ids of the last question visited in the loop as the last used
    // catalog.
    BookCatalogUsageRecordHelper.INSTANCE.saveLastUsageCatalogId(bookId, catalogId);

    if (CollectionUtil.isListEmpty(questionsList)) {
      return;
    }
    catalogId = questionsList.get(0).getCatalogId();
    // A stored total above zero wins over the computed one. For example, a computed 20 against a
    // stored 25 logs the mismatch and sets fullScore to 25.
    float taskScore = TaskScoreUtil.getTotalScore(homeWorkDetail != null ? homeWorkDetail.getTaskId() : catalogId);
    if (taskScore > 0 && fullScore != taskScore) {
      UserEventUtil.printEventLog("重新计算题目总分" + fullScore + "与开始页面计算的总分" + taskScore + "不一致,重置为:" + taskScore);
      fullScore = taskScore;
    }

  }

  private void initQuestionInfo(Intent intent) {
    if (CollectionUtil.isListEmpty(questionsList)) {
      MessageHelper.showLongToast("题目数据异常");
      UserEventUtil.printEventLog("题目数据异常");
      return;
    }
    // Must be created before addAllViewAndShow, because the builders call setSons and
    // setMultipleSons on it for questions without sons.
    questionModel = new QuestionModel(questionsList.get(0).getBookId(), "");

    // Clears the question and answer play flags on the first question of each group and on its
    // sons; groups whose first question has no sons are skipped.
    for (int i = 0; i < questions.size(); i++) {
      List<Questions> list = questions.get(i);
      if (list == null) {
        continue;
      }
      if (CollectionUtil.isListEmpty(list.get(0).getSons())) {
        continue;
      }
      int size = list.get(0).getSons().size();
      Questions questions = list.get(0);
      //为每个question设置是否点击播放状态
      questions.setQuestionPlay(false);
      questions.setAnswerPlay(false);
      //为每个小question的设置是否点击播放状态
      for (int j = 0; j < size; j++) {
        Questions q = questions.getSons().get(j);
        q.setQuestionPlay(false);
        q.setAnswerPlay(false);
      }
    }
    // The cast drops any fraction, so a low score of 60.5 becomes 60.
    lowScore = (int) questionsList.get(0).getLowScore();
    bookId = intent.getStringExtra(Params.bookId);
    saveUserBookInfo();
    name = intent.getStringExtra(Params.name);
    if (questions == null) {
      if (mView instanceof Activity) {
        ((Activity) mView).finish();
      } else {
        MessageHelper.showLongToast("参数错误，没有题目信息");
        return;
      }
    }
    // Deselects the last played item when MediaWraper finishes a clip, so its play icon resets
    // without user action.
    MediaWraper.addListener(new PlayerCallback() {

      @Override
      public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        if (lastPlayAudioView != null) {
          lastPlayAudioView.setSelected(false);
        }
      }

      @Override
      public void onStart(MediaPlayer mp) {
        super.onStart(mp);
      }
    });
    // Book folder passed to every view for locating local media files.
    mediaPath = FileUtil.getBookPath() + "/" + bookId;
    dpath = FileUtil.getDownPath();
    showtext = false;
    AppUtils.showProgress();
    addAllViewAndShow();
  }

  private void addAllViewAndShow() {
    // The map function builds the views on a computation thread; the Consumer then computes the
    // grade and hands the list to the view on the main thread.
    addDisposable(Observable.just(questions).map(new Function<Map<Integer, List<Questions>>, List<ViewModel>>() {
      @Override
      public List<ViewModel> apply(Map<Integer, List<Questions>> questions) throws Exception {
        if (mView == null) {
          UserEventUtil.printEventLog("界面已销毁，无需继续构建控件");
          return new ArrayList<>();
        }
        List<ViewModel> viewModelList = new ArrayList<>();
        // Positions run from 0 to the map size minus 1; a position with a null group is skipped
        // and adds no ViewModel.
        final int size = questions.size();
        for (int position = 0; position < size; position++) {
          ViewModel viewModel = new ViewModel();
          List<Questions> questionsList = SeniorReportPresenter.this.questions.get(position);
          if (questionsList == null) {
            continue;
          }
          // Only the first question of a group decides its layout: the user type is matched first,
          // and an unmatched one falls back to the system type.
          Question question = questionsList.get(0).getQuestion();
          int questionUserType = question.getQuestionUserType();
          float maxScore = NumberUtil.add(questionsList.get(0).getMaxScore(), 0);
          viewModel.setTotal(maxScore);
          switch (questionUserType) {
            case 1501:
              // The loop runs only while size is at least 1, so this branch takes the first
              // question's path and enables the single-audio control.
              if (size >= 1) {//朗读题
                path = questionsList.get(0).getPath();
                mView.setView(true, maxScore);
              } else {
                path = null;
                mView.setView(false, maxScore);
              }
              showtext = true;
              viewModel.setView(addRead(questionsList.get(0), position));
              break;
            case 1502:
              // The single-audio control is enabled only when the whole set has exactly one group;
              // otherwise path is cleared.
              if (size == 1) {//口述题
                path = questionsList.get(0).getPath();
                mView.setView(true, maxScore);
              } else {
                path = null;
                mView.setView(false, maxScore);
              }
              showtext = true;
              viewModel.setView(addSpeak(questionsList.get(0), position));
              break;
            case 1503:
              if (size == 1) {//看图说话
                path = questionsList.get(0).getPath();
                mView.setView(true, maxScore);
              } else {
                path = null;
                mView.setView(false, maxScore);
              }
              showtext = true;
              viewModel.setView(addSpeak(questionsList.get(0), position));
              break;
            // Scene interaction types pass the whole group, because addDuihua builds one row per
            // question.
            case 1701://情景交互
            case 1702://情景交互
              path = null;
              mView.setView(false, maxScore);
              viewModel.setView(addDuihua(questionsList, position));
              showtext = true;
              break;
            case 1401:
            case 1402:
            case 1403:
            case 1404:
            case 1405:
              initListen(viewModel, position, questionsList, maxScore);
              break;
            case 1601:
              path = null;
              mView.setView(false, maxScore);
              viewModel.setView(addSence(questionsList.get(0), position));
              showtext = true;
              break;
            default:
              switch (question.getQuestionSystemType()) {
                case 15:
                  // Inside the loop the map is never empty, so this branch also sets path from the
                  // first question, like the 1501 case.
                  if (!(questions.size() < 1)) {//朗读题
                    path = questionsList.get(0).getPath();
                    mView.setView(true, maxScore);
                  } else {
                    path = null;
                    mView.setView(false, maxScore);
                  }
                  showtext = true;
                  viewModel.setView(addRead(questionsList.get(0), position));
                  break;
                case 16:
                  path = null;
                  mView.setView(false, maxScore);
                  viewModel.setView(addSence(questionsList.get(0), position));
                  showtext = true;
                  break;
                // The first question's sons are each bound to their saved Work in
                // addFillInBankAndRetell.
                case 24://补全文章或复述课文的填空题
                  path = null;
                  mView.setView(false, maxScore);
                  viewModel.setView(addFillInBankAndRetell(questionsList.get(0), position));
                  showtext = true;
                  break;
                case 17:
                  path = null;
                  mView.setView(false, maxScore);
                  viewModel.setView(addDuihua(questionsList, position));
                  showtext = true;
                  break;
                case 14:
                  initListen(viewModel, position, questionsList, maxScore);
                  break;
                default:
                  break;
              }
              break;
          }
          viewModelList.add(viewModel);
        }
        return viewModelList;
      }
    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ViewModel>>() {
      @Override
      public void accept(List<ViewModel> list) throws Exception {
        if (mView == null) {
          UserEventUtil.printEventLog("界面已销毁，无需继续构建控件");
          return;
        }

        UserEventUtil.printEventLog("原来计算的总分:" + total + ",新计算的总分:" + fullScore);
        // The builders' running total is only logged; the grade and title use fullScore.
        total = fullScore;

        //防除0
        if (0 == total) {
          total = 1;
        }

        if (!XHStringUtil.isEmpty(name)) {
          mView.setTitle(name + "(共" + total + "分)");
        } else {
          mView.setTitle(name);
        }

        // The shown score is the sum of the Work scores in submit, not the running score summed by
        // the builders.
        List<Work> homeworkList1 = submit.getHomeworkList();
        float score = 0;
        if (CollectionUtil.isListNotEmpty(homeworkList1)) {
          for (Work work : homeworkList1) {
            score += work.getScore();
          }
        }
        SeniorReportPresenter.this.score = score;
        // Integer percentage, truncated. For example, a score of 17 out of 20 gives 85.
        int i = (int) (SeniorReportPresenter.this.score * 100 / total);

        int result = 0;
        // The bands shift with lowScore. With lowScore 60, a percentage of 90 or more is perfect,
        // 80 or more is great, 60 or more is good, and anything lower is bad.
        if (i >= 75 + lowScore * 0.25) {
          result = R.mipmap.grades_perfact_1;
        } else if (i >= 50 + lowScore * 0.50) {
          result = R.mipmap.grades_great_1;
        } else if (i >= lowScore) {
          result = R.mipmap.grades_good_1;
        } else {
          isBad = true;
          result = R.mipmap.grades_bad_1;
        }
        // Passes the score through NumberUtil.div with divisor 1.0 and scale 1 before it is shown
        // and submitted.
        questionScore = NumberUtil.div(score, 1.0, 1);
        // Caps the shown score at fullScore and writes the capped value back to the score field.
        if (questionScore > fullScore) {
          LogUtils.e("分数计算错误,用户得分应该永远不超过满分,然而计算得分为" + questionScore + ",题目满分为:" + fullScore + ",已重置得分为:" + fullScore);
          questionScore = fullScore;
          SeniorReportPresenter.this.score = questionScore;
        }
        mView.setScore(questionScore + "", result, isBad, showtext);
        boolean isOk = false;

        //普通用户上交权限判断
        if (SeniorReportPresenter.this.homeWorkDetail != null) {
          isOk = true;
        } else {
          float percent = questionScore / fullScore * 100;
          isOk = percent >= Settings.getInstance().getEngLowScore();
        }

        // Score needed to upload, rounded to one decimal. For example, a setting of 60 with
        // fullScore 25 gives 15.0.
        float cellingScore = BigDecimalUtil.formatScale(Settings.getInstance().getEngLowScore() * fullScore / 100, 1).floatValue();
        mView.setUploadEnable(isOk, cellingScore);

        if (!isBad) {
          try {
            // Sent only for a passing grade; a failure to post is logged and the report still
            // opens.
            EventBus.getDefault().post(new NotifyEvent());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        ((ISeniorReportAct) mView).initFinish(list);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        // Hides the progress indicator shown in initQuestionInfo, so a build error does not leave
        // it on screen.
        LogUtils.e(throwable);
        AppUtils.hideProgress();
      }
    }));
  }

  /**
   * 刷新用户图书信息表的操作时间
   */
  public void saveUserBookInfo() {
    try {
      DBUtil.getBookExtendPropertyService().updateOperateTime(bookId, System.currentTimeMillis());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Listening groups have no single audio, so path is cleared and the single-audio control is
   * hidden before the ViewSelect is built.
   */
  private void initListen(ViewModel viewModel, int position, List<Questions> questionss, float maxScore) {
    path = null;
    if (mView == null) {//容错处理
      return;
    }
    mView.setView(false, maxScore);
    viewModel.setView(addListen(questionss, position));
  }

  @Override
  public void play(View v) {
    if (ip != null) {
      ip.over();
      ip = null;
    }
    if (this.v == null) {
      mm.setPath((Context) mView, path, true);
      mm.restartMedia();
      // Starts the 200 ms progress loop; pausing removes the pending tick and sets stop, so no
      // stale tick keeps running.
      XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
      stop = false;
      this.v = v;
      v.setSelected(true);
    } else {
      if (mm.isPlaying()) {
        //停止播放
        mm.pauseMedia();
        v.setSelected(false);
        try {
          XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
          e.printStackTrace();
        }
        stop = true;
      } else {
        //开始播放
        mm.restartMedia();
        v.setSelected(true);
        XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
        stop = false;
      }
    }
  }

  @Override
  public void onPause() {
    if (mm != null && mm.isPlaying()) {
      mm.pauseMedia();
      isPlay = true;
    }
    if (MediaWraper.isPlaying()) {
      MediaWraper.pause();
    }
    try {
      XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
    } catch (Exception e) {
      e.printStackTrace();
    }
    stop = true;
  }

  @Override
  public void onResume() {
    // Homework that is being redone or was never handed in is marked with state 2 each time the
    // screen resumes.
    if (homeWorkDetail != null && (homeWorkDetail.isRedo() || homeWorkDetail.getHandedInTime() == 0)) {
      TaskStateHelper.updateTaskState(homeWorkDetail.getTaskId(), 2);
    }
    if (MediaWraper.isPause()) {
      MediaWraper.resumePlay();
    }
    // Restarts only what onPause or pause stopped, and restarts the progress loop with it.
    if (isPlay) {
      isPlay = false;
      try {
        mm.restartMedia();
      } catch (Exception e) {
        e.printStackTrace();
      }
      stop = false;
      XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
    }
  }

  public void onDestroy() {
    // Media is released only while playing, and any failure in the listener or view cleanup is
    // printed and ignored.
    if (mm != null && mm.isPlaying()) {
      try {
        mm.pauseMedia();
        mm.onDestroy();
        ip.over();
        lastPlayAudioView.setSelected(false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      isPlay = true;
    }
    try {
      XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
    } catch (Exception e) {
      e.printStackTrace();
    }
    stop = true;
  }

  private View addRead(final Questions q, int position) {
    // The first saved Work supplies the text shown as the user's answer. The task is added to
    // submit and tasks, its score and the question's maximum are added to the running sums, and
    // the template decides whether stem audio is shown.
    ViewRead viewRead = new ViewRead((Context) mView);
    Task t = tm.getTask(q.getBookId(), q.getTaskId(), q.getQuestion().getId());
    List<Work> list = JsonUtil.listFromJson(t.getHomeworkList(), new TypeToken<List<Work>>() {
    }.getType());
    if (!CollectionUtil.isListEmpty(list)) {
      String conent = list.get(0).getTextContent();
      q.setText(conent);
    }
    if (list != null) {
      for (Work w : list) {
        w.setScore(w.getScore());
      }
    }
    viewRead.setParamsNew(q, isShowAnswer, false, mediaPath, this, new PlayAudio() {
      @Override
      public void play(String path) {
        if (MediaWraper.isPlaying()) {
          MediaWraper.stop();
        }
        if (!mm.isPlaying()) {
          Activity activity = AppUtils.getCurrentActivity();
          if (activity != null && !activity.isFinishing()) {
            mm.play(activity, FileUtil.getBookPath() + "/" + q.getBookId() + "/" + path);
          }
        }
      }

      @Override
      public void stop(View v) {
        mm.stopMedia();
      }

      // Deselects the previously playing item, stores the new one and returns it to the view.
      @Override
      public View getLastPlayView(View v) {
        if (lastPlayAudioView != null) {
          lastPlayAudioView.setSelected(false);
        }
        lastPlayAudioView = v;
        return lastPlayAudioView;
      }
    }, position);
    viewRead.setshowMyAnswer();
    submit.addTask(t);
    tasks.add(t);
    this.score = NumberUtil.add(t.getScore(), this.score);
    q.setQuestionScore(t.getScore());

    total = NumberUtil.add(q.getMaxScore(), total);
    int questionUserType = q.getQuestion().getQuestionUserType();
    int questioSystemType = q.getQuestion().getQuestionSystemType();
    Template template = new TemplateModel().getTemplate(questionUserType, questioSystemType, q);
    // The template score counts once toward the submit total for a reading question.
    submit.addTotalScore(template.getScore());
    // Stem audio is shown only for audio play mode 1.
    if (template != null && template.getAudioPlayMode() == 1) {
      viewRead.setShowQuestionStemAudio(true);
    } else {
      viewRead.setShowQuestionStemAudio(false);
    }
    // The title is the catalog name, two spaces, then the template's question name.
    viewRead.setTitleName(new CatalogModel(q.getBookId()).getCatalogs(q.getCatalogId()).getName() + "  " + template.getQuestionsName());
    return viewRead;
  }

  /**
   * 填空题和复述题合并布局
   */
  private View addFillInBankAndRetell(Questions questions, int position) {
    //因同情景一样, 复述课文类型需要动态设置左边序号
    Template template = null;
    Activity activity = null;
    try {
      //无论n道复述课文的选空题, 他的questionSystemType 均为24
      template = new TemplateModel().getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType(), questions);
      questions.setName(new CatalogModel(questions.getBookId()).getCatalogs(questions.getCatalogId()).getName() + "  " + template.getQuestionsName());
      Task task = tm.getTask(questions.getBookId(), questions.getTaskId(), questions.getQuestion().getId());
      submit.addTask(task);
      tasks.add(task);
      // Sons are loaded on demand through questionModel, because the son count is needed for the
      // submit total below.
      if (questions.getSons() == null) {
        questionModel.setMultipleSons(questions);
      }
      // The submit total gets the template score once per son, whatever each son's input type.
      submit.addTotalScore(template.getScore() * questions.getSons().size());

      List<Questions> sons = questions.getSons();
      List<Work> homeworkList2 = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(), new TypeToken<List<Work>>() {
      }.getType());
      for (Questions son : sons) {
        List<Answer> answers = son.getAnswerList();
        if (CollectionUtil.isListEmpty(answers)) {
          // A son without answers loads them from the book's answer table so that its input type
          // and blank count are known.
          List<Answer> allAnswers = SubjectDBUtil.getAnswerService(questions.getBookId()).getMultipleAnswer(son.getQuestion().getId());
          son.setAnswerList(allAnswers);
          answers = son.getAnswerList();
        }
        // Takes the input type from the first answer, or from the son's single answer when the
        // list is empty. A son with neither has no known type, so it is neither scored nor counted.
        int inputType = CollectionUtil.isListEmpty(answers) ? (null == son.getAnswer() ? 0 : son.getAnswer().getInputType()) : answers.get(0).getInputType();
        // Every Work whose question id matches the son adds to the sums, so a duplicated Work
        // counts twice.
        for (int i1 = 0; i1 < homeworkList2.size(); i1++) {
          Work work = homeworkList2.get(i1);
          if (!son.getQuestion().getId().equals(work.getQuestionId())) {
            continue;
          }
          float sonScore = work.getScore();
          son.setText(work.getTextContent());
          son.setPath(work.getAudioFile());
          // A keyboard son adds its blank count times the blank score to total; for example, 3
          // answers at a blank score of 1 add 3. A voice son adds the template score once.
          if (inputType == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
            this.score = NumberUtil.add(sonScore, this.score);
            son.setQuestionScore(work.getScore());
            son.setMaxScore(template.getBlankScore());
            total = NumberUtil.add(son.getAnswerList().size() * template.getBlankScore(), total);
          } else if (inputType == ExamProgressHelper.ANSWER_INPUT_VOICE) {
            this.score = NumberUtil.add(sonScore, this.score);
            son.setQuestionScore(work.getScore());
            son.setMaxScore(template.getScore());
            total = NumberUtil.add(template.getScore(), total);
          }
        }
      }
      // The view is built with the current activity, so null is returned when there is no live
      // activity.
      activity = AppUtils.getCurrentActivity();
      if (activity == null || activity.isFinishing()) {
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    FillInBankReadView fillInBankReadView = new FillInBankReadView(activity);
    // The 0 and the template's audio play mode are passed as they are; position lets the view jump
    // back to this group.
    fillInBankReadView.initData(0, isShowAnswer, questions, this, template.getAudioPlayMode(), position);
    return fillInBankReadView;
  }

  private View addSpeak(final Questions questions, int position) {
    ViewSpeak viewSpeak = new ViewSpeak((Context) mView);
    // Speaking items keep no audio of their own here: play and stop are empty, and getLastPlayView
    // only tracks the selected item and returns null.
    viewSpeak.setParams(new PlayAudio() {
      @Override
      public void play(String path) {
      }

      @Override
      public void stop(View v) {
      }

      @Override
      public View getLastPlayView(View v) {
        if (lastPlayAudioView != null) {
          if (!lastPlayAudioView.equals(v)) {
            lastPlayAudioView.setSelected(false);
          }
        }
        lastPlayAudioView = v;
        return null;
      }
    }, isShowAnswer, 0, questions, true, mediaPath, this, position);
    // The stored task supplies the score shown on the view; the template score is added once to
    // the submit total.
    Task t = tm.getTask(questions.getBookId(), questions.getTaskId(), questions.getQuestion().getId());
    submit.addTask(t);
    tasks.add(t);
    this.score = NumberUtil.add(t.getScore(), this.score);
    total = NumberUtil.add(questions.getMaxScore(), total);
    viewSpeak.setScore(t.getScore() + "");
    int questionUserType = questions.getQuestion().getQuestionUserType();
    int questioSystemType = questions.getQuestion().getQuestionSystemType();
    Template template = new TemplateModel().getTemplate(questionUserType, questioSystemType, questions);
    submit.addTotalScore(template.getScore());
    questions.setName(template.getQuestionsName());
    return viewSpeak;
  }

  /**
   * 情景交互
   */
  private View addSence(final Questions questions, int position) {
    // Builds one ViewSence for the first question and fills each son with its saved text, audio
    // and score from the Work with the matching question id.
    ViewSence sence = null;
    sence = new ViewSence((Context) mView);
    Template template = new TemplateModel().getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType(), questions);
    PlayAudio playAudio = new PlayAudio() {
      @Override
      public void play(String path) {
        // Scene clips play through MediaWraper, not the MediaManager used for recordings.
        MediaWraper.play(FileUtil.getBookPath() + "/" + questions.getBookId() + "/" + path);
      }

      @Override
      public void stop(View v) {
        if (lastPlayAudioView != null) {
          if (!lastPlayAudioView.equals(v)) {
            lastPlayAudioView.setSelected(false);
          }
        }
        if (MediaWraper.isPlaying()) {
          MediaWraper.stop();
        }
      }

      @Override
      public View getLastPlayView(View v) {
        if (lastPlayAudioView != null) {
          if (!lastPlayAudioView.equals(v)) {
            lastPlayAudioView.setSelected(false);
          }
        }
        lastPlayAudioView = v;
        return lastPlayAudioView;
      }
    };
    sence.setParams(playAudio, 0, isShowAnswer, template.getAudioPlayMode(), questions, mediaPath, this, new int[]{position});
    String catalogName = new CatalogModel(questions.getBookId()).getCatalogs(questions.getCatalogId()).getName();
    questions.setName(catalogName + "  " + template.getQuestionsName());
    Task t = tm.getTask(questions.getBookId(), questions.getTaskId(), questions.getQuestion().getId());
    tasks.add(t);
    // Sons are loaded through questionModel when absent; the submit total below multiplies by
    // their count.
    if (questions.getSons() == null) {
      questionModel.setSons(questions);
    }
    String version = XHAppUtil.getVersionName();
    submit.addTotalScore(template.getScore() * questions.getSons().size());
    List<Questions> sons = questions.getSons();
    List<Work> list1 = JsonUtil.listFromUrlDecodeJson(t.getHomeworkList(), new TypeToken<List<Work>>() {
    }.getType());
    if (!CollectionUtil.isListEmpty(sons)) {
      for (int i1 = 0; i1 < sons.size(); i1++) {
        Questions q = sons.get(i1);
        if (CollectionUtil.isListEmpty(list1)) {
          continue;
        }
        for (Work w : list1) {
          if (!w.getQuestionId().equals(q.getQuestion().getId())) {
            continue;
          }
          q.setText(w.getTextContent());
          q.setPath(w.getAudioFile());
          // For a version name starting with v3.7, stored scores are divided by 100 to one
          // decimal, both per Work here and for the task total below.
          if (version.startsWith("v3.7")) {
            w.setScore(NumberUtil.div(w.getScore(), 100.0, 1));
          } else {
            w.setScore(w.getScore());
          }
          q.setQuestionScore(w.getScore());
          // Only the first Work that matches a son is used.
          break;
        }
      }
    } else {
      CustomToastUtil.showErrorToast("请重做该题!!!");
      saveQuestionPosition(position, questions);
      AppUtils.killCurrentActivity();
    }
    // The parent's maximum times its son count is added to the running total.
    total = NumberUtil.add(questions.getMaxScore() * questions.getSons().size(), total);
    score = NumberUtil.add(version.startsWith("v3.7") ? NumberUtil.div(t.getScore(), 100.0, 1) : t.getScore(), score);
    submit.addTask(t);

    return sence;
  }

  private View addDuihua(List<Questions> questionss, int position) {
    // Builds one Duihua row per question and adds each at index 0 while looping from the last
    // question to the first, so the rows keep list order.
    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from((Context) mView).inflate(R.layout.view_layout, null).findViewById(R.id.layout);
    final int size = questionss.size();
    // This check runs after inflation; an empty list returns a blank View with an error toast.
    if (CollectionUtil.isListEmpty(questionss)) {
      CustomToastUtil.showErrorToast("该系统题型必须有小题的哦！");
      return new View(XhBaseApplication.getXhBaseApplication());
    }

    int present = 0;
    // present counts the sons of every question in the group; each row gets it, and the totals
    // below use it.
    for (Questions q : questionss) {
      if (q.getSons() == null) {
        questionModel.setSons(q);
      }
      present += q.getSons().size();
    }
    float maxTotalScore = 0;
    String version = XHAppUtil.getVersionName();
    // The first question's template applies to every row in the group.
    Template template = new TemplateModel().getTemplate(questionss.get(0).getQuestion().getQuestionUserType(), questionss.get(0).getQuestion().getQuestionSystemType(), questionss.get(0));
    for (int i = size - 1; i >= 0; i--) {
      final Questions q = questionss.get(i);
      Duihua duihua = new Duihua((Context) mView);
      Task t = tm.getTask(q.getBookId(), q.getTaskId(), q.getQuestion().getId());
      List<Work> list1 = JsonUtil.listFromUrlDecodeJson(t.getHomeworkList(), new TypeToken<List<Work>>() {
      }.getType());
      if (!CollectionUtil.isListEmpty(list1)) {
        // For each Work, the first son with the same question id takes its text, audio and score.
        for (Work w : list1) {
          List<Questions> sons = q.getSons();
          if (CollectionUtil.isListEmpty(sons)) {
            continue;
          }
          for (Questions qq : sons) {
            if (!w.getQuestionId().equals(qq.getQuestion().getId())) {
              continue;
            }
            if (version.startsWith("v3.7")) {
              w.setScore(NumberUtil.div(w.getScore(), 100.0, 1));
            } else {
              w.setScore(w.getScore());
            }
            qq.setText(w.getTextContent());
            qq.setPath(w.getAudioFile());
            qq.setQuestionScore(w.getScore());
            break;
          }
        }
      } else {
        CustomToastUtil.showErrorToast("请重做该题!!!");
        saveQuestionPosition(i, q);
        AppUtils.killCurrentActivity();
      }

      // Each question's maximum becomes the template score, the per-son amount that the totals
      // below multiply by present.
      q.setMaxScore(template.getScore());
      q.setQuestionScore(t.getScore());
      String catalogName = new CatalogModel(q.getBookId()).getCatalogs(q.getCatalogId()).getName();
      q.setName(catalogName + "  " + template.getQuestionsName());
      // Mode 1 shows only the large audio control, mode 2 only the small one, and mode 3 both; any
      // other value leaves the Duihua defaults.
      if (template.getAudioPlayMode() == 1) {
        duihua.setShowBigAudio(true);
        duihua.setshowSmallAudio(false);
      } else if (template.getAudioPlayMode() == 2) {
        duihua.setShowBigAudio(false);
        duihua.setshowSmallAudio(true);
      } else if (template.getAudioPlayMode() == 3) {
        duihua.setShowBigAudio(true);
        duihua.setshowSmallAudio(true);
      }
      duihua.setParamsNew2(0, isShowAnswer, q, mediaPath, this, present, new PlayAudio() {
        @Override
        public void play(String path) {
          if (MediaWraper.isPlaying()) {
            MediaWraper.stop();
          }
          MediaWraper.play(FileUtil.getBookPath() + "/" + q.getBookId() + "/" + path);
        }

        @Override
        public void stop(View v) {
          if (lastPlayAudioView != null) {
            if (!lastPlayAudioView.equals(v)) {
              lastPlayAudioView.setSelected(false);
            }
          }
          if (MediaWraper.isPlaying()) {
            MediaWraper.stop();
          }
        }

        @Override
        public View getLastPlayView(View v) {
          if (lastPlayAudioView != null) {
            if (!lastPlayAudioView.equals(v)) {
              lastPlayAudioView.setSelected(false);
            }
          }
          lastPlayAudioView = v;
          return lastPlayAudioView;
        }
      }, new int[]{position});

      submit.addTask(t);
      tasks.add(t);
      if (version.startsWith("v3.7")) {

        score = NumberUtil.add(NumberUtil.div(t.getScore(), 100.0, 1), score);
      } else {
        score = NumberUtil.add(t.getScore(), score);
      }
      // i is 0 on the last pass, so only the first row shows the group maximum, the per-son score
      // times present.
      if (i == 0) {
        duihua.setScore(q.getMaxScore() * present);
      }
      linearLayout.addView(duihua, 0);
    }

    // The submit total and the running total both use one per-son score times present. For
    // example, a score of 2 with 6 sons adds 12.
    maxTotalScore += (template.getScore() * present);
    submit.addTotalScore(maxTotalScore);
    total = NumberUtil.add(questionss.get(0).getMaxScore() * present, total);

    return linearLayout;
  }

  private View addListen(List<Questions> questionss, int position) {
    // Builds one ViewSelect for all questions in a listening group, copies each son's saved answer
    // from its task's Work list, and counts the sons for the group maximum.
    ViewSelect viewSelect = new ViewSelect((Context) mView);
    int maxCount = 0;
    for (Questions questions : questionss) {
      Task t = null;
      Template template = null;
      try {
        // Loaded with getTask1; an exception here is printed and the loop carries on with whatever
        // was set before it.
        t = tm.getTask1(questions.getBookId(), questions.getTaskId(), questions.getQuestion().getId());
        submit.addTask(t);
        tasks.add(t);
        template = new TemplateModel().getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType(), questions);
        score = NumberUtil.add(t.getScore(), score);
        if (questions.getSons() == null) {
          questionModel.setSons(questions);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      for (int i = 0; i < questions.getSons().size(); i++) {// 小题
        Questions q = questions.getSons().get(i);
        // The Work list is parsed again for every son; when it is empty, the user is asked to redo
        // the set, the position is saved and the activity is closed.
        List<Work> list = JsonUtil.listFromUrlDecodeJson(t.getHomeworkList(), new TypeToken<List<Work>>() {
        }.getType());
        if (CollectionUtil.isListEmpty(list)) {
          CustomToastUtil.showErrorToast("请重做该题!!!");
          saveQuestionPosition(position, questions);
          AppUtils.killCurrentActivity();
          continue;
        }
        for (Work w : list) {
          if (!w.getQuestionId().equals(q.getQuestion().getId())) {
            continue;
          }
          q.setText(w.getTextContent());
          q.setPath(w.getAudioFile());
          q.setQuestionScore(w.getScore());
          break;
        }
      }
      // The title and audio mode are set on every pass, so the last question's template decides
      // what the ViewSelect shows.
      maxCount = maxCount + questions.getSons().size();
      questions.setName(template.getQuestionsName());//根据每道题对应的模版设置跳转题目时左边的名字
      viewSelect.setTitle(template.getQuestionsName());//根据每道题对应的模版设置跳转题目时中间的名字
      viewSelect.setPlayAudio(template.getAudioPlayMode());
    }
    viewSelect.setParams(questionss, isShowAnswer, mediaPath, this, position);
    // The group maximum is the first question's maxScore times the son count summed over all
    // questions.
    total = NumberUtil.add(questionss.get(0).getMaxScore() * maxCount, total);
    submit.addTotalScore(questionss.get(0).getMaxScore() * maxCount);
    return viewSelect;
  }

  /**
   * The first question group, set in init before handleQuestion reads it.
   */
  List<Questions> questionsList;

  /**
   * Reports playback progress to the current listener and reposts itself every 200 ms until stop
   * is set. For example, 30 s into a 120 s clip reports 25; a clip shorter than one second gives 0
   * seconds and ends the loop without a report.
   */
  private Runnable mmRun = new Runnable() {

    @Override
    public void run() {
      if (stop) {
        return;
      }
      int time = mm.getCurrentPosition() / 1000;
      int dtime = mm.getDuration() / 1000;
      if (dtime == 0) {
        return;
      }
      int percent = time * 100 / dtime;
      if (ip != null) {
        ip.percent(percent);
      }
      XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
      stop = false;
    }
  };

  @Override
  public void complete() {
    if (v != null) {
      v.setSelected(false);
      v = null;
    }
    if (ip != null) {
      ip.over();
      ip = null;
    }
    try {
      mm.stopMedia();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
    } catch (Exception e) {
      e.printStackTrace();
    }
    stop = true;
    isPlay = false;
  }

  @Override
  public void prepared() {

  }

  @Override
  public void error(String what) {
    if (v != null) {
      v.setSelected(false);
      v = null;
    }
    try {
      XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
    } catch (Exception e) {
      e.printStackTrace();
    }
    stop = true;
    if (ip != null) {
      ip.fail();
      ip = null;
    }
  }

  private void playLocal(String tdir, IPlay.IPlayOver ip, int... percent) {
    // The same listener and file resume playback, seeking to the given percentage of the duration.
    // For example, 50 on a 200000 ms clip seeks to 100000. With no percent argument the index
    // error is caught and playback resumes where it is.
    if (this.ip == ip && this.playPath != null && this.playPath.equals(tdir)) {//继续播放
      try {
        XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
      } catch (Exception e) {
        e.printStackTrace();
      }
      XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
      stop = false;
      try {
        int time = mm.getDuration() * percent[0] / 100;
        mm.seekTo(time);
      } catch (Exception e) {
        e.printStackTrace();
      }
      mm.restartMedia();
      return;
    }
    // Before a new file, any playing audio is stopped, and the previous listener is told it is
    // over, or the toggle view is deselected when there is no listener.
    if (mm.isPlaying()) {
      try {
        XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
      } catch (Exception e) {
        e.printStackTrace();
      }
      stop = true;

      if (this.ip != null) {
        this.ip.over();
      } else if (v != null) {
        v.setSelected(false);
        v = null;
      }
      mm.stopMedia();
    }
    // The new listener is stored before loading, so it stays current even when setPath returns
    // false and nothing plays.
    this.ip = ip;
    if (!mm.setPath((Context) mView, tdir, true)) {
      return;
    }
    try {
      int time = mm.getDuration() * percent[0] / 100;
      mm.seekTo(time);
    } catch (Exception e) {
      e.printStackTrace();
    }
    mm.restartMedia();
    // Remembered so the next call with the same listener and file takes the resume branch above.
    playPath = tdir;
    XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
    stop = false;
  }

  @Override
  public void play(String assertPath, IPlay.IPlayOver ip, int... percent) {

    // A different listener first stops the audio that is playing, so the old item's progress stops
    // before the new file is handled.
    if (this.ip != ip) {
      try {
        if (mm.isPlaying()) {
          try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
          } catch (Exception e) {
            e.printStackTrace();
          }
          stop = true;

          if (this.ip != null) {
            this.ip.over();
          } else if (v != null) {
            v.setSelected(false);
            v = null;
          }
          mm.stopMedia();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Only strings starting with http: are downloaded; all others go to playLocal unchanged. The
    // name keeps the leading slash, so a URL ending in /b.mp3 is cached as dpath + "/b.mp3" and
    // reused on later plays.
    if (assertPath.startsWith("http:")) {
      int idx = assertPath.lastIndexOf("/");
      String name = assertPath.substring(idx);
      File f = new File(dpath + name);
      if (f.exists()) {
        playLocal(dpath + name, ip, percent);
      } else {

        AppUtils.showProgress();
        DownloadUtil.getInstance().downUrl(assertPath, dpath + name, new XHRequestCallBack.XHDownloadCallBack() {
          @Override
          public void success(String response) {
            AppUtils.hideProgress();
            playLocal(dpath + name, ip, percent);
          }

          @Override
          public void onProgress(int total, double current, double progress, String filePath) {
            super.onProgress(total, current, progress, filePath);
          }

          @Override
          public void failed(int status, String msg) {
            // A failed download hides the progress indicator and reports failure to the listener
            // instead of playing.
            AppUtils.hideProgress();
            try {
              ip.fail();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    } else {
      playLocal(assertPath, ip, percent);
    }
  }

  @Override
  public void stop() {
    if (mm == null) {
      return;
    }
    try {
      mm.pauseMedia();
      XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
    } catch (Exception e) {
      e.printStackTrace();
    }
    stop = true;
    isPlay = false;
  }

  @Override
  public int getDuration(String path) {

    mm.setPath((Context) mView, path, false);
    return mm.getDuration();
  }

  @Override
  public void pause(IPlayOver ip) {
    if (this.ip != null && ip == this.ip) {
      if (mm.isPlaying()) {
        isPlay = true;
        mm.pauseMedia();
        try {
          XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
          e.printStackTrace();
        }
        stop = true;
      } else {
        isPlay = false;
      }
    }
  }

  @Override
  public void setProgress(int percent, IPlayOver ip) {
    if (this.ip != null && ip == this.ip) {//继续播放
      try {
        int time = mm.getDuration() * percent / 100;
        mm.seekTo(time);
        if (isPlay) {
          mm.restartMedia();
          XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
          stop = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void upload() {
    TipDialogHelper.showNoTitleDialog((Activity) mView, XhBaseApplication.getXhBaseApplication().getString(R.string.upload_cannot_update), null,
            null, new XHAlertDialog.DialogActionListener() {

              @Override
              public void onPositiveAction(Dialog dialog) {
                dialog.dismiss();
                SeniorReportPresenter.this.onPause();
                AppUtils.showProgress();
                XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    // The book's category id is required; when the book is not stored locally the
                    // upload stops and progress is hidden.
                    Book book = BookManager.getInstance().getBookHandler().getBook(bookId);
                    if (book == null) {
                      MessageHelper.showLongToast("上交作业失败，本地查询不到书本信息，bookId：" + bookId);
                      UserEventUtil.printEventLog("上交作业失败，本地查询不到书本信息，bookId：" + bookId);
                      AppUtils.hideProgress();
                      return;
                    }
                    submit.setBookType(book.getCategoryId());
                    submit.setSubjects(SubjectEnum.ENGLISH.value);
                    submit.setHomeworkDetailId(homeworkDetailId);
                    submit.setUserId(UserInfoUtil.getIdWithInt());
                    submit.setTaskId(homeWorkDetail != null ? homeWorkDetail.getTaskId() : "");
                    submit.setBookId(bookId);
                    submit.setClassInfoDTOs(UserInfoUtil.getClazzs());

                    List<Work> list = submit.getHomeworkList();
                    // Adds each Work score to the score field; the submitted score and total are
                    // questionScore and fullScore from the report, not this sum.
                    for (Work w : list) {

                      if (w.getSystemTopic() == 15 || w.getSystemTopic() == 17 || w.getSystemTopic() == 16) {
                        float s = w.getScore();
                        score = NumberUtil.add(s, score);
                        w.setScore(s);
                      } else {
                        score = NumberUtil.add(w.getScore(), score);
                        float s = w.getScore();
                        w.setScore(s);
                      }
                    }
                    submit.setHomeworkList(list);
                    submit.setSpecificGrade(UserInfoUtil.getGrade());

                    // Title, user name, submit type and school are filled in only for homework,
                    // and the homework id then replaces the detail id set above.
                    if (homeWorkDetail != null) {
                      submit.setTitle(homeWorkDetail.getTitle());
                      submit.setUserName(UserInfoUtil.getName());
                      submit.setSubmitType(0);
                      submit.setSchoolId(UserInfoUtil.getSchoolId());
                    }

                    if (homeWorkDetail != null) {
                      submit.setHomeworkDetailId(homeWorkDetail.getHomeWorkId());
                    }

                    submit.setScore(questionScore);
                    submit.setTotalScore(fullScore);
                    // UpLoadTask reports to back, which resets or deletes the cached tasks
                    // depending on the outcome.
                    UpLoadTask upLoadTask = new UpLoadTask((Context) mView, submit, back);
                    upLoadTask.check();
                  }
                }, 10);
              }

              @Override
              public void onNegativeAction(Dialog dialog) {
                dialog.dismiss();
              }

              @Override
              public void onReportAction(Dialog dialog) {
              }
            });
  }

  /**
   * On success, disables upload, keeps the returned id, resumes media, clears every stored task's
   * answers, score and count, resets progress to the first question, and posts FinishBean.
   */
  private HttpCallBack<String> back = new HttpCallBack<String>() {
    @Override
    public void netSuccess(String bean) {
      if (mView == null) {
        return;
      }
      mView.disableUp();
      homeworkDetailId = bean;
      SeniorReportPresenter.this.onResume();
      try {
        for (Task task : tasks) {
          task.setHomeworkList("");
          task.setScore(0);
          task.setNum(0);
          tm.insert(task);
        }
        Questions question1 = questions.get(0).get(0);
        saveQuestionPosition(0, question1);
        CustomToastUtil.showSuccessToast(XhBaseApplication.getXhBaseApplication().getString(R.string.upload_server_success));
        EventBus.getDefault().post(new FinishBean());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void netFailure(int i, String s, Object o, final String updateInfo) {
      if (mView == null) {
        return;
      }
      ((Activity) mView).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          SeniorReportPresenter.this.onResume();

          if (ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
            @Override
            public void onHandle(ErrorInfo errorInfo) {
              if (mView != null && errorInfo != null) {
                VToast.showShort(errorInfo.getMsg());
                // For this one error code, the cached tasks are deleted and the screen closes
                // instead of keeping the answers.
                if (errorInfo.getCode() == 10500521001L) {
                  //清空题目的本地缓存记录
                  for (Task task : tasks) {
                    XHLog.e("sethomeworknull", "2");
                    tm.delete(task);
                  }
                  ((Activity) mView).finish();
                }
              }
            }
          })) {

          } else if (TipDialogHelper.showTipDialog((Activity) mView, i, s, "", new TipDialogHelper.OnDismissListener() {
                @Override
                public void onPositiveDismiss(boolean isChecked) {

                }

                @Override
                public void onNegativeDismiss() {

                }
              })) {

          } else {
            VToast.showError(i, s);
          }
        }
      });
    }
  };

  /**
   * 重做全部题目
   */
  @Override
  public void redo() {
    MemoryCache.getInstance().resetQuestionScore();
    Questions question = questions.get(0).get(0);
    clearAllTask();
    saveQuestionPosition(0, question);
    Intent intent = null;
    switch (question.getQuestion().getQuestionSystemType()) {
      case 14://听力选择
        intent = new Intent((Context) mView, ListenQuestionActivity.class);
        break;
      case 15:// 朗读选段
        intent = new Intent((Context) mView, ReadQuestionActivity.class);
        break;
      case 16:// 情景交互
        intent = new Intent((Context) mView, SenceActivity.class);
        break;
      case 17:
        intent = new Intent((Context) mView, DialogueOrMonologueActivity.class);
        break;
      case 24:
        intent = new Intent((Context) mView, ReadFillInBanksActivity.class);
        break;
      default:
        intent = new Intent((Context) mView, ReadQuestionActivity.class);
    }
    intent.putExtra(Params.bookId, questions.get(0).get(0).getBookId());
    intent.putExtra(Params.position, 0);
    intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
    intent.putExtra(Params.homeworkDetail, homeWorkDetail);
    intent.putExtra(Params.name, name);
    ((Activity) mView).finish();
    ((Activity) mView).startActivity(intent);
  }

  /**
   * 清空所有任务
   */
  public void clearAllTask() {
    try {
      if (CollectionUtil.isListEmpty(tasks)) {
        return;
      }
      for (Task task : tasks) {
        task.setHomeworkList("");
        task.setScore(0);
        task.setNum(0);
        task.setTotalScore(0);
        tm.insert(task);
      }
      tasks.clear();

      if (homeWorkDetail != null && homeWorkDetail.getTaskId() != null) {
        String taskId = homeWorkDetail.getTaskId();
        com.xh.subject.db.DBUtil.getHomeWorkIndexService().deleteByKey(taskId);
      } else if (CollectionUtil.isListNotEmpty(questionsList)) {
        String catalogId = questionsList.get(0).getCatalogId();
        com.xh.subject.db.DBUtil.getHomeWorkIndexService().deleteByKey(catalogId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void redo(int position) {
    List<Questions> list = questions.get(position);
    Questions questions = list.get(0);
    saveQuestionPosition(position, questions);

    try {
      Task task = tm.getTask(questions.getBookId(), questions.getTaskId(), questions.getQuestion().getId());
      task.setHomeworkList("");
      task.setScore(0);
      task.setNum(0);
      tm.insert(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Intent intent = null;
    switch (list.get(0).getQuestion().getQuestionSystemType()) {
      case 14:
        intent = new Intent((Context) mView, ListenQuestionActivity.class);
        break;
      case 15:
        intent = new Intent((Context) mView, ReadQuestionActivity.class);
        break;
      case 16:
        intent = new Intent((Context) mView, SenceActivity.class);
        break;
      case 17:
        intent = new Intent((Context) mView, DialogueOrMonologueActivity.class);
        break;
      case 24:
        intent = new Intent((Context) mView, ReadFillInBanksActivity.class);
        break;
      default:
        intent = new Intent((Context) mView, ReadQuestionActivity.class);
    }
    intent.putExtra(Params.bookId, this.questions.get(position).get(0).getBookId());
    intent.putExtra(Params.position, position);
    intent.putExtra(Params.redo, true);
    intent.putExtra(Params.name, name);
    intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
    intent.putExtra(Params.homeworkDetail, homeWorkDetail);
    ((Activity) mView).finish();
    ((Activity) mView).startActivity(intent);
  }

  /**
   * Progress is keyed by the homework task id when it is present and by the question's catalog id
   * otherwise; an existing record is updated, or a new one is created.
   */
  private void saveQuestionPosition(int position, Questions questions) {
    String taskId;
    if (homeWorkDetail != null && !TextUtils.isEmpty(homeWorkDetail.getTaskId())) {
      taskId = homeWorkDetail.getTaskId();
    } else {
      taskId = questions.getCatalogId();
    }

    //保存答题进度
    HomeWorkIndex homeWorkIndex;
    List<HomeWorkIndex> list = com.xh.subject.db.DBUtil.getHomeWorkIndexService().queryBuilder()
        .where(HomeWorkIndexDao.Properties.Id.eq(taskId)).list();
    if (CollectionUtil.isListEmpty(list)) {
      homeWorkIndex = new HomeWorkIndex(taskId, position);
    } else {
      homeWorkIndex = list.get(0);
    }
    homeWorkIndex.setId(taskId);
    homeWorkIndex.setIndex(position);
    com.xh.subject.db.DBUtil.getHomeWorkIndexService().insertOrUpdate(homeWorkIndex);
  }

  @Override
  public void detach() {
    if (lastPlayAudioView != null) {
      lastPlayAudioView.setSelected(false);
    }
    if (mm != null) {
      mm.stopMedia();
    }
    if (ip != null) {
      ip.over();
    }
    super.detach();
  }

  /**
   * 保存题目草稿
   */
  public void saveTaskInfo() {
    List<Task> taskList = tasks;
    if (CollectionUtil.isListNotEmpty(taskList)) {
      for (Task task : taskList) {
        task.setState(0);
        tm.insert(task);
      }
    }
  }

  @Override
  public void down(String url, String local, IPlay.IPlayOver ip) {

  }
}
