/*
 * Submits a homework record, first uploading any local audio recordings it holds and writing the
 * returned URLs back into its items. check() is the entry point: it checks the network, removes
 * duplicate work items and training sentences, then either submits at once or starts the inner
 * Task. Task converts .wav recordings to .amr on a background thread and records in the shared
 * index map which items go into the upload. Back on the main thread it builds the path array and
 * starts one upload with this object as the callback. success() uses the same map to copy each
 * returned URL into its item before SubmitHomeWork.submit, while failures are reported through
 * callBack.netFailure.
 */
package com.xh.subject.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.RegexUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.subject.R;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.net.bean.Work;
import com.xh.subject.widget.dialog.UpLoadProgressDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHNetworkUtil;
import com.velrotro.AudioConv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpLoadTask extends XHRequestCallBack.XHUploadCallBack {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private Submit submit;
    private HttpCallBack<String> callBack;
    /**
     * Maps an upload position (index into the paths array and into the server's response list) to
     * the index of the item in the work list or sentence list; operationAudio fills it, and
     * onPostExecute and success read it.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    /**
     * True while no timeout runnable is pending; check() sets it to false when posting run, and
     * remove() sets it back.
     */
    private boolean remove = true;
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (remove) {
                return;
            }
        }
    };
    /**
     * Controls only the confirm dialogs in failed() and in the missing-file path; callBack is
     * notified either way.
     */
    private boolean enableFailDialog = true;
    /**
     * Created by showDialog just before the upload starts, updated by onProgress and dismissed by
     * failed().
     */
    UpLoadProgressDialog dialog = null;
    private Activity currentActivity;

    public UpLoadTask(Context context, Submit submit, HttpCallBack<String> callBack) {
        this.context = context;
        this.submit = submit;
        this.callBack = callBack;
    }

    public void enableFailDialog(boolean enable) {
        this.enableFailDialog = enable;
    }

    /**
     * The flag guard means removeCallbacks runs at most once per posting, so several paths can
     * call this without harm; any exception from the handler is printed and ignored.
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
     * 检测网络后上传作业
     */
    public void check() {
        // A null submission is reported with code -1 and the method returns before anything is
        // posted to the handler.
        if (submit == null) {
            if (null != callBack) {
                callBack.netFailure(-1, "submit is null", "", "");
            }
            return;
        }
        submit.getTaskId();

        // With no network the progress indicator is hidden, a toast is shown and failure is
        // reported, all before the timeout runnable is posted.
        if (NetCheckTipUtil.neterro(context)) {  //无网络
            AppUtils.hideProgress();
            AppUtils.showToast("网络故障,上传失败");
            if (null != callBack) {
                callBack.netFailure(-1, "网络故障", null, null);
            }
            return;
        }

        //异常超时的处理
        remove = false;
        // Posts run on the main handler with a 5000 ms delay; remove() cancels it on the paths
        // that go on to submit.
        XhBaseApplication.mMainHandler.postDelayed(run, 5000);


        List<Work> workList = submit.getHomeworkList();
        List<TrainSentence> sentenceList = submit.getSentence();
        //按单词或题目去重
        if (!CollectionUtil.isListEmpty(workList)) {
            // Deduplication keys on the word when isDifficultWordInSentence is true, otherwise on
            // the question id; a later item with the same key replaces an earlier one, and the
            // result follows HashMap order, not input order. Example: question ids 7, 7, 9 leave
            // two items, the second 7 and the 9.
            List<Work> list = new ArrayList<>();
            Map<Object, Work> map = new HashMap<>();
            for (Work work : workList) {
                if (submit.isDifficultWordInSentence()) {
                    map.put(work.getWord(), work);
                } else {
                    map.put(work.getQuestionId(), work);
                }
            }
            Set<Map.Entry<Object, Work>> set = map.entrySet();
            for (Map.Entry<Object, Work> entry : set) {
                list.add(entry.getValue());
            }
            // The deduplicated list is written back to submit so the indices Task records refer to
            // the same list object that success() later reads.
            this.submit.setHomeworkList(list);
            workList = list;
        }

        if (!CollectionUtil.isListEmpty(sentenceList)) {
            List<TrainSentence> list = new ArrayList<>();
            Map<Object, TrainSentence> map = new HashMap<>();
            for (TrainSentence work : sentenceList) {
                if (submit.isDifficultWordInSentence()) {
                    map.put(work.getWord(), work);
                } else {
                    map.put(work.getQuestionId(), work);
                }
            }
            Set<Map.Entry<Object, TrainSentence>> set = map.entrySet();
            for (Map.Entry<Object, TrainSentence> entry : set) {
                list.add(entry.getValue());
            }
            this.submit.setSentence(list);
            sentenceList = list;
        }
        // With no work items and no sentences there is no audio to upload, so the submission goes
        // straight out.
        if (!CollectionUtil.isListNotEmpty(workList) && !CollectionUtil.isListNotEmpty(sentenceList)) {
            //若为空直接提交
            UserEventUtil.printEventLog("作业数据是空的，没做题，直接上传："+JsonUtil.toJson(submit));
            SubmitHomeWork.submit(submit, callBack);
            AppUtils.hideProgress();
        } else {
            //判断录音文件是否已经上传
            String audioPath = "";
            // Finds the first non-empty audio path, looking through the work items first and
            // through sentences only if none was found.
            if (!CollectionUtil.isListEmpty(workList)) {
                for (Work work : workList) {
                    String audioFile = work.getAudioFile();
                    if (!TextUtils.isEmpty(audioFile)) {
                        audioPath = audioFile;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(audioPath) && !CollectionUtil.isListEmpty(sentenceList)) {
                for (TrainSentence work : sentenceList) {
                    audioPath = work.getAudioFile();
                    if (!TextUtils.isEmpty(audioPath)) {
                        break;
                    }
                }
            }
            // Only that first path is tested: if it is a URL, every recording is taken as already
            // uploaded and the submission is sent without a new upload.
            boolean isHc = !TextUtils.isEmpty(audioPath) && RegexUtil.isURL(audioPath);
            if (isHc) {  //如果存在缓存的url,则音频文件已上传过
                remove();
                SubmitHomeWork.submit(submit, callBack);
            } else {
                // Task copies both lists into CopyOnWriteArrayList instances that hold the same
                // item objects.
                Task task = new Task(workList, sentenceList);
                task.execute();
            }
        }
    }

    /**
     * 上传数据回调
     */
    @Override
    public void success(int id, String jsonParam) {
        // Logs the completion time in milliseconds.
        XHLog.e("upload_ok", System.currentTimeMillis() + "");
        // The response is parsed as URL-decoded JSON into a list of Detail; a null or empty result
        // is reported as failure, and nothing is submitted.
        List<Detail> details = JsonUtil.listFromUrlDecodeJson(jsonParam, new TypeToken<List<Detail>>() {
        }.getType());
        if (null == details || details.size() == 0) {
            if (null != callBack) {
                AppUtils.hideProgress();
                callBack.netFailure(id, "jsonParam is no data", null, "jsonParam is no data");
            }
            return;
        }
        List<Work> workList = submit.getHomeworkList();
        List<TrainSentence> sentenceList = submit.getSentence();
        // Each response entry i belongs to item map.get(i), so the counts must match. Example: map
        // {0→2, 1→5} with two entries gives item 2 the first URL and item 5 the second. The work
        // list wins when non-empty, matching the branch operationAudio took.
        if (map.size() == details.size()) {  //上传数量与返回数量一致
            for (int i = 0; i < map.size(); i++) {
                Integer flag = map.get(i);
                if (flag != null) {
                    if (!CollectionUtil.isListEmpty(workList)) {
                        workList.get(flag).setAudioFile(details.get(i).getUrl());
                    } else if (!CollectionUtil.isListEmpty(sentenceList)){
                        sentenceList.get(flag).setAudioFile(details.get(i).getUrl());
                    }
                }
            }
            remove();
            SubmitHomeWork.submit(submit, callBack);
        } else {
            // On a count mismatch the counts are logged, a toast is shown and failure is reported;
            // the submission is not sent.
            UserEventUtil.customEvent("上传成功,响应数据错误:本地文件" + map.size() + "条,上传后返回的数据" + details.size() + "条");
            if (null != callBack) {
                AppUtils.hideProgress();
                AppUtils.showToast("音频文件上传完成处理失败,重试或清除重做");
                callBack.netFailure(id, "上传成功,响应数据错误", null, "上传成功,响应数据错误");
            }
        }
    }

    /**
     * 上传数据失败回调
     */
    @Override
    public void failed(int id, String msg) {
            // Cancels the timeout runnable, closes the progress dialog if it is showing and
            // optionally shows a confirm dialog; exceptions here are printed so the callback below
            // is still reached.
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(run);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (enableFailDialog) {
                    CommonDialogUtils.showConfirmDialog("作业上交失败:" + msg, "确定", true, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (null != callBack) {
            AppUtils.hideProgress();
            callBack.netFailure(id, msg, null, msg);
        }
    }

    /**
     * Walks the work list if it is non-empty, otherwise the sentence list, never both. i is the
     * item position and j the upload position. Items whose audio is empty or already a URL are
     * skipped, as are files of 1024 bytes or less, which includes missing files because
     * File.length returns 0 for them. Example: audio [URL, a.wav 5 KB, b.wav 500 B, c.wav 8 KB]
     * yields map {0→1, 1→3}.
     */
    private boolean operationAudio(CopyOnWriteArrayList<Work> workList, CopyOnWriteArrayList<TrainSentence> sentenceList) {
        /**
         * 方便记录哪些文件已提交
         */
        int j = 0;
        boolean flag = true;
        if (!CollectionUtil.isListEmpty(workList)) {
            int i = 0;
            for (Work work : workList) {

                String audioFile = work.getAudioFile();
                if (!TextUtils.isEmpty(audioFile) && !RegexUtil.isURL(audioFile)) {
                    if ("".equals(audioFile)) {   //存在空音频文件, 则跳过此条记录
                        work.setAudioFile("");
                        i++;
                        continue;
                    }
                    long length = new File(audioFile).length();

                    if (length <= 1024) {
                        i++;
                        continue;
                    }
                    String file = audioFile;
                    // The .amr file is written next to the .wav through AudioConv.wav2Amr1; the
                    // item keeps its .wav path, and a non-zero result makes the method return
                    // false.
                    if (audioFile.endsWith(".wav")) {
                        audioFile = audioFile.replace(".wav", ".amr");
                        int j1 = AudioConv.wav2Amr1(file, audioFile);
                        if (j1 != 0) {
                            flag = false;
                        }
                    }
                    map.put(j, i);
                    j++;
                }
                i++;
            }
        } else if (!CollectionUtil.isListEmpty(sentenceList)) {
            int i = 0;
            for (TrainSentence sentence : sentenceList) {

                String audioFile = sentence.getAudioFile();
                if (!TextUtils.isEmpty(audioFile) && !RegexUtil.isURL(audioFile)) {
                    if (!TextUtils.isEmpty(audioFile)) {
                        // For sentences, errors while reading the length or converting are printed
                        // and that sentence is left out of the map.
                        try {
                            long length = new File(audioFile).length();
                            if (length > 1024) {
                                String file = audioFile;
                                if (audioFile.endsWith(".wav")) {
                                    audioFile = audioFile.replace(".wav", ".amr");
                                    int j1 = AudioConv.wav2Amr1(file, audioFile);
                                    if (j1 != 0) {
                                        flag = false;
                                    }
                                }
                                map.put(j, i);
                                j++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        sentence.setAudioFile("");
                    }
                }
                i++;
            }
        }
        return flag;
    }

    @Override
    public void onRecvDate(int id, byte[] jsonParam, int jsonParam1, String jsonParam2) {

    }

    @Override
    public void onProgress(int id, double total, double now, String jsonParam) {
        XHLog.i(TAG, "id = [" + id + "], total = [" + total + "], now = [" + now + "], jsonParam = [" + jsonParam + "]");
        // Progress below 100 percent updates the dialog, and 100 or more closes it; nothing
        // happens if the activity is finishing or the dialog is not showing, and exceptions are
        // ignored.
        int percent = NumberUtil.getPercent(now, total);
        if (currentActivity != null && !currentActivity.isFinishing()) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    if (percent < 100) {
                        dialog.setProgress(NumberUtil.getPercent(now, total));
                    } else {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Drops the reference to any earlier dialog without dismissing it and binds a new one to the
     * current foreground activity. The dialog is shown only when the network is available;
     * otherwise onProgress finds it not showing and leaves it alone.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog = null;
        }
        currentActivity = AppUtils.getCurrentActivity();

        if (currentActivity != null && !currentActivity.isFinishing()) {
            dialog = new UpLoadProgressDialog(currentActivity);
            dialog.setCanceledOnTouchOutside(false);
            if (XHNetworkUtil.isNetworkAvailable(XhBaseApplication.getXhBaseApplication())) {
                dialog.show();
            }
        }

    }

    public class Task extends AsyncTask<Void, Void, Boolean> {
        private CopyOnWriteArrayList<Work> works;
        private CopyOnWriteArrayList<TrainSentence> sentences;

        /**
         * Leaves sentences null, so operationAudio takes the work-list branch.
         */
        public Task(List<Work> workList) {
            if (!CollectionUtil.isListEmpty(workList)) {
                works = new CopyOnWriteArrayList<>(workList);
            }
        }

        public Task(List<Work> workList, List<TrainSentence> sentenceList) {
            if (!CollectionUtil.isListEmpty(sentenceList)) {
                sentences = new CopyOnWriteArrayList<>(sentenceList);
            }
            if (!CollectionUtil.isListEmpty(workList)) {
                works = new CopyOnWriteArrayList<>(workList);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                return operationAudio(works, sentences);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // An empty map means no item needs uploading, so the submission is sent as is.
            int size = map.size();
            if (size == 0) {
                remove();
                SubmitHomeWork.submit(submit, callBack);
                return;
            }
            String[] paths = new String[size];
            for (int i = 0; i < size; i++) {
                String audioFile = "";
                if (!CollectionUtil.isListEmpty(works)) {
                    audioFile = works.get(map.get(i)).getAudioFile();
                    // Only when every conversion succeeded is the stored .wav path swapped for the
                    // .amr written beside it, for example /x/r1.wav becomes /x/r1.amr; otherwise
                    // the original .wav is uploaded.
                    if (aBoolean && !TextUtils.isEmpty(audioFile)) {
                        if (audioFile.endsWith(".wav")) {
                            audioFile = audioFile.replace(".wav", ".amr");
                        }
                    }
                    paths[i] = audioFile;
                } else {
                    audioFile = sentences.get(map.get(i)).getAudioFile();
                    if (aBoolean && !TextUtils.isEmpty(audioFile)) {
                        if (audioFile.endsWith(".wav")) {
                            audioFile = audioFile.replace(".wav", ".amr");
                        }
                    }
                    paths[i] = audioFile;
                }


            }
            for (int i = 0; i < paths.length; i++) {
                String message = paths[i];
                // If any file is missing, nothing is uploaded and the failure is reported
                // through callBack.
                if (!new File(message).exists()) {
                    if (enableFailDialog) {
                        CommonDialogUtils.showConfirmDialog(context.getString(R.string.audio_lost), "上报", false, false);
                    }
                    // No upload callback will follow, so the pending timeout runnable is cancelled
                    // here.
                    remove();
                    AppUtils.hideProgress();
                    if (null != callBack) {
                        callBack.netFailure(-1, context.getString(R.string.audio_lost), null, context.getString(R.string.audio_lost));
                    }
                    return;
                }
            }

            // The dialog is created before the request so that onProgress has something to update.
            showDialog();

            // All paths go out in one request with two extra path segments and a 30000 ms timeout
            // parameter. Callbacks are switched to the main thread, so success, failed and
            // onProgress can touch the UI and the shared map.
            XHUploadProxy.createOkHttp()
                    .setUrl("https://files.example/FileServer/file/zip/upload/CA105005")
                    .setLocalPaths(paths)
                    .setAliyunExtraPath(new ArrayList<String>() {
                        {
                            add("tingsd");
                            add("oet_stu");
                        }
                    })
                    .setRequestJsonParams("{\"timeout\":" + 30 * 1000 + "}")
                    //如果直接处理回调记得传false
                    .setExchangeToMainThread(true)
                    .setCallback(UpLoadTask.this).request();

        }
    }

    /**
     * 上传音频文件，返回的json
     */
    class Detail {

        /**
         * Filled by name from each entry of the upload response; only url is read, in success().
         */
        private String md5;
        private String url;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
