package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Frees the picture of a recycled list row: the image request is cleared and the view shows
 * nothing until it is bound again.
 */
public class ViewRecycler {

    public static void recycle(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        boolean alive = !(context instanceof Activity) || !((Activity) context).isDestroyed();
        if (context != null && alive) {
            Glide.with(context).clear(imageView);
        }
        imageView.setImageDrawable(null);
    }
}
