// Stand-in for the omrecorder library (not served here): the settings of the AudioRecord a
// recording pulls from. Own code, written from AudioRecorderActivity's calls.
package omrecorder;

public interface AudioRecordConfig {

    /** A MediaRecorder.AudioSource value. */
    int source();

    /** An AudioFormat.ENCODING_PCM_* value. */
    int encoding();

    /** An AudioFormat.CHANNEL_IN_* mask. */
    int channelMask();

    /** Sample rate in Hz. */
    int frequency();

    class Default implements AudioRecordConfig {

        private final int source;
        private final int encoding;
        private final int channelMask;
        private final int frequency;

        public Default(int source, int encoding, int channelMask, int frequency) {
            this.source = source;
            this.encoding = encoding;
            this.channelMask = channelMask;
            this.frequency = frequency;
        }

        @Override
        public int source() {
            return source;
        }

        @Override
        public int encoding() {
            return encoding;
        }

        @Override
        public int channelMask() {
            return channelMask;
        }

        @Override
        public int frequency() {
            return frequency;
        }
    }
}
