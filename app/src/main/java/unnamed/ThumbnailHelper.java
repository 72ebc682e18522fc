package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Sets a thumbnail's placeholder from a setting (AppConfig.LIVE_CHANNEL_THUMBNAIL for the live
 * channel tiles): the name of the drawable shown while the picture loads and when there is none.
 * An unset or unknown name leaves the view without one.
 */
public class ThumbnailHelper {

    public static void apply(Context context, GalleryListRecyclingImageView view, String placeholderName) {
        if (context == null || view == null) {
            return;
        }
        view.setDefaultImage(TextUtils.isEmpty(placeholderName) ? 0 : ResourceHelper.getDrawableId(context, placeholderName));
    }
}
