// Stand-in for OmRecorder 1.1 (omrecorder): a recording that can be started once and stopped.
package omrecorder;

public interface Recorder {
    /** Starts pulling audio on a background thread. */
    void startRecording();

    /** Stops pulling and returns once the file is complete. */
    void stopRecording();

    interface OnSilenceListener {
        /** Silence has lasted silenceTime ms, longer than the transport's threshold. */
        void onSilence(long silenceTime);
    }
}
