/*
 * Bound service that keeps one machine-dialogue session in memory. setIMData stores the dialogue
 * list and gives each entry a recording path. next and resetPosition move a cursor through the
 * list, and getStandardAnswers builds and caches the reference answer text for each question. The
 * score methods sum or average the entries' scores. Clients in the same process reach the instance
 * through MyBinder, and onDestroy clears the list and the answer cache.
 */
package com.xh.module_seaworld.common.services;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.util.SeaFileUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序运行期间会话状态的维护
 */

public class SeaIMService extends Service {
    private static final String TAG = "SeaIMService";
    /** 对话保存 */
    private List<XHDialogueEntity> mDialogueEntities;
    /** 对话数量 */
    private int mSize;

    /** 标准答案存储 */
    private Map<String, String> mAnswerStrMap;
    /** 答案分隔符 */
    private final String ANSWER_SEPARATOR = "/";
    /** 当前位置 */
    private int mCurrentPosition = -1;
    /** 当前问答 */
    private XHDialogueEntity mCurrentQuestiom;
    /**  剩余对话 */
    private int mRemaindSize = 0;

    public SeaIMService() {
    }

    @Override
    public void onCreate() {
        XHLog.d(TAG, "onCreate");
        super.onCreate();
        // getStandardAnswers creates the map again if it is null, for example after onDestroy.
        mAnswerStrMap = new LinkedHashMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XHLog.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        XHLog.d(TAG, "onBind");
        return new MyBinder();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        XHLog.d(TAG, "unbindService");
        super.unbindService(conn);
    }

    /**
     * 获取数据
     */
    public List<XHDialogueEntity> getIMData() {
        if (!SeaWorldUtils.isListEmpty(mDialogueEntities)) {
            XHLog.d(TAG, "getIMData===>" + mDialogueEntities.get(0).getQuestion().getId());
        }
        // Returns the stored list itself, so changes the caller makes show up here.
        return mDialogueEntities;
    }

    /**
     * 数据大小
     */
    public int getDataSize() {
        return mSize;
    }

    /**
     * 剩余数据大小
     */
    public int getRemaindSize() {
        return mRemaindSize;
    }

    /**
     * 初始化
     */
    public void setIMData(List<XHDialogueEntity> data) {
        // Keeps the caller's list rather than a copy, so the recording paths set below, and the
        // clear in onDestroy, also change the caller's list.
        this.mDialogueEntities = data;
        // 设置录音音频文件
        for (XHDialogueEntity dialogueEntity : mDialogueEntities) {
            // Each entry's recording path is derived from its question id.
            dialogueEntity.setMyAudioPath(SeaFileUtil.createRecoderFilePath(dialogueEntity.getQuestion().getId()));
        }
        // 设置数据大小
        mSize = mDialogueEntities != null ? mDialogueEntities.size() : 0;
    }

    @Override
    public void onDestroy() {
        XHLog.d(TAG, "onDestroy");
        // Because the list is the caller's own, clearing it here also empties it for the caller.
        if (mDialogueEntities != null) mDialogueEntities.clear();
        mDialogueEntities = null;
        mAnswerStrMap.clear();
        mAnswerStrMap = null;

        super.onDestroy();
    }

    /**
     * 获取标准答案解析
     * @return 标准答案,如果有多个答案,以"/"隔开
     */
    public String getStandardAnswers(XHDialogueEntity dialogueEntity) {
        // 空检查
        int position;
        if (mAnswerStrMap == null) mAnswerStrMap = new LinkedHashMap<>();

        String questionId = dialogueEntity.getQuestion().getId();
        // 检测是否有赋值
        String standardAnwser = mAnswerStrMap.get(questionId);
        // Only a non-empty cached string is returned. An answer that built to an empty string is
        // rebuilt on every call.
        if (!TextUtils.isEmpty(standardAnwser)) return standardAnwser;

        // 还没设置,再次获取
        StringBuilder sb = new StringBuilder("");
        AnswerDetail answerCur;
        List<Answer> answers = dialogueEntity.getAnswerList();
        if (!SeaWorldUtils.isListEmpty(answers)) {
            // Only the first Answer in the list is read; content types other than 3 and 5 leave
            // the result empty.
            Answer answer = answers.get(0);
            if (answer.getContentType() == 3) {
                answerCur = SeaWorldUtils.getAnswerDetail(answer);
                if (answerCur != null) sb.append(answerCur.getAnswerContent());
            } else if (answer.getContentType() == 5) {
                // Type 5 joins every detail with "/": contents "a", "b" and "c" give "a/b/c", with
                // no separator after the last one.
                List<AnswerDetail> answerDetails = SeaWorldUtils.getAnswerDetails(answer);
                position = 0;
                int length = answerDetails.size();
                for (AnswerDetail detail : answerDetails) {
                    if (position == length - 1) sb.append(detail.getAnswerContent());
                    else sb.append(detail.getAnswerContent()).append(ANSWER_SEPARATOR);
                    position++;
                }
            }
        }
        // A trailing "/" can still come from the answer content itself, for example a single
        // type-3 content "yes/", which is trimmed to "yes".
        String answerContent = sb.toString();
        // 检测是否以分隔符结尾
        if (answerContent.endsWith(ANSWER_SEPARATOR)) answerContent = answerContent.substring(0, answerContent.length() - 1);
        mAnswerStrMap.put(questionId, answerContent);
        XHLog.d(TAG, questionId + "===getStandardAnswers===" + answerContent);
        return answerContent;
    }

    /**
     * 获取总成绩
     */
    public float getTotalScore() {
        float totalScore = 0;
        // The loop needs a list from setIMData; it does not check mDialogueEntities for null.
        for (XHDialogueEntity entity : mDialogueEntities) {
            totalScore += entity.getMyScore();
        }
        return totalScore;
    }

    /**
     * 获取平均成绩
     */
    public float getAvgScore() {
        // With no entries the average is 0 instead of a division by zero; for example, scores 80,
        // 90 and 100 over mSize 3 give 270 / 3 = 90.
        return mSize > 0 ? getTotalScore() / mSize : 0;
    }

    /**
     * 选择下一个对象
     * @return 下一个对话,没有则返回null
     */
    public XHDialogueEntity next() {
        try {
            // With mSize 3, successive calls give index 0, 1 and 2 with 2, 1 and 0 remaining. A
            // fourth call steps back to 2, keeps 0 remaining and returns null, and further calls
            // repeat that.
            mCurrentPosition += 1;
            if (mCurrentPosition >= mSize) {
                mCurrentPosition -= 1;
                mRemaindSize = mSize - mCurrentPosition - 1;
                return null;
            }
            mCurrentQuestiom = mDialogueEntities.get(mCurrentPosition);
            mRemaindSize = mSize - mCurrentPosition - 1;
        } catch (Exception e) {
            e.printStackTrace();
            // On any error this shows a toast, closes the current activity and returns whatever
            // mCurrentQuestiom held before the call.
            CustomToastUtil.showErrorToast(getString(R.string.machine_talk_exception));
            AppUtils.killCurrentActivity();
        }
        return mCurrentQuestiom;
    }

    /**
     * 重置当前位置
     */
    public void resetPosition() {
        mCurrentPosition = -1;
        mCurrentQuestiom = null;
        // After a reset, every entry counts as remaining until next is called.
        mRemaindSize = mSize;
    }

    /**
     * 获取当前题目
     */
    public XHDialogueEntity getCurrentQuestion() {
        return mCurrentQuestiom;
    }

    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class MyBinder extends Binder {
        public SeaIMService getService() {
            return SeaIMService.this;
        }
    }
}
