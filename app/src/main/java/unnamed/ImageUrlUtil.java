/*
 * Rewrites image links into sized variants served from AppConfig.imageBaseUrl. getResizedUrl reads
 * the source width and height from the file name, scales them to the screen width and passes the
 * result to buildResizedUrl.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;

public class ImageUrlUtil {

    public static String getResizedUrl(Activity activity, String origin) {
        String resUrl = "";
        try {
            // The size sits between the first underscore and the last dot; when the URL has no
            // earlier underscore, "pic_640_360.jpg" gives "640_360", so w = 640 and h = 360. On a
            // 1080-pixel-wide screen the height becomes round(360 × 1080 / 640) = 608. A name
            // without this pattern throws, and an empty result is returned.
            String sizePn = origin.substring(origin.indexOf("_") + 1, origin.lastIndexOf("."));
            int w = Integer.parseInt(sizePn.substring(0, sizePn.indexOf("_")));
            int h = Integer.parseInt(sizePn.substring(sizePn.indexOf("_") + 1));
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int resizeWidth = metrics.widthPixels;
            int resizeHeight = Math.round(h * ((float) resizeWidth / w));
            resUrl = buildResizedUrl(origin, resizeWidth, resizeHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resUrl;
    }

    public static String buildResizedUrl(@NonNull String url, int width, int height) {
        if (!URLUtil.isHttpUrl(url)) return url;
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.imageBaseUrl);
        sb.append("/");
        sb.append("w");
        sb.append(width);
        sb.append("_");
        sb.append("h");
        sb.append(height);
        sb.append("/");
        String origin = url.substring("http://".length());
        sb.append(origin);
        return sb.toString();
    }

    /**
     * Puts the loading placeholder back into a picture's loading view (while a picture loads, or
     * after it failed).
     */
    public static void resetLoading(ImageView loadingImage) {
        loadingImage.setImageResource(R.drawable.default_slide_loading);
    }
}
