/*
 * Shows a list of selected student works with each student's name, class and score, and lets the
 * user open each work in a detail dialog. The presenter reads the launching Intent, sets the title
 * through setView and supplies the rows through refresh. For oral homework, a row's button first
 * downloads the student's audio segments, merges them into one file under savePath, and then opens
 * a question detail dialog. For other homework it opens a senior detail dialog. A DownloadEvent
 * redraws every row, and the activity passes onResume/onPause on to whichever dialog is showing.
 */
package com.xh.alsstu.main.view.impl;

import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.R;
import com.xh.alsstu.main.model.Excellent;
import com.xh.alsstu.main.presenter.impl.ExcellentPresenter;
import com.xh.alsstu.main.view.IExcellentAct;
import com.xh.alsstu.widget.QuestionDetailDialog1;
import com.xh.alsstu.widget.SeniorDetailDialog1;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.bean.event.DownloadEvent;
import com.xh.subject.model.bean.HomeWork;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.util.AmrCommbinUtil;
import com.xh.subject.util.FileCommbinUtil;
import com.xh.subject.widgit.ViewHead;
import com.xh.xhcore.common.http.XHRequestCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:优秀作品的界面
 */
public class ExcellentActivity extends BaseActivity<IExcellentAct, ExcellentPresenter> implements IExcellentAct, MediaManager.IPlayMediaState {

