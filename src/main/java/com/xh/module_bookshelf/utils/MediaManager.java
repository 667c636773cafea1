/*
 * Wraps one MediaPlayer for audio playback and reports its lifecycle to a single IPlayMediaState
 * callback. Construction binds to MediaService and adopts the service's player once connected,
 * unless a player is already set by then. Three load paths fill or reset the same mediaPlayer
 * field: initMedia prepares synchronously from a file descriptor, playMedia prepares
 * asynchronously, and setPath or play build a ready player with MediaPlayer.create. Any new player
 * built on these paths gets the shared error, completion and prepared listeners. Completion and
 * stopMedia release the player and null the field, so a load must come before the next start.
 */
package com.xh.module_bookshelf.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.xh.module_base.service.MediaService;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class MediaManager {

    /**
     * Public and reassigned often: the service connection, the load methods, completion, stopMedia
     * and onDestroy all replace or null it, so a reference kept outside may point to a released
     * player.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * One listener receives complete, error and prepared events; while it is null no events are
     * reported, and every call to it is null-checked.
     */
    private IPlayMediaState playMediaState;
    private final String TAG = MediaManager.class.getSimpleName();
    /**
     * Kept so that onDestroy can unbind; it is nulled after unbinding, so the unbind happens at
     * most once.
     */
    private ServiceConnection serviceConnection;


    public void setPlayMediaState(IPlayMediaState playMediaState) {
        this.playMediaState = playMediaState;
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so the completion listener runs
     * afterwards: the callback sees error and then complete, and the player is released. The error
     * listener is removed before notifying, so only the first error of this player is reported;
     * with no callback set, nothing is removed.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                if (playMediaState != null) {

                    mediaPlayer.setOnErrorListener(null);
                    playMediaState.error(null);
                    XHLog.e("playMediaState","onError");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    };

    /**
     * The callback is notified before release, so inside complete() the player still exists;
     * afterwards the field is null and restartMedia would only show its toast.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                if (playMediaState != null) {
                    playMediaState.complete();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                XHLog.e("playMediaState","onCompletion");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Called when preparation ends, as after prepareAsync in playMedia; a player returned by
     * MediaPlayer.create is already prepared before this listener is set on it.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (playMediaState != null) {
                    playMediaState.prepared();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Implemented by the caller; this class always passes null as the error message.
     */
    public interface IPlayMediaState {
        public void complete();

        public void error(String msg);

        public void prepared();
    }

    /**
     * Binding is asynchronous, so mediaPlayer stays null until onServiceConnected runs; an
     * initMedia call made before that fails on reset, falls into its catch and builds its own
     * player. BIND_AUTO_CREATE starts the service if it is not running.
     */
    public MediaManager() {
        XhBaseApplication.getXhBaseApplication().bindService(new Intent(XhBaseApplication.getXhBaseApplication(), MediaService.class), serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A player already built by a load method takes precedence, and the service's
                // player is then not adopted.
                if (mediaPlayer != null) {
                    return;
                }
                mediaPlayer = ((MediaService.MyBinder) service).getService().getMediaPlayer();
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Prepares path synchronously and leaves the player ready for start without starting it; an
     * empty or null path only logs and toasts.
     */
    public void initMedia(String path, Context context) {

        if (TextUtils.isEmpty(path)) {
            XHLog.e(TAG, "参数错误,空文件路径,无法播放");
            AppUtils.showToast("参数错误,无法播放");
            return;
        }
        // 本地文件不存在或大小为零时,直接提示文件已经损坏
        if (path.contains("/xuehai/")) {
            File file = new File(path);
            if (!file.exists() || file.length() == 0) {
                XHLog.e(TAG, "音频文件不存在或已经损坏:%s", path);
                AppUtils.showToast("音频文件不存在或已经损坏");
                return;
            }

        }

        try {
            // The player is reset to idle first, because setDataSource needs that
            // state.
            mediaPlayer.reset();

            File file = new File(path);
            // The descriptor is only needed while setDataSource runs; MediaPlayer allows closing
            // it as soon as that call returns, and the finally closes it even if setDataSource
            // throws.
            FileInputStream fis = new FileInputStream(file);
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mediaPlayer.prepare();
        } catch (Exception e) {

            // Any failure above, including a null field before the service connects, drops the
            // player and retries with MediaPlayer.create, which returns a prepared player or null;
            // a null result leaves the field null and no error callback fires.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
            }
            XHLog.e(TAG, "音频文件不存在或已经损坏----" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Asynchronous variant. It always resets, then calls prepareAsync. The prepared listener fires
     * when the player is ready, and start has to wait for it. After completion or stopMedia the
     * field is null, so a new player with the three listeners is made first.
     */
    public void playMedia(String path ) {

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
            }
            mediaPlayer.reset();
            // setDataSource(String) accepts a file path or an http URL; exceptions here are only
            // logged, while failures during async preparation go to the error listener.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            XHLog.e(TAG, "音频文件不存在或已经损坏----" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh prepared player through setPath with the dialog enabled and starts it at
     * once. False means either no player could be built, in which case the error callback was
     * already told, or start threw.
     */
    public boolean play(Context context, String path) {

        boolean isSetpathSuccess = setPath(context, path, true);

        if (isSetpathSuccess) {
            try {
                mediaPlayer.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A path not starting with http, e.g. /sdcard/a.mp3, must exist and becomes a file URI; https
     * URLs also take the URL branch. A missing file returns false without any callback. The old
     * player is released before create, so on failure the field is null, the error callback is
     * notified and showDialig decides whether the confirm dialog appears.
     */
    public boolean setPath(Context context, String path, boolean showDialig) {

        if (path == null || context == null) {
            return false;
        }

        Uri uri;
        if (!path.startsWith("http")) {
            File file = new File(path);
            if (!file.exists()) {
                XHLog.e(TAG, "文件不存在");
                return false;
            }
            uri = Uri.fromFile(file);
        } else {
            uri = Uri.parse(path);
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer == null) {
            try {
                XHLog.e(TAG, "文件已损坏");
                if(showDialig){
                    CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (playMediaState != null) {
                playMediaState.error(null);
            }
            return false;
        }

        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);

        return true;
    }


    /**
     * Same as the path version, but for a URI. It releases the old player first and always shows the
     * dialog on failure.
     */
    public boolean setPath(Context context, Uri uri) {

        if (uri == null || context == null) {
            return false;
        }

        // Unlike the path version, there is no existence check; an unreadable URI surfaces only as
        // a null result from create.
        if (mediaPlayer != null)
            mediaPlayer.release();

        mediaPlayer = MediaPlayer.create(context, uri);

        if (mediaPlayer == null) {
            try {
                XHLog.e(TAG, "文件已损坏");
                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (playMediaState != null) {
                playMediaState.error(null);
            }
            return false;
        }

        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);

        return true;
    }

    /**
     * Does nothing without a player; a player built later by a load method starts with the
     * default, non-looping setting.
     */
    public void setLoop(boolean loop) {
        if (mediaPlayer != null)
            mediaPlayer.setLooping(loop);
    }


    /**
     * stop is called only while playing or looping. reset, release and nulling follow in either
     * case, so after this a new load is needed before sound plays again; an exception is only
     * logged and can leave the field set.
     */
    public void stopMedia() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position is in milliseconds; the call is ignored when there is no player.
     */
    public void seekTo(int mesc) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.seekTo(mesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only while playing; if pause throws, the player is reset to idle and loses its
     * source, so a new load is needed before it can play again.
     */
    public void pauseMedia() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mediaPlayer.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 whenever the player is not playing, so a paused player reports 0 and not its
     * paused position.
     */
    public int getCurrentPosition() {
        int msec = 0;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                msec = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msec;
    }

    /**
     * 0 when there is no player; MediaPlayer itself returns -1 when no duration is available.
     */
    public int getDuration() {
        int msec = 0;
        try {
            if (mediaPlayer != null) {
                msec = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msec;
    }

    /**
     * Reads the duration of path in a player of its own, so the playback source stays. A file that
     * cannot be read gives 0.
     */
    public static int readDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            player.release();
        }
    }

    /**
     * Resumes only when not already playing. If start throws, a toast is shown and onDestroy
     * unbinds the service and releases the player, so afterwards only playMedia or setPath can
     * build a player again.
     */
    public void restartMedia() {
        if (mediaPlayer == null) {
            AppUtils.showToast("文件或播放器异常,播放失败");
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.start();
        } catch (Exception e) {
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.restart_mp_ex));
            e.printStackTrace();
            onDestroy();
        }
    }

    /**
     * With a null field the resulting exception is caught, so the answer is false.
     */
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Nulling serviceConnection keeps a second call from unbinding twice; the player is released
     * whether it came from the service or from a load.
     */
    public void onDestroy() {
        if (serviceConnection != null) {
            XhBaseApplication.getXhBaseApplication().unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Returns the player to idle with its listeners kept; a data source must be set and prepared
     * before it can play.
     */
    public void reset() {
        if (mediaPlayer != null)
            mediaPlayer.reset();
    }

    private void playMedia(List<String> urls) {

    }

}
