package unnamed;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.List;
import java.util.Map;

/**
 * SpeechController over the Baidu speech synthesizer: sets it up once with the account, mode and
 * parameters of a SynthesizerParams, then speaks, pauses, resumes and stops through it.
 */
public class SpeechSynthesizerManager implements SpeechController {

    private static final String TAG = "SpeechSynthesizerManager";

    private SpeechSynthesizer synthesizer;
    private final int initResult;

    public SpeechSynthesizerManager(Context context, SynthesizerParams params) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context == null ? null : context.getApplicationContext());
        synthesizer.setSpeechSynthesizerListener(params.getListener());
        synthesizer.setAppId(params.getAppId());
        synthesizer.setApiKey(params.getApiKey(), params.getSecretKey());
        applyParams(params.getParams());
        initResult = synthesizer.initTts(params.getMode());
        if (initResult != 0) {
            LogUtil.logError(TAG + ": initTts failed, code " + initResult);
        }
    }

    /** 0 when the engine started, else the engine's error code. */
    public int getInitResult() {
        return initResult;
    }

    @Override
    public void setParams(Map<String, String> params) {
        applyParams(params);
    }

    private void applyParams(Map<String, String> params) {
        if (synthesizer == null || params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                synthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void speak(List<String> segments) {
        if (synthesizer == null || segments == null) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            synthesizer.speak(segments.get(i), String.valueOf(i));
        }
    }

    @Override
    public void pause() {
        if (synthesizer != null) {
            synthesizer.pause();
        }
    }

    @Override
    public void resume() {
        if (synthesizer != null) {
            synthesizer.resume();
        }
    }

    @Override
    public void stop() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    @Override
    public void release() {
        if (synthesizer != null) {
            synthesizer.stop();
            synthesizer.release();
            synthesizer = null;
        }
    }
}
