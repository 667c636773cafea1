/*
 * Plain data holder for a book's permission settings: three int values for audio, man-machine
 * dialogue and video, and two strings for the start and end of a video column. It has a getter and
 * setter for each field and a toString that prints all five fields.
 */
package com.xh.module_seaworld.common.dto;

/**
 * 权限
 */

public class BookPermissionsDTO {

    /** 音频 */
    private int audio;
    /** 人机对话 */
    private int manMachine;
    /** 视频 */
    private int video;
    /** 视频 结束 */
    private String videoColumnEnd;
    /** 视频 开始 */
    private String videoColumnStart;

    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public int getManMachine() {
        return manMachine;
    }

    public void setManMachine(int manMachine) {
        this.manMachine = manMachine;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public String getVideoColumnEnd() {
        return videoColumnEnd;
    }

    public void setVideoColumnEnd(String videoColumnEnd) {
        this.videoColumnEnd = videoColumnEnd;
    }

    public String getVideoColumnStart() {
        return videoColumnStart;
    }

    public void setVideoColumnStart(String videoColumnStart) {
        this.videoColumnStart = videoColumnStart;
    }

    @Override
    public String
    toString() {
        // Only the two string fields are wrapped in single quotes; a null string prints as 'null'.
        return "BookPermissionsDTO{" + "audio=" + audio + ", manMachine=" + manMachine + ", video=" + video +
               ", videoColumnEnd='" + videoColumnEnd + '\'' + ", videoColumnStart='" + videoColumnStart + '\'' + '}';
    }
}
