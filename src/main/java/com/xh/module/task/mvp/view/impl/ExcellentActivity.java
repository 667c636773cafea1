/*
 * Lists one row per submitting user, showing name, class and score, with a play button that opens
 * a detail dialog for that row. The presenter is created by initPresenter and initialised from the
 * launching intent in initView, then pushes rows into refresh. Refresh works out the media folder
 * and whether the book is in oral mode on an IO thread, then builds the adapter on the main
 * thread. In oral mode a row's audio segments must be downloaded and merged into one file named
 * after the user before the row becomes playable; otherwise the row opens the senior dialog
 * directly. A download event rebinds every row, and all Rx subscriptions share one
 * CompositeDisposable that onDestroy disposes.
 */
package com.xh.module.task.mvp.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.entity.Book;
import com.xh.module.task.R;
import com.xh.module.task.common.bean.Excellent;
import com.xh.module.task.common.widget.QuestionDetailDialog1;
import com.xh.module.task.common.widget.SeniorDetailDialog1;
import com.xh.module.task.mvp.presenter.impl.ExcellentPresenter;
import com.xh.module.task.mvp.view.IExcellentAct;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.bean.event.DownloadEvent;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.util.AmrCommbinUtil;
import com.xh.subject.util.FileCommbinUtil;
import com.xh.subject.widget.ViewHead;
import com.xh.xhcore.common.http.XHRequestCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the view that the presenter drives through setView and refresh, and implements the
 * MediaManager play-state callbacks, of which only complete has a body.
 */
