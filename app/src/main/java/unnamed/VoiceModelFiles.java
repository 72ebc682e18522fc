package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where the offline speech engine finds a voice's model files: the shared text model and the
 * speaker's speech model, in the app's "tts" folder (made when missing).
 */
public class VoiceModelFiles {

    private final File textModel;
    private final File speechModel;

    /**
     * @param voiceType the speaker ("M", "Y", "X", or empty for the default voice)
     * @throws IOException when the folder cannot be made
     */
    public VoiceModelFiles(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), "tts");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        textModel = new File(dir, "text_model.dat");
        speechModel = new File(dir, "speech_model_" + (TextUtils.isEmpty(voiceType) ? "F" : voiceType) + ".dat");
    }

    public String getTextModelPath() {
        return textModel.getAbsolutePath();
    }

    public String getSpeechModelPath() {
        return speechModel.getAbsolutePath();
    }
}
