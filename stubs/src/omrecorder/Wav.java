// Stand-in for OmRecorder 1.1 (omrecorder): records on a background thread into a WAV file; the
// RIFF header gets its sizes when the recording stops.
package omrecorder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Records on one thread, started once: 44 zero bytes reserve the header, the transport writes PCM
 * after them until stopped, then the file is reopened and its RIFF header written over the start,
 * even when recording failed; stopRecording waits up to 5 s for this.
 */
public final class Wav implements Recorder {
    private static final String TAG = "OmRecorder";
    private final PullTransport transport;
    private final File file;
    private Thread thread;

    Wav(PullTransport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    @Override
    public synchronized void startRecording() {
        if (thread != null) return;
        thread = new Thread(() -> {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                out.write(new byte[44]);
                transport.start(out);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "recording to " + file + " failed", e);
            }
            try {
                writeHeader();
            } catch (IOException e) {
                Log.e(TAG, "WAV header of " + file + " not written", e);
            }
        }, "OmRecorder");
        thread.start();
    }

    @Override
    public void stopRecording() {
        Thread t;
        synchronized (this) {
            t = thread;
        }
        transport.stop();
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void writeHeader() throws IOException {
        AudioRecordConfig config = transport.pullableSource().config();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.write(header(raf.length() - 44, config.frequency(), config.channels(), config.bitsPerSample()));
        }
    }

    /** The 44-byte RIFF/WAVE header of PCM data of that length. */
    public static byte[] header(long dataLength, int sampleRate, int channels, int bits) {
        long byteRate = (long) sampleRate * channels * bits / 8;
        long riffLength = dataLength + 36;
        return new byte[]{
                'R', 'I', 'F', 'F', b(riffLength, 0), b(riffLength, 8), b(riffLength, 16), b(riffLength, 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, (byte) channels, 0,
                b(sampleRate, 0), b(sampleRate, 8), b(sampleRate, 16), b(sampleRate, 24),
                b(byteRate, 0), b(byteRate, 8), b(byteRate, 16), b(byteRate, 24),
                (byte) (channels * bits / 8), 0, (byte) bits, 0,
                'd', 'a', 't', 'a', b(dataLength, 0), b(dataLength, 8), b(dataLength, 16), b(dataLength, 24)};
    }

    private static byte b(long v, int shift) {
        return (byte) ((v >> shift) & 0xff);
    }
}
