// Stand-in for the omrecorder library (not served here): the microphone a recording pulls from,
// an android.media.AudioRecord made from an AudioRecordConfig. Own code, written from
// AudioRecorderActivity's calls.
package omrecorder;

import android.media.AudioRecord;

public interface PullableSource {

    AudioRecordConfig config();

    /**
     * Makes and starts the AudioRecord. Throws IllegalArgumentException or IllegalStateException
     * when the microphone cannot be used (for instance without the RECORD_AUDIO permission).
     */
    AudioRecord start();

    /** Bytes to pull per read, known after start(). */
    int bufferSize();

    class Default implements PullableSource {

        private final AudioRecordConfig config;
        private int bufferSize;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public AudioRecord start() {
            bufferSize = AudioRecord.getMinBufferSize(config.frequency(), config.channelMask(), config.encoding());
            AudioRecord record = new AudioRecord(config.source(), config.frequency(), config.channelMask(),
                    config.encoding(), bufferSize);
            try {
                record.startRecording();
            } catch (IllegalStateException e) {
                record.release();
                throw e;
            }
            return record;
        }

        @Override
        public int bufferSize() {
            return bufferSize;
        }
    }
}
