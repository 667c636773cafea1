/*
 * Records microphone audio to a WAV file through omrecorder, holding one static Recorder.
 * setRecorder must come first and builds the recorder for a path, replacing any earlier one;
 * record and recordStop then act on it and do nothing before it exists. Exceptions from start and
 * stop are only logged.
 */
package com.xh.module_bookshelf.utils;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;

import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

/**  新录音客户端
 *
 *
 */
public class RecorderClient {

    private static Recorder  recorder;

    /**
     * The listener receives each pulled audio chunk while recording; the target file is emptied
     * here at setup, not when recording starts.
     */
    public static void setRecorder(String recorderpath, PullTransport.OnAudioChunkPulledListener listener){
        recorder = OmRecorder.wav(
                new PullTransport.Default(mic(),listener), getFile(recorderpath));
    }
    public static void record(){
        try {
           if(recorder != null){
               recorder.startRecording();
           }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void recordStop(){
        try {
            if(recorder != null){
                recorder.stopRecording();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 16 kHz mono 16-bit PCM, so one second of audio is 16000 samples × 2 bytes = 32,000 bytes.
     */
    private static PullableSource mic() {
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 16000
                )
        );
    }
    /**
     * Any existing file is deleted and created again, so each recording starts from an empty file.
     */
    private static File getFile(String recorderpath) {
        File file = new File(recorderpath);
        if (file.exists()){
            file.delete();
        }
        XHFileUtil.createFileByDeleteOldFile(file);
        return file;
    }
}
