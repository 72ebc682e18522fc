package unnamed;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the speech synthesizer is set up with: the engine account (app id, api key, secret key),
 * the engine mode, the initial synthesis parameters (speaker, speed, volume, model files...) and
 * the listener that receives the synthesis and playback events.
 */
public class SynthesizerParams {

    private final String appId;
    private final String apiKey;
    private final String secretKey;
    private final TtsMode mode;
    private final Map<String, String> params;
    private final SpeechSynthesizerListener listener;

    public SynthesizerParams(String appId, String apiKey, String secretKey, TtsMode mode,
                             Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.mode = mode;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getMode() {
        return mode;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
