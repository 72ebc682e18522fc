package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Target of a load into an ImageView that hands each loaded drawable to onResourceReady, where
 * the caller decides how to show it (for example starting a GIF) and calls setDrawable.
 */
public abstract class ImageDisplayTarget extends ImageViewTarget<Drawable> {

    public ImageDisplayTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Drawable resource) {
        if (resource != null) {
            onResourceReady(resource);
        }
    }

    public abstract void onResourceReady(Object resource);
}
