package unnamed;

/**
 * Whether a row of several thumbnails loads all of them (TopicListThumbnailsAdapter): on Wi-Fi,
 * or when the picture is in the disk cache already, all of them load; on other networks only the
 * first few.
 */
public class ImageLoadPolicy {

    public static boolean shouldLoadAll(String url) {
        return NetworkUtils.isWifi() || DrawableLoader.isLoadable(url);
    }
}
