package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that knows how many views show it. When the last view lets it go
 * (setIsDisplayed(false) as often as it was set true) its bitmap is recycled; a view that draws it
 * later finds the bitmap recycled and loads the image again (IfengGifImageView).
 */
public class RecyclingDrawable extends BitmapDrawable {

    private int displayCount;
    private boolean hasBeenDisplayed;

    public RecyclingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else if (displayCount > 0) {
            displayCount--;
        }
        if (displayCount == 0 && hasBeenDisplayed) {
            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
