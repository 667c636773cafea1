// Stand-in support shared by the speech-evaluation SDK stand-ins: the cloud evaluation of the
// Chivox and SingSound stand-ins. It reads their start request (coreType, refText, lm, points /
// keywords, rank), scores the recording with Scoring and answers in the engines' JSON form:
// {"tokenId","recordId","applicationId","userId","audioUrl","eof":1,"refText","params":{"request"},
//  "result":{"overall","pron","accuracy","integrity","fluency","rank","wavetime","res","version",
//            "info":{"volume","snr","clip","tipId"},"details", ["recognition"], ["points"]}}
// details by core type: word -> [word] (SingSound: the word object itself); sentence and choice
// types -> [word...]; paragraph (pred) -> [{"text","score","fluency":{"overall","pause","speed"},
// "snt_details":[word...]}]; a word is {"char","score","dp_type"(0 read, 2 missed),"start","end"}.
// Choice types (several answers: lm, or refText "a|b|c") score the answer that best fits the
// recording and name it in "recognition"; keywords come back in "points" as {"text","score","hit"}.
package speechsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Evaluation {
    public static final int ERROR_NO_AUDIO = 10002;

    public enum Vendor { CHIVOX, SINGSOUND }

    private Evaluation() {
    }

    /** The answer to one evaluation, or null when there is no audio at all. */
    public static JSONObject evaluate(Vendor vendor, String appKey, String userId, JSONObject request,
                                      byte[] pcm, String audioPath) throws JSONException {
        if (pcm == null || pcm.length < 2) return null;
        if (request == null) request = new JSONObject();
        String coreType = request.optString("coreType", "en.sent.score");
        int rank = request.optInt("rank", 100);
        if (rank <= 0) rank = 100;

        List<String> answers = new ArrayList<>();
        String refText = "";
        Object ref = request.opt("refText");
        if (ref instanceof JSONObject) {
            Object lm = ((JSONObject) ref).opt("lm");
            if (lm instanceof JSONArray) addTexts(answers, (JSONArray) lm);
            else if (lm != null) refText = lm.toString();
        } else if (ref != null && ref != JSONObject.NULL) {
            refText = ref.toString();
        }
        if (request.opt("lm") instanceof JSONArray) addTexts(answers, request.optJSONArray("lm"));
        boolean choiceType = coreType.contains("pcha") || coreType.contains("pict") || coreType.contains("prtl")
                || coreType.contains(".rec");
        if (answers.isEmpty() && choiceType && refText.contains("|")) {
            for (String s : refText.split("\\|")) if (!s.trim().isEmpty()) answers.add(s.trim());
        }
        List<String> keywords = new ArrayList<>();
        if (request.opt("points") instanceof JSONArray) addTexts(keywords, request.optJSONArray("points"));
        Object kw = request.has("keyWords") ? request.opt("keyWords") : request.opt("keywords");
        if (kw instanceof JSONArray) addTexts(keywords, (JSONArray) kw);
        else if (kw instanceof String) {
            for (String s : ((String) kw).split("\\|")) if (!s.trim().isEmpty()) keywords.add(s.trim());
        }

        // The vendors' engines score the audio on their servers, while here every score comes from
        // Scoring's analysis of the PCM on the device.
        Scoring.Analysis a = Scoring.analyse(pcm, Scoring.SAMPLE_RATE);
        String said = refText;
        if (!answers.isEmpty()) said = answers.get(Scoring.pickAnswer(a, answers));
        List<Scoring.WordScore> scores = Scoring.scoreWords(a, Scoring.words(said));
        int overall = Scoring.overall(a, scores);
        int fluency = Scoring.fluency(a);
        int read = 0;
        int readSum = 0;
        for (Scoring.WordScore s : scores) {
            if (s.score > 0) {
                read++;
                readSum += s.score;
            }
        }
        int integrity = scores.isEmpty() ? (overall > 0 ? 100 : 0) : 100 * read / scores.size();
        int accuracy = read == 0 ? 0 : readSum / read;

        JSONArray words = new JSONArray();
        for (Scoring.WordScore s : scores) {
            words.put(new JSONObject().put("char", s.word).put("score", scaled(s.score, rank))
                    .put("dp_type", s.score > 0 ? 0 : 2).put("start", s.startMs).put("end", s.endMs));
        }
        Object details;
        if (coreType.contains(".word")) {
            details = vendor == Vendor.SINGSOUND && words.length() > 0 ? words.get(0) : words;
        } else if (coreType.contains(".pred")) {
            details = new JSONArray().put(new JSONObject().put("text", said).put("score", scaled(overall, rank))
                    .put("fluency", new JSONObject().put("overall", fluency).put("pause", pauses(a)).put("speed", speed(a, scores.size())))
                    .put("snt_details", words));
        } else {
            details = words;
        }

        JSONObject result = new JSONObject()
                .put("overall", scaled(overall, rank))
                .put("pron", scaled(overall, rank))
                .put("accuracy", scaled(accuracy, rank))
                .put("integrity", integrity)
                .put("fluency", fluency)
                .put("rank", rank)
                .put("wavetime", Math.round(a.seconds * 1000))
                .put("res", coreType)
                .put("version", "stand-in 1.0")
                .put("info", new JSONObject().put("volume", Scoring.volume(pcm, pcm.length))
                        .put("snr", Math.max(0, Math.round(a.voicedDb() + 60))).put("clip", 0)
                        .put("tipId", a.voiced.length == 0 ? 10000 : 0))
                .put("details", details);
        if (!answers.isEmpty()) result.put("recognition", said);
        if (!keywords.isEmpty()) {
            JSONArray points = new JSONArray();
            for (String k : keywords) {
                int score = keywordScore(k, scores);
                points.put(new JSONObject().put("text", k).put("score", scaled(score, rank)).put("hit", score > 0 ? 1 : 0));
            }
            result.put("points", points);
        }
        return new JSONObject()
                .put("tokenId", UUID.randomUUID().toString())
                .put("recordId", UUID.randomUUID().toString().replace("-", ""))
                .put("applicationId", appKey == null ? "" : appKey)
                .put("userId", userId == null ? "" : userId)
                .put("audioUrl", audioPath == null ? "" : audioPath)
                .put("eof", 1)
                .put("refText", said)
                .put("params", new JSONObject().put("request", request))
                .put("result", result);
    }

    /** A keyword's score: the mean of its words' scores where the answer said contains it, else 0. */
    private static int keywordScore(String keyword, List<Scoring.WordScore> scores) {
        List<String> kw = Scoring.words(keyword);
        if (kw.isEmpty()) return 0;
        for (int i = 0; i + kw.size() <= scores.size(); i++) {
            boolean match = true;
            int sum = 0;
            for (int j = 0; j < kw.size(); j++) {
                Scoring.WordScore s = scores.get(i + j);
                if (!Scoring.lower(s.word).equals(Scoring.lower(kw.get(j)))) {
                    match = false;
                    break;
                }
                sum += s.score;
            }
            if (match) return sum / kw.size();
        }
        return 0;
    }

    private static int pauses(Scoring.Analysis a) {
        int n = 0;
        for (int i = 1; i < a.voiced.length; i++) if ((a.voiced[i] - a.voiced[i - 1] - 1) * 20 > 300) n++;
        return n;
    }

    /** Words per minute over the voiced time. */
    private static int speed(Scoring.Analysis a, int words) {
        return a.voicedSeconds() <= 0 ? 0 : (int) Math.round(words * 60 / a.voicedSeconds());
    }

    private static int scaled(int score, int rank) {
        return rank == 100 ? score : Math.round(score * rank / 100f);
    }

    private static void addTexts(List<String> out, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            Object o = array.opt(i);
            String text = o instanceof JSONObject ? ((JSONObject) o).optString("text", "") : String.valueOf(o);
            if (!text.trim().isEmpty()) out.add(text.trim());
        }
    }
}
