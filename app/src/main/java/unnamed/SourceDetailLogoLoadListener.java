package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;
import com.tortemex.news2.activity.SourceDetailActivity;

/**
 * Shows a subscription source's logo in SourceDetailActivity's header once it is loaded; a page
 * that is finishing is left alone, and a failed load keeps what the view shows.
 */
public class SourceDetailLogoLoadListener implements ImageLoader.ImageDisplayer {

    private final SourceDetailActivity activity;

    public SourceDetailLogoLoadListener(SourceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepare(ImageView view) {
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable) {
        if (activity.isFinishing() || view == null || drawable == null) {
            return;
        }
        view.setImageDrawable(drawable);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable, Context context) {
        display(view, drawable);
    }

    @Override
    public void fail(ImageView view) {
    }
}
