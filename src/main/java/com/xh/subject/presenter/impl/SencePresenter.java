/*
 * Runs one timed listen-and-speak exercise for a single group of questions. It loads the group
 * from an in-memory cache, may play an introduction clip, counts down preparation time, and plays
 * the listening audio for the whole group or for each sub-question. It then records and scores
 * each sub-question's spoken answer through the voice engine and saves the results in a Task. One
 * Runnable, `run`, is posted on the main handler and calls check(), which switches on `state`;
 * each branch either re-arms the one-second tick, moves `state` and `time` to the next phase, or
 * hands off to answer(). The engine callback feeds handleResult(), which advances `temp` through
 * the sub-questions or, after the last one, saves the task and opens the next page. Pause and
 * resume freeze and restart the player, engine and tick, and add the elapsed time to the task's
 * duration.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.AudioPlayMode;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.SimpleTipDialog;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.common.manager.VoiceRequestFactory;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.ISencePre;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.TimeHelper;
import com.xh.subject.view.ISenceAct;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.ReadFillInBanksActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.subject.widget.dialog.DialogUtils;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for an ISenceAct view. mView is cast to Activity or Context for media players,
 * finishing and navigation, so those paths need the view to be an Activity.
 */
public class SencePresenter extends XhBasePresenter<ISenceAct> implements
		ISencePre {

	/**
	 * The first Questions of the group at `position`; its sons are the sub-questions, answered in
	 * order by index `temp`.
	 */
	private Questions question;
	private String bookId;
	/**
	 * Whole-second length of the clip just loaded. A new phase sets time to duration + 2, and the
	 * first tick's decrement makes time equal duration + 1, which is the moment check() starts
	 * playback.
	 */
	private int duration;
	private MediaPlayer mp;
	private Template template;
	private String path;
	/**
	 * Values for `state`. INTRODUCE plays the template clip, PREPARE counts down preparation,
	 * LISTEN_BIG and LISTEN_SMALL play group and sub-question audio, ANSWER_PRE_DI plays a cue
	 * before ANSWER, REST and NEXT are gaps before sub-question audio, and WORK is recording.
	 */
	private final int INTRODUCE = 0;
	private final int PREPARE = 1;
	private final int LISTEN_BIG = 2;
	private final int LISTEN_SMALL = 3;
	public final int ANSWER_PRE_DI = 10;// 开始迪音.
	public final int ANSWER = 100;// 答题.

	private final int REST = 4;
	private final int WORK = 5;
	private final int NEXT = 6;
	/**
	 * -1 matches none of the constants, so skip(), onPause() and onResume() change nothing until
	 * init() assigns a phase.
	 */
	private int state = -1;
	private Task task;
	private TaskModel tm;
	private TemplateModel tlm;
	/**
	 * Key into `questions`. It is incremented before toNext(), so the next Activity receives the
	 * following group.
	 */
	private int position;
	private Map<Integer, List<Questions>> questions;
	private String mediaPath;
	/**
	 * Seconds left in the current phase. check() decrements it once per tick and clamps it at
	 * zero.
	 */
	private int time;
	/**
	 * How many times the current audio has played, compared with the template's audio frequency or
	 * short audio frequency.
	 */
	private int num = 1;
	/**
	 * Index of the current sub-question in question.getSons().
	 */
	private int temp = 0;
	/**
	 * One Work per scored sub-question, serialised into the task's homework list once the last
	 * sub-question is scored.
	 */
	private List<Work> works = new ArrayList<Work>();
	/**
	 * Set at the end of onPause() and cleared at the start of onResume(). While it is set,
	 * answer() stops right after setting state to WORK, and onResume() then restarts that answer.
	 */
	boolean isPause = false;
	/**
	 * The single countdown tick. It is posted 1 s ahead by next(), or 10 ms ahead so that the
	 * first tick of a new phase runs almost at once.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			check();
		}
	};
	private String homeworkDetailId;
	private HomeWorkDetail homeWorkDetail;
	/**
	 * True when no tick scheduled by next() is known to be pending; next() clears it and remove()
	 * sets it again.
	 */
	private boolean remove = true;
	/**
	 * `pause` is set when onPause() interrupts a recording. play() then returns before starting
	 * the intro, the NEXT branch of check() swallows one tick, and onResume() clears it for WORK.
	 */
	private boolean pause = false, redo;
	private String dpath, name;
	/**
	 * HTML made of the group stem followed by each sub-question stem with its answers removed by
	 * HtmlUtil.
	 */
	private String totalQue;
	private int size;
	/**
	 * Built once in configVoiceEngine() and registered again in answer(). onDestroy() and the REST
	 * and WORK pause paths set the engine callback to null.
	 */
	private Callback mEngineCallback;
	/**
	 * 是否播放了迪音.
	 */
	boolean isPlayDi = false;

	/**
	 * Validates the cached group, picks its template, and prepares the task and media path. It
	 * then either replays a finished homework and moves on, or saves a fresh task and starts the
	 * intro or the preparation.
	 */
	public void init(Intent intent) {
		if (mView == null || intent == null) {
			return;
		}
		tlm = new TemplateModel();
		tm = new TaskModel();
		dpath = FileUtil.getDownPath();
		questions = MemoryCache.getInstance().getQuestions();
		bookId = intent.getStringExtra(Params.bookId);
		position = intent.getIntExtra(Params.position, 0);
		homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
		homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
		redo = intent.getBooleanExtra(Params.redo, false);
		name = intent.getStringExtra(Params.name);
		if (CollectionUtil.isMapEmpty(questions)) {
			// 有可能答题进入的数据异常,这里确定当前页面异常,直接退出
			AppUtils.killCurrentActivity();
			return;
		}
		// Each of these checks closes the Activity when the cached group at `position` is missing,
		// empty or starts with null.
		if (CollectionUtil.isListEmpty((questions.get(position)))) {
			AppUtils.killCurrentActivity();
			return;
		}
		question = questions.get(position).get(0);
		if (question == null) {
			AppUtils.killCurrentActivity();
			return;
		} else {
			// This runs before any use of question.getSons() below.
			QuestionModel qm = new QuestionModel(bookId, "");
			qm.setSons(question);
		}

		if (XHStringUtil.isEmpty(name)) {
			name = question.getName();
		}

		// The template is chosen from the user type, the system type and the question. Its
		// evaluation mode, timings, score and audio settings drive every later step.
		template = tlm.getTemplate(
				question.getQuestion().getQuestionUserType(), question
						.getQuestion().getQuestionSystemType(), question);
		if (template == null) {
			CommonDialogUtils.showConfirmDialog(XhBaseApplication
					.getXhBaseApplication().getString(
							R.string.template_evaluation_mode_cannot_0),
					"上报", true, false);
			return;
		}
		// 模板评测方式为0时提示
		if (template.getEvaluationMode() == 0) {
			CommonDialogUtils.showConfirmDialog(
					"题目ID: "
							+ question.getQuestion().getId()
							+ "\n"
							+ XhBaseApplication
									.getXhBaseApplication()
									.getString(R.string.exit_enter), "上报",
					true, false);
			return;
		}
		String tid = question.getTaskId();
		// 如果不能自测--直接退出
		if ((tid == null || "".equals(tid)) && !Settings.getInstance().canTrain()) {
			VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.book_has_run_out_of_self_training_today));
			((Activity) mView).finish();
			return;
		}
		// The task record is looked up by book id, task id and question id.
		task = tm.getTask1(bookId, question.getTaskId(), question.getQuestion()
				.getId());
		task.setLabel(question.getLabel());
		// Book directory. Listening files are found by appending each question's local listening
		// URL to it.
		path = FileUtil.getBookPath() + "/" + bookId;
		// Start mark in milliseconds. onPause() and handleResult() add the time since this mark to
		// the task duration.
		question.setStart(System.currentTimeMillis());
		Log.v("dddd", System.currentTimeMillis() + ":start");
		// With a task id, recordings sit one folder deeper. answer() writes each one as
		// mediaPath/<subQuestionId>.wav.
		if (question.getTaskId() != null && !"".equals(question.getTaskId())) {
			mediaPath = FileUtil.getMediaFilePath(bookId,
					question.getTaskId() + "/"
							+ question.getQuestion().getId());// 添加task目录
		} else {
			mediaPath = FileUtil.getMediaFilePath(bookId, question
					.getQuestion().getId());
		}

		StringBuilder qs = new StringBuilder();
		qs.append(question.getQuestion().getStemContent());
		// A group without sub-questions cannot be answered, so a dialog lists the ids and init()
		// stops before any timer starts.
		if (CollectionUtil.isListEmpty(question.getSons())) {
			CommonDialogUtils.showConfirmDialog(
					"题目ID: " + question.getQuestion().getId() + "\n" + "小节ID:"
							+ question.getCatalogId() + "\n书本ID:"
							+ bookId + "\n" + "小题信息为空请反馈给青禾老师",
					"确定", true, false);
			return;
		}
		for (Questions question : question.getSons()) {
			qs.append(HtmlUtil.dropAnswers(question.getQuestion()
					.getStemContent()));
		}
		totalQue = qs.toString();
		if (mView == null) {
			return;
		}
		// Example title: position 2 in a map of 5 groups gives "第3题(共5题)" followed by the
		// template's questions name.
		mView.setView(Html.fromHtml(totalQue, DrawableUtils.getImageGetter(), null), name, "第" + (position + 1) + "题(共"
				+ questions.size() + "题)" + template.getQuestionsName());
		mView.setPrompt(template.getDescription());
		task.setLow((int) question.getLowScore());
		// When the stored task has state 1, it is deleted and fetched again with getTask. Label
		// and low score are then set again on the new object.
		if (1 == task.getState()) {
			tm.delete(task);
			task = tm.getTask(bookId, question.getTaskId(), question
					.getQuestion().getId());
			task.setLabel(question.getLabel());
			task.setLow((int) question.getLowScore());
		} else if (!redo && task.getHomeworkList() != null  && !"".equals(task.getHomeworkList()) 
				&& HomeworkUtils.isCompleteHomework(homeWorkDetail)) {
			List<Work> wks = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(), new TypeToken<List<Work>>() {
			}.getType());
			// This applies only when the stored Work count equals the sub-question count. Each
			// sub-question gets text, audio path and score from the Work with the same question
			// id. A matched Work is removed, so a repeated id falls to the next entry. Then the
			// page moves on without recording.
			if (wks != null && question.getSons().size() == wks.size()) {
				question.setMaxScore(template.getScore());
				question.setQuestionScore(task.getScore());
				for (Questions qu : question.getSons()) {
					for (Work work : wks) {
						if (work.getQuestionId().equals(qu.getQuestion().getId())) {
							qu.setText(work.getTextContent());
							qu.setPath(work.getAudioFile());
							qu.setQuestionScore(work.getScore());
							wks.remove(work);
							break;
						}
					}
				}
				position++;
				toNext();
				return;
			}
		}
		// Total is sub-questions × template score; for example, 4 × 5 = 20. The score resets to 0
		// and the task is saved before any recording.
		task.setTotalScore(question.getSons().size() * template.getScore());
		task.setScore(0);
		tm.insert(task);
		configVoiceEngine();
		// When the intro is skipped, time is still at its initial 0, so the first check() ends
		// INTRODUCE and goes straight to the preparation countdown.
		if (isPlayIntroduce()) {
			palyIntroduce();
		} else {
			state = INTRODUCE;
			check();
		}
	}

	/**
	 * 配置引擎
	 */
	private void configVoiceEngine() {
		if (mEngineCallback == null) {
			mEngineCallback = new Callback() {
				@Override
				public void onError(final int code, final String errMsg) {
					// Dialogs and view updates in these callbacks go through justRunOnUIThread()
					// so they run on the Activity's UI thread.
					justRunOnUIThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.hideProgress();
							//获取错误信息
							DialogUtils.showErrorInfoDialog(code, errMsg, null);
						}
					});
				}

				@Override
				public void onResult(String rawData,
											  final MeasureResult result) {
					// onResult is not wrapped. handleResult() posts only its NEXT-phase view
					// updates to the UI thread.
					handleResult(rawData, result);
					/** 测评结果数据收集.*/
					if (question!=null&&question.getQuestion()!=null)
					UserEventUtil.recordMeasureResult(question.getQuestion().getId(),result);
				}

				@Override
				public void onVolumeChanged(final int volume) {
					justRunOnUIThread(new Runnable() {
						@Override
						public void run() {
							if (mView != null) {
								mView.setValue(volume);
							}
						}
					});
				}

				@Override
				public void onStopped() {
					// Recording has ended: the record control is reset and a progress dialog stays
					// up until handleResult() hides it.
					justRunOnUIThread(new Runnable() {
						@Override
						public void run() {
							if (mView != null) mView.change(false);
							AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.give_a_marking_please_wate), "true");
						}
					});
				}

				@Override
				public void onStarted() {
				}

				@Override
				public void onData(byte[] bytes, int i) {

				}
			};

		}
		VoiceEngine.setCallback(mEngineCallback);
	}

	/**
	 * Drops the Runnable without running it when the view is not an Activity.
	 */
	private void justRunOnUIThread(Runnable ru) {
		if (ru == null) {
			return;
		}
		if (mView instanceof Activity) {
			((Activity) mView).runOnUiThread(ru);
		}
	}

	/**
	 * After 10 ms, a bundled resource URI is played directly, and an empty URL skips to
	 * preparation. Any other URL is cached in dpath by file name: it is downloaded with a 5 s
	 * timeout, and playback falls back to R.raw.scene if the download fails.
	 */
	private void palyIntroduce() {
		XhBaseApplication.mMainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				Log.v("cccc", "aaaa");
				String audioUrl = template.getAudioUrl();
				if (audioUrl != null
						&& audioUrl.startsWith("android.resource://")) {// 播放默认音乐页面
					play(audioUrl);
					return;
				} else if (TextUtils.isEmpty(audioUrl)) {
					// Example: readyTime 3 × 4 sub-questions + 1 = 13. The tick 10 ms later
					// decrements to 12, so 12 seconds are counted; the +1 absorbs that first
					// decrement.
					time = (int) (template.getReadyTime() * question
							.getSons().size()) + 1;
					state = PREPARE;
					mView.showSkip(true);
					mView.tips("准备时间…");
					XhBaseApplication.mMainHandler.postDelayed(run, 10);
					return;
				}
				// The substring keeps the leading slash, so dpath + name joins without adding a
				// separator.
				String name = audioUrl.substring(audioUrl.lastIndexOf("/"));
				String rPath = dpath+name;
				File af = new File(rPath);
				if (!af.exists()) {
					AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.download_audio_now),"true");
					DownloadUtil.getInstance().downUrlWithTimeout(audioUrl, rPath, 5000L,
							new XHRequestCallBack.XHDownloadCallBack() {
						
						@Override
						public void failed(int errorCode, String errorMsg) {
							AppUtils.hideProgress();
							play("android.resource://"
									+ ((Activity) mView).getPackageName()
									+ "/"
									+ R.raw.scene);
						}

						@Override
						public void success(String path) {
							AppUtils.hideProgress();
							play(path);
						}

						@Override
						public void onProgress(int progress, double current,
								double total, String tag) {
							super.onProgress(progress, current, total, tag);
						}
					});
				}else {
					play(rPath);
				}
			}
		}, 10);
	}

	/**
	 * Plays the intro clip. If MediaPlayer.create returns null, it falls into preparation as with
	 * an empty URL. Otherwise time is the whole seconds + 1; for example, a 12.4 s clip gives 13.
	 */
	private void play(String path) {
		try {
			if (mView == null) {
				return;
			}
			Uri uri = Uri.parse(path);
			mp = MediaPlayer.create((Activity) mView, uri);
			if (mp == null) {
				time = (int) (template.getReadyTime()
						* question.getSons().size()) + 1;
				state = PREPARE;
				mView.showSkip(true);
				mView.tips("准备时间…");
				XhBaseApplication.mMainHandler.postDelayed(run, 10);
				return;
			}
			time = (mp.getDuration() / 1000) + 1;
			mView.setTime(TimeHelper.minSec(time));
			state = INTRODUCE;
			mView.showSkip(true);
			// A pause that arrived before playback leaves the clip unstarted. onResume() in
			// INTRODUCE starts it and runs check().
			if (pause) {
				pause = false;
				return;
			}
			mp.start();
			// The countdown runs alongside playback; check() re-syncs time with the player's
			// position on each tick.
			next();
		} catch (Exception e) {
			LogUtils.e(e);
			UserEventUtil.customEvent(e.getMessage());
			SimpleTipDialog.show("抱歉,出错了","(Scene)请退出重进..."+"\n"+e.getMessage(),new SimpleXHDialogListener(){
				@Override
				public void onPositiveAction(Dialog dialog) {
					super.onPositiveAction(dialog);
					AppUtils.killCurrentActivity();
				}
			});
		}

	}

	/**
	 * Acts only in INTRODUCE and PREPARE. It cancels the pending tick and sets time to 1, so
	 * check() decrements to 0 and runs the end-of-phase step at once.
	 */
	@Override
	public void skip() {
		switch (state) {
		case INTRODUCE:
			remove();
			time = 1;
			check();
			break;
		case PREPARE:
			remove();
			time = 1;
			check();
		}
	}

	/**
	 * Ends the recording phase: stops the engine, cancels the tick, shows zero time and resets the
	 * record control. check() calls it in WORK when time reaches 0.
	 */
	@Override
	public void stop() {
		try {
			/**停止引擎.*/
			VoiceEngine.stop();

			remove();
			if (mView == null) {
				return;
			}
			mView.setTime(TimeHelper.minSec(0));
			mView.change(false);
		} catch (Exception e) {
			LogUtils.e(e);
			UserEventUtil.customEvent(e.getMessage());
			SimpleTipDialog.show("抱歉,出错了","(Scene)请退出重进..."+"\n"+e.getMessage(),new SimpleXHDialogListener(){
				@Override
				public void onPositiveAction(Dialog dialog) {
					super.onPositiveAction(dialog);
					AppUtils.killCurrentActivity();
				}
			});
		}
	}

	/**
	 * Pauses whatever the current phase uses and cancels the tick. It then adds the elapsed time
	 * to the task, saves it and reloads it.
	 */
	@Override
	public void onPause() {
		if (exceptionExit()) {
			return;
		}

		try {
			switch (state) {
			case INTRODUCE:
				try {
					// stopmp() releases mp without setting it to null, and mp may never have been
					// created, so failures here are only logged.
					mp.pause();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				remove();
				break;
			case PREPARE:
				remove();
				break;
			case LISTEN_BIG:
				try {
					mp.pause();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				remove();
				break;
			case LISTEN_SMALL:
				try {
					mp.pause();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				remove();
				break;
			case ANSWER_PRE_DI:
				try {
					mp.pause();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				remove();
				break;
			// The callback is cleared before the engine stops.
			case REST:
				VoiceEngine.setCallback(null);
				VoiceEngine.stop();
				remove();
				break;
			case WORK:
				// Marks the interrupted recording so that onResume() restarts answer() for the
				// same sub-question.
				pause = true;
				VoiceEngine.setCallback(null);
				/**停止引擎.*/
				VoiceEngine.stop();
				XHLog.e("ddddsssssdddd", "onPause");
				remove();
				break;
			case NEXT:
				remove();
				break;
			}
			// Milliseconds since the last start mark, cast to int and added to the task duration.
			int len = (int) (System.currentTimeMillis() - question.getStart());
			task.addDuration(len);
			Log.v("dddd", len + ":stop");
			try {
				// Saves the task and then reloads it by book, task and question id, so the field
				// holds the stored record.
				tm.insert(task);
				task = tm.getTask(task.getIBookId(), task.getTaskId(),
						task.getIQuestId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			LogUtils.e(e);
			UserEventUtil.customEvent(e.getMessage());
			SimpleTipDialog.show("抱歉,出错了","(Scene)请退出重进..."+"\n"+e.getMessage(),new SimpleXHDialogListener(){
				@Override
				public void onPositiveAction(Dialog dialog) {
					super.onPositiveAction(dialog);
					AppUtils.killCurrentActivity();
				}
			});
		}


		isPause = true;
	}

	/**
	 * Restarts the phase stored in `state`. The start mark is reset so the paused interval is not
	 * counted again.
	 */
	@Override
	public void onResume() {
		isPause = false;
		// isPause is cleared even when this early return is taken.
		if (!UserInfoUtil.isUnlock()) {
			return;
		}
		if (exceptionExit()) {
			return;
		}
		try {
			question.setStart(System.currentTimeMillis());
			switch (state) {
			case INTRODUCE:
				try {
					if (isPlayIntroduce()) {
						mp.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				check();
				break;
			case PREPARE:
			case NEXT:
				check();
				break;
			case LISTEN_BIG:
			case LISTEN_SMALL:
				try {
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				check();
				break;
			// The interrupted recording is started again from the beginning for the same
			// sub-question.
			case WORK:
				pause = false;
				answer();
				break;
			case REST:
				check();
				break;
			case ANSWER_PRE_DI:
				try {
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				check();
				break;
			}
		} catch (Exception e) {
			LogUtils.e(e);
			UserEventUtil.customEvent(e.getMessage());
		SimpleTipDialog.show("抱歉,出错了","(Scene)请退出重进..."+"\n"+e.getMessage(),new SimpleXHDialogListener(){
				@Override
				public void onPositiveAction(Dialog dialog) {
					super.onPositiveAction(dialog);
					AppUtils.killCurrentActivity();
				}
			});
		}

	}

	/**
	 * Returns the parent id, or the question's own id when the parent is empty or "0". Returns ""
	 * when there is no question.
	 */
	@Override
	public String getParentQuestionId() {
		if (question != null) {
			Question q = question.getQuestion();
			if (q != null) {
				String parentId = q.getParentQuestionId();
				if (TextUtils.isEmpty(parentId) || "0".equals(parentId)) {
					parentId = q.getId();
				}
				return parentId;
			}
		}
		return "";
	}

	/**
	 * Returns true, after showing a dialog that finishes the view, when the question or the cache
	 * is gone. Callers then skip all work.
	 */
	private boolean exceptionExit() {
		if (question == null || questions == null || questions.size() == 0) {
			LogUtils.e("questions is " + questions + ",question is" + question);
			SimpleTipDialog.show("抱歉,出错了","页面数据(Q)已丢失,请退出重试", new SimpleXHDialogListener() {
				@Override
				public void onPositiveAction(Dialog dialog) {
					super.onPositiveAction(dialog);
					if (mView != null ) {
						mView.finishSelf();
					}else {
						AppUtils.killCurrentActivity();
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Unregisters and stops the engine, stops and releases the player, and cancels any pending
	 * tick.
	 */
	public void onDestroy() {
		VoiceEngine.setCallback(null);
		/**停止引擎.*/
		VoiceEngine.stop();

		stopmp();
		remove();
	}

	private void stopmp() {
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开始倒计时.
	 */
	private void next() {
		if (!remove) {
            remove();
        }
        remove = false;
        XhBaseApplication.mMainHandler.postDelayed(run, 1000);
        Log.v("cccc", "bbbb");
	}

	/**
	 * 移除倒计时线程.
	 */
	private void remove() {
		if (remove) {
			return;
		}
		try {
			XhBaseApplication.mMainHandler.removeCallbacks(run);
		} catch (Exception e) {
			e.printStackTrace();
		}
		remove = true;
	}

	/**
	 * 倒计时线程方法
	 */
	private void check() {
		time--;
		if (time < 0) {
			time = 0;
		}
		if (mView == null) {
			return;
		}
		mView.setTime(TimeHelper.minSec(time));
		// In ANSWER_PRE_DI, once time reaches 0 the cue from assets plays in a new player. Time
		// becomes its whole seconds and state becomes ANSWER, so answer() runs on the tick after
		// the countdown.
		if (state == ANSWER_PRE_DI) {
			if (time < 0) {
				time = 0;
			}
			if (time <= 0) {
				try {
					isPlayDi = true;
					mp = new MediaPlayer();
					AssetFileDescriptor afd;
					String path = AnswerManager.getAnswerPreDiAudio();
					// AssetManager.openFd takes a path relative to assets, so the URI prefix is
					// stripped.
					path = path.replace("file:///android_asset/", "");
					AssetManager assets = XhBaseApplication
							.getXhBaseApplication().getResources().getAssets();
					afd = assets.openFd(path);
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					// The cue player releases itself when it finishes.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.start();
					duration = mp.getDuration() / 1000;
					time = duration;
					next();
					state = ANSWER;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (state == ANSWER) {
			answer();
		} else if (state == INTRODUCE) {
			if (time <= 0) {
				stopmp();
				// Intro finished: preparation lasts readyTime × sub-question count + 1 seconds,
				// starting with a 10 ms tick.
				time = (int) (template.getReadyTime() * question.getSons()
						.size()) + 1;
				state = PREPARE;
				mView.showSkip(true);
				mView.tips("准备时间…");
				XhBaseApplication.mMainHandler.postDelayed(run, 10);
				Log.v("cccc", "cccc");
			} else {
				// Remaining time is recomputed from the player on each tick. Example: 30000 ms
				// length at position 12500 gives 17 + 1 = 18.
				time = (mp.getDuration() - mp.getCurrentPosition()) / 1000 + 1;
				next();
			}
		} else if (state == PREPARE) {
			prepareTime();
		} else if (state == LISTEN_BIG) {
			// LISTEN_BIG starts the group audio on its first tick. It replays the audio until
			// getAudioFrequency plays are done, reloading the file each time; a missing file sets
			// time to 0. After the last play, num resets and REST waits spaceReadyTime + 1.
			if (duration + 1 == time) {
				mp.start();
			}
			if (time <= 0) {
				stopmp();
				mView.showSkip(false);
				if (template.getAudioFrequency() > num) {
					num++;
					Question q = question.getQuestion();
					try {
						Uri uri = Uri.fromFile(new File(path
								+ q.getLocalListeningUrl()));
						mp = MediaPlayer.create((Activity) mView, uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mp == null) {
						time = 0;
					} else {
						duration = mp.getDuration() / 1000;
						time = duration + 2;
					}
					mView.tips("请听题,第" + num + "遍…");
					next();
				} else {
					num = 1;
					state = REST;
					mView.tips("准备时间…");
					mView.setView(Html.fromHtml(totalQue, DrawableUtils.getImageGetter(), null), name,"第" + (position + 1) + "题(共"
							+ questions.size() + "题)"
							+ template.getQuestionsName());
					time = template.getSpaceReadyTime() + 1;
					XhBaseApplication.mMainHandler.postDelayed(run, 10);
					Log.v("cccc", "eeee");
				}
			} else {
				next();
			}
		} else if (state == LISTEN_SMALL) {
			// LISTEN_SMALL does the same for the current sub-question using
			// getShortAudioFrequency, then moves to ANSWER_PRE_DI. num is reset in NEXT and in
			// prepareTime().
			if (duration + 1 == time) {
				mp.start();
				mView.tips("请听题(第" + (temp + 1) + "题,第" + num + "遍)…");
			}
			if (time <= 0) {
				stopmp();
				mView.showSkip(false);
				if (template.getShortAudioFrequency() > num) {
					num++;
					Question q = question.getSons().get(temp).getQuestion();
					try {
						Uri uri = Uri.fromFile(new File(path
								+ q.getLocalListeningUrl()));
						mp = MediaPlayer.create((Activity) mView, uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mp == null) {
						time = 0;
					} else {
						duration = mp.getDuration() / 1000;
						time = duration + 2;
					}
					mView.tips("请听题(第" + (temp + 1) + "题,第" + num + "遍)…");
					next();
				} else {
					state = ANSWER_PRE_DI;
					next();
				}
			} else {
				next();
			}
		} else if (state == REST) {
			// When REST ends, PLAY_BIG and PLAY_NONE go straight to recording; other modes load
			// the current sub-question audio.
			if (time <= 0) {
				int type = template.getAudioPlayMode();
				if (type == AudioPlayMode.PLAY_BIG || type == AudioPlayMode.PLAY_NONE) {
					answer();
					return;
				}
				Question q = question.getSons().get(temp).getQuestion();
				try {
					Uri uri = Uri.fromFile(new File(path
							+ q.getLocalListeningUrl()));
					mp = MediaPlayer.create((Activity) mView, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no player, a toast is shown and LISTEN_SMALL starts with time 1, so its
				// end-of-play step runs on the next tick.
				if (mp == null) {
					time = 1;
					state = LISTEN_SMALL;
					next();
					VToast.showLong(XhBaseApplication.getXhBaseApplication().getString(R.string.file_path_none_file));
					return;
				}
				duration = mp.getDuration() / 1000;
				time = duration + 2;
				state = LISTEN_SMALL;
				mView.tips("请听题");
				XhBaseApplication.mMainHandler.postDelayed(run, 10);
				Log.v("cccc", "dddd");
			} else {
				next();
			}
		} else if (state == NEXT) {
			// Swallows one tick after an interrupted recording; onResume() then drives the phase.
			if (pause) {
				pause = false;
				return;
			}
			// When the gap after a scored sub-question ends, the next sub-question's audio starts
			// on its first play, or answer-only modes go straight to recording.
			if (time <= 0) {
				mView.showSkip(false);
				int type = template.getAudioPlayMode();
				if (type == AudioPlayMode.PLAY_BIG || type == AudioPlayMode.PLAY_NONE) {
					answer();
					num = 1;
					return;
				}
				Question q = question.getSons().get(temp).getQuestion();
				try {
					Uri uri = Uri.fromFile(new File(path
							+ q.getLocalListeningUrl()));
					mp = MediaPlayer.create((Activity) mView, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mp == null) {
					time = 0;
				} else {
					duration = mp.getDuration() / 1000;
					time = duration + 2;
				}
				num = 1;
				state = LISTEN_SMALL;
				mView.tips("请听题(第" + (temp + 1) + "题,第" + 1 + "遍)…");
				XhBaseApplication.mMainHandler.postDelayed(run, 10);
			} else {
				next();
			}
		} else if (state == WORK) {
			// Recording time is up: stop() ends the engine session.
			if (time == 0) {
				stop();
			} else {
				next();
			}
		}
	}

	/**
	 * 准备时间倒数计时控制方法
	 */
	private void prepareTime() {
		if (mView == null) {
			return;
		}
		if (time <= 0) {
			int type = template.getAudioPlayMode();
			if (type == AudioPlayMode.PLAY_SMALL || type == AudioPlayMode.PLAY_NONE) {
				mView.setView(Html.fromHtml(totalQue, DrawableUtils.getImageGetter(), null), name,"第" + (position + 1) + "题(共"
						+ questions.size() + "题)"
						+ template.getQuestionsName());
				num = 1;
				if (type == AudioPlayMode.PLAY_NONE) {
					answer();
				} else {
					Question q = question.getSons().get(temp).getQuestion();
					try {
						Uri uri = Uri.fromFile(new File(path
								+ q.getLocalListeningUrl()));
						mp = MediaPlayer.create((Activity) mView, uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mp == null) {
						time = 0;
					} else {
						duration = mp.getDuration() / 1000;
						time = duration + 2;
					}
					state = LISTEN_SMALL;
					mView.tips("请听题(第" + (temp + 1) + "题,第" + num + "遍)…");
					XhBaseApplication.mMainHandler.postDelayed(run, 10);
					Log.v("cccc", "dddd");
				}
				mView.showSkip(false);
				return;
			}
			Question q = question.getQuestion();
			try {
				Uri uri = Uri.fromFile(new File(path
						+ q.getLocalListeningUrl()));
				mp = MediaPlayer.create((Activity) mView, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mp == null) {
				time = 0;
			} else {
				duration = mp.getDuration() / 1000;
				time = duration + 2;
			}
			state = LISTEN_BIG;
			mView.tips("请听题,第1遍…");
			XhBaseApplication.mMainHandler.postDelayed(run, 10);
			Log.v("cccc", "dddd");
			mView.showSkip(false);
		} else {
			next();
		}
	}

	/**
	 * 答题方法
	 */
	private void answer() {
		state = WORK;
		if (mView == null || isPause) {
			return;
		}
		Question q;
		List<AnswerDetail> answers;
		q = question.getSons().get(temp).getQuestion();
		Answer asw=question.getSons().get(temp).getAnswer();
		// The answer is loaded from the book's answer service only when the sub-question has none,
		// and it is then kept on the sub-question.
		if(asw==null){
			asw=SubjectDBUtil.getAnswerService(bookId).getAnser((question.getSons().get(temp).getQuestion().getId()));
			if(asw!=null){
				question.getSons().get(temp).setAnswer(asw);
			}
		}
		
		if(asw==null){
			DialogUtils.showErrorInfoDialog(-1, XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh), null);
			return;
		}
		answers = new ArrayList<>();
		// Content type 3 parses one AnswerDetail and 5 parses a list. Any other type tries a list
		// and falls back to a single object when list parsing throws.
		switch (asw.getContentType()) {
		case 3:
			try {
				AnswerDetail answer = JsonUtil.fromUrlDecodeJson(
						asw.getContent(), AnswerDetail.class);
				answers.add(answer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				answers = JsonUtil.listFromUrlDecodeJson(
						asw.getContent(),
						new TypeToken<List<AnswerDetail>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			try {
				answers = JsonUtil.listFromUrlDecodeJson(
						asw.getContent(),
						new TypeToken<List<AnswerDetail>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					AnswerDetail answer = JsonUtil.fromUrlDecodeJson(asw.getContent(), AnswerDetail.class);
					answers.add(answer);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		}
		if (answers == null || answers.size() == 0) {
			DialogUtils.showErrorInfoDialog(-1, XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh), null);
			return;
		}
		// Answers are joined with "/" and the leading one is dropped; for example, "a" and "b"
		// give "/a/b" and then "a/b". The text is shown with "/" turned into line breaks.
		StringBuilder ans = new StringBuilder();
		for (AnswerDetail ad : answers) {
			ans.append("/").append(
					HtmlUtil.splitAndFilterString(ad.getAnswerContent()));
		}
		try {
			ans = new StringBuilder(ans.substring(1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		VoiceEngine.setCallback(mEngineCallback);
		String path = mediaPath + "/" + q.getId() + ".wav";// 回答文件保存路径
		Questions qs = question.getSons().get(temp);
		/**测评参数.*/
		StartObject voiceParameters = VoiceRequestFactory.create(
				template.getEvaluationMode(),
				path, false, (int) (template.getLongestRecorded() + 1.0F),
				qs
		);


		if (voiceParameters != null) {
			// Any running session is stopped before the new one starts.
			VoiceEngine.stop();
			try {
				mView.showSkip(false);
				mView.tips("请答题…");
				mView.showNum("第" + (temp + 1) + "题,请答题…");
				// The same limit drives the WORK countdown, and check() calls stop() at zero.
				// Example: 20.5 gives 21, and the immediate tick shows 20.
				time = (int) template.getLongestRecorded() + 1;
				mView.change(true);
				XhBaseApplication.mMainHandler.postDelayed(run, 10);
				mView.setAnswer(ans.toString().replace("/", "\n"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			VoiceEngine.start(voiceParameters);
		} else {
			AppUtils.showToast("评测参数非法");
		}
    }

	/**
	 * 处理评测结果.
	 */
	private void handleResult(String data, MeasureResult resutl) {
		if (resutl==null) {
			AppUtils.showToast("未获取到评测结果数据");
			XHLog.e("handleResult", "未获取到评测结果数据,原始数据为:" + data);
			return;
		}
		String remotePath = resutl.getFilePath();
		AppUtils.hideProgress();
		Work w;
		Questions questions;
		/**当前获得的分数.*/
		float fracture;
		Question q;
		questions = question.getSons().get(temp);

		//设置json字符串
		resutl.setRequest(null);
		resutl.setFilePath(null);
		questions.setText(JsonUtil.toJson(resutl));
		q = question.getQuestion();
		/**拿到当前模板.*/
		final Template template = new TemplateModel().getTemplate(
				q.getQuestionUserType(), q.getQuestionSystemType(),question);
		if (template==null){
			CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.template_evaluation_mode_cannot_0), "上报", true, false);
			return ;
		}
		if (template.getEvaluationMode() == 0) {
			CommonDialogUtils.showConfirmDialog("题目ID: "+question.getQuestion().getId()+"\n"+ XhBaseApplication.getXhBaseApplication().getString(R.string.exit_enter), "上报", true, false);
			return;
		}
		XHLog.e("template", "template = "+template.getEvaluationMode()+"  type =3");

		w = new Work();
		// The result score over 100, kept to one decimal, times the template score; for example,
		// 80 with template score 10 gives 0.8 × 10 = 8. A null score counts as 0.
		fracture = NumberUtil.div(resutl.getScore() == null ? 0 : resutl.getScore().intValue(), 100.0, 1) * template.getScore();
		w.setCatalogId(questions.getCatalogId());
		w.setParentId(questions.getQuestion().getParentQuestionId());
		w.setIndex(0);
		// The index is set twice, and position is the value kept.
		w.setIndex(position);
		w.setQuestionId(questions.getQuestion().getId());
		w.setScore(fracture);
		questions.setQuestionScore(fracture);
		w.setSystemTopic(question.getQuestion().getQuestionSystemType());
        /**此处应该设置为评测的结果json。*/
		w.setTextContent(questions.getText());
		w.setUserQuestions(question.getQuestion().getQuestionUserType());
        /**此处应该设置小题最大分数.*/
		w.setTotalScore(question.getMaxScore());
		questions.setPath(remotePath);
		DBUtil.getSoundService().deleteRecord(remotePath);
		w.setAudioFile(remotePath);
		works.add(w);
		task.addScore(fracture);


		// Sub-questions remain: temp moves on, and NEXT waits spaceReadyTime + 1 seconds. View
		// updates are posted to the UI thread.
		if (temp + 1 < question.getSons().size()) {
			temp++;
			state = NEXT;
            justRunOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.tips("准备时间…");
                    }
                    if (mView != null) {
                        mView.setView(Html.fromHtml(totalQue, DrawableUtils.getImageGetter(), null), name, "第" + (position + 1) + "题(共" + SencePresenter.this.questions.size() + "题)" + template.getQuestionsName());
                    }
                    AppUtils.hideProgress();
                }
            });
			time = template.getSpaceReadyTime() + 1;
			XhBaseApplication.mMainHandler.postDelayed(run, 10);
			Log.v("cccc", "gggg");
			return;
		}
		// Last sub-question: elapsed time, the serialised Works, totals and metadata go into the
		// task, and the task is saved once.
		int len = (int) (System.currentTimeMillis() - question.getStart());
		question.setQuestionScore(task.getScore());
		task.addDuration(len);
		question.setStart(System.currentTimeMillis());
		Log.v("dddd", len + ":stop");
		Log.v("dddd", System.currentTimeMillis() + ":start");
		task.setHomeworkList(JsonUtil.toJson(works));
		task.setTitle(name);
		task.setIUploadTime(System.currentTimeMillis());
		task.setBookType(question.getBookType());
		task.setUserId(UserInfoUtil.getIdWithInt());
		if (!CollectionUtil.isListEmpty(question.getSons())) {
			task.setTotalScore(question.getMaxScore()
					* question.getSons().size());
		}
		task.setNum(1);
		task.setCid(question.getCatalogId());
		task.setTotalson(question.getSons().size());
		task.addAnswerTimes();
		tm.insert(task);
		List<Questions> qs = new ArrayList<>();
		qs.add(question);
		// The cache entry for this position is replaced by a list holding only the scored group.
		this.questions.put(position, qs);
		// Incremented before saving the index and navigating, so both refer to the next group.
		position++;
		//提交保存做题位置的数据
		saveHomeWorkIndex();
		toNext();
	}

	public int getState() {
		return state;
	}

	/**
	 * 加载下一页.
	 */
	private void toNext() {
		if(this.questions==null){
			MessageHelper.showLongToast("数据异常(questions:null)");
			return;
		}
		try {
			EventBus.getDefault().post(new NotifyEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = null;
		if (redo || position >= questions.size()) {
			intent = new Intent((Activity) mView, SeniorReportActivity.class);
		} else {
			List<Questions> qs = questions.get(position);
			// A missing next group shows a toast and stays on this page.
			if(qs==null || qs.isEmpty()){
				XHLog.e("toNext", "qs is empty");
				AppUtils.showToast("data is empty");
				return;
			}
			int type = qs.get(0).getQuestion()
					.getQuestionSystemType();
			switch (type) {
			case 14:
				intent = new Intent((Context) mView,
						ListenQuestionActivity.class);
				break;
			case 15:
				intent = new Intent((Context) mView,
						ReadQuestionActivity.class);
				break;
			case 16:
				intent = new Intent((Context) mView, SenceActivity.class);
				break;

			case 17:
				intent = new Intent((Context) mView,
						DialogueOrMonologueActivity.class);
				break;

			case 24:
				intent = new Intent((Context) mView,
						ReadFillInBanksActivity.class);
				break;
			default:
				intent = new Intent((Context) mView, ReadQuestionActivity.class);
				break;
			}

		}
		intent.putExtra(Params.position, position);
		intent.putExtra(Params.bookId, bookId);
		intent.putExtra(Params.name, name);
		intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
		intent.putExtra(Params.homeworkDetail, homeWorkDetail);

		if (mView instanceof Activity) {
			((Activity) mView).finish();
			((Activity) mView).startActivity(intent);
		}

	}

	/**
	 * [是否播放说明语]
	 * 	题型不同的大题时才播放题型说明语,否则只有第一次播放具体的题型说明语
	 */
	public boolean isPlayIntroduce() {
		if (this.position > 0) {
			try {
				Questions questions1 = this.questions.get(this.position - 1).get(0);
				int type1 = questions1.getQuestion().getQuestionUserType();
				Questions questions2 = this.questions.get(this.position).get(0);
				int type2 = questions2.getQuestion().getQuestionUserType();

				if (type1 == type2) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 发生异常情况提示用户错误信息
				CustomToastUtil.showErrorToast("获取用户题型有问题，请退出重试...");
			}
		}
		return true;
	}
	
	/**
	 * 保存做题位置的数据.
	 */
	@Override
	public void saveHomeWorkIndex() {
		String taskId = "";
		try {
			if(homeWorkDetail!=null && !TextUtils.isEmpty(homeWorkDetail.getTaskId())){
				taskId = homeWorkDetail.getTaskId();
			}else{
				taskId = question.getCatalogId();
			}
			HomeWorkIndex index = new HomeWorkIndex(taskId,position);
			com.xh.subject.db.DBUtil.getHomeWorkIndexService().insertOrUpdate(index);
		} catch (Exception e) {
			e.printStackTrace();
			// 发生异常情况提示用户错误信息
			CustomToastUtil.showErrorToast("保存做题数据出错,请退出...");
		}
	}
}
