/*
 * Wraps a LibVLC media player that plays one source at a time and reports progress and end of
 * playback to a PositionChange listener. The LibVLC instance is created once in the constructor
 * and shared by every player. Each setPath, setUri or setPathAndListener call releases the
 * previous player before it builds a new one. The stop and stopRequested flags let the event
 * handler tell the end of playback apart from an explicit stop, and that decides whether looping
 * replays. onDestry releases the player first and then the LibVLC instance.
 */
package com.xh.subject.util;

import android.content.Context;
import android.net.Uri;

import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VLCManager {
    private final String TAG = VLCManager.class.getSimpleName();
    private MediaPlayer player;
    private LibVLC libvlc;
    private boolean loop = false;
    /*
     * 停止播放，表示播放是否结束的状态
     * */
    private boolean stop = false;
    /**
     * Set by stop() and cleared by start(). While it is set, a final Stopped event does not
     * replay, even with loop on.
     */
    private boolean stopRequested = false;

    public VLCManager(Context context) {
        final ArrayList<String> args = new ArrayList<String>();
        args.add("-vvv");
        libvlc = new LibVLC(context, args);
    }

    public void setPath(String path) {
        releasePlayer();
        final Media media = new Media(libvlc, path);
        player = new MediaPlayer(media);
    }

    public void setUri(Uri uri) {
        releasePlayer();
        final Media media = new Media(libvlc, uri);
        player = new MediaPlayer(media);
    }

    public void setPathAndListener(String path, PositionChange change) {
        releasePlayer();
        final Media media = new Media(libvlc, path);
        player = new MediaPlayer(media);
        setListener(change);
    }

    /**
     * Detaches the listener before stopping, so the old player's stop no longer reaches the
     * handler.
     */
    private void releasePlayer() {
        if (null != player) {
            player.setEventListener(null);
            player.stop();
            player.release();
        }
    }

    /**
     * Does nothing when there is no player yet. Each new player starts without a listener, so this
     * must be called after a source is set and again after every source change.
     */
    public void setListener(PositionChange listener) {
        if (null == player) {
            return;
        }
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Playing:
                        stop = false;
                        break;
                    case MediaPlayer.Event.Stopped:
                        // A Stopped event that arrives while stop is false only marks stop and
                        // stops the player. over() and the loop replay run only on a Stopped event
                        // that arrives with stop already true, such as the one after stop().
                        if (!stop) {
                            stop = true;
                            player.stop();
                        } else {
                            if (listener != null) {
                                listener.over();
                            }
                            if (loop && !stopRequested) {
                                player.play();
                            }
                            XHLog.i(TAG, "Stopped   =" + event.getPositionChanged());
                        }
                        break;
                    case MediaPlayer.Event.PositionChanged:
                        if (listener != null) {
                            listener.change(event.getPositionChanged());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Clears stopRequested so that looping can resume, and calls play only when the player is not
     * already playing.
     */
    public void start() {
        if (null != player) {
            stopRequested = false;
            if (!player.isPlaying()) {
                player.play();
            }
        }
    }

    public void stop() {
        if (null != player) {
            // The flag is set before stopping, so the resulting Stopped event is treated as final:
            // over() runs, and playback does not restart even with loop on.
            stop = true;
            stopRequested = true;
            player.stop();
        }
    }

    public void pause() {
        if (null != player) {
            player.pause();
        }
    }

    /* 播放的进度条*/
    public void setPosition(float position) {
        // Ignored until a source has been set. getPosition returns 0 in the same case.
        if (null != player) {
            player.setPosition(position);
        }
    }

    /* 播放的进度条*/
    public float getPosition() {
        if (null != player) {
            return player.getPosition();
        }
        return 0f;
    }


    /* 是否循环*/
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /* 是否播放*/
    public boolean isPlaying() {
        if (null != player) {
            return player.isPlaying();
        }
        return false;
    }

    /*总长度*/
    public long getDuration() {
        // Gives 0 when no source has been set.
        if (null != player) {
            return player.getLength();
        }
        return 0l;
    }

    /*播放倍数*/
    public void setSpeed(float f) {
        if (null != player) {
            player.setRate(f);
        }
    }

    /**
     * Stops and releases the player and swallows any failure from that, then releases the shared
     * LibVLC instance in every case.
     */
    public void onDestry() {
        if (null != player) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        libvlc.release();

    }

    /**
     * change receives each PositionChanged value. over fires on the final Stopped event described
     * in setListener.
     */
    public interface PositionChange {
        void change(double position);

        void over();
    }
}
