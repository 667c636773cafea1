/*
 * Runs one Android MediaPlayer inside a bound service and passes its events on to any number of
 * registered PlayerCallback listeners. Clients bind, take the service from MyBinder, add
 * listeners, then call one of the play variants. Each play variant first rebuilds the player
 * through resetMediaplayer, then sets the source and the stored speed and prepares it. The inner
 * mCallback is set as every MediaPlayer listener on each new player and forwards events to the
 * shared static listener list. While playing, a main-thread Handler loop reports position and
 * progress about every 300 ms; start() starts the loop, and pause, stop, completion and error end
 * it. The isPause and prepared flags track player state across these calls.
 */
package com.xh.module_base.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xh.module_base.R;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放服务
 **/
public class MediaService extends Service implements IMediaPlayer {
    private static final String TAG = "MediaService";

    /**
     * 定时器间隔，毫秒，默认1000
     */
    public static final int TIMER_PERIOD = 1000;
    /**
     * The progress loop posts its runnable three times this value later, so it ticks about every
     * 300 ms.
     */
    public static final int TIMER_PERIOD_100 = 100;
    public static final int TIMER_PERIOD_30 = 30;
    public static final int TIMER_PERIOD_300 = 300;

    /**
     * True from pause() until the next start, stop, stopMedia or player rebuild; resumePlay only
     * acts while it is set, and stop() uses it to know a paused player can still be stopped.
     */
    private boolean isPause = false;

    /*播放倍数*/
    private float playRate = -1;

    /**
     * Replaced by a new instance on every resetMediaplayer call, so a reference taken through
     * getMediaPlayer goes stale after each play call.
     */
    private MediaPlayer mMediaPlayer;

    /*是否资源已经加载完毕*/
    private boolean prepared = false;
    /**
     * Static, so every service instance shares it, yet onCreate replaces it with an empty list,
     * dropping listeners added before that.
     */
    private static List<PlayerCallback> mCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        XHLog.d(TAG, "音频服务已启动");
        // The first player and its listeners are wired here; every later play call replaces this
        // instance through resetMediaplayer.
        initMediaplayer();
        prepared = false;
        mCallbacks = new ArrayList<PlayerCallback>();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Each bind gets a new binder wrapping this same service instance.
        return new MyBinder(this);
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    /**
     * Clients cast the binder they receive on connection to this type and call getService to reach
     * the service object directly.
     */
    public class MyBinder extends Binder {
        private MediaService service;

        public MyBinder(MediaService service) {
            this.service = service;
        }

        public MediaService getService() {
            return service;
        }
    }

    public float getPlayRate() {
        // A stored rate below zero means none was set, so the default speed 1 is reported; the
        // initial -1 gives 1.
        return playRate < 0 ? 1 : playRate;
    }

    public void changeRate(float rate) {
        changeRate(rate, null);
    }

