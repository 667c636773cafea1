/*
 * Shows one entry at a time from a list of Excellent records in a bottom-anchored dialog: the
 * user's name, the score, and an optional detail list of that entry's homework questions. The
 * last/next buttons move position, and check() redraws. The detail toggle calls showHide(), which
 * looks each question up in the local book models, fetches any missing ones from the network one
 * at a time, and builds one view per question type on an IO thread. Audio runs through two
 * players: MediaWraper for clips the question views start, and mm for IPlay requests, with mmRun
 * reporting progress. Call setMediaManager and setParams(position, ts, savePath) before the dialog
 * is shown, because onCreate runs check().
 */
package com.xh.alsstu.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.R;
import com.xh.alsstu.adapter.ViewSimpleAdapter;
import com.xh.alsstu.main.model.Excellent;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.widget.Duihua;
import com.xh.module_bookshelf.widget.FillInBankReadView;
import com.xh.module_bookshelf.widget.ViewRead;
import com.xh.module_bookshelf.widget.ViewSelect;
import com.xh.module_bookshelf.widget.ViewSence;
import com.xh.module_bookshelf.widget.ViewSpeak;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.bean.local.Template;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.HomeWork;
import com.xh.subject.net.DownloadUtil;
import com.xh.xhcore.common.http.XHRequestCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons and receives completion and error callbacks from
 * mm through IPlayMediaState. It also implements IPlay, so the question views it builds can ask it
 * to play, pause, seek and read durations.
 */
public class SeniorDetailDialog1 extends Dialog implements View.OnClickListener, MediaManager.IPlayMediaState, IPlay {

  private ImageView                   last;
  private TextView                    name;
  private TextView                    score;
  private ImageView                   next;
  /**
   * Index into ts. check() acts only when it lies in [0, ts.size()), so stepping past either end
   * does nothing.
   */
  private int                         position;
  private List<Excellent>             ts;
  /**
   * Progress ticker on the main handler. It exits at once while stop is true and otherwise
   * reschedules itself every 200 ms.
   */
  private Runnable mmRun = new Runnable() {
    @Override
    public void run() {
      if (stop) {
        return;
      }
      // Positions are in milliseconds and are cut to whole seconds before the percent is taken.
      // For example, 30000 ms into a 120000 ms clip gives 30 * 100 / 120 = 25.
      int currentSeconds = mm.getCurrentPosition() / 1000;
      int durationSeconds = mm.getDuration() / 1000;
      // A zero-second duration would divide by zero, so the ticker stops rescheduling itself
      // instead.
      if (durationSeconds == 0) return;
      int percent = currentSeconds * 100 / durationSeconds;
      if (ip != null) {
        ip.percent(percent);
      }
      XHApplication.mMainHandler.postDelayed(mmRun, 200);
      stop = false;
    }
  };

  /**
   * Starts true so that the ticker stays idle until a clip actually starts. Every path that
   * removes mmRun from the handler also sets this back to true.
   */
  private boolean                     stop = true;
  private String                      playPath;
  private TextView                    detail;
  private TextView                    pormpt;
  private RecyclerView                parent;
  private ViewSimpleAdapter mAdapter;
  /**
   * Records whether mm was playing when onPause ran. onResume and setProgress use it to decide
   * whether to restart playback.
   */
  private boolean                     isPlay = false;
  /**
   * Persists across last/next navigation, so an open detail panel reloads for the newly selected
   * entry inside check().
   */
  private boolean                     showMore = false;
  /**
   * Position whose question views are currently built. -1 means none, and onClick reuses the views
   * when loadP matches position.
   */
  private int                         loadP = -1;
  private String bookId;
  private MediaManager mm;
  private IPlay.IPlayOver                   ip;
  private View v;
  /**
   * Base folder of the current book's local files, set in check() as the book path followed by
   * bookId.
   */
  private String mediaPath;
  /**
   * Download cache folder for remote audio, filled once in onCreate.
   */
  private String dpath;
  private CatalogModel cm;
  private QuestionModel qm;
  private ViewRead read;
  /**
   * Last view whose audio button was selected. It is shared by every PlayAudio callback and by
   * PlayerCallbackListener, so starting one clip deselects the previous one.
   */
  View lastPlayAudioView;
 PlayerCallback playerCallbackListener;
  private String savePath;
  private ImageView close;

  public SeniorDetailDialog1(@NonNull Context context) {
    super(context, R.style.type_dialog);
    this.context=context;
  }

  public SeniorDetailDialog1(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context=context;
  }

  protected SeniorDetailDialog1(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.context=context;

  }
  /**
   * Returns this for chaining. It must be called before show(), because check() and the dismiss
   * listener call mm without a null check.
   */
  public SeniorDetailDialog1 setMediaManager(MediaManager mm)
  {
    this.mm=mm;
    return this;
  }
  HomeWorkDetail homeWorkDetail;
  public void setHomeWorkDetail(HomeWorkDetail homeWorkDetail){
    this.homeWorkDetail=homeWorkDetail;
  }
  /**
   * Must be called before show(). onCreate runs check(), which reads ts.size() and
   * ts.get(position).
   */
  public void setParams(int position, List<Excellent> ts, String savePath) {
    this.position = position;
    this.ts = ts;
    this.savePath = savePath;
  }

