/*
 * Drives the home homework screen: it pages homework lists from the server into the view, decides
 * whether a homework's book must be downloaded first, writes the Book and Local records for it,
 * runs a download dialog, and uploads finished tasks with a summed score. A download starts when
 * isNeedDown or downLoadBkByhw hands the book id to the shared DowloadBookService, after
 * registering this presenter as its listener. The service then reports progress back through
 * down(), which updates the dialog and calls toNext on success. The fields page, downLoadDialog
 * and downLoadService hold the state shared across these asynchronous callbacks, and every
 * callback checks mView first because the view may detach before it runs.
 */
package com.xh.alsstu.main.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.R;
import com.xh.alsstu.main.presenter.IHomePre;
import com.xh.alsstu.main.view.IHomeFra;
import com.xh.alsstu.net.GetBookVersion;
import com.xh.alsstu.net.GetHomework;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Bk;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Label;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.book.model.impl.GetBookModel;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.dao.IDownLoad;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.db.local.Version;
import com.xh.module_bookshelf.db.service.BkService;
import com.xh.module_bookshelf.db.service.BookService;
import com.xh.module_bookshelf.db.service.CatalogService;
import com.xh.module_bookshelf.db.service.LabelService;
import com.xh.module_bookshelf.db.service.QuestionPropertyService;
import com.xh.module_bookshelf.db.service.VersionService;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.module_bookshelf.service.DowloadBookService;
import com.xh.module_bookshelf.utils.BookDownloadUtil;
import com.xh.module_bookshelf.utils.BuglyCrashReportUtils;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.DownLoadDialog;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.db.service.RedoStateService;
import com.xh.subject.db.service.TaskStateService;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.RedoState;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.TaskState;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.net.bean.Work;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter bound to an IHomeFra view; it also serves as the download listener (IDownLoad) and as
 * the confirm/cancel handler (ICommonDialog) of the download dialog it creates.
 */
public class HomePresenter extends XhBasePresenter<IHomeFra> implements IHomePre, IDownLoad, ICommonDialog {
  /**
   * Zero-based page index sent with each homework request: getList resets it, getmore increments
   * it, and a failed request rolls it back by one.
   */
  private int page = 0;
  /**
   * Created whenever a download starts and updated by down(); it stays null until the first
   * download.
   */
  private DownLoadDialog downLoadDialog;
  /**
   * Assigned only in checkState; isNeedDown and downLoadBkByhw use their own local VersionService
   * instead.
   */
  private VersionService versionService;
  private DowloadBookService downLoadService;
  private LabelService     labelService;
  private TaskModel        taskModel;
  /**
   * Sent unchanged as the filter argument of every GetHomework.homework call.
   */
  private int              submitState;
  private int              pages;
  private BkService        bkService;
  
  /**
   * Fetches the shared download, label and Bk services once, so the lookups below reuse the same
   * instances.
   */
  public HomePresenter(int submitState) {
    this.submitState = submitState;
    this.downLoadService = BookDownloadUtil.getDowloadBookService();
    this.labelService = DBUtil.getLabelService();
    this.taskModel = new TaskModel();
    this.bkService = bkService = DBUtil.getBkService();
  }
  
  /**
   * Always reloads from the first page; isrefresh decides in getHome whether the view replaces its
   * data or appends to it.
   */
  @Override public void getList(boolean isrefresh) {
    page = 0;
    getHome(isrefresh);
  }
  
  /**
   * The page is advanced before the request, so a failed load-more must undo it; getHome's failure
   * callback does that.
   */
  @Override public void getmore() {
    page++;
    getHome(false);
  }
  
  @Override public Label getLabel(int bookType) {
    return labelService.getLabel(bookType);
  }
  
