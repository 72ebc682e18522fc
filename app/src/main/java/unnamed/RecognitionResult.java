package unnamed;

/**
 * A piece of recognized speech: the text heard so far.
 */
public class RecognitionResult {

    public String text;

    public RecognitionResult() {
    }

    public RecognitionResult(String text) {
        this.text = text;
    }
}
