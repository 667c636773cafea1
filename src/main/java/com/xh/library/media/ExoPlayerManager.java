/*
 * Owns one ExoPlayer wrapped in ExoPlayerProxy, a factory that turns URIs into progressive media
 * sources, and the single listener that receives progress reports. Playback needs a source from
 * createMediaSource, passed to prepare, then setPlayWhenReady(true). The static context is shared
 * by every instance, and getInstance or newInstance must store it before the private constructor
 * runs. ProgressIntervalHandler calls setProgress back, which sends position, duration and percent
 * to the stored listener while playing. After release, the control methods log and return or give
 * defaults, because the proxy is null.
 */
package com.xh.library.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.xh.library.media.listener.IPlayEventListener;
import com.xh.library.media.listener.IProgressSetEventListener;
import com.xh.library.media.listener.LogPlayEventListener;
import com.xh.library.media.listener.ProgressIntervalListener;

/**
 * ExoPlayerManager 专门设计用来统一管理播放进度
 */
public class ExoPlayerManager implements IProgressSetEventListener {

    private static final String TAG = "ExoPlayerManager";

    private ExoPlayerProxy exoPlayerProxy;
    /**
     * Shared by every instance and set only while null, so the first context passed in is the one
     * all later managers use until release clears it.
     */
    private static Context context;
    /**
     * Holds only the manager built by getInstance; managers from newInstance are never stored
     * here.
     */
    private static ExoPlayerManager instance;
    private  ProgressiveMediaSource.Factory mediaSourceFactory;

    /**
     * The one listener setProgress reports to; addListener replaces it and removeListener clears
     * it.
     */
    private IPlayEventListener eventListener;
    private ProgressIntervalHandler progressIntervalHandler;
    private DataSource.Factory dataSourceFactory;

    private ExoPlayerManager() {
        // Only getInstance and newInstance reach this constructor, and they store the context
        // first, so it is null here only if they were given null.
        if (context == null) {
            throw new IllegalArgumentException("context 不能是null,ExoPlayerManager初始化失败");
        }
        // Passing this lets the handler call back setProgress at each interval.
        progressIntervalHandler = new ProgressIntervalHandler(this);
        Log.setLogLevel(0);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        LoadControl loadControl = new DefaultLoadControl();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context)
                .setBandwidthMeter(bandwidthMeter)
                .setLoadControl(loadControl)
                .setTrackSelector(trackSelector).build();

        this.exoPlayerProxy = new ExoPlayerProxy(player);
        //增加默认的日志打印
        this.exoPlayerProxy.addListener(new LogPlayEventListener());

        this.exoPlayerProxy.addListener(new ProgressIntervalListener(progressIntervalHandler));

