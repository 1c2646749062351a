// Stand-in for the omrecorder library (not served here): pulls chunks from a PullableSource on a
// background thread and writes them to the recording. Default writes every chunk; Noise skips
// silences longer than its threshold and reports each one. Listeners are called on the main
// thread. Own code, written from AudioRecorderActivity's calls.
package omrecorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public interface PullTransport {

    PullableSource source();

    /** Starts the source (its failures reach the caller), then pulls until stop(). */
    void start(OutputStream out);

    /** Pulled chunks are dropped until resume(). */
    void pause();

    void resume();

    /** Ends the pulling, waits for the last write and releases the source. */
    void stop();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {

        final PullableSource source;
        final Handler handler = new Handler(Looper.getMainLooper());
        private final OnAudioChunkPulledListener listener;
        private final WriteAction writeAction;
        private volatile boolean running;
        private volatile boolean paused;
        private AudioRecord record;
        private Thread thread;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this(source, listener, new WriteAction.Default());
        }

        Default(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction) {
            this.source = source;
            this.listener = listener;
            this.writeAction = writeAction;
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public void start(final OutputStream out) {
            record = source.start();
            final short[] buffer = new short[source.bufferSize() / 2];
            running = true;
            paused = false;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (running) {
                            int read = record.read(buffer, 0, buffer.length);
                            if (read < 0) {
                                break;
                            }
                            if (read > 0 && !paused) {
                                final AudioChunk chunk = new AudioChunk(Arrays.copyOf(buffer, read));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onAudioChunkPulled(chunk);
                                    }
                                });
                                write(chunk, out);
                            }
                        }
                    } catch (IOException e) {
                        Log.e("PullTransport", "writing the recording failed", e);
                    }
                }
            }, "PullTransport");
            thread.start();
        }

        void write(AudioChunk chunk, OutputStream out) throws IOException {
            writeAction.execute(chunk, out);
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void resume() {
            paused = false;
        }

        @Override
        public void stop() {
            running = false;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                thread = null;
            }
            if (record != null) {
                record.stop();
                record.release();
                record = null;
            }
        }
    }

    class Noise extends Default {

        /** A chunk whose loudest sample stays below this level is silence. */
        private static final int NOISE_LEVEL = 2000;

        private final Recorder.OnSilenceListener silenceListener;
        private final long silenceTimeThreshold;
        private long silentSamples;

        /**
         * Silences up to silenceTimeThreshold ms are kept; longer ones are left out of the
         * recording and reported to silenceListener with their length when sound comes back.
         */
        public Noise(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction,
                     Recorder.OnSilenceListener silenceListener, long silenceTimeThreshold) {
            super(source, listener, writeAction);
            this.silenceListener = silenceListener;
            this.silenceTimeThreshold = silenceTimeThreshold;
        }

        @Override
        void write(AudioChunk chunk, OutputStream out) throws IOException {
            int peak = 0;
            for (short sample : chunk.samples) {
                peak = Math.max(peak, Math.abs(sample));
            }
            if (peak < NOISE_LEVEL) {
                silentSamples += chunk.samples.length;
                if (silenceMillis() <= silenceTimeThreshold) {
                    super.write(chunk, out);
                }
                return;
            }
            final long silenceTime = silenceMillis();
            silentSamples = 0;
            if (silenceTime > silenceTimeThreshold) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        silenceListener.onSilence(silenceTime);
                    }
                });
            }
            super.write(chunk, out);
        }

        private long silenceMillis() {
            AudioRecordConfig config = source.config();
            // Interleaved samples: one per channel (set bit of the CHANNEL_IN mask) per frame.
            return silentSamples * 1000 / ((long) config.frequency() * Integer.bitCount(config.channelMask()));
        }
    }
}
