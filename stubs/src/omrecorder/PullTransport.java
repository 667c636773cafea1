// Stand-in for OmRecorder 1.1 (omrecorder): the loop that pulls buffers from the source and hands
// each to the listener (on the recording thread) and to the write action. The loop keeps to real
// time: a source that answers faster than the microphone would (as the AudioRecord shadow of
// Robolectric does) is read no faster than its sample rate.
package omrecorder;

import android.media.AudioRecord;
import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;

public interface PullTransport {
    void start(OutputStream out) throws IOException;

    void stop();

    PullableSource pullableSource();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        final PullableSource source;
        final OnAudioChunkPulledListener listener;
        final WriteAction writeAction;
        private volatile boolean pull;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this(source, listener, new WriteAction.Default());
        }

        public Default(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction) {
            this.source = source;
            this.listener = listener;
            this.writeAction = writeAction;
        }

        @Override
        public PullableSource pullableSource() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            pull = true;
            AudioRecord record = source.preparedToBePulled();
            AudioRecordConfig config = source.config();
            int bytesPerSecond = config.frequency() * config.channels() * config.bitsPerSample() / 8;
            byte[] buffer = new byte[source.pullSizeInBytes()];
            long startMs = SystemClock.uptimeMillis();
            long total = 0;
            try {
                while (pull) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        byte[] bytes = new byte[n];
                        System.arraycopy(buffer, 0, bytes, 0, n);
                        AudioChunk chunk = new AudioChunk.Bytes(bytes);
                        total += n;
                        onChunk(chunk);
                        writeAction.execute(chunk, out);
                    }
                    long ahead = total * 1000 / bytesPerSecond - (SystemClock.uptimeMillis() - startMs);
                    if (ahead > 0 || n <= 0) sleep(n <= 0 ? 10 : ahead);
                }
            } finally {
                record.stop();
                record.release();
            }
        }

        /**
         * OmRecorder posts this callback to the main thread, but here it runs on the thread that
         * loops in start, so a listener that touches views has to switch threads itself.
         */
        void onChunk(AudioChunk chunk) {
            if (listener != null) listener.onAudioChunkPulled(chunk);
        }

        private static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void stop() {
            pull = false;
        }
    }

    /** Like Default, and tells the silence listener when quiet lasts longer than silenceTimeThreshold ms. */
    class Noise extends Default {
        private static final double SILENCE_AMPLITUDE = 1500;
        private final Recorder.OnSilenceListener silenceListener;
        private final long silenceTimeThreshold;
        private long firstSilenceMoment;
        private boolean reported;

        public Noise(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction,
                     Recorder.OnSilenceListener silenceListener, long silenceTimeThreshold) {
            super(source, listener, writeAction);
            this.silenceListener = silenceListener;
            this.silenceTimeThreshold = silenceTimeThreshold;
        }

        @Override
        void onChunk(AudioChunk chunk) {
            super.onChunk(chunk);
            long now = SystemClock.uptimeMillis();
            if (chunk.maxAmplitude() >= SILENCE_AMPLITUDE) {
                firstSilenceMoment = 0;
                reported = false;
            } else if (firstSilenceMoment == 0) {
                firstSilenceMoment = now;
            } else if (!reported && now - firstSilenceMoment > silenceTimeThreshold) {
                reported = true;
                if (silenceListener != null) silenceListener.onSilence(now - firstSilenceMoment);
            }
        }
    }
}
