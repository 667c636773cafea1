/*
 * Builds the practice page's tabs from the arranged categories and decides whether the sea-world
 * screen may open now. initData looks up the categories on a new thread and creates one sub-page
 * fragment per category while collecting titles in mTitles. It then binds both lists to the view
 * on the main thread, or binds empty lists and toasts the error. loadSeaWorldControl fetches the
 * control settings and then does one of three things: opens the screen with no time limit, opens
 * it with the time left in the matching open window that ends last, or shows the time-control
 * dialog. detach drops the category model, and initData recreates it on its next call.
 */
package com.xh.module.practice.mvp.presenter.impl;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.practice.mvp.presenter.IPracticePagePresenter;
import com.xh.module.practice.mvp.view.IPracticePageView;
import com.xh.module.practice.mvp.view.impl.PracticeSubPageFragment;
import com.xh.module_base.config.SeaWorldConfig;
import com.xh.module_base.interfaces.XHNetExceptionHandler;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo;
import com.xh.module_seaworld.mvp.model.ISeaWorldControlModel;
import com.xh.module_seaworld.mvp.model.impl.SeaWorldControlModel;
import com.xh.tingsd.commoncore.base.BasePresenter;
import com.xh.tingsd.commoncore.exception.XHNetException;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.tingsd.commoncore.util.ToastSafeUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PracticePagePresenter extends BasePresenter<IPracticePageView> implements IPracticePagePresenter {

    private AppCategoryModel categoryModel = new AppCategoryModel();
    private ISeaWorldControlModel model = new SeaWorldControlModel();

    //栏目标题
    private ArrayList<String> mTitles = new ArrayList<>();

    @Override
    public void initData() {

        // Restores the model after detach has set it to null.
        if (categoryModel == null) {
            categoryModel = new AppCategoryModel();
        }

        // With no view attached, the method returns before subscribing, so no lookup runs.
        if (mView == null) {
            return;
        }

        // Each category emits one fragment, and toList collects them in emission order, so
        // fragment i matches title i. The work happens in doOnSuccess and doOnError; the empty
        // handlers in subscribe keep the error from going unhandled.
        addDisposable(Observable.create((ObservableEmitter<PracticeSubPageFragment> e) -> {
            // mTitles is filled here on the background thread and read in doOnSuccess. It is
            // cleared on each load so titles from an earlier call don't pile up.
            mTitles.clear();
            List<AppCategory> list = categoryModel.arrangeCategory();
            if (CollectionUtil.isListNotEmpty(list)) {
                for (AppCategory item : list) {
                    mTitles.add(item.getCategoryName());
                    PracticeSubPageFragment fragment = PracticeSubPageFragment.newInstance(item);
                    e.onNext(fragment);
                }
                e.onComplete();
                LogUtils.d("获取到栏目信息");
            } else {
                LogUtils.e("未获取到栏目信息");
                // A null or empty category list ends the stream with this error, which leads to
                // empty tabs and a toast of this message.
                e.onError(new IllegalArgumentException("没有可用的自练栏目数据，请推出应用重试或上报"));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .doOnSuccess(new Consumer<List<PracticeSubPageFragment>>() {
                    @Override
                    public void accept(List<PracticeSubPageFragment> fragments) throws Exception {
                        // Checked again because the view may detach while the background work
                        // runs.
                        if (mView != null) {
                            mView.bindTabData(mTitles,new ArrayList<>(fragments));
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mView != null) {
                            // Empty lists are bound so the view still gets a tab update when
                            // loading fails.
                            mView.bindTabData(new ArrayList<>(), new ArrayList<>());
                        }
                        ToastSafeUtil.showLong(throwable.getMessage());
                    }
                })
                .subscribe(fragments -> {
                }, throwable -> {
                }));
    }

    @Override
    public void loadSeaWorldControl() {

        // Success and errors take separate paths. The custom handler covers only the one error
        // code matched below and shows the server's message in a dialog.
        autoRequestInterceptError(model.loadSeaWorldControl(), result -> {
            // The default lock is saved before the view check, so it is stored even after the view
            // detaches.
            SeaWorldConfig.saveDefLocked(result.getCatalogDefault());
            if (mView == null) {
                return;
            }

            //返回开关为true的时候，直接进入海底世界
            if (result.isTimeControlEnabled()) {
                mView.openSeaWorldActivity(new ArrayList<>(), 0, 0L);
                return;
            }

            /**
             * 此时开关为false
             * 那么就要根据时间段区间，判断能不能进入海底世界
             */
            List<SeaWorldTimesInfo> times = result.getFilterEnabledOpenTimes();
            //如果过滤之后，没有可用的时间段，就不能进入
            if (times.size() == 0) {
                // With no enabled windows the dialog gets an empty list.
                mView.showTimeControlDialog(times);
                return;
            }
            // A second filter gives the windows to test against the current time, but the dialog
            // still gets the enabled list from the first filter.
            List<SeaWorldTimesInfo> openTimes = result.getFilterOpenTimes();
            if (openTimes.size() == 0) {
                mView.showTimeControlDialog(times);
                return;
            }
            // Gets the milliseconds left in the matching window that ends last, or -1 when no
            // window matches. For example, at 10:00:00 with windows 09:00-11:00 and 09:30-10:30 it
            // returns 3600000, and the screen opens with type 1 and that duration.
            long diffTime = checkTimeInRange(result.getCurrentTime(), openTimes);
            if (diffTime != -1) {
                mView.openSeaWorldActivity(times, 1, diffTime);
            } else {
                mView.showTimeControlDialog(times);
            }

        }, new XHNetExceptionHandler(code -> {
            // The code is compared by its string form, and only this exact string selects the
            // custom handler.
            return "10500520012".equals(code.toString());
        }) {
            @Override
            protected boolean handle(XHNetException e) {
                // The dialog is posted through runMainThreadSafe and shown only if a view is still
                // attached.
                RxFunctions.runMainThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.showDialogMes(e.getShowMsg());
                        }
                    }
                });
                // Returning true reports the error as handled by this handler.
                return true;
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        // This is why initData checks for a null model and rebuilds it.
        categoryModel = null;
    }

    /**
     * Compares only the time of day. The current time and each window's start and end become
     * HH:mm:ss strings, and the same formatter parses them back, so all of them land on one base
     * day and their millis can be compared.
     */
    private long checkTimeInRange(long currentTime, List<SeaWorldTimesInfo> times) {

        List<Long> diffTimes = new ArrayList<>();

        //只需要去匹配时分秒
        int size = times.size();

        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Joda's LocalTime turns the epoch millis into a clock time in the default time zone.
        String value = new org.joda.time.LocalTime(currentTime).toString("HH:mm:ss");
        System.out.println(" value = " + value);
        Date timenow;
        try {
            // Parsing a time-only string gives a Date on the formatter's base day, so the same
            // clock time on different days gives the same millis.
            timenow = timeFormat.parse(value);
            long timeNowFormat = timenow.getTime();

            for (int index = 0; index < size; index++) {
                SeaWorldTimesInfo timesInfo = times.get(index);
                String start = new org.joda.time.LocalTime(timesInfo.getStartTime()).toString("HH:mm:ss");
                String end = new org.joda.time.LocalTime(timesInfo.getEndTime()).toString("HH:mm:ss");
                Date left = timeFormat.parse(start);
                Date right = timeFormat.parse(end);

                long leftFormat = left.getTime();
                long rightFormat = right.getTime();

                // Both bounds are inclusive, so a current time exactly at start or end matches.
                if (timeNowFormat >= leftFormat && timeNowFormat <= rightFormat) {
                    //成立，在时间区间内，统计时间差值即可
                    long diff = rightFormat - timeNowFormat;
                    // diff is the time left until the window closes; now 10:00:00 and end 11:00:00
                    // give 3600000.
                    diffTimes.add(diff);
                }
            }

            /**
             * 排序之后，取出最后一个，就是最大的那个值
             */
            Collections.sort(diffTimes);
            // An empty list means no window matched, which gives -1.
            return diffTimes.size() > 0 ? diffTimes.get(diffTimes.size() - 1) : -1;

        } catch (ParseException e) {
            // A parse failure falls through to return -1, the same result as no match.
            e.printStackTrace();
        }

        return -1;
    }


}