public class ExcellentActivity extends BaseActivity<IExcellentAct, ExcellentPresenter> implements IExcellentAct, MediaManager.IPlayMediaState {
    private ViewHead head;
    private TextView title;
    private RecyclerView list;
    private ExcellentAdapter adapter;
    private List<Excellent> data;
    private MediaManager mediaManager;
    private DownloadUtil downUtil;
    /**
     * Folder for this task's media, taken from the first row's task id in refresh and null until
     * then; each row's merged audio is looked up here as userId.amr or userId.wav.
     */
    private String savePath;
    private HomeWorkDetail homeWorkDetail;
    private SeniorDetailDialog1 seniorDialog;
    private QuestionDetailDialog1 questionDialog;
    /**
     * Index of the row being played, -1 when none; complete resets it.
     */
    private int po = -1;
    /**
     * Play icon that is selected while its audio plays; complete deselects it and drops the
     * reference.
     */
    private ImageView iv;
    /**
     * Holds the refresh job and every merge job so that onDestroy can cancel them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_excellent;
    }

    @Override
    public void initView() {
        head = (ViewHead) findViewById(R.id.head);
        title = (TextView) findViewById(R.id.title_tv);
        list = (RecyclerView) findViewById(R.id.list);
        head.setBack(R.mipmap.nav_back_white);
        initWorkRecycle();
        // The launching intent must carry extras with the homework detail under
        // Params.homeworkDetail; each dialog receives this detail.
        homeWorkDetail = getIntent().getExtras().getParcelable(Params.homeworkDetail);
        presenter.init(getIntent());
        // A single MediaManager is handed to every dialog this screen opens, so they all play
        // through the same instance.
        mediaManager = new MediaManager();
    }

    protected void initWorkRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this).build();
        list.addItemDecoration(itemDecoration);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) list.getItemAnimator();
        // With change animations off, rows do not flash when notifyDataSetChanged rebinds them
        // after a download event.
        itemAnimator.setSupportsChangeAnimations(false);
        list.setLayoutManager(manager);
    }


    @Subscribe
    public void onEvent(DownloadEvent event) {
        // The adapter exists only once refresh has delivered data, so earlier events are ignored.
        // A rebind makes convert check the merged files on disk again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dialogs are created on demand and only the last one is kept, so lifecycle calls are
        // forwarded only to a dialog that is on screen.
        if (seniorDialog != null && seniorDialog.isShowing()) {
            seniorDialog.onResume();
        }
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (seniorDialog != null && seniorDialog.isShowing()) {
            seniorDialog.onPause();
        }
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.onPause();
        }
    }

    @Override
    public ExcellentPresenter initPresenter() {
        return new ExcellentPresenter();
    }

    @Override
    public void setView(String t) {
        // A failure while setting the title is printed and leaves the title unchanged.
        try {
            title.setText(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh(final List<Excellent> datas) {
        // A null or empty list returns at once and leaves any earlier adapter in place.
        if (datas == null || datas.size() == 0) return;
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<Excellent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Excellent>> emitter) throws Exception {
                // Runs on an IO thread. It sets the download helper and the media folder before
                // the main-thread step builds the adapter, so both are ready by the time a row can
                // be clicked.
                downUtil = DownloadUtil.getInstance();
                if (datas == null || datas.size() == 0) return;
                Excellent excellent = datas.get(0);
                savePath = FileUtil.getMediaFilePath(excellent.getTaskId());
                // When the first row has no homework, the book is not queried and isKouyu keeps
                // its current value, which is true on first use.
                if (CollectionUtil.isListEmpty(datas.get(0).getHomework())) {
                    emitter.onNext(datas);
                    return;
                }
                // Oral mode decides what each row's play button does: true leads to the audio
                // download and the question dialog, false to the senior dialog.
                Book book = presenter.getBook();
                if (book != null) {
                    if (book.isOralMode()) {
                        isKouyu=true;
                    } else {
                        isKouyu=false;
                    }
                } else {
                    CustomToastUtil.showErrorToast("未查询到书籍信息");
                }
                emitter.onNext(datas);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Excellent>>() {
            @Override
            public void accept(List<Excellent> excellents) throws Exception {
                // A new adapter replaces any earlier one. The data field must point at this same
                // list, because the dialogs index into it with the row position.
                adapter = new ExcellentAdapter(datas, isKouyu);
                data = datas;
                list.setAdapter(adapter);
            }
        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void prepared() {

    }

    @Override
    public void error(String error) {

    }

    @Override
    public void complete() {
        // Playback has finished, so no row is playing: the index returns to -1 and the icon's
        // selected state is cleared.
        po = -1;
        if (iv != null) {
            iv.setSelected(false);
            iv = null;
        }
    }

    private void showSeniorDialog(int pos) {
        // A fresh dialog is built for each click and kept in the field so onResume and onPause
        // reach it. It gets the shared MediaManager, the whole list and the clicked position, and
        // is put into my-answer mode before its parameters are set.
        seniorDialog = new SeniorDetailDialog1(this);
        seniorDialog.setHomeWorkDetail(homeWorkDetail);
        seniorDialog.setMediaManager(mediaManager);
        seniorDialog.showMyAnswer();
        seniorDialog.setParams(pos, data, savePath);
        seniorDialog.show();
    }

    private void showQuestionDialog(int pos) {
        // Built the same way as the senior dialog but without the my-answer step; oral rows open
        // it once their merged audio exists.
        questionDialog = new QuestionDetailDialog1(this);
        questionDialog.setHomeWorkDetail(homeWorkDetail);
        questionDialog.setMediaManager(mediaManager);
        questionDialog.setParams(pos, data, savePath);
        questionDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (compositeDisposable != null) {
            // Disposing cancels the refresh and any merge still running, so their callbacks do not
            // touch the views of a destroyed activity.
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    HashSet<String> catelogIds = new HashSet<>();
    /**
     * Read by convert for every row, so refresh sets it from the book before it creates the
     * adapter.
     */
    boolean isKouyu = true;

    /**
     * Binds one Excellent to each row of item_excellent; the position captured at bind time is the
     * one the dialogs receive.
     */
    private class ExcellentAdapter extends BaseQuickAdapter<Excellent, BaseViewHolder> {
        private boolean oral = true;

