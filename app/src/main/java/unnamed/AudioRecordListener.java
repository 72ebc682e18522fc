package unnamed;

/**
 * Events of the app's recorders (AmrRecorder for voice comments and live replies, VideoRecorder for
 * short videos). Each screen overrides the events it shows; the others do nothing.
 */
public interface AudioRecordListener {

    /** Time recorded so far, in milliseconds. */
    default void onDurationChanged(int currentDuration) {
    }

    /** Time left before the recording limit, in milliseconds. */
    default void onTimeRemaining(int leftTime) {
    }

    /** Current input level (the recorder's amplitude). */
    default void onVolumeChanged(double volume) {
    }

    /** The recording was stopped before it was long enough to keep. */
    default void onRecordTooShort(String filePath) {
    }

    /** The recording reached its limit; the screen stops it. */
    default void onMaxDurationReached() {
    }

    /** The recorder could not go on (camera, storage or microphone). */
    default void onRecordError(String message) {
    }

    /** A message for the user while recording, such as the countdown tip. */
    default void onRecordFailed(String message) {
    }

    default void onRecordSaved(String filePath) {
    }

    default void onStatusChanged(int flag) {
    }

    /** Result of voice input, for screens that offer it beside recording. */
    default void onVoiceResultReceived(String result) {
    }

    default void onVoiceStateChanged(int state) {
    }
}
