/*
 * Glide bitmap transformation that shrinks an image by an integer factor, blurs it with FastBlur,
 * and can then crop the blurred result to a centered circle. transform runs downscaleAndBlur first
 * and passes its output to cropCircle when circle is set. The constructor clamps the radius and
 * sample size. equals, hashCode and updateDiskCacheKey all derive from the same three fields, so
 * Glide treats instances with identical settings as the same transformation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 类描述：模糊处理并裁切圆图操作
 */
public class BlurCircleTransform extends BitmapTransformation {
    // radius取值范围1到25之间
    private int radius;
    // 原始图片被缩小的比例
    private int sampleSize;
    // 是否裁切圆图
    private boolean circle;


    /**
     * Out-of-range arguments are corrected rather than rejected: radius 0 becomes 1, radius 40
     * becomes 25, and a sample size of 0 or below becomes 1.
     */
    public BlurCircleTransform(int radius, int sampleSize, boolean circle) {
        this.radius = clampRadius(radius);
        this.sampleSize = clampSampleSize(sampleSize);
        this.circle = circle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight do not size the result; the output follows the source size
        // divided by sampleSize, or the square of its shorter side when circle is set.
        return circle ? cropCircle(pool, downscaleAndBlur(pool, toTransform, outWidth, outHeight)) : downscaleAndBlur(pool, toTransform, outWidth, outHeight);
    }

    private Bitmap downscaleAndBlur(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // With no shrinking and the minimum radius, the source is returned untouched and the blur
        // is skipped.
        if (sampleSize == 1 && radius == 1) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division truncates, so a 301x200 source with sampleSize 2 gives a 150x100
        // target.
        int scaledWidth = width / sampleSize;
        int scaledHeight = height / sampleSize;
        // A reusable bitmap from Glide's pool is preferred; a new one is allocated only when the
        // pool has none of this size and config.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampleSize lets the full-size source be drawn at 0,0 and land
        // exactly in the smaller bitmap; the filter flag smooths the downsampling.
        canvas.scale(1 / (float) sampleSize, 1 / (float) sampleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        return FastBlur.blur(bitmap, radius, true);
    }

    /**
     * Return a {@link android.graphics.Bitmap} representing a circular crop of the given image. The
     * minimum dimension of the input bitmap will be used for diameter of the circle.
     */
    private Bitmap cropCircle(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }

        // The shorter side sets the diameter: for a 150x100 input, size is 100, x is 25 and y is
        // 0, which centers the square.
        final int size = Math.min(toTransform.getWidth(), toTransform.getHeight());

        final int x = (toTransform.getWidth() - size) / 2;
        final int y = (toTransform.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the squared bitmap, and drawing a circle with it keeps only the pixels
        // inside the circle; anti-aliasing softens its edge.
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The circle flag maps to 100 or 200 so that it adds a distinct term to both the cache key
        // and hashCode.
        int i = circle ? 100 : 200;
        // Because the string literal comes first, each term is appended as its own decimal text
        // rather than summed: radius 10, sampleSize 4 and circle true append 10000, then 40, then
        // 100.
        messageDigest.update(("com.tortemex.news2.util.imageload.transform.GlideBlurCircleTransform.1" + radius * 1000 + sampleSize * 10 + i).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses exactly the fields that feed the cache key and hashCode, so equal
        // instances also share a key.
        if (o instanceof BlurCircleTransform) {
            BlurCircleTransform other = (BlurCircleTransform) o;
            return other.radius == radius && other.sampleSize == sampleSize && other.circle == circle;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Here the terms are added as integers to the string's hash: radius 10, sampleSize 4 and
        // circle true add 10000 + 40 + 100 = 10140.
        int i = circle ? 100 : 200;
        return ("com.tortemex.news2.util.imageload.transform.GlideBlurCircleTransform.1"
                .hashCode() + radius * 1000 + sampleSize * 10 + i);
    }

    private int clampRadius(int radius) {
        if (radius < 1) {
            radius = 1;
        } else if (radius > 25) {
            radius = 25;
        }
        return radius;
    }

    private int clampSampleSize(int sampleSize) {
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }
}
