/*
 * Helpers that turn share images into bitmaps and byte arrays sized for share payloads. URL images
 * load through DrawableLoader only when the network is connected. Load failures are logged, not
 * thrown, and most byte producers fall back to the weixin_default drawable. Thumbnail methods crop
 * to 120x120 and re-crop to 75x75 when the JPEG exceeds 32 KB. Full-image methods step JPEG
 * quality down by 5 until a byte limit is met or a quality floor is hit, then use the default
 * bytes. Several methods recycle the bitmaps they are given, so callers must not reuse them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class ShareImageUtil {
    /**
     * Log tag used by the quality-reduction loops.
     */
    private static String TAG = "bfe";


    /**
     * Creates the CookieSyncManager before using CookieManager, as older platform versions
     * require, then removes every WebView cookie.
     */
    public static void clearCookies(Activity activity){
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Writes the bitmap as a PNG under a cache subdirectory named ifeng and returns its absolute
     * path. It returns null for a null bitmap, when no cache directory is available, or when the
     * write fails.
     */
    public static String saveBitmapToFile(Bitmap bitmap){
        if (bitmap == null) return null;

        String filePath = null;

        File cache = null;

        // External cache is used when storage is mounted or cannot be removed. Otherwise the app's
        // internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // 如果有SD卡就使用外部存储
            cache = IfengNewsApp.getInstance().getApplicationContext().getExternalCacheDir();
        } else {
            // 没SD就使用内部存储
            cache = IfengNewsApp.getInstance().getApplicationContext().getCacheDir();
        }

        if (cache == null) return null;

        String ifengPath = cache.getPath() + "/ifeng";
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // target the same path, and the existing file is deleted first.
        filePath = ifengPath + "/" + System.currentTimeMillis() + ".png";


        try {
            File directory = new File(ifengPath);
            if (directory.exists()) directory.delete();
            directory.mkdir();


            File file = new File(filePath);
            if (file.exists()) file.delete();

            FileOutputStream fos = new FileOutputStream(file);

            // PNG is lossless, so the quality value 90 is ignored by the platform.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            filePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }

        return filePath;
    }
    /**
     * Returns JPEG bytes of a 120x120 center crop of the image at imgUrl. When there is no
     * network, the URL is empty, or loading fails, it uses the default drawable.
     */
    public static byte[] getThumbnailBytesFromUrl(String imgUrl, Context context){
        int WXF_THUMB_SIZE = 120;
        Bitmap thumbBmp = null;
        if(NetworkUtils.isNetworkConnected()){
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    Drawable drawable = DrawableLoader.load(IfengNewsApp.getInstance(), imgUrl);
                    if (drawable != null) {
                        Bitmap bitmap = LogoGenerator.drawableToBitmap(drawable);
                        thumbBmp = ThumbnailUtils
                                .extractThumbnail(bitmap, WXF_THUMB_SIZE, WXF_THUMB_SIZE);
                    }
                }
            }catch (Exception e){
                // Any load or conversion failure is only logged, leaving thumbBmp null so the
                // default image is used.
                IfengLogger.logDebug("Other","BaseShareUtil exception:"+e.getMessage());
            }
        }
        if(thumbBmp == null){
            thumbBmp = getDefaultBitmap(context);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // 32 * 1024 = 32768 bytes. If the first JPEG is larger, the image is re-cropped to 120 * 5
        // / 8 = 75 pixels square and encoded once more. That second result is returned even if it
        // is still over the limit.
        int maxBytes = 32 * 1024;
        if (b.length > maxBytes) {
            thumbBmp = ThumbnailUtils.extractThumbnail(thumbBmp, WXF_THUMB_SIZE * 5 / 8, WXF_THUMB_SIZE * 5 / 8);
            baos.reset();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
        }

        // The thumbnail is recycled here, and only the byte array leaves the method.
        thumbBmp.recycle();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Decodes the weixin_default drawable at the resource's native size on every call.
     */
    public static Bitmap getDefaultBitmap(Context context) {
        return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.weixin_default);
    }

    /**
     * Same 120x120 crop, 32 KB check and 75x75 retry as getThumbnailBytesFromUrl, but from a
     * bitmap already in memory. The caller's bitmap is not recycled here.
     */
    public static byte[] getThumbnailBytes(Bitmap bitmap, Context context){
        int WXF_THUMB_SIZE = 120;
        Bitmap thumbBmp = ThumbnailUtils
                .extractThumbnail(bitmap, WXF_THUMB_SIZE, WXF_THUMB_SIZE);
        if(thumbBmp == null){
            thumbBmp = getDefaultBitmap(context);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        int maxBytes = 32 * 1024;
        if (b.length > maxBytes) {
            thumbBmp = ThumbnailUtils.extractThumbnail(thumbBmp, WXF_THUMB_SIZE * 5 / 8, WXF_THUMB_SIZE * 5 / 8);
            baos.reset();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
        }

        thumbBmp.recycle();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Appends the current milliseconds directly to the URL with no separator. For example, "a?t="
     * becomes "a?t=1700000000000". A null URL yields only the number.
     */
    public static String appendTimestamp(String url){
        if(url == null){
            return String.valueOf(System.currentTimeMillis());
        }else{
            return url+System.currentTimeMillis();
        }
    }

    /**
     * Renders a detached view into a bitmap. The 720 width is set as a layout param, and the view
     * is then measured with UNSPECIFIED specs and laid out at its measured size.
     */
    public static Bitmap viewToBitmap(View view) {
        int width = 720;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The drawing cache must be enabled and built before getDrawingCache returns the rendered
        // bitmap. The result is the view's own cache bitmap.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Encodes the bitmap as JPEG under a 500 KB limit (512000 bytes) and recycles the bitmap
     * afterwards. It returns null only when the bitmap is null.
     */
    public static byte[] compressBitmapBytes(Context context, Bitmap bitmap){

        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        int quality = 100;
        final int kb = 1024;
        int maxBytes = 500 * kb;
        // Each pass lowers quality by 5 (95, 90, …) and re-encodes. On the pass that reaches
        // quality 10, the result is replaced by getDefaultBytes no matter its size, so at most 18
        // re-encodes happen.
        while (b.length > maxBytes) {
            baos = new ByteArrayOutputStream();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            b = baos.toByteArray();

            if (quality <= 10) {
                b = getDefaultBytes(context);
                break;
            }
            IfengLogger.logDebug(TAG, "in getSinaImgBytes b.length is " + b.length);
        }

        try {
            bitmap.recycle();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
    /**
     * Like the loaders above but without cropping or a default. It returns null when offline, when
     * the URL is empty, or when loading fails.
     */
    public static Bitmap loadBitmapFromUrl(String imgUrl){
        Bitmap bitmap = null;
        if(NetworkUtils.isNetworkConnected()){
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    Drawable drawable = DrawableLoader.load(IfengNewsApp.getInstance(), imgUrl);
                    if (drawable != null) {
                        bitmap = LogoGenerator.drawableToBitmap(drawable);
                    }
                }
            }catch (Exception e){
                IfengLogger.logDebug("Other","BaseShareUtil exception:"+e.getMessage());
            }
        }
        return bitmap;
    }
    /**
     * Returns a 120x120 center-cropped bitmap of the URL image, or the full-size default drawable
     * when none could be produced. The bitmap is never null.
     */
    public static Bitmap loadBitmapOrDefault(Context context, String imgUrl){
        int WXF_THUMB_SIZE = 120;
        Bitmap bitmap = null;
        if(NetworkUtils.isNetworkConnected()) {
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    Drawable drawable = DrawableLoader.load(IfengNewsApp.getInstance(), imgUrl);
                    if (drawable != null) {
                        Bitmap bmp = LogoGenerator.drawableToBitmap(drawable);
                        bitmap = ThumbnailUtils
                                .extractThumbnail(bmp, WXF_THUMB_SIZE, WXF_THUMB_SIZE);
                    }
                }
            }catch (Exception e){
                IfengLogger.logDebug("Other","BaseShareUtil exception:"+e.getMessage());
            }
        }
        if(bitmap == null){
            bitmap = getDefaultBitmap(context);
        }
        return bitmap;
    }

    /**
     * Draws the ivideo_start icon centered over the URL image and returns it as JPEG under 31000
     * bytes, falling back to the default image on failure.
     */
    public static byte[] createPlayBitmapBytes(String imgUrl, Context context) {
        Bitmap bitmap = null;
        Bitmap playIcon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ivideo_start);
        Bitmap bmp = null;
        if(NetworkUtils.isNetworkConnected()) {
            try {
                if (!TextUtils.isEmpty(imgUrl)) {

                    Drawable drawable = DrawableLoader.load(IfengNewsApp.getInstance(), imgUrl);
                    if (drawable != null) {
                        bmp = LogoGenerator.drawableToBitmap(drawable);
                        // The icon is scaled to a quarter of the image width, with its height
                        // derived from the icon's height-to-width ratio.
                        int width = bmp.getWidth()/4;
                        int height = playIcon.getHeight()/playIcon.getWidth()*width;
                        // overlayBitmap recycles both bmp and the scaled icon, and returns a new
                        // composite.
                        bitmap = overlayBitmap(bmp, Bitmap.createScaledBitmap(playIcon, width, height, true));
                    }
                }
            }catch (Exception e){
                IfengLogger.logDebug("Other","BaseShareUtil exception:"+e.getMessage());
            }
        }

        if(bitmap == null){
            bitmap = getDefaultBitmap(context);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        int quality = 100;

        // Same 5-step quality loop as compressBitmapBytes with a 31000-byte limit. Reaching
        // quality 10 switches to the default bytes.
        int maxBytes = 31000;
        while (b.length > maxBytes) {
            baos = new ByteArrayOutputStream();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            b = baos.toByteArray();

            if (quality <= 10) {
                b = getDefaultBytes(context);
                break;
            }
            IfengLogger.logDebug(TAG, "in createPlayBitmapForWXF b.length is " + b.length);
        }

        try {
            if (bitmap != null)
                bitmap.recycle();
            if (bmp != null)
                bmp.recycle();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }
    /**
     * Encodes the weixin_default drawable as JPEG, reduced to 75x75 when over 32 KB. This is the
     * fallback the quality loops use.
     */
    public static byte[] getDefaultBytes(Context context){
        Bitmap thumbBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.weixin_default);
        int WXF_THUMB_SIZE = 120;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        int maxBytes = 32 * 1024;
        if (b.length > maxBytes) {
            thumbBmp = ThumbnailUtils.extractThumbnail(thumbBmp, WXF_THUMB_SIZE * 5 / 8, WXF_THUMB_SIZE * 5 / 8);
            baos.reset();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
        }

        if (thumbBmp != null)
            thumbBmp.recycle();
        try {
            baos.close();
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of first, with second drawn centered over it. For
     * example, a 400x300 base with a 100x100 icon puts the icon at (150, 100). It returns null if
     * first is null.
     */
    public static Bitmap overlayBitmap(Bitmap first, Bitmap second) {
        if (first == null) {
            return null;
        }
        int width = first.getWidth();
        int height = first.getHeight();
        int offsetX = (first.getWidth() - second.getWidth()) / 2 ;
        int offsetY = (first.getHeight() - second.getHeight()) / 2 ;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(first, 0f, 0f, null);
        canvas.drawBitmap(second, offsetX, offsetY, null);
        canvas.save();
        canvas.restore();
        // Both inputs are recycled, so the caller must not use them after this call.
        first.recycle();
        second.recycle();
        //释放图片 、
        return bitmap;
    }

    /**
     * Returns the full, uncropped URL image, or the default image, as JPEG bytes under 125 KB
     * (128000 bytes).
     */
    public static byte[] getUnthumbnailBytes(String imgUrl, Context context){
        Bitmap bitmap = null;
        if(NetworkUtils.isNetworkConnected()){
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    Drawable drawable = DrawableLoader.load(IfengNewsApp.getInstance(), imgUrl);
                    if (drawable != null) {
                        bitmap = LogoGenerator.drawableToBitmap(drawable);
                    }
                }
            }catch (Exception e){
                IfengLogger.logDebug("Other","getUnthumbnailImgBytes exception:"+e.getMessage());
            }
        }
        if(bitmap == null){
            bitmap = getDefaultBitmap(context);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        int quality = 100;
        final int kb = 1024;
        int maxBytes = 125 * kb;
        while (b.length > maxBytes) {
            baos = new ByteArrayOutputStream();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            b = baos.toByteArray();

            // The floor here is quality 40, reached after 12 steps of 5. At that point the default
            // thumbnail bytes replace the result.
            if (quality <= 40) {
                b = getDefaultBytes(context);
                break;
            }
            IfengLogger.logDebug(TAG, "in getUnthumbnailImgBytes b.length is " + b.length);
        }

        try {
            bitmap.recycle();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
}
