// Stand-in for OmRecorder 1.1 (omrecorder): an AudioRecord opened from a config, read in buffers
// of pullSizeInBytes().
package omrecorder;

import android.media.AudioRecord;

public interface PullableSource {
    AudioRecordConfig config();

    int pullSizeInBytes();

    /** A new AudioRecord for this config, already recording. */
    AudioRecord preparedToBePulled();

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private final int pullSize;

        public Default(AudioRecordConfig config) {
            this.config = config;
            int min = AudioRecord.getMinBufferSize(config.frequency(), config.channelPositionMask(), config.audioEncoding());
            // about 1/10 s of audio when the platform gives no size
            int tenth = config.frequency() * config.channels() * config.bitsPerSample() / 8 / 10;
            this.pullSize = min > 0 ? Math.max(min, 1024) : tenth;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int pullSizeInBytes() {
            return pullSize;
        }

        @Override
        public AudioRecord preparedToBePulled() {
            AudioRecord record = new AudioRecord(config.audioSource(), config.frequency(),
                    config.channelPositionMask(), config.audioEncoding(), pullSize * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IllegalStateException("AudioRecord could not be opened");
            }
            record.startRecording();
            return record;
        }
    }
}
