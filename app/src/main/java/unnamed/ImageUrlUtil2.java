package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ImageUrlUtil2 {

    /**
     * Matches a size segment such as w640_h360.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile("w[0-9]+_h[0-9]+");


    /**
     * @return true if the url ends with .gif or .GIF
     */
    public static boolean isGifUrl(String url) {
        // Only all-lowercase or all-uppercase extensions match; ".Gif" does not.
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    /**
     * Puts the given width and height into the image url. For the image CDN prefix
     * the first w..._h... segment is replaced; other urls go through ImageUrlUtil.
     *
     * @param imageUrl  url
     * @param newWidth  width
     * @param newHeight height
     * @return the resized url, or the original one if nothing applies
     */
    public static String resizeImageUrl(String imageUrl, int newWidth, int newHeight) {

        // An empty url or a non-positive size returns the input unchanged.
        if (!TextUtils.isEmpty(imageUrl) && newWidth > 0 && newHeight > 0) {
            if (imageUrl.startsWith("https://d.imagecdn.example/")) {
                try {
                    // Limit 2 splits on the first match only. For example,
                    // ".../w640_h360/a_w1_h1.jpg" at 100x50 becomes ".../w100_h50/a_w1_h1.jpg".
                    String[] args = SIZE_PATTERN.split(imageUrl, 2);
                    // With no match, args holds the whole url, so the size is appended at its end.
                    if (args != null && args.length > 0) {
                        StringBuilder builder = new StringBuilder(args[0]);
                        builder.append("w").
                                append(String.valueOf(newWidth)).
                                append("_h").
                                append(String.valueOf(newHeight));
                        for (int i = 1; i < args.length; ++i) {
                            builder.append(args[i]);
                        }
                        imageUrl = builder.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                imageUrl = ImageUrlUtil.buildResizedUrl(imageUrl, newWidth, newHeight);
            }
        }
        return imageUrl;

    }


    /**
     * @return a 70x70 url for matching image hosts, otherwise the given url
     */
    public static String toThumbnailUrl(String url) {


        String thumbUrl = null;

        // Matches only http urls whose host is "y" followed by zero or more digits from 0 to 3.
        if (!TextUtils.isEmpty(url) && url.matches("http://y[0-3]*\\.imagecdn.example/.*")) {
            thumbUrl = ImageUrlUtil.buildResizedUrl(url, 70, 70);
        }

        // An empty result from buildResizedUrl falls back to the original url.
        return TextUtils.isEmpty(thumbUrl) ? url : thumbUrl;
    }


    /**
     * @return true if the url ends with .webp
     */
    public static boolean isWebpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".webp");
    }


}
