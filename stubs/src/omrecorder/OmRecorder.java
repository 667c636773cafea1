// Stand-in for OmRecorder 1.1 (omrecorder): recorders that write what a transport pulls to a file.
package omrecorder;

import java.io.File;

public final class OmRecorder {
    private OmRecorder() {
    }

    /** A recorder writing a WAV file (PCM as the source's config gives it). */
    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }
}
