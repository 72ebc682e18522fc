package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Speaks text aloud (the listen-news reader). speak takes the text cut into segments; each segment
 * is spoken with its index as utterance id ("0", "1", ...), which is how the listener's events tell
 * the first and the last segment.
 */
public interface SpeechController {

    /** Changes synthesis parameters (speaker, speed...); they apply to what is spoken next. */
    void setParams(Map<String, String> params);

    void speak(List<String> segments);

    void pause();

    void resume();

    void stop();

    void release();
}
