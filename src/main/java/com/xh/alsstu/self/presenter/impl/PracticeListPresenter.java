/*
 * Builds the practice list for one subject category. init groups locally stored pending tasks by
 * catalog id and turns each fully answered catalog into a local SelfTrain entry. request fetches
 * the server's entries and merges them with the local ones, newest first. upload sends one local
 * catalog's tasks and drops that entry once the upload succeeds. The tasks list and the maps
 * grouping are shared by all three paths, so init must run before request or upload can find any
 * local data.
 */
package com.xh.alsstu.self.presenter.impl;

import android.os.Bundle;

import com.xh.alsstu.R;
import com.xh.alsstu.main.model.SelfTrain;
import com.xh.alsstu.net.GetSelfTrain;
import com.xh.alsstu.self.presenter.IPracticeListPre;
import com.xh.alsstu.self.view.IPracticeFra;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.db.service.LabelService;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.RecordModel;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeListPresenter extends XhBasePresenter<IPracticeFra> implements IPracticeListPre {
	private String label;
	/**
	 * Local entries built in init; stays null when no pending tasks exist, in which case request
	 * shows only the server entries.
	 */
	private List<SelfTrain> tasks;
	private TaskModel tm;//考试记录
	private RecordModel rm;//考试记录
	private List<Task> ts;//根据科目获取考试记录
	/**
	 * Category id taken from the bundle; stays 0 if init returned early, and request still sends
	 * it.
	 */
	private int bookType;
	private LabelService ls;
	AppCategory appCategory;

	/**
	 * Pending tasks keyed by catalog id; filled in init and emptied catalog by catalog in upload,
	 * so it maps each listed local entry back to the tasks it submits.
	 */
	private Map<String, List<Task>> maps = new HashMap<>();
	/**
	 * True while an upload is in flight; every exit path of upload and of its callbacks resets it,
	 * so only one upload runs at a time.
	 */
	private boolean isUp = false;


	@Override
	public void init(Bundle bundle) {
		if (bundle == null || mView == null) return;
		label = bundle.getString(Params.label);
		appCategory = (AppCategory) bundle.getSerializable(Params.APPCATELOG);
		ls = DBUtil.getLabelService();
		// Without a category there is no book type to query, so the user is told and the list is
		// left untouched.
		if (appCategory == null) {
			VToast.showShort(XHApplication.getXHApplication().getString(R.string.label_error));
			CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.label_error), "确定",
					false, true);
			return;
		}
		bookType = appCategory.getCategoryId();
		tm = new TaskModel();
		rm = new RecordModel();
		// An empty result leaves tasks null and the view unrefreshed.
		ts = tm.getUpListByBookType(bookType, 0);
		if (ts == null || ts.size() == 0)
			return;
		tasks = new ArrayList<>();
		// group the pending tasks by catalog id
		for (Task task : ts) {
			String cid = task.getCid();
			if (maps.containsKey(cid)) {
				maps.get(cid).add(task);
			} else {
				List<Task> contents = new ArrayList<>();
				contents.add(task);
				maps.put(cid, contents);

			}
		}
		if (maps.size() != 0) {
			for (String key : maps.keySet()) {
				List<Task> ts = maps.get(key);
				Task task = ts.get(0);
				// Counts the catalog's questions in the book's question model: a catalog of 5
				// questions with 5 stored tasks is listed, while one with 4 tasks is skipped.
				int size = new QuestionModel(task.getIBookId(), task.getIBookName()).getQuestions(task.getCid()).size();
				// only catalogs with every question answered are listed
				if (ts.size() == size) {
					SelfTrain selfTrain = new SelfTrain();
					selfTrain.setBookId(ts.get(0).getIBookId());
					selfTrain.setCatalogId(key);
					selfTrain.setTitle(ts.get(0).getTitle());
					selfTrain.setHandedInTime(ts.get(0).getIUploadTime());
					// Entries labelled 听说考试 sum each task's score after NumberUtil.div with 100.0
					// and 1, and are dropped unless that sum reaches 30% of the summed total
					// scores, so a total of 50 needs at least 15.
					if ("听说考试".equals(ts.get(0).getLabel())) {
						float score = 0;
						float total = 0;
						for (Task t : ts) {
							score += NumberUtil.div(t.getScore(), 100.0, 1);
							total += t.getTotalScore();
						}
						selfTrain.setScore(score);
						boolean isTg = (score >= total * 0.3);
						if (!isTg) continue;

					} else {
						// Other labels show the integer mean of the task scores; the int division
						// truncates, so scores 80 and 91 give 171 / 2 = 85.
						int tol = 0;
						for (Task t : ts) {
							tol += t.getScore();
						}
						selfTrain.setScore((int) (tol / ts.size()));

					}


					selfTrain.setType(1);
					tasks.add(selfTrain);
				}

			}
		}
		// When groups exist but none of them qualify, the view is refreshed with an empty list.
		mView.refresh(tasks);
	}

	public void request() {
		// The fetch is posted to the main handler with a 10 ms delay, and the progress indicator
		// is shown on that thread before the request starts.
		XHApplication.mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showProgress(XHApplication.getXHApplication().getString(R.string.update_train), "true)");

				GetSelfTrain.getSelfTrain(bookType, back);
			}
		}, 10);

	}

	private HttpCallBack<List<SelfTrain>> back = new HttpCallBack<List<SelfTrain>>() {
		@Override
		public void netSuccess(List<SelfTrain> selfTrains) {
			if (mView == null) return;
			// An empty server reply returns without refreshing, so whatever init displayed stays
			// on screen.
			if (selfTrains == null || selfTrains.size() == 0 || mView == null) return;
			// Local entries are appended to the server list and the combined list is sorted; with
			// no local entries the server's order is kept.
			if (tasks != null && tasks.size() != 0) {
				selfTrains.addAll(tasks);
				Collections.sort(selfTrains, new Sort());//排序
			}


			mView.refresh(selfTrains);
		}

		@Override
		public void netFailure(final int code, final String message, Object error, final String updateInfo) {
			if (mView == null) return;
			mView.activty().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If ErrorInfoUtil handles the update info, nothing more is shown; otherwise a
					// tip dialog for the code is tried, with a plain error toast as the fallback.
					if (ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
						@Override
						public void onHandle(ErrorInfo errorInfo) {
							if (mView == null) return;
							if (errorInfo != null) {
								VToast.showShort(errorInfo.getMsg());
							}
						}
					})) {
						return;
					}
					boolean showTipDialog = TipDialogHelper.showTipDialog(mView.activty(),
							code, "", "", new TipDialogHelper.OnDismissListener() {
								@Override
								public void onPositiveDismiss(boolean showNoFlag) {
								}

								@Override
								public void onNegativeDismiss() {
								}
							});
					if (!showTipDialog) {
						VToast.showError(code, message);
					}
				}
			});

		}
	};

	public void upload(final SelfTrain selfTrain, int position) {
		if (mView == null) return;
		if (isUp) return;
		isUp = true;
		final List<Task> ts = maps.get(selfTrain.getCatalogId());
		// No grouped tasks for this catalog, for instance because it was already uploaded, ends
		// the call and clears the flag.
		if (ts == null || ts.size() == 0) {
			AppUtils.hideProgress();
			isUp = false;
			return;
		}

		// One Submit carries all tasks of the catalog and is identified by the first task's book
		// id and question id.
		Submit submit = new Submit();
		submit.setBookId(ts.get(0).getIBookId());
		submit.setQid(ts.get(0).getIQuestId());
		submit.addTask(ts);
		// Listening-exam submissions use the first task's total score; all others use a fixed
		// total of 100.
		if ("听说考试".equals(ts.get(0).getLabel())) {
			try {
				submit.setTotalScore(ts.get(0).getTotalScore());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			submit.setTotalScore(100.0F);
		}

		new UpLoadTask(mView.activty(), submit, new HttpCallBack<String>() {
			@Override
			public void netSuccess(String o) {
				// The flag is reset before the view check, so a detached view cannot leave uploads
				// blocked.
				isUp = false;
				if (mView == null) return;
				if (ts != null && tm != null) {
					// Each task is stored again with state 1 and its record deleted; a failing
					// delete is caught per task, so the remaining tasks are still processed.
					for (Task task : ts) {
						task.setState(1);
						tm.insert(task);
						try {
							rm.delete(task.getTaskId(), task.getIBookId(), task.getIQuestId());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

				}

				try {
					// The loop breaks right after removing, because continuing a for-each over a
					// list it has modified would throw ConcurrentModificationException.
					for (SelfTrain st : tasks) {
						if (st.getCatalogId().equals(selfTrain.getCatalogId())) {
							tasks.remove(st);
							break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Dropping the group means a repeat upload of this entry finds no tasks and
					// returns at once.
					maps.remove(selfTrain.getCatalogId());
				} catch (Exception e) {
					e.printStackTrace();
				}


				if (mView != null) mView.change();
				HomeWorkIndex homeWorkIndex = new HomeWorkIndex(selfTrain.getCatalogId(), 0);
				com.xh.subject.db.DBUtil.getHomeWorkIndexService()
						.insertOrUpdate(homeWorkIndex);
			}

			@Override
			public void netFailure(final int code, final String message, Object error, final String updateInfo) {
				isUp = false;
				if (mView == null) return;
				mView.activty().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
							@Override
							public void onHandle(ErrorInfo errorInfo) {
								if (mView == null) return;
								if (errorInfo != null) {
									VToast.showShort(errorInfo.getMsg());
									// For this one error code, the local tasks are deleted from
									// the task model and the entry is removed from the list and
									// the map just as after a success, so it is not offered for
									// upload again.
									if (errorInfo.getCode() == 10500521001L) {
										for (Task task : ts) {
											tm.delete(task);
										}
										try {
											for (SelfTrain st : tasks) {
												if (st.getCatalogId().equals(selfTrain.getCatalogId())) {
													tasks.remove(st);
													break;
												}
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											maps.remove(selfTrain.getCatalogId());
										} catch (Exception e) {
											e.printStackTrace();
										}


										if (mView != null) mView.change();
									}
								}
							}
						})) {
							return;
						}
						boolean showTipDialog = TipDialogHelper.showTipDialog(mView.activty(),
								code, "", "", new TipDialogHelper.OnDismissListener() {
									@Override
									public void onPositiveDismiss(boolean showNoFlag) {
									}

									@Override
									public void onNegativeDismiss() {
									}
								});
						if (!showTipDialog) {
							VToast.showError(code, message);
						}
					}
				});

			}
		}).check();

	}

	private class Sort implements Comparator<SelfTrain> {
		@Override
		public int compare(SelfTrain lhs, SelfTrain rhs) {
			// Compares rhs to lhs so that handed-in times sort in descending order: for times 100
			// and 200, 200.compareTo(100) > 0, so the entry at 200 comes first.
			Long v = lhs.getHandedInTime();
			Long first = rhs.getHandedInTime();
			return first.compareTo(v);
		}
	}
}
