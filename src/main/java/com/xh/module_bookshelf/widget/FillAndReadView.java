/*
 * Shows one graded read-aloud question: the user's score against the maximum, a word-coloured
 * reading result, an optional embedded image, a button that replays the user's recording, an
 * optional button for the question's own audio and, on request, the reference answers. initData
 * stores the question, view type, player and flags in fields and then builds the UI, so the
 * listeners wired in initView rely on initData having run first. Replays of the user's recording
 * are counted per path through the sound service and compared with the "listenLimit" setting;
 * viewType 2 is exempt from that cap. The question's answer-play flag mirrors the replay button
 * and is read back to restore its pressed state when the UI is built.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.utils.ColorSentenceUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FillAndReadView extends LinearLayout {
	private LinearLayout answersLL;
	private ImageView playUserAnswerAudioIv;
	private ImageView playQuestionAudioIv;
	private View playQuestionAudioLl;
	private TextView userScoreTv;
	private TextView questionScoreTv;
	private BabushkaText userReadResultWithColorTv;
	private TextView smallQuestionNameTv;
	private ImageView ivContent;
	Questions questions;
	/**
	 * Selects the replay rules: 2 lifts both the listen limit and the low-score lock, 1 keeps the
	 * replay button disabled unless a replay is already in progress, and 0 disables it once the
	 * listen limit is reached.
	 */
	int viewType;
	int playModel;
	IPlay iPlay;
	/**
	 * When true, initUserScore fills answersLL with one row per parsed reference answer; otherwise
	 * that section is hidden.
	 */
	boolean isShowAnswer = false;
	/**
	 * Book folder ending in a separator, computed in initData and used there to test whether the
	 * question audio file exists.
	 */
	String defaultPath = "";

	public FillAndReadView(Context context) {
		super(context);
		initView(context);
	}

	public FillAndReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FillAndReadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this view as the root attaches the layout's children here, so lookups on
		// convertView and on this find the same views.
		View convertView = View.inflate(context, R.layout.custom_read_view, this);
		answersLL = (LinearLayout) convertView.findViewById(R.id.answers);
		playUserAnswerAudioIv = (ImageView) convertView.findViewById(R.id.play_audio);
		playQuestionAudioIv = (ImageView) convertView.findViewById(R.id.play_audio_question);
		playQuestionAudioLl=convertView.findViewById(R.id.audio_info_ll);
		userScoreTv = (TextView) convertView.findViewById(R.id.score);
		userReadResultWithColorTv = convertView.findViewById(R.id.user_read_result_with_color);
		smallQuestionNameTv = convertView.findViewById(R.id.small_question_name_tv);
		questionScoreTv = convertView.findViewById(R.id.question_score_tv);
		ivContent = (ImageView) findViewById(R.id.iv_content);
		// Replay button for the user's recording; it reads questions and iPlay, so a click before
		// initData has nothing to act on.
		playUserAnswerAudioIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeat clicks within 1000 ms are ignored.
				if (OnClickHelper.isFastDoubleClick(1000)) {
					return;
				}
				// With no recording path a damaged-file dialog is shown instead of playing.
				if (XHStringUtil.isEmpty(questions.getPath())) {
					CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
					return;
				}
				try {
					// A selected button means a replay is running, so this click stops it; if the
					// stored play count has already reached listenLimit and viewType is not 2, the
					// button is also greyed and disabled so it cannot start again.
					if (v.isSelected()) {
						if (DBUtil.getSoundService().getSoundPlayTime(questions.getPath()) >= XHSPUtil.getInt("listenLimit") && viewType != 2) {
							playUserAnswerAudioIv.setImageResource(R.mipmap.excellent_icon_play_begin_d);
							playUserAnswerAudioIv.setEnabled(false);
						}
						questions.setAnswerPlay(false);
						v.setSelected(false);
						iPlay.stop();
					} else {
						v.setSelected(true);
						questions.setAnswerPlay(true);
						// updateSoundPlayTime runs on every start, and playback begins only if the
						// value it returns is at most listenLimit or viewType is 2; with a limit
						// of 3, a returned 3 plays and a returned 4 does not.
						if(DBUtil.getSoundService().updateSoundPlayTime(questions.getPath())<=XHSPUtil.getInt("listenLimit") || viewType==2) {
							iPlay.play(questions.getPath(), playip);
						}
					}
				} catch (Exception e) {
					// Any failure while toggling shows an error toast and closes the current
					// activity.
					e.printStackTrace();
					CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
					AppUtils.killCurrentActivity();
				}
			}
		});
	}

	/**
	 * Completion callback for the user's recording; its work is posted to the main handler so the
	 * view changes run on the main thread whatever thread the player reports from.
	 */
	private IPlay.IPlayOver playip = new IPlay.IPlayOver() {
		@Override
		public void over() {
			XhBaseApplication.mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						questions.setAnswerPlay(false);
						// After a normal finish the same limit check as the stop path can lock the
						// button.
						if (DBUtil.getSoundService().getSoundPlayTime(questions.getPath()) >= XHSPUtil.getInt("listenLimit") && viewType != 2) {
							playUserAnswerAudioIv.setImageResource(R.mipmap.excellent_icon_play_begin_d);
							playUserAnswerAudioIv.setEnabled(false);
						}
						playUserAnswerAudioIv.setSelected(false);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

		}

		@Override
		public void fail() {
			XhBaseApplication.mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// A failed playback only clears the playing state; no limit check is done.
					questions.setAnswerPlay(false);
					playUserAnswerAudioIv.setSelected(false);
				}
			});
		}

		@Override
		public void percent(int percent) {

		}
	};

	/**
	 * Setting up the score UI comes first and uses the fields stored just above. The
	 * question-audio row is shown only when the local listening URL is non-empty and that file
	 * exists. The URL is appended after the book id and a separator: book path "/b", book id "7"
	 * and URL "q.mp3" give "/b/7/q.mp3".
	 */
	public void initData(int viewType, boolean isShowAnswer, Questions questions, IPlay plays, int model) {
		this.questions = questions;
		this.viewType = viewType;
		this.iPlay = plays;
		this.playModel = model;
		this.isShowAnswer = isShowAnswer;
		initUserScore();
		try {
			defaultPath = FileUtil.getBookPath() + "/" + questions.getBookId() + "/";

			if (!TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl()) && FileUtil.isFileExist(defaultPath + questions.getQuestion().getLocalListeningUrl())) {
				playQuestionAudioLl.setVisibility(VISIBLE);
				// The path is rebuilt from the current book path at click time rather than taken
				// from defaultPath.
				playQuestionAudioIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Repeat clicks within 500 ms are ignored.
						if (OnClickHelper.isFastDoubleClick(500)) {
							return;
						}
						if (TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl())){
							CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
							return;
						}
						String root = FileUtil.getBookPath() + "/" + questions.getBookId() + "/";
						Uri archivesUri= Uri.fromFile(new File(root + questions.getQuestion().getLocalListeningUrl()));
						// The selection is toggled first and the new state decides the action:
						// deselected stops the player, selected starts the question audio.
						view.setSelected(!view.isSelected());
						if (!view.isSelected() ) {
							iPlay.stop();
							questions.setQuestionPlay(false);
						} else {
							questions.setQuestionPlay(true);
							// Uri.fromFile followed by getPath yields a plain file path for the
							// player; the callbacks clear the question-play flag at once and post
							// only the button reset to the main thread.
							iPlay.play(archivesUri.getPath(), new IPlay.IPlayOver() {
								@Override
								public void over() {
									questions.setQuestionPlay(false);
									XhBaseApplication.mMainHandler.post(new Runnable() {
										@Override
										public void run() {
											playQuestionAudioIv.setSelected(false);
										}
									});
								}

								@Override
								public void fail() {
									questions.setQuestionPlay(false);
									XhBaseApplication.mMainHandler.post(new Runnable() {
										@Override
										public void run() {
											playQuestionAudioIv.setSelected(false);
										}
									});
								}

								@Override
								public void percent(int percent) {
								}
							});
						}
					}
				});
			} else {
				playQuestionAudioLl.setVisibility(GONE);
			}
		}catch (Exception e){
			// If resolving the path or checking the file throws, the audio row keeps its layout
			// default visibility.
			e.printStackTrace();
		}

	}

	private void initUserScore(){

		try {
			// Every branch puts the same question score into the score text.
			if (viewType == 1) {
				float score = questions.getQuestionScore();
				userScoreTv.setText(score + "");
			} else if (viewType == 2) {
				float score = questions.getQuestionScore();
				userScoreTv.setText(score + "");
			} else {
				userScoreTv.setText(questions.getQuestionScore() + "");
			}
			questionScoreTv.setText("" + "(共" + questions.getMaxScore() + "分)");
			// The question text holds the evaluation as JSON; word details produce a coloured
			// sentence, no details fall back to the stem with answers dropped and HTML filtered,
			// and a null parse leaves the text unchanged.
			MeasureResult measureResult = JsonUtil.fromJson(questions.getText(), MeasureResult.class);
			if (measureResult != null) {
				List<MeasureResult.MeasureWord> details = measureResult.getDetails();
				if (details == null || details.isEmpty()) {
					userReadResultWithColorTv.setText(HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(questions.getQuestion().getStemContent())));
				} else {
					userReadResultWithColorTv.setText(ColorSentenceUtil.toColorful("", details));
				}
			}

			QuestionModel questionModel = new QuestionModel(questions.getBookId(), "");
			// 设置图片
			setImg(questions.getQuestion().getId(), questionModel.getContent(questions.getQuestion().getId()));

			// Replay-button state, checked in order: a running replay keeps it enabled and
			// pressed; a score percentage under "submitThreshold" locks it outside viewType 2;
			// then viewType 1 locks it; then viewType 0 locks it at the listen limit. Score 5 of
			// 10 is 50, so a threshold of 60 locks it. With a max score of 0 the double division
			// gives Infinity or NaN, neither below the threshold, so that lock is skipped.
			Double userScoreDouble= NumberUtil.toDou(questions.getQuestionScore() + "");
			if (!TextUtils.isEmpty(questions.getPath())) {
				// The play count is read once here and used only by the viewType 0 branch.
				int time=DBUtil.getSoundService().getSoundPlayTime(questions.getPath());
				if(questions.isAnswerPlay()){
					playUserAnswerAudioIv.setEnabled(true);
					playUserAnswerAudioIv.setImageResource(R.drawable.play);
					playUserAnswerAudioIv.setSelected(true);
				}else if((userScoreDouble/questions.getMaxScore()*100)<XHSPUtil.getInt("submitThreshold") && viewType!=2) {
					playUserAnswerAudioIv.setEnabled(false);
					playUserAnswerAudioIv.setImageResource(R.mipmap.excellent_icon_play_begin_d);
				}else if(viewType==1){
					playUserAnswerAudioIv.setEnabled(false);
					playUserAnswerAudioIv.setImageResource(R.mipmap.excellent_icon_play_begin_d);
				}else if(viewType==0 && time>=XHSPUtil.getInt("listenLimit")){
					playUserAnswerAudioIv.setEnabled(false);
					playUserAnswerAudioIv.setImageResource(R.mipmap.excellent_icon_play_begin_d);
				}else{
					playUserAnswerAudioIv.setEnabled(true);
					playUserAnswerAudioIv.setImageResource(R.drawable.play);
				}
			} else {
				// Without a recording path the replay button is always disabled.
				playUserAnswerAudioIv.setEnabled(false);
				playUserAnswerAudioIv.setImageResource(R.mipmap.excellent_icon_play_begin_d);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// A separate try keeps a failure in the score section from preventing the answers section.
		try {
			if (isShowAnswer) {
				answersLL.setVisibility(VISIBLE);
				List<AnswerDetail> answers = getAnswerDetails();
				if (!CollectionUtil.isListEmpty(answers)) {
					for (AnswerDetail answer : answers) {
						answersLL.addView(getchild(answer, iPlay));
					}
				}
			} else {
				answersLL.setVisibility(GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The row is inflated without a parent and the CheckView itself is returned; rows whose
	 * content is null or whose audio URL is empty get remove() instead of a listener.
	 */
	private View getchild(final AnswerDetail answer, IPlay iPlay) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.check, null);
		final CheckView check = (CheckView) view.findViewById(R.id.check);
		check.setText(HtmlUtil.splitAndFilterString(answer.getAnswerContent()));
		if (answer.getAnswerContent() != null && !TextUtils.isEmpty(answer.getAnswerAudioUrl())) {
			check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (OnClickHelper.isFastDoubleClick(500)) {
						return;
					}
					if (TextUtils.isEmpty(answer.getAnswerAudioUrl())){
						CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
						return;
					}
					// The toggle decides the action, and the player callbacks reset this row's
					// selection directly.
					view.setSelected(!view.isSelected());
					if (!view.isSelected()) {
						iPlay.stop();
					} else {
						iPlay.play(answer.getAnswerAudioUrl(), new IPlay.IPlayOver() {
							@Override
							public void over() {
								check.setSelected(false);
							}

							@Override
							public void fail() {
								check.setSelected(false);
							}

							@Override
							public void percent(int percent) {
							}
						});
					}
				}
			});
		} else {
			check.remove();
		}
		return check;
	}

	//显示内容中的图片
	public void setImg(String qid, String string) {
		try {
			if (string.contains("<img")) {
				String bit = HtmlUtil.getBit(string);
				Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(qid, bit);
				ivContent.setImageBitmap(bitmap);
				ivContent.setVisibility(VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.killCurrentActivity();
			CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
		}
	}

	/**
	 * contentType 3 parses one answer object, 5 parses a list, and any other type tries a list and
	 * then a single object. When the list parse throws, the assignment never happens, so the
	 * fallback adds to the empty list created here; a failed parse of any type returns that empty
	 * list.
	 */
	private List<AnswerDetail> getAnswerDetails() {
		List<AnswerDetail> answerDetailList = new ArrayList<>();
		int type = questions.getAnswer().getContentType();
		switch (type) {
			case 3:
				try {
					answerDetailList.add(JsonUtil.fromUrlDecodeJson(questions.getAnswer().getContent(), AnswerDetail.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					answerDetailList =JsonUtil.listFromUrlDecodeJson(questions.getAnswer().getContent(),new TypeToken<List<AnswerDetail>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				try {
					answerDetailList = JsonUtil.listFromUrlDecodeJson(questions.getAnswer().getContent(), new TypeToken<List<AnswerDetail>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						//列表解析失败时按单个答案解析
						answerDetailList.add(JsonUtil.fromUrlDecodeJson(questions.getAnswer().getContent(), AnswerDetail.class));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				break;
		}
		return answerDetailList;
	}

}
