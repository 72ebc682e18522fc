package unnamed;

import android.net.Uri;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

/**
 * Cache keys of the image pipeline: an image fetched over http and over https is one entry, so
 * the two forms of an image URL that the feeds send share their cached copy.
 */
public class ImageCacheKeyFactory extends DefaultCacheKeyFactory {

    public ImageCacheKeyFactory() {
        super();
    }

    @Override
    protected Uri getCacheKeySourceUri(Uri sourceUri) {
        if (sourceUri != null && "http".equalsIgnoreCase(sourceUri.getScheme())) {
            return sourceUri.buildUpon().scheme("https").build();
        }
        return sourceUri;
    }
}
