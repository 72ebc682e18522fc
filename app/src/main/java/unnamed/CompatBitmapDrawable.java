package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The image loader's drawable on older API levels: a BitmapDrawable that draws nothing once its
 * bitmap has been recycled, instead of throwing.
 */
public class CompatBitmapDrawable extends BitmapDrawable {

    public CompatBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        super.draw(canvas);
    }
}