  /**
   * Jumps to another entry after the dialog exists and redraws it at once through check().
   */
  public void setParams(int position) {
    this.position = position;
    this.check();
  }

  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_senior_detail1);
    // Outside touches do not close the dialog. Only the close button or back closes it, and both
    // paths run the dismiss listener.
    setCanceledOnTouchOutside(false);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
     // Created here because initHomeWork uses this instance to look up fill-in-blank templates for
     // system type 24.
     templateModel = new TemplateModel();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);

   dpath=FileUtil.getDownPath();
    this.last = (ImageView) findViewById(R.id.last_iv);
   this.name = (TextView) findViewById(R.id.name);
    this.score = (TextView) findViewById(R.id.score);
   this.next = (ImageView) findViewById(R.id.next_iv);
   this.close = (ImageView) findViewById(R.id.img_close);
    detail = (TextView) findViewById(R.id.detail);
    pormpt = (TextView) findViewById(R.id.pormpt);
    parent = (RecyclerView) findViewById(R.id.parent);
    close.setOnClickListener(this);
    last.setOnClickListener(this);
    next.setOnClickListener(this);

    detail.setOnClickListener(this);

    parent.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdapter = new ViewSimpleAdapter();
    parent.setAdapter(mAdapter);
    // Registered for the dialog's lifetime so that MediaWraper errors and completions clear the
    // selected audio button. The dismiss listener removes it again.
    playerCallbackListener=new PlayerCallbackListener();
    MediaWraper.addListener(playerCallbackListener);
    // On dismiss, the MediaWraper listener is removed, and a MediaManager clip that is still
    // playing is stopped. The ticker is cancelled, and the owner is told it is over, or else the
    // selected view is cleared.
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (MediaWraper.isPlaying()) {
          MediaWraper.stop();
        }
        MediaWraper.removeListener(playerCallbackListener);
        if (mm.isPlaying()) {
          mm.stopMedia();
          try {
            XHApplication.mMainHandler.removeCallbacks(mmRun);
          } catch (Exception e) {
            e.printStackTrace();
          }
          stop = true;
          if (ip != null) {
            ip.over();
          } else {

            if (v != null) {
              v.setSelected(false);
              v = null;
            }
          }
        }
      }
    });
    // Draws the entry at the position given through setParams. This requires ts and mm to be set
    // already.
    check();
  }

  @Override
  public void onClick(View view) {

    // Drops any sub-questions gathered by an earlier fetch before the click is handled.
    // initHomeWork works on its own copy, so a build that is already running is not affected.
    tempQuesionsList.clear();
    if (view==null){
      return;
    }
    // A second click within 500 ms of the previous one is ignored, which keeps rapid taps from
    // firing duplicate navigation or fetches.
    if (OnClickHelper.isFastDoubleClick(500))
      return;
    // Resets the index of the one-at-a-time fetch chain, so a new chain starts with the first
    // missing question id.
    currentRequestIndex = 0;
    switch (view.getId()) {
      case R.id.last_iv:
        // The back button is disabled at position 0 by check(), and check() ignores out-of-range
        // values. The opposite button is re-enabled here because check() only ever disables.
        position--;
        next.setEnabled(true);
        check();
        break;
      case R.id.img_close:
        if(MediaWraper.isPlaying()) {
          MediaWraper.stop();
        }
        dismiss();
        break;
      case R.id.next_iv:
        position++;
        last.setEnabled(true);
        check();
        break;
      case R.id.detail:
        AppUtils.hideProgress();
        // Selected state doubles as the expanded flag. A selected button collapses the panel, and
        // an unselected one expands it and loads questions.
        if (view.isSelected()) {
          view.setSelected(false);
          showMore = false;
          detail.setText("展示详情");
          pormpt.setVisibility(View.GONE);
          parent.setVisibility(View.GONE);
        } else {
          AppUtils.showProgress("获取题目");
          view.setSelected(true);
          detail.setText("收起详情");
          showMore = true;
          pormpt.setVisibility(View.VISIBLE);
          List<HomeWork> hms = ts.get(position).getHomework();
          // An entry with no homework has nothing to fetch, so the progress dialog is closed while
          // the panel stays expanded and empty.
          if (hms == null || hms.size() == 0) {
            AppUtils.hideProgress();
            return;
          }
          // The adapter still holds views built for this same position, so they are shown again
          // without reloading.
          if(position== loadP)
          {
            AppUtils.hideProgress();
            parent.setVisibility(View.VISIBLE);
          }else {
            this.showHide();

          }
        }
        break;
    }

  }

  /**
   * Redraws the header for the current position and stops both audio players. It also updates the
   * navigation buttons and rebuilds or hides the detail list depending on showMore.
   */
  private void check() {
    if (position >= 0 && position < ts.size()) {
      // Sets this dialog again as mm's state receiver each time, so complete() and error() reach
      // this dialog.
      mm.setPlayMediaState(this);
      try {
        if (MediaWraper.isPlaying()) {
          MediaWraper.stop();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (mm.isPlaying()) {
        try {
          XHApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Stops the ticker and releases the current play owner, or else the selected view v,
        // before mm is stopped. A half-finished clip therefore does not carry over to the next
        // entry.
        stop = true;
        if (ip != null) {
          ip.over();
        } else {
          if (v != null) {
            v.setSelected(false);
            v = null;
          }
        }
        mm.stopMedia();
      }
      // Both checks run, so a one-entry list disables both buttons.
      if (position == 0) {
        this.last.setEnabled(false);
      }
      if (position == ts.size() - 1) {
        this.next.setEnabled(false);
      }
      Excellent excellent = ts.get(position);
      // The book models are created only once, from the bookId of the first entry shown. Later
      // entries reuse the same catalog, question models and mediaPath.
      if (cm == null) {
        this.bookId = excellent.getBookId();
        cm = new CatalogModel(bookId);
        qm = new QuestionModel(bookId,"");
        mediaPath = FileUtil.getBookPath()+"/" + this.bookId ;
      }
      this.name.setText(excellent.getUserName());
      // A score of exactly 0 shows as blank rather than as zero.
      if (0.0F == excellent.getScore()) {
        this.score.setText("");
      } else {
        // If the division yields 85.0, the text becomes "85.0", the replace gives "85", and the
        // unit suffix is appended. A value such as 85.5 keeps its decimal.
        String str = "" + NumberUtil.div(excellent.getScore(), 1.0, 1);
        str = str.replace(".0", "");
        this.score.setText(str+"分");
      }
      List<HomeWork> hms = excellent.getHomework();
      if (hms == null || hms.size() == 0) {
        parent.setVisibility(View.GONE);
        return;
      }else{

        // Only an expanded panel triggers a reload for the new entry. Otherwise the list is
        // hidden, and it loads later when the user expands it.
        if(showMore) {
          showHide();
        }else{
          parent.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Marks this position as loaded and works out which questions are missing locally. It then
   * either starts the network fetch chain or builds the views at once.
   */
  private void showHide() {
    loadP = position;

    parent.setVisibility(View.VISIBLE);
    List<HomeWork> hms = ts.get(position).getHomework();
    ArrayList<String> wrongQuestionsId=new ArrayList<>();
    for (HomeWork v : hms) {
      String catalog = v.getCatalogId();
      String qid;
       // Sub-questions carry a parent id, and the parent is the unit stored locally. An empty
       // parent id or "0" means the homework item is itself the top-level question.
       if (TextUtils.isEmpty(v.getParentId())||"0".equals(v.getParentId())){
        qid = v.getQuestionId();
      }else {
         qid=v.getParentId();
      }
      // The local lookup passes an empty catalog name. Any id that comes back empty is treated as
      // missing.
      List<Questions> q = qm.getQuestions(catalog, "", qid);
       if(Utils.isListEmpty(q)) {
        // Several sub-questions can share one parent, so each missing id is fetched only once.
        if( wrongQuestionsId.indexOf(qid)==-1) {
          wrongQuestionsId.add(qid);
        }
      }
    }
    if(!Utils.isListEmpty(wrongQuestionsId)) {
      // Bumping the generation makes callbacks from any earlier, still running chain ignore their
      // results.
      requestGeneration++;
      currentRequestIndex = 0;
      getQuestionFromNet(hms,wrongQuestionsId);

    }else {
      AppUtils.hideProgress();
      initHomeWork(hms);
    }
  }
  int currentRequestIndex;
  int requestGeneration;
  ArrayList<Questions> tempQuesionsList = new ArrayList<>();
  List<Questions> questionsBig = new ArrayList<>();
  /**
   * Fetches missing questions one at a time. Each success starts the next request until every id
   * is done, then builds the views. currentRequestIndex must be 0 when the chain starts; showHide
   * resets it.
   */
  private void getQuestionFromNet(final List<HomeWork> hms, final ArrayList<String> wrongQuestionsId) {
    // Captures the generation at the time of the request. When a later showHide has bumped
    // requestGeneration, this chain stops quietly.
    final int generation = requestGeneration;
    String wrongQuestionId = wrongQuestionsId.get(currentRequestIndex);
    Questions questions = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail, wrongQuestionId);
    QuestionFromNetModel.getInstance().getQuestionFromNetById(questions, null, new BaseRequestCallBack<List<Questions>>() {
      @Override
      public void success(List<Questions> questions) {
        if (generation != requestGeneration) {
          return;
        }
        Questions bigQuestion = null;
        // When more than one question comes back, the first is taken as the parent and the rest
        // become its sons. A single result is used as it is.
        if (questions.size() > 1) {
          bigQuestion = questions.remove(0);
          bigQuestion.setSons(questions);
        } else {
          bigQuestion = questions.get(0);
        }
        questionsBig.add(bigQuestion);

        // Leaf questions collected here let initHomeWork map a homework's question id back to its
        // parent in questionsBig.
        if (!Utils.isListEmpty(bigQuestion.getSons())) {
          tempQuesionsList.addAll(bigQuestion.getSons());
        }else {
          if (bigQuestion!=null){
            tempQuesionsList.add(bigQuestion);
          }

        }

        // Only success moves the chain on. The next id is requested from inside this callback, and
        // initHomeWork runs after the last id has answered.
        currentRequestIndex++;
        if (currentRequestIndex < wrongQuestionsId.size()) {
          getQuestionFromNet(hms, wrongQuestionsId);
        }else {
          initHomeWork(hms);
        }
      }
    });
  }

  /**
   * Builds the detail views in two background steps: homework items grouped by index with scores
   * and answers merged in, then one view per group chosen by question type. The views are handed
   * to the adapter on the main thread.
   */
  private void initHomeWork(final List<HomeWork> hms) {


    // Clears the views attached to the RecyclerView before the new set is built.
    parent.removeAllViews();
    // Snapshots the fetched lists before moving to the IO thread, so onClick clearing
    // tempQuesionsList cannot change them mid-build.
    final List<Questions> fetchedSons = new ArrayList<>(tempQuesionsList);
    final List<Questions> fetchedBig = new ArrayList<>(questionsBig);
    Observable.just(hms).map(new Function<List<HomeWork>, Map<Integer, List<Questions>>>() {
      @Override
      public Map<Integer, List<Questions>> apply(@io.reactivex.annotations.NonNull List<HomeWork> homeWorks) throws Exception {
        Map<Integer, List<Questions>> sort = new HashMap<Integer, List<Questions>>();

        for (HomeWork v : homeWorks) {
          String catalog = v.getCatalogId();
          List<Questions> q;
          // Only the first homework item with a given index loads questions. Later items with the
          // same index reuse that list and only fill in their own matching son.
          if(!sort.containsKey(v.getIndex())) {
            Catalogs c = cm.getCatalogs(catalog);
            // A catalog that is missing locally ends the grouping early and returns the groups
            // built so far.
            if (c==null||c.getCatalog()==null){
              dismiss();
              return sort;
            }
            String name="";
            if(c!=null){
              name=c.getName();
            }
             q = qm.getQuestions(v.getCatalogId(), name, v.getQuestionId());
            // When the local models have nothing, the fetched leaf is found by question id. Its
            // parent id, or its own id when the parent is "0", then selects the whole question
            // from fetchedBig.
            if(Utils.isListEmpty(q)){
              for (Questions questions : fetchedSons) {
                if(questions.getQuestion().getId().equals(v.getQuestionId())){
                  String pid=questions.getQuestion().getParentQuestionId();
                  if ("0".equals(pid)){
                    pid=questions.getQuestion().getId();
                  }
                  for (Questions question : fetchedBig) {
                    if (question.getQuestion().getId().equals(pid)){
                      q.add(question);
                      break;
                    }
                  }
                }
              }
            }

          }else {
             q=sort.get(v.getIndex());
          }

          if (q!=null) {
            for (Questions ques4 : q) {
               List<Questions> sons = ques4.getSons();
              if (sons!=null&&sons.size()!=0) {
                for (Questions q4 : sons) {
                  // Only the son whose id matches this homework item receives its answer text,
                  // score and recorded audio path.
                  if (q4.getQuestion().getId().equals(v.getQuestionId())) {
                    q4.setText(v.getTextContent());
                    q4.setQuestionScore(v.getScore());
                    try {
                      q4.setPath(v.getAudioFile());
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    // For these system types the homework's total score is shared evenly among the
                    // sons. Every other type gives each son the full total.
                    if ( 14 == ques4.getQuestion().getQuestionSystemType() || 16 == ques4.getQuestion().getQuestionSystemType()
                            || 24 == ques4.getQuestion().getQuestionSystemType() || 17 == ques4.getQuestion().getQuestionSystemType() ){
                      try {
                        // For example, a total of 12 over 4 sons gives each son and the parent a
                        // maximum of 3.
                        float maxScore = v.getTotalScore() / ques4.getSons().size();
                        ques4.setMaxScore(maxScore);
                        q4.setMaxScore(maxScore);
                        ques4.setQuestionScore(v.getScore());
                        q4.setQuestionScore(v.getScore());
                      }catch (Exception e){
                        e.printStackTrace();
                      }
                    }else {
                      ques4.setMaxScore(v.getTotalScore());
                      q4.setMaxScore(v.getTotalScore() );
                    }

                    // For type 24, each son's maximum comes from the template. It uses the blank
                    // score when the son's first answer has input type 2, and the regular template
                    // score otherwise.
                    if (24 == ques4.getQuestion().getQuestionSystemType()) {
                      Template ppp = templateModel.getTemplate(ques4.getQuestion().getQuestionUserType(),
                              ques4.getQuestion().getQuestionSystemType());
                      for (int k = 0; k < ques4.getSons().size(); k++) {
                        List<Answer> answerList = ques4.getAnswerList();
                        ques4.getAnswer();
                        Questions answerQuestion = ques4.getSons().get(k);
                        if (!Utils.isListEmpty(answerQuestion.getAnswerList())
                                && answerQuestion.getAnswerList().get(0).getInputType() == 2) {
                          answerQuestion.setMaxScore(ppp.getBlankScore());
                        } else {
                          answerQuestion.setMaxScore(ppp.getScore());
                        }
                      }
                    }else {
                      ques4.setQuestionScore(v.getScore());
                    }
                    ques4.setBookId(bookId);
                    q4.setBookId(bookId);
                  }
                }
              }else {
                // A question without sons takes the homework's values directly: score, maximum,
                // answer text and audio path.
                ques4.setQuestionScore(v.getScore());
                ques4.setBookId(bookId);
                ques4.setMaxScore(v.getTotalScore());
                ques4.setText(v.getTextContent());
                try {
                  ques4.setPath(v.getAudioFile());
                } catch (Exception e) {
                  e.printStackTrace();
                }
}
            }
            // The group is stored under the homework's index, and the second step reads groups
            // back by that index.
            sort.put(v.getIndex(), q);
          }
        }

        return sort;
      }
    }).map(new Function<Map<Integer, List<Questions>>, List<View>>() {
      @Override
      public List<View> apply(@io.reactivex.annotations.NonNull Map<Integer, List<Questions>> sort) throws Exception {

        // Reads keys 0 to size-1, so the indexes are expected to run from zero without gaps. A
        // missing key is skipped, and any index at or above the group count is never shown.
        int size = sort.size();

        List<View> views = new ArrayList<>();
        for (int i = 0; i < size; i++) {
          List<Questions> q = sort.get(i);
          if (q == null) {
            continue;
          }
          // An empty group or one without question data stops the loop and returns only the views
          // built before it.
          if (q.size() == 0) {
            return views;
          }
          if (q.get(0).getQuestion() == null) {
            return views;
          }
          int userType = q.get(0).getQuestion().getQuestionUserType();
          int systemType = q.get(0).getQuestion().getQuestionSystemType();
          for (Questions question : q) {
            float maxScore1 = question.getMaxScore();
          }
          // The user type picks the view first. Unknown user types fall back to the system type in
          // the nested switch.
          switch (userType) {
            case 1401: {
              views.add(addListen(q));
              break;
            }
            case 1402: {
              views.add(addListen(q));
              break;
            }
            case 1403: {
              views.add(addListen(q));
              break;
            }
            case 1404: {
              views.add(addListen(q));
              break;
            }
            case 1405: {
              views.add(addListen(q));
              break;
            }
            case 1501: {
              views.add(addRead(q.get(0)));
              break;
            }
            case 1502: {
              views.add(addSpeak(q.get(0)));
              break;
            }
            case 1503: {
              views.add(addSpeak(q.get(0)));
              break;
            }
            case 1601:
              views.add(addSence(q.get(0)));
              break;
            case 1701:
              views.add(addDuihua(q,userType,systemType));
              break;
            case 1702:
              views.add(addDuihua(q,userType,systemType));
              break;
            default:
              int systemType1 = q.get(0).getQuestion().getQuestionSystemType();
              switch (systemType1) {
                case 14:

                  views.add(addListen(q));
                  break;
                case 15:
                  views.add(addRead(q.get(0)));
                  break;
                case 16:
                  views.add(addSence(q.get(0)));
                  break;
                case 24:
                  views.add(addFillInBankAndRetell(q.get(0),i));
                  break;
                case 17:
                  views.add(addDuihua(q,userType,systemType));

                  break;
                // System type 20 and any other unmatched system type produce no view for that
                // group.
                case 20:
                  break;
              }

              break;
          }

        }
        AppUtils.hideProgress();
        return views;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<View>>() {
      @Override
      public void accept(List<View> views) throws Exception {
        mAdapter.setViews(views);
        AppUtils.hideProgress();
      }
    });
  }

  TemplateModel templateModel=null;
  /**
   * Builds the reading view and keeps it in read. Its stem audio plays through MediaWraper from
   * the book folder, and at most one audio button stays selected.
   */
  private View addRead(Questions question) {
        read = new ViewRead(context);

    int userType = question.getQuestion().getQuestionUserType();
    int systemType = question.getQuestion().getQuestionSystemType();
    Template template = new TemplateModel().getTemplate(userType, systemType,question);
    question.setName(template.getQuestionsName());
         // Clips are resolved under the book path plus bookId. Any clip already playing is stopped
         // before the new one starts.
         this.read.setParamsNew2(2,question,false, mediaPath, this, new PlayAudio() {
          @Override
          public void play(String audioPath) {
            if(MediaWraper.isPlaying()){
              MediaWraper.stop();
            }
            MediaWraper.play(FileUtil.getBookPath()+"/" + bookId + "/" + audioPath);
          }

          @Override
          public void stop(View lastView) {
            // Deselects the previous button only when it is a different view, so the view that
            // asked to stop controls its own state.
            if (lastPlayAudioView!=null&&!lastPlayAudioView.equals(lastView)){
              lastPlayAudioView.setSelected(false);
            }
            MediaWraper.stop();
          }

          @Override
          public View getLastPlayView(View lastView) {
            if (lastPlayAudioView!=null){
              lastPlayAudioView.setSelected(false);
            }
            lastPlayAudioView =lastView;
            return lastPlayAudioView;
          }
        });

    if(template!=null&&template.getAudioPlayMode()==1){
          this.read.setShowQuestionStemAudio(true);
        }else {
          this.read.setShowQuestionStemAudio(false);
        }
         // Takes effect only when showMyAnswer() was called before the views were built.
         if(isShowMyAnswer){
           this.read.setshowMyAnswer();
         }
         if(template!=null&&template.getAudioPlayMode()==1){
          this.read.setShowQuestionStemAudio(true);
        }else {
          this.read.setShowQuestionStemAudio(false);
        }
        this.read.setTitleName(template.getQuestionsName());
        return this.read;
  }

  /**
   * Speaking questions play through this dialog's IPlay methods, and the recorded score is shown
   * as text.
   */
  private View addSpeak(Questions questions) {
    ViewSpeak speak = new ViewSpeak(context);
    speak.setParams(2,questions, true, this.mediaPath, this);
    speak.setScore(questions.getQuestionScore()+"");
    return speak;
  }

  /**
   * Situational questions play through MediaWraper, using the template's audio play mode.
   */
  private View addSence(Questions question) {
    ViewSence sence = new ViewSence(context);
    Template template = new TemplateModel().getTemplate(question.getQuestion().getQuestionUserType(),question.getQuestion().getQuestionSystemType(),question);
    sence.setParams(new PlayAudio() {

      @Override
      public void play(String audioPath) {

        MediaWraper.play(FileUtil.getBookPath()+"/" + bookId + "/" + audioPath);
      }

      @Override
      public void stop(View lastView) {
        if (lastPlayAudioView!=null&&!lastPlayAudioView.equals(lastView)){
          lastPlayAudioView.setSelected(false);
        }
        if(MediaWraper.isPlaying()){
          MediaWraper.stop();
        }

      }

      @Override
      public View getLastPlayView(View lastView) {
        if (lastPlayAudioView!=null&&!lastPlayAudioView.equals(lastView)){
          lastPlayAudioView.setSelected(false);
        }
        lastPlayAudioView =lastView;
        return lastPlayAudioView;
      }
    }, 2, template.getAudioPlayMode(), question, mediaPath, this);

    return sence;
  }

  /**
   * Builds one container with a Duihua view per question, all sharing one combined score.
   */
  private View addDuihua(List<Questions> q,int userType,int systemType) {

   LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_layout, null).findViewById(R.id.layout);
    int size2 = q.size();
    int score=0;
    // Sums each question's maximum times its number of sons into an int. For example, two
    // questions with maximum 2.5 and two sons each give 5 + 5 = 10.
    for(Questions questions:q){
      score+=(questions.getMaxScore() * questions.getSons().size());
    }
    Template template = new TemplateModel().getTemplate(userType, systemType, q.get(0));
    // Walks the list backwards and inserts each view at index 0, so the views end up in list
    // order.
    for (int j = size2 - 1; j >= 0; j--) {
      final Questions q2 = q.get(j);
     Duihua duihua = new Duihua(context);

      duihua.setParamsNew2(2, q2, this.mediaPath, this, score, new PlayAudio() {
        @Override
        public void play(String audioPath) {
          // Audio resolves under each question's own bookId, which initHomeWork set to the
          // dialog's bookId.
          MediaWraper.play(FileUtil.getBookPath()+"/" + q2.getBookId() + "/" + audioPath);
        }

        @Override
        public void stop(View lastView) {
          if (lastPlayAudioView!=null&&!lastPlayAudioView.equals(lastView)){
            lastPlayAudioView.setSelected(false);
          }
          MediaWraper.stop();
        }

        @Override
        public View getLastPlayView(View lastView) {
          if (lastPlayAudioView!=null&&!lastPlayAudioView.equals(lastView)){
            lastPlayAudioView.setSelected(false);
          }
          lastPlayAudioView =lastView;
          return lastPlayAudioView;
        }
      });
      // Only the first question in list order displays the combined score.
      if (j == 0) {
       duihua.setScore(score);
      }

      // Audio play mode 1 shows only the large player, 2 shows only the small one, and 3 shows
      // both. Other values leave the view's defaults.
      if (template.getAudioPlayMode()==1){
        duihua.setShowBigAudio(true);
        duihua.setshowSmallAudio(false);

      }else if (template.getAudioPlayMode()==2){
        duihua.setShowBigAudio(false);
        duihua.setshowSmallAudio(true);


      }else if (template.getAudioPlayMode()==3){
        duihua.setShowBigAudio(true);
        duihua.setshowSmallAudio(true);
      }
      layout.addView(duihua, 0);
    }
    return layout;
  }

  private View addFillInBankAndRetell(Questions questions,int index){
    int userType = questions.getQuestion().getQuestionUserType();
    int systemType = questions.getQuestion().getQuestionSystemType();
    Template template = new TemplateModel().getTemplate(userType, systemType, questions);

    for (Questions ques  : questions.getSons()){
      List<Answer> ans = ques.getAnswerList();
      if(!Utils.isListEmpty(ans)){
        if(ans.get(0).getInputType() ==  2){
          continue;
        }else {
          ques.setQuestionScore(ques.getQuestionScore());
        }
      }
    }
    questions.setName(template.getQuestionsName());
    // This view is built from the current Activity rather than the dialog context. When no live
    // Activity exists, null is returned and added to the views list.
    Activity activity = AppUtils.getCurrentActivity();
    if(activity!=null&&!activity.isFinishing()) {
       FillInBankReadView fillInBankReadView = new FillInBankReadView(activity);
      fillInBankReadView.initData(2, questions, this, template.getAudioPlayMode(),index);
      return fillInBankReadView;
    }
    return null;
  }

  /**
   * One selection view covers the whole group of listening questions and takes its audio mode and
   * title from the first question's template.
   */
  private View addListen(List<Questions> list ) {
    ViewSelect select = new ViewSelect(context);
    Questions question = list.get(0);
    Template template = new TemplateModel().getTemplate(question.getQuestion().getQuestionUserType(),question.getQuestion().getQuestionSystemType(),question);
      select.setPlayAudio(template.getAudioPlayMode());
    list.get(0).setName(template.getQuestionsName());
      select.setParams(list,mediaPath, this);
    select.setTitle(template.getQuestionsName());
      return select;
  }

  /**
   * Plays a local file through mm and starts the ticker. The optional percent is the start point
   * as a share of the duration.
   */
  private void playLocal(String path, IPlay.IPlayOver ip, int... percent) {
    // The same owner asking again for the same path resumes and seeks the loaded clip without
    // reloading it.
    if (this.ip == ip && playPath != null && playPath.equals(path)) {
      try {
        XHApplication.mMainHandler.removeCallbacks(mmRun);
      } catch (Exception e) {
        e.printStackTrace();
      }
      XHApplication.mMainHandler.postDelayed(mmRun, 200);
      stop = false;
      try{
        // For example, a 200000 ms clip with percent 50 seeks to 100000 ms. When no percent is
        // passed, percent[0] throws, the exception is caught, and the clip restarts from where mm
        // stands.
        int time=mm.getDuration()*percent[0]/100;
                    mm.seekTo(time);
      }catch (Exception e){
        e.printStackTrace();
      }

      mm.restartMedia();
      return;
    }
    // A different clip is requested, so the current owner is told it is over before its audio is
    // replaced.
    if (mm.isPlaying()) {
      try {
        XHApplication.mMainHandler.removeCallbacks(mmRun);
      } catch (Exception e) {
        e.printStackTrace();
      }
      stop = true;
      if (this.ip != null) {
        this.ip.over();
      } else {
        if (v != null) {
          v.setSelected(false);
          v = null;
        }
      }
      mm.stopMedia();
    }
    this.ip = ip;

    // Stops here when mm cannot load the path. In that case the new owner is recorded but no
    // ticker starts.
    if (!mm.setPath(context, path, true)) return;
    try{
      int time=mm.getDuration()*percent[0]/100;
      mm.seekTo(time);
    }catch (Exception e){
      e.printStackTrace();
    }
    mm.restartMedia();
    // Remembering the path allows the resume branch above, and lets complete() reload the clip.
    playPath = path;
    XHApplication.mMainHandler.postDelayed(mmRun, 200);
    stop = false;
  }

  @Override
  public void play(final String path, final IPlay.IPlayOver ip, final int... percent) {
    // A request from a different owner first stops the current clip and notifies the old owner. A
    // repeat request from the same owner keeps playing until playLocal decides.
    if (this.ip != ip) {
      try {
        if (mm.isPlaying()) {
          try {
            XHApplication.mMainHandler.removeCallbacks(mmRun);
          } catch (Exception e) {
            e.printStackTrace();
          }
          stop = true;
          if (this.ip != null) {
            this.ip.over();
          } else {
            if (v != null) {
              v.setSelected(false);
              v = null;
            }
          }
          mm.stopMedia();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A null path shows a lost-audio confirmation and plays nothing.
    if(path==null)
    {
      CommonDialogUtils.showConfirmDialog(context.getString(R.string.audio_lost),"上报",false,false);
      return;
    }
    // Only paths starting with "http:" go through the download cache; every other path is played
    // as a local file. The cache file name is a hash of the whole URL followed by its last path
    // segment, so URLs that share a file name get separate cache files.
    if (path.startsWith("http:")) {
      // For example, ".../lesson/a.mp3" becomes "/<hex hash>_a.mp3", which is placed in dpath.
      final String montage = "/" + Integer.toHexString(path.hashCode()) + "_"
              + path.substring(path.lastIndexOf("/") + 1);
      final File f = new File(dpath + montage);
      if (f.exists()) {
        playLocal(dpath + montage, ip, percent);
      } else {
        // Download progress is not shown here. On failure the URL and error go to the crash
        // reporter, and the owner's fail() is called.
        DownloadUtil.getInstance().downUrl(path, dpath + montage, new XHRequestCallBack.XHDownloadCallBack() {
          @Override
          public void success(String s) {
            AppUtils.hideProgress();
            playLocal(dpath + montage, ip, percent);
          }

          @Override
          public void failed(int i, String msg) {
            AppUtils.hideProgress();
           try {
              CrashReport.postCatchedException(new Exception(path+"---"+i+"---"+msg));
          }catch (Exception e){
          e.printStackTrace();
          }
            try {
              ip.fail();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onProgress(int file, double progress, double max, String path) {
            super.onProgress(file, progress, max, path);
          }
        });
      }
    } else {
      playLocal(path, ip, percent);
    }
  }

  /**
   * Pauses both players. It stops the ticker only when mm was playing and records that in isPlay
   * for onResume.
   */
  public void onPause() {
    if(mm.isPlaying()){
      isPlay=true;
      mm.pauseMedia();
      try {
        XHApplication.mMainHandler.removeCallbacks(mmRun);
      } catch (Exception e) {
        e.printStackTrace();
      }
      stop=true;
    }else {
      isPlay=false;
    }

    if(MediaWraper.isPlaying()){
      MediaWraper.pause();
    }
  }

  /**
   * Restarts mm and the ticker only when onPause found it playing. MediaWraper resumes only from
   * its own paused state.
   */
  public void onResume() {
    if(isPlay) {
      mm.restartMedia();
      XHApplication.mMainHandler.postDelayed(mmRun, 200);
      stop = false;
    }
    if(MediaWraper.isPause()){
      MediaWraper.resumePlay();
    }
  }

  @Override
  public void stop() {
    try{
      XHApplication.mMainHandler.removeCallbacks(mmRun);
      mm.pauseMedia();
      stop=true;
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public int getDuration(String path) {
    if (this.ip != null || mm.isPlaying()) {
      return MediaManager.readDuration(path);
    }
    mm.setPath(context,path,false);
    return mm.getDuration();
  }

  @Override
  public void pause(IPlayOver ip) {
    if(this.ip!=null&&ip==this.ip)
    {
      onPause();
    }
  }

  @Override
  public void setProgress(int percent, IPlayOver ip) {
    if(this.ip!=null&&ip==this.ip) {
      int time = mm.getDuration() * percent / 100;
      mm.seekTo(time);
      if (isPlay) {
        mm.restartMedia();
        XHApplication.mMainHandler.postDelayed(mmRun, 200);
        stop = false;
      }
    }
  }

  @Override
  public void complete() {
    if (v != null) {
      v.setSelected(false);
      v = null;
    }
    if (this.ip != null) {
      this.ip.over();
      this.ip = null;
    }
    try {
      mm.stopMedia();
      mm.setPath(context, playPath, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      XHApplication.mMainHandler.removeCallbacks(mmRun);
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
  public void error(String error) {
    try {
      XHApplication.mMainHandler.removeCallbacks(mmRun);
    } catch (Exception e) {
      e.printStackTrace();
    }
    stop = true;
    if (this.ip != null) {
      this.ip.fail();
      this.ip = null;
    }
  }

  @Override
  public void down(String url, String path, IPlayOver ip) {

  }
  boolean isShowMyAnswer=false;
  /**
   * Must be called before the detail views are built, because addRead reads the flag only while
   * building.
   */
  public void showMyAnswer(){
    isShowMyAnswer=true;
  }

  /**
   * Clears the selected audio button when MediaWraper reports an error or finishes a clip. Other
   * callbacks keep the base behavior.
   */
  public class PlayerCallbackListener extends PlayerCallback {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      if (lastPlayAudioView != null) {
        lastPlayAudioView.setSelected(false);
      }
      return super.onError(mp, what, extra);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
      super.onSeekComplete(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
      if (lastPlayAudioView != null) {
        lastPlayAudioView.setSelected(false);
      }
    }

    @Override
    public void onProgressChanged(MediaPlayer mp, int progress, float percent) {

    }
  }
}
