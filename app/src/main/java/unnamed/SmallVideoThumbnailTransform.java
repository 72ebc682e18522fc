/*
 * Glide transformation that center-crops a video thumbnail to the target's aspect ratio without
 * rescaling it. The bitmap stays unchanged on foldable devices, in multi-window mode, or when the
 * ratios already match. All instances compare equal and share one fixed cache key, so the stored
 * Context affects only the device checks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class SmallVideoThumbnailTransform extends BitmapTransformation {
    private Context context;
    private static final byte[] cacheKeyBytes = 
            "com.tortemex.news2.util.imageload.transform.SmallVideoThumbnailTransform".getBytes(CHARSET);

    /**
     * 处理原始Bitmap，高宽比不同的处理
     *
     * @param context 上下文
     */
    public SmallVideoThumbnailTransform(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // On these layouts the original bitmap is returned as is, with no crop.
        if (DeviceInfoUtils.isFoldableDevice() || VideoUtils.isInMultiWindow(context)) {
            return toTransform;
        }
        double toScale = (double) toTransform.getWidth() / toTransform.getHeight();
        double outScale = (double) outWidth / outHeight;
        IfengLogger.logDebug("com.tortemex.news2.util.imageload.transform.SmallVideoThumbnailTransform",
                "getWidth=" + toTransform.getWidth() + ",getHeight=" + toTransform.getHeight() + ",toScale=" + toScale
                        + ",outScale=" + outScale);
        // Matching ratios need no crop. This exact double comparison means ratios differing only
        // by rounding still take the crop path.
        if (toScale == outScale) {
            return toTransform;
        }
        int x = 0, y = 0;
        int scaledWidth, scaledHeight;
        // A source wider than the target keeps its full height and cuts its width to
        // height*outWidth/outHeight. A 1920x1080 source for a 300x300 target gives scaledWidth
        // 1080 and x 420. The else branch does the same vertically.
        if (toScale > outScale) {
            scaledWidth = toTransform.getHeight() * outWidth / outHeight;
            scaledHeight = toTransform.getHeight();
            x = (toTransform.getWidth() - scaledWidth) / 2;
            y = 0;
        } else {
            scaledWidth = toTransform.getWidth();
            scaledHeight = toTransform.getWidth() * outHeight / outWidth;
            x = 0;
            y = (toTransform.getHeight() - scaledHeight) / 2;
        }
        IfengLogger.logDebug("com.tortemex.news2.util.imageload.transform.SmallVideoThumbnailTransform",
                "outWidth=" + outWidth + ",outHeight=" + outHeight + ",scaledWidth=" + scaledWidth + ",scaledHeight="
                        + scaledHeight + ",x=" + x + ",y=" + y);
        // With a null matrix, the region keeps the source's resolution; the result is not resized
        // to outWidth by outHeight.
        Bitmap b = Bitmap.createBitmap(toTransform, x, y, scaledWidth, scaledHeight, null, true);
        IfengLogger.logDebug("com.tortemex.news2.util.imageload.transform.SmallVideoThumbnailTransform",
                "resultWidth=" + b.getWidth() + ",resultHeight=" + b.getHeight());
        return b;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores the context, so the constant hashCode and disk key stay consistent with
        // it.
        return o instanceof SmallVideoThumbnailTransform;
    }

    @Override
    public int hashCode() {
        return "com.tortemex.news2.util.imageload.transform.SmallVideoThumbnailTransform".hashCode();
    }
}
