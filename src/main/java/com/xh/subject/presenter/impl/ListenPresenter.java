/*
 * Runs a timed listening exercise in which the student hears audio and answers the choice
 * sub-questions of each big question. init reads the launch Intent, takes the big questions from
 * MemoryCache, looks up the question's Template and calls checkState to skip big questions that
 * already have saved answers. The first onResume plays the intro audio, and a single Runnable,
 * posted to the main handler about once a second, drives check() through the states introduce,
 * prepare, listen, optional wait and answer. VLCManager callbacks (change, over) update the
 * countdown during playback and trigger a second play or the answer phase. Answers arrive through
 * check(qid, anstext); they are scored against each sub-question's stored answer, saved on the
 * Task through TaskModel, and submit opens the next exercise screen or the report.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.AudioPlayMode;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.Settings;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IListenPre;
import com.xh.subject.ui.IListenAct;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.ui.impl.ReadActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.subject.ui.ui.impl.DialogueOrMonologueActivity;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.VLCManager;
import com.xh.subject.widgit.SpeedDialog;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ListenPresenter extends XhBasePresenter<IListenAct>
		implements IListenPre, ICommonDialog, VLCManager.PositionChange {

	/**
	 * Values of state, the phase the per-second timer is in; check, skip, onPause and onResume all
	 * branch on it.
	 */
	private final int INTRODUCE = 0;
	private final int LISTEN = 1;
	private final int ANSWER = 2;
	private final int WAIT = 3;
	private final int PREPARE = 4;
	private String msg = "";
	private String text = "正常速度";
	private float speed = 1.0f;
	/**
	 * -1 means the intro has not started yet; onResume uses that case to start it once.
	 */
	private int state = -1;
	/**
	 * Seconds left in the prepare phase; check decrements it on each tick.
	 */
	private int preTime;
	/**
	 * Seconds given for answering; copied into time when the answer phase starts.
	 */
	private int cutime;
	/**
	 * Countdown shared by the wait and answer phases.
	 */
	private int time;
	private boolean redo;
	private MediaPlayer mp;
	private VLCManager mm;
	private Map<Integer, List<Questions>> questions;
	private List<Questions> qs;
	private Questions q;
	private Task task;
	private TemplateModel tlm;
	private Template template;
	private QuestionModel qm;
	private String name;
	/**
	 * Index of this exercise in the cached question map; submit advances it to choose the next
	 * screen.
	 */
	private int position;
	private String path;
	private String bookId;
	private TaskModel tm;
	/**
	 * Chosen answer text keyed by sub-question id, filled by check(qid, anstext) and read when
	 * scoring.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	/**
	 * Index of the current sub-question within the current big question; only advanced when
	 * listenChild is true.
	 */
	private int temp = 0;
	/**
	 * Index of the current big question in qs; checkState and the answer phase advance it.
	 */
	private int ptemp = 0;
	private String homeworkDetailId;
	/**
	 * True when audio is played per sub-question rather than once for the whole big question.
	 */
	private boolean listenChild = false;
	/**
	 * True while a second play of the current audio is still due; over() clears it after starting
	 * that play.
	 */
	private boolean rePlay = false;
	private List<String> ids = new ArrayList<String>();
	/**
	 * Set in onDestroy so that pending ticks and play requests do nothing afterwards.
	 */
	private boolean stop = false;
	/**
	 * Download folder where remote intro audio is cached by file name.
	 */
	private String dpath;
	/**
	 * Keeps the intro from being posted twice if onResume runs again while state is still -1.
	 */
	private boolean introPosted = false;

	/**
	 * Reads the launch extras, validates the question set, picks the first unanswered big question
	 * and fills the view with its title, description, score line and sub-questions. Returns
	 * without doing anything if the Intent or the view is missing.
	 */
	@Override
	public void init(Intent intent) {
		if (intent == null || null == mView) {
			return;
		}
		// 模块初始化
		tlm = new TemplateModel();
		tm = new TaskModel();
		mm = new VLCManager((Context) mView);
		// The big questions come from the shared cache, keyed by exercise position, not from the
		// Intent.
		questions = MemoryCache.getInstance().getQuestions();
		position = intent.getIntExtra(Params.position, 0);
		homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
		homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
		redo = intent.getBooleanExtra(Params.redo, false);
		name = intent.getStringExtra(Params.name);
		qs = questions.get(position);
		// Without a name extra, the first big question's name is used as the title.
		if (XHStringUtil.isEmpty(name) && qs != null && !qs.isEmpty()) {
			name = qs.get(0).getName();
		}
		int count = 0;
		bookId = intent.getStringExtra(Params.bookId);
		qm = new QuestionModel(bookId, "");
		path = FileUtil.getBookPath() + "/" + bookId;
		dpath = FileUtil.getDownPath();

		// An empty question list finishes the activity before anything else reads qs.get(0).
		if (qs==null || qs.size()==0) {

			VToast.showShort(XHApplication.getXHApplication().getString(R.string.question_empty));
			((Activity) mView).finish();
			return;
		}

		// A set without a task id is a practice run, allowed only while Settings still permits
		// training.
		String taskId = qs.get(0).getTaskId();
		if ((taskId == null || "".equals(taskId)) && !Settings.getInstance().canTrain()) {
			VToast.showShort(XHApplication.getXHApplication().getString(R.string.train_times_out));
			((Activity) mView).finish();
			return;
		}
		
		//判断大题下的列表
		if(qs==null || qs.size()==0){
			
			VToast.showShort(XHApplication.getXHApplication().getString(R.string.question_empty));
			((Activity) mView).finish();
			return;
		}

		// Tags each big question and each of its sub-questions with the book id and counts the
		// sub-questions; count feeds the total in the score line below.
		for (Questions questions2 : qs) {
			qm.setSons(questions2);
			questions2.setBookId(bookId);
			List<Questions> sons = questions2.getSons();
			if(sons==null || sons.size()==0){
				continue;
			}
			count += questions2.getSons().size();
			for (Questions questions3 : sons) {
				questions3.setBookId(bookId);
				ids.add(questions3.getQuestion().getId());
			}
		}
		String description = "";

		// 判断算法
		checkState(intent);

		// 提交--退出
		if (ptemp >= qs.size()) {
			// checkState skipped every big question because each already had saved answers, so
			// there is nothing left to play and the results are submitted at once.
			submit();
			return;
		}

		if (q != null) {
			q.setStart(System.currentTimeMillis());
		}

		// The big question chosen by checkState must have sub-questions, since playback and
		// answering index into them.
		if(Utils.isListEmpty(qs) || Utils.isListEmpty(qs.get(ptemp).getSons())){
			VToast.showShort(XHApplication.getXHApplication().getString(R.string.question_empty));
			((Activity) mView).finish();
			return;
		}
		//选择题
		String questionName = q.getName();
		Log.v("dddd", q.getStart() + ":start");
		int raw = 0;
		Resources resources = ((Context) mView).getResources();

		// 查询数据库
		template = tlm.getTemplate(q.getQuestion().getQuestionUserType(), q.getQuestion().getQuestionSystemType(), q);
		switch (template.getAudioPlayMode()) {
		// Whole-question mode: one recording for the big question, answered after it ends; rePlay
		// is true when the template asks for two plays.
		case AudioPlayMode.PLAY_BIG:
			isCanNext = true;

			// 听后选择
			listenChild = false;
			// 设置模板
			if (template.getUserQuestions() == 0) {
				preTime = 25;
				cutime = 10;
				rePlay = true;
			} else {
				rePlay = (2 == template.getAudioFrequency() ? true : false);
			}
			preTime = (int) template.getReadyTime();
			cutime = (int) template.getLongestRecorded();
			raw = R.raw.tl3;
			description = resources.getString(R.string.listen3);
			break;
		// Per-sub-question mode: each sub-question's own recording is played, with listenChild set
		// so that check and over index by temp.
		case AudioPlayMode.PLAY_SMALL:
			isCanNext = true;
			// 听前选择
			if (template.getUserQuestions() == 0) {
				cutime = 10;
				preTime = 2;
				rePlay = false;
			} else {
				rePlay = (2 == template.getAudioFrequency() ? true : false);
			}
			preTime = (int) template.getReadyTime();
			cutime = (int) template.getLongestRecorded();
			listenChild = true;
			description = resources.getString(R.string.listen1);
			raw = R.raw.tl1;
			break;
		// Handled the same as the per-sub-question mode.
		case AudioPlayMode.PLAY_BIG_SMALL:
			isCanNext = true;
			// 听前选择
			if (template.getUserQuestions() == 0) {
				cutime = 10;
				preTime = 2;
				rePlay = false;
			} else {
				rePlay = (2 == template.getAudioFrequency() ? true : false);
			}
			preTime = (int) template.getReadyTime();
			cutime = (int) template.getLongestRecorded();
			listenChild = true;
			description = resources.getString(R.string.listen1);
			raw = R.raw.tl1;
			break;
		// In the default case nothing sets isCanNext, so init stops at the next check and the
		// screen stays without data.
		default:

			break;
		}
		if(!isCanNext){
			return;
		}
		
		// A template with userQuestions 0 is filled in here with the bundled intro audio, its
		// description and default timings, so the rest of the flow reads the template the same way
		// in both cases.
		if (template.getUserQuestions() == 0) {
			template.setQuestionsName(questionName);
			template.setAudioUrl(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
					+ ((Activity) mView).getPackageName() + "/" + raw);
			template.setDescription(description);
			template.setSystemTopic(q.getQuestion().getQuestionSystemType());
			template.setUserQuestions(q.getQuestion().getQuestionUserType());
			template.setScore(1f);
			template.setReadyTime(preTime / 5f);
			template.setLongestRecorded(cutime / 5f);
			// Frequency 2 means the listening audio is played twice.
			template.setAudioFrequency(rePlay == false ? 1 : 2);
		}
		
		//临时得到分数
		// For example, score 1.0 with 5 sub-questions gives "(每小题1.0分，共5.0分)".
		String score = "(每小题" + template.getScore() + "分，共" + template.getScore() * count + "分)";

		// The heading counts from 1, so position 0 in a map of 3 exercises shows 第1题(共3题).
		mView.setView(name,
				"第" + (position + 1) + "题(共" + questions.size() + "题)" + template.getQuestionsName(),
				template.getDescription(),
				score);
		// The stem image is loaded only when the stem content is not the empty string.
		if (!"".equals(q.getQuestion().getStemContent())) {
			mView.setImg(q.getQuestion().getId(), qm.getContent(q.getQuestion().getId()));
		}


		// Without sub-questions, a content-error dialog is shown instead of the question list.
		if(Utils.isListEmpty(q.getSons())){
			DialogUtils.showContentException(qs.get(0));
			return;
		}

		// 设置题目
		mView.setDatas(q.getSons());
	}

	/**
	 * Set by init only for the three known play modes; it stays false when the template's play
	 * mode is any other value.
	 */
	boolean isCanNext = false;
	public boolean isCanNext(){
		return isCanNext;
	}

	/**
	 * 小题筛选，得到当前的小题位置。已经答题，跳过，未答题，筛选。算法入口
	 * 
	 * @param intent
	 */
	private void checkState(Intent intent) {
		// Recursive: each call looks at qs[ptemp] and either stops there or backfills its saved
		// answers, increments ptemp and calls itself again. It stops at the first big question
		// without saved answers, or once ptemp reaches qs.size(), which init treats as finished.
		try {
			// 精确到小题累进筛选
			if (ptemp >= qs.size()) {
				return;
			}
			// q and task follow ptemp, and the rest of the presenter works on them.
			q = qs.get(ptemp);
			task = tm.getTask1(bookId, q.getTaskId(), q.getQuestion().getId());
			task.setLow((int) q.getLowScore());
			task.setLabel(q.getLabel());

			// 查询模板
			template = tlm.getTemplate(q.getQuestion().getQuestionUserType(),
					q.getQuestion().getQuestionSystemType(), q);
			if (template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG) {
					rePlay = (2 == template.getAudioFrequency() ? true : false);
			} else if (template.getAudioPlayMode() == AudioPlayMode.PLAY_SMALL) {
				rePlay = (2 == template.getAudioFrequency() ? true : false);

			}

			// 新的任务
			if (1 == task.getState()) {
				// A task whose state is 1 is deleted and replaced by a fresh one from TaskModel,
				// so this big question is answered again.
				tm.delete(task);
				task = tm.getTask(bookId, q.getTaskId(), q.getQuestion().getId());
				task.setLow((int) q.getLowScore());
				task.setLabel(q.getLabel());
			} else {

				// 没有答过该题
				if (redo // 重做
						|| task.getHomeworkList() == null //
						|| "".equals(task.getHomeworkList()) //
						|| !HomeworkUtils.isCompleteHomework((HomeWorkDetail) intent
								.getParcelableExtra(Params.homeworkDetail))// 试卷的完整结构
				) {

				} else {

					// 答过题
					List<Work> parseJson = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(),
							new TypeToken<List<Work>>() {
							}.getType());
					// 答案回填
					List<Questions> sons = q.getSons();
					// Each saved Work is matched to a sub-question by question id and its text
					// copied back; the matched Work is removed so it cannot be used again, and the
					// loop breaks right after the removal so the for-each never continues over the
					// changed list.
					if (sons != null) {
						for (Questions s : sons) {
							for (Work w : parseJson) {
								if (w.getQuestionId().equals(s.getQuestion().getId())) {
									s.setText(w.getTextContent());
									parseJson.remove(w);
									break;
								}
							}
						}
					}

					// 切换到下一道大题
					ptemp++;
					// Moves on to the next big question; a redo, an empty homework list or an
					// incomplete homework detail would instead have stopped the search at this
					// one.
					checkState(intent);
				}
			}

		} catch (Exception e) {
			// Any failure while choosing the question ends the screen with an error toast rather
			// than leaving it half set up.
			e.printStackTrace();
			CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
			AppUtils.killCurrentActivity();
		}

	}
	
	
	

	/**
	 * 判断边界条件
	 * 
	 * @param requestCode
	 * @return
	 */
	public boolean checkBoundaryCondition(int requestCode) {
		// Only the two request codes 1401 and 1402 are handled; for either one the playback-mode
		// warning is shown for the current sub-question and true is returned, and any other code
		// returns false.
		if (requestCode != 1401 && requestCode != 1402) {
			return false;
		}
		playModelException(qs.get(ptemp).getSons().get(temp));
		return true;
	}

	/**
	 * 播放模式异常
	 */
	private void playModelException(Questions questions) {
		// The warning text lists book name, book id, question name and question id, so the bad
		// item can be found.
		try {
			String message = "音频播放模式异常\n书本:" + questions.getBookName() + "\n书本id: " + questions.getBookId() + "\n"
					+ " 题目:"
					+ questions.getName() + "\n题目id: " + questions.getQuestion().getId();
			Activity activity = AppUtils.getCurrentActivity();
			// The dialog needs a live activity; when none is available or it is finishing, a toast
			// is shown instead.
			if (activity != null && !activity.isFinishing()) {
				TipDialogHelper.showNoNegativeDialog(activity,"警告",message,"确定",new XHAlertDialog.DialogActionListener() {
					@Override
					public void onPositiveAction(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onNegativeAction(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onReportAction(Dialog dialog) {
						dialog.dismiss();
					}
				});
			} else {
				CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
		}
	}

	/**
	 * 播放
	 * 
	 * @param string
	 */
	@SuppressWarnings("deprecation")
	private void play(String string) {

		// After onDestroy, stop is true and no new player is created.
		if (null == mView || stop) {
			return;
		}

		try {
			Uri parse = Uri.parse(string);

			// If the player cannot be created from the given URI, the template's own audio URL is
			// tried next.
			mp = MediaPlayer.create((Context) mView, parse);
			if (mp == null) {
				VToast.showLong(XHApplication.getXHApplication().getString(R.string.play_error_please_replay));
				mp = MediaPlayer.create((Context) mView, Uri.parse(template.getAudioUrl()));
			}

			if (mp == null) {
				
				CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.play_error_please_replay));
				AppUtils.killCurrentActivity();
			}

			mp.start();
			// Remaining intro length in seconds, rounded up by one: duration 12500 ms at position
			// 0 gives 12500/1000 + 1 = 13.
			int s = (mp.getDuration() - mp.getCurrentPosition());
			String info = "请听介绍…";
			setTime(info, s / 1000 + 1);
			mView.changeState(true);
			state = INTRODUCE;
			mView.showSkip(true);

			// When the intro ends on its own, the pending tick is removed and the prepare
			// countdown starts, the same way skip() does in the introduce state.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					try {
						mView.changeState(false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						XHApplication.mMainHandler.removeCallbacks(run);
					} catch (Exception e) {
						e.printStackTrace();
					}
					state = PREPARE;

					mView.showSkip(true);



					if(Utils.isListEmpty(q.getSons())){
						DialogUtils.showContentException(q);
						return;
					}

					// Ready and answer times in the template are per sub-question, so both are
					// multiplied by the number of sub-questions: 2.0 s with 5 sub-questions gives
					// 10; 0.1 s with 3 gives (int)0.3 = 0, which is raised to 1.
					preTime = (int) (template.getReadyTime() * q.getSons().size());
					cutime = (int) (template.getLongestRecorded() * q.getSons().size());
					if (preTime < 1) {
						preTime = 1;
					}
					setTime("请准备…", preTime);
					XHApplication.mMainHandler.postDelayed(run, 1000);
				}

			});
			
			
			// Starts the tick chain that keeps the intro countdown in check() up to date.
			XHApplication.mMainHandler.postDelayed(run, 1000);

		} catch (Exception e) {
			e.printStackTrace();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
			AppUtils.killCurrentActivity();
		}

	}
	

	/**
	 * Lets the student cut short the current phase. In the introduce state it stops the intro and
	 * starts the prepare countdown. In the prepare state it sets preTime to 1 and calls check() at
	 * once, which counts down to 0 and starts the listening audio straight away. Other states are
	 * ignored.
	 */
	public void skip() {
		try {
			// An empty sub-question list in the introduce state leaves state at PREPARE with no
			// tick scheduled.
			switch (state) {
			case INTRODUCE:
				try {
					XHApplication.mMainHandler.removeCallbacks(run);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					mp.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				state = PREPARE;
				mView.showSkip(true);


				if(Utils.isListEmpty(q.getSons())){
					return;
				}

				preTime = (int) (template.getReadyTime() * q.getSons().size());
				cutime = (int) (template.getLongestRecorded() * q.getSons().size());
				if (preTime < 1) {
					preTime = 1;
				}
				setTime("请准备…", preTime);
				
				XHApplication.mMainHandler.postDelayed(run, 1000);
				break;
			case PREPARE:
				try {
					XHApplication.mMainHandler.removeCallbacks(run);
				} catch (Exception e) {
					e.printStackTrace();
				}
				preTime = 1;
				check();
				break;
			default:
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
		}
	}

	/**
	 * 设置UI
	 * 
	 * @param time
	 */
	private void setTime(String time, int count) {

		try {
			// Formats seconds as mm:ss, so 75 becomes "01:15" and 0 becomes "00:00".
			String format = String.format("%02d:%02d", count / 60, count % 60);
			try{
				mView.setTime(time.trim(), format);
			}catch (Exception e){
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
		}
	}

	/**
	 * The only timer task; because it is a single instance, removeCallbacks(run) in skip, onPause
	 * and onDestroy cancels whichever tick is pending.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {

			if (stop) {
				return;
			}

			check();

		}
	};

	/**
	 * 设置倒计时异步控制
	 */
	private void check() {
		// Called once per tick. Each state that counts down posts the next tick itself, so the
		// chain ends when a state stops posting (listen, or after a submit).
		try {
			switch (state) {
			// During the intro, the label is refreshed from the player's position and the next
			// tick is posted.
			case INTRODUCE:
				if (mp == null) {
					VToast.showLong(XHApplication.getXHApplication().getString(R.string.file_path_none_file));
					return;
				} else {

					// Remaining whole seconds; the label shows s + 1, so the last partial second
					// still reads 00:01.
					int s = ((mp.getDuration() - mp.getCurrentPosition()) / 1000);
					if (s + 1 > 0) {
						XHApplication.mMainHandler.postDelayed(run, 1000);
					}
					String info = "请听介绍…";
					int i = s + 1;
					setTime(info, i);
				}
				break;
			// When the prepare countdown reaches zero, state turns to LISTEN, the skip button is
			// hidden, and the sub-question's or the big question's local file under the book
			// folder is loaded and started.
			case PREPARE:
				preTime--;
				String info = "请准备…";
				setTime(info, preTime);
				if (preTime <= 0) {
					state = LISTEN;
					mView.showSkip(false);

					if (mm == null) {
						return;
					}
					// In per-sub-question mode the audio of sub-question temp is used and the
					// label counts sub-questions from 1.
					if (listenChild) {
						rePlay = (2 == template.getAudioFrequency() ? true : false);
						String localListeningUrl = qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl();
						if(TextUtils.isEmpty(localListeningUrl)){
							playModelException(qs.get(ptemp).getSons().get(temp));
						}
						mm.setPath(path + qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl());
						info = "请听题(第" + (temp + 1) + "小题" + (rePlay ? ",第1遍" : "") + ")…";
						setTime(info, ((int) mm.getDuration()) / 1000);
						msg = info;
					} else {
						rePlay = (2 == template.getAudioFrequency() ? true : false);
						String localListeningUrl = qs.get(ptemp).getQuestion().getLocalListeningUrl();
						if (TextUtils.isEmpty(localListeningUrl)){
							playModelException(qs.get(ptemp));
						}
						mm.setPath(path + qs.get(ptemp).getQuestion().getLocalListeningUrl());
						// In whole-question mode the label only knows two big questions: index 0
						// reads 第一 and any other index reads 第二.
						info = "请听题(第" + (ptemp == 0 ? "一" : "二") + "大题" + (rePlay ? ",第1遍" : "") + ")…";
						setTime(info, ((int) mm.getDuration()) / 1000);
						msg = info;
					}

					// Registering this presenter means the VLCManager calls change() during
					// playback and over() at its end, which take over from the timer.
					mm.setListener(ListenPresenter.this);
					mm.start();
					mm.setSpeed(speed);
					try {
						mView.changeState(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					

				} else {
					XHApplication.mMainHandler.postDelayed(run, 1000);
				}
				break;
			// No tick is posted while audio plays; over() restarts the timer when playback ends.
			case LISTEN:
				break;
			// When the answer countdown expires, the current big question is scored and saved,
			// then the flow either submits or moves on to the next sub-question or big question.
			case ANSWER:
				time--;
				info = "请答题…";
				setTime(info, time);
				if (time <= 0) {
					mView.showSkip(false);
					// Whole-question mode: every answer timeout ends the big question.
					if (!listenChild) {
						ptemp++;
						if (ptemp >= qs.size()) {
							// 提交
							// 任务框架结合
							try {
								// Time since q's start is added to the task's duration before the
								// start time is reset.
								int duration = (int) (System.currentTimeMillis() - q.getStart());
								task.addDuration(duration);
								Log.v("dddd", duration + ":add");
								if (q != null) {
									q.setStart(System.currentTimeMillis());
								}
								try {
									task.addAnswerTimes();
									String quid = "";
									String content = "";
									float sumScore = 0;
									List<Work> hws = new ArrayList<>();
									// q still refers to the big question just answered even though
									// ptemp has moved on; it is replaced only after its record is
									// saved.
									for (Questions sq : q.getSons()) {
										// quid is the option the student chose and content the
										// sub-question's stored answer; a missing value on either
										// side becomes "".
										quid = map.get(sq.getQuestion().getId());
										
										Answer answer = sq.getAnswer();
										try{
										content = answer.getContent();
										}catch (Exception e){
											e.printStackTrace();
											content = "";
										}

										// The chosen and stored answers are kept as JSON in the
										// sub-question's text, which is the field checkState reads
										// back when answers are backfilled.
										ChoiceAnswer ca = new ChoiceAnswer();
										if (quid == null) {
											quid = "";
										}
										if (content == null) {
											content = "";
										}
										ca.setText(quid);
										ca.setRight(content);
										sq.setText(JsonUtil.toJson(ca));

										Work w = new Work();
										w.setIndex(position);
										w.setAudioFile("");
										w.setParentId(q.getQuestion().getId());
										w.setCatalogId(q.getCatalogId());
										w.setUserQuestions(q.getQuestion().getQuestionUserType());
										w.setSystemTopic(q.getQuestion().getQuestionSystemType());
										w.setQuestionId(sq.getQuestion().getId());
										w.setTotalScore(q.getMaxScore() * q.getSons().size());

										// A match earns the big question's max score per
										// sub-question; anything else scores 0.
										if (quid.equals(content)) {
											sumScore += q.getMaxScore();
											w.setScore(q.getMaxScore());
										} else {
											w.setScore(0);
										}
										hws.add(w);
									}

									task.setHomeworkList(JsonUtil.toJson(hws));
									// The score is kept in hundredths: 3 correct at 1.0 each gives
									// sumScore 3.0 and 300.
									task.setScore((int) (sumScore * 100));
									task.setTitle(name);
									String usid = XHSPUtil.getString("usid");
									task.setUserId(NumberUtil.toInt(usid));
									task.setBookType(q.getBookType());
									task.setIUploadTime(System.currentTimeMillis());
									task.setTotalScore(qs.get(0).getMaxScore() * q.getSons().size());
									task.setNum(qs.size());
									task.setCid(qs.get(0).getCatalogId());
									task.setTotalson(1);
									tm.insert(task);
									// The saved task is read back by its book, task and question
									// ids.
									task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							submit();
							try {
								mView.enableView();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {

							// 任务框架结合
							try {
								int duration = (int) (System.currentTimeMillis() - q.getStart());
								task.addDuration(duration);
								if (q != null) {
									q.setStart(System.currentTimeMillis());
								}
								Log.v("dddd", duration + ":add");
								try {
									task.addAnswerTimes();
									String quid = "";
									String content = "";
									float sumScore = 0;
									List<Work> hws = new ArrayList<>();
									for (Questions sq : q.getSons()) {
										quid = map.get(sq.getQuestion().getId());
										
										Answer answer = sq.getAnswer();
										try{
										content = answer.getContent();
										}catch (Exception e){
											e.printStackTrace();
											content = "";
										}

										ChoiceAnswer ca = new ChoiceAnswer();

										if (quid == null) {
											quid = "";
										}
										if (content == null) {
											content = "";
										}
										ca.setText(quid);
										ca.setRight(content);
										sq.setText(JsonUtil.toJson(ca));

										Work w = new Work();
										w.setIndex(position);
										w.setAudioFile("");
										w.setParentId(q.getQuestion().getId());
										w.setCatalogId(q.getCatalogId());
										w.setUserQuestions(q.getQuestion().getQuestionUserType());
										w.setSystemTopic(q.getQuestion().getQuestionSystemType());
										w.setQuestionId(sq.getQuestion().getId());
										w.setTotalScore(q.getMaxScore() * q.getSons().size());

										if (quid.equals(content)) {
											sumScore += q.getMaxScore();
											w.setScore(q.getMaxScore());
										} else {
											w.setScore(0);
										}
										hws.add(w);
									}

									task.setHomeworkList(JsonUtil.toJson(hws));
									task.setScore((int) (sumScore * 100));
									task.setTitle(name);
									String usid = XHSPUtil.getString("usid");
									task.setUserId(NumberUtil.toInt(usid));
									task.setBookType(q.getBookType());
									task.setIUploadTime(System.currentTimeMillis());
									task.setTotalScore(qs.get(0).getMaxScore() * q.getSons().size());
									task.setNum(qs.size());
									task.setCid(qs.get(0).getCatalogId());
									task.setTotalson(1);
									tm.insert(task);
									task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Loads the next big question and its task, shows its sub-questions
							// and returns to the prepare phase with times scaled by its number of
							// sub-questions.
							q = qs.get(ptemp);
							task = tm.getTask(bookId, q.getTaskId(), q.getQuestion().getId());
							task.setLow((int) q.getLowScore());
							task.setLabel(q.getLabel());
							if (q != null) {
								q.setStart(System.currentTimeMillis());
							}
							Log.v("dddd", q.getStart() + ":start");
							if (null == mView) {
								return;
							}
							mView.setDatas(q.getSons());// 回调
							preTime = (int) (template.getReadyTime() * q.getSons().size());
							cutime = (int) (template.getLongestRecorded() * q.getSons().size());
							state = PREPARE;
							mView.showSkip(true);
							info = "请准备…";
							setTime(info, preTime);
							XHApplication.mMainHandler.postDelayed(run, 1000);
						}
					} else {
						// Per-sub-question mode: the next sub-question follows; only after the
						// last one does the flow move to the next big question.
						temp++;
						if (temp >= qs.get(ptemp).getSons().size()) {
							ptemp++;
							if (ptemp >= qs.size()) {
								// 提交
								// 任务框架结合
								try {
									int duration = (int) (System.currentTimeMillis() - q.getStart());
									task.addDuration(duration);
									if (q != null) {
										q.setStart(System.currentTimeMillis());
									}
									Log.v("dddd", duration + ":add");
									try {
										task.addAnswerTimes();
										String quid = "";
										String content = "";
										float sumScore = 0;
										List<Work> hws = new ArrayList<>();
										for (Questions sq : q.getSons()) {
											quid = map.get(sq.getQuestion().getId());
											
											Answer answer = sq.getAnswer();
											try{
											content = answer.getContent();
											}catch (Exception e){
												e.printStackTrace();
												content = "";
											}


											ChoiceAnswer ca = new ChoiceAnswer();

											if (quid == null) {
												quid = "";
											}
											if (content == null) {
												content = "";
											}
											ca.setText(quid);
											ca.setRight(content);

											sq.setText(JsonUtil.toJson(ca));

											Work w = new Work();
											w.setIndex(position);
											w.setAudioFile("");
											w.setParentId(q.getQuestion().getId());
											w.setCatalogId(q.getCatalogId());
											w.setUserQuestions(q.getQuestion().getQuestionUserType());
											w.setSystemTopic(q.getQuestion().getQuestionSystemType());
											w.setQuestionId(sq.getQuestion().getId());
											w.setTotalScore(q.getMaxScore() * q.getSons().size());

											if (quid.equals(content)) {
												sumScore += q.getMaxScore();
												w.setScore(q.getMaxScore());
											} else {
												w.setScore(0);
											}
											hws.add(w);
										}

										task.setHomeworkList(JsonUtil.toJson(hws));
										task.setScore((int) (sumScore * 100));
										task.setTitle(name);
										String usid = XHSPUtil.getString("usid");
										task.setUserId(NumberUtil.toInt(usid));
										task.setBookType(q.getBookType());
										task.setIUploadTime(System.currentTimeMillis());
										task.setTotalScore(qs.get(0).getMaxScore() * q.getSons().size());
										task.setNum(qs.size());
										task.setCid(qs.get(0).getCatalogId());
										task.setTotalson(1);
										tm.insert(task);
										task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								submit();
								try {
									mView.enableView();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// temp goes back to 0 before the next big question's first
								// sub-question is looked up.
								temp = 0;

								// 任务框架结合
								try {
									int duration = (int) (System.currentTimeMillis() - q.getStart());
									task.addDuration(duration);
									if (q != null) {
										q.setStart(System.currentTimeMillis());
									}
									Log.v("dddd", duration + ":add");
									try {
										task.addAnswerTimes();
										String quid = "";
										String content = "";
										float sumScore = 0;
										List<Work> hws = new ArrayList<>();
										for (Questions sq : q.getSons()) {
											quid = map.get(sq.getQuestion().getId());
											
											Answer answer = sq.getAnswer();
											try{
											content = answer.getContent();
											}catch (Exception e){
												e.printStackTrace();
												content = "";
											}

											ChoiceAnswer ca = new ChoiceAnswer();

											if (quid == null) {
												quid = "";
											}
											if (content == null) {
												content = "";
											}
											ca.setText(quid);
											ca.setRight(content);

											sq.setText(JsonUtil.toJson(ca));

											Work w = new Work();
											w.setIndex(position);
											w.setAudioFile("");
											w.setParentId(q.getQuestion().getId());
											w.setCatalogId(q.getCatalogId());
											w.setUserQuestions(q.getQuestion().getQuestionUserType());
											w.setSystemTopic(q.getQuestion().getQuestionSystemType());
											w.setQuestionId(sq.getQuestion().getId());
											w.setTotalScore(q.getMaxScore() * q.getSons().size());

											if (quid.equals(content)) {
												sumScore += q.getMaxScore();
												w.setScore(q.getMaxScore());

											} else {
												w.setScore(0);
											}
											hws.add(w);
										}

										task.setHomeworkList(JsonUtil.toJson(hws));
										task.setScore((int) (sumScore * 100));
										task.setTitle(name);
										String usid = XHSPUtil.getString("usid");
										task.setUserId(NumberUtil.toInt(usid));
										task.setBookType(q.getBookType());
										task.setIUploadTime(System.currentTimeMillis());
										task.setTotalScore(qs.get(0).getMaxScore() * q.getSons().size());
										task.setNum(qs.size());
										task.setCid(qs.get(0).getCatalogId());
										task.setTotalson(1);
										tm.insert(task);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// The big question just finished has been saved; q and task now
								// move to the next one.
								q = qs.get(ptemp);
								task = tm.getTask(bookId, q.getTaskId(), q.getQuestion().getId());
								task.setLow((int) q.getLowScore());
								task.setLabel(q.getLabel());
								if (q != null) {
									q.setStart(System.currentTimeMillis());
								}
								Log.v("dddd", q.getStart() + ":start");
								if (null == mView) {
									return;
								}
								mView.setDatas(q.getSons());// 回调
								// The next big question starts listening at once, without a
								// prepare phase.
								state = LISTEN;
								if (2 == template.getAudioFrequency()) {
									rePlay = true;
								}
								if (mm == null) {
									return;
								}
								if (listenChild) {
									rePlay = (2 == template.getAudioFrequency() ? true : false);
									String localListeningUrl = qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl();
									if(TextUtils.isEmpty(localListeningUrl)){
										playModelException(qs.get(ptemp).getSons().get(temp));
									}
									mm.setPath(path + qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl());
								} else {
									rePlay = (2 == template.getAudioFrequency() ? true : false);
									String localListeningUrl = qs.get(ptemp).getQuestion().getLocalListeningUrl();
									if (TextUtils.isEmpty(localListeningUrl)){
										playModelException(qs.get(ptemp));
									}
									mm.setPath(path + qs.get(ptemp).getQuestion().getLocalListeningUrl());
								}
								mm.setListener(ListenPresenter.this);
								mm.start();
								mm.setSpeed(speed);
								try {
									mView.changeState(true);
								} catch (Exception e) {
									e.printStackTrace();
								}

								info = "请听题(第" + (ptemp == 0 ? "一" : "二") + "大题" + (rePlay ? ",第1遍" : "") + ")…";
								// The label is based on the time left, duration minus position,
								// converted to seconds.
								setTime(info, (int) (mm.getDuration() - mm.getPosition()) / 1000);
								msg = info;
							}
						} else {
							// The next sub-question of the same big question also starts listening
							// without a prepare phase.
							state = LISTEN;
							if (2 == template.getAudioFrequency()) {
								rePlay = true;
							}
							if (mm == null) {
								return;
							}
							mm.setPath(path + qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl());

							mm.setListener(ListenPresenter.this);
							mm.start();
							mm.setSpeed(speed);
							try {
								mView.changeState(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							info = "请听题(第" + (temp + 1) + "小题" + (rePlay ? ",第1遍" : "") + ")… ";
							setTime(info, (int) (mm.getDuration() - mm.getPosition()) / 1000);
							msg = info;
						}
					}
				} else {
					XHApplication.mMainHandler.postDelayed(run, 1000);
				}
				break;
			// Pause between listening and answering set by the template's spaceReadyTime; at zero
			// it hands over to the answer phase with time reset to cutime.
			case WAIT:
				time--;
				info = "请准备…";
				setTime(info, time);
				if (time <= 0) {
					state = ANSWER;
					mView.showSkip(false);
					time = cutime;
					info = "请答题…";
					setTime(info, time);
					XHApplication.mMainHandler.postDelayed(run, 1000);
				} else {
					XHApplication.mMainHandler.postDelayed(run, 1000);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
		}

	}

	/**
	 * Adds the elapsed time to the task and saves it, pauses whichever player matches the state,
	 * and cancels the pending tick; onResume restarts both.
	 */
	@Override
	public void onPause() {
		// 任务框架结合

		try {
			int duration = (int) (System.currentTimeMillis() - q.getStart());
			task.addDuration(duration);
			Log.v("dddd", duration + ":add");
			try {
				tm.insert(task);
				task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Only the intro and listening phases have audio to pause; the countdown phases stop
			// simply because no tick is left.
			switch (state) {
			case INTRODUCE:
				try {
					mp.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case LISTEN:
				try {
					mm.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case ANSWER:
				break;
			case WAIT:
				break;
			default:
				break;
			}
			XHApplication.mMainHandler.removeCallbacks(run);
		} catch (Exception e) {
			e.printStackTrace();
			CustomToastUtil.showErrorToast("信息异常，请退出重试..");
			AppUtils.killCurrentActivity();
		}

	}

	/**
	 * Restarts the start time and the paused player, then calls check() once to restart the tick
	 * chain. In the listening state check() posts nothing, so only the player resumes.
	 */
	@Override
	public void onResume() {
		switch (state) {
		case INTRODUCE:
			if (q != null) {
				q.setStart(System.currentTimeMillis());
				Log.v("dddd", q.getStart() + ":start");
			}
			try {
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			check();
			break;
		case LISTEN:
			if (q != null) {
				q.setStart(System.currentTimeMillis());
				Log.v("dddd", q.getStart() + ":start");
			}
			try {
				mm.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			check();
			break;
		case ANSWER:
			if (q != null) {
				q.setStart(System.currentTimeMillis());
				Log.v("dddd", q.getStart() + ":start");
			}
			check();
			break;
		case WAIT:
			check();
			break;
		case PREPARE:
			check();
			break;
		// First resume: after a 10 ms delay the intro audio is picked. An empty URL skips straight
		// to preparing, a bundled resource URL is played directly, and a remote URL is played from
		// the download folder, downloading it first if the file is missing.
		case -1:
			if (introPosted) {
				break;
			}
			introPosted = true;
			XHApplication.mMainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					try {
						String audioFrom = template.getAudioUrl();

						// Setting INTRODUCE first makes skip() take its intro branch, which starts
						// the prepare countdown.
						if (TextUtils.isEmpty(audioFrom)){
							state = INTRODUCE;
							skip();
							return;
						}

						if (audioFrom.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + "://")) {
							play(audioFrom);
						} else {
							// The cached file name is everything from the last "/" of the URL, so
							// ".../a/b.mp3" becomes dpath + "/b.mp3".
							final String childPath = audioFrom.substring(audioFrom.lastIndexOf("/"));

							File file = new File(dpath + childPath);

							if (!file.exists()) {
								AppUtils.showProgress();
								DownloadUtil.getInstance().downUrl(audioFrom, dpath + childPath,
										new XHRequestCallBack.XHDownloadCallBack() {

											@Override
											public void success(String path) {
												AppUtils.hideProgress();
												Uri parse = Uri.parse(path);
												// The downloaded file is opened once only to test
												// that it can be played; that player is released and
												// play() creates its own, and if the test fails the
												// remote URL is played instead.
												mp = MediaPlayer.create((Context) mView, parse);
												if (mp == null || !new File(path).exists()) {
													if (mp != null) { mp.release(); mp = null; }


													play(audioFrom);

												} else {
													mp.release();
													mp = null;
													play(path);
												}

											}

											@Override
											public void failed(int code, String message) {
												// If the download fails, the remote URL is played
												// directly.
												play(audioFrom);
												AppUtils.hideProgress();
											}

											@Override
											public void onProgress(int progress, double total, double current,
													String msg) {
												super.onProgress(progress, total, current, msg);
											}

										});

							} else {
								play(dpath + childPath);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						AppUtils.killCurrentActivity();
						CustomToastUtil.showErrorToast("信息异常，请退出重试...");
					}

				}
			}, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets stop first so that any tick already queued returns without acting, then releases both
	 * players and removes the pending tick.
	 */
	@Override
	public void onDestroy() {
		stop = true;
		if (mp != null) {
			try {
				mp.release();
				mp = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mm != null) {
			try {
				mm.onDestry();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			XHApplication.mMainHandler.removeCallbacks(run);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mm != null) {
				mm.stop();
				mm = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Homework detail passed in by the Intent and handed on unchanged by submit to the next
	 * screen.
	 */
	private HomeWorkDetail homeWorkDetail;

	/**
	 * Records the latest choice for a sub-question; calling again for the same id replaces the
	 * earlier choice.
	 */
	@Override
	public void check(String qid, String anstext) {
		map.put(qid, anstext);
	}



	/**
	 * Scores and saves the current big question the same way an answer timeout does, also stores
	 * the score on q, and then submits.
	 */
	public void sub() {
		// 任务框架结合
		try {
			int duration = (int) (System.currentTimeMillis() - q.getStart());
			task.addDuration(duration);
			Log.v("dddd", duration + ":add");
			if (q != null) {
				q.setStart(System.currentTimeMillis());
			}
			try {
				task.addAnswerTimes();
				String quid = "";
				String content = "";
				float sumScore = 0;
				List<Work> hws = new ArrayList<>();
				for (Questions sq : q.getSons()) {
					quid = map.get(sq.getQuestion().getId());
					
					Answer answer = sq.getAnswer();
					try{
					content = answer.getContent();
					}catch (Exception e){
						e.printStackTrace();
						content = "";
					}

					ChoiceAnswer ca = new ChoiceAnswer();

					if (quid == null) {
						quid = "";
					}
					if (content == null) {
						content = "";
					}
					ca.setText(quid);
					ca.setRight(content);

					sq.setText(JsonUtil.toJson(ca));

					Work w = new Work();
					w.setIndex(position);
					w.setAudioFile("");
					w.setParentId(q.getQuestion().getId());
					w.setCatalogId(q.getCatalogId());
					w.setUserQuestions(q.getQuestion().getQuestionUserType());
					w.setSystemTopic(q.getQuestion().getQuestionSystemType());
					w.setQuestionId(sq.getQuestion().getId());
					w.setTotalScore(q.getMaxScore() * q.getSons().size());

					if (quid.equals(content)) {
						sumScore += q.getMaxScore();
						w.setScore(q.getMaxScore());
					} else {
						w.setScore(0);
					}
					hws.add(w);
				}

				task.setHomeworkList(JsonUtil.toJson(hws));
				task.setScore((int) (sumScore * 100));
				task.setTitle(name);
				String usid = XHSPUtil.getString("usid");
				task.setUserId(NumberUtil.toInt(usid));
				task.setBookType(qs.get(0).getBookType());
				task.setIUploadTime(System.currentTimeMillis());
				task.setTotalScore(qs.get(0).getMaxScore() * q.getSons().size());
				task.setNum(qs.size());
				task.setTotalson(1);
				task.setCid(qs.get(0).getCatalogId());
				tm.insert(task);
				q.setQuestionScore((int) (sumScore * 100));
				task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		submit();
	}

	@Override
	public void submit() {
		try {
			if(null== mView){
				return;
			}
			try {
				// Posts a NotifyEvent on the default EventBus before leaving.
				EventBus.getDefault().post(new NotifyEvent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stem content of every sub-question is set to "" before the questions are put back
			// into the shared cache.
			for (Questions questions2 : qs) {
				List<Questions> sons = questions2.getSons();
				if(sons!=null){
					for (Questions questions3 : sons) {
						
						questions3.getQuestion().setStemContent("");
					}
				}
			}
			questions.put(position, qs);
			// position now names the next exercise; while not redoing and it is in range, its
			// first question's system type picks the screen.
			position++;
			 Intent intent;
			if (!redo && position < questions.size()) {
				// Types 14, 15, 16 and 17 each open their own activity; any other type opens
				// ReadQuestionActivity.
				switch (questions.get(position).get(0).getQuestion().getQuestionSystemType()) {
				case 14:
					intent = new Intent((Context) mView, ListenQuestionActivity.class);
					break;
				case 15:
					intent = new Intent((Context) mView, ReadActivity.class);
					break;
				case 16:
					intent = new Intent((Context) mView, SenceActivity.class);
					break;
				case 17:
					intent = new Intent((Context) mView, DialogueOrMonologueActivity.class);
					break;
				default:
					intent = new Intent((Context) mView, ReadQuestionActivity.class);
					break;
				}
			} else {
				// A redo, or running past the last exercise, opens the report screen.
				intent = new Intent((Activity) mView, SeniorReportActivity.class);
			}

			// The next screen gets the same book, name and homework extras, with the advanced
			// position.
			intent.putExtra(Params.position, position);
			intent.putExtra(Params.bookId, bookId);
			intent.putExtra(Params.name, name);
			intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
			intent.putExtra(Params.homeworkDetail, homeWorkDetail);
			((Activity) mView).startActivity(intent);
			((Activity) mView).finish();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
		}

	}

	/**
	 * Callback from SpeedDialog; the label is kept in text so the dialog can show it next time,
	 * and it is mapped to a playback speed that is applied now and reused by later plays.
	 */
	@Override
	public void confirm(Object... objs) {
		try {
			text = (String) objs[0];
			if ("正常速度".equals(text)) {
				speed = 1.0F;
				mm.setSpeed(speed);
			} else if ("1.1倍速度".equals(text)) {
				speed = 1.1F;
				mm.setSpeed(speed);
			} else {
				// Any label other than the two matched above selects 1.2.
				speed = 1.2F;
				mm.setSpeed(speed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancel(Object... objs) {

	}



	/**
	 * Opens the speed dialog at the given screen point with the current label, and this presenter
	 * as the receiver of confirm and cancel.
	 */
	@Override
	public void dialog(int x, int y) {
		if(null== mView){
			return;
		}
		try {
			SpeedDialog sd = new SpeedDialog((Context) mView);
			sd.setParams(text, this);
			sd.setX(x);
			sd.setY(y);
			sd.show();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
		}
	}

	/**
	 * Playback progress from VLCManager; offet is the fraction already played, so a 30000 ms track
	 * at 0.25 shows (int)(30000 × 0.75 / 1000) = 22 seconds under the last listening label.
	 */
	@Override
	public void change(double offet) {
		String info = msg;
		setTime(info, (int) (mm.getDuration() * (1f - offet) / 1000f));
	}

	/**
	 * End of a listening play. If a second play is due, the same file is played again with a 第2遍
	 * label; otherwise the timer restarts in the wait phase, or straight in the answer phase when
	 * spaceReadyTime is 0.
	 */
	@Override
	public void over() {
		try {
			mView.changeState(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (rePlay) {// 如果有第二遍
				rePlay = false;// 置消第二遍
				if (mm == null) {
					return;
				}
				if (qs == null) {
					return;
				}
				// The same file as the first play is used: the sub-question's recording in
				// per-sub-question mode, the big question's otherwise.
				if (listenChild) {
					String localListeningUrl = qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl();
					if(TextUtils.isEmpty(localListeningUrl)){
						playModelException(qs.get(ptemp).getSons().get(temp));
					}
					mm.setPath(path + qs.get(ptemp).getSons().get(temp).getQuestion().getLocalListeningUrl());
					String info = "请听题(第" + (temp + 1) + "小题" + ",第2遍)…";
					setTime(info, (int) (mm.getDuration()) / 1000);
					msg = info;
				} else {
					String localListeningUrl = qs.get(ptemp).getQuestion().getLocalListeningUrl();
					if(TextUtils.isEmpty(localListeningUrl)){
						playModelException(qs.get(ptemp));
					}
					mm.setPath(path + qs.get(ptemp).getQuestion().getLocalListeningUrl());
					String info = "请听题(第" + (ptemp == 0 ? "一" : "二") + "大题" + ",第2遍)…";
					setTime(info, (int) (mm.getDuration()) / 1000);
					msg = info;
				}
				mm.setListener(ListenPresenter.this);
				mm.start();
				mm.setSpeed(speed);
				try {
					mView.changeState(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				// spaceReadyTime of 0 skips the wait phase and gives cutime seconds to answer at
				// once.
				if (template.getSpaceReadyTime() == 0) {
					state = ANSWER;
					time = cutime;
					String info = "请答题…";
					setTime(info, time);
					XHApplication.mMainHandler.postDelayed(run, 1000);
				} else {
					state = WAIT;
					time = (int) template.getSpaceReadyTime();
					String info = "请准备…";
					setTime(info, time);
					XHApplication.mMainHandler.postDelayed(run, 1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast("信息异常，请退出重试...");
		}

	}

	public void playAudio(String path) {

	}

}
