// Stand-in for OmRecorder 1.1 (omrecorder): one buffer of 16-bit little-endian PCM read from the source.
package omrecorder;

public interface AudioChunk {
    byte[] toBytes();

    /** The largest absolute sample value, 0..32767. */
    double maxAmplitude();

    final class Bytes implements AudioChunk {
        private final byte[] bytes;

        public Bytes(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public byte[] toBytes() {
            return bytes;
        }

        @Override
        public double maxAmplitude() {
            int max = 0;
            for (int i = 0; i + 1 < bytes.length; i += 2) {
                int s = Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
                if (s > max) max = s;
            }
            return max;
        }
    }
}
