/*
 * Downloads one question-bank book at a time, installs it into the book directory and reports
 * progress to one registered listener. down checks free space, stores the book id in a static
 * field and starts a looper thread that creates an ExamBookManager, whose callback turns stage and
 * result events into Messages on the handler h. The handler passes progress to the listener held
 * in os, and on success runs copyUseRx, which moves files from the temporary base path to the book
 * path on an I/O thread and registers the book through BookModel. The static bookId and os are
 * shared by every instance, and cancel or a finished install clears bookId.
 */
package com.xh.module_bookshelf.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.impl.BookModel;
import com.xh.module_bookshelf.dao.IDownLoad;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.storageclient.ExamBookManager;
import com.xh.storageclient.ExamCallback;
import com.xh.storageclient.bean.PackageVersionDTO;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSDCardUtil;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DowloadBookService extends Service {
    private final String TAG = getClass().getSimpleName();
    private IBinder mBinder;

    private ExamBookManager examBookManager;
    private Looper looper;
    private String url;
    /**
     * Result code that onEvent treats as a finished download; every other code is handled as a
     * failure.
     */
    private final int SUCCESS_DOWNLOAD = 108000000;
    /**
     * Id of the book in progress; copyUseRx and cancel read the value set by the latest call to
     * down, and it returns to null once installing ends or is cancelled.
     */
    public static String  bookId;
    /**
     * The single listener; progress reaches it only when it implements IDownLoad, and any other
     * object is kept but ignored.
     */
    private static Object os;
    private ExamCallback callback = new ExamCallback() {
        private String downLoadInfo = "";
        @Override
        public void onEvent(int code , String msg) {
            if (code != SUCCESS_DOWNLOAD) {
                // This code gets a fixed queuing message in place of the supplied one.
                if (code == 107000509) {
                    msg = "下载人数太多,排队中,请稍后";
                }
                CustomToastUtil.showErrorToast(code + "----" + msg);
                XHLog.d(TAG, "download --- " + bookId + " --- " + code  +" --- " + msg);
                try {
                    CrashReport.postCatchedException(new Exception("download --- " + bookId  + " --- " + code  +" --- " + msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    Message  message=  h.obtainMessage();
                    // A failure reaches the listener as progress 100 with the failure text, then
                    // cancel stops the manager and removes the local record.
                    message.arg1=100;
                    message.obj="失败";
                    h.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
                cancel();
            } else {
                Message  message=  h.obtainMessage();
                // arg1 1000 is the marker that makes the handler start copying instead of
                // forwarding progress.
                message.arg1=1000;
                message.obj="成功";
                h.sendMessage(message);
            }
            XHLog.i(TAG, code + ": " + msg);
            looper.quitSafely();
        }

        @Override
        public void onProgress(int stage, String info) {
            switch (stage) {
                case 1:
                    XHLog.d(TAG, "download --- " + bookId  + " --- " + "开始");
                    downLoadInfo = info;
                    break;
                case 2:
                    // Expects at least three comma-separated parts, the first two as key=value;
                    // e.g. "a=200,b=50,c" gives 50*100/200 = 25 with text ending in "c". A shorter
                    // string or a non-numeric value throws here.
                    String[] infos = info.split(",");
                    String size = infos[0].substring(infos[0].indexOf("=") + 1);
                    double cursize = Double.parseDouble(infos[1].substring(infos[1].indexOf("=") + 1));
                    int progress = (int) (cursize * 100 / Double.parseDouble(size));
                    Message  message=  h.obtainMessage();
                    message.arg1=progress;
                    message.obj=downLoadInfo + "\n" + infos[2];
                    h.sendMessage(message);
                    break;
                case 3:
                    XHLog.d(TAG, "download --- " + bookId  + " --- " + "解压");
                    // Reuses the variable declared in the case 2 branch, which stays in scope for
                    // the whole switch.
                    message=  h.obtainMessage();
                    // Unpacking and completion are both reported as 100 percent, told apart only
                    // by their text.
                    message.arg1=100;
                    message.obj="下载完成，正在解压";
                    h.sendMessage(message);
                    break;
                case 4:
                    XHLog.d(TAG, "download --- " + bookId  + " --- " + "完成");
                    message=  h.obtainMessage();
                    message.arg1=100;
                    message.obj="完成";
                    h.sendMessage(message);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void toChangeBoxUrl(ArrayList<PackageVersionDTO> arrayList) {
            convertBoxCacheUrl(arrayList);
        }
    };
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the service, and messages sent from the download thread are handled there.
     */
    private Handler h = new Handler() {
        public void handleMessage(final Message msg) {

            super.handleMessage(msg);
            // Locks on the class, one monitor for all instances, while os is read and used.
            synchronized (DowloadBookService.class) {
                // Any arg1 other than 1000 is a percentage passed straight to the listener.
                if (1000 == msg.arg1) {
                    downLoadOverNew(msg);
                } else if (os != null) {
                    if (os instanceof IDownLoad) {
                        try {
                            Log.v("DowloadBook", (String) msg.obj);
                            ((IDownLoad) os).down(msg.arg1, (String) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    /**
     * Asks BoxServer for alternate download addresses for the packages and then starts the
     * download with them.
     */
    private void convertBoxCacheUrl(ArrayList<PackageVersionDTO> arrayList) {
        if (arrayList == null || arrayList.isEmpty()){
            return;
        }
        Map<String , String> data = new HashMap<String ,String>();
        int size = arrayList.size() ;
        ArrayList<FileServiceStatus.TransformRequest> sources = new ArrayList<FileServiceStatus.TransformRequest>();
        for (int i = 0; i < size; i++) {
            PackageVersionDTO packageVersionDTO = arrayList.get(i);
            // Only each DTO's package URL is passed on, tagged as a question bank file.
            FileServiceStatus.TransformRequest request = new FileServiceStatus.TransformRequest(packageVersionDTO.getPackageUrl());
            request.setType(FileServiceStatus.FileType.QUESTION_BANK);
            sources.add(request);
        }
        BoxServer.getInstance().requestDownloadUrlList(sources, new FileServiceCallback.MultiTransform() {
            @Override
            public void onError(int i, String s, List<String> list) {
                // On error the manager downloads the original list unchanged.
                if (examBookManager != null){
                    int ret = examBookManager.downloadExamBook(arrayList);
                    XHLog.e(TAG," ret＝" + ret);
                }
            }

            @Override
            public void onSuccess(List<String> list) {
                if (examBookManager != null) {
                    // On success the returned URLs replace the list, one DTO per URL with only its
                    // URL set.
                    ArrayList<PackageVersionDTO> packageVersionDTOs = parseBoxServerUrls(list);
                    int ret = examBookManager.downloadExamBook(packageVersionDTOs);
                    XHLog.i(TAG," ret＝" + ret);
                }
            }
        });
    }
    /**
     * Returns an empty list for a null or empty input, never null.
     */
    private ArrayList<PackageVersionDTO> parseBoxServerUrls(List<String> list){
        ArrayList<PackageVersionDTO> packageVersionDTOs = new ArrayList<PackageVersionDTO>();
        if (list != null && !list.isEmpty()){
            for (String url : list){
                PackageVersionDTO packageVersionDTO = new PackageVersionDTO();
                packageVersionDTO.setPackageUrl(url);
                packageVersionDTOs.add(packageVersionDTO);
            }
        }
        return packageVersionDTOs;
    }
    /**
     * Runs only when the listener implements IDownLoad; otherwise the success message is dropped
     * and no copy happens.
     */
    private void downLoadOverNew(final Message msg){
        if (os==null||!(os instanceof IDownLoad)){
            return;
        }
        copyUseRx(msg, (IDownLoad) os,FileUtil.getBaseFilePath() + "/" + bookId
                ,FileUtil.getBookPath() + "/" + bookId);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null until onCreate builds the binder.
        return mBinder;
    }

    /**
     * Handed to bound clients so they can call this service's methods directly.
     */
    public class ServiceBinder extends Binder {

        public DowloadBookService getService() {
            return DowloadBookService.this;
        }

    }

    /**
     * Null and the already registered object are ignored; any other object replaces the previous
     * listener.
     */
    public void setO(Object o){
        if (o == null){
            return;
        }
        if (os == o){
            return;
        }
        os = o;
    }
    /**
     * Synchronous form of the install steps in copyUseRx: copy from the temporary path, delete the
     * temporary directory, then register through BookModel, returning false at the first failing
     * step.
     */
    private boolean onDownloadBookSuccess(String bookId ) {
        XHLog.d(TAG, "onDownloadBookSuccess");
        // Clears the static id first, so from here on only the parameter holds it.
        DowloadBookService.bookId=null;

        if (!FileUtil.copy(FileUtil.getBaseFilePath() + "/" + bookId
                , FileUtil.getBookPath() + "/" + bookId)) {
            CustomToastUtil.showErrorToast(getString(R.string.copy_item_bank_fail));
            // Removing the partial copy leaves no half-installed book behind.
            FileUtil.deleteDir(new File(FileUtil.getBookPath() + "/" + bookId));
            Log.v("eeee","拷贝题库失败，请稍后再试！");
            try{
                Message  message=  h.obtainMessage();
                message.arg1=100;
                message.obj="失败";
                h.sendMessage(message);
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        if (!FileUtil.deleteDir(new File(FileUtil.getBaseFilePath() + "/" + bookId))) {
            CustomToastUtil.showErrorToast(getString(R.string.delete_temp_file_fail));
            try{
                Message  message=  h.obtainMessage();
                message.arg1=100;
                message.obj="失败";
                h.sendMessage(message);
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        // A null manager, as cancel leaves it, stops before the book is registered.
        if (examBookManager == null) {
            return false;
        }
        AppUtils.hideProgress();

        if (!new BookModel().down(bookId)){
            return false;
        }

        VToast.showShort(XHApplication.getXHApplication().getString(R.string.download_over));

        return true;
    }

    /**
     * Builds paths from the static bookId, does the file work on an I/O thread and delivers the
     * outcome on the main thread.
     */
    public  void copyUseRx(final Message msg,final IDownLoad download, final String source, final String dest) {

        // Each failing step emits false and completes, so the subscriber receives exactly one
        // value.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                if (!FileUtil.copy(FileUtil.getBaseFilePath() + "/" + DowloadBookService.bookId
                        , FileUtil.getBookPath() + "/" + DowloadBookService.bookId)) {
                    CustomToastUtil.showErrorToast(getString(R.string.copy_item_bank_fail));
                    FileUtil.deleteDir(new File(FileUtil.getBookPath() + "/" + DowloadBookService.bookId));
                    Log.v("eeee","拷贝题库失败，请稍后再试！");
                    try{
                        Message  message=  h.obtainMessage();
                        message.arg1=100;
                        message.obj="失败";
                        h.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;

                }
                if (!FileUtil.deleteDir(new File(FileUtil.getBaseFilePath() + "/" + DowloadBookService.bookId))) {
                    CustomToastUtil.showErrorToast(getString(R.string.delete_temp_file_fail));
                    try{
                        Message  message=  h.obtainMessage();
                        message.arg1=100;
                        message.obj="失败";
                        h.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                // Same null-manager check as in onDownloadBookSuccess.
                if (examBookManager == null) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                AppUtils.hideProgress();



                if (!new BookModel().down(DowloadBookService.bookId)){
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }else {
                    CustomToastUtil.showSuccessToast(getString(R.string.file_unzip_success));
                }
                emitter.onNext(true);
                emitter.onComplete();

            }


        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        // Either way the listener receives msg.arg1, the 1000 marker, with a
                        // success or failure text, and the static id is cleared so a new download
                        // can start.
                        if (aBoolean){
                            if (DowloadBookService.os instanceof IDownLoad) {
                                ((IDownLoad)DowloadBookService.os).down(msg.arg1, "成功");
                            }
                            DowloadBookService.bookId=null;
                        }else {
                            if (DowloadBookService.os instanceof IDownLoad) {
                                ((IDownLoad)DowloadBookService.os).down(msg.arg1, "失败");
                            }
                            DowloadBookService.bookId=null;
                        }
                    }
                });

    }


    /**
     * Unregisters only if o is the current listener, so an older caller cannot clear a newer one.
     */
    public void remove(Object o) {
        if (o == null){
            return;
        }
        if (os == o){
            os = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new ServiceBinder();
        // Seeds os with an empty Vector, which is not an IDownLoad, so progress is ignored until
        // setO registers a listener.
        if (os == null){
            os = new Vector<Object>();
        }
        XHLog.d(TAG, "remove", "thread = " + Thread.currentThread().getId());
    }

    public void down(final String bookId) {
        // The free-space check runs only on API 18 and above; older versions go straight to the
        // download.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String info = XHSDCardUtil.getSDCardInfo();
            if (!TextUtils.isEmpty(info)) {
                String[] s = info.split("\n");
                XHLog.e("freeSpace", "freeSpace = " + info);
                // Takes the value of the seventh line of the card info as bytes; e.g. 209715200
                // gives 200 MB and is refused, while 210763776 gives 201 and passes.
                Long capacity = Long.parseLong(s[6].split("=")[1]);
                long m = capacity / (1024 * 1024);
                // 200 MB or less shows a dialog and returns without starting a download.
                if (m <= 200) {
                    XHLog.d(TAG, "剩余空间:" + m + "M");
                    CommonDialogUtils.showConfirmDialog(DowloadBookService.this.getString(R.string.momery_not_enough), "知道", false, true);
                    return;
                } else {
                    XHLog.d(TAG, "剩余空间充足:" + info);
                }
            }

        } else {
            XHLog.e(TAG, "unknown");
        }
        XHLog.d(TAG,"download --- " + bookId);
        DowloadBookService.bookId = bookId;
        // The server address is resolved on the first download and kept for later ones.
        if (url == null) {
            url = getUrl();
        }
        // The worker prepares its own Looper and loops on it. The thread stays alive until that
        // looper quits, which onEvent does once the download reports its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                looper = Looper.myLooper();
                // Built on the worker thread after Looper.prepare, targeting the temporary base
                // path plus book id, with callback receiving every event.
                examBookManager = new ExamBookManager(url + "/api/v1", bookId, FileUtil.getBaseFilePath() + "/" + bookId, 1L, 1, callback);
                examBookManager.requestExamBookUrls(null);
                Looper.loop();
            }
        }).start();

    }

    /**
     * Does nothing when no manager exists; otherwise stops it, deletes the book's local record and
     * clears the static id.
     */
    public void cancel() {
        if (examBookManager != null) {
            examBookManager.stop();
            examBookManager = null;
            DBUtil.getLocalService().delete(bookId);
            bookId = null;
        }
    }
    private String getUrl() {
        // Prefers the live address from the micro server, then the root map entry for the same
        // key, and falls back to an empty string, which leaves the base URL as just "/api/v1".
        String ip = XHMicroServer.getInstance().getActualIp(XHApplication.KEY_APPLY);
        if (TextUtils.isEmpty(ip)) {
            if (((XhBaseApplication) XhBaseApplication.mContext).getUrlRootMap() != null && !TextUtils.isEmpty(((XhBaseApplication) XhBaseApplication.mContext).getUrlRootMap().get(XHApplication.KEY_APPLY))) {
                ip = ((XhBaseApplication) XhBaseApplication.mContext).getUrlRootMap().get(XHApplication.KEY_APPLY);
            } else {
                ip = "";
            }
        }
        return ip;
    }

}
