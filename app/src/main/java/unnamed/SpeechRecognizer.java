package unnamed;

import android.content.Context;

/**
 * The app's voice input (comment by speech): one shared recognizer set up with the session options
 * and then started and stopped per recording; events go to the SpeechRecognizerCallback.
 *
 * The build carries no speech recognition engine (the WeChat voice SDK), so init and
 * startRecording report ERROR_NO_ENGINE and the callback gets onError: the voice input shows its
 * error state and the user types instead.
 */
public final class SpeechRecognizer {

    public static final int ERROR_NO_ENGINE = -1;

    private static SpeechRecognizer instance;

    private SpeechRecognizerCallback callback;
    private int maxDurationMs = 60 * 1000;
    private int silenceTimeoutMs = 60 * 1000;
    private boolean vadEnabled;
    private boolean punctuationEnabled;
    private int mode;
    private boolean initialized;
    private boolean recording;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        return instance;
    }

    public void setCallback(SpeechRecognizerCallback callback) {
        this.callback = callback;
    }

    public void setMaxDuration(int maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    public void setVadEnabled(boolean enabled) {
        this.vadEnabled = enabled;
    }

    public void setPunctuationEnabled(boolean enabled) {
        this.punctuationEnabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSilenceTimeout(int silenceTimeoutMs) {
        this.silenceTimeoutMs = silenceTimeoutMs;
    }

    /**
     * @return 0 when the engine is ready, a negative code otherwise
     */
    public int init(Context context, String appId) {
        initialized = false;
        return ERROR_NO_ENGINE;
    }

    /**
     * @return 0 when recording started, a negative code otherwise (the callback also gets onError)
     */
    public int startRecording() {
        if (!initialized) {
            if (callback != null) {
                callback.onError(ERROR_NO_ENGINE);
            }
            return ERROR_NO_ENGINE;
        }
        recording = true;
        return 0;
    }

    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void release() {
        recording = false;
        initialized = false;
        callback = null;
    }
}
