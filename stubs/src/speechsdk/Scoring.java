// Stand-in support shared by the speech-evaluation SDK stand-ins (Chivox, SingSound, iFlytek,
// Tencent TAI): scores a recording against its reference text. No speech is recognised: the
// recording (16-bit mono PCM) is cut into 20 ms frames, frames louder than a floor count as voiced,
// and the voiced frames, in order, are shared out among the reference words by their letters
// (about 0.35 s per average word). A word scores by how much of its share was voiced and how loud
// that was; words the voiced audio does not reach score 0. Silence scores 0 everywhere.
package speechsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Scoring {
    public static final int SAMPLE_RATE = 16000;
    private static final int FRAME_MS = 20;
    private static final double VOICED_RMS = 0.02;      // about -34 dBFS
    private static final double SECONDS_PER_WORD = 0.35;
    private static final double LETTERS_PER_WORD = 4.5;

    private Scoring() {
    }

    /** The frames of a recording. */
    public static final class Analysis {
        public final double seconds;
        public final double[] frameRms;   // 0..1 per 20 ms frame
        public final int[] voiced;        // indices of the voiced frames, in order

        Analysis(double seconds, double[] frameRms, int[] voiced) {
            this.seconds = seconds;
            this.frameRms = frameRms;
            this.voiced = voiced;
        }

        public double voicedSeconds() {
            return voiced.length * FRAME_MS / 1000.0;
        }

        /** Mean RMS of the voiced frames in dBFS (-100 when none). */
        public double voicedDb() {
            return db(voiced, 0, voiced.length);
        }

        double db(int[] frames, int from, int to) {
            if (to <= from) return -100;
            double sum = 0;
            for (int i = from; i < to; i++) sum += frameRms[frames[i]];
            return 20 * Math.log10(Math.max(1e-5, sum / (to - from)));
        }
    }

    /** One reference word with its score 0..100 and its time span in ms (-1 when not reached). */
    public static final class WordScore {
        public final String word;
        public final int score;
        public final int startMs;
        public final int endMs;

        WordScore(String word, int score, int startMs, int endMs) {
            this.word = word;
            this.score = score;
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }

    public static Analysis analyse(byte[] pcm, int sampleRate) {
        int samplesPerFrame = sampleRate * FRAME_MS / 1000;
        int samples = pcm.length / 2;
        int frames = samples / samplesPerFrame;
        double[] rms = new double[frames];
        List<Integer> voiced = new ArrayList<>();
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = 0; i < samplesPerFrame; i++) {
                int k = (f * samplesPerFrame + i) * 2;
                double s = (short) ((pcm[k] & 0xff) | (pcm[k + 1] << 8)) / 32768.0;
                sum += s * s;
            }
            rms[f] = Math.sqrt(sum / samplesPerFrame);
            if (rms[f] >= VOICED_RMS) voiced.add(f);
        }
        int[] v = new int[voiced.size()];
        for (int i = 0; i < v.length; i++) v[i] = voiced.get(i);
        return new Analysis(samples / (double) sampleRate, rms, v);
    }

    /** The words of a text: split on spaces and punctuation, apostrophes kept, {::pron{...}} marks dropped. */
    public static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) return words;
        for (String w : text.replaceAll("\\{::pron\\{[^}]*\\}\\}", "").split("[^\\p{L}\\p{N}']+")) {
            String t = w.replaceAll("^'+|'+$", "");
            if (!t.isEmpty()) words.add(t);
        }
        return words;
    }

    /** Scores each word of the reference against the recording. */
    public static List<WordScore> scoreWords(Analysis a, List<String> words) {
        List<WordScore> out = new ArrayList<>();
        int next = 0;
        for (String w : words) {
            // about 0.35 s for a word of average length, more for longer words
            int share = (int) Math.max(3, Math.round(SECONDS_PER_WORD * 1000 / FRAME_MS
                    * (0.5 + 0.5 * w.length() / LETTERS_PER_WORD)));
            int got = Math.min(share, a.voiced.length - next);
            if (got <= 0) {
                out.add(new WordScore(w, 0, -1, -1));
                continue;
            }
            double loud = clamp((a.db(a.voiced, next, next + got) + 40) / 25);
            int score = (int) Math.round(100 * ((double) got / share) * (0.55 + 0.45 * loud));
            out.add(new WordScore(w, clampScore(score), a.voiced[next] * FRAME_MS, (a.voiced[next + got - 1] + 1) * FRAME_MS));
            next += got;
        }
        return out;
    }

    /** The letter-weighted mean of the word scores; without words, how much voice there was. */
    public static int overall(Analysis a, List<WordScore> scores) {
        if (scores.isEmpty()) {
            if (a.voiced.length == 0) return 0;
            double loud = clamp((a.voicedDb() + 40) / 25);
            return clampScore((int) Math.round(100 * clamp(a.voicedSeconds() / 1.5) * (0.55 + 0.45 * loud)));
        }
        double sum = 0;
        int weight = 0;
        for (WordScore s : scores) {
            sum += s.score * (double) Math.max(1, s.word.length());
            weight += Math.max(1, s.word.length());
        }
        return clampScore((int) Math.round(sum / weight));
    }

    /** Of several acceptable answers, the one whose length best fits the voiced time (the first on a tie). */
    public static int pickAnswer(Analysis a, List<String> answers) {
        int best = 0;
        double bestDiff = Double.MAX_VALUE;
        for (int i = 0; i < answers.size(); i++) {
            double expected = Math.max(1, words(answers.get(i)).size()) * SECONDS_PER_WORD;
            double diff = Math.abs(expected - a.voicedSeconds());
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }

    /** Fluency 0..100: the share of the speech time not spent in long pauses. */
    public static int fluency(Analysis a) {
        if (a.voiced.length < 2) return 0;
        int pauses = 0;
        for (int i = 1; i < a.voiced.length; i++) {
            int gap = a.voiced[i] - a.voiced[i - 1] - 1;
            if (gap * FRAME_MS > 300) pauses += gap;
        }
        int span = a.voiced[a.voiced.length - 1] - a.voiced[0] + 1;
        return clampScore((int) Math.round(100.0 * (span - pauses) / span));
    }

    /** Volume 0..100 of a buffer of 16-bit PCM. */
    public static int volume(byte[] data, int len) {
        double sum = 0;
        int n = len / 2;
        for (int i = 0; i < n; i++) {
            double s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8)) / 32768.0;
            sum += s * s;
        }
        if (n == 0 || sum == 0) return 0;
        double db = 10 * Math.log10(sum / n);
        return clampScore((int) Math.round((db + 60) * 100 / 60));
    }

    /** The PCM of a file: the data of a RIFF/WAVE file, else the bytes as they are. */
    public static byte[] readPcm(File file) throws IOException {
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) break;
                off += n;
            }
        }
        return stripWavHeader(bytes, bytes.length);
    }

    /** The data chunk of a RIFF/WAVE buffer, else the first len bytes. */
    public static byte[] stripWavHeader(byte[] bytes, int len) {
        int start = 0;
        if (len >= 12 && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F') {
            int p = 12;
            start = Math.min(44, len);
            while (p + 8 <= len) {
                int size = (bytes[p + 4] & 0xff) | (bytes[p + 5] & 0xff) << 8 | (bytes[p + 6] & 0xff) << 16 | (bytes[p + 7] & 0xff) << 24;
                if (bytes[p] == 'd' && bytes[p + 1] == 'a' && bytes[p + 2] == 't' && bytes[p + 3] == 'a') {
                    start = p + 8;
                    break;
                }
                p += 8 + Math.max(0, size);
            }
        }
        byte[] pcm = new byte[Math.max(0, len - start)];
        System.arraycopy(bytes, start, pcm, 0, pcm.length);
        return pcm;
    }

    public static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    private static int clampScore(int v) {
        return Math.max(0, Math.min(100, v));
    }
}
