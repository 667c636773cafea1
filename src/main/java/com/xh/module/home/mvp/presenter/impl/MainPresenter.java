/*
 * Runs the home screen's background work: it downloads missing template audio files, checks the
 * notice list and fetches the new-homework count. Each Rx chain is handed to addDisposable or
 * autoRequestNoLoading from BasePresenter, and badge changes go back through mView. The count is
 * fetched only while AppModuleManager shows the homework module. updateWorkCount feeds
 * WorkCountHelper, and refreshNewWorkNum drives the tab badge.
 */
package com.xh.module.home.mvp.presenter.impl;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.xh.library.data.LibraryDataRepo;
import com.xh.library.data.entity.Template;
import com.xh.library.data.service.TemplateService;
import com.xh.module.home.mvp.model.MainModel;
import com.xh.module.home.mvp.presenter.IMainPre;
import com.xh.module.home.mvp.view.IMainPageView;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.help.WorkCountHelper;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_base.util.KFileUtil;
import com.xh.tingsd.business.notice.help.NoticeHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<IMainPageView> implements IMainPre {

    /**
     * Same flag that MainActivity uses to build the homework tab.
     */
    private boolean isNeedWorkCount(){
        //显示"我的作业"模块时才获取作业数量
        return AppModuleManager.get().isShowMyHomeWork();
    }

    /**
     * 检查配置表音频文件是否已经下载,未下载的则下载
     */
    @Override
    public void checkQuestionConfig() {
        // queryAll runs on the calling thread while the chain is built; only emission, filtering
        // and downloads run on the io scheduler chosen by subscribeOn.
        addDisposable(
                Observable.fromIterable(new TemplateService(LibraryDataRepo.dataRepo.template()).queryAll())
                        .defaultIfEmpty(new Template())
                        .filter(template -> {
                            // Keeps only non-empty URLs starting with http (so https too) that
                            // KFileUtil reports as not cached; a relative path such as audio/a.mp3
                            // is dropped.
                            String url = template.getAudioUrl();
                            return !TextUtils.isEmpty(url)
                                    && url.startsWith("http")
                                    && !KFileUtil.isUrlCacheExist(url);
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnNext(this::downloadAudioFile)
                        .doOnError(e -> LogUtils.e("配置表文件检查出错:" + e.getMessage()))
                        .doOnComplete(() -> LogUtils.d("配置表文件检查完成"))
                        .subscribe());
    }

    /**
     * Downloads the audio through BoxServer into the cache path that KFileUtil derives from the
     * URL; outcomes are only logged and nothing here retries a failure.
     */
    private void downloadAudioFile(Template template) {
        if(template == null) return;
        String url = template.getAudioUrl();
        String pathByDown = KFileUtil.getCacheFilePathByDown(url);
        LogUtils.d("配置表音频文件下载,原始路径:" + url + "\n本地保存路径:" + pathByDown);
        BoxServer.getInstance().download(new FileServiceStatus.DownRequest(url, pathByDown),
                new FileServiceCallback.Download() {
                    @Override
                    public void beforeStart(boolean isRangable, XHDownloadOkHttpProxy proxy) {}

                    @Override
                    public void success(String localFilePath) {
                        LogUtils.d("配置表音频文件下载完成,url:" + url + ",本地保存路径:" + localFilePath);
                    }

                    @Override
                    public void failed(int failedCode, String message) {
                        LogUtils.e("配置表音频文件下载失败,code:"+failedCode+",msg:"+message);
                    }
                });
    }

    /**
     * 自动检查通知列表
     * @param fragmentManager activity的FragmentManager
     */
    public void autoNotice(FragmentManager fragmentManager){
        addDisposable(NoticeHelper.INSTANCE.autoCheckNoticeList(fragmentManager).subscribe());
    }

    /**
     * Passes WorkCountHelper the parsed server count when the module is shown, otherwise 0;
     * request errors go to LogUtils.e.
     */
    public void updateWorkCount(){
        if(isNeedWorkCount()){
            autoRequestNoLoading(new MainModel().updateWorkCount(),
                    count -> WorkCountHelper.update(Integer.parseInt(count)), LogUtils::e);
        }else{
            WorkCountHelper.update(0);
        }
    }

    /**
     * A response of 3 shows 3 on the badge; 0 or a negative number hides it, and a non-numeric
     * body such as abc hides it through the catch.
     */
    public void refreshNewWorkNum(){
        if(!isNeedWorkCount()) return;
        autoRequestNoLoading(new MainModel().updateWorkCount(), (count)->{
            if(null == mView) return;
            try{
                int countNum = Integer.parseInt(count);
                if(countNum > 0){
                    mView.showMsgNumber(countNum);
                }else {
                    mView.hideMsgNumber();
                }
            }catch (Exception e){
                mView.hideMsgNumber();
            }
        }, LogUtils::e);

    }

    @Override
    public void init() {

    }
}
