// Stand-in for the SingSound speech-evaluation SDK (com.xs): the engine SSoundImpl / SSoundProImpl
// drive. start() records the microphone into the wav path (speechsdk.Mic); stop() ends the
// recording and evaluates it against the start request (speechsdk.Evaluation: JSON with "result");
// startWithPCM(path) evaluates a recorded file. The answer arrives later on the main thread as
// onRecordStop (recordings only), onResult(json) and onEnd(code 0), or onEnd(code 10002) when
// there was no audio. The result's audioUrl is the local WAV path.
package com.xs;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import speechsdk.Evaluation;
import speechsdk.Mic;
import speechsdk.Scoring;

public class SingEngine {
    private static final String TAG = "SingEngine";
    private final Context context;
    private final Mic mic = new Mic();
    private ResultListener listener;
    private AudioErrorCallback audioErrorCallback;
    private boolean volumeEnabled;
    private boolean log;
    private JSONObject cfg;
    private JSONObject startCfg;
    private String wavPath;
    private boolean ready;
    private MediaPlayer player;

    private SingEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void switchLog(boolean console, boolean file) {
        log = console || file;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        audioErrorCallback = callback;
    }

    public void setAudioType(AudioTypeEnum type) {
        log("audio type " + type);
    }

    public void setServerType(CoreProvideTypeEnum type) {
        log("server type " + type);
    }

    /**
     * The timeout is ignored in this stub, unlike the SingSound SDK, where it sets how long the
     * engine waits for the evaluation server to answer.
     */
    public void setServerTimeout(int seconds) {
    }

    /**
     * This timeout is ignored here as well; in the SingSound SDK it limits how long connecting to
     * the server may take.
     */
    public void setConnectTimeout(int seconds) {
    }

    public void setLogLevel(int level) {
    }

    public void enableVolume() {
        volumeEnabled = true;
    }

    /**
     * Both arguments are ignored, so voice activity detection is never switched on in this stub;
     * in the SingSound SDK this call enables it with the given resource.
     */
    public void setOpenVad(boolean open, String resource) {
    }

    public void setNativeZip(String name) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) {
        try {
            return new JSONObject().put("appKey", appKey).put("secretKey", secretKey)
                    .put("cloud", new JSONObject().put("enable", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setNewCfg(JSONObject cfg) {
        this.cfg = cfg;
    }

    /** Ready (onReady) once the config names an app key. */
    public void createEngine() {
        ready = cfg != null && !cfg.optString("appKey", "").isEmpty();
        if (ready) {
            if (listener != null) listener.onReady();
        } else {
            Log.e(TAG, "no appKey in the config: engine not created");
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) {
        try {
            return new JSONObject()
                    .put("coreProvideType", "cloud")
                    .put("app", new JSONObject().put("userId", userId == null ? "" : userId))
                    .put("audio", new JSONObject().put("audioType", "wav").put("sampleRate", Scoring.SAMPLE_RATE)
                            .put("channel", 1).put("sampleBytes", 2))
                    .put("request", request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setStartCfg(JSONObject startCfg) {
        this.startCfg = startCfg;
    }

    public void setWavPath(String path) {
        wavPath = path;
    }

    /** Starts recording into the wav path. */
    public void start() {
        if (!ready) {
            end(new ResultBody(-1, "engine not created"));
            return;
        }
        mic.start(wavPath == null ? null : new File(wavPath), new Mic.Listener() {
            @Override
            public void onChunk(byte[] data, int len, int volume) {
                ResultListener l = listener;
                if (l == null) return;
                l.onRecordingBuffer(data, len);
                if (volumeEnabled) l.onUpdateVolume(volume);
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                if (audioErrorCallback != null) audioErrorCallback.onAudioError(code);
            }
        });
        log("recording to " + mic.file());
        Mic.answer(() -> {
            if (listener != null) listener.onBegin();
        });
    }

    /** Evaluates a recorded file (WAV or raw 16 kHz mono PCM). */
    public void startWithPCM(String path) {
        if (!ready) {
            end(new ResultBody(-1, "engine not created"));
            return;
        }
        byte[] pcm;
        try {
            pcm = Scoring.readPcm(new File(path));
        } catch (IOException e) {
            end(new ResultBody(Evaluation.ERROR_NO_AUDIO, "cannot read " + path));
            return;
        }
        Mic.answer(() -> {
            if (listener != null) listener.onBegin();
        });
        answer(pcm, path, false);
    }

    /** Stops recording; the evaluation answers later. */
    public void stop() {
        if (!mic.isRecording()) return;
        byte[] pcm = mic.stop();
        answer(pcm, mic.file().getAbsolutePath(), true);
    }

    public void cancel() {
        mic.stop();
    }

    /** Plays the last recording; onPlayCompeleted at its end. */
    public void playback() {
        File file = mic.file();
        if (file == null || !file.isFile()) return;
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(mp -> {
                if (listener != null) listener.onPlayCompeleted();
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playback failed", e);
        }
    }

    public void deleteSafe() {
        mic.stop();
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
        ready = false;
    }

    private void answer(byte[] pcm, String audioPath, boolean recorded) {
        JSONObject result = null;
        String error = null;
        try {
            JSONObject request = startCfg == null ? null : startCfg.optJSONObject("request");
            JSONObject app = startCfg == null ? null : startCfg.optJSONObject("app");
            result = Evaluation.evaluate(Evaluation.Vendor.SINGSOUND, cfg.optString("appKey"),
                    app == null ? "" : app.optString("userId"), request, pcm, audioPath);
        } catch (JSONException e) {
            error = e.getMessage();
        }
        JSONObject answer = result;
        String message = error != null ? error : "no audio data";
        log("result " + answer);
        Mic.answer(() -> {
            ResultListener l = listener;
            if (l == null) return;
            if (recorded) l.onRecordStop();
            if (answer != null) {
                l.onResult(answer);
                l.onEnd(new ResultBody(0, "success"));
            } else {
                l.onEnd(new ResultBody(Evaluation.ERROR_NO_AUDIO, message));
            }
        });
    }

    private void end(ResultBody body) {
        Mic.answer(() -> {
            if (listener != null) listener.onEnd(body);
        });
    }

    private void log(String msg) {
        if (log) Log.d(TAG, msg);
    }
}