        // Every source built by the factory below reads through this data source factory.
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "com.xh.library.media"));

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory()
                .setConstantBitrateSeekingEnabled(true);//允许一些固定码率的音频文件可以支持seek
        this.mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);

    }

    /**
     * Builds the singleton on the first call and again on the first call after release.
     */
    public static synchronized ExoPlayerManager getInstance(Context context) {
        if (context instanceof Activity) {
            Log.w(TAG, "context只支持Application级别的上下文,不要使用Activity,防止内存泄漏");
            context = context.getApplicationContext();
        }
        // First context wins: a later call with a different context reuses the stored one.
        if (ExoPlayerManager.context == null) {
            ExoPlayerManager.context = context;
        }
        if (instance == null) {
            instance = new ExoPlayerManager();
        }
        return instance;
    }

    /**
     * Builds a separate player on each call, unlike getInstance. Like getInstance, it swaps an
     * Activity for the application context.
     */
    public static ExoPlayerManager newInstance(Context context) {

        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        // Same first-context-wins rule as getInstance, but this method is not synchronized.
        if (ExoPlayerManager.context == null) {
            ExoPlayerManager.context = context;
        }
        return new ExoPlayerManager();
    }


    public ExoPlayerProxy getExoPlayer() {
        return exoPlayerProxy;
    }

    private ProgressiveMediaSource.Factory getMediaSourceFactory() {
        return mediaSourceFactory;
    }


    /**
     * After release, mediaSourceFactory is null, so both overloads throw NullPointerException.
     */
    public ProgressiveMediaSource createMediaSource(Uri uri) {
        return mediaSourceFactory.createMediaSource(uri);
    }

    public ProgressiveMediaSource createMediaSource(String uri) {
        return mediaSourceFactory.createMediaSource(Uri.parse(uri));
    }

    public long getDuration() {
        // Both this and getCurrentPosition return 0 after release instead of failing.
        if (exoPlayerProxy != null) {
            return exoPlayerProxy.getDuration();
        }
        return 0L;
    }

    public long getCurrentPosition() {
        if (exoPlayerProxy != null) {
            return exoPlayerProxy.getCurrentPosition();
        }

        return 0L;
    }

    /**
     * 滚动周期同时也是进度频率(毫秒,如果值小于等于0,会采用默认值100)
     *
     * @param progressInterval
     */
    public void setProgressInterval(int progressInterval) {
        // For example, 0 or -5 both become 100 ms before reaching the handler.
        if (progressInterval <= 0) {
            progressInterval = 100;
        }
        if (progressIntervalHandler != null) {
            progressIntervalHandler.setInterval(progressInterval);
        }
    }

    /**
     * 添加监听(同时把播放速度重置为1.0)
     */
    public void addListener(IPlayEventListener eventListener) {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "addListener fail, exoPlayer is null ,请先初始化");
            return;
        }
        // Stored even when null, which stops setProgress reports; the speed reset and the attach
        // to the proxy happen only for a non-null listener.
        this.eventListener = eventListener;
        if (eventListener != null) {
            exoPlayerProxy.setPlaybackParameters(new PlaybackParameters(1.0f));
            exoPlayerProxy.addListener(eventListener);
        }

    }

    public void removeListener(IPlayEventListener eventListener) {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "removeListener fail, exoPlayer is null ,请先初始化");
            return;
        }
        this.eventListener = null;
        if (eventListener != null) {
            // Resetting the speed on removal too means a rate set through setPlaybackParameters
            // does not carry over to the next listener.
            exoPlayerProxy.setPlaybackParameters(new PlaybackParameters(1.0f));
            exoPlayerProxy.removeListener(eventListener);
        }

    }

    public void prepare(MediaSource source) {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "prepare fail, exoPlayer is null ,请先初始化");
            return;
        }
        exoPlayerProxy.prepare(source);
    }

    /**
     * 设置准备好后是否播放
     */
    public void setPlayWhenReady(boolean isSetPlay) {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "setPlayWhenReady fail, exoPlayer is null ,请先初始化");
            return;
        }
        exoPlayerProxy.setPlayWhenReady(isSetPlay);
    }


    public IPlayEventListener getEventListener() {
        return eventListener;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "pause fail, exoPlayer is null ,请先初始化");
            return;
        }
        // Also clears a pending setPlayWhenReady(true) set before playback starts.
        exoPlayerProxy.setPlayWhenReady(false);
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "setPlaybackParameters fail, exoPlayer is null ,请先初始化");
            return;
        }
        exoPlayerProxy.setPlaybackParameters(playbackParameters);
    }


    @SuppressWarnings("WeakerAccess")
    public float getSpeed() {
        // Reports 1.0 when there is no player or no parameters, the same speed addListener sets.
        if (exoPlayerProxy == null) {
            return 1.0f;
        }
        PlaybackParameters parameters = exoPlayerProxy.getPlaybackParameters();
        if (parameters == null) {
            return 1.0f;
        }
        return parameters.speed;
    }


    public void stop() {
        if (exoPlayerProxy == null) {
            Log.e(TAG, "stop fail, exoPlayer is null ,请先初始化");
            return;
        }
        exoPlayerProxy.stop();
    }

    /**
     * 跳转到某一点
     *
     * @param toValue
     */
    public void seekTo(long toValue) {
        if (exoPlayerProxy == null) {
            return;
        }
        exoPlayerProxy.seekTo(toValue);
    }

    public boolean isMediaPlaying() {
        return exoPlayerProxy != null && exoPlayerProxy.isPlaying();
    }


    /**
     * 在 progressIntervalHandler 中会根据interval 循环调用
     */
    @Override
    public void setProgress() {

        if (exoPlayerProxy == null) {
            return;
        }

        boolean isPlaying = exoPlayerProxy.isPlaying();
        // Callbacks that arrive while the player is not playing are dropped, so progress reports
        // pause with playback.
        if (!isPlaying) {
            return;
        }
        if (eventListener != null) {
            long duration = exoPlayerProxy.getDuration();
            // Position is clamped to 0..duration and percent truncated: position 2599 of 10000
            // gives 25.99, reported as 25; position 12000 of 10000 reports 10000 and 100; a
            // negative duration pulls position and percent to 0.
            long position = Math.min(exoPlayerProxy.getCurrentPosition(), duration);
            position = Math.max(position, 0);
            int percent = duration <= 0 ? 0 : (int) ((float) position / (float) duration * 100);
            eventListener.onProgressChanged(position, duration, percent);

        }
    }

    public boolean isPlaying() {
        if (exoPlayerProxy == null) {
            return false;
        }
        return exoPlayerProxy.isPlaying();
    }

    /**
     * 释放播放器及相关对象
     */
    public void release() {
        Log.w(TAG, "注意!注意! exoPlayer 播放器被关闭并释放内存了,如果再使用请重新初始化");
        // A second release call only logs, since the proxy is already null and everything below is
        // skipped.
        if (exoPlayerProxy != null) {
            exoPlayerProxy.release();
            mediaSourceFactory = null;
            dataSourceFactory = null;
            eventListener = null;
            exoPlayerProxy = null;
            // Clearing the static context affects every manager, including those made by
            // newInstance; the next getInstance or newInstance stores one again. Only releasing
            // the singleton itself lets getInstance build a new one.
            context = null;
            if (instance == this) {
                instance = null;
            }

        }
    }
}
