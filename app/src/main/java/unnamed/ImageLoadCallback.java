package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;

/**
 * Follows a BeanRequest image load into its view. With a placeholder view (a default avatar or
 * icon laid under the image) the placeholder shows until the image arrives and again when the load
 * fails; a placeholder that holds the image view (its container) stays shown. Subclasses override
 * onLoadStart/onLoadComplete/onLoadFailed.
 */
public class ImageLoadCallback implements ImageLoader.ImageDisplayer {

    private final View placeholder;

    public ImageLoadCallback() {
        this(null);
    }

    public ImageLoadCallback(View placeholder) {
        this.placeholder = placeholder;
    }

    public void onLoadStart(ImageView view) {
        showPlaceholder(view, true);
    }

    public void onLoadComplete(ImageView view, BitmapDrawable drawable) {
        Bitmap bitmap = drawable != null ? drawable.getBitmap() : null;
        if (view == null || bitmap == null || bitmap.isRecycled()) {
            onLoadFailed(view);
            return;
        }
        view.setImageDrawable(drawable);
        showPlaceholder(view, false);
    }

    public void onLoadFailed(ImageView view) {
        showPlaceholder(view, true);
    }

    @Override
    public void prepare(ImageView view) {
        onLoadStart(view);
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable) {
        onLoadComplete(view, drawable);
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable, Context context) {
        onLoadComplete(view, drawable);
    }

    @Override
    public void fail(ImageView view) {
        onLoadFailed(view);
    }

    private void showPlaceholder(ImageView view, boolean show) {
        if (placeholder == null || view == null || holds(placeholder, view)) {
            return;
        }
        placeholder.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        view.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private static boolean holds(View container, View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == container) {
                return true;
            }
        }
        return false;
    }
}