        public ExcellentAdapter(List<Excellent> datas, boolean isKouyu) {
            super(R.layout.item_excellent, datas);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Excellent item) {
            // Captured once so that the merge callbacks can compare it with the holder's current
            // position and tell whether the reused holder still shows this row.
            final int adapterPosition = helper.getAdapterPosition();
            helper.setText(R.id.name, item.getUserName());
            helper.setText(R.id.cname, item.getClazzName());
            // The score is formatted with one decimal place and then ".0" is removed, so 85.0
            // shows as "85" while 85.5 stays "85.5".
            String scoreText = NumberUtil.div(item.getScore(), 1.0, 1) + "";
            scoreText = scoreText.replace(".0", "");
            helper.setText(R.id.score, scoreText);
            final List<Work> homeWorks = item.getHomework();
            // Holders are reused, so the icon and click listener are reset first. A row without
            // homework then keeps the download icon and does nothing on click.
            helper.setImageResource(R.id.play_audio, R.mipmap.list_play_download);
            helper.getView(R.id.play_audio).setOnClickListener(null);
            if (homeWorks != null && homeWorks.size() != 0) {
                final ImageView play = helper.getView(R.id.play_audio);
                if (!isKouyu) {
                    play.setImageResource(R.drawable.list_play);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (OnClickHelper.isFastDoubleClick(500)) return;
                            showSeniorDialog(adapterPosition);
                        }
                    });
                } else {
                    final List<String> urls = new ArrayList<>();
                    final Map<Integer, String> map = new HashMap<>();
                    // If collecting the URLs fails, whatever was gathered so far is kept and the
                    // rest of the binding still runs.
                    try {
                        for (int i = 0; i < homeWorks.size(); i++) {
                            Work raw = homeWorks.get(i);
                            if (raw.getAudioFile() != null) {
                                urls.add(raw.getAudioFile());
                                // The key is the position in urls, not the homework index, and the
                                // value keeps the leading slash: ".../a/b.wav" gives "/b.wav".
                                // Homeworks with no audio file add nothing to either collection,
                                // so the two stay in step.
                                map.put(urls.size() - 1, raw.getAudioFile().substring(raw.getAudioFile().lastIndexOf("/")));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A non-empty merged file named after the user means the audio was already
                    // downloaded and combined; .amr is checked before .wav.
                    File amrFile = new File(savePath + "/" + item.getUserId() + ".amr");
                    File wavFile = new File(savePath + "/" + item.getUserId() + ".wav");
                    if (amrFile.exists() && amrFile.length() > 0) {
                        play.setImageResource(R.drawable.list_play);
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (OnClickHelper.isFastDoubleClick(500)) return;
                                showQuestionDialog(adapterPosition);
                            }
                        });
                    } else if (wavFile.exists() && wavFile.length() > 0) {
                        play.setImageResource(R.drawable.list_play);
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (OnClickHelper.isFastDoubleClick(500)) return;
                                showQuestionDialog(adapterPosition);
                            }
                        });
                    } else {
                        // No merged file exists yet. A click downloads every segment into a folder
                        // named after the user, merges them, and only then enables the dialog.
                        play.setImageResource(R.mipmap.list_play_download);
                        if (homeWorks == null || homeWorks.size() == 0) return;
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (OnClickHelper.isFastDoubleClick(500)) return;
                                // If no homework has an audio file, urls is empty, so the user is
                                // told the audio is gone instead of an empty download starting.
                                if (urls == null || urls.size() == 0) {
                                    VToast.showShort(getString(R.string.audio_was_gone));
                                    return;
                                }
                                // The progress indicator is hidden again on download failure, on
                                // merge success and on merge error.
                                AppUtils.showProgress(getString(R.string.downloading_please_wating));
                                downUtil.downUrls(urls, savePath + "/" + item.getUserId(), new XHRequestCallBack.XHDownloadCallBack() {
                                    @Override
                                    public void success(final String files) {
                                        // Only the first audio file's name decides which merger
                                        // runs, by its extension.
                                        final String postFix = map.get(0);
                                        final List<String> paths = new ArrayList<>();
                                        // Each path is the string passed to success followed by
                                        // the slash-led name from map, so "d" and "/b.wav" give
                                        // "d/b.wav". The list keeps the same order as urls.
                                        for (int i = 0, size = urls.size(); i < size; i++) {
                                            try {
                                                paths.add(files + map.get(i));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (postFix == null) return;
                                        // merge the downloaded segments into one playable file
                                        if (postFix.endsWith(".wav")) {
                                            // For WAV segments the merge runs on an IO thread, and
                                            // its Boolean result comes back on the main thread.
                                            Single.create(new SingleOnSubscribe<List<String>>() {
                                                @Override
                                                public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                                                    emitter.onSuccess(paths);
                                                }
                                            }).subscribeOn(Schedulers.io()).map(new Function<List<String>, Boolean>() {
                                                @Override
                                                public Boolean apply(List<String> paths) throws Exception {
                                                    return FileCommbinUtil.combin(paths);
                                                }
                                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                    // Added so that onDestroy can cancel a merge that is
                                                    // still in progress.
                                                    compositeDisposable.add(d);
                                                }

                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    AppUtils.hideProgress();
                                                    if (aBoolean) {
                                                        // During the download or merge the holder may have
                                                        // been rebound to another row, so the icon and
                                                        // listener change only if it still shows this row.
                                                        if (helper.getAdapterPosition() == adapterPosition) play.setImageResource(R.drawable.list_play);
                                                    } else {
                                                        AppUtils.showToast("音频处理失败,无法播放");
                                                    }
                                                    if (helper.getAdapterPosition() != adapterPosition) return;
                                                    // The click opens the question dialog whatever the
                                                    // merge result, as long as the holder still shows
                                                    // this row.
                                                    play.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (OnClickHelper.isFastDoubleClick(500)) return;
                                                            showQuestionDialog(adapterPosition);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    AppUtils.hideProgress();
                                                    AppUtils.showToast("音频处理失败,无法播放");
                                                }
                                            });
                                        } else {
                                            // Any other extension goes to the AMR merger, with the
                                            // same thread switch and callbacks as the WAV branch.
                                            Single.create(new SingleOnSubscribe<List<String>>() {
                                                @Override
                                                public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                                                    emitter.onSuccess(paths);
                                                }
                                            }).subscribeOn(Schedulers.io()).map(new Function<List<String>, Boolean>() {
                                                @Override
                                                public Boolean apply(List<String> paths) throws Exception {
                                                    return AmrCommbinUtil.amrCatch(paths);
                                                }
                                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                    if (d != null) {
                                                        compositeDisposable.add(d);
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    AppUtils.hideProgress();
                                                    if (aBoolean) {
                                                        if (helper.getAdapterPosition() == adapterPosition) play.setImageResource(R.drawable.list_play);
                                                    } else {
                                                        AppUtils.showToast("音频处理失败,无法播放");
                                                    }
                                                    if (helper.getAdapterPosition() != adapterPosition) return;
                                                    play.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (OnClickHelper.isFastDoubleClick(500)) return;
                                                            showQuestionDialog(adapterPosition);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    AppUtils.hideProgress();
                                                    AppUtils.showToast("音频处理失败,无法播放");
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void failed(int code, String msg) {
                                        // A download failure hides the progress indicator and
                                        // shows the code and message joined by "---", for example
                                        // "404---Not Found".
                                        AppUtils.hideProgress();
                                        VToast.showShort(code + "---" + msg);
                                    }

                                    @Override
                                    public void onProgress(int p, double current, double total, String id) {
                                        // Progress goes only to the base callback; the row shows
                                        // no progress of its own.
                                        super.onProgress(p, current, total, id);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }
}