    private ViewHead head;
    private RecyclerView list;
    private TextView title;
    private ExcellentAdapter adapter;
    private SeniorDetailDialog1 dialog;
    private List<Excellent> data;
    /**
     * DownloadUtil singleton, set in refresh and in the adapter constructor; it is used when a
     * row's download button is pressed.
     */
    private DownloadUtil downUtil;
    /**
     * Media folder derived from the first work's task id. refresh, the row binding and both
     * dialogs share it, so every row's files live in this one folder.
     */
    private String savePath;
    private ImageView iv;  //选中的音频播放imageview
    private int po = -1; //选中的音频的位置
    HashSet<String> catelogIds = new HashSet<>();
    private QuestionDetailDialog1 dialog1;
    /**
     * Chooses the row behaviour in convert: true means audio download and playback, false means
     * the senior detail dialog. It stays true unless refresh finds a book whose arrange mode is
     * not 1100.
     */
    boolean isKouyu = true;
    /**
     * Parcelable read from the Intent extras in initView and passed to every dialog opened.
     */
    private HomeWorkDetail homeWorkDetail;
    /**
     * One player shared by both dialog kinds, so they use the same media instance.
     */
    private MediaManager mediaManager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_excellent;
    }

    @Override
    public void initView() {
        head = findViewById(R.id.head);
        title = findViewById(R.id.title_tv);
        list = findViewById(R.id.list);
        head.setBack(R.mipmap.nav_back_white);
        // Runs before presenter.init so the list already has its layout manager and divider when
        // refresh attaches an adapter.
        initWorkRecycle();
        //传过来的最终的homeworkDetail
        homeWorkDetail = getIntent().getExtras().getParcelable(Params.homeworkDetail);
        presenter.init(getIntent());
        mediaManager = new MediaManager();
    }

    /**
     * 添加listview的分割线
     */
    protected void initWorkRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置分割线
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .build());
        //关闭局部刷新时的动画
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setLayoutManager(manager);
    }

    /**
     * Redraws every row so convert checks the disk again and switches a row from the download icon
     * to the play icon once its merged file exists.
     */
    @Subscribe
    public void onEvent(DownloadEvent e) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded only while that dialog is visible, so a hidden or
        // never-created dialog is never touched.
        if (dialog != null && dialog.isShowing()) {
            dialog.onResume();
        }
        if (dialog1 != null && dialog1.isShowing()) {
            dialog1.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.onPause();
        }
        if (dialog1 != null && dialog1.isShowing()) {
            dialog1.onPause();
        }
    }

    @Override
    public ExcellentPresenter initPresenter() {
        return new ExcellentPresenter();
    }

    /**
     * 描述: 设置标题
     * 参数: text
     */

    @Override
    public void setView(String text) {
        // Exceptions from setting the title are caught and printed, so a failed title update does
        // not stop the screen.
        try {
            title.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述: 数据刷新
     * 参数: excellents
     */
    @Override
    public void refresh(final List<Excellent> excellents) {
        // An empty or null list leaves any current adapter unchanged; no rows are replaced.
        if (excellents == null || excellents.size() == 0) {
            return;
        }
        //在后台线程判断作业类型后再设置适配器
        Observable.create(new ObservableOnSubscribe<List<Excellent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Excellent>> emitter) throws Exception {
                downUtil = DownloadUtil.getInstance();
                if (excellents == null || excellents.size() == 0) {
                    return;
                }
                //获取保存音频路径
                Excellent excellent = excellents.get(0);
                // The first work's task id decides the folder for every row, e.g. all users' .amr
                // or .wav files sit side by side under this one path.
                savePath = FileUtil.getMediaFilePath(excellent.getTaskId());
                //判断是否是口语作业
                if (Utils.isListEmpty(excellents.get(0).getHomework())) {
                    //作业内容为空
                    emitter.onNext(excellents);
                    return;
                }
                Book book = presenter.getBook();

                if (book != null) {
                    // Arrange mode 1100 marks oral homework. Any other mode routes rows to the
                    // senior detail dialog.
                    if (book.getArrangeMode() == 1100) {
                        isKouyu = true;
                    } else {
                        isKouyu = false;
                    }
                } else {
                    // With no book found, isKouyu is left as it was and the list is still shown.
                    CustomToastUtil.showErrorToast("未查询到书籍信息");
                }
                emitter.onNext(excellents);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Excellent>>() {
                    @Override
                    public void accept(List<Excellent> excellents) throws Exception {
                        // Runs on the main thread after the background check, so isKouyu is
                        // already final when rows bind.
                        adapter = new ExcellentAdapter(excellents, isKouyu);
                        data = excellents;
                        list.setAdapter(adapter);
                    }
                });
    }

    /**
     * 描述:音频播放完毕
     */
    @Override
    public void complete() {
        // Resets the selected position to -1 and clears the highlighted play icon, so no row stays
        // marked as playing after playback ends.
        po = -1;
        if (iv != null) {
            iv.setSelected(false);
            iv = null;
        }
    }

    /**
     * 描述:音频准备完毕
     */
    @Override
    public void prepared() {

    }

    /**
     * Binds one row per Excellent using the item_excellent layout. The play button's icon and
     * click action depend on isKouyu and on whether the user's merged audio file already exists.
     */
    private class ExcellentAdapter extends BaseQuickAdapter<Excellent, BaseViewHolder> {
        private boolean oral = true;

        public ExcellentAdapter(@Nullable List<Excellent> data, String bookId) {
            super(R.layout.item_excellent, data);
            downUtil = DownloadUtil.getInstance();
            if (data == null || data.size() == 0) {
                return;
            }
            //作业保存地址
            savePath = FileUtil.getMediaFilePath(data.get(0).getTaskId());
            CatalogModel cm = new CatalogModel(bookId);
            String bookName = DBUtil.getBkService().getBookById(bookId).getBookName();
            for (HomeWork work : data.get(0).getHomework()) {
                QuestionModel model = new QuestionModel(bookId, bookName);
                List<Questions> questions = model.getQuestions(work.getCatalogId(), cm.getCatalogs(work.getCatalogId()).getName());
                for (Questions q : questions) {
                    if (13 != q.getQuestion().getQuestionSystemType() && 20 != q.getQuestion().getQuestionSystemType()) {
                        oral = false;
                        return;
                    }
                }
            }
        }

        /**
         * Hands the list to the base adapter; the row mode is read from the activity's isKouyu
         * field each time a row binds.
         */
        public ExcellentAdapter(List<Excellent> mData, boolean isKouyu) {
            super(R.layout.item_excellent, mData);
        }

        @Override
        protected void convert(BaseViewHolder helper, Excellent item) {
            // The position is captured at bind time and later passed to the dialog as the index
            // into data.
            final int position = helper.getAdapterPosition();
            helper.setText(R.id.name, item.getUserName());
            helper.setText(R.id.cname, item.getClazzName());
            // Trailing ".0" is removed from the formatted score, e.g. 85.0 shows as "85" while
            // 85.5 keeps its decimal.
            helper.setText(R.id.score, ("" + NumberUtil.div(item.getScore(), 1.0, 1)).replace(".0", ""));
            List<HomeWork> homework = item.getHomework();
            // Rows without homework show only the text fields; the play button keeps whatever icon
            // and listener it had before.
            if (homework == null || homework.size() == 0) {
                return;
            }
            final ImageView play = helper.getView(R.id.play_audio);
            if (!isKouyu) {
                play.setImageResource(R.drawable.list_play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A repeat tap within 500 ms returns early, so one press opens at most one
                        // dialog.
                        if (OnClickHelper.isFastDoubleClick(500L)) {
                            return;
                        }
                        dialog(position);
                    }
                });
                return;
            }
            //获取到音频列表
            final List<String> urls = new ArrayList<>();
            // Maps each homework index to the audio file name after the last slash, keeping that
            // slash. For example ".../x/seg.amr" becomes "/seg.amr", so it can be appended
            // straight onto the download folder.
            final Map<Integer, String> map = new HashMap<>();
            try {
                for (HomeWork work : homework) {
                    if (work.getAudioFile() != null) {
                        urls.add(work.getAudioFile());
                        map.put(work.getIndex(), work.getAudioFile().substring(work.getAudioFile().lastIndexOf("/")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //判断保存路径下面是否有文件
            File file = new File(savePath + "/" + item.getUserId() + ".amr");
            File file1 = new File(savePath + "/" + item.getUserId() + ".wav");
            if (file.exists()) {
                //文件存在 ，只有播放按钮
                play.setImageResource(R.drawable.list_play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (OnClickHelper.isFastDoubleClick(500L)) {
                            return;
                        }
                        dialog1(position);
                    }
                });
            } else if (file1.exists()) {
                //文件存在 ，只有播放按钮
                play.setImageResource(R.drawable.list_play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (OnClickHelper.isFastDoubleClick(500L)) {
                            return;
                        }
                        dialog1(position);
                    }
                });
            } else {
                //文件不存在 只有下载按钮
                play.setImageResource(R.mipmap.list_play_download);
                if (homework != null && homework.size() != 0) {
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (OnClickHelper.isFastDoubleClick(500L)) {
                                return;
                            }
                            // No audio URLs means nothing can be fetched, so a notice is shown and
                            // no progress dialog appears.
                            if (urls == null || urls.size() == 0) {
                                VToast.showShort(getString(R.string.audio_was_gone));
                                return;
                            }
                            AppUtils.showProgress(getString(R.string.downloading_please_wating));
                            // All segment URLs are downloaded into a folder named after the user
                            // id inside savePath.
                            downUtil.downUrls(urls, savePath + "/" + item.getUserId(), new XHRequestCallBack.XHDownloadCallBack() {

                                @Override
                                public void success(String path) {
                                    // The file name for homework index 0 decides the format; if
                                    // that index is missing, the first URL is used instead.
                                    String firstName = map.get(0) != null ? map.get(0) : urls.get(0);
                                    List<String> paths = new ArrayList<>();
                                    int size = urls.size();
                                    // Segment paths are built in homework index order 0 to size-1,
                                    // so the merge keeps the order in which the segments were
                                    // recorded.
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            paths.add(path + map.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A .wav first segment is merged with the wav combiner.
                                    // Anything else goes to the amr combiner. In both cases the
                                    // progress dialog is hidden and the button switches to play.
                                    if (firstName.endsWith(".wav")) {
                                        FileCommbinUtil.combin(paths);
                                        AppUtils.hideProgress();
                                        play.setImageResource(R.drawable.list_play);
                                        play.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (OnClickHelper.isFastDoubleClick(500L)) {
                                                    return;
                                                }
                                                dialog1(position);
                                            }
                                        });
                                    } else {
                                        AmrCommbinUtil.amrCatch(paths);
                                        AppUtils.hideProgress();
                                        play.setImageResource(R.drawable.list_play);
                                        play.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (OnClickHelper.isFastDoubleClick(500L)) {
                                                    return;
                                                }
                                                dialog1(position);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void failed(int responsecode, String errorInfo) {
                                    AppUtils.hideProgress();
                                    try {
                                        // The URL list, response code and error text are sent to
                                        // the crash reporter as a caught exception. Any failure
                                        // while building that report is only printed.
                                        CrashReport.postCatchedException(new Exception(JsonUtil.toJson(urls) + "----" + responsecode + "---" + errorInfo));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The raw code and message are shown to the user, e.g.
                                    // "404---Not Found".
                                    VToast.showShort(responsecode + "---" + errorInfo);
                                }

                                @Override
                                public void onProgress(int progress, double downloaded_size, double file_size, String savePath) {
                                    super.onProgress(progress, downloaded_size, file_size, savePath);
                                }
                            });
                        }

                    });
                }
            }
        }
    }

    /**
     * A new SeniorDetailDialog1 is created on each open and replaces the field, so lifecycle
     * forwarding always goes to the latest dialog. It receives the tapped position, the full list
     * and the shared folder.
     */
    private void dialog(int p) {
        dialog = new SeniorDetailDialog1(this);
        dialog.setHomeWorkDetail(homeWorkDetail);
        dialog.setMediaManager(mediaManager);
        dialog.showMyAnswer();
        dialog.setParams(p, data, savePath);
        dialog.show();
    }

    /**
     * Same as dialog, but opens the question detail dialog used for oral rows and does not call
     * showMyAnswer.
     */
    private void dialog1(int p) {
        dialog1 = new QuestionDetailDialog1(this);
        dialog1.setHomeWorkDetail(homeWorkDetail);
        dialog1.setMediaManager(mediaManager);
        dialog1.setParams(p, data, savePath);
        dialog1.show();
    }

    @Override
    public void error(String msg) {

    }

    @Override
    public boolean useEventBus() {
        // Returns true so this screen is set up to receive the DownloadEvent handled by onEvent.
        return true;
    }
}
