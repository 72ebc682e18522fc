package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * Opens an extension (a link of a list item) with extras gathered step by step:
 * from(context).withExtension(link).putExtra(..).putStringExtra(..).start(). The opening itself
 * is ActivityRouter's.
 */
public class PageNavigator {

    private final Context context;
    private final Bundle extras = new Bundle();
    private Extension extension;

    private PageNavigator(Context context) {
        this.context = context;
    }

    public static PageNavigator from(Context context) {
        return new PageNavigator(context);
    }

    public PageNavigator withExtension(Extension extension) {
        this.extension = extension;
        return this;
    }

    public PageNavigator putExtra(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public PageNavigator putExtra(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public PageNavigator putStringExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * @return whether a page was opened; nothing opens without a context or an extension
     */
    public boolean start() {
        if (context == null || extension == null) {
            return false;
        }
        return ActivityRouter.openExtensionWithBundle(context, extension, extras);
    }
}
