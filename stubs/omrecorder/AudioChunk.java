// Stand-in for the omrecorder library (not served here): one pull of 16-bit PCM samples from the
// microphone. Own code, written from AudioRecorderActivity's calls.
package omrecorder;

public final class AudioChunk {

    final short[] samples;

    AudioChunk(short[] samples) {
        this.samples = samples;
    }
}
