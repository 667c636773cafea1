// Stand-in for OmRecorder 1.1 (omrecorder): what is done with each pulled chunk.
package omrecorder;

import java.io.IOException;
import java.io.OutputStream;

public interface WriteAction {
    void execute(AudioChunk chunk, OutputStream out) throws IOException;

    /** Writes every chunk as it is. */
    class Default implements WriteAction {
        @Override
        public void execute(AudioChunk chunk, OutputStream out) throws IOException {
            out.write(chunk.toBytes());
        }
    }
}
