/*
 * Shows the student's homework list in a pull-to-refresh RecyclerView and opens the right practice
 * screen for the item tapped. The presenter loads pages and hands them back through refresh,
 * loadmore, refreshData or addData. Each of these either builds the adapter or swaps or appends
 * its data, and toggles the empty-state view, the end footer and load-more. Each row's binding
 * shows a date header, a status button, a deadline countdown and the required score. A tap either
 * uploads the work or stores the homework in hw and goes through toNext, which picks the target
 * activity from the book's arrange mode.
 */
package com.xh.alsstu.main.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xh.alsstu.R;
import com.xh.alsstu.main.presenter.impl.HomePresenter;
import com.xh.alsstu.main.view.IHomeFra;
import com.xh.alsstu.widget.time.CountdownView;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SimpleDividerDecoration;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Label;
import com.xh.module_bookshelf.book.model.impl.BookModel;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.bean.event.TaskEvent;
import com.xh.subject.model.bean.Task;
import com.xh.subject.ui.impl.QuestionDetailActivity;
import com.xh.subject.ui.impl.SeniorActivity;
import com.xh.subject.util.TimeHelper;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends AbstractFragment<IHomeFra, HomePresenter>
		implements IHomeFra {

	private RecyclerView recycler;
	private ImageView img;
	private LinearLayout parent;
	private BaseQuickAdapter adapter;
	private SmartRefreshLayout srl;

	/**
	 * Maps a formatted date string to the adapter position of the first row that showed a header
	 * for that date. It is cleared on every full refresh so that positions from older data are not
	 * reused.
	 */
	private Map<String, Integer> maps = new HashMap<>();

	private HomeWorkDetail hw;
	int currentDataSize;

	// one day in milliseconds
	private final int DAY = 86400000;

	@Override
	protected int layoutId() {
		return R.layout.view_refreshrecycler;
	}

	@Override
	protected void initView() {
		recycler = getView(R.id.recycler);
		srl = getView(R.id.refreshLayout);
		img = getView(R.id.img);
		// parent is the empty-state container that holds img. It is shown whenever a refresh
		// brings no rows.
		parent = getView(R.id.parent);
		img.setBackgroundResource(R.mipmap.empty_homework);

		initWorkRecycle();
		// Both indicators are stopped at once, then the first page is requested. The result comes
		// back later through refresh or refreshData.
		srl.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				srl.finishRefresh();
				srl.finishLoadMore();
				presenter.getList(true);
			}
		});
		// Load-more starts disabled and is switched on only once a non-empty page arrives (see
		// refreshData, addData and loadmore(boolean)).
		srl.setEnableLoadMore(false);
		srl.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				srl.finishRefresh();
				srl.finishLoadMore();
				presenter.getmore();
				// Removing the callback before posting keeps at most one delayed copy of runnable
				// queued when load-more fires repeatedly.
				XHApplication.mMainHandler.removeCallbacks(runnable);
				XHApplication.mMainHandler.postDelayed(runnable, 3000L);
			}
		});

		// The adapter is created over the empty ts list up front, so that it already exists when
		// the first presenter callback arrives.
		initAdapter(ts);
		recycler.setAdapter(adapter);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// The first load waits until the fragment is first visible to the user instead of running
		// in initView.
		presenter.getList(true);
	}

	@Override
	public boolean useEventBus() {
		return true;
	}

	@Override
	protected void getBundleData() {
	}

	@Override
	public HomePresenter initPresenter() {
		return new HomePresenter(2);
	}

	protected void initWorkRecycle() {
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.addItemDecoration(new SimpleDividerDecoration(activity,
				R.dimen.dp_1, R.color.line));
		recycler.setLayoutManager(manager);
		((SimpleItemAnimator) recycler.getItemAnimator())
				.setSupportsChangeAnimations(false);
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {

	}

	private List<HomeWorkDetail> ts = new ArrayList<>();
	private int size;
	@Override
	public void refresh(List<HomeWorkDetail> all, int size) {
		if(ts == null){
			ts = new ArrayList<>();
		}
		ts.clear();
		if(all == null || all.size() == 0){
		}else{
			ts.addAll(all);
		}
		this.size = size;
		maps.clear();
		setAdapter(all, false);
	}

	@Override
	public void loadmore(List<HomeWorkDetail> all, int size) {
		if(ts == null){
			ts = new ArrayList<>();
		}
		ts.addAll(all);
		this.size = size;
		setAdapter(all, true);
	}

	@Override
	public void loadmore(boolean enable) {
		// Disabling load-more marks the end of the list. The end footer is added only when ts
		// holds more than 10 rows, so 11 rows get the footer and 10 do not.
		if(srl == null)
			return;
		srl.setEnableLoadMore(enable);
		if(!enable){
			try{
				if(adapter != null)
					adapter.removeAllFooterView();
				if(adapter != null && 10 < ts.size()){
					adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.text, null));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			try{
				adapter.removeAllFooterView();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 收到任务事件时刷新列表
	 *
	 * @param event
	 */
	@Subscribe
	public void onEvent(TaskEvent event) {
		// The reload is wrapped so that a failure during event delivery is only printed.
		try{
			presenter.getList(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private boolean refresh;

	/**
	 * 标记在 onResume 时刷新列表
	 *
	 * @param event
	 */
	@Subscribe
	public void onEvent(NotifyEvent event) {
		// Only sets a flag. The rebind happens in the next onResume.
		refresh = true;
	}

	@Override
	public Activity activity() {
		return activity;
	}

	@Override
	public void isCanLoadMore(int size) {
	}

	@Override
	public void refreshData(List<HomeWorkDetail> hws, int size) {
		this.size = size;

		if (adapter == null) {//第一次进入fragment，adapter为空
			if(hws == null){
				hws = new ArrayList<>(); //给空view用
			}
			initAdapter(hws);
			recycler.setAdapter(adapter);
		} else {
			maps.clear();
			adapter.setNewData(hws);
		}
		if(hws == null || hws.size() == 0){
			parent.setVisibility(View.VISIBLE);
		}else{
			parent.setVisibility(View.GONE);
		}
		if (!Utils.isListEmpty(hws)) {
			adapter.removeAllFooterView();
			srl.setEnableLoadMore(true);
		} else {
			adapter.removeAllFooterView();
			if(!Utils.isListEmpty(adapter.getData()))
				adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.text, null));
			srl.setEnableLoadMore(false);
		}
	}

	@Override
	public void addData(List<HomeWorkDetail> hws, int size) {
		if (hws != null) {
			adapter.addData(hws);
		}
		if (!Utils.isListEmpty(hws)) {
			adapter.removeAllFooterView();
			srl.setEnableLoadMore(true);
		} else {
			adapter.removeAllFooterView();
			if(!Utils.isListEmpty(adapter.getData()))
				adapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.text, null));
			srl.setEnableLoadMore(false);
		}
	}

	@Override
	public void toDoHomeWork() {
		toNext(false);
	}

	/**
	 * 更新数据
	 *
	 * @param list
	 * @param b
	 */
	private void setAdapter(List<HomeWorkDetail> list, boolean b) {
		// Indicators are stopped first so they never stay spinning, whatever branch follows.
		srl.finishRefresh();
		srl.finishLoadMore();
		//刷新情况
		if (!b) {
			if(list == null || list.size() == 0){
				if(adapter == null || Utils.isListEmpty(adapter.getData())){
					list = new ArrayList<>();
				}else{
					list = adapter.getData();
				}
				parent.setVisibility(View.VISIBLE);
			}else{
				parent.setVisibility(View.GONE);
			}
		}
		if (adapter == null) {
			initAdapter(list);
			recycler.setAdapter(adapter);
		} else {
			if (b) {
				adapter.addData(list);
			} else {
				adapter.setNewData(list);
			}
		}
	}

	/**
	 * convert binds one homework to R.layout.item_home. Several presenter lookups (tasks, book
	 * name, label) run on every bind.
	 */
	private void initAdapter(List<HomeWorkDetail> hws) {

		adapter = new BaseQuickAdapter<HomeWorkDetail, BaseViewHolder>(
				R.layout.item_home, hws) {

			@Override
			protected void convert(BaseViewHolder helper,
								   final HomeWorkDetail homeWok) {
				// Locally stored tasks for this homework decide the button label and are what a
				// tap on upload sends.
				final List<Task> tasks = presenter.getTask(homeWok.getTaskId());

				// The adapter position serves both as the value stored in maps and as the index
				// for looking up the previous row below.
				final int pos = helper.getAdapterPosition();// 得到当前数组的索引值


				// Both strings come from the same formatter, so the equality test below compares
				// days. Open time is used when non-zero, otherwise create time.
				String today = TimeHelper.millsToY2D(homeWok.getNowTime());
				String date;
				if (homeWok.getOpenTime() != 0) {
					date = TimeHelper.millsToY2D(homeWok.getOpenTime());
				} else {
					date = TimeHelper.millsToY2D(homeWok.getCreateTime());
				}

				LinearLayout date_parent = helper.getView(R.id.date_parent);
				// The first row to bind a date claims its header, and rebinding that same position
				// keeps it; any other row with that date hides it. The date reads "今天" when it
				// matches the homework's now time.
				if (!maps.containsKey(date)) {
					date_parent.setVisibility(View.VISIBLE);
					maps.put(date, pos);
					if (date.equals(today)) {
						date = "今天";
					}
					helper.setText(R.id.date, date);
				} else {
					if (maps.get(date) == pos) {
						date_parent.setVisibility(View.VISIBLE);
						maps.put(date, pos);
						if (date.equals(today)) {
							date = "今天";
						}
						helper.setText(R.id.date, date);
					} else {
						date_parent.setVisibility(View.GONE);

					}
				}

				// The label is then set again from NumberUtil.isToday on the same open or create
				// time, and this is the text that finally shows.
				long creat = homeWok.getOpenTime() == 0 ? homeWok.getCreateTime()
						: homeWok.getOpenTime();
				if(NumberUtil.isToday(new Date(creat))){
					helper.setText(R.id.date, "今天");
				}else{
					helper.setText(R.id.date, date);
				}

				//是否显示date_parent
				if(pos == 0){
					date_parent.setVisibility(View.VISIBLE);
				}else {
					HomeWorkDetail home = getData().get(pos - 1);
					long homeCre = home.getOpenTime() == 0 ? home.getCreateTime()
							: home.getOpenTime();
					long homeCurCre = homeWok.getOpenTime() == 0 ? homeWok.getCreateTime()
							: homeWok.getOpenTime();
					boolean isSa = NumberUtil.isSameDay(homeCre + "", homeCurCre + "");
					if (isSa) {
						date_parent.setVisibility(View.GONE);
					}else{
						date_parent.setVisibility(View.VISIBLE);
					}
				}

				String numStr = homeWok.getTitle();
				helper.setText(R.id.title, numStr == null ? "" : numStr);

				// testPass 1 hides the icon and 2 or 3 pick an image. Any other value shows the
				// icon without setting an image here.
				final int type = homeWok.getTestPass();
				ImageView multiple = helper.getView(R.id.multiple);
				if (1 == type) {
					multiple.setVisibility(View.GONE);
				} else {
					multiple.setVisibility(View.VISIBLE);
					if (2 == type) {
						multiple.setImageResource(R.mipmap.multy2);
					} else if (3 == type) {
						multiple.setImageResource(R.mipmap.multy3);
					}
				}

				final TextView redo = helper.getView(R.id.redo);
				final TextView upload = helper.getView(R.id.upload);
				// No tasks, or an empty first title, gives "做题" in selected style. If check passes
				// and presenter.getSize or getAllTask reports the job volumes covered, the label
				// is "上传"; every other case gives "续做".
				if (tasks != null && tasks.size() != 0
						&& !"".equals(tasks.get(0).getTitle())) {
					if (check(tasks, homeWok.getMinScore())) {// 检查是否满足可上传条件
						if (presenter.getSize(tasks, homeWok.getJobVolume().size())
								|| presenter.getAllTask(tasks,homeWok.getJobVolume())) {
							upload.setText("上传");
							upload.setSelected(false);
						} else {
							upload.setText("续做");
							upload.setSelected(false);
						}
					} else {
						upload.setText("续做");
						upload.setSelected(false);
					}
				} else {
					upload.setText("做题");
					upload.setSelected(true);
				}

				// The redo tag is shown for any non-zero redo status.
				if (0 == homeWok.getRedoStatus()) {
					redo.setVisibility(View.GONE);
				} else {
					redo.setVisibility(View.VISIBLE);
				}

				final long handOverTime = homeWok.getHandOverTime();
				long now = System.currentTimeMillis();
				// Milliseconds left until hand-over; negative means overdue.
				final long time = handOverTime - now;

				final CountdownView countdown = helper.getView(R.id.time);
				TextView explain = helper.getView(R.id.explain);
				// Over a day shows whole days, so 2.5 days shows "还剩2天". Up to and including one
				// day starts the countdown view from the position and deadline. Zero or less
				// counts overdue days rounded up: at minus 1.5 days, time/DAY truncates to -1, abs
				// gives 1, the remainder is non-zero so 1 is added, giving "逾期2天".
				if (time > DAY) {
					explain.setText("还剩" + (int) (time / DAY) + "天");
					explain.setEnabled(true);
					countdown.setVisibility(View.GONE);
				} else if (time > 0) {
					explain.setText("还剩");
					countdown.start(pos, handOverTime);
					explain.setEnabled(true);
					countdown.setVisibility(View.VISIBLE);
				} else {
					explain.setText("逾期"
							+ (int) (Math.abs(time / DAY)
							+ ((time % DAY == 0) ? 0 : 1)) + "天");
					explain.setEnabled(false);
					countdown.setVisibility(View.GONE);
				}

				helper.setText(R.id.bookname,
						presenter.getBookName(homeWok.getBookId()));
				int minScore = homeWok.getMinScore();
				Label label = presenter.getLabel(homeWok.getBookType());

				// Percent is used only for the "听说考试" category. Points are used otherwise,
				// including when no label is found.
				if(label == null){
					helper.setText(R.id.lowscore,
							"上交分数：" + minScore + "分");
				}else if("听说考试".equals(label.getCategoryName())){
					helper.setText(R.id.lowscore,
							"上交分数：" + minScore + "%");
				}else{
					helper.setText(R.id.lowscore,
							"上交分数：" + minScore + "分");
				}

				upload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps within 500 ms of the previous one are ignored.
						if (OnClickHelper.isFastDoubleClick(500L)) {
							return;
						}
						if ("上传".equals(upload.getText().toString())) {
							XHLog.e("todohomework","点击上传");
							presenter.upload(tasks, homeWok.getHomeWorkId(),
									homeWok);
						} else {
							// hw is set in both branches so that later navigation reads this row.
							// When downLoadBkByhw returns true, the handler stops here; otherwise
							// toNext runs right away.
							boolean code = presenter.downLoadBkByhw(homeWok);
							if(code){
								hw = homeWok;
								return;
							}
							hw = homeWok;
							toNext(true);
						}
					}
				});
			}
		};
	}

	/**
	 * 检查是否满足上传条件
	 *
	 * @param list
	 * @return
	 */
	private boolean check(List<Task> list, int minScore) {
		// The list must be non-empty, since the book comes from its first task; convert only calls
		// this after checking the size. Any task without a homework list, or a total of 0, fails
		// the check.
		float total = 0;
		float score = 0;
		for (Task task : list) {
			if (task.getHomeworkList() == null
					|| "".equals(task.getHomeworkList())) {
				return false;
			} else {
				total += task.getTotalScore();
				score += task.getScore();
			}

		}

		String Bookid = list.get(0).getIBookId();

		Book b = DBUtil.getBookService().getBookById(Bookid);
		// A factor of 100 turns the score ratio into a percentage for every mode except 1100,
		// which keeps the raw ratio.
		int tmp = b.getArrangeMode() != 1100 ? 100 : 1;

		if (0 == total) {
			return false;
		}
		// Example: a score of 45 out of 50 gives 90, which passes a minScore of 80. In mode 1100
		// the ratio 0.9 is compared with NumberUtil.div(80, 100.0, 1) instead.
		float fen = score * tmp / total;

		if(b.getArrangeMode() != 1100){
			return fen >= minScore;
		}else{
			return fen >= NumberUtil.div(minScore, 100.0, 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared only after a rebind, so if the adapter does not exist yet it carries
		// over to a later resume.
		if (refresh) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				refresh = false;
			}
		}

	}

	@Override
	public void toNext(boolean downloadSuccess) {
		List<Catalogs> list = (ArrayList<Catalogs>) presenter.getCatalogs(
				hw.getBookId(), hw.getJobVolume());// 目录列表
		ArrayList<String> idlist = presenter.getQuestionList(hw);// 试题id列表

		if (Utils.isListEmpty(idlist)) {
			CommonDialogUtils.showConfirmDialog("questionId为空", "上报", false, false);
			return;
		}

		ArrayList<HomeWorkDetail.JobVolume> JOB_VOLUME = presenter.getJobVolume(hw);

		if (list == null || list.size() == 0) {
			CommonDialogUtils.showConfirmDialog(
					getString(R.string.catelog_was_not_found),
					"上报", false, true);
			return;
		}

		AppCategory appCategory = new AppCategoryModel()
				.getAppCategoryById(hw.getBookType());// 教材类型

		Intent mIntent = new Intent();
		mIntent.putExtra(Params.homeworkDetailId, hw.getHomeWorkId());
		mIntent.putExtra(Params.translation, hw.getTranslation());
		mIntent.putExtra(Params.times, hw.getTestPass());
		mIntent.putExtra(Params.IDLIST, idlist);
		mIntent.putExtra(Params.JOB_VOLUME, JOB_VOLUME);
		mIntent.putExtra(Params.taskid, hw.getTaskId());
		mIntent.putExtra(Params.rolePlay, hw.getRolePlay());
		mIntent.putExtra(Params.lowScore, hw.getMinScore());
		mIntent.putExtra(Params.label, appCategory.getCategoryName());

		Bundle b = new Bundle();
		b.putParcelable(Params.homeworkDetail, hw);
		mIntent.putExtras(b);
		mIntent.putExtra(Params.homeworkDetail, hw);
		BookModel bm = new BookModel();
		Book book = bm.getBookById(hw.getBookId());
		// A book that is missing, or whose mode is neither 1100 nor 1200, triggers a book-info
		// request and stops without navigating.
		if (book == null ||
				(book.getArrangeMode() != 1100 && book.getArrangeMode() != 1200)) {
			presenter.getBookInfo(hw.getBookId());
			return;
		} else {
			// Mode 1100 opens QuestionDetailActivity with the first catalog and the test settings.
			// Mode 1200 opens SeniorActivity with the whole catalog list.
			if (book.getArrangeMode() == 1100) {
				mIntent.setClass(activity,
						QuestionDetailActivity.class);
				mIntent.putExtra(Params.bean, list.get(0));
				mIntent.putExtra(Params.bookType, appCategory.getCategoryId());
				mIntent.putExtra(Params.testRequire, hw.getTestRequire());
				mIntent.putExtra(Params.testScore, hw.getTestScore());
				mIntent.putExtra(Params.reciteSet, hw.getReciteSet());
			} else if (book.getArrangeMode() == 1200) {
				mIntent.setClass(activity,
						SeniorActivity.class);
				mIntent.putExtra(Params.list, (ArrayList<Catalogs>) list);
			} else if (book.getArrangeMode() == 1000) {
				CommonDialogUtils.showConfirmDialog("布置模式为空，请联系书苑老师解决，稍后退出重试",
						"确定", false, false);
				return;
			} else {
				showToast("未知的布置模式");
				return;
			}
		}
		// The title and book name are added only on the two launching paths, just before the
		// activity starts.
		String name = hw.getTitle();
		mIntent.putExtra(Params.name, name == null ? "" : name);

		String bookName = presenter.getBookName(hw.getBookId());
		mIntent.putExtra(Params.bookName, bookName);
		startActivity(mIntent);
	}

}
