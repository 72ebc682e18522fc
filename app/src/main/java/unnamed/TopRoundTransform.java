/*
 * Glide transformation that keeps a bitmap's size and rounds its top two corners to a radius given
 * in dp, leaving the bottom corners square. It paints a rounded rectangle using the source as a
 * shader, then paints two small squares over the bottom corners to restore them. Equality,
 * hashCode and the disk cache key depend only on the radius in pixels.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TopRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels for this instance, also used in its cache keys.
     */
    private float cornerRadius;

    public TopRoundTransform(int dp) {
        // dp 照片的裁切的圆角大小，单位是DP
        Resources r = Resources.getSystem();
        // The dp value is converted with the system display density: 8 dp at density 3.0 gives 24
        // px.
        cornerRadius = dp * r.getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundTopCorners(pool, toTransform);
    }

    /**
     * 只裁掉顶部左右圆角
     *
     * @param toTransform     源文件
     */
    private Bitmap roundTopCorners(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the source's size is reused when available; otherwise a new ARGB_8888
        // one is created.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // The thumbnail is requested at the same width and height as the source, and the returned
        // bitmap becomes the drawing target.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(result, toTransform.getWidth(), toTransform.getHeight());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, width, height);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        // This first pass rounds all four corners; the two rectangles below paint the bottom ones
        // back in from the same shader.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        //画一个把下面直角矩形画出来
        canvas.drawRect(0, height - cornerRadius, cornerRadius, (float) height, paint);
        canvas.drawRect(width - cornerRadius, height - cornerRadius, (float) width, height, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Math.round turns the float radius into an integer suffix: 24.0 px appends 24 to the key
        // text.
        messageDigest.update(("com.tortemex.news2.util.imageload.transform.GlideTopRoundTransform" + Math.round(cornerRadius)).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Two instances compare equal when they use the same corner radius.
        return o instanceof TopRoundTransform && ((TopRoundTransform) o).cornerRadius == cornerRadius;
    }

    @Override
    public int hashCode() {
        // The hash adds the rounded radius as an integer to the string's hash, matching the value
        // used in the cache key.
        return "com.tortemex.news2.util.imageload.transform.GlideTopRoundTransform".hashCode() + Math.round(cornerRadius);
    }
}
