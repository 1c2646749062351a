// Stand-in for the omrecorder library (not served here): a recording that can be started,
// paused, resumed and stopped. Own code, written from AudioRecorderActivity's calls.
package omrecorder;

import java.io.IOException;

public interface Recorder {

    void startRecording() throws IOException;

    void stopRecording() throws IOException;

    void pauseRecording();

    void resumeRecording();

    interface OnSilenceListener {
        /** Called on the main thread with the length in ms of a silence that was skipped. */
        void onSilence(long silenceTime);
    }
}
