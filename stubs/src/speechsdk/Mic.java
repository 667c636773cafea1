// Stand-in support shared by the speech-evaluation SDK stand-ins (Chivox, SingSound, iFlytek,
// Tencent TAI): records 16 kHz mono 16-bit audio from the microphone through OmRecorder into a WAV
// file and keeps the PCM for scoring. Under Robolectric the AudioRecord shadow is the microphone:
// a test feeds speech with ShadowAudioRecord.setSource(...) before the recording starts.
package speechsdk;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

public final class Mic {
    /** Called on the recording thread. */
    public interface Listener {
        void onChunk(byte[] data, int len, int volume);

        void onError(int code, String message);
    }

    /** Error code given when the microphone cannot be opened. */
    public static final int ERROR_NO_MIC = 10001;

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private Recorder recorder;
    private File file;

    /** Starts recording into file (a temporary file when null). */
    public synchronized void start(File target, Listener listener) {
        stop();
        pcm.reset();
        file = target;
        try {
            if (file == null) file = File.createTempFile("speech", ".wav");
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) dir.mkdirs();
        } catch (java.io.IOException e) {
            listener.onError(ERROR_NO_MIC, e.getMessage());
            return;
        }
        AudioRecordConfig config = new AudioRecordConfig.Default(MediaRecorder.AudioSource.MIC,
                AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, Scoring.SAMPLE_RATE);
        PullableSource source = new PullableSource.Default(config) {
            @Override
            public android.media.AudioRecord preparedToBePulled() {
                try {
                    return super.preparedToBePulled();
                } catch (RuntimeException e) {
                    listener.onError(ERROR_NO_MIC, "microphone unavailable: " + e.getMessage());
                    throw e;
                }
            }
        };
        recorder = OmRecorder.wav(new PullTransport.Default(source, chunk -> {
            byte[] bytes = chunk.toBytes();
            synchronized (pcm) {
                pcm.write(bytes, 0, bytes.length);
            }
            listener.onChunk(bytes, bytes.length, Scoring.volume(bytes, bytes.length));
        }), file);
        recorder.startRecording();
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /** Stops recording (the WAV file is complete on return); returns the PCM recorded. */
    public synchronized byte[] stop() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        synchronized (pcm) {
            return pcm.toByteArray();
        }
    }

    public synchronized File file() {
        return file;
    }

    /** Runs r on the main thread later, as an answer arriving from the evaluation service. */
    public static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
