/*
 * Wraps one SimpleExoPlayer and forwards a small set of calls to it, so callers never touch the
 * player directly. The proxy does not own any lifecycle of its own; release() ends the wrapped
 * player for every holder of this proxy.
 */
package com.xh.library.media;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * 对 SimpleExoPlayer 的一层代理，只暴露管理器用到的操作
 */
public class ExoPlayerProxy {
    private final SimpleExoPlayer player;

    public ExoPlayerProxy(SimpleExoPlayer player) {
        this.player = player;
    }

    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void removeListener(Player.EventListener listener) {
        player.removeListener(listener);
    }

    /**
     * setMediaSource replaces whatever was loaded, and prepare then starts loading it. Playback
     * only begins once play-when-ready is also true.
     */
    public void prepare(MediaSource source) {
        player.setMediaSource(source);
        player.prepare();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * ExoPlayer reports C.TIME_UNSET here while the duration is not yet known, so callers must not
     * treat the value as a length.
     */
    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Unlike release, stop leaves the player usable; it can be prepared again.
     */
    public void stop() {
        player.stop();
    }

    /**
     * After this call the player cannot be used again; a new player and proxy are needed.
     */
    public void release() {
        player.release();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        player.setPlaybackParameters(parameters);
    }

    public PlaybackParameters getPlaybackParameters() {
        return player.getPlaybackParameters();
    }
}
