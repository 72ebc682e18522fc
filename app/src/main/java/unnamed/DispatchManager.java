package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.tortemex.news2.channel.entity.Extension;

/**
 * Opens an extension (a link with its dispatch type) with extras for the page it opens:
 * DispatchManager.with(context).setExtension(ext).putExtra(key, value).dispatch().
 */
public class DispatchManager {

    private final Context context;
    private final Bundle extras = new Bundle();
    private Extension extension;

    private DispatchManager(Context context) {
        this.context = context;
    }

    public static DispatchManager with(Context context) {
        return new DispatchManager(context);
    }

    public DispatchManager setExtension(Extension extension) {
        this.extension = extension;
        return this;
    }

    public DispatchManager putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Opens the extension through ActivityRouter; false when there is none or it opens nothing.
     */
    public boolean dispatch() {
        if (context == null || extension == null) {
            return false;
        }
        return ActivityRouter.openExtensionWithBundle(context, extension, extras);
    }
}
