// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): evaluates reading of a text. By default it
// records the microphone (into the "ise_audio_path" parameter's file); with "audio_source" = "-1"
// it takes audio written with writeAudio. stopEvaluating() ends the audio; later, on the main
// thread, onEndOfSpeech and onResult(xml, true) follow, the XML scoring the text's words on the
// service's 0..5 scale (<xml_result><read_sentence|read_chapter><rec_paper><... content,
// total_score><sentence content total_score><word content total_score dp_message/>...), or onError
// (10002) when there was no audio.
package com.iflytek.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import speechsdk.Evaluation;
import speechsdk.Mic;
import speechsdk.Scoring;

public class SpeechEvaluator {
    private static SpeechEvaluator evaluator;
    private final Map<String, String> params = new HashMap<>();
    private final Mic mic = new Mic();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private EvaluatorListener listener;
    private String text;
    private boolean evaluating;

    private SpeechEvaluator() {
    }

    /** The evaluator; null until SpeechUtility.createUtility was called. */
    public static synchronized SpeechEvaluator createEvaluator(Context context, Object initListener) {
        if (SpeechUtility.getUtility() == null) return null;
        if (evaluator == null) evaluator = new SpeechEvaluator();
        return evaluator;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public synchronized boolean isEvaluating() {
        return evaluating;
    }

    /** Starts evaluating the reading of text; 0 when started. */
    public synchronized int startEvaluating(String text, String params, EvaluatorListener listener) {
        if (evaluating) return 20017;
        this.text = text;
        this.listener = listener;
        evaluating = true;
        written.reset();
        if (!"-1".equals(this.params.get("audio_source"))) {
            String path = this.params.get("ise_audio_path");
            mic.start(TextUtils.isEmpty(path) ? null : new File(path), new Mic.Listener() {
                @Override
                public void onChunk(byte[] data, int len, int volume) {
                    EvaluatorListener l = SpeechEvaluator.this.listener;
                    if (l != null) l.onVolumeChanged(volume * 30 / 100, data);
                }

                @Override
                public void onError(int code, String message) {
                    fail(code, message);
                }
            });
        }
        Mic.answer(() -> {
            if (this.listener != null) this.listener.onBeginOfSpeech();
        });
        return 0;
    }

    public synchronized boolean writeAudio(byte[] buffer, int offset, int length) {
        if (!evaluating) return false;
        byte[] pcm = written.size() == 0 ? Scoring.stripWavHeader(copy(buffer, offset, length), length) : copy(buffer, offset, length);
        written.write(pcm, 0, pcm.length);
        return true;
    }

    /** Ends the audio; the result comes later. */
    public synchronized void stopEvaluating() {
        if (!evaluating) return;
        evaluating = false;
        byte[] pcm = mic.isRecording() ? mic.stop() : written.toByteArray();
        EvaluatorListener l = listener;
        if (pcm.length < 2) {
            fail(Evaluation.ERROR_NO_AUDIO, "no audio data");
            return;
        }
        // The score is worked out on the device from the PCM by Scoring, whereas the SDK sends the
        // audio to the iFlytek service and returns that service's XML.
        String xml = xml(Scoring.analyse(pcm, Scoring.SAMPLE_RATE));
        Mic.answer(() -> {
            if (l == null) return;
            l.onEndOfSpeech();
            l.onResult(new EvaluatorResult(xml), true);
        });
    }

    public synchronized void cancel() {
        evaluating = false;
        mic.stop();
        listener = null;
    }

    public synchronized boolean destroy() {
        cancel();
        evaluator = null;
        return true;
    }

    private void fail(int code, String message) {
        EvaluatorListener l = listener;
        Mic.answer(() -> {
            if (l != null) l.onError(new SpeechError(code, message));
        });
    }

    private String xml(Scoring.Analysis a) {
        String category = params.containsKey("category") ? params.get("category") : "read_sentence";
        List<Scoring.WordScore> words = Scoring.scoreWords(a, Scoring.words(text));
        StringBuilder w = new StringBuilder();
        for (Scoring.WordScore s : words) {
            w.append("<word content=\"").append(escape(s.word)).append("\" total_score=\"").append(five(s.score))
                    .append("\" dp_message=\"").append(s.score > 0 ? 0 : 16).append("\"/>");
        }
        String total = five(Scoring.overall(a, words));
        String content = escape(text == null ? "" : text);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><" + category + " lan=\"en\"><rec_paper><"
                + category + " content=\"" + content + "\" total_score=\"" + total + "\"><sentence content=\"" + content
                + "\" total_score=\"" + total + "\">" + w + "</sentence></" + category + "></rec_paper></" + category
                + "></xml_result>";
    }

    private static String five(int score) {
        return String.format(Locale.ROOT, "%.2f", score / 20.0);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static byte[] copy(byte[] b, int off, int len) {
        byte[] out = new byte[len];
        System.arraycopy(b, off, out, 0, len);
        return out;
    }
}
