package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How an image request keeps its downloads on disk and fits its view. DEFAULT lets the loader
 * choose; CACHE_STRATEGY keeps both the original and the decoded image; CENTER_CROP keeps the
 * decoded image and crops it to the view.
 */
public enum ImageScaleType {
    DEFAULT(DiskCacheStrategy.AUTOMATIC),
    CACHE_STRATEGY(DiskCacheStrategy.ALL),
    CENTER_CROP(DiskCacheStrategy.RESOURCE);

    private final DiskCacheStrategy diskCacheStrategy;

    ImageScaleType(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }
}
