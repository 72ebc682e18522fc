package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashSet;

/**
 * The subscription sources opened while the app runs (SourceDetailActivity records each one),
 * the most recent last and each only once.
 */
public class SourceRecorder {

    private final LinkedHashSet<String> sourceIds = new LinkedHashSet<String>();

    public synchronized void record(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        sourceIds.remove(sourceId);
        sourceIds.add(sourceId);
    }
}
