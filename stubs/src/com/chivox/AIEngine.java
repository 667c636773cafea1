// Stand-in for the Chivox speech-evaluation SDK (com.chivox): the engine functions the app's
// ChivoxImpl calls. A session takes the start request (JSON, with "request": coreType, refText,
// rank, keywords), the audio fed to it (PCM, or a WAV file's bytes) and, on stop, answers through
// the callback with one JSON message (the form speechsdk.Evaluation describes) or, when no audio
// came, {"tokenId","errId":10002,"error"}. The answer arrives later on the main thread, as from the
// cloud; the fed audio is kept as <cache>/chivox/<tokenId>.wav and named as the result's audioUrl.
package com.chivox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import speechsdk.Evaluation;
import speechsdk.Mic;
import speechsdk.Scoring;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    private static final String TAG = "AIEngine";
    private static final Map<Long, Engine> ENGINES = new HashMap<>();
    private static long nextHandle = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final class Engine {
        String appKey;
        File cacheDir;
        Session session;
    }

    private static final class Session {
        byte[] id;
        String tokenId;
        JSONObject start;
        aiengine_callback callback;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        boolean fed;
    }

    /** A new engine for the init config (needs its appKey); 0 when the config is unusable. */
    public static synchronized long aiengine_new(String cfg, Context context) {
        try {
            JSONObject json = new JSONObject(cfg);
            String appKey = json.optString("appKey", "");
            if (appKey.isEmpty()) {
                Log.e(TAG, "no appKey in the init config");
                return 0;
            }
            Engine engine = new Engine();
            engine.appKey = appKey;
            engine.cacheDir = new File(context.getCacheDir(), "chivox");
            long handle = nextHandle++;
            ENGINES.put(handle, engine);
            return handle;
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "bad init config", e);
            return 0;
        }
    }

    /** Starts a session; its token id is written into id. */
    public static synchronized int aiengine_start(long handle, String param, byte[] id, aiengine_callback callback, Context context) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return -1;
        Session s = new Session();
        s.tokenId = UUID.randomUUID().toString().replace("-", "");
        byte[] token = s.tokenId.getBytes(StandardCharsets.UTF_8);
        if (id != null) System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length));
        s.id = id;
        s.callback = callback;
        try {
            s.start = param == null ? new JSONObject() : new JSONObject(param);
        } catch (JSONException e) {
            Log.e(TAG, "bad start param", e);
            return -1;
        }
        engine.session = s;
        return 0;
    }

    public static synchronized int aiengine_feed(long handle, byte[] data, int size) {
        Engine engine = ENGINES.get(handle);
        if (engine == null || engine.session == null || data == null || size <= 0) return -1;
        Session s = engine.session;
        byte[] pcm = s.fed ? data : Scoring.stripWavHeader(data, size);
        s.audio.write(pcm, 0, s.fed ? size : pcm.length);
        s.fed = true;
        return 0;
    }

    /** Ends the session's audio; the evaluation answers later through its callback. */
    public static synchronized int aiengine_stop(long handle) {
        Engine engine = ENGINES.get(handle);
        if (engine == null || engine.session == null) return -1;
        Session s = engine.session;
        engine.session = null;
        byte[] pcm = s.audio.toByteArray();
        String message;
        try {
            JSONObject request = s.start.optJSONObject("request");
            JSONObject app = s.start.optJSONObject("app");
            String userId = app == null ? "" : app.optString("userId", "");
            String audioPath = pcm.length > 0 ? keep(engine.cacheDir, s.tokenId, pcm) : "";
            JSONObject answer = Evaluation.evaluate(Evaluation.Vendor.CHIVOX, engine.appKey, userId, request, pcm, audioPath);
            if (answer == null) {
                answer = new JSONObject().put("tokenId", s.tokenId).put("errId", Evaluation.ERROR_NO_AUDIO)
                        .put("error", "no audio data");
            } else {
                answer.put("tokenId", s.tokenId);
            }
            message = answer.toString();
        } catch (JSONException e) {
            message = "{\"tokenId\":\"" + s.tokenId + "\",\"errId\":-1,\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        Mic.answer(() -> {
            if (s.callback != null) s.callback.run(s.id, AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
        });
        return 0;
    }

    public static synchronized int aiengine_cancel(long handle) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) return -1;
        engine.session = null;
        return 0;
    }

    public static synchronized int aiengine_delete(long handle) {
        return ENGINES.remove(handle) == null ? -1 : 0;
    }

    private static String keep(File dir, String tokenId, byte[] pcm) {
        File file = new File(dir, tokenId + ".wav");
        try {
            if (!dir.isDirectory()) dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(omrecorder.Wav.header(pcm.length, Scoring.SAMPLE_RATE, 1, 16));
                out.write(pcm);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "cannot keep the audio", e);
            return "";
        }
    }
}
