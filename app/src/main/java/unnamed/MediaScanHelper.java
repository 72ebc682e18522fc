package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a saved file to the media store so that galleries show it.
 */
public class MediaScanHelper {

    private final Context context;

    public MediaScanHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param mimeType the file's type, or null to let the scanner tell it from the name
     */
    public void scan(String path, String mimeType) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path},
                mimeType != null ? new String[]{mimeType} : null, null);
    }
}
