package unnamed;

import com.qq.wx.voice.recognizer.VoiceRecordState;

/**
 * Events of a voice input session: the recording state, recognized text, the input volume (0 to
 * 100), raw audio and errors.
 */
public interface SpeechRecognizerCallback {

    void onRecordStateChanged(VoiceRecordState state);

    void onResult(RecognitionResult result);

    void onVolumeChanged(int volume);

    void onAudioData(byte[] data, String format);

    void onError(int errorCode);
}
