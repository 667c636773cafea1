// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): records the microphone (speechsdk.Mic)
// into param.audioPath (WAV data, whatever the file's extension; a cache file when none) and, when
// stopped, scores it against param.refText (speechsdk.Scoring; one of the "|" answers for evalMode
// 6 or a keyword request), answering later on the main thread with onEvaluationData and
// onFinalEvaluationData (TAIOralEvaluationRet), or onEvaluationError (code 10002) without audio.
// The listener that gets the answer is the one set when stopping.
package com.tencent.taisdk;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import speechsdk.Evaluation;
import speechsdk.Mic;
import speechsdk.Scoring;

/**
 * Recording and scoring both happen on the device here, while the SDK sends the audio to Tencent
 * Cloud's evaluation service. So no network call, timeout or retry takes place, and param.timeout
 * and param.retryTimes go unread.
 */
public class TAIOralEvaluation {
    private final Mic mic = new Mic();
    private TAIOralEvaluationListener listener;
    private TAIRecorderParam recorderParam = new TAIRecorderParam();
    private TAIOralEvaluationParam param;
    private int seqId;

    public synchronized boolean isRecording() {
        return mic.isRecording();
    }

    public synchronized void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    /**
     * The recorder settings are kept but never read, so fragSize has no effect here. The SDK uses
     * it to cut the recording into fragments that are sent and scored one by one.
     */
    public void setRecorderParam(TAIRecorderParam param) {
        recorderParam = param;
    }

    public synchronized void startRecordAndEvaluation(TAIOralEvaluationParam param) {
        this.param = param;
        seqId = 0;
        // Only empty credentials are refused here. Any non-empty appId, secretId and secretKey
        // pass, because none of them is checked against a service.
        if (TextUtils.isEmpty(param.appId) || TextUtils.isEmpty(param.secretId) || TextUtils.isEmpty(param.secretKey)) {
            error(listener, 1, "appId, secretId and secretKey are required");
            return;
        }
        File file = TextUtils.isEmpty(param.audioPath)
                ? new File(param.context.getCacheDir(), "tai_" + param.sessionId + ".wav") : new File(param.audioPath);
        mic.start(file, new Mic.Listener() {
            @Override
            public void onChunk(byte[] data, int len, int volume) {
                TAIOralEvaluationListener l = listener;
                if (l != null) l.onVolumeChanged(volume);
            }

            @Override
            public void onError(int code, String message) {
                error(listener, code, message);
            }
        });
    }

    public synchronized void stopRecordAndEvaluation() {
        if (!mic.isRecording()) return;
        byte[] pcm = mic.stop();
        TAIOralEvaluationListener l = listener;
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.seqId = ++seqId;
        data.bEnd = true;
        data.audio = pcm;
        if (pcm.length < 2) {
            error(l, Evaluation.ERROR_NO_AUDIO, "no audio data");
            return;
        }
        TAIOralEvaluationRet ret = evaluate(param, pcm, mic.file());
        Mic.answer(() -> {
            if (l == null) return;
            l.onEndOfSpeech(ret.pronCompletion > 0);
            l.onEvaluationData(data, ret);
            l.onFinalEvaluationData(data, ret);
        });
    }

    private static TAIOralEvaluationRet evaluate(TAIOralEvaluationParam param, byte[] pcm, File file) {
        Scoring.Analysis a = Scoring.analyse(pcm, Scoring.SAMPLE_RATE);
        String refText = param.refText == null ? "" : param.refText;
        if (param.evalMode == 6 || refText.contains("|")) {
            List<String> answers = new ArrayList<>(Arrays.asList(refText.split("\\|")));
            refText = answers.get(Scoring.pickAnswer(a, answers));
        }
        List<Scoring.WordScore> scores = Scoring.scoreWords(a, Scoring.words(refText));
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.sessionId = param.sessionId;
        ret.requestId = UUID.randomUUID().toString();
        ret.audioUrl = file == null ? null : file.getAbsolutePath();
        ret.words = new ArrayList<>();
        int read = 0;
        double sum = 0;
        for (Scoring.WordScore s : scores) {
            TAIOralEvaluationWord w = new TAIOralEvaluationWord();
            w.word = s.word;
            w.referenceWord = s.word;
            w.beginTime = Math.max(0, s.startMs);
            w.endTime = Math.max(0, s.endMs);
            w.matchTag = s.score > 0 ? 0 : 2;
            w.pronAccuracy = s.score > 0 ? s.score : -1;
            w.pronFluency = s.score > 0 ? Scoring.fluency(a) / 100.0 : -1;
            w.phoneInfos = new ArrayList<>();
            ret.words.add(w);
            if (s.score > 0) {
                read++;
                sum += s.score;
            }
        }
        ret.pronAccuracy = read == 0 ? 0 : sum / read;
        ret.pronFluency = Scoring.fluency(a) / 100.0;
        ret.pronCompletion = scores.isEmpty() ? 0 : (double) read / scores.size();
        double score = ret.pronAccuracy * ret.pronCompletion * (2 - ret.pronCompletion);
        double coeff = Math.max(1.0, Math.min(4.0, param.scoreCoeff));
        ret.suggestedScore = Math.min(100, score * (1 + (coeff - 1) * 0.1));
        if (!TextUtils.isEmpty(param.keyword)) {
            ret.keywordHits = new ArrayList<>();
            for (String k : param.keyword.split("\\|")) ret.keywordHits.add(hit(k, scores) ? 1 : 0);
        }
        return ret;
    }

    /** Whether the keyword's words were read, in order, within the answer. */
    private static boolean hit(String keyword, List<Scoring.WordScore> scores) {
        List<String> kw = Scoring.words(keyword);
        for (int i = 0; !kw.isEmpty() && i + kw.size() <= scores.size(); i++) {
            boolean match = true;
            for (int j = 0; j < kw.size() && match; j++) {
                Scoring.WordScore s = scores.get(i + j);
                match = s.score > 0 && Scoring.lower(s.word).equals(Scoring.lower(kw.get(j)));
            }
            if (match) return true;
        }
        return false;
    }

    private void error(TAIOralEvaluationListener l, int code, String desc) {
        TAIError error = new TAIError(code, desc, UUID.randomUUID().toString());
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.bEnd = true;
        Mic.answer(() -> {
            if (l != null) l.onEvaluationError(data, error);
        });
    }
}
