/*
 * Runs a spoken-dialogue practice session: questions come one at a time from a bound SeaIMService,
 * the learner records an answer, VoiceEngine scores the recording against the question's standard
 * answers, and every step is posted to the view as a chat message. initData posts the welcome tips
 * and binds the service, and the connection callback sends the first question. View buttons reach
 * recoderClick and send, and the engine result decides on the main thread whether to ask for a
 * retry, move to the next question or, once next() returns null, upload the session.
 * mCurrnentQuestion, isRecoding, playTempAudio and tmpRecoderFilePath are shared between these
 * paths, and each step reports a numeric status to the view through setRecoderStatus.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.eventbus.MessageEvent;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.utils.RecorderClient;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.module_seaworld.common.services.SeaIMService;
import com.xh.module_seaworld.common.util.CloneUtils;
import com.xh.module_seaworld.common.util.Preconditions;
import com.xh.module_seaworld.common.util.RoutManager;
import com.xh.module_seaworld.common.util.SeaFileUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.model.ISeaChatRoomModel;
import com.xh.module_seaworld.mvp.model.impl.SeaChatRoomModel;
import com.xh.module_seaworld.mvp.model.service.dto.HomeworkListBean;
import com.xh.module_seaworld.mvp.model.service.dto.SeaUploadStaticDataRequest;
import com.xh.module_seaworld.mvp.presenter.ISeaChatRoomPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaChatRoomView;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeaChatRoomPresenter extends XhBasePresenter<ISeaChatRoomView> implements ISeaChatRoomPresenter {

    private static final String TAG = "SeaChatRoomPresenter";
    /**
     * 回话标题
     */
    private String mDialogTheme = "";
    /**
     * Set true when recording starts and false when it stops or the engine reports an error;
     * stopRecoder acts only while it is true.
     */
    private boolean isRecoding = false;//是否在录音
    /**
     * Replaced by seaIMService.next() for the first question and after each pass; it becomes null
     * once the service has no more questions, which ends the session.
     */
    private XHDialogueEntity mCurrnentQuestion;//当前正在回答的问题
    /**
     * Set when recording starts, played back by playTempAudio and cleared by redo.
     */
    private String tmpRecoderFilePath;
    /**
     * Created once by getServiceConnection, so the same instance is used for binding and for
     * unbinding in release.
     */
    private ServiceConnection conn;
    private SeaIMService seaIMService;
    /**
     * Delay in milliseconds for every sendMessageDelay post; because all posts share this delay on
     * the main handler, messages reach the view in the order they were sent.
     */
    private static final int INTERVAL = 200;//延时加载的时间间隔
    /**
     * 会话开始时间
     */
    private long mStartTime;
    /**
     * 目录id
     */
    private String mCatalogId;
    /**
     * 书籍id
     */
    private String mBookId;

    private ISeaChatRoomModel mModel;
    /**
     * Cached so that the constructor and onResume register the same callback instance.
     */
    private Callback voiceCallBack;
    /**
     * A score of 59 triggers the retry tip, while 60 or more saves the audio and moves on.
     */
    private final int PASS_SCORE = 60;//及格线
    /**
     * True only while the learner's own recording is playing, so the player listener resets the
     * status for that playback and ignores other audio.
     */
    private boolean playTempAudio;//是否在播放临时的录音文件
    /**
     * Reset by initData so that sendFirstMessage runs once per session, whether it is reached from
     * startIMService or from the service connection.
     */
    boolean isFirstSented = false;//标志第一条消息是否发送了，第一条消息只发送一次

    public SeaChatRoomPresenter(Intent intent) {
        // The catalog name becomes the dialogue title shown in the welcome tip and sent with the
        // report and the upload.
        mDialogTheme = intent.getStringExtra("CATALOG_NAME");
        mCatalogId = intent.getStringExtra("CATALOG_ID");
        mBookId = intent.getStringExtra("BOOK_ID");
        mModel = new SeaChatRoomModel();
        initMediaWraper();
        VoiceEngine.setCallback(getVoiceEngineCallBack());
    }

    private void initMediaWraper() {
        // Completion, error and stop all end playback of the temporary recording the same way:
        // clear the flag and return the view to status 2, the recorded state.
        MediaWraper.addListener(new PlayerCallback() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                super.onCompletion(mediaPlayer);
                if (playTempAudio) {
                    playTempAudio = false;
                    setRecoderStatus(2);
                }
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (playTempAudio) {
                    playTempAudio = false;
                    setRecoderStatus(2);
                }
                return super.onError(mediaPlayer, what, extra);
            }

            @Override
            public void onStop() {
                super.onStop();
                if (playTempAudio) {
                    playTempAudio = false;
                    setRecoderStatus(2);
                }
            }
        });
    }


    @Override
    public void initData() {
        mStartTime = System.currentTimeMillis();//对话开始的时间
        isFirstSented = false;
        // A non-empty title produces the welcome text followed by the quoted title; the next
        // line's empty title produces the other greeting.
        sendMessageDelay(getTipMessageByType(3,mDialogTheme));
        sendMessageDelay(getTipMessageByType(3));
        // The first question is sent only once the service is available, either right away or from
        // onServiceConnected.
        startIMService();
    }

    @Override
    public int getRestCount() {
        // Reports 0 before the service is bound.
        return seaIMService == null ? 0 : seaIMService.getRemaindSize();
    }

    @Override
    public void onPause() {
        // Clearing the callback stops engine results from reaching this presenter while paused;
        // onResume registers it again.
        VoiceEngine.setCallback(null);
        MediaWraper.stop();
    }

    @Override
    public void sendHelpMessage() {
        if (mCurrnentQuestion != null) {
            // The current question object itself is marked as type 6 and flagged as help-seen;
            // sendMessageDelay clones it afterwards, so the posted copy already carries the flag.
            XHDialogueEntity helpMessage = getMessageByType(mCurrnentQuestion, 6);
            mCurrnentQuestion.setSeeHelp(true);
            sendMessageDelay(helpMessage);
        }
    }

    @Override
    public void recoderClick(int type) {
        // Codes from the view: 0 start recording, 1 stop recording, 2 play the take, 3 stop
        // playback, 4 open the report.
        switch (type) {
            case 0:
                startRecoder();
                break;
            case 1:
                stopRecoder();
                break;
            case 2:
                playTempAudio();
                break;
            case 3:
                stopPlayTempAudio();
                break;
            case 4:
                if (seaIMService != null) {
                    seaIMService.resetPosition();
                    // The position is reset before the report opens, and the average score is cast
                    // to int, which drops any fraction.
                    RoutManager.toReportPage(getDialogTheme(), (int) seaIMService.getAvgScore());
                    setRecoderStatus(-1);
                }
                break;
        }
    }

    @Override
    public void redo() {
        MediaWraper.stop();
        // Discards the current take so that playback has nothing to play, and returns the view to
        // status 0, ready to record.
        tmpRecoderFilePath = "";
        playTempAudio = false;
        setRecoderStatus(0);
    }

    @Override
    public void onResume() {
        VoiceEngine.setCallback(getVoiceEngineCallBack());
    }

    private void stopPlayTempAudio() {
        MediaWraper.stop();
        setRecoderStatus(2);
    }

    private void playTempAudio() {
        //播放临时音频
        try {
            // Status 3 is set only when play reports success; an exception falls back to status 2.
            if (MediaWraper.play(tmpRecoderFilePath)) {
                setRecoderStatus(3);
                playTempAudio = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setRecoderStatus(2);
        }
    }

    @Override
    public void startIMService() {
        if (seaIMService != null) {
            // An already bound service is reused; its position is reset and the first question is
            // sent again if isFirstSented allows it.
            seaIMService.resetPosition();
            sendFirstMessage();
        } else {
            SeaWorldUtils.bindService(new Intent(XhBaseApplication.mContext, SeaIMService.class), getServiceConnection());
        }
    }

    public String getDialogTheme() {
        return mDialogTheme;
    }

    @Override
    public void startRecoder() {
        // Any playing audio is stopped before the microphone is used.
        MediaWraper.stop();
        // The runtime permission request is made only on API 23 and above; older versions record
        // at once. mView must be an Activity for the casts below.
        if (Build.VERSION.SDK_INT >= 23 ) {
            AndPermission.with(((Activity)mView))
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .onGranted(new Action(){

                        @Override
                        public void onAction(List<String> permissions){
                            XHLog.d(TAG,"录音权限OK");
                            // 创建缓存的录音文件
                            startRecoderNow();

                        }
                    }).onDenied(new Action(){
                @Override
                public void onAction(List<String> permissions) {
                    // On denial the app only shows a toast and logs; recording is not started.
                    AppUtils.showToast(seaIMService.getString(R.string.permisstion_was_refused));
                    XHLog.e(TAG,"用户或系统 拒绝授权 录音权限");
                    if (AndPermission.hasAlwaysDeniedPermission((Activity) mView, new String[]{Manifest.permission.RECORD_AUDIO})) {
                        XHLog.e(TAG,"用户或系统 AlwaysDeniedPermission");
                    }

                }
            }).rationale(new Rationale() {
                @Override
                public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                    // The rationale callback only logs.
                    XHLog.e(TAG,"rationale权限");
                }
            }).start();
        } else {
            startRecoderNow();
        }
    }

    private void startRecoderNow() {
        try {
            // The temporary file path comes from the current question's id; it is stored on the
            // question for send and in tmpRecoderFilePath for playback. Any exception is printed
            // and leaves the status unchanged.
            String fileName = SeaFileUtil.createRecoderTmpFilePath(mCurrnentQuestion.getQuestion().getId());
            mCurrnentQuestion.setMyTmpAudioPath(fileName);
            RecorderClient.setRecorder(fileName, null);
            RecorderClient.record();
            tmpRecoderFilePath = fileName;
            isRecoding = true;
            XHLog.d(TAG, "录音已启动");
            AppUtils.showToast(seaIMService.getString(R.string.record_started));
            setRecoderStatus(1);
            // Other components learn the recording state through an EventBus MessageEvent whose
            // bundle holds a RECODER_STATUS boolean.
            notifyRecoderStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyRecoderStatus() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("RECODER_STATUS", isRecoding);
        MessageEvent event = new MessageEvent(bundle);
        event.setMessage("RECODER_STATUS");
        EventBus.getDefault().post(event);
    }

    @Override
    public void stopRecoder() {
        try {
            // The stop runs on the UI thread because onStopped from the engine also calls this
            // method; if mView is not an Activity nothing happens.
            if (mView instanceof Activity) {
                ((Activity) mView).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A second call finds isRecoding false and does nothing, so the engine's
                        // onStopped after a manual stop has no further effect.
                        if (isRecoding()) {
                            RecorderClient.recordStop();
                            VoiceEngine.stop();
                            isRecoding = false;
                            setRecoderStatus(2);
                            notifyRecoderStatus();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getStandardAnswers(XHDialogueEntity currnentQuestion) {
        // Checks that the service is bound before asking it for the answers.
        Preconditions.checkNotNull(seaIMService, "%s is null,you must bindService first", SeaIMService.class.getSimpleName());
        return seaIMService.getStandardAnswers(currnentQuestion);
    }

    @Override
    public boolean isRecoding() {
        return isRecoding;
    }

    @Override
    public void send() {
        MediaWraper.stop();

        String answers = getStandardAnswers(mCurrnentQuestion);
        if (null != answers) {
            // Alternative answers are separated by "/", so "Hello/Hi there" becomes two reference
            // texts for the engine.
            String[] split = answers.split("/");
            List<String> contentList = new ArrayList<String>(split.length);
            Collections.addAll(contentList, split);
            StartObject startObject = new StartObject()
                    .setCoreType(3)
                    .setLocalFile(true)
                    .setMediaPath(mCurrnentQuestion.getMyTmpAudioPath())
                    .setRefTextList(contentList);
            // Evaluation uses the recorded local file at getMyTmpAudioPath with core type 3; if
            // the service returns null answers, nothing is started and the status stays the same.
            VoiceEngine.start(startObject);
            XHLog.d(TAG, "启动评测,请求参数:" + startObject);
            AppUtils.showToast(seaIMService.getString(R.string.record_distinguish));
            XHLog.d(TAG, "开始识别:" + System.currentTimeMillis());
            // Status -1 holds the view while the result is pending.
            setRecoderStatus(-1);
        }
    }

    private Callback getVoiceEngineCallBack() {
        if (voiceCallBack == null) {
            voiceCallBack = new Callback() {

                @Override
                public void onStarted() {

                }

                @Override
                public void onVolumeChanged(int volume) {

                }

                @Override
                public void onData(byte[] bytes, int size) {

                }

                @Override
                public void onError(final int code, final String msg) {
                    // Engine errors are handled on the main thread: a toast shows the code and
                    // message, the status returns to 0 for a new recording, and isRecoding is
                    // cleared.
                    XhBaseApplication.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(seaIMService.getString(R.string.distinguish_failed) + "code:" + code + "  msg:" + msg);
                            XHLog.d(TAG, "VoiceUtil.VoiceResult.FAIL");
                            setRecoderStatus(0);
                            isRecoding = false;
                        }
                    });
                }

                @Override
                public void onResult(String origin, MeasureResult measureResult) {
                    XHLog.d(TAG, "VoiceUtil.VoiceResult.SUCESS");
                    // handleVoiceResult moves the work onto the main handler.
                    handleVoiceResult(measureResult);
                }

                @Override
                public void onStopped() {
                    XHLog.d(TAG, "VoiceUtil.VoiceResult.STOP");
                    // An engine stop also ends any ongoing recording through stopRecoder.
                    stopRecoder();
                }
            };
        }
        return voiceCallBack;
    }

    private void handleVoiceResult(final MeasureResult reslut) {
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing score counts as 0 and therefore fails.
                int score = reslut.getScore() == null ? 0 : reslut.getScore();
                XHLog.d(TAG, "结束识别:" + System.currentTimeMillis() + "====score===" + score);
                mCurrnentQuestion.setMyScore(score);
                // The scored answer is echoed to the chat as a type 1 message before the pass
                // check.
                sendMessageDelay(getMessageByType(mCurrnentQuestion, 1));
                if (score < PASS_SCORE) {
                    //提示重新录音
                    sendMessageDelay(getTipMessageByType(5));
                    setRecoderStatus(0);
                } else {
                    //保存音频文件
                    XHFileUtil.deleteFile(mCurrnentQuestion.getMyAudioPath());
                    XHLog.d(TAG, "文件复制" + XHFileUtil.copyFile(mCurrnentQuestion.getMyTmpAudioPath(), mCurrnentQuestion.getMyAudioPath()) + ": " + mCurrnentQuestion.getMyTmpAudioPath() + "\nto\n" + mCurrnentQuestion.getMyAudioPath());
                    if (seaIMService != null) {
                        mCurrnentQuestion = seaIMService.next();
                        // A null from next() means the last question was passed: the over tip is
                        // sent, the status becomes 4 and the session is uploaded. Otherwise a pass
                        // tip and the next question follow.
                        if (mCurrnentQuestion == null) {
                            // Only the emptiness of the second argument matters; any non-empty
                            // value selects sw_chat_over inside getTipMessageByType.
                            sendMessageDelay(getTipMessageByType(4, SeaWorldUtils.getString(R.string.sw_chat_over)));
                            setRecoderStatus(4);

                            //会话结束，上传对话数据
                            uploadData();
                        } else {
                            sendMessageDelay(getTipMessageByType(4));
                            sendMessageDelay(getMessageByType(mCurrnentQuestion, 0));
                            setRecoderStatus(0);
                        }
                    }
                }
            }
        });
    }

    private void uploadData() {
        Book book = BookManager.getInstance().getBookHandler().getBook(mBookId);
        // The category id of the locally stored book is used, or 0 when no book is found for
        // mBookId.
        int bookType = book != null?book.getCategoryId() : 0;

        //封装上传数据结构
        SeaUploadStaticDataRequest seaUploadStaticDataRequest = new SeaUploadStaticDataRequest();
        seaUploadStaticDataRequest.setBookId(mBookId);
        seaUploadStaticDataRequest.setTitle(mDialogTheme);
        seaUploadStaticDataRequest.setScore((int) seaIMService.getAvgScore());
        // Milliseconds since initData.
        seaUploadStaticDataRequest.setDuration(getUseTime());
        seaUploadStaticDataRequest.setBookType(bookType);
        seaUploadStaticDataRequest.setUserId(UserInfoUtil.getIdWithInt());
        seaUploadStaticDataRequest.setUserName(UserInfoUtil.getName());
        seaUploadStaticDataRequest.setClassId(UserInfoUtil.getClazzId());
        seaUploadStaticDataRequest.setSchoolId(UserInfoUtil.getSchoolId());
        ArrayList<HomeworkListBean> homeworkList = new ArrayList<>();

        if (seaIMService!=null) {
            List<XHDialogueEntity> dialogues = seaIMService.getIMData();
            // One HomeworkListBean is added per dialogue returned by the service, each tagged with
            // this session's catalog id and the learner's score.
            for (XHDialogueEntity dialog : dialogues) {
                HomeworkListBean homework = new HomeworkListBean();
                homework.setCatalogId(mCatalogId);
                homework.setScore(dialog.getMyScore());
                homework.setQuestionId(dialog.getQuestion().getId());
                homework.setParentId(dialog.getQuestion().getParentQuestionId());
                homework.setSystemTopic(dialog.getQuestion().getQuestionSystemType());
                homework.setUserQuestions(dialog.getQuestion().getQuestionUserType());
                homeworkList.add(homework);
            }
        }
        seaUploadStaticDataRequest.setHomeworkList(homeworkList);
        seaUploadStaticDataRequest.setSdk(VoiceEngineHelper.getSdk());
        mModel.uploadData(seaUploadStaticDataRequest, new BaseRequestCallBack<String>() {
            @Override
            public void success(String s) {
                if (seaIMService != null) {
                    // After a successful upload the position is reset so the dialogue can start
                    // again from the beginning.
                    seaIMService.resetPosition();
                }
            }

            @Override
            public void failed(int errorNo, String errorMsg, boolean isInnerError, ErrorInfo errorInfo) {
                if (mView != null) {
                    // The error number is passed to the view as a string, with the ErrorInfo text
                    // or an empty string.
                    mView.requestFailed(errorNo + "", errorMsg, null, errorInfo != null ? errorInfo.toString() : "");
                }
            }
        });
    }

    private long getUseTime() {
        return System.currentTimeMillis() - mStartTime;
    }

    private void setRecoderStatus(int type) {
        // The view may already be detached, so status updates are dropped when mView is null.
        if (mView != null) {
            mView.setRecoderStatus(type);
        }
    }

    private ServiceConnection getServiceConnection() {
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The service instance is taken from its binder, rewound, and asked for the
                    // first question.
                    seaIMService = ((SeaIMService.MyBinder) service).getService();
                    seaIMService.resetPosition();
                    sendFirstMessage();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }
        return conn;
    }

    public void sendFirstMessage() {
        // The flag is set even when next() returns null, so an empty dialogue is not retried until
        // initData runs again.
        if (seaIMService != null && !isFirstSented) {
            mCurrnentQuestion = seaIMService.next();
            if (mCurrnentQuestion != null) {
                sendMessageDelay(getMessageByType(mCurrnentQuestion, 0));
                setRecoderStatus(0);
            }
            isFirstSented = true;
        }
    }

    /**
     * 延时异步发送消息
     */
    private void sendMessageDelay(XHDialogueEntity dialogueEntity) {
        // The clone is taken now, so later changes to the same question object do not alter what
        // the view receives 200 ms later; if cloning yields null, the original object is sent.
        final XHDialogueEntity clone = CloneUtils.clone(dialogueEntity);
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.sendMessage(clone == null ? dialogueEntity : clone);
                }
            }
        }, INTERVAL);

    }

    /**
     * 根据type和answers转换为XHDialogueEntity
     */
    private XHDialogueEntity getMessageByType(XHDialogueEntity answers, int type) {
        // Mutates and returns the entity passed in rather than a copy; types -1, 3, 4 and 5 are
        // tip types and get item type -1 with a log, and unlisted types leave the item type
        // unchanged.
        switch (type) {
            case 0:
                answers.setItemType(0);
                break;
            case 1:
                answers.setItemType(1);
                break;
            case -1:
            case 3:
            case 4:
            case 5:
                answers.setItemType(-1);
                XHLog.e("SeaChatRoomPresenter", "sorry the type (" + type + ") can not be handled,please use the method:getTipMessageByType()");
                break;

            case 6:
                answers.setItemType(6);
                break;
        }
        return answers;
    }

    private XHDialogueEntity getTipMessageByType(int type) {
        return getTipMessageByType(type, "");
    }

    private XHDialogueEntity getTipMessageByType(int type, String bookTitle) {
        // Always builds a new entity. For example, type 3 with the title Ocean gives the welcome
        // string followed by "\"Ocean\"", and type 4 with an empty title gives the pass tip. Types
        // -1, 0, 1 and 6 return a blank entity with a log.
        XHDialogueEntity answers = new XHDialogueEntity();
        switch (type) {
            case 3:
                answers.setExplain(TextUtils.isEmpty(bookTitle) ? SeaWorldUtils.getString(R.string.sw_xiaohai_solo) : SeaWorldUtils.getString(R.string.sw_welcome_to_dialogue) + "\"" + bookTitle+"\"");
                answers.setItemType(3);
                break;
            case 4:
                answers.setExplain(TextUtils.isEmpty(bookTitle) ? SeaWorldUtils.getString(R.string.sw_pass_tip) :  SeaWorldUtils.getString(R.string.sw_chat_over));
                answers.setItemType(4);
                break;
            case 5:
                answers.setExplain(SeaWorldUtils.getString(R.string.sw_unpass_tip));
                answers.setItemType(5);
                break;

            case -1:
            case 0:
            case 1:
            case 6:
                //无操作
                XHLog.e("SeaChatRoomPresenter", "sorry the type (" + type + ") can not be handled,please use the method:getMessageByType()");
                break;

        }
        return answers;
    }

    @Override
    public void release() {
        // Unbinds with the cached connection created when the service was bound.
        SeaWorldUtils.unBindService(conn);
    }

    public String getBookId() {
        return mBookId;
    }
}