    /**
     * Below API 23 nothing happens, not even the stored rate changes, since PlaybackParams needs
     * API 23. When playing, the player is paused, given the new speed and restarted, so listeners
     * get onPause then onStart and the progress loop restarts. When idle with a path, play(path)
     * applies the stored rate before preparing; with no path the rate is only kept for the next
     * play or resumePlay.
     */
    public void changeRate(float rate, String path) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        try {
            playRate = rate;
            if (isPlaying()) {
                pause();
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(rate));
                start();
            } else {
                if (path != null)
                    play(path);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player, tells each listener onStart, then restarts the progress loop; startTimer
     * also clears isPause. MediaPlayer.start throws IllegalStateException unless the player is
     * prepared, paused or completed, and it is not caught here, so callers wrap it.
     */
    public void start() {
        mMediaPlayer.start();
        if (mCallbacks != null) {
            for (PlayerCallback callback : mCallbacks) {
                callback.onStart(mMediaPlayer);
            }
        }
        startTimer();
    }

    /**
     * Drops the current source, clears isPause and prepared and leaves a fresh idle player with
     * the same listeners.
     */
    public void reset() {
        try {
            resetMediaplayer();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.reset_mp_extion));
        }
    }

    /**
     * 定时器
     */
    private void startTimer() {
        // Clearing first keeps one loop at a time: stopTimer removes queued start messages and
        // queues a stop message, which the Handler runs before the start message sent below, so
        // the old pending runnable is removed before a new one is posted.
        stopTimer();
        try {
            XHLog.d(TAG, "startTimer");
            isPause = false;
            mHandler.sendEmptyMessage(START_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.mp_count_down_exception));
        }
    }

    private void stopTimer() {
        // Queued start messages go at once, while an already posted runnable is only removed when
        // the stop message is handled on the main looper.
        mHandler.removeMessages(START_PROGRESS);
        mHandler.sendEmptyMessage(STOP_PROGRESS);
        XHLog.d(TAG, "stopTimer");
    }

    private void initMediaplayer() {
        try {
            // Only builds the first player; later ones come from resetMediaplayer, which repeats
            // this same setup.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // mCallback receives all six MediaPlayer events and forwards them to the listener
                // list.
                mMediaPlayer.setOnCompletionListener(mCallback);
                mMediaPlayer.setOnErrorListener(mCallback);
                mMediaPlayer.setOnPreparedListener(mCallback);
                mMediaPlayer.setOnBufferingUpdateListener(mCallback);
                mMediaPlayer.setOnSeekCompleteListener(mCallback);
                mMediaPlayer.setOnInfoListener(mCallback);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                XHLog.d(TAG, "mMediaPlayer 初始化完成");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.init_mp_exption));
            AppUtils.killCurrentActivity();
        }
    }

    private void resetMediaplayer() {
        // The progress loop and both flags are cleared first, so the service reads as idle even if
        // teardown of the old player fails.
        stopTimer();
        isPause = false;
        prepared = false;
        try {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.reset();
                    // The old player is released rather than reused; a failure here is logged and
                    // a new instance is still built below.
                    mMediaPlayer.release();
                } catch (Exception e) {
                    XHLog.d(TAG, "resetMediaplayer release e->" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Same setup as initMediaplayer, including looping off, so any loopEable setting is
            // lost on each rebuild.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mCallback);
            mMediaPlayer.setOnErrorListener(mCallback);
            mMediaPlayer.setOnPreparedListener(mCallback);
            mMediaPlayer.setOnBufferingUpdateListener(mCallback);
            mMediaPlayer.setOnSeekCompleteListener(mCallback);
            mMediaPlayer.setOnInfoListener(mCallback);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            XHLog.d(TAG, "mMediaPlayer 重置完成");
        } catch (Exception e) {
            XHLog.d(TAG, "resetMediaplayer e->" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            // The flag is set and listeners hear onPause before the player itself pauses; an
            // IllegalStateException from the player is swallowed.
            isPause = true;
            LogUtils.e("pause");
            stopTimer();
            if (mCallbacks != null) {
                for (PlayerCallback callback : mCallbacks) {
                    callback.onPause();
                }
            }
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.onpause_mp_exception));
        }
    }

    /**
     * 停止播放：退出播放模式，再次播放则需要进行初始化操作
     */
    public void stopMedia() {
        try {
            // Unlike stop(), this tells listeners onStop and leaves prepared as it was; an
            // IllegalStateException from stopping is swallowed.
            isPause = false;
            LogUtils.d("stopMedia isPause = " + isPause);
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            stopTimer();
            if (mCallbacks != null) {
                for (PlayerCallback callback : mCallbacks) {
                    callback.onStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.stop_play_mp));
        }
    }

    /**
     * 拖动进度
     *
     * @param progress 百分比
     */
    public void seekTo(int progress) {
        if (mMediaPlayer != null) {
            try {
                // progress is a percentage: with a 200000 ms duration and progress 25, seek is
                // 200000 × 25 × 0.01 = 50000 ms.
                final int seek = (int) (mMediaPlayer.getDuration() * progress * 0.01);
                try {
                    mMediaPlayer.seekTo(seek);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // On a seek failure the current activity is closed before the error toast is
                    // shown.
                    AppUtils.killCurrentActivity();
                    CustomToastUtil.showErrorToast(getString(R.string.seekbar_seekto_exception));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(getString(R.string.seekbar_seekto_exception));
            }
        }
    }

    /**
     * 判断是否在播放
     *
     * @return true 正在播放 false 暂停播放
     */
    @Override
    public boolean isPlaying() {
        try {
            // A null player, or one whose isPlaying throws IllegalStateException, counts as not
            // playing.
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isURL(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.startsWith("http://") || str.startsWith("https://");
    }

    /**
     * 支持播放https和http以及本地文件
     */
    public void playUrl(String url) throws IOException {
        XHLog.d(TAG, "暂不支持播放网络链接:" + url);
        // A playing or paused player is stopped first so the old source ends before the rebuild.
        if (isPlaying() || isPause()) {
            stop();
        }
        try {
            resetMediaplayer();
        } catch (Exception e) {
            resetMediaplayer();
            e.printStackTrace();
        }

        // Network sources use the string form; local paths go through a FileInputStream whose
        // descriptor is handed to the player and closed right after, which
        // setDataSource(FileDescriptor) allows. Any failure, such as a missing file, is only
        // printed and playback does not start.
        try {
            //播放网络音频文件
            if (isURL(url)) {
                mMediaPlayer.setDataSource(url);
            } else {
                File file = new File(url);
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    mMediaPlayer.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
            }
            //设置倍率
            if (Build.VERSION.SDK_INT >= 23) {
                // -1 means no rate was chosen, so the player keeps its default speed.
                if (playRate != -1) {
                    mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(playRate));
                }
            }
            prepared = false;
            // prepare blocks the calling thread until the source is ready, then start() begins
            // playback at once.
            mMediaPlayer.prepare();
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放本地音频文件
     */
    @Override
    public String play(String url) {
        // Returns an empty string on success or a user-facing error text on failure, so callers
        // test for emptiness rather than null.
        prepared = false;
        if (isPlaying() || isPause()) {
            stop();
        }
        try {
            resetMediaplayer();
        } catch (Exception e) {
            resetMediaplayer();
            e.printStackTrace();
        }

        try {
            //播放项目内音频文件
            if (url.startsWith("file:///android_asset/")) {
                url = url.replace("file:///android_asset/", "");
                AssetFileDescriptor assetFileDescriptor = getAssets().openFd(url);
                mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                try {
                    // The descriptor's offset and length were already passed to the player, so it
                    // is closed right away.
                    assetFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //播放其他位置音频文件
                File url_f = new File(url);
                // Any other input goes through File and is set as a path string.
                mMediaPlayer.setDataSource(url_f.getPath());
            }
            //设置倍率
            if (Build.VERSION.SDK_INT >= 23) {
                if (playRate != -1) {
                    mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(playRate));
                }
            }
            prepared = false;
            mMediaPlayer.prepare();
            start();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is rebuilt, so it is left idle rather than half-configured.
            resetMediaplayer();
            return "暂不支持此音频格式";
        }
    }

    /**
     * 播放 带返回结果
     */
    public boolean playAndResult(String url) {
        if (isPlaying() || isPause()) {
            stop();
        }
        try {
            resetMediaplayer();
        } catch (Exception e) {
            resetMediaplayer();
            e.printStackTrace();
            return false;
        }

        try {
            // Uri.parse with the application context lets MediaPlayer resolve file, content and
            // http URIs. The result is true only when prepare and start both succeed, and unlike
            // play a failure here does not rebuild the player.
            mMediaPlayer.setDataSource(XhBaseApplication.getXhBaseApplication(), Uri.parse(url));
            //设置倍率
            if (Build.VERSION.SDK_INT >= 23) {
                if (playRate != -1) {
                    mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(playRate));
                }
            }
            prepared = false;
            mMediaPlayer.prepare();
            start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    @Override
    public void resumePlay() {
        try {
            // Only a paused player resumes; the rate is set again before start, which also clears
            // isPause and restarts the progress loop.
            if (isPause() && mMediaPlayer != null) {
                //设置倍率
                if (Build.VERSION.SDK_INT >= 23) {
                    if (playRate != -1) {
                        mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(playRate));
                    }
                }
                start();
            } else {
                XHLog.e(TAG, "已经播放完毕或正在播放中");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /***
     * 第二种播放音频方式，异步
     */
    @Override
    public void playAsync(String url) {
        try {
            // prepareAsync returns at once; mCallback.onPrepared later sets prepared, and playback
            // only begins when startAsync is called.
            resetMediaplayer();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            try {
                resetMediaplayer();
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepareAsync();
            } catch (Exception e1) {
                CustomToastUtil.showErrorToast(getString(R.string.play_asnc_exception));
                e.printStackTrace();
                AppUtils.killCurrentActivity();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void startAsync() {
        // prepared is set only by mCallback.onPrepared and cleared by stop, resets and each play
        // call, so this waits for the asynchronous prepare from playAsync; before that, a toast
        // asks the user to wait.
        if (prepared) {
            try {
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showToast(getString(R.string.reading_this_file_please_wating));
        }
    }

    @Override
    public void stop() {
        stopTimer();
        try {
            prepared = false;
            // The paused state is read before it is cleared because MediaPlayer.stop is only valid
            // after the player was prepared or started; here it runs only when the player was
            // paused or is playing. Unlike stopMedia, listeners are not told.
            boolean wasPause = isPause;
            isPause = false;
            if (mMediaPlayer != null) {
                try {
                    if (wasPause || isPlaying()) {
                        mMediaPlayer.stop();
                    } else {
                        XHLog.e(TAG, "已经播放完毕或正在播放中");
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.stop_play_mp));
        }
    }

    /**
     * Applies to the current player only; every play variant rebuilds the player with looping off,
     * so call this after playback has started.
     */
    public void loopEable(boolean enable) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.informaction_expceiont));
        }
    }

    /**
     * Set as all six MediaPlayer listeners on every player this service builds. Each handler does
     * its own bookkeeping, then forwards to every callback in mCallbacks; an exception from one
     * listener skips the rest and shows a toast.
     */
    PlayerCallback mCallback = new PlayerCallback() {
        // 播放完成时触发
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                XHLog.d(TAG, "onCompletion");
                // Completion ends the progress loop; listeners still receive the final event.
                stopTimer();
                for (PlayerCallback callback : mCallbacks) {
                    callback.onCompletion(mp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.mp_play_over_ex));
            }

        }

        // 播放错误时触发
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                XHLog.e(TAG, "onError==what:" + what + "====extra:" + extra);
                stopTimer();
                for (PlayerCallback callback : mCallbacks) {
                    callback.onError(mp, what, extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.mp_play_error_callback_fail));
            }
            // Returning false makes MediaPlayer go on to call its OnCompletionListener, so
            // onCompletion follows onError.
            return false;
        }

        // 准备完成时触发
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                XHLog.d(TAG, "onPrepared");

                // Set before forwarding so listeners reading position or progress in onPrepared
                // already get real values.
                prepared = true;
                for (PlayerCallback callback : mCallbacks) {
                    callback.onPrepared(mp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.prepare_player_callback_fail));
            }
        }

        // 缓存更新时触发
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            try {
                for (PlayerCallback callback : mCallbacks) {
                    callback.onBufferingUpdate(mp, percent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.buffer_update_fail));
            }
        }

        // seek操作完成时触发
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            try {
                XHLog.d(TAG, "onSeekComplete");
                for (PlayerCallback callback : mCallbacks) {
                    callback.onSeekComplete(mp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.seekbar_complete_callback_failed));
            }
        }

        // 播放信息或警告时触发
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            try {
                XHLog.e(TAG, "onInfo==what:" + what + "====extra:" + extra);
                for (PlayerCallback callback : mCallbacks) {
                    callback.onInfo(mp, what, extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.mp_info_ex));
            }

            return false;
        }

        @Override
        public void onProgressChanged(MediaPlayer mp, int position, float progress) {
            try {
                for (PlayerCallback callback : mCallbacks) {
                    // The position and progress passed in are ignored and recomputed from mp; both
                    // read zero until prepared. A failure here closes the current activity.
                    callback.onProgressChanged(mp, getCurrentPosition(mp), getPlayProgress(mp));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.mp_progress_set_value_fail));
                AppUtils.killCurrentActivity();
            }
        }

        @Override
        public void onPause() {
            stopTimer();
            XHLog.d(TAG, "onPause");
            for (PlayerCallback callback : mCallbacks) {
                callback.onPause();
            }
        }

        // 开始时触发
        @Override
        public void onStart(MediaPlayer mp) {
            XHLog.d(TAG, "onStart");
            // Restarts the progress loop without forwarding to listeners.
            startTimer();
        }

        @Override
        public void onStop() {
            try {
                XHLog.d(TAG, "onStop");
                stopTimer();
                for (PlayerCallback callback : mCallbacks) {
                    callback.onStop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.mp_stop_play_exception));
            }
        }
    };

    /**
     * Adding a listener already in the list, by equals, is ignored, so each listener gets one call
     * per event.
     */
    public void addListener(PlayerCallback callback) {
        try {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.add_call_back_failed_mp));
        }
    }

    public void removeListener(PlayerCallback callback) {
        try {
            // Removing a listener that was never added leaves the list unchanged.
            mCallbacks.remove(callback);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.remove_mp_callback_failed));
        }
    }

    public void release() {
        // Called from onUnbind. The field still references the released instance afterwards; each
        // play variant replaces it through resetMediaplayer.
        stopTimer();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            // If reset or release throws, a fresh player is built instead.
            resetMediaplayer();
            e.printStackTrace();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 获取当前播放位置
     *
     * @param mp MediaPlayer实例
     * @return 当前播放位置，未准备好时为0
     */
    private int getCurrentPosition(MediaPlayer mp) {
        // Before onPrepared has run, the position is reported as 0 instead of querying the player.
        if (mp != null && prepared) {
            return mp.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取当前播放进度百分比
     *
     * @param mp MediaPlayer实例
     * @return 播放进度（0~1），无法获取时为0
     */
    private float getPlayProgress(MediaPlayer mp) {
        try {
            if (mp != null && prepared) {
                float duration = mp.getDuration();
                if (duration > 0) {
                    // Returns a fraction, not a percentage: 30000 ms into a 120000 ms track gives
                    // 0.25. A duration of 0 or below, as MediaPlayer reports for an unknown
                    // length, yields 0.
                    return mp.getCurrentPosition() / duration;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.get_play_progress_ex_mp));
        }
        return 0;
    }

    /**
     * Bound to the main looper, so ticks and every listener's onProgressChanged run on the main
     * thread whatever thread started playback. The start code posts the runnable 300 ms later; the
     * stop code removes a pending one.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_PROGRESS) {
                if (mProgressRunnable == null) {
                    mProgressRunnable = new ProgressRunnable();
                }
                mHandler.postDelayed(mProgressRunnable,
                        TIMER_PERIOD_100 * 3);
            } else if (msg.what == STOP_PROGRESS) {
                if (mProgressRunnable != null) {
                    mHandler.removeCallbacks(mProgressRunnable);
                }
            }
        }
    };

    /**
     * Message codes for mHandler; the start code schedules a tick and the stop code cancels it.
     */
    private final int START_PROGRESS = 1;
    private final int STOP_PROGRESS = 0;

    /**
     * One tick reports position and progress through mCallback when prepared, then always queues
     * another start message. The loop therefore keeps running, even before preparation completes,
     * until stopTimer cancels it.
     */
    public class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            try{
                if (mCallback != null && prepared) {
                    mCallback.onProgressChanged(mMediaPlayer,
                            getCurrentPosition(mMediaPlayer),
                            getPlayProgress(mMediaPlayer));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(START_PROGRESS);
        }
    }

    /**
     * Created on the first start message and reused, so removeCallbacks in the stop branch targets
     * the same instance.
     */
    private ProgressRunnable mProgressRunnable;

    @Override
    public boolean onUnbind(Intent intent) {
        // When a client unbinds, the progress loop stops and the player is released.
        release();
        return super.onUnbind(intent);
    }
}
