package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Images that the app's request queue keeps in its disk cache: whether one is there, its file,
 * a drawable made from it (a GIF stays animated), and showing it in an article page, whose script
 * puts the image into the element of the given id.
 */
public class DrawableLoader {

    private static final long LOAD_TIMEOUT_SECONDS = 15;

    private static DiskCache cache() {
        return IfengNewsApp.getInstance().getRequestQueue().getDiskCache();
    }

    /**
     * Reads the disk cache's index, so that the lookups of an article's images find the files
     * saved before.
     */
    public static void prepareDocImages(String docId) {
        cache().loadIndex();
    }

    /**
     * The cached file of the image, "" when it is not cached.
     */
    public static String getLocalPath(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        File file = cache().getCacheFile(key);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : "";
    }

    public static boolean hasLocalImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * True when the image is in the disk cache, so it shows without a download.
     */
    public static boolean isLoadable(String url) {
        return !TextUtils.isEmpty(getLocalPath(url));
    }

    /**
     * The image as a drawable, from the disk cache or else downloaded; null when it cannot be had.
     * Blocks while downloading, so it is called off the main thread.
     */
    public static Drawable load(Context context, String url) {
        Drawable drawable = new DrawableLoader().createDrawable(context, url);
        if (drawable != null) {
            return drawable;
        }
        try {
            return Glide.with(context).load(url).submit().get(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cached image of url shown at width x height pixels: a GIF stays animated, a bitmap is
     * decoded no larger than needed for that size; null when it is not cached.
     */
    public Drawable loadDrawable(Context context, String url, int width, int height) {
        String path = getLocalPath(url);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (ImageUrlUtil2.isGifUrl(url)) {
            return createDrawable(context, url);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A drawable of the cached file of url: animated for a GIF, a bitmap otherwise; null when the
     * image is not cached or cannot be decoded.
     */
    protected Drawable createDrawable(Context context, String url) {
        String path = getLocalPath(url);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (ImageUrlUtil2.isGifUrl(url)) {
            try {
                return new GifDrawable(path);
            } catch (IOException e) {
                // not a GIF after all: decoded as a bitmap below
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static String quote(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Shows the image (a file path or image data) in the page element of the id, or its failure
     * state.
     */
    public static void showImage(WebView webView, String id, String image, boolean failed) {
        if (webView != null) {
            webView.loadUrl("javascript:showImage('" + quote(id) + "','" + quote(image) + "'," + failed + ")");
        }
    }

    /**
     * Shows the placeholder of an image not loaded yet; the load mode tells the page whether a tap
     * loads it ("forceLoad") or it loads by itself.
     */
    public static void showImageWithMode(WebView webView, String id, String key, boolean failed, String loadMode) {
        if (webView != null) {
            webView.loadUrl("javascript:showImageWithMode('" + quote(id) + "','" + quote(key) + "',"
                    + failed + ",'" + quote(loadMode) + "')");
        }
    }

    /**
     * Tells the page of the article docId that the image of the id has been downloaded.
     */
    public static void notifyImageLoaded(WebView webView, String id, String image, boolean failed, String docId) {
        if (webView != null) {
            webView.loadUrl("javascript:imageLoaded('" + quote(id) + "','" + quote(image) + "',"
                    + failed + ",'" + quote(docId) + "')");
        }
    }
}
