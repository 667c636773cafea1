package com.xh.subject.presenter;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.widget.CircularMusicProgressBar;

/**
 * 训练机器人column列表
 *
 */
public interface ITrainListPre {
    /**
     * 初始化
     *
     * @param extras bundle
     */
    void init(Bundle extras);

    /**
     * 开始录音
     *
     * @param fileName file name
     * @param fileDir  dir
     */
    void start(ImageButton ib_speaking, RelativeLayout rl_self, String fileName, String h5, String fileDir, CircularMusicProgressBar cmpb
            , Questions questions);

    /**
     * 停止
     */
    void stop();

    /**
     * 播放
     *
     * @param filePath    path
     * @param taskFileUrl url
     */
    void playLocal(String filePath, String taskFileUrl, CircularMusicProgressBar cmpb, String resultJson);

    /**
     * 播放远程recode
     *
     * @param resultJson json
     * @param cmpb       点击播放时的播放音频progressBar
     */
    void playSelf(String resultJson, CircularMusicProgressBar cmpb);

    /**
     * 上传数据到server
     */
    void uploadTrainList();

    /**
     * 检测该tasKId是否有数据
     *
     * @param tasKId id
     * @return has data yes,no not
     */
    boolean check(String tasKId);
}
