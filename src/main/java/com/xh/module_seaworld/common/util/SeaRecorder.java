/*
 * Records audio into a WAV file through the omrecorder library, keeping one recorder in a static
 * field that every call shares. recorderStart builds a pullable microphone source from a
 * RecoderConfig, wraps it in a noise-detecting pull transport and starts writing to the config's
 * file path. recorderStop halts that same held recorder, so it only has an effect after a start.
 * RecoderConfig is a fluent builder whose setters return the instance so that calls can be
 * chained.
 */
package com.xh.module_seaworld.common.util;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;
import omrecorder.WriteAction;

/**
 * 录音工具类
 */
@Deprecated
public class SeaRecorder {

    /**
     * Holds the single recorder. It stays null until the first build succeeds, and recorderStop
     * does not clear it.
     */
    private static Recorder recorder = null;

    /**
     * 开始录音
     */
    public static boolean recorderStart(RecoderConfig config) {
        // Any exception while stopping, building or starting is printed and turned into a false
        // result, so callers only see the boolean.
        try {
            // Stops and drops any recorder still held so that only one is kept. After a
            // recorderStop, this calls stopRecording on the same recorder a second time.
            if(recorder != null) {
                recorder.stopRecording();
                recorder = null;
            }
            // If building throws, the field stays null because it was cleared just above. If
            // startRecording throws, the new recorder stays held.
            recorder = OmRecorder.wav(
                    new PullTransport.Noise(getMic(config), new PullTransport.OnAudioChunkPulledListener() {
                        // Pulled chunks are ignored. Only the silence callback acts, and it logs
                        // the reported silence time.
                        @Override
                        public void onAudioChunkPulled(AudioChunk audioChunk) {
                        }

                    }, new WriteAction.Default(), new Recorder.OnSilenceListener() {
                        @Override
                        public void onSilence(long silenceTime) {
                            Log.e("silenceTime", String.valueOf(silenceTime));
                        }
                    }, 200), new File(config.getFilePath()));

            recorder.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 开始录音
     */
    @Deprecated
    public static boolean recorderStart(String filePath) {
        // Keeps the default microphone source, stereo channel and 16000 Hz rate, and changes only
        // the output path.
        RecoderConfig config = new RecoderConfig();
        config.filePath(filePath);
        return recorderStart(config);
    }

    /**
     * 停止录音
     */
    @Deprecated
    public static boolean recorderStop() {
        // Returns true even when nothing was started, because a null field is simply skipped.
        try {
            if(recorder != null) {
                recorder.stopRecording();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取PullableSource对象
     */
    @Deprecated
   private static PullableSource getMic(RecoderConfig config) {
        /**
         * audioSource:使用录音源
         * AudioFormat.ENCODING_PCM_16BIT：采用16位量化编码，PCM目前分为8位和16位两种
         * audioChannel：声道，默认AudioFormat.CHANNEL_IN_STEREO双声道
         * 常用的录音采样率有 8000，11025，16000，22050，44100
         * 其中，44100是音频采样标准，8000是电话所用采样率，对于人的说话声已绝对够用
         *
         */
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        config.getAudioSource(), AudioFormat.ENCODING_PCM_16BIT, config.getAudioChannel(),
                        config.getSampleRate()
                )
        );
    }


    /**
     * 录音相关配置项
     */
    @Deprecated
    public static class RecoderConfig {
        //待存储文件路径(wav)
        private String mFilePath;
        //声音来源[一般用麦克风]
        private int    mAudioSource;
        //声道
        private int    mAudioChannel;
        //采样率
        private int    mSampleRate;

        /**
         * With the fixed 16-bit encoding in getMic, these defaults give 16000 × 2 channels × 2
         * bytes = 64000 bytes of PCM per second.
         */
        public RecoderConfig() {
            mFilePath = SeaFileUtil.TEMP_RECODE_FILE_PATH;
            mAudioSource = MediaRecorder.AudioSource.MIC;
            mAudioChannel = AudioFormat.CHANNEL_IN_STEREO;
            mSampleRate = 16000;
        }

        public String getFilePath() {
            return mFilePath;
        }

        /**
         * Returns this so that values can be chained, for example new
         * RecoderConfig().filePath(p).sampleRate(8000).
         */
        public RecoderConfig filePath(String mFilePath) {
            this.mFilePath = mFilePath;
            return this;
        }

        public int getAudioSource() {
            return mAudioSource;
        }

        public RecoderConfig audioSource(int mAudioSource) {
            this.mAudioSource = mAudioSource;
            return this;
        }

        public int getAudioChannel() {
            return mAudioChannel;
        }

        public RecoderConfig audioChannel(int mAudioChannel) {
            this.mAudioChannel = mAudioChannel;
            return this;
        }

        public int getSampleRate() {
            return mSampleRate;
        }

        public RecoderConfig sampleRate(int mSampleRate) {
            this.mSampleRate = mSampleRate;
            return this;
        }
    }
}
