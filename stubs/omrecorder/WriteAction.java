// Stand-in for the omrecorder library (not served here): how a pulled chunk is written to the
// recording. Own code, written from AudioRecorderActivity's calls.
package omrecorder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface WriteAction {

    void execute(AudioChunk chunk, OutputStream out) throws IOException;

    /** Writes the samples as little-endian 16-bit PCM, as WAV data holds them. */
    class Default implements WriteAction {

        @Override
        public void execute(AudioChunk chunk, OutputStream out) throws IOException {
            byte[] bytes = new byte[chunk.samples.length * 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(chunk.samples);
            out.write(bytes);
        }
    }
}