  /**
   * Builds catalogs in the order of the job volumes, each renamed to its volume's content text; a
   * null or empty list returns an empty list without opening the book's catalog database.
   */
  @Override
  public List<Catalogs> getCatalogs(String bookId, List<HomeWorkDetail.JobVolume> list) {
    List<Catalogs> catalogses = new ArrayList<>();
    if (list == null || list.size() == 0) {
      return catalogses;
    }
    CatalogService catalogService = SubjectDBUtil.getCatalogService(bookId);
    
    for (HomeWorkDetail.JobVolume jobVolume : list) {
      try {
        Catalogs catalogs = catalogService.getCatalogs(jobVolume.getCatalogId());
        catalogs.setName(jobVolume.getContent());
        catalogses.add(catalogs);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    return catalogses;
  }
  
  /**
   * Groups tasks by cid and returns true only when the number of distinct cids equals length.
   * Example: cids a, a, b with length 2 give two groups and return true; with length 3 they return
   * false.
   */
  public boolean getSize(List<Task> taskList, int length) {
    Map<String, List<Task>> mapdata = new HashMap<>();
    List<Task> tasklist;
    for (Task task : taskList) {
      String cid = task.getCid();
      if (mapdata.containsKey(cid)) {
        mapdata.get(cid).add(task);
      } else {
        tasklist = new ArrayList<>();
        tasklist.add(task);
        mapdata.put(cid, tasklist);
      }
    }
    
    if (length != mapdata.size()) {//题目数和
      return false;
    }
    
    Set set = mapdata.keySet();
    for (Object aSet : set) {
      String string = (String) aSet;
      
      List<Task> alltask = mapdata.get(string);
      Task task = alltask.get(0);
      task.getNum();
    }
    
    return true;
  }
  
  /**
   * The argument is looked up as a book id; when no Bk row exists, a fixed placeholder text is
   * returned instead of a name.
   */
  @Override public String getBookName(String mBookName) {
    Bk bk = bkService.getBookById(mBookName);
    if (null == bk) {
      return "书本已被下架";
    } else {
      return bk.getBookName();
    }
  }
  
  /**
   * Returns false when the book is already installed at the server's latest package version (or
   * the view is gone), so the caller can go straight on. It returns true when it handled the case
   * itself: a network error, an empty id, a download already running, a missing book, or a newly
   * started download.
   */
  @Override public boolean isNeedDown(final String bookId) {
    if (mView == null) {
      return false;
    }
    
    if (VToast.neterro(mView.activity())) {
      return true;
    }
    
    if (TextUtils.isEmpty(bookId)) {
      CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(
          R.string.book_id_was_null), "确定并退出", false, true);
      return true;
    }
    
    // The static bookId on DowloadBookService marks a download in progress, and only one download
    // runs at a time, so any running download blocks a new one whether it is the same book or not.
    if (DowloadBookService.bookId != null) {
      if (bookId.equals(DowloadBookService.bookId)) {
        VToast.showShort(downLoadService.getString(R.string.book_was_downloading));
        return true;
      } else {
        VToast.showShort(XHApplication.getXHApplication().getString(R.string.other_book_down_loading));
        return true;
      }
    }
    
    Bk bk = bkService.getBookById(bookId);
    if (bk == null) {
      VToast.showShort(downLoadService.getString(R.string.the_book_low_shelf));
      return true;
    }
    
    // The local copy counts as current only when FileUtil.checkState passes and the stored version
    // equals bk.getPackageMaxVersion; otherwise execution falls through to a fresh download.
    if (FileUtil.checkState(bookId)) {
      VersionService versionService = SubjectDBUtil.getVersionService(bookId);
      Version version = versionService.getVersion();
      if (version != null && version.getVersion() == bk.getPackageMaxVersion()) {
        return false;
      }
    }
    
    // Existing Book and Local rows are reused; only missing ones are created, with no homework
    // category, before both get the target version.
    try {
      Book book = DBUtil.getBookService().getBookById(bk.getBookId());
      if (book == null) {
        book = createBook(bk, null);
      }
      Local local = DBUtil.getLocalService().getBookById(bk.getBookId());
      if (local == null) {
        local = createLocal(book, null);
      }
      updateDB(bk, book, local);
    } catch (Exception e) {//数据库错误无法添加书本
      CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.home_work_list_download_failed));
      e.printStackTrace();
      CrashReport.postCatchedException(e);
      AppUtils.appExit();
    }
    // Still tries to open the download dialog after the database step; a failure there is only
    // logged.
    try {
      showDownLoadDialog(bookId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }
  
  /**
   * Copies the server's latest package version into the temporary version of both records, makes
   * the book's type match the local record's, and persists both with insertOrUpdate.
   */
  private void updateDB(Bk bk, Book book, Local local) {
    local.setTempVersion(bk.getPackageMaxVersion());
    book.setTempVersion(bk.getPackageMaxVersion());
    local.setTempVersion(bk.getPackageMaxVersion());
    local.setLable(local.getLable());
    local.setBookType(local.getBookType());
    book.setBookType(local.getBookType());
    DBUtil.getBookService().insertOrUpdate(book);
    DBUtil.getLocalService().insertOrUpdate(local);
    XHLog.e("todohomework", "更新book表和local表");
  }
  
  /**
   * Registers this presenter with the download service before calling down, so progress callbacks
   * reach down(); setParams(this) makes the dialog's confirm button call confirm(). The initial
   * content uses progress -1.
   */
  private void showDownLoadDialog(String bookId) {
    if (mView == null) {
      return;
    }
    XHLog.e("todohomework", "弹出下载提示框");
    downLoadService.setO(this);
    downLoadService.down(bookId);
    downLoadDialog = new DownLoadDialog(mView.activity());
    downLoadDialog.setParams(this);
    downLoadDialog.show();
    downLoadDialog.setContent(("准备下载地址"), -1);
  }
  
  /**
   * The category comes from homeWorkDetail's book type when it is given, otherwise from book's
   * label and book type. The question count is read from the book's own question database.
   */
  @NotNull
  private Local createLocal(Book book, HomeWorkDetail homeWorkDetail) {
    AppCategoryModel appCategoryModel = new AppCategoryModel();
    AppCategory appCategory = homeWorkDetail == null ? null
        : appCategoryModel.getAppCategoryById(homeWorkDetail.getBookType());
    
    // The same timestamp is used as both last-used and creation time of a new local record.
    long lasttime = System.currentTimeMillis();
    long createdTime = lasttime;
    
    // Reads the question total from the book's own question database, so that database must be
    // openable for this book id.
    QuestionPropertyService questionPropertyService = SubjectDBUtil.getQuestionPropertyService(book.getBookId());
    int questionCount = questionPropertyService.getTotal();
    
    Local local = new Local(book.getBookId(), book.getBookGrade(), book.getSeries(),
        book.getPackageMaxVersion(), lasttime, book.getBookCoverUrl(),
        book.getLabel(), book.getBookType(), createdTime,
        book.getBookName(), "", questionCount, 2, 0L, book.getArrangeMode());
    // With a homework detail, the category found by its book type replaces the book's type and
    // label; this assumes the lookup returned a category.
    if (homeWorkDetail != null) {
      local.setBookType(appCategory.getCategoryId());
      local.setLable(appCategory.getCategoryName());
    }
    return local;
  }
  
  @NotNull
  private Book createBook(Bk bk, HomeWorkDetail homeWorkDetail) {
    Book book = new Book();
    book.setBookCoverUrl(bk.getBookCoverUrl());
    book.setBookGrade(bk.getBookGrade());
    book.setBookId(bk.getBookId());
    book.setBookIntroduction(bk.getBookIntroduction());
    book.setBookName(bk.getBookName());
    book.setCount(bk.getCount());
    book.setDownloadCount(bk.getDownloadCount());
    book.setLabel(bk.getLabel());
    book.setPackageMaxVersion(bk.getPackageMaxVersion());
    book.setRemark(bk.getRemark());
    book.setSeries(bk.getSeries());
    book.setSize(bk.getSize());
    book.setStuUsable(bk.getStuUsable());
    if (homeWorkDetail != null) {
      AppCategoryModel appCategoryModel = new AppCategoryModel();
      AppCategory appCategory = appCategoryModel.getAppCategoryById(homeWorkDetail.getBookType());
      book.setBookType(appCategory.getCategoryId());
      book.setLabel(appCategory.getCategoryName());
      XHLog.e("todohomework", "获取栏目信息");
    }
    
    XHLog.e("todohomework", "创建book对象");
    DBUtil.getBookService().insert(book);
    return book;
  }
  
  /**
   * Counts the questions of every job volume's catalog in the question database of the first
   * volume's book and returns true only when that count equals the number of tasks. Example:
   * catalogs with 3 and 5 questions match exactly 8 tasks. taskList must be non-empty, because its
   * first element supplies the book id.
   */
  @Override public boolean getAllTask(List<Task> task, List<HomeWorkDetail.JobVolume> taskList) {
    QuestionModel questionModel = new QuestionModel(taskList.get(0).getBookId(), "");
    int size = 0;
    for (HomeWorkDetail.JobVolume children : taskList) {
      size += questionModel.getQuestions(children.getCatalogId()).size();
    }
    
    if (size != task.size()) {//题目数和
      return false;
    }
    return true;
  }
  
  /**
   * Fetches the book from the server; on success the stored row is deleted and the response
   * inserted, so the local copy is replaced before the view moves on to the homework.
   */
  @Override public void getBookInfo(String bookId) {
    GetBookModel.getInstance().getBookInfo(bookId, new HttpCallBack<Book>() {
      @Override public void netSuccess(Book response) {
        if (mView == null) {
          return;
        }
        BookService bookService = DBUtil.getBookService();
        bookService.delete(response);
        bookService.insert(response);
        mView.toDoHomeWork();
      }
      
      @Override
      public void netFailure(int errorcode, String exception, Object result, String updateInfo) {
        BuglyCrashReportUtils.uploadMessage(null, exception);
        CommonDialogUtils.showConfirmDialog("书本信息异常，请进入书架找到本书后重试", "确定", false, false);
      }
    });
  }
  
  /**
   * Concatenates the question ids of all volumes in order; a volume with no ids shows a toast and
   * adds nothing.
   */
  @Override public ArrayList<String> getQuestionList(HomeWorkDetail list) {
    ArrayList<String> qustionlist = new ArrayList<>();
    
    for (HomeWorkDetail.JobVolume jobVolume1 : list.getJobVolume()) {
      if (!Utils.isListEmpty(jobVolume1.getQuestionId())) {
        qustionlist.addAll(jobVolume1.getQuestionId());
      } else {
        VToast.showShort("questionId为空");
      }
    }
    return qustionlist;
  }
  
  /**
   * Returns a new list holding the same JobVolume objects, so adding to or removing from it leaves
   * the homework detail's list unchanged.
   */
  @Override public ArrayList<HomeWorkDetail.JobVolume> getJobVolume(HomeWorkDetail list) {
    ArrayList<HomeWorkDetail.JobVolume> jobVolume = new ArrayList<>();
    jobVolume.addAll(list.getJobVolume());
    return jobVolume;
  }
  
  /**
   * Requests the current page with submitState; the callback either replaces or appends data
   * depending on isrefresh.
   */
  private void getHome(final boolean isrefresh) {
    HttpCallBack<GetHomework.HomeWorks> httpCallBack = new HttpCallBack<GetHomework.HomeWorks>() {
      public void netSuccess(GetHomework.HomeWorks response) {
        if (mView == null) {
          return;
        }
        // Load-more is re-enabled on both success and failure, so the list never stays locked
        // after a response.
        mView.setLoadMoreEnable(true);
        if (isrefresh) {
          mView.refreshData(response.getData(), response.getTotalCount());
        } else {
          mView.addData(response.getData(), response.getTotalCount());
        }
        // The view uses the total count to decide whether more pages remain.
        mView.isCanLoadMore(response.getTotalCount());
      }
      
      public void netFailure(final int errorCode, String exception, final Object result,
          final String updateInfo) {
        if (mView == null) {
          return;
        }
        mView.setLoadMoreEnable(true);
        // Undoes the increment from getmore so the next load-more asks for the same page again;
        // the first page never goes negative.
        if (page > 0) {
          page--;
        }
        if (mView == null) {
          return;
        }
        // Errors are handled in three steps on the UI thread: first the server's updateInfo
        // through ErrorInfoUtil, then a tip dialog chosen by error code, and only when neither
        // applies a generic error toast.
        mView.activity().runOnUiThread(new Runnable() {
          @Override public void run() {
            if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
              @Override public void onHandle(ErrorInfo errorInfo) {
                if (mView == null || errorInfo == null) {
                  return;
                }
                VToast.showShort(errorInfo.getMsg());
              }
            })) {
              if (!TipDialogHelper.showTipDialog(mView.activity(), errorCode, "", "",
                  new TipDialogHelper.OnDismissListener() {
                    @Override public void onNegativeDismiss() {
                    }
                    
                    @Override public void onPositiveDismiss(boolean isChoosed) {
                    }
                  })) {
                VToast.showError(errorCode, exception);
              }
            }
          }
        });
        
      }
    };
    GetHomework.homework(submitState, page, httpCallBack);
  }
  
  
  /**
   * Download service callback: progress and a status text arrive together in fileName. The text is
   * shown while the dialog is visible, and fixed status messages steer the dialog. setEx(true) is
   * used only for the unpacking message; the failure and success messages dismiss the dialog, and
   * success also calls toNext(true).
   */
  @Override public void down(int progress, String fileName) {
    if (mView == null) {
      return;
    }
    if ((downLoadDialog != null) && downLoadDialog.isShowing()) {
      downLoadDialog.setContent(fileName, progress);
    }
    // Callbacks that arrive before any dialog exists are ignored past this point.
    if (downLoadDialog == null) {
      return;
    }
    if ("下载完成，正在解压".equals(fileName)) {
      downLoadDialog.setEx(true);
    } else if ("失败".equals(fileName)) {
      downLoadDialog.dismiss();
      downLoadDialog.setEx(false);
    } else if ("成功".equals(fileName)) {
      downLoadDialog.dismiss();
      downLoadDialog.setEx(false);
      if (mView != null) {
        mView.toNext(true);
      }
    } else {
      downLoadDialog.setEx(false);
    }
  }
  
  /**
   * The dialog's confirm action cancels the running download.
   */
  @Override public void confirm(Object... params) {
    if (downLoadService != null) {
      downLoadService.cancel();
    }
  }
  
  @Override public void cancel(Object... params) {
  
  }
  
  /**
   * Loads the stored tasks for the given task id through the task model.
   */
  public List<Task> getTask(String currentTask) {
    return taskModel.getTasks(currentTask);
  }
  
  /**
   * 上传作业
   *
   * @param workList
   * @param homeworkDetailId
   * @param homeWorkDetail
   */
  public void upload(final List<Task> workList, String homeworkDetailId,
      HomeWorkDetail homeWorkDetail) {
    // Nothing is uploaded for an empty list or a detached view; the progress indicator appears
    // only after these checks.
    if (workList == null || workList.size() == 0) {
      return;
    }
    if (mView == null) {
      return;
    }
    
    AppUtils.showProgress(downLoadService.getString(R.string.upload_homework_now), "true");
    
    // The first task's book decides the arrange mode for every task, so all tasks are expected to
    // share one book; a missing Book row would throw at getArrangeMode.
    String bookId = workList.get(0).getIBookId();
    Book book = DBUtil.getBookService().getBookById(bookId);
    Submit mSubmit = new Submit();
    float score = 0;
    List<Work> works = null;
    for (Task task : workList) {
      // In arrange mode 1200, each task's URL-encoded work list is decoded, every work's score is
      // added to the total, and the list is written back as JSON; the task's own total score
      // counts toward the maximum. In other modes, each task adds 100 to the maximum and its own
      // score to the total.
      if (book.getArrangeMode() == 1200) {
        works =
            JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(), new TypeToken<List<Work>>() {
            }.getType());
        
        for (Work work : works) {
          // Both branches keep a work's score unchanged and add it to the total, so topics 15, 16
          // and 17 are scored like all others.
          float useScore = 0.0f;
          if (work.getSystemTopic() == 15 || work.getSystemTopic() == 17
              || work.getSystemTopic() == 16) {
            useScore = work.getScore();
            score = NumberUtil.add(useScore, score);
          } else {
            score = NumberUtil.add(work.getScore(), score);
            useScore = work.getScore();
          }
          work.setScore(useScore);
        }
        String csHomeworkList = JsonUtil.toJson(works);
        task.setHomeworkList(csHomeworkList);
        mSubmit.addTotalScore(task.getTotalScore());
      } else {
        // Example: two tasks scoring 80 and 90.5 give a maximum of 200 and a score of 170.5.
        mSubmit.addTotalScore(100);
        score = NumberUtil.add(task.getScore(), score);
      }
      mSubmit.addTask(task);
    }
    
    String finalScore = "";
    // The pattern keeps one decimal (half-even rounding), and Locale.US forces a dot so parseFloat
    // works on any device locale. Example: 85.25 becomes "85.2"; 0.5 becomes ".5", which still
    // parses.
    DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
    finalScore = decimalFormat.format(score);
    mSubmit.setScore(Float.parseFloat(finalScore));
    mSubmit.setSubjects(SubjectEnum.ENGLISH.value);
    // The user id comes from the shared preference "usid", converted with NumberUtil.toInt; the
    // subject is always English.
    mSubmit.setUserId(NumberUtil.toInt(XHSPUtil.getString("usid")));
    mSubmit.setTitle(homeWorkDetail.getTitle());
    mSubmit.setTaskId(workList.get(0).getTaskId());
    mSubmit.setBookId(workList.get(0).getIBookId());
    mSubmit.setHomeworkDetailId(homeworkDetailId);
    // On success, each task is stored with state 1; a failure while saving them is only logged and
    // does not stop the cleanup below.
    UpLoadTask upLoadTask = new UpLoadTask(mView.activity(), mSubmit, new HttpCallBack<String>() {
      @Override public void netSuccess(String response) {
        if (mView == null) {
          return;
        }
        try {
          for (Task task : workList) {
            task.setState(1);
            taskModel.insert(task);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        //删除历史记录
        if (mSubmit.getTaskId() != null && !"".equals(mSubmit.getTaskId())) {
          TaskStateService taskStateService = com.xh.subject.db.DBUtil.getTaskStateService();
          TaskState taskState = taskStateService.getTaskState(mSubmit.getTaskId());
          if (taskState != null) {
            taskStateService.delete(taskState);
          }
          RedoStateService redoStateService = com.xh.subject.db.DBUtil.getRedoStateService();
          RedoState redoTaskState = redoStateService.getTaskState(mSubmit.getTaskId());
          if (redoTaskState != null) {
            redoStateService.delete(redoTaskState);
          }
          CustomToastUtil.showSuccessToast(XHApplication.getXHApplication().getString(R.string.homework_upload_success));
          com.xh.subject.db.DBUtil.getHomeWorkIndexService()
              .insertOrUpdate(new HomeWorkIndex(mSubmit.getTaskId(), 0));
        }
      }
      
      @Override
      public void netFailure(final int errorCode, String exception, Object result,
          final String updateInfo) {
        if (mView == null) {
          return;
        }
        // Uses the same three-step error handling as getHome, but ends in a blocking failure
        // dialog instead of a toast.
        mView.activity().runOnUiThread(new Runnable() {
          @Override public void run() {
            if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
              @Override public void onHandle(ErrorInfo errorInfo) {
                if (mView == null || errorInfo == null) {
                  return;
                }
                showUploadFail(errorInfo.getMsg());
              }
            })) {
              if (!TipDialogHelper.showTipDialog(mView.activity(), errorCode, "", "",
                  new TipDialogHelper.OnDismissListener() {
                    @Override public void onNegativeDismiss() {
                      
                    }
                    
                    @Override public void onPositiveDismiss(boolean isChoosed) {
                      
                    }
                  })) {
                showUploadFail(exception);
              }
            }
          }
        });
        
      }
    });
    // Hands the prepared submission to UpLoadTask through check(); results arrive in the callbacks
    // above.
    upLoadTask.check();
  }
  
  /**
   * Uses the current foreground activity instead of mView, so the message can appear even after
   * this view has detached. Every button only dismisses the dialog, and only while that activity
   * is still alive.
   */
  public void showUploadFail(String titleMessage) {
    final Activity currentActivity = AppUtils.getCurrentActivity();
    if (currentActivity == null || currentActivity.isFinishing()) {
      return;
    }
    
    TipDialogHelper.showNoNegativeDialog(currentActivity, "警告", "上交失败:" + titleMessage, "确定",
        new XHAlertDialog.DialogActionListener() {
          @Override public void onNegativeAction(Dialog dialog) {
            if (currentActivity == null || currentActivity.isFinishing()) {
              return;
            }
            dialog.dismiss();
          }
          
          @Override public void onPositiveAction(Dialog dialog) {
            if (currentActivity == null || currentActivity.isFinishing()) {
              return;
            }
            dialog.dismiss();
          }
          
          @Override public void onReportAction(Dialog dialog) {
            if (currentActivity == null || currentActivity.isFinishing()) {
              return;
            }
            dialog.dismiss();
          }
        });
  }
  
  /**
   * Asks the server whether a newer package exists than the locally stored version. A non-null
   * response starts a download exactly like showDownLoadDialog does; null means the local copy is
   * current and the view moves on. A local Version row must exist.
   */
  private void checkState(String bookId) {
    versionService = SubjectDBUtil.getVersionService(bookId);
    Version version = versionService.getVersion();
    GetBookVersion.getVersion(bookId, version.getVersion(), new HttpCallBack<String>() {
      
      @Override public void netSuccess(String response) {
        if (mView == null) {
          return;
        }
        if (response != null) {
          
          downLoadService.setO(HomePresenter.this);
          downLoadService.down(bookId);
          downLoadDialog = new DownLoadDialog(mView.activity());
          downLoadDialog.setParams(HomePresenter.this);
          downLoadDialog.show();
          downLoadDialog.setContent(("准备下载地址"), -1);
        } else {
          if (mView == null) {
            return;
          }
          mView.toNext(true);
        }
      }
      
      @Override
      public void netFailure(final int errorCode, String exception, final Object result,
          final String updateInfo) {
        if (mView == null) {
          return;
        }
        mView.activity().runOnUiThread(new Runnable() {
          @Override public void run() {
            if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
              @Override public void onHandle(ErrorInfo errorInfo) {
                if (mView == null || errorInfo == null) {
                  return;
                }
                VToast.showShort(errorInfo.getMsg());
              }
            })) {
              if (!TipDialogHelper.showTipDialog(mView.activity(), errorCode, "", "",
                  new TipDialogHelper.OnDismissListener() {
                    @Override public void onNegativeDismiss() {
                    }
                    
                    @Override public void onPositiveDismiss(boolean isChoosed) {
                    }
                  })) {
                VToast.showError(errorCode, exception);
              }
            }
          }
        });
        
      }
    });
  }
  
  /**
   * Same decision and return values as isNeedDown, but a newly created Book or Local takes its
   * category from the homework detail. Opening the download dialog also sits inside the try block,
   * so a failure there leads to the same exit path as a database error.
   */
  public boolean downLoadBkByhw(HomeWorkDetail homeWorkDetail) {
    XHLog.e("todohomework", "开始下载");
    if (mView == null) {
      return false;
    }
    String bookId = homeWorkDetail.getBookId();
    if (VToast.neterro(mView.activity())) {
      return true;
    }
    
    if (TextUtils.isEmpty(bookId)) {
      CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(
          R.string.book_id_was_null), "确定并退出", false, true);
      return true;
    }
    
    // Any download already in progress blocks this one, as in isNeedDown.
    if (DowloadBookService.bookId != null) {
      if (bookId.equals(DowloadBookService.bookId)) {
        VToast.showShort(downLoadService.getString(R.string.book_was_downloading));
        return true;
      } else {
        VToast.showShort(XHApplication.getXHApplication().getString(R.string.other_book_down_loading));
        return true;
      }
    }
    
    Bk bk = bkService.getBookById(bookId);
    if (bk == null) {
      VToast.showShort(downLoadService.getString(R.string.the_book_low_shelf));
      return true;
    }
    
    // Returns false, meaning nothing needs downloading, only when the files pass
    // FileUtil.checkState and the stored version equals the server's latest package version.
    if (FileUtil.checkState(bookId)) {
      VersionService versionService = SubjectDBUtil.getVersionService(bookId);
      
      Version version = versionService.getVersion();
      if (version != null && version.getVersion() == bk.getPackageMaxVersion()) {
        return false;
      }
    }
    
    try {
      XHLog.e("todohomework", "书本需要下载，准备下载");
      Book book = DBUtil.getBookService().getBookById(bk.getBookId());
      if (book == null) {
        book = createBook(bk, homeWorkDetail);
      }
      Local local = DBUtil.getLocalService().getBookById(bk.getBookId());
      if (local == null) {
        local = createLocal(book, homeWorkDetail);
      }
      updateDB(bk, book, local);
      showDownLoadDialog(bookId);
    } catch (Exception e) {//数据库错误无法添加书本
      CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.home_work_list_download_failed));
      e.printStackTrace();
      CrashReport.postCatchedException(e);
      AppUtils.appExit();
    }
    return true;
  }
}
