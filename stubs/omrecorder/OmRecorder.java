// Stand-in for the omrecorder library (not served here): makes a Recorder that writes what its
// PullTransport pulls into a WAV file (16-bit PCM; the 44-byte RIFF header is reserved at start
// and filled in at stop). Own code, written from AudioRecorderActivity's calls.
package omrecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class OmRecorder {

    private OmRecorder() {
    }

    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    private static final class Wav implements Recorder {

        private static final int HEADER_SIZE = 44;
        private static final int BITS_PER_SAMPLE = 16;

        private final PullTransport transport;
        private final File file;
        private OutputStream out;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public void startRecording() throws IOException {
            out = new FileOutputStream(file);
            try {
                out.write(new byte[HEADER_SIZE]);
                transport.start(out);
            } catch (IOException | RuntimeException e) {
                out.close();
                out = null;
                file.delete();
                throw e;
            }
        }

        /** Does nothing when no recording is running. */
        @Override
        public void stopRecording() throws IOException {
            if (out == null) {
                return;
            }
            transport.stop();
            out.close();
            out = null;
            writeHeader();
        }

        @Override
        public void pauseRecording() {
            transport.pause();
        }

        @Override
        public void resumeRecording() {
            transport.resume();
        }

        private void writeHeader() throws IOException {
            AudioRecordConfig config = transport.source().config();
            int channels = Integer.bitCount(config.channelMask());
            int blockAlign = channels * BITS_PER_SAMPLE / 8;
            int dataSize = (int) (file.length() - HEADER_SIZE);
            Charset ascii = Charset.forName("US-ASCII");
            ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(ascii)).putInt(36 + dataSize).put("WAVE".getBytes(ascii));
            header.put("fmt ".getBytes(ascii)).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(config.frequency()).putInt(config.frequency() * blockAlign)
                    .putShort((short) blockAlign).putShort((short) BITS_PER_SAMPLE);
            header.put("data".getBytes(ascii)).putInt(dataSize);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.write(header.array());
            } finally {
                raf.close();
            }
        }
    }
}
